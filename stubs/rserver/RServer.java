/*
 * Stand-in for the R-Server, the outside server the app registers with and uploads reports to
 * (it can't be had here). A small TCP server on 127.0.0.1 speaking the CX180 framing: each frame
 * is a 32-byte header (MD5 of the rest of the frame, "CX180" tag, little-endian payload length and
 * command) and the payload. It sends "ready" on accept, acknowledges every request, answers the
 * registration query (56 -> 32) and the authorization (44 -> 37: 1 for a serial it knows, 0 for
 * one it doesn't, 2 for a refused one), records registration requests (0x1002F -> 45) and keeps
 * each uploaded report file (0x21 header, 0x22/0x23 chunks) in <folder>/<report>/<file>. It sends
 * a report file to the app on request (sendReport: 55 start, then 53/54 packets).
 *
 * Run: java -cp target/test-classes rserver.RServer <port> <folder> <known serial>...
 */
package rserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class RServer implements Closeable {

    private static final int ACK = 0, NAK = 1, READY = 2;
    private static final int REGISTRATION_QUERY = 56, REGISTRATION = 32, AUTHORIZE = 44, AUTHORIZED = 37;
    private static final int REGISTER_REQUEST = 0x1002F, REGISTER_RESULT = 45;
    private static final int REPORT = 0x21, CHUNK = 0x22, LAST_CHUNK = 0x23;
    private static final int RECORD = 209;

    private final ServerSocket server;
    private final File folder;
    private final Set<String> known;
    private final Set<String> refused;
    private final List<String> registrationRequests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger openConnections = new AtomicInteger();
    private volatile Session session;

    public RServer(int port, File folder, Collection<String> known, Collection<String> refused) throws IOException {
        this.folder = folder;
        this.known = new HashSet<>(known);
        this.refused = new HashSet<>(refused);
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "rserver");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        new RServer(Integer.parseInt(args[0]), new File(args[1]), Arrays.asList(args).subList(2, args.length), List.of());
        System.out.println("R-Server stand-in on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    /** Serials that asked to be registered, in order. */
    public List<String> registrationRequests() {
        return new ArrayList<>(registrationRequests);
    }

    public int openConnections() {
        return openConnections.get();
    }

    /**
     * Sends a report file to the connected app: a start (55) with the packet count, then packets of
     * a 44-byte header (name, type, result 0, file length; big-endian) and up to chunk bytes each,
     * the first a body packet (53) when more follow, the rest header packets (54).
     */
    public void sendReport(String name, int type, byte[] data, int chunk) throws IOException {
        int packets = (data.length + chunk - 1) / chunk;
        session.write(frame(55, ByteBuffer.allocate(4).putInt(packets).array()));
        for (int offset = 0; offset < data.length; offset += chunk) {
            byte[] part = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + chunk));
            ByteBuffer packet = ByteBuffer.allocate(44 + part.length).put(Arrays.copyOf(name.getBytes(StandardCharsets.ISO_8859_1), 32));
            packet.putInt(type).putInt(0).putInt(data.length).put(part);
            session.write(frame(offset == 0 && packets > 1 ? 53 : 54, packet.array()));
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "rserver-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        openConnections.incrementAndGet();
        try (Socket s = socket) {
            new Session(s).run();
        } catch (IOException e) {
            // the client went away
        } finally {
            openConnections.decrementAndGet();
        }
    }

    private final class Session {
        private final DataInputStream in;
        private final OutputStream out;
        private byte[] lastReply;
        private String report;
        private final Map<String, ByteArrayOutputStream> files = new HashMap<>();

        Session(Socket socket) throws IOException {
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            session = this;
        }

        void run() throws IOException {
            write(frame(READY, new byte[0]));
            byte[] header = new byte[32];
            while (true) {
                in.readFully(header);
                ByteBuffer fields = ByteBuffer.wrap(header, 24, 8).order(ByteOrder.LITTLE_ENDIAN);
                int length = fields.getInt();
                int command = fields.getInt();
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (command == ACK) {
                    continue; // the client verified our reply
                }
                if (command == NAK) {
                    write(lastReply);
                    continue;
                }
                byte[] frame = concat(header, payload);
                if (!Arrays.equals(Arrays.copyOf(frame, 16), md5(frame))) {
                    write(frame(NAK, new byte[0]));
                    continue;
                }
                byte[] reply = handle(command, payload);
                write(frame(ACK, new byte[0]));
                if (reply != null) {
                    reply(reply);
                }
            }
        }

        /** Keeps what the request brings and returns the answer to send after the ACK, if any. */
        private byte[] handle(int command, byte[] payload) throws IOException {
            switch (command) {
                case REGISTRATION_QUERY: {
                    String serial = text(payload, 1, 16);
                    return frame(REGISTRATION, known.contains(serial) || refused.contains(serial) ? record(serial) : new byte[0]);
                }
                case AUTHORIZE: {
                    String serial = text(payload, 1, 16);
                    return frame(AUTHORIZED, new byte[]{(byte) (refused.contains(serial) ? 2 : known.contains(serial) ? 1 : 0)});
                }
                case REGISTER_REQUEST:
                    registrationRequests.add(text(payload, 1, 16));
                    return frame(REGISTER_RESULT, new byte[]{0});
                case REPORT:
                    report = text(payload, 0, 32);
                    files.clear();
                    break;
                case CHUNK:
                case LAST_CHUNK: {
                    String name = new File(text(payload, 32, 32)).getName();
                    int chunkLength = ByteBuffer.wrap(payload, 68, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    ByteArrayOutputStream file = files.computeIfAbsent(name, k -> new ByteArrayOutputStream());
                    file.write(payload, 72, chunkLength);
                    if (command == LAST_CHUNK) {
                        File dir = new File(folder, new File(report).getName());
                        dir.mkdirs();
                        Files.write(new File(dir, name).toPath(), files.remove(name).toByteArray());
                    }
                    break;
                }
                default:
                    break;
            }
            return null;
        }

        /** Answers a moment after the ACK, once the client waits for the answer. */
        private void reply(byte[] frame) throws IOException {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            lastReply = frame;
            write(lastReply);
        }

        private synchronized void write(byte[] frame) throws IOException {
            out.write(frame);
            out.flush();
        }
    }

    /** The registration record of a serial the server knows: type, user name, ids, serial. */
    private static byte[] record(String serial) {
        byte[] record = new byte[RECORD];
        record[0] = 1;
        byte[] name = serial.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(name, 0, record, 1, Math.min(16, name.length));
        for (int i = 0; i < 6; i++) {
            record[17 + i] = (byte) (i + 1);
            record[23 + i] = (byte) (0x10 + i);
        }
        System.arraycopy(name, 0, record, 157, Math.min(16, name.length));
        return record;
    }

    private static byte[] frame(int command, byte[] payload) {
        byte[] header = new byte[32];
        System.arraycopy("CX180".getBytes(StandardCharsets.US_ASCII), 0, header, 16, 5);
        ByteBuffer.wrap(header, 24, 8).order(ByteOrder.LITTLE_ENDIAN).putInt(payload.length).putInt(command);
        byte[] frame = concat(header, payload);
        System.arraycopy(md5(frame), 0, frame, 0, 16);
        return frame;
    }

    /** MD5 over everything after the first 16 bytes of a frame. */
    private static byte[] md5(byte[] frame) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(frame, 16, frame.length - 16);
            return md5.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.ISO_8859_1);
    }
}
