// Stand-in for the Facebook SDK's CallbackManager interface.
package helpers;

import android.content.Intent;

public interface ActivityResultHandler {
    boolean handleResult(int requestCode, int resultCode, Intent data);
}
