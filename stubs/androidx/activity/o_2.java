// Stand-in for AndroidX ComponentActivity as a lifecycle owner.
package androidx.activity;

import ui.LifecycleHost;

public class o_2 extends LifecycleHost {
}
