// Stand-in for AndroidX EmojiCompat's metadata loader entry point.
package androidx.emoji2.text;

public class h_2 {
    public void a(j callback) {
    }
}
