// Stand-in for ZXing's EAN-13 writer: no barcode encoding here.
package barcode;

import matrix.BitGrid;

import java.util.EnumMap;

public class Ean13Encoder {
    public Ean13Encoder(int kind) {
    }

    public BitGrid encode(String contents, int format, EnumMap hints) {
        return null;
    }
}
