/*
 * Builds a packet of a one-byte-length-prefixed data field followed by a two-byte-length-prefixed
 * body from the inherited buildBody, then encodes it.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class DoubleLengthPacket extends PacketBase
{
  public DoubleLengthPacket()
  {
    this.type = 5;
  }

  public byte[] buildPacket(byte[] data, byte[] extra)
  {
    byte[] body = buildBody(data, extra);
    // For example, 3 data bytes and a 10-byte body give 3 + 1 + 2 + 10 = 16 bytes, with the body
    // length at offset 4 and the body starting at offset 6.
    this.length = (data.length + 1 + 2 + body.length);
    byte[] packet = new byte[this.length];
    util.int8_to_buf(packet, 0, data.length);
    System.arraycopy(data, 0, packet, 1, data.length);
    int offset = 1 + data.length;
    util.int16_to_buf(packet, offset, body.length);
    System.arraycopy(body, 0, packet, offset + 2, body.length);
    return encode(packet);
  }
}
