// Stand-in for the Credential Manager's controller callback (a result handler and its kind).
package callbacks;

import signin.ActivityResultHandler;

public class HandlerCallback {
    public HandlerCallback(int kind, ActivityResultHandler handler) {
    }
}
