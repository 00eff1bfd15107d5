// Stand-in for the device-fingerprint library's default result when reading fails: a result without an id.
package fallbacks;

import modules.ModuleHolder;

public final class ModuleError extends ModuleHolder {
    public static final ModuleError fallback = new ModuleError();

    private ModuleError() {
        super(null, null, false, null);
    }
}
