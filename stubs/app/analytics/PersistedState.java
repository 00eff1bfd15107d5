// Stand-in for a Firebase/Play-services measurement internal (persisted state).
package app.analytics;

public class PersistedState {
    public StringPref instanceIdPref;

    public ConsentSettings getConsent() {
        return null;
    }

    public static class StringPref {
        public void store(String value) {}
    }
}
