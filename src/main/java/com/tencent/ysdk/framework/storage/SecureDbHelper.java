/*
 * Gives subclasses static helpers that read and write columns through Android ContentValues and
 * Cursor, encrypting selected strings with a StringCipher. The cipher is built lazily from
 * loadKey's bytes and kept in a shared static field, so all subclasses use the same instance.
 */
package com.tencent.ysdk.framework.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.crypto.SignatureCore;
import com.tencent.ysdk.crypto.StringCipher;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.util.StringUtils;

public abstract class SecureDbHelper
{
  protected static StringCipher cipher = null;

  // The cipher key is derived from the device identity.
  protected static byte[] loadKey()
  {
    String deviceId;
    try {
      deviceId = DeviceIdentity.getDeviceId(AppContext.getInstance().getContext());
    } catch (Exception e) {
		deviceId = "";
        e.printStackTrace();
    }

    // Exceptions are printed, not rethrown, so this method always returns a non-null array.
    byte[] bytes = new byte[0];
    try
    {
      bytes = SignatureCore.decode(deviceId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bytes;
  }

  protected static String readString(Cursor cursor, String column) {
    // The column must be in the cursor's projection; getColumnIndex returns -1 otherwise.
    return cursor.getString(cursor.getColumnIndex(column));
  }

  protected static long readLong(Cursor cursor, String column) {
    return cursor.getLong(cursor.getColumnIndex(column));
  }

  protected static StringCipher getCipher() {
    try {
      // If the constructor throws, cipher stays null and the next call tries again; a null return
      // then surfaces as an exception inside putEncrypted or readDecrypted, which their catch
      // blocks absorb.
      if (cipher == null) {
        cipher = new StringCipher(loadKey());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cipher;
  }

  // Stores the encrypted value; falls back to the plain value if encryption yields nothing or fails.
  protected static void putEncrypted(ContentValues values, String key, String value)
  {
    if (!StringUtils.isEmpty(value))
      try {
        String encrypted = getCipher().encrypt(value.getBytes());
        if (!StringUtils.isEmpty(encrypted))
          values.put(key, encrypted);
        else
          values.put(key, value);
        // Returning here keeps the final put from overwriting the encrypted value; null or empty
        // input skips encryption and is stored as "".
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    else
      value = "";
    values.put(key, value);
  }

  protected static String readDecrypted(Cursor cursor, String column)
  {
    String value = cursor.getString(cursor.getColumnIndex(column));
    if (!StringUtils.isEmpty(value))
      try {
        byte[] bytes = getCipher().decrypt(value);
        // When decryption throws or yields null, the stored text is returned as read.
        if (bytes != null)
          value = new String(bytes);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    return value;
  }

  protected static void putInt(ContentValues values, String key, int value) {
    values.put(key, Integer.valueOf(value));
  }

  protected static void putLong(ContentValues values, String key, long value) {
    values.put(key, Long.valueOf(value));
  }

  protected static void putString(ContentValues values, String key, String value)
  {
    // Null and empty are both stored as "", so this helper never writes a null.
    if (StringUtils.isEmpty(value)) {
      value = "";
    }

    values.put(key, value);
  }
}
