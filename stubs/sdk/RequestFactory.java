// Stand-in for the Facebook SDK's GraphRequest factory (compile-only).
package sdk;

import org.json.JSONObject;

public final class RequestFactory {
    public static ApiRequest post(SessionToken token, String graphPath, JSONObject graphObject, ResponseCallback callback) {
        return new ApiRequest();
    }
}
