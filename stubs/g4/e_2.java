// Stand-in for kotlin.Pair (renamed Kotlin stdlib): a is first, b is second.
package g4;

public final class e_2 {
    public Object a;
    public Object b;
}
