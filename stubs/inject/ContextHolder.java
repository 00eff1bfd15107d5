// Stand-in for a Dagger context module: holds the application context.
package inject;

import android.content.Context;

public class ContextHolder {
    public Context context;
}
