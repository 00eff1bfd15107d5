// Stand-in for AndroidX FontsContractCompat's fetch result: status code and font uri.
package fonts;

import android.net.Uri;

public class FontResult {
    public int resultCode;
    public Uri uri;
}
