// Stand-in for AndroidX AccessibilityNodeInfoCompat (return type only).
package accessibility;

public class NodeInfo {
}
