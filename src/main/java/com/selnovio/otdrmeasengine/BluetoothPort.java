package com.selnovio.otdrmeasengine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Serial port over a Bluetooth RFCOMM socket.
 *
 * <p>The 3rd method of creating a socket is implemented using reflection,
 * which cannot be guaranteed to work on every device.
 */
public class BluetoothPort {
    private final static String TAG = "Fiberizer";

    /**
     * Wait after a successful connect before stale input is drained.
     */
    private static final int CONNECTION_SETTLEMENT_TIME_MS = 500;
    /**
     * Upper limit on how long each socket-creation attempt may spend in connect.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Poll interval used while waiting for input to become available.
     */
    private static final int READ_SLEEP_TIME_MS = 10;
    /**
     * Budget for the whole readAll call, not for each chunk it reads.
     */
    private static final int READ_TIMEOUT_MS = 10000;

    /**
     * Standard Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Static, so enabling or disabling affects every BluetoothPort instance at once.
     */
    private static boolean verboseLogging = false;
    private final BluetoothDevice device;
    private BluetoothSocket socket;

    /**
     * Constructor for {@link BluetoothPort}.
     *
     * @param macAddress MAC address of the Bluetooth adapter to connect to.
     * @throws UnsupportedOperationException if Bluetooth is not supported
     *                                       on the current device.
     */
    public BluetoothPort(String macAddress) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            throw new UnsupportedOperationException("Bluetooth is not supported be this device");
        }

        logVerbose("BluetoothPort created for address " + macAddress);
        // getRemoteDevice throws IllegalArgumentException when macAddress is not a valid Bluetooth
        // address.
        this.device = bluetoothAdapter.getRemoteDevice(macAddress);
    }

    private static byte[] copyOfRange(byte[] desiredRange, int length) {
        if (length > desiredRange.length) {
            return desiredRange;
        }
        if (length <= 0) {
            return new byte[]{};
        }
        byte[] matchingRange = new byte[length];
        System.arraycopy(desiredRange, 0, matchingRange, 0, matchingRange.length);

        return matchingRange;
    }

    /**
     * Disables verbose logging.
     */
    public static void disableVerboseLogging() {
        verboseLogging = false;
    }

    /**
     * Enables verbose logging of timings and communication data.
     */
    public static void enableVerboseLogging() {
        verboseLogging = true;
    }

    /**
     * Fallback #2. This calls a hidden method through reflection on RFCOMM channel 1, with no
     * service lookup. Any reflection failure yields null, so tryConnect simply reports failure.
     */
    private BluetoothSocket fallbackSocketCreate() {
        logVerbose("fallbackSocketCreate(): enter");
        try {
            Class<BluetoothDevice> deviceClazz = (Class<BluetoothDevice>) device.getClass();
            Method method = deviceClazz.getMethod("createInsecureRfcommSocket", int.class);
            BluetoothSocket socket = (BluetoothSocket) method.invoke(device, 1);
            return socket;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            logVerbose("fallbackSocketCreate(): failed", e);
            return null;
        }
    }

    /**
     * Preferred attempt. Any reflection failure returns null instead of throwing, so connect()
     * moves on to the next method.
     */
    private BluetoothSocket insecureSocketCreate() {
        logVerbose("insecureSocketCreate(): enter");
        try {
            Class<BluetoothDevice> deviceClazz = (Class<BluetoothDevice>) device.getClass();
            Method method =
                    deviceClazz.getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
            BluetoothSocket socket = (BluetoothSocket) method.invoke(device, SPP_UUID);
            return socket;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            logVerbose("insecureSocketCreate(): failed", e);
            return null;
        }
    }

    private static void logVerbose(String message) {
        if (verboseLogging) {
            Log.v(TAG, message);
        }
    }

    private static void logVerbose(String message, Throwable exception) {
        if (verboseLogging) {
            Log.v(TAG, message, exception);
        }
    }

    /**
     * Fallback #1 uses the authenticated socket on the SPP UUID. An IOException becomes null.
     */
    private BluetoothSocket recommendedSocketCreate() {
        logVerbose("recommendedSocketCreate(): enter");
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            return socket;
        } catch (IOException e) {
            logVerbose("recommendedSocketCreate(): failed", e);
            return null;
        }
    }

    /**
     * Drains only what is buffered at this moment. The loop stops as soon as available() reports
     * 0, so bytes arriving later are kept.
     */
    private static long skipAvailableData(InputStream inputStream) throws IOException {
        long totalBytesSkipped = 0;
        long bytesToBeSkipped;

        while ((bytesToBeSkipped = inputStream.available()) > 0) {
            totalBytesSkipped += inputStream.skip(bytesToBeSkipped);
        }
        if (totalBytesSkipped > 0) {
            logVerbose(String.format("%d bytes was skipped", totalBytesSkipped));
        }
        return totalBytesSkipped;
    }


    /**
     * Sleeps for the requested amount of wall-clock time, resuming the sleep after interrupts.
     *
     * @param durationMillis how long to sleep in milliseconds.
     */
    private void sleepMillis(long durationMillis) {
        // The remaining time is recomputed after each wake-up, so interrupts do not shorten the
        // total. For example, a 500 ms sleep interrupted at 200 ms sleeps about 300 ms more.
        long currentTime = System.currentTimeMillis();
        long timeToStop = currentTime + durationMillis;
        long sleepTime = durationMillis;
        while (currentTime < timeToStop) {
            try {
                logVerbose("sleeping");
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // Ignored: keep sleeping for the remaining time.
            }

            currentTime = System.currentTimeMillis();
            sleepTime = timeToStop - currentTime;
        }
    }

    private static String toString(byte[] data) {
        return toString(data, data.length);
    }

    /**
     * Writes the count, then hex bytes, capped at 25. For example, 30 bytes gives "30: " followed
     * by 25 pairs and "...". A length above data.length is clamped with a note, and a negative
     * length prints the count and no bytes.
     */
    private static String toString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        if (data.length < length) {
            sb.append(String.format("Incorrect length provided: %d, but max is %d",
                    length, data.length));
            length = data.length;
        }
        sb.append(length);
        sb.append(": ");
        int truncateAt = 25;
        boolean wasTruncated = false;
        if (length > truncateAt) {
            wasTruncated = true;
            length = truncateAt;
        }
        for (int i = 0; i < length; ++i) {
            sb.append(String.format("%02x ", data[i]));
        }
        if (wasTruncated) {
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Attempts to connect using the supplied {@link BluetoothSocket}.
     *
     * @param socket BluetoothSocket to connect with.
     * @return true iff connection happened successfully.
     */
    private boolean tryConnect(BluetoothSocket socket) {
        logVerbose("tryConnect(): enter");
        if (socket == null) {
            logVerbose("tryConnect(): no socket");
            return false;
        }
        if (SocketConnectThread.connectWithTimeout(socket, CONNECT_TIMEOUT_MS)) {
            logVerbose("tryConnect(): success");
            this.socket = socket;
            return true;
        }
        logVerbose("tryConnect(): failed");
        return false;
    }

    /**
     * Elapsed time is measured from startTime, not from this call, so repeated waits in readAll
     * share a single timeout. Interrupts do not end the wait.
     */
    private static void waitForData(InputStream inputStream, long startTime, long timeoutMillis)
            throws IOException {
        while (inputStream.available() == 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            if (elapsedTime > timeoutMillis) {
                throw new IOException("Read timed out");
            }
            try {
                Thread.sleep(READ_SLEEP_TIME_MS);
            } catch (InterruptedException e) {
                // Ignored: keep waiting until the timeout.
            }
        }
    }

    /**
     * Connects to the bluetooth device through the socket in a blocking fashion.
     * All subsequent reads and writes until the {@link #disconnect()} is called
     * are using the connected {@link BluetoothSocket}.
     *
     * <p>We are trying to get a socket from the {@link BluetoothDevice} in three ways:
     *
     * <ol>
     *   <li>Preferred: via {@code BluetoothDevice.createInsecureRfcommSocketToServiceRecord(SPP)}</li>
     *   <li>
     *       Fallback #1: via {@link BluetoothDevice#createRfcommSocketToServiceRecord(UUID)}.
     *   </li>
     *   <li>
     *       Fallback #2: using reflection, get
     *       {@code BluetoothDevice.createInsecureRfcommSocket(1)}.
     *   </li>
     * </ol>
     *
     * <p>Once any of these is successful, following logic happens:
     *
     * <ol>
     *      <li>Sleep 500ms to let the connection settle.</li>
     *      <li>Skip all the input data received so far.</li>
     * </ol>
     *
     * @throws IOException if did not manage to connect.
     */
    public void connect() throws IOException {
        // Returns at once if already connected. disconnect() must be called before connecting
        // again.
        logVerbose("connect(): enter");
        if (socket != null) {
            logVerbose("connect(): already connected");
            return;
        }

        // The attempts short-circuit in order, so each later creation method runs only if the
        // previous socket was null or failed to connect.
        if (!tryConnect(insecureSocketCreate())
                && !tryConnect(recommendedSocketCreate())
                && !tryConnect(fallbackSocketCreate())) {
            logVerbose("connect(): failed");
            throw new IOException("Could not connect to bluetooth device socket");
        }

        // Settle first, then drain, so the first read does not see bytes sent during connection
        // setup.
        sleepMillis(CONNECTION_SETTLEMENT_TIME_MS);

        skipAvailableData(socket.getInputStream());
        logVerbose("connect(): success");
    }

    /**
     * Disconnects the socket, if it was connected before.
     * <p>
     * Note that this function does not throw an exception.
     */
    public void disconnect() {
        // Safe to call repeatedly. Returns early when not connected.
        logVerbose("disconnect(): enter");
        if (socket == null) {
            logVerbose("disconnect(): already disconnected");
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            logVerbose("disconnect(): swallowed exception");
        }
        // Cleared even if close threw, so a later connect() starts from scratch.
        socket = null;
        logVerbose("disconnect(): done");
    }

    /**
     * Reads the data that is in the serial port's (bluetooth socket's) input buffer right now.
     *
     * @param dest destination buffer to read the data to.
     * @return number of bytes read (can be 0).
     * @throws IOException in the case of communication problems.
     */
    public int read(byte[] dest) throws IOException {
        // Does not block. It returns 0 when nothing is buffered, otherwise does a single read that
        // may fill only part of dest.
        logVerbose("read(): enter");
        if (socket == null) {
            logVerbose("read(): not connected");
            throw new IOException("Port is not connected");
        }

        InputStream inputStream = socket.getInputStream();
        if (inputStream.available() == 0) {
            logVerbose("read(): no data available");
            return 0;
        }

        int number = inputStream.read(dest);
        logVerbose("read(): got " + toString(dest, number));
        return number;
    }

    /**
     * Reads from the bluetooth socket exactly the number of bytes equal to the length of the
     * destination buffer.
     *
     * @param dest destination buffer to read to. Upon successful return, this buffer is filled.
     * @throws IOException if not all the data can be read
     */
    public void readAll(byte[] dest) throws IOException {
        // Blocks until dest is full. The whole call shares READ_TIMEOUT_MS (10 s). On timeout or
        // EOF, dest holds whatever partial data arrived.
        logVerbose("readAll(): enter " + dest.length);
        if (socket == null) {
            logVerbose("readAll(): not connected");
            throw new IOException("Port is not connected");
        }

        long startTime = System.currentTimeMillis();
        int totalBytesRead = 0;

        InputStream inputStream = socket.getInputStream();
        while (totalBytesRead < dest.length) {
            waitForData(inputStream, startTime, READ_TIMEOUT_MS);
            long bytesToBeRead = dest.length - totalBytesRead;
            final int bytesRead =
                    inputStream.read(dest, totalBytesRead, (int) bytesToBeRead);
            // A -1 result means the stream ended. Without this check, adding -1 would move
            // totalBytesRead backwards.
            if (bytesRead == -1) {
                logVerbose("readAll(): EOF");
                throw new IOException("EOF occured");
            }
            totalBytesRead += bytesRead;
            logVerbose("readAll(): already got " + totalBytesRead);
        }
        logVerbose("readAll(): got " + toString(dest));
    }

    /**
     * Flushes the contents of the source buffer to the bluetooth device.
     *
     * @param data contents of the source buffer.
     * @throws IOException in the case of any communication problems.
     */
    public void write(byte[] data) throws IOException {
        logVerbose("write(): " + toString(data));
        if (socket == null) {
            logVerbose("write(): not connected");
            throw new IOException("Port is not connected");
        }
        try {
            OutputStream outputStream = socket.getOutputStream();
            // Flushed after every write, so each call is pushed to the device before returning.
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            logVerbose("write(): failed");
            throw e;
        }
        logVerbose("write(): done");
    }

    /**
     * Connects through the socket on a separate thread, so that the attempt can be
     * given a timeout.
     */
    private static class SocketConnectThread extends Thread {
        private final BluetoothSocket socket;
        private volatile boolean connected = false;

        public SocketConnectThread(BluetoothSocket bluetoothSocket) {
            Preconditions.checkNotNull(bluetoothSocket, "bluetoothSocket");

            socket = bluetoothSocket;
        }

        private void closeSocket() {
            try {
                // Both the caller's cancel and the worker's failure path close the socket through
                // here.
                synchronized (socket) {
                    socket.close();
                }
            } catch (IOException e) {
                // swallow
            }
        }

        /**
         * Synchronously connects through the socket with timeout.
         *
         * @param bluetoothSocket socket to connect to
         * @param timeoutMillis   timeout
         * @return true iff connected successfully.
         */
        public static boolean connectWithTimeout(BluetoothSocket bluetoothSocket, int timeoutMillis) {
            // Waits at most timeoutMillis. If the thread is still not connected, the socket is
            // closed, which makes the blocking connect throw.
            SocketConnectThread thread = new SocketConnectThread(bluetoothSocket);

            thread.start();
            joinWithTimeout(thread, timeoutMillis);

            if (!thread.isConnected()) {
                // The connect() call is blocking, so closing the socket makes it fail.
                thread.cancel();
                return false;
            }

            return thread.isConnected();
        }

        private static void joinWithTimeout(Thread thread, int timeoutMillis) {
            try {
                // An interrupt ends the wait early, and the attempt then counts as failed unless
                // already connected.
                thread.join(timeoutMillis);
            } catch (InterruptedException e) {
                // Ignored: the caller checks the connection state.
            }
        }

        public void cancel() {
            closeSocket();
        }

        public boolean isConnected() {
            return connected;
        }

        @Override
        public void run() {
            try {
                socket.connect();
                connected = true;
            } catch (IOException e) {
                // Connect failed or was cancelled: close the socket.
                closeSocket();
            }
        }
    }
}
