// Stand-in for a Firebase/Play-services measurement internal (conditional property entry).
package app.analytics;

public class PropertyEntry {
    public UserAttribute attribute;
}
