package oicq.wlogin_sdk.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.RequestGlobal;
import oicq.wlogin_sdk.tlv_type.RegTLV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegPacketTest {

    /**
     * The second short of each packet counts the bytes after the first four, so 8 - 4 = 4 and 13 -
     * 4 = 9.
     */
    @Test
    public void lengthPrefixedAndDoubleLengthPackets() {
        assertArrayEquals(new byte[]{0, 4, 0, 4, 3, 7, 8, 9},
                new LengthPrefixedPacket().buildPacket(new byte[]{7, 8, 9}, null));
        assertArrayEquals(new byte[]{0, 5, 0, 9, 3, 1, 2, 3, 0, 3, 10, 11, 12},
                new DoubleLengthPacket().buildPacket(new byte[]{1, 2, 3}, new byte[]{10, 11, 12}));
    }

    /**
     * Reads exactly n bytes. If fewer are left, ByteBuffer throws BufferUnderflowException and the
     * test fails.
     */
    private static byte[] bytes(ByteBuffer in, int n) {
        byte[] b = new byte[n];
        in.get(b);
        return b;
    }

    /**
     * A TLV is a 2-byte type, then a 2-byte length, then that many value bytes.
     */
    private static void tlv(ByteBuffer in, int type, byte[] value) {
        assertEquals(type, in.getShort());
        assertArrayEquals(value, bytes(in, in.getShort()));
    }

    @Test
    public void accountPacketFollowsItsLayout() {
        RequestGlobal.regFlags = 0x10;
        RequestGlobal.regExtraFlag = true;
        RequestGlobal.regTlv37Value = 0x0102;
        RegTLV extra = new RegTLV(0x99);
        extra.setData(new byte[]{5}, 1);
        Map<Integer, RegTLV> extras = new LinkedHashMap<>();
        extras.put(0x99, extra);
        byte[] packet = new AccountInfoPacket().buildAccountPacket(new byte[]{'a', 'b'}, new byte[]{1}, new byte[]{2, 3},
                4, 5, 6, 0x100000007L, 0x55, new byte[]{9, 9, 9, 9}, new byte[0], new byte[]{7},
                null, 0x0102030405060708L, new byte[]{0x33}, new byte[0], new byte[]{0x66, 0x67}, extras);

        ByteBuffer in = ByteBuffer.wrap(packet);
        assertEquals(10, in.getShort());
        assertEquals(packet.length - 4, in.getShort());
        assertArrayEquals(new byte[]{'a', 'b'}, bytes(in, in.get()));
        assertEquals(1, in.get());
        assertEquals(Build.VERSION.RELEASE, new String(bytes(in, in.get())));
        assertArrayEquals(new byte[]{1}, bytes(in, in.get()));
        assertArrayEquals(new byte[]{2, 3}, bytes(in, in.get()));
        assertArrayEquals(new byte[]{4, 5, 6}, bytes(in, 3));
        // 0x100000007L comes out as the int 7, so only its low 32 bits are written.
        assertEquals(7, in.getInt());
        assertArrayEquals(new byte[]{9, 9, 9, 9}, bytes(in, 4));
        // An empty array still gets its length byte, 0, with no bytes after it.
        assertEquals(0, in.get());
        assertArrayEquals(new byte[]{7}, bytes(in, in.get()));
        // TLVs 1 and 4 carry nothing and are left out
        assertEquals(7, in.getShort());
        tlv(in, 2, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        tlv(in, 3, new byte[]{0x33});
        // 0x55 is written as a 4-byte big-endian int.
        tlv(in, 13, new byte[]{0, 0, 0, 0x55});
        tlv(in, 6, new byte[]{2, 0, 2, 0x66, 0x67});
        tlv(in, 7, new byte[]{0, 0, 0, 0x1a});
        // This carries regTlv37Value as 2 bytes, so 0x0102 gives {1, 2}.
        tlv(in, 37, new byte[]{1, 2});
        // Extra TLVs come last in the map's order, and LinkedHashMap keeps the order they were put
        // in.
        tlv(in, 0x99, new byte[]{5});
        assertEquals(0, in.remaining());
    }
}
