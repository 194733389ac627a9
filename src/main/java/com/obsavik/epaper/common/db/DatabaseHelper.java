package com.obsavik.epaper.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsavik.epaper.application.EApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one database file per user, named BASE_DB_NAME + "_" + userId; for example, user 42 uses
 * caldario_wordbook_42.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String BASE_DB_NAME = "caldario_wordbook";

    private static SQLiteDatabase db = null;

    private static DatabaseHelper instance = null;

    private static long userId = 0;

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }


    public static void initDatabase(Context context, long user_Id) {
        // The user id must be set before the helper is built, because getDbName reads it.
        userId = user_Id;
        instance = new DatabaseHelper(context, getDbName(), null, DB_VERSION);
        db = null;
    }

    /**
     * Built lazily from the application context when initDatabase has not run first.
     */
    private static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(EApplication.getInstance(), getDbName(),
                    null, DB_VERSION);
        }
        return instance;
    }

    /**
     * One writable connection is shared by the whole process and opened on first use. Later calls
     * return the same object until closeDatabase closes it or initDatabase replaces the helper,
     * which drops it.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null) {
            db = getInstance().getWritableDatabase();
        }
        return db;
    }

    public static synchronized void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * 清除数据库数据
     */
    public static synchronized void clearDatabase() {
        List<String> tableNames = getTables();
        for (int i = 0; i < tableNames.size(); i++) {
            // SQLite's and Android's own bookkeeping tables are left alone, and only tables whose
            // name contains "word" are dropped.
            if (!"sqlite_sequence".equals(tableNames.get(i))
                    && !"android_metadata".equals(tableNames.get(i))) {
                if (tableNames.get(i).contains("word")) {
                    dropTable(tableNames.get(i));
                }
            }
        }
    }

    private static String getDbName() {
        // A non-positive id is replaced by the logged-in user's id. If no user info is available,
        // the id stays as it is, giving a name such as caldario_wordbook_0.
        if (userId <= 0) {
            if (EApplication.getInstance() != null && EApplication.getInstance().getUserInfoBase() != null) {
                userId = EApplication.getInstance().getUserInfoBase().getUserId();
            }
        }
        return BASE_DB_NAME + "_" + userId;
    }

    /**
     * 获取所有表名
     *
     * @return
     */
    public static List<String> getTables() {
        List<String> list = new ArrayList<String>();
        // If the query fails, whatever was collected so far is returned, which may be an empty
        // list.
        try {
            Cursor cursor = getDatabase().rawQuery(
                    "select name from sqlite_master where type='table' order by name ",
                    null);
            while (cursor.moveToNext()) {
                String tab = cursor.getString(0);
                list.add(tab);
                System.out.println("lzh db name : " + tab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除表
     */
    public static void dropTable(String tableName) {
        // IF EXISTS turns dropping a table that is already gone into a no-op.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        getDatabase().execSQL(sql);
    }
}
