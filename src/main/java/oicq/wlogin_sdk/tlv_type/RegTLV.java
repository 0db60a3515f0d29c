package oicq.wlogin_sdk.tlv_type;

import oicq.wlogin_sdk.tools.util;

/**
 * One TLV of a registration packet: a 16-bit type, a 16-bit value length, then the value, all
 * big-endian. With no value set the TLV is its 4-byte header alone.
 */
public class RegTLV
{
  private final int type;
  private byte[] value = new byte[0];

  public RegTLV(int type)
  {
    this.type = type;
  }

  /**
   * Copies the first len bytes. len must not exceed data.length.
   */
  public void setData(byte[] data, int len)
  {
    this.value = new byte[len];
    System.arraycopy(data, 0, this.value, 0, len);
  }

  /**
   * Eight bytes, most significant first: 1 becomes 00 00 00 00 00 00 00 01.
   */
  public void setLong(long v)
  {
    this.value = new byte[8];
    for (int i = 0; i < 8; i++) {
      this.value[i] = (byte)(v >> (56 - 8 * i));
    }
  }

  /**
   * High 16 bits, then low 16 bits, giving four big-endian bytes.
   */
  public void setInt(int v)
  {
    this.value = new byte[4];
    util.int16_to_buf(this.value, 0, v >> 16);
    util.int16_to_buf(this.value, 2, v);
  }

  public void setShort(int v)
  {
    this.value = new byte[2];
    util.int16_to_buf(this.value, 0, v);
  }

  public byte[] getBuf()
  {
    byte[] buf = new byte[this.value.length + 4];
    util.int16_to_buf(buf, 0, this.type);
    // The value must stay under 65536 bytes to fit this 16-bit length field.
    util.int16_to_buf(buf, 2, this.value.length);
    System.arraycopy(this.value, 0, buf, 4, this.value.length);
    return buf;
  }
}
