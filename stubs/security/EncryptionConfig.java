// Stand-in for an SDK encryption configuration: the installed key.
package security;

import keys.KeyHolder;

public final class EncryptionConfig {
    public static KeyHolder key;
}
