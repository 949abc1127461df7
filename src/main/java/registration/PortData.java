package registration;

/**
 * One 161-byte record of the port/number list the R-Server sends.
 */
public class PortData {

    public final byte[] data;

    public PortData(byte[] record) {
        data = record.clone();
    }
}
