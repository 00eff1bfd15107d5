// Stand-in for Play services' Preconditions.
package app.util;

public final class Checks {
    /**
     * Nothing is returned here, while Play services' Preconditions returns the checked value.
     */
    public static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("empty string");
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException("null reference");
    }
}
