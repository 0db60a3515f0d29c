package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util
{
  public static void int8_to_buf(byte[] buf, int offset, int value)
  {
    buf[offset] = (byte)value;
  }

  /**
   * Big-endian, high byte first. Bits above 16 are dropped, so 0x1234 writes 12 34.
   */
  public static void int16_to_buf(byte[] buf, int offset, int value)
  {
    buf[offset] = (byte)(value >> 8);
    buf[offset + 1] = (byte)value;
  }

  public static void LOGI(String msg, String extra)
  {
    Log.i("wlogin_sdk", msg + " " + extra);
  }
}
