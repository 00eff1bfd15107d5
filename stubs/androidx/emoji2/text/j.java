// Stand-in for AndroidX EmojiCompat's loader callback.
package androidx.emoji2.text;

import emojiconfig.ErrorCodeMapper;

import java.util.concurrent.ThreadPoolExecutor;

public class j {
    public final ErrorCodeMapper callback;
    public final ThreadPoolExecutor executor;

    public j(ErrorCodeMapper callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
