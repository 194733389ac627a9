/*
 * Reads and writes a table that pairs a book id with an integer hash code. It uses the
 * SQLiteDatabase that DatabaseHelper returns when the DAO is constructed. Every method takes the
 * table name as a parameter, so one DAO can serve several tables built by creatTable with the same
 * layout. Queries pass their cursor to getWordBookStateList, which keeps only the hash-code
 * column, and close the cursor afterwards.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.common.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class WordBookStateDao {

    private String TAG = "WordBookStateDao";

    /**
     * Assigned once in the constructor and never replaced, so this DAO keeps the connection it was
     * built with.
     */
    private SQLiteDatabase db;

    public WordBookStateDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * 创建表
     */
    public void creatTable(String tableName) {

        CWLog.d(TAG, "creatTable 创建数据库表");
        // The schema text comes from DBColumns; the BOOK_ID and URL_HASH_CODE names used below
        // must match the columns it defines.
        db.execSQL(DBColumns.getCreateTableWordBookStateString(tableName));

    }

    /**
     * 删除表
     */
    public void dropTable(String tableName) {
        // The table name is concatenated, not bound, because SQLite cannot bind identifiers; IF
        // EXISTS makes dropping a missing table a no-op.
        String dropSql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(dropSql);
    }

    /**
     * 判断某张表是否存在
     */
    public boolean checkTableIsExist(String tableName) {
        boolean result = false;
        // Counts sqlite_master entries of type table with the trimmed name. A count above zero
        // means the table exists, and any exception during the query leaves the result false.
        String checkExistSql = "select count(*) as c from Sqlite_master  where type ='table' and name =?;";
        try {
            Cursor cursor = db.rawQuery(checkExistSql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean add(String tableName, String bookId, int hashCode) {
        ContentValues values = new ContentValues();
        values.put(DBColumns.BOOK_ID, bookId);
        values.put(DBColumns.URL_HASH_CODE, hashCode);
        // replace runs INSERT OR REPLACE: a row that clashes on a unique constraint is removed
        // before this one is inserted. It returns -1 only when the insert fails.
        return db.replace(tableName, null, values) != -1;
    }

    public boolean update(String tableName, String bookId, int hashCode) {
        ContentValues values = new ContentValues();
        values.put(DBColumns.BOOK_ID, bookId);
        values.put(DBColumns.URL_HASH_CODE, hashCode);
        // update returns the number of rows changed, so this is true even when no row has this
        // bookId and nothing is written.
        return db.update(tableName, values, DBColumns.BOOK_ID + "=?", new String[]{bookId}) != -1;
    }

    public List<Integer> queryAll(String tableName) {
        List<Integer> list = null;
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null);
            list = getWordBookStateList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean queryIsExistId(String tableName, String _id) {
        // True as soon as one row with this _id exists; the cursor is closed on both return paths.
        Cursor cursor = db.query(tableName, null, "_id=?", new String[]{_id}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    public boolean queryIsExistBookid(String tableName, String bookId) {
        Cursor cursor = db.query(tableName, null, DBColumns.BOOK_ID + "=?", new String[]{bookId}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    public List<Integer> queryById(String tableName, String _id) {
        List<Integer> list = null;
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, "_id=?", new String[]{_id}, null, null, null);
            list = getWordBookStateList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns null if the query throws, for example when the table is missing; an empty list means
     * no row matched bookId.
     */
    public List<Integer> queryByBookId(String tableName, String bookId) {
        List<Integer> list = null;
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, DBColumns.BOOK_ID + "=?", new String[]{bookId}, null, null, null);
            list = getWordBookStateList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    public boolean delete(String tableName, String bookId) {
        // delete returns a row count, so a bookId that matches nothing still yields true.
        return db.delete(tableName, DBColumns.BOOK_ID + "=?", new String[]{bookId}) != -1;
    }

    public boolean deleteAll(String tableName) {
        return db.delete(tableName, null, null) != -1;
    }


    /**
     * Reads only URL_HASH_CODE from each row after the cursor's current position; a fresh cursor
     * starts before the first row. The caller owns and closes the cursor.
     */
    public List<Integer> getWordBookStateList(Cursor cursor) {
        List<Integer> wordBooks = new ArrayList<Integer>();
        while (cursor.moveToNext()) {
            int hashCode = cursor.getInt(cursor.getColumnIndex(DBColumns.URL_HASH_CODE));
            wordBooks.add(hashCode);
        }
        return wordBooks;
    }

    public int getRowCount(String tableName) {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        return cursor.getCount();
    }
}
