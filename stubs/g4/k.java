// Stand-in for kotlin.Unit (renamed Kotlin stdlib): a is the single value.
package g4;

public final class k {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
