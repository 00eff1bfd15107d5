// Stand-in for a Firebase/Play-services measurement internal (event name mapping).
package app.analytics;

public final class EventNames {
    public static String[] aliases;
    public static String[] names;

    public static String map(String name, String[] from, String[] to) {
        return null;
    }
}
