// Stand-in for Material SideSheetBehavior's state-settling tracker.
package sheets;

public class SettleTracker {
    public boolean settlePending;
    public Object behavior;
    public int targetState;

    public void continueSettlingToState(int state) {
        this.targetState = state;
    }
}
