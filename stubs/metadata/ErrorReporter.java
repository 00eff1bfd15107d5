// Stand-in for AndroidX EmojiCompat's MetadataListReader: no emoji metadata is read here.
package metadata;

import java.nio.MappedByteBuffer;

public final class ErrorReporter {
    public static Object read(MappedByteBuffer buffer) {
        return null;
    }
}
