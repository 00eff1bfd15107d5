// Stand-in for the Facebook SDK's GraphRequestBatch (compile-only).
package sdk;

import java.util.ArrayList;

public class RequestBatch {
    public ArrayList<TokenRefreshCallback> callbacks = new ArrayList<>();
}
