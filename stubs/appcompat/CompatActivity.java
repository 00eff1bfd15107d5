// Stand-in for AndroidX AppCompatActivity/ComponentActivity on a plain Activity: saved-state registry, context-available listeners and a back dispatcher that really dispatches.
package appcompat;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class CompatActivity extends Activity {
    public final StateRegistryController stateRegistryController = new StateRegistryController();
    private final ArrayList<CompatContextListener> contextListeners = new ArrayList<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(super::onBackPressed);

    public static final class StateRegistryController {
        public final StateRegistry registry = new StateRegistry();
    }

    public static final class StateRegistry {
        public final HashMap<String, CompatStateProvider> providers = new HashMap<>();

        public void registerProvider(String key, CompatStateProvider provider) {
            providers.put(key, provider);
        }
    }

    public void addContextListener(CompatContextListener listener) {
        contextListeners.add(listener);
    }

    public OnBackPressedDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (CompatContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    /** The last enabled back callback handles the press; without one, the default back finishes. */
    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }
}
