/*
 * Reuses one pair of fields, target and index, for unrelated jobs chosen by the constructor and
 * the caller: a themed dialog builder (dialog params plus theme id), a bottom sheet command, a
 * list cursor, a ring buffer of base APK paths for SoLoader diagnostics, and a cursor over
 * link-error handlers. Each method casts target to the type its job expects, so only the methods
 * that match how the instance was built may be called. The path methods are synchronized because
 * they change the cursor and the array together.
 */
package billing.client;

import accessibility.ViewCommand;
import alert.DialogController;
import alert.DialogParams;
import alert.ItemAdapter;
import alert.ItemClickListener;
import alert.ThemedDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;

import keys.DialogKeyListener;
import linkrecovery.LinkErrorHandler;

public final class BundleResult implements ViewCommand, LinkErrorHandler {
    public Object target;
    public int index;

    public BundleResult(int index, Object target) {
        this.target = target;
        this.index = index;
    }

    public BundleResult(int index, Object[] targets) {
        this.index = index;
        this.target = targets;
    }

    /**
     * Resolves the theme id starting from 0 and stores it in index. The context is wrapped with
     * that id resolved once more, so create builds the dialog with the same theme.
     */
    public BundleResult(Context context) {
        int theme = ThemedDialog.resolveTheme(context, 0);
        this.target = new DialogParams(new ContextThemeWrapper(context, ThemedDialog.resolveTheme(context, theme)));
        this.index = theme;
    }

    public ThemedDialog create() {
        ThemedDialog dialog = new ThemedDialog(((DialogParams) this.target).context, this.index);
        View customView = ((DialogParams) this.target).customTitleView;
        DialogController controller = dialog.controller;
        // A custom title view replaces both the title text and the icon; those two are applied
        // only when there is no custom view.
        if (customView != null) {
            controller.customTitleView = customView;
        } else {
            CharSequence charSequence = ((DialogParams) this.target).title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                // The title and icon views may not exist yet, so the values are kept on the
                // controller and pushed to the views only when they are present.
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = ((DialogParams) this.target).icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        // The list is set up only when the params carry an adapter. The list view is inflated from
        // the controller's list layout, and single choice selects the single-choice item layout
        // and the single choice mode.
        if (((DialogParams) this.target).adapter != null) {
            int listLayout = controller.listLayout;
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) ((DialogParams) this.target).inflater.inflate(listLayout, null);
            int itemLayout = ((DialogParams) this.target).isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            Object adapter = ((DialogParams) this.target).adapter;
            controller.adapter = adapter == null
                    ? new ItemAdapter(((DialogParams) this.target).context, itemLayout, android.R.id.text1, null)
                    : (ListAdapter) adapter;
            controller.checkedItem = ((DialogParams) this.target).checkedItem;
            if (((DialogParams) this.target).onClickListener != null) {
                recycleListView.setOnItemClickListener(new ItemClickListener((DialogParams) this.target, controller));
            }
            if (((DialogParams) this.target).isSingleChoice) {
                recycleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.listView = recycleListView;
        }
        // The dialog is always cancelable, including by touches outside it, and any earlier cancel
        // and dismiss listeners are cleared. Only a key listener from the params is carried over.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogKeyListener keyListener = ((DialogParams) this.target).onKeyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    @Override
    public boolean perform(View view) {
        ((BottomSheetBehavior) this.target).B(this.index);
        return true;
    }

    /**
     * True while the cursor is still inside the list; nothing here advances it.
     */
    public boolean hasNext() {
        return this.index < ((ArrayList) this.target).size();
    }

    public synchronized boolean recordBaseApkPath(String path) {
        // Scans every slot, including unfilled null ones, and rejects a path that is already
        // recorded.
        for (String recorded : (String[]) this.target) {
            if (path.equals(recorded)) {
                return false;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Recording new base apk path: ");
        sb.append(path);
        sb.append("\n");
        // The log lists the earlier paths before the new one is stored, so the new path appears
        // only in the header line.
        appendRecordedPaths(sb);
        Log.w("SoLoader", sb.toString());
        Object paths = this.target;
        // Ring buffer: overwrite the oldest entry once full
        ((String[]) paths)[this.index % ((String[]) paths).length] = path;
        // index counts every recording ever made, not just the ones held. With 4 slots and index
        // 5, the write lands in slot 1 and index becomes 6.
        this.index++;
        return true;
    }

    public synchronized void appendRecordedPaths(StringBuilder sb) {
        sb.append("Previously recorded ");
        // Reports the lifetime count, which can exceed the number of entries listed below it.
        sb.append(this.index);
        sb.append(" base apk paths.");
        if (this.index > 0) {
            sb.append(" Most recent ones:");
        }
        int offset = 0;
        while (true) {
            String[] paths = (String[]) this.target;
            if (offset < paths.length) {
                int count = this.index;
                // Walks from newest to oldest. With index 2 and 4 slots, offsets 0 and 1 give
                // positions 1 and 0, and offsets 2 and 3 give negative positions that are skipped.
                int position = (count - offset) - 1;
                if (position >= 0) {
                    String path = paths[position % paths.length];
                    sb.append("\n");
                    sb.append(path);
                    sb.append(" (");
                    // Checks the file system for each listed path, so building this message
                    // touches the disk.
                    sb.append(new File(path).exists() ? "exists" : "does not exist");
                    sb.append(")");
                }
                offset++;
            } else {
                return;
            }
        }
    }

    @Override
    public boolean tryRecover(UnsatisfiedLinkError unsatisfiedLinkError, com.facebook.soloader.z_2[] sources) {
        int next;
        LinkErrorHandler[] handlers;
        do {
            // The cursor persists across calls and advances before each attempt, so a handler that
            // fails is not asked again on later errors. Once the cursor reaches 8, the method
            // always returns false.
            next = this.index;
            handlers = (LinkErrorHandler[]) this.target;
            if (next >= 8) {
                return false;
            }
            this.index = next + 1;
        } while (!handlers[next].tryRecover(unsatisfiedLinkError, sources));
        return true;
    }

    public BundleResult() {}
}
