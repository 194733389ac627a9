/*
 * Creates and opens a per-name SQLite database at schema version 1. The first time the file is
 * made, it runs StudyRecordTable's create statement.
 */
package com.obsavik.epaper.modules.me.dao.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.modules.me.dao.db.table.StudyRecordTable;

public class StudyRecordHelper extends SQLiteOpenHelper
{
    private static final int CUR_DB_VERSION = 1;
    public static final String DB_NAME = "study_record";

    public StudyRecordHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public StudyRecordHelper(Context context)
    {
        // The file name is study_record followed by the long read under SHARE_PRE_CURR_LOGIN_USER
        // with default 0L. A value of 42, for example, gives study_record42.
        this(context, DB_NAME + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L), null, CUR_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(StudyRecordTable.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
