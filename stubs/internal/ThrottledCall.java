// Stand-in for an SDK-internal throttled call (compile-only).
package internal;

public class ThrottledCall {
    public String key;
    public Callback callback;

    public interface Callback {
        void onCompleted(boolean allowed);
    }
}
