package com.talvavia.snake.helper.utility;

/**
 * 十六进制编码: two hex digits per byte, high nibble first.
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * For example {0x0f, (byte) 0xa0} gives "0fa0" (lower case) or "0FA0".
     */
    public static String encodeHex(byte[] data, boolean lowerCase) {
        char[] digits = lowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = digits[(data[i] >>> 4) & 0x0f];
            out[j++] = digits[data[i] & 0x0f];
        }
        return new String(out);
    }
}
