// Stand-in for AndroidX TraceCompat's mode flag.
package tracing;

public final class TraceConfig {
    public static int mode;
}
