// Stand-in for ZXing's BarcodeFormat names: the format id as text.
package enums;

public final class EnumNames {
    public static String formatName(int format) {
        return String.valueOf(format);
    }
}
