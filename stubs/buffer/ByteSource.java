// Stand-in for okio.Source as OkHttp's codecs hand it out (renamed; compile-only).
package buffer;

public interface ByteSource extends okio.Source {
}
