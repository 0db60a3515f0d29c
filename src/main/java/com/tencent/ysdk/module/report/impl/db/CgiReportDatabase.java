/*
 * Keeps one lazily created SQLite helper per process with a single report_cgi table that has key,
 * type and blob columns. getInstance builds the helper from the application context on first use.
 * onCreate creates the table, and both onUpgrade and onDowngrade drop it and create it again, so
 * any change of version discards every stored row. SQL errors are caught and printed rather than
 * thrown to the caller.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.storage.SqliteHelperBase;
import com.tencent.ysdk.module.user.impl.qq.login.QqLoginHelper;

public class CgiReportDatabase extends SqliteHelperBase {
    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance sees a fully built
     * helper.
     */
    private static volatile CgiReportDatabase instance = null;

    private CgiReportDatabase(Context context, String db_name, int version) {
        super(context, db_name, version);
    }

    public static CgiReportDatabase getInstance() {
        if (null == instance) {
            synchronized (QqLoginHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a helper.
                if (null == instance) {
                    instance = new CgiReportDatabase(AppContext.getInstance().getContext(), "", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int old_version, int new_version){
        try {
            String sql = "DROP TABLE IF EXISTS report_cgi";
            db.execSQL(sql);
            // Creating the table again after the drop leaves it empty with the current schema.
            onCreate(db);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        try {
            String sql = "DROP TABLE IF EXISTS report_cgi";
            db.execSQL(sql);
            onCreate(db);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
