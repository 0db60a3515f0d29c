package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class PacketBase
{
  protected int type;
  protected int length;
  protected int sdkVersion = 1;

  /**
   * The body is what the packet carries besides its data; the base packet carries the extra bytes
   * as they are.
   */
  protected byte[] buildBody(byte[] data, byte[] extra)
  {
    // A null extra gives an empty body, never null.
    return extra == null ? new byte[0] : extra;
  }

  /**
   * Puts the 4-byte header in front of the packet: a 16-bit type, then the 16-bit packet length.
   */
  protected byte[] encode(byte[] packet)
  {
    // The length field counts the body only, not the 4 header bytes. A 10-byte body gives length
    // 10 in a 14-byte packet.
    byte[] out = new byte[packet.length + 4];
    util.int16_to_buf(out, 0, this.type);
    util.int16_to_buf(out, 2, packet.length);
    System.arraycopy(packet, 0, out, 4, packet.length);
    return out;
  }
}
