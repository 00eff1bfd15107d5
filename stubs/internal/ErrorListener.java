// Stand-in for an SDK-internal error listener (compile-only).
package internal;

public interface ErrorListener {
    void onError();
}
