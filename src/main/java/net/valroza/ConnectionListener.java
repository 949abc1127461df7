/*
 * Callback pair through which SocketClient hands verified packets and disconnection notices to its
 * user.
 */
package net.valroza;

public interface ConnectionListener {
    public void onPacketReceived(SocketClient client, Packet event);

    public void onDisconnected(SocketClient client);
}
