package com.tencent.ysdk.framework.storage;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the SDK's databases.
 */
public abstract class SqliteHelperBase extends SQLiteOpenHelper {

    /**
     * Uses the default cursor factory; a higher version makes SQLiteOpenHelper run the subclass's
     * upgrade.
     */
    public SqliteHelperBase(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
