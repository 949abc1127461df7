package registration;

/**
 * A device's registration record on the R-Server. On the wire it is 209 bytes: type, user name
 * (16), client id (6), server id (6), description (128), serial (16), model (16), location (20);
 * strings are one byte a character, NUL padded.
 */
public class RegistrationInfo {

    private static final int SIZE = 209;
    private static final int ID_SIZE = 6;

    public byte type;
    public String userName;
    public byte[] clientId;
    public byte[] serverId;
    public String description;
    public String serial;
    public String model;
    public String location;

    public RegistrationInfo(byte type, String userName, byte[] clientId, byte[] serverId, String description, String serial, String model, String location) {
        this.type = type;
        this.userName = userName;
        this.clientId = clientId;
        this.serverId = serverId;
        this.description = description;
        this.serial = serial;
        this.model = model;
        this.location = location;
    }

    /**
     * @return the record in data, or null when data is shorter than a record
     */
    public static RegistrationInfo fromBytes(byte[] data) {
        if (data == null || data.length < SIZE) {
            return null;
        }
        byte[] clientId = new byte[ID_SIZE];
        System.arraycopy(data, 17, clientId, 0, ID_SIZE);
        byte[] serverId = new byte[ID_SIZE];
        System.arraycopy(data, 23, serverId, 0, ID_SIZE);
        return new RegistrationInfo(data[0], text(data, 1, 16), clientId, serverId, text(data, 29, 128),
                text(data, 157, 16), text(data, 173, 16), text(data, 189, 20));
    }

    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, offset, end - offset);
    }
}
