// Stand-in for a Firebase/Play-services measurement internal (user attribute).
package app.analytics;

public class UserAttribute {
    public Object getValue() {
        return null;
    }
}
