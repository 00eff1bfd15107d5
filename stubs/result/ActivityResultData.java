// Stand-in for AndroidX's ActivityResult: the result code and the data intent.
package result;

import android.content.Intent;

public class ActivityResultData {
    public final int resultCode;
    public final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
