// Stand-in for a Firebase/Play-services measurement internal (app metadata parcel).
package app.analytics;

public class AppMetadata {
    public String packageName;
    public String appId;
    public String consentSettings;
}
