/*
 * Lets a caller be told that a connection was lost, with no details.
 */
package app.lantavia.connection;

public interface DisconnectListener {

	void onConnectionLost();
}
