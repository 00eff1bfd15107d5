// Stand-in for AppCompat's dialog key listener (a DialogInterface.OnKeyListener).
package keys;

import android.content.DialogInterface;

public interface DialogKeyListener extends DialogInterface.OnKeyListener {
}
