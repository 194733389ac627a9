/*
 * Stores word entries in a table named by each call and maps rows back to WordDetail beans. Each
 * entry holds dId and wId, the word text, a type and a colour, and several related text and file
 * fields. There are two write paths. add replaces on a unique-key conflict, while addIfNoExist
 * first looks up dId and then either updates or inserts. Queries by _id, dId and wId all send
 * their cursor through getWordDetails, which reads every column by name, and close it afterwards.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.common.db.DatabaseHelper;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;

import java.util.ArrayList;
import java.util.List;

public class WordDetailDao {

    private String TAG = "WordDetailDao";

    /**
     * 创建表
     */
    public void creatTable(String tableName) {

        CWLog.d(TAG, "creatTable 创建数据库表");
        // The schema text comes from DBColumns; the literal column names put and read in this
        // class must match the columns it defines.
        getDb().execSQL(DBColumns.getCreateTableWordDetailString(tableName));

    }

    /**
     * 删除表
     */
    public void dropTable(String tableName) {
        String dropSql = "DROP TABLE IF EXISTS " + tableName;
        getDb().execSQL(dropSql);
    }

    /**
     * 判断某张表是否存在
     */
    public boolean checkTableIsExist(String tableName) {
        boolean result = false;
        // A count above zero in sqlite_master means the table exists; any exception during the
        // query leaves the result false.
        String checkExistSql = "select count(*) as c from Sqlite_master  where type ='table' and name =?;";
        try {
            Cursor cursor = getDb().rawQuery(checkExistSql, new String[]{tableName.trim()});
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

    /**
     * The connection that DatabaseHelper holds now, which every method in this DAO uses. It is read
     * on each call, so a DAO kept across a sign-in works on the signed-in pupil's file.
     */
    public SQLiteDatabase getDb() {
        return DatabaseHelper.getDatabase();
    }

    /**
     * Writes all twelve columns in one replace. A row that clashes on a unique constraint is
     * removed before this one is inserted, and -1 signals a failed insert.
     */
    public boolean add(String tableName, String dId, String wId, String words, String wordFile, int wordType, String symbol, String syllable, String pretations, String sentences, String sentFile, String wordPic, int color) {
        ContentValues values = new ContentValues();
        values.put("dId", dId);
        values.put("wId", wId);
        values.put("words", words);
        values.put("wordFile", wordFile);
        values.put("wordType", wordType);
        values.put("symbol", symbol);
        values.put("syllable", syllable);
        values.put("pretations", pretations);
        values.put("sentences", sentences);
        values.put("sentFile", sentFile);
        values.put("wordPic", wordPic);
        values.put("color", color);
        return getDb().replace(tableName, null, values) != -1;
    }

    public boolean addIfNoExist(String tableName, String dId, String wId, String words, String wordFile, int wordType, String symbol, String syllable, String pretations, String sentences, String sentFile, String wordPic, int color) {
        ContentValues values = new ContentValues();
        values.put("dId", dId);
        values.put("wId", wId);
        values.put("words", words);
        values.put("wordFile", wordFile);
        values.put("wordType", wordType);
        values.put("symbol", symbol);
        values.put("syllable", syllable);
        values.put("pretations", pretations);
        values.put("sentences", sentences);
        values.put("sentFile", sentFile);
        values.put("wordPic", wordPic);
        values.put("color", color);
        // The table must exist before this call: queryByDId returns null when its query throws,
        // and this size() call needs a list.
        boolean isExit = queryByDId(tableName,dId).size()>0;
        long ret;
        // With a matching dId, every row holding that dId is overwritten in place and keeps its
        // _id; otherwise a new row is inserted. Example: two calls with dId "7" and different
        // words leave one row holding the second words.
        if (isExit){
            ret = getDb().update(tableName,values,"dId=?",new String[]{dId});
        }else{
            ret = getDb().replace(tableName, null, values);
        }
        return ret != -1;
    }

    public List<WordDetail> queryAll(String tableName) {
        List<WordDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb().query(tableName, null, null, null, null, null, null);
            list = getWordDetails(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean queryIsExist(String tableName, String word) {
        // The argument is compared with the _id column; the cursor is closed on both return paths.
        Cursor cursor = getDb().query(tableName, null, "_id=?", new String[]{word}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    public List<WordDetail> queryById(String tableName, String _id) {
        List<WordDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb().query(tableName, null, "_id=?", new String[]{_id}, null, null, null);
            list = getWordDetails(cursor);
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
     * Returns null if the query throws and an empty list when no row has this dId; addIfNoExist
     * relies on this to choose between update and insert.
     */
    public List<WordDetail> queryByDId(String tableName, String dId) {
        List<WordDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb().query(tableName, null, "dId=?", new String[]{dId}, null, null, null);
            list = getWordDetails(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<WordDetail> queryByWId(String tableName, String wId) {
        List<WordDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb().query(tableName, null, "wId=?", new String[]{wId}, null, null, null);
            list = getWordDetails(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public boolean delete(String tableName, String dId) {
        // Removes every row with this dId; delete returns a count, so this is true even when
        // nothing matched.
        return getDb().delete(tableName, "dId=?", new String[]{dId}) != -1;
    }

    public boolean deleteAll(String tableName) {
        return getDb().delete(tableName, null, null) != -1;
    }


    /**
     * Builds one new WordDetail per row after the cursor's current position. _id is read as a
     * long, wordType and color as ints, and the other columns as strings. The caller closes the
     * cursor.
     */
    public List<WordDetail> getWordDetails(Cursor cursor) {
        List<WordDetail> wordDetails = new ArrayList<WordDetail>();
        while (cursor.moveToNext()) {
            WordDetail wordDetail = new WordDetail();
            wordDetail.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            wordDetail.setdId(cursor.getString(cursor.getColumnIndex("dId")));
            wordDetail.setwId(cursor.getString(cursor.getColumnIndex("wId")));
            wordDetail.setWords(cursor.getString(cursor.getColumnIndex("words")));
            wordDetail.setWordFile(cursor.getString(cursor.getColumnIndex("wordFile")));
            wordDetail.setWordType(cursor.getInt(cursor.getColumnIndex("wordType")));
            wordDetail.setSymbol(cursor.getString(cursor.getColumnIndex("symbol")));
            wordDetail.setSyllable(cursor.getString(cursor.getColumnIndex("syllable")));
            wordDetail.setPretations(cursor.getString(cursor.getColumnIndex("pretations")));
            wordDetail.setSentences(cursor.getString(cursor.getColumnIndex("sentences")));
            wordDetail.setSentFile(cursor.getString(cursor.getColumnIndex("sentFile")));
            wordDetail.setWordPic(cursor.getString(cursor.getColumnIndex("wordPic")));
            wordDetail.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            wordDetails.add(wordDetail);
        }
        return wordDetails;
    }

    public int getRowCount(String tableName){
        Cursor cursor = getDb().query(tableName, null, null, null, null, null, null);
        return cursor.getCount();
    }
}
