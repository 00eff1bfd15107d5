// Stand-in for an obfuscated library runnable (compile-only): delivers a b0.a_2 for a c_2 handler.
package h0;

public final class b_2 implements Runnable {
    public b_2(c_2 handler, b0.a_2 callback, int kind) {
    }

    @Override
    public void run() {
    }
}
