package com.tencent.ysdk.framework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.framework.AppContext;

import org.junit.Test;

public class SecureDbHelperTest extends GameTestBase {

	/**
	 * Inserts the row and returns a cursor on the newest one, via rowid DESC.
	 */
	private static Cursor store(SQLiteDatabase db, ContentValues values) {
		db.insert("guest", null, values);
		Cursor cursor = db.rawQuery("SELECT token FROM guest ORDER BY rowid DESC", null);
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void encryptedColumnIsStoredCipheredAndReadBack() {
		AppContext.getInstance().onCreate(launch());
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE guest (token TEXT)");

		ContentValues values = new ContentValues();
		SecureDbHelper.putEncrypted(values, "token", "pay-token-1");
		Cursor cursor = store(db, values);
		// The stored column differs from the plaintext, yet reads back as the original.
		assertNotEquals("pay-token-1", cursor.getString(0));
		assertEquals("pay-token-1", SecureDbHelper.readDecrypted(cursor, "token"));

		// A value written without encryption is returned as it was stored.
		values.put("token", "written-plain");
		assertEquals("written-plain", SecureDbHelper.readDecrypted(store(db, values), "token"));
		// null written through putEncrypted reads back as "".
		SecureDbHelper.putEncrypted(values, "token", null);
		assertEquals("", SecureDbHelper.readDecrypted(store(db, values), "token"));
	}
}
