/*
 * Holds the five-byte tag written into, and checked against, header bytes 16 onward.
 */
package net.valroza;

public final class ProtocolConstants {

    /**
     * 包头中的协议标识
     */
    public static final byte[] key = new byte[] {
            'C','X','1','8','0'
    };
}
