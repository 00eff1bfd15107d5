// Stand-in for the Credential Manager's result-delivery runnable (compile-only: nothing builds the receiver that uses it).
package dispatch;

public class ResultRunnable implements Runnable {
    public ResultRunnable(Object owner, int kind, Object value) {
    }

    @Override
    public void run() {
    }
}
