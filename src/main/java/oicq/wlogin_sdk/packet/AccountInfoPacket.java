/*
 * Serializes account registration data into one packet: header fields are written with single-byte
 * length prefixes, followed by a block of TLVs built from the remaining arguments and from
 * caller-supplied extras, and the result is passed through the inherited encode. RegTLV produces
 * each TLV's bytes, and RequestGlobal's static fields supply the values for TLVs 7 and 37, so they
 * must be set before building.
 */
package oicq.wlogin_sdk.packet;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import oicq.wlogin_sdk.request.RequestGlobal;
import oicq.wlogin_sdk.tlv_type.RegTLV;
import oicq.wlogin_sdk.tools.util;

public class AccountInfoPacket extends PacketBase
{
  public AccountInfoPacket()
  {
    this.type = 10;
  }

  /**
   * Returns the encoded packet, or null if writing the header throws; errors while building TLVs
   * are not caught and reach the caller. tlv1Data and tlv6Data may be null, but tlv3Data,
   * tlv4Data, account, block1 through block4 and extraTlvs must not be.
   */
  public byte[] buildAccountPacket(byte[] account, byte[] block1, byte[] block2, int flag1, int flag2, int flag3, long headerValue, long tlv13Value, byte[] rawIntBytes, byte[] block3, byte[] block4, byte[] tlv1Data, long tlv2Value, byte[] tlv3Data, byte[] tlv4Data, byte[] tlv6Data, Map extraTlvs)
  {
    String osVersion = Build.VERSION.RELEASE;
    if (tlv1Data == null) {
      tlv1Data = new byte[0];
    }
    if (tlv6Data == null) {
      tlv6Data = new byte[0];
    }
    ArrayList<byte[]> tlvList = new ArrayList<>();
    // TLVs are emitted in this array's order, not numeric order, so 13 comes before 6.
    int[] tlvTypes = {1, 2, 3, 4, 13, 6, 7, 37};
    int totalLength = 0;
    for (int k = 0; k < tlvTypes.length; k++)
    {
      byte[] buf = new byte[0];
      RegTLV tlv;
      switch (tlvTypes[k])
      {
      case 1:
        tlv = new RegTLV(1);
        tlv.setData(tlv1Data, tlv1Data.length);
        buf = tlv.getBuf();
        break;
      case 2:
        tlv = new RegTLV(2);
        tlv.setLong(tlv2Value);
        buf = tlv.getBuf();
        break;
      case 3:
        tlv = new RegTLV(3);
        tlv.setData(tlv3Data, tlv3Data.length);
        buf = tlv.getBuf();
        break;
      case 4:
        tlv = new RegTLV(4);
        tlv.setData(tlv4Data, tlv4Data.length);
        buf = tlv.getBuf();
        break;
      case 6:
        RegTLV tlv6 = new RegTLV(6);
        // The payload is a one-byte marker, a two-byte data length, then the data: 5 data bytes
        // give 8 bytes (marker 2, length 5), and no data gives 3 bytes (marker 1, length 0).
        byte[] payload = new byte[tlv6Data.length + 3];
        // leading marker: 1 when there is no data, otherwise 2
        util.int8_to_buf(payload, 0, tlv6Data.length == 0 ? 1 : 2);
        util.int16_to_buf(payload, 1, tlv6Data.length);
        System.arraycopy(tlv6Data, 0, payload, 3, tlv6Data.length);
        tlv6.setData(payload, payload.length);
        buf = tlv6.getBuf();
        break;
      case 7:
        tlv = new RegTLV(7);
        int flags = RequestGlobal.regFlags;
        if (RequestGlobal.regExtraFlag) {
          flags |= 2;
        }
        // Bit 8 is always set; for example, regFlags 1 with regExtraFlag true gives 1 | 2 | 8 =
        // 11.
        tlv.setInt(flags | 0x8);
        buf = tlv.getBuf();
        break;
      case 13:
        tlv = new RegTLV(13);
        // Only the low 32 bits of tlv13Value are kept.
        tlv.setInt((int)tlv13Value);
        buf = tlv.getBuf();
        break;
      case 37:
        RegTLV tlv37 = new RegTLV(37);
        tlv37.setShort(RequestGlobal.regTlv37Value);
        buf = tlv37.getBuf();
        break;
      }
      // only TLVs carrying data beyond their header are sent
      if (buf.length > 4)
      {
        tlvList.add(buf);
        totalLength += buf.length;
      }
    }
    // Extra TLVs bypass the size filter and follow the fixed ones in the map's iteration order;
    // each value must be a RegTLV.
    for (Integer key : (Set<Integer>) extraTlvs.keySet())
    {
      byte[] tlvBuf = ((RegTLV)extraTlvs.get(key)).getBuf();
      tlvList.add(tlvBuf);
      totalLength += tlvBuf.length;
    }
    int count = tlvList.size();
    // The first two bytes hold the TLV count, and the TLV bytes follow back to back.
    byte[] tlvBlock = new byte[totalLength + 2];
    util.int16_to_buf(tlvBlock, 0, (byte)count);
    int offset = 2;
    for (int j = 0; j < count; j++)
    {
      byte[] item = tlvList.get(j);
      System.arraycopy(item, 0, tlvBlock, offset, item.length);
      offset += item.length;
    }
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteStream);
    try
    {
      out.writeByte(account.length);
      out.write(account);
      out.writeByte(this.sdkVersion);
      out.writeByte(osVersion.length());
      out.write(osVersion.getBytes());
      out.writeByte(block1.length);
      out.write(block1);
      out.writeByte(block2.length);
      out.write(block2);
      out.writeByte(flag1);
      out.writeByte(flag2);
      out.writeByte(flag3);
      out.writeInt((int)headerValue);
      // A four-byte array is copied verbatim; anything else, including null, writes four zero
      // bytes, so this field is always four bytes.
      if ((rawIntBytes != null) && (rawIntBytes.length == 4)) {
        out.write(rawIntBytes);
      } else {
        out.writeInt(0);
      }
      out.writeByte(block3.length);
      out.write(block3);
      out.writeByte(block4.length);
      out.write(block4);
      out.write(tlvBlock);
      return encode(byteStream.toByteArray());
    }
    catch (Exception e)
    {
      util.LOGI("get account failed " + e.getMessage(), "");
      return null;
    }
  }
}
