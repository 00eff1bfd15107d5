// Stand-in for AndroidX WindowInsetsControllerCompat.Impl: sets light or dark status-bar styling.
package H0;

public abstract class a_2 {
    public abstract void n(boolean lightStatusBar);
}
