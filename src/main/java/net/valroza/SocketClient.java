/*
 * Blocking TCP client that frames each outgoing command with a 32-byte header and a digest, then
 * waits for the server's acknowledgement. A background receiver thread reads incoming frames, and
 * a dispatcher thread hands them to the ConnectionListener. The constructor starts both threads at
 * once; the receiver waits on readReady until connect supplies the socket streams, then loops
 * reading a header and a payload. From the server, commands 0, 1 and 2 are control frames
 * (acknowledge, resend, ready) that wake sendRequest or connect through responseLock and
 * stateLock. Any other command is checked against its digest, answered, and queued for the
 * dispatcher. connect succeeds only after the server's ready frame arrives within 3 seconds, and
 * sendRequest needs the streams that connect installs.
 */
package net.valroza;

import android.os.SystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Socket客户端
 *
 */
public final class SocketClient {

    private boolean aborted = false;
    private boolean connectDone = false;

    public SocketClient(ConnectionListener connectionListener) {
        if (connectionListener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        // The dispatcher is created first because the receiver needs it to queue verified packets.
        dispatcher = new Dispatcher(connectionListener);
        receiver = new Receiver(dispatcher, connectionListener);

        (dispatcherThread = new Thread(dispatcher)).start();
        Thread thread = new Thread(receiver);
        // Two steps above normal priority, so frame reading is favoured over ordinary application
        // threads.
        thread.setPriority(Thread.NORM_PRIORITY + 2);
        thread.start();
    }

    /**
     * Replaced on every connect and nulled by disconnect.
     */
    private Socket socket;
    private Receiver receiver;
    private Dispatcher dispatcher;
    /**
     * Kept so that disconnect can tell whether it is running on the dispatcher thread.
     */
    private Thread dispatcherThread;

    /**
     * 连接服务器，阻塞方法
     *
     * @param host
     *            服务器地址
     * @param port
     *            服务器端口
     *
     * @return 是否连接成功
     */
    public boolean connect(String host, int port) {
        // Without a connected socket any earlier ready flag is stale, so it is cleared before the
        // already-ready check.
        if (socket == null || !socket.isConnected())
            receiver.stateReady = false;
        // A connection that is already ready is not reopened, and the call reports false.
        if (receiver.stateReady) {
            return false;
        }

        try {
            connectDone = false;
            aborted = false;
            socket = new Socket();
            // 120 << 8 is 30720 bytes for sending; 512 << 8 is 131072 bytes for receiving.
            socket.setSendBufferSize(120 << 8);
            socket.setReceiveBufferSize(512 << 8);
            socket.setKeepAlive(true);
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            // Blocks for up to 3000 ms. A timeout or refusal throws into the outer catch, which
            // calls disconnect and returns false.
            socket.connect(socketAddress, 3000);
            if (aborted) {
                return false;
            }
            if (socket.isConnected()) {
                // The streams are handed over before connected is set and readReady is signalled,
                // so input is already in place when the woken receiver starts reading.
                receiver.input = socket.getInputStream();
                receiver.output = socket.getOutputStream();

                receiver.connected = true;
                // Signalling requires readLock to be held. The receiver rechecks connected under
                // the same lock, so a signal sent before it starts waiting is not lost.
                receiver.readLock.lock();
                try {
                    receiver.readReady.signalAll();
                } catch (Exception e) {
                } finally {
                    receiver.readLock.unlock();
                }
                if (aborted) {
                    return false;
                }
                // The receiver may already have handled the server's ready frame (command 2) while
                // this thread was signalling.
                if (receiver.stateReady) {
                    return true;
                }
                // 等待服务器的就绪通知
                receiver.stateLock.lock();
                try {
                    // If the ready frame arrives between the check above and this await, the await
                    // times out after 3000 ms and the recheck of stateReady still returns true.
                    receiver.stateChanged.await(3000, TimeUnit.MILLISECONDS);
                    if (aborted) {
                        return false;
                    }
                    // No ready frame arrived within the timeout, so the half-open connection is
                    // torn down.
                    if (!receiver.stateReady) {
                        disconnect();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An interrupted wait still succeeds if the ready flag was set in the
                    // meantime.
                    if (!receiver.stateReady) {
                        disconnect();
                        return false;
                    }
                } finally {
                    receiver.stateLock.unlock();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            disconnect();
        } finally {
            connectDone = true;
        }
        return false;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Each teardown step has its own try, so a failure in one still lets the later steps run
        // and the fields be nulled.
        try {
            if (socket != null)
                socket.shutdownInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (socket != null)
                socket.shutdownOutput();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (receiver.input != null)
                receiver.input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            receiver.input = null;
        }
        try {
            if (receiver.output != null) {
                receiver.output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // With output null, later sendRequest and writeBytes calls return at once.
            receiver.output = null;
        }
        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
        }
        // Waits in 500 ms steps for the dispatcher to deliver queued packets before the state is
        // cleared. The dispatcher thread skips this, since it would be waiting on its own queue.
        // When disconnect is called from the receiver thread, that thread stays here until the
        // listener has consumed everything queued.
        while (!dispatcher.queue.isEmpty() && Thread.currentThread() != dispatcherThread) {
            SystemClock.sleep(500);
        }
        // Clearing connected sends the receiver loop back to waiting on readReady until the next
        // connect.
        receiver.stateReady = false;
        receiver.connected = false;
    }

    /**
     * 服务器是否已就绪
     */
    public boolean isReady() {
        // Set by the server's ready frame; cleared by disconnect, and by connect when no socket is
        // connected.
        return receiver.stateReady;
    }

    /**
     * 发送数据包，阻塞方法
     *
     * @param command
     *            命令id
     * @param data
     *            数据包
     * @param timeout
     *            超时，单位毫秒
     *
     * @return 是否发送成功
     */
    public boolean send(int command, byte[] data, int timeout) {
        // A null payload becomes a header-only frame whose length field is 0.
        if (data == null) {
            return sendRequest(command, data, 0, 0, timeout);
        }
        return sendRequest(command, data, 0, data.length, timeout);
    }

    /**
     * 发送数据包，阻塞方法
     *
     * @param command
     *            命令id
     * @param data
     *            数据包
     * @param offset
     *            数据起始位置
     * @param length
     *            数据长度
     * @param timeout
     *            超时，单位毫秒
     *
     * @return 是否发送成功
     */
    public boolean sendRequest(int command, byte[] data, int offset, int length, int timeout) {
        // No output stream means connect has not installed streams or disconnect has run.
        if (receiver.output == null) {
            return false;
        }
        if (!socket.isConnected()) {
            return false;
        }

        try {
            byte[] request;
            // Header-only request: 32 bytes with a length field of 0.
            if (data == null) {
                request = receiver.bufferPool.obtain(32);
                if (request == null) {
                    request = new byte[32];
                }
                // No header tag is passed, so bytes 0-15 start at zero and are then filled by the
                // digest.
                byte[] header = PacketHeader.buildHeader(ProtocolConstants.key, 0, command, null);
                System.arraycopy(header, 0, request, 0, 32);
                PacketHeader.releaseBuffer(header);
                // 对包头前16字节之后的内容计算摘要，写入包头前16字节
                byte[] digest = util.ByteUtils.digest(request, 16, request.length - 16);
                // The receiver accepts the frame only when its own digest is 16 bytes long and
                // equals these header bytes 0-15.
                System.arraycopy(digest, 0, request, 0, digest.length);
            } else {
                // Only the upper bound is checked. The exception is caught below, so the caller
                // gets false.
                if (offset + length > data.length) {
                    throw new IllegalArgumentException("invalid offset and length.");
                }
                // Example: a length of 10 gives a 42-byte request, with the header in bytes 0-31
                // and the payload in 32-41; the digest then covers bytes 16-41, which is 26 bytes.
                request = receiver.bufferPool.obtain(32 + length);
                if (request == null) {
                    request = new byte[32 + length];
                }
                byte[] header = PacketHeader.buildHeader(ProtocolConstants.key, length, command,
                        null);
                System.arraycopy(header, 0, request, 0, 32);
                PacketHeader.releaseBuffer(header);
                System.arraycopy(data, offset, request, 32, length);
                // 对包头前16字节之后的内容计算摘要，写入包头前16字节
                byte[] digest = util.ByteUtils.digest(request, 16, request.length - 16);
                System.arraycopy(digest, 0, request, 0, digest.length);
            }
            // 加锁阻塞并同步发送
            receiver.responseLock.lock();
            try {
                // The write happens while responseLock is held, so the receiver cannot record an
                // acknowledgement until await releases the lock. A reply that arrives early is
                // therefore not lost, and concurrent senders are serialised.
                receiver.responseReceived = false;
                // Kept so that the receiver can resend it on command 1 and recycle it into
                // bufferPool on command 0.
                receiver.lastRequest = request;
                receiver.writeBytes(request);
                // Without a command-0 frame within timeout ms this returns false; a spurious
                // wakeup also ends the wait early with whatever responseReceived holds.
                receiver.responseReady.await(timeout, TimeUnit.MILLISECONDS);
                return receiver.responseReceived;
            } finally {
                receiver.responseLock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on its own thread. It takes the packets the receiver has verified, calls
     * onPacketReceived for each in arrival order, then returns each to packetPool.
     */
    private class Dispatcher implements Runnable {
        private ConnectionListener listener;
        /**
         * Hand-off from the receiver thread; disconnect waits for it to drain.
         */
        public LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
        public util.ObjectPool<Packet> packetPool = new util.ObjectPool<Packet>(10);
        public boolean running = true;

        public Dispatcher(ConnectionListener l) {
            this.listener = l;
        }

        @Override
        public void run() {
            for (; running;) {
                Packet event = null;
                try {
                    // Blocks until a packet is queued. An interrupt leaves event null and the loop
                    // tries again.
                    event = queue.take();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (running && event != null) {
                    listener.onPacketReceived(SocketClient.this, event);
                    if (event.data != null) {
                        // Pooled by payload length so the receiver's obtain(length) can reuse it;
                        // the listener therefore should not keep the Packet after the callback
                        // returns.
                        packetPool.recycle(event.data.length, event);
                    }
                }
            }
        }

    }

    /**
     * Owns the socket streams and the synchronisation shared between the reading thread and
     * callers of connect and sendRequest. readReady wakes the reader on connect, responseReady
     * wakes a waiting sender, and stateChanged wakes a waiting connect.
     */
    private class Receiver implements Runnable {
        private Dispatcher dispatcher;
        private ConnectionListener listener;
        public InputStream input;
        public OutputStream output;
        public boolean running = true;
        public boolean connected = false;
        public final Lock readLock = new ReentrantLock();
        public final Condition readReady = readLock.newCondition();
        public final Lock responseLock = new ReentrantLock();
        public final Condition responseReady = responseLock.newCondition();
        public boolean responseReceived = false;
        public byte[] lastRequest;
        public util.ObjectPool<byte[]> bufferPool = new util.ObjectPool<byte[]>(10);

        /**
         * 服务器是否已就绪
         */
        public final Lock stateLock = new ReentrantLock();
        public final Condition stateChanged = stateLock.newCondition();
        public boolean stateReady = false;
        /**
         * Reallocated only when the payload length changes. It holds header bytes 16-31 followed
         * by the payload, for the digest check.
         */
        private byte[] frameBuffer = null;

        public Receiver(Dispatcher dispatcher, ConnectionListener listener) {
            super();
            this.dispatcher = dispatcher;
            this.listener = listener;
        }

        /**
         * Answers a data frame with a header-only frame whose bytes 0-15 carry the given 16-byte
         * tag; a null or wrongly sized tag leaves them zero.
         */
        private void writeFrame(boolean positive, byte[] header) {
            // 0 表示确认，1 表示要求重发
            int command = positive ? 0 : 1;
            try {
                byte[] data = PacketHeader.buildHeader(ProtocolConstants.key, 0, command, header);
                writeBytes(data);
                PacketHeader.releaseBuffer(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Synchronized, so a reply written by the receiver thread and a request written by
         * sendRequest cannot interleave their bytes.
         */
        public synchronized void writeBytes(byte[] data) {
            if (data == null || output == null) {
                return;
            }
            try {
                // A write failure is only printed, so a waiting sender runs out its full timeout
                // and gets false.
                output.write(data);
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // One header array is reused for every frame this thread reads.
            byte[] header = new byte[32];
            for (; running;) {
                if (!connected) {
                    readLock.lock();
                    try {
                        // Checked again under readLock, so a signal from connect between the outer
                        // check and the await cannot be missed.
                        if (!connected) readReady.await();
                    } catch (Exception e) {
                    } finally {
                        readLock.unlock();
                    }
                }
                if (!running) {
                    return;
                }
                int total = 0;
                // read may return fewer bytes than asked, so this loops until all 32 arrive.
                // Example: reads of 20 then 12 complete the header, while a read of 10 followed by
                // end of stream (-1) leaves total at 9 and the connection is dropped.
                for (int size; total < 32;) {
                    try {
                        size = input.read(header, total, 32 - total);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    total += size;
                    if (size == -1) {
                        break;
                    }
                }
                if (total != 32) {
                    // After disconnect clears connected, the loop goes back to waiting for the
                    // next connect.
                    disconnect();
                    listener.onDisconnected(SocketClient.this);
                    continue;
                }
                // 协议标识不符时忽略该包头
                if (!PacketHeader.matchesPayloadTag(header, ProtocolConstants.key)) {
                    continue;
                }

                int length = PacketHeader.readLength(header);
                // A negative length cannot be read or skipped, so the connection is abandoned.
                if (length < 0) {
                    disconnect();
                    listener.onDisconnected(SocketClient.this);
                    continue;
                }
                // 负载过长时跳过该包头及其负载
                if (length > 65503) {
                    // A length of 65503 is read normally; 65504 or more is discarded from the
                    // stream.
                    try {
                        input.skip(length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // A pooled Packet is looked up by payload length. Without one, a new Packet is
                // made and its array is allocated below.
                Packet event = dispatcher.packetPool.obtain(length);
                if (event == null) {
                    event = new Packet();
                }

                if (length > 0) {
                    if (event.data == null) {
                        event.data = new byte[length];
                    }
                    // Same partial-read loop as for the header. A read exception here returns from
                    // run and ends the receiver thread, whereas a short read below continues the
                    // loop.
                    for (total = 0; total < length;) {
                        int size = 0;
                        try {
                            size = input.read(event.data, total, length - total);
                        } catch (Exception e) {
                            e.printStackTrace();
                            disconnect();
                            listener.onDisconnected(SocketClient.this);
                            return;
                        }
                        total += size;
                        if (size == -1) {
                            break;
                        }
                    }
                    if (total != length) {
                        disconnect();
                        listener.onDisconnected(SocketClient.this);
                        continue;
                    }
                } else {
                    // A zero-length frame gets a fresh Packet with null data, which the dispatcher
                    // does not recycle.
                    event = new Packet();
                }

                // Commands 0, 1 and 2 are handled here and never reach the listener; only other
                // commands are digest-checked and dispatched.
                event.type = PacketHeader.readCommand(header);
                if (event.type == 0) {
                    // 服务器确认收到请求
                    responseLock.lock();
                    try {
                        if (lastRequest != null) {
                            // The acknowledged request goes back to the pool that sendRequest
                            // draws from.
                            bufferPool.recycle(lastRequest.length, lastRequest);
                            lastRequest = null;
                        }
                        responseReceived = true;
                        responseReady.signalAll();
                    } finally {
                        responseLock.unlock();
                    }
                } else if (event.type == 1) {
                    // 服务器要求重发
                    writeBytes(lastRequest);
                } else if (event.type == 2) {
                    // 服务器已就绪
                    stateLock.lock();
                    try {
                        stateReady = true;
                        stateChanged.signalAll();
                    } finally {
                        stateLock.unlock();
                    }
                } else {
                    try {
                        if (frameBuffer == null) {
                            // Size is 16 header bytes plus the payload. A 10-byte payload gives 26
                            // bytes, the same span the sender digested (bytes 16-41 of a 42-byte
                            // request).
                            frameBuffer = new byte[32 + length - 16];
                        }
                        else if(frameBuffer.length != (32 + length - 16))
                            frameBuffer = new byte[32 + length - 16];
                        System.arraycopy(header, 16, frameBuffer, 0, 16);
                        if(length > 0)
                            System.arraycopy(event.data, 0, frameBuffer, 16, length);
                        byte[] digest = util.ByteUtils.digest(frameBuffer, 0, frameBuffer.length);
                        // On a match, the frame is acknowledged with the digest as its tag and
                        // only then queued for the dispatcher.
                        if (PacketHeader.matchesHeaderTag(header, digest)) {
                            writeFrame(true, digest);
                            dispatcher.queue.put(event);
                        }
                        else {
                            // On a mismatch, header bytes 0-15 are copied into the digest array
                            // and echoed back with command 1 to request a resend. A digest that is
                            // not 16 bytes makes extractTag return null, and the reply then
                            // carries a zero tag.
                            byte[] data = PacketHeader.extractTag(header, digest);
                            writeFrame(false, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
