// Stand-in for the Facebook SDK's AttributionIdentifiers (compile-only).
package sdkutil;

public class AttributionIds {
}
