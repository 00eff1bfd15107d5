// Stand-in for OkHttp's internal Util (hex digits, empty byte array).
package net;

public final class HostUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static int parseHexDigit(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }
}
