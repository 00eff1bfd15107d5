// Stand-in for AppCompat AlertController.CheckedItemAdapter.
package alert;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lacks CheckedItemAdapter's stable ids: hasStableIds stays false.
 */
public class ItemAdapter extends ArrayAdapter<CharSequence> {
    public ItemAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
