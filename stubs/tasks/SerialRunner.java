// Stand-in for a Facebook SDK serial executor (compile-only).
package tasks;

public class SerialRunner {
    public void release() {
    }
}
