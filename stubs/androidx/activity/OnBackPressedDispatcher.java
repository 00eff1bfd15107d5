// Stand-in for AndroidX OnBackPressedDispatcher: keeps back callbacks; a back press runs the last enabled one, else the fallback.
package androidx.activity;

import appcompat.BackCallback;

import java.util.ArrayList;

public class OnBackPressedDispatcher {
    private final ArrayList<BackCallback> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void addCallback(Object owner, BackCallback callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            BackCallback callback = callbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallback != null) {
            fallback.run();
        }
    }
}
