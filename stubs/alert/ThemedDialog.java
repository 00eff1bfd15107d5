// Stand-in for AppCompat AlertDialog: a Dialog with its AlertController.
package alert;

import android.app.Dialog;
import android.content.Context;

public class ThemedDialog extends Dialog {
    public final DialogController controller = new DialogController();

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }

    public static int resolveTheme(Context context, int theme) {
        return theme;
    }
}
