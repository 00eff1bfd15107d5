// Stand-in for an SDK-internal refresher (compile-only).
package internal;

public class Refresher {
    public static void refresh(Refresher refresher) {
    }
}
