// Stand-in for Play services' Preconditions.
package app.util;

public final class Checks {
    public static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException("null reference");
    }
}
