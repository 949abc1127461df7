/*
 * Mutable holder for one received frame's command number and payload, reused through a pool.
 */
package net.valroza;

public class Packet {
    /**
     * 消息类型
     */
    public int type;

    /**
     * 数据包
     */
    public byte[] data;
}
