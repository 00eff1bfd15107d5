// Stand-in for the Facebook SDK's FetchedAppSettings (compile-only).
package sdkutil;

public class FetchedSettings {
}
