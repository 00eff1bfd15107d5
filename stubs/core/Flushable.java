// Stand-in for an SDK-internal flushable (compile-only).
package core;

public interface Flushable {
    void flush();
}
