// Stand-in for ZXing's Writer (UPC-A entry point).
package encoding;

import matrix.BitGrid;

import java.util.EnumMap;

public interface BarcodeEncoder {
    BitGrid encodeUpcA(String contents, int format, EnumMap hints);
}
