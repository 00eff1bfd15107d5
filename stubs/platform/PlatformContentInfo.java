// Stand-in for AndroidX ContentInfoCompat's platform wrapper.
package platform;

import android.view.ContentInfo;

public class PlatformContentInfo {
    public final ContentInfo info;

    public PlatformContentInfo(ContentInfo info) {
        this.info = info;
    }
}
