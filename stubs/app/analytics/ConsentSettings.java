// Stand-in for a Firebase/Play-services measurement internal (consent settings).
package app.analytics;

public class ConsentSettings {
    public static ConsentSettings parse(String settings) {
        return new ConsentSettings();
    }

    public boolean isGranted(ConsentType type) {
        return false;
    }
}
