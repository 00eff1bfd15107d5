// Stand-in for AndroidX EmojiCompat's FontRequestMetadataLoader: context, font helper, lock, executor, callback.
package androidx.emoji2.text;

import android.content.Context;

import core.FontHelper;
import fonts.FontResult;
import loading.ErrorCodeMapper;

import java.util.concurrent.Executor;

public class o_2 {
    public Context a;
    public FontHelper c;
    public final Object d = new Object();
    public Executor f;
    public ErrorCodeMapper h;

    public void b() {
    }

    public FontResult c() {
        return new FontResult();
    }
}
