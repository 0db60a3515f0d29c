package com.tencent.ysdk.module.user.impl.guest.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.storage.SecureDbHelper;
import com.tencent.ysdk.framework.storage.SqliteHelperBase;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.impl.guest.GuestUserLoginRet;

/**
 * The guests who logged in on this device, one row per openid with the token encrypted; the last
 * one saved is the guest load() gives back.
 */
public class GuestLoginDao extends SecureDbHelper {
    private static final String TAG = "YSDK_USER_GUEST";
    private static final String TABLE = "guest_login";

    private static class Helper extends SqliteHelperBase {

        Helper() {
            // Version 1. Raising it drops the table in onUpgrade and loses every saved guest.
            super(AppContext.getInstance().getContext(), "ysdk_guest.db", 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (open_id TEXT PRIMARY KEY, token TEXT, pf TEXT, "
                    + "pf_key TEXT, reg_channel TEXT, user_type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Nothing is migrated; the table is recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    /**
     * Static synchronized, so threads take turns on the class lock. replace() deletes a row with
     * the same open_id and inserts the new one, so a re-saved guest gets the highest rowid and is
     * the one load() returns.
     */
    public static synchronized boolean save(GuestUserLoginRet ret) {
        ContentValues values = new ContentValues();
        putString(values, "open_id", ret.open_id);
        putEncrypted(values, "token", ret.token);
        putString(values, "pf", ret.pf);
        putString(values, "pf_key", ret.pf_key);
        putString(values, "reg_channel", ret.getRegChannel());
        putInt(values, "user_type", ret.getUserType());
        try (SQLiteDatabase db = new Helper().getWritableDatabase()) {
            // false when SQLite returns -1 or anything throws; the error is only logged.
            return db.replace(TABLE, null, values) != -1;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * null when no guest was saved.
     */
    public static synchronized GuestUserLoginRet load() {
        try (SQLiteDatabase db = new Helper().getReadableDatabase();
             Cursor cursor = db.query(TABLE, null, null, null, null, null, "rowid DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            GuestUserLoginRet ret = new GuestUserLoginRet();
            ret.ret = 0;
            ret.flag = 0;
            ret.open_id = readString(cursor, "open_id");
            ret.token = readDecrypted(cursor, "token");
            ret.pf = readString(cursor, "pf");
            ret.pf_key = readString(cursor, "pf_key");
            ret.setRegChannel(readString(cursor, "reg_channel"));
            // Stored as INTEGER and narrowed back to int.
            ret.setUserType((int) readLong(cursor, "user_type"));
            return ret;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static synchronized int count() {
        try (SQLiteDatabase db = new Helper().getReadableDatabase()) {
            // queryNumEntries returns a long, narrowed here. An error also gives 0, the same as an
            // empty table.
            return (int) DatabaseUtils.queryNumEntries(db, TABLE);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 0;
        }
    }
}
