// Stand-in for an SDK key configuration: holds the key text and its mode; toString() gives the text.
package keys;

public final class KeyHolder {
    private final String key;

    public KeyHolder(String key, int mode) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
