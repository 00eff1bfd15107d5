// Stand-in for AndroidX ViewDragHelper: nothing is settling.
package drag;

public class ViewDragHelper {
    public boolean shouldContinueSettling() {
        return false;
    }
}
