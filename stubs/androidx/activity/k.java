// Stand-in for AndroidX ReportFullyDrawnExecutor: holds the pending runnable.
package androidx.activity;

public class k {
    public Runnable b;
}
