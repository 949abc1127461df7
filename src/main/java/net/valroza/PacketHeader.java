/*
 * Reads and writes the fixed 32-byte frame header used by SocketClient: bytes 0-15 hold a 16-byte
 * tag (a digest on data frames), bytes 16-23 a payload tag of up to 8 bytes, bytes 24-27 the
 * payload length and bytes 28-31 the command. buildHeader takes its 32-byte array from a static
 * pool shared by every caller, so each header it returns should go back through releaseBuffer once
 * its bytes have been copied out. The read and match methods reject a null array or one shorter
 * than 32 bytes with IllegalArgumentException.
 */
package net.valroza;

public final class PacketHeader{

    /**
     * Shared by every caller in the process; buildHeader falls back to a new array when obtain
     * yields null.
     */
    private static util.ObjectPool<byte[]> bufferPool = new util.ObjectPool<byte[]>(100);

    /**
     * 从协议头中读取负载的长度
     *
     * @param headerData
     *            从字节流中读取的协议头
     *
     * @return 负载长度
     */
    public static int readLength(byte[] headerData) {
        if (headerData == null) {
            throw new IllegalArgumentException("headerData can not be null");
        }
        if (headerData.length < 32) {
            throw new IllegalArgumentException("headerData must be 32 bytes");
        }

        // Offset 24 follows the 16-byte tag region and the 8-byte payload tag region.
        return util.ByteUtils.readInt(headerData, 24);
    }

    /**
     * 从协议头中读取命令
     *
     * @param headerData
     *            从字节流中读取的协议头
     *
     * @return 命令
     */
    public static int readCommand(byte[] headerData) {
        if (headerData == null) {
            throw new IllegalArgumentException("headerData can not be null");
        }
        if (headerData.length < 32) {
            throw new IllegalArgumentException("headerData must be 32 bytes");
        }

        // The command occupies the last four header bytes, 28 to 31.
        return util.ByteUtils.readInt(headerData, 28);
    }

    /**
     * 生成协议头
     *
     * @param payloadTag
     *            负载部分的识别码
     * @param length
     *            负载长度
     * @param command
     *            命令
     * @param headerTag
     *            头部标识，长度为16时写入协议头开头
     *
     * @return 协议头
     */
    public static byte[] buildHeader(byte[] payloadTag, int length, int command, byte[] headerTag) {
        byte[] header = bufferPool.obtain(32);
        if (header == null) {
            header = new byte[32];
        }
        // Zeroing is required because a pooled array may still hold an earlier header, and unset
        // regions (an absent header tag, or bytes 21-23 after a 5-byte payload tag) must read as
        // zero.
        java.util.Arrays.fill(header, (byte) 0);
        // A header tag of any length other than 16 is ignored, which leaves bytes 0-15 zero.
        if (headerTag != null && headerTag.length == 16) {
            System.arraycopy(headerTag, 0, header, 0, 16);
        }

        if (payloadTag != null) {
            // Tags longer than 8 bytes are truncated; ProtocolConstants.key fills bytes 16-20.
            int tagLength = Math.min(payloadTag.length, 8);
            for (int i = 0; i < tagLength; i++) {
                header[i + 16] = payloadTag[i];
            }
        }

        // 写入数据长度
        util.ByteUtils.writeInt(header, 24, length);
        // 写入命令id
        util.ByteUtils.writeInt(header, 28, command);

        // The caller owns this array until it passes it to releaseBuffer.
        return header;
    }

    /**
     * 提取数据帧头部标识
     *
     * @param headerData
     *            从字节流中读取的协议头
     *
     * @return 写入了头部标识的randomKey，长度不为16时返回null
     */
    public static byte[] extractTag(byte[] headerData, byte[] randomKey) {
        if (headerData == null) {
            throw new IllegalArgumentException("headerData can not be null");
        }
        if (headerData.length < 32) {
            throw new IllegalArgumentException("headerData must be 32 bytes");
        }
        if(randomKey == null)
            return null;
        if(randomKey.length != 16)
            return null;
        // Overwrites randomKey in place with header bytes 0-15 and returns that same array, so its
        // previous contents are lost.
        System.arraycopy(headerData, 0, randomKey, 0, 16);
        return randomKey;
    }

    /**
     * 归还缓冲区
     *
     * @param header
     *            缓冲区
     */
    public static void releaseBuffer(byte[] header) {
        if (header == null) {
            return;
        }
        bufferPool.recycle(header.length, header);
    }

    /**
     * 判断负载部分的标识是否与头部一致
     *
     * @param headerData
     *            解析后的包头
     * @param payloadTag
     *            负载部分的标识
     *
     * @return 是否一致
     */
    public static boolean matchesPayloadTag(byte[] headerData, byte[] payloadTag) {
        if (headerData == null) {
            throw new IllegalArgumentException("headerData can not be null");
        }
        if (headerData.length < 32) {
            throw new IllegalArgumentException("headerData must be 32 bytes");
        }
        if (payloadTag == null) {
            return false;
        }
        // A zero first tag byte means no payload tag was written, so such a header never matches.
        if (headerData[16] == 0x00) {
            return false;
        }
        // Only the first min(tag length, 8) bytes are compared: with the 5-byte protocol key that
        // is bytes 16-20. An empty tag therefore matches any header whose byte 16 is non-zero.
        int length = Math.min(payloadTag.length, 8);
        for (int i = 0; i < length; i++) {
            if (headerData[i + 16] != payloadTag[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断头部标识是否一致
     *
     * @param headerData
     *            解析后的包头
     * @param headerTag
     *            头部标识的解密数据
     *
     * @return 是否一致
     */
    public static boolean matchesHeaderTag(byte[] headerData, byte[] headerTag) {
        if (headerData == null) {
            throw new IllegalArgumentException("headerData can not be null");
        }
        if (headerData.length < 32) {
            throw new IllegalArgumentException("headerData must be 32 bytes");
        }
        if (headerTag == null) {
            return false;
        }
        if (headerTag.length != 16) {
            return false;
        }
        // Compares the header's whole leading 16-byte region; the receiver passes the digest it
        // computed over the frame.
        for (int i = 0; i < 16; i++) {
            if (headerData[i + 0] != headerTag[i]) {
                return false;
            }
        }
        return true;
    }
}
