// Stand-in for okio's RealBufferedSource (renamed; compile-only).
package buffer;

public class SourceWrapper {
    public SourceWrapper(okio.Source source) {
    }
}
