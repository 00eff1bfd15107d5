// Stand-in for okio's Buffer (the writes the host formatter makes).
package io;

public class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public void writeByte(int b) {
        text.append((char) b);
    }

    public void writeHex(long value) {
        text.append(Long.toHexString(value));
    }

    public String readText() {
        String s = text.toString();
        text.setLength(0);
        return s;
    }
}
