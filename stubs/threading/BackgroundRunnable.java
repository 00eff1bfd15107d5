// Stand-in for Play Billing's background-priority runnable wrapper.
package threading;

public final class BackgroundRunnable implements Runnable {
    private final Runnable runnable;

    public BackgroundRunnable(Runnable runnable, int kind) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
