// Stand-in for an AndroidX ComponentActivity internal with a static helper.
package androidx.activity;

public class p_2 {
    public static void b(p_2 target) {
    }
}
