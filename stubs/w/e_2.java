// Stand-in for a Kotlin value-class helper (renamed Kotlin stdlib): a is equals, b is hashCode of the int.
package w;

public final class e_2 {
    public static boolean a(int x, int y) {
        return x == y;
    }

    public static int b(int x) {
        return Integer.hashCode(x);
    }
}
