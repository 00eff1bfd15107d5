// Stand-in for Kotlin's string-template concatenation helpers (renamed Kotlin stdlib).
package helpers;

public final class StringFormatter {
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder of(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
