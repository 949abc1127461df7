/*
 * Assembles a frame as the sender does, a 32-byte header from PacketHeader followed by a 5-byte
 * payload, and checks its layout and both of its checks. Bytes 0 to 15 hold a digest of bytes 16
 * to the end, bytes 16 onward the tag taken from the key, and bytes 24 to 31 the payload length
 * and the command.
 */
package net.valroza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

import util.ByteUtils;

public class PacketHeaderTest {

    @Test
    public void frameHeaderCarriesTagLengthCommandAndDigest() throws Exception {
        byte[] frame = new byte[32 + 5];
        byte[] header = PacketHeader.buildHeader(ProtocolConstants.key, 5, 44, null);
        System.arraycopy(header, 0, frame, 0, 32);
        System.arraycopy("hello".getBytes(StandardCharsets.US_ASCII), 0, frame, 32, 5);
        // as SocketClient sends it: the digest of the rest of the frame leads the header
        byte[] digest = ByteUtils.digest(frame, 16, frame.length - 16);
        System.arraycopy(digest, 0, frame, 0, 16);

        assertArrayEquals("CX180".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(frame, 16, 21));
        // Length 5 and command 44 are stored as 32-bit little-endian ints, low byte first.
        assertArrayEquals(new byte[]{5, 0, 0, 0, 44, 0, 0, 0}, Arrays.copyOfRange(frame, 24, 32));
        assertEquals(5, PacketHeader.readLength(frame));
        assertEquals(44, PacketHeader.readCommand(frame));
        assertTrue(PacketHeader.matchesPayloadTag(frame, ProtocolConstants.key));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(frame, 16, frame.length - 16);
        // The stored digest equals an MD5 over the same bytes.
        assertTrue(PacketHeader.matchesHeaderTag(frame, md5.digest()));

        // Byte 34 is the third payload byte; flipping one bit there makes a fresh digest differ
        // from the stored one, and zeroing byte 16 breaks the tag.
        frame[34] ^= 1;
        assertFalse(PacketHeader.matchesHeaderTag(frame, ByteUtils.digest(frame, 16, frame.length - 16)));
        frame[16] = 0;
        assertFalse(PacketHeader.matchesPayloadTag(frame, ProtocolConstants.key));

        // an acknowledgement carries the verified digest in front
        byte[] ack = PacketHeader.buildHeader(ProtocolConstants.key, 0, 0, digest);
        assertTrue(PacketHeader.matchesHeaderTag(ack, digest));
        assertEquals(0, PacketHeader.readCommand(ack));

        // a released header is built afresh, without the tags it carried
        PacketHeader.releaseBuffer(ack);
        byte[] expected = new byte[24];
        expected[16] = 'C';
        expected[17] = 'X';
        assertArrayEquals(expected, Arrays.copyOf(PacketHeader.buildHeader(new byte[]{'C', 'X'}, 0, 44, null), 24));
    }
}
