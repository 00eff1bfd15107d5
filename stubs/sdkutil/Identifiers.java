// Stand-in for the Facebook SDK's AttributionIdentifiers lookup (compile-only).
package sdkutil;

import android.content.Context;

public final class Identifiers {
    public static AttributionIds fetch(Context context) {
        return new AttributionIds();
    }
}
