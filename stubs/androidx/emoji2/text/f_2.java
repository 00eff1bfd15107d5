// Stand-in for AndroidX EmojiCompat's font-request config: holds its metadata loader.
package androidx.emoji2.text;

public class f_2 {
    public Object b;
}
