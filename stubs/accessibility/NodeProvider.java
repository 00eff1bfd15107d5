// Stand-in for AndroidX AccessibilityNodeProviderCompat: wraps the object that provides the nodes.
package accessibility;

public class NodeProvider {
    public final Object provider;

    public NodeProvider(Object provider) {
        this.provider = provider;
    }
}
