// Stand-in for kotlin.Unit (renamed Kotlin stdlib): the single "done" value.
package app.result;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
