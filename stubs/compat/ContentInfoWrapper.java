// Stand-in for AndroidX ContentInfoCompat: wraps the platform content info.
package compat;

import platform.PlatformContentInfo;

public class ContentInfoWrapper {
    public final PlatformContentInfo info;

    public ContentInfoWrapper(PlatformContentInfo info) {
        this.info = info;
    }
}
