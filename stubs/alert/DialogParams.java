// Stand-in for AppCompat AlertController.AlertParams: what a dialog builder collected.
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import keys.DialogKeyListener;

/**
 * Lacks AlertParams' cancelable flag, which is true by default there.
 */
public class DialogParams {
    public final Context context;
    public final LayoutInflater inflater;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public ListAdapter adapter;
    public boolean isSingleChoice;
    public int checkedItem = -1;
    public DialogInterface.OnClickListener onClickListener;
    public DialogKeyListener onKeyListener;

    public DialogParams(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
