// Stand-in for Material's clear-text end-icon delegate.
package endicon;

public class ClearTextIconDelegate {
    public void animateIcon(boolean show) {
    }
}
