// Stand-in for Kotlin's string-template concatenation (renamed Kotlin stdlib): before + value + after.
package textutil;

public final class IntText {
    public static String surround(int value, String before, String after) {
        return before + value + after;
    }
}
