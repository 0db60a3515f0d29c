/*
 * Wraps data in one length byte followed by the data and encodes it; extra is ignored, so 5 data
 * bytes give a 6-byte packet.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class LengthPrefixedPacket extends PacketBase
{
  public LengthPrefixedPacket()
  {
    this.type = 4;
  }

  public byte[] buildPacket(byte[] data, byte[] extra)
  {
    this.length = (data.length + 1);
    byte[] packet = new byte[this.length];
    util.int8_to_buf(packet, 0, data.length);
    System.arraycopy(data, 0, packet, 1, data.length);
    return encode(packet);
  }
}
