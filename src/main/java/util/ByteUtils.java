/*
 * Holds little-endian 4-byte header ints and an MD5 digest of a byte range; readInt undoes
 * writeInt, so writing 0x01020304 stores 04 03 02 01.
 */
package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Frame header fields (little-endian ints) and the 16-byte frame digest (MD5).
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static int readInt(byte[] b, int off) {
        // The top byte, shifted by 24, sets the sign, so FF FF FF FF reads as -1.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    public static byte[] digest(byte[] b, int off, int len) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(b, off, len);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
