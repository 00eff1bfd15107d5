// Stand-in for AndroidX EmojiCompat's initializer: the context it loads with.
package emoji;

import android.content.Context;

public class EmojiFontLoader {
    public Context context;
}
