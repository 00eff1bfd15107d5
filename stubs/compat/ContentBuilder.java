// Stand-in for AndroidX ContentInfoCompat.BuilderCompat.
package compat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setClipFlags(int flags);

    void setExtras(Bundle extras);

    void setClipUri(Uri uri);

    ContentInfoWrapper buildContentInfo();
}
