// Stand-in for AndroidX ComponentActivity's lifecycle observer that links the back dispatcher to the platform back-invoked dispatcher.
package androidx.activity;

import ui.LifecycleHost;

public class h_2 {
    public h_2(OnBackPressedDispatcher dispatcher, int kind, LifecycleHost host) {
    }
}
