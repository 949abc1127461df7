/*
 * Reads and writes 4-byte ints at any offset; bytes 01 02 03 04 read as 0x01020304 big-endian and
 * as 0x04030201 little-endian, and fromInt inverts toInt.
 */
package util;

/**
 * Ints in packet payloads, in either byte order.
 */
public final class ByteConverter {

    private ByteConverter() {
    }

    public static int toInt(byte[] data, int offset, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Little-endian starts at offset+3, which leaves the byte at offset lowest.
            int b = data[offset + (bigEndian ? i : 3 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public static byte[] fromInt(int value, boolean bigEndian) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[bigEndian ? 3 - i : i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
