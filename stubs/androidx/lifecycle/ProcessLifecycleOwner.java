// Stand-in for AndroidX ProcessLifecycleOwner.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public static void b(ProcessLifecycleOwner owner) {
    }
}
