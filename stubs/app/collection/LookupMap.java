// Stand-in for a Firebase/Play-services measurement internal (config/runtime lookup map).
package app.collection;

public class LookupMap {
    public Object getOrDefault(Object key, Object defaultValue) {
        return defaultValue;
    }

    public Object lookup(Object key) {
        return null;
    }
}
