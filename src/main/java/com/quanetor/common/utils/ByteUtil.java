package com.quanetor.common.utils;

/**
 * Hex text of the bead device's frames, in the notation BleManager's orders use: each byte as
 * "0x" and two lower-case hex digits, e.g. "0xa3".
 */
public class ByteUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** e.g. (byte) 0xA3 gives "0xa3", 5 gives "0x05". */
    public static String byte2Hexstr(byte b) {
        return "0x" + byte2HexAppend2(b);
    }

    /**
     * The bytes one after the other, separated by a space, e.g. "0xa3 0x01 0x0c"; "" for null.
     */
    public static String bytes2Hexstr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 5);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(byte2Hexstr(bytes[i]));
        }
        return sb.toString();
    }

    /** The two hex digits of a byte, without prefix, e.g. (byte) 0xF1 gives "f1", 0 gives "00". */
    public static String byte2HexAppend2(byte b) {
        return new String(new char[] {HEX[(b >> 4) & 0x0f], HEX[b & 0x0f]});
    }

    /**
     * A non-negative int as "0x" and at least two hex digits, e.g. 3 gives "0x03", 200 gives "0xc8".
     */
    public static String int2Hexstr(int value) {
        String hex = Integer.toHexString(value);
        return hex.length() < 2 ? "0x0" + hex : "0x" + hex;
    }

    /** The byte read as unsigned, e.g. (byte) 0xFF gives 255. */
    public static long signedByte2UnsignedInt(byte b) {
        return b & 0xffL;
    }
}
