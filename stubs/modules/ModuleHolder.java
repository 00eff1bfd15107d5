// Stand-in for the device-fingerprint library's result: the device id (with the settings it was read under).
package modules;

import android.content.Context;

public class ModuleHolder {
    public final String id;

    public ModuleHolder(Context context, String id, boolean available, String version) {
        this.id = id;
    }
}
