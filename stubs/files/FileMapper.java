// Stand-in for AndroidX TypefaceCompatUtil.mmap: no font files are mapped here.
package files;

import android.content.Context;
import android.net.Uri;

import java.nio.MappedByteBuffer;

public final class FileMapper {
    public static MappedByteBuffer mmap(Context context, Uri uri) {
        return null;
    }
}
