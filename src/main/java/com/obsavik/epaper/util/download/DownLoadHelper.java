/*
 * Opens a SQLite file named downLoad followed by the current login user id read from shared
 * storage, so each user has a separate database. Any version increase drops the downLoad table and
 * rebuilds it from DownLoadTable's create statement, discarding all stored records.
 */
package com.obsavik.epaper.util.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldario.libs.utils.CWSys;
import com.obsavik.mobilelib.utils.XiXinDBHelper;

public class DownLoadHelper extends SQLiteOpenHelper implements XiXinDBHelper {
    /**
     * Used both as the table name in every DownLoadDB query and as the prefix of the database file
     * name.
     */
    public static final String DB_NAME = "downLoad";
    public static final int DB_VERSION_NEW = 13;

    public DownLoadHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DownLoadHelper(Context context) {
        this(context, DB_NAME + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L), null, DB_VERSION_NEW);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DownLoadTable.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            db.execSQL("drop table if exists " + DB_NAME);
            db.execSQL(DownLoadTable.getCreateSql());
        }
    }
}
