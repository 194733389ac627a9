/*
 * Static access layer for stored download records. Each public method locks SYNC_TAG, points the
 * shared mDb field at a database handle from a lazily created helper, runs one query or write, and
 * returns the result. Rows become DownLoadInfo objects through getDetail, and DownLoadInfo objects
 * become columns through getContentValue. The helper is built from the context saved by
 * setContext, so that must be set before the first call. Most reads and both deletes close the
 * handle and helper with dispose, while insertDetail leaves them open. logOut drops both
 * references, so the next call builds a fresh helper.
 */
package com.obsavik.epaper.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDB {

    /** 标记 */
    private static final String SYNC_TAG = "SYNC_TAG";
    private static final String TAG = "DownLoadDB";
    /**
     * Created on the first getWritableDB or getReadableDB call and kept until logOut sets it to
     * null. dispose closes it but keeps the reference, so later calls reopen the database through
     * this same object.
     */
    private static DownLoadHelper helper;
    /**
     * Shared by every method and reassigned at the start of each call, so it only refers to the
     * right handle inside the SYNC_TAG block of the call that set it.
     */
    private static SQLiteDatabase mDb = null;
    /**
     * Stored by setContext and read only when the helper is first built. A context set after that
     * has no effect until logOut clears the helper.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Synchronized on the class, while the public callers also hold SYNC_TAG. dispose uses the
     * same class lock, so it cannot run in the middle of this swap of mDb.
     */
    private static synchronized void getWritableDB() {
        if (helper == null) {
            helper = new DownLoadHelper(mContext);
        }
        mDb = helper.getWritableDatabase();
    }

    /**
     * Same steps as getWritableDB, but asks the helper for a readable handle. SQLiteOpenHelper
     * returns the writable database here unless it cannot be opened for writing.
     */
    private static synchronized void getReadableDB() {
        if (helper == null) {
            helper = new DownLoadHelper(mContext);
        }
        mDb = helper.getReadableDatabase();
    }

    /**
     * Reads the row the cursor is on, looking up each column by name. The cursor must be on a row
     * and must contain every column named here; otherwise getColumnIndex gives -1 and that getter
     * fails. Every column is read, including _id, which getContentValue never writes.
     */
    private static DownLoadInfo getDetail(Cursor cursor) {
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
        downLoadInfo.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
        downLoadInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("ICON_URL")));
        downLoadInfo.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
        downLoadInfo.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        downLoadInfo.setProgress(cursor.getInt(cursor.getColumnIndex("PROGRESS")));
        downLoadInfo.setSavePath(cursor.getString(cursor.getColumnIndex("SAVE_PATH")));
        downLoadInfo.setLength(cursor.getLong(cursor.getColumnIndex("LENGTH")));
        downLoadInfo.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
        downLoadInfo.setBookId(cursor.getString(cursor.getColumnIndex("BOOK_ID")));
        downLoadInfo.setChapterId(cursor.getString(cursor.getColumnIndex("CHAPTER_ID")));
        downLoadInfo.setModuleId(cursor.getString(cursor.getColumnIndex("MODULE_ID")));
        downLoadInfo.setVersionId(cursor.getString(cursor.getColumnIndex("VERSION_ID")));
        downLoadInfo.setBookName(cursor.getString(cursor.getColumnIndex("BOOK_NAME")));
        downLoadInfo.setChapterName(cursor.getString(cursor.getColumnIndex("CHAPTER_NAME")));
        downLoadInfo.setSize(cursor.getString(cursor.getColumnIndex("SIZE")));
        downLoadInfo.setIsFree(cursor.getInt(cursor.getColumnIndex("IS_FREE")));
        downLoadInfo.setIsKaoShi(cursor.getInt(cursor.getColumnIndex("IS_KAOSHI")));
        downLoadInfo.setHash(cursor.getString(cursor.getColumnIndex("HASH")));
        downLoadInfo.setResourceName(cursor.getString(cursor.getColumnIndex("RESOURCENAME")));
        downLoadInfo.setResourceType(cursor.getString(cursor.getColumnIndex("RESOURCETYPE")));
        downLoadInfo.setSubjectId(cursor.getInt(cursor.getColumnIndex("SUBJECTID")));
        return downLoadInfo;
    }

    /**
     * Builds the column map used for both insert and update. _id is left out, so SQLite assigns it
     * on insert and an update never changes it.
     */
    public static ContentValues getContentValue(DownLoadInfo downLoadInfo) {
        ContentValues values = new ContentValues();
        values.put("ICON_URL", downLoadInfo.getIconUrl());
        values.put("STATUS", downLoadInfo.getStatus());
        values.put("TYPE", downLoadInfo.getType());
        values.put("PROGRESS", downLoadInfo.getProgress());
        values.put("SAVE_PATH", downLoadInfo.getSavePath());
        values.put("URL", downLoadInfo.getUrl());
        values.put("LENGTH", downLoadInfo.getLength());
        values.put("KEY", downLoadInfo.getKey());
        values.put("SIZE", downLoadInfo.getSize());
        values.put("BOOK_ID", downLoadInfo.getBookId());
        values.put("MODULE_ID", downLoadInfo.getModuleId());
        values.put("VERSION_ID", downLoadInfo.getVersionId());
        values.put("BOOK_NAME", downLoadInfo.getBookName());
        values.put("CHAPTER_ID", downLoadInfo.getChapterId());
        values.put("CHAPTER_NAME", downLoadInfo.getChapterName());
        values.put("IS_FREE", downLoadInfo.getIsFree());
        values.put("IS_KAOSHI", downLoadInfo.getIsKaoShi());
        values.put("HASH", downLoadInfo.getHash());
        values.put("RESOURCENAME", downLoadInfo.getResourceName());
        values.put("RESOURCETYPE", downLoadInfo.getResourceType());
        values.put("SUBJECTID", downLoadInfo.getSubjectId());
        return values;
    }

    /**
     * 插入
     * 
     * @param downLoadInfo
     * @return
     */
    public static long insertDetail(DownLoadInfo downLoadInfo) {
        // Stays 0 if an SQLException is thrown before a value is set. SQLiteDatabase.insert itself
        // returns -1 when the row cannot be added.
        long rowId = 0;
        try {
            // String-literal lock shared by every method here. Because Java monitors are
            // reentrant, cleanData can hold it and still call queryCompletedList, which takes it
            // again.
            synchronized (SYNC_TAG) {
                getWritableDB();
                Cursor c = null;
                String whereClause = "";
                String[] whereArgs = null;
                // Type 1 records are matched by book, chapter, module and version, with type not
                // part of the match. Every other type is matched by book, chapter and type, so
                // type 0 and type 2 rows for the same chapter stay separate records.
                if (downLoadInfo.getType() == 1) {
                    whereClause = "BOOK_ID = ? and CHAPTER_ID = ? and MODULE_ID = ? and VERSION_ID = ?";
                    whereArgs = new String[] { downLoadInfo.getBookId(), downLoadInfo.getChapterId(),
                            downLoadInfo.getModuleId(), downLoadInfo.getVersionId() };
                    // The same whereClause and whereArgs are reused by the update below, so the
                    // lookup and the update always select the same rows.
                    c = mDb.query(DownLoadHelper.DB_NAME, new String[] { "_id" }, whereClause,
                            whereArgs, null, null, null);
                } else {
                    whereClause = "BOOK_ID = ? and CHAPTER_ID = ? and TYPE = ?";
                    whereArgs = new String[] { downLoadInfo.getBookId(), downLoadInfo.getChapterId(),
                            downLoadInfo.getType() + "" };
                    c = mDb.query(DownLoadHelper.DB_NAME, new String[] { "_id" }, whereClause,
                            whereArgs, null, null, null);
                }
                // 已存在则更新，否则插入新数据
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // Returns the _id of the first matching row. The update then rewrites every
                    // row the clause selects, not just that one.
                    rowId = c.getLong(0);
                    mDb.update(DownLoadHelper.DB_NAME, getContentValue(downLoadInfo), whereClause, whereArgs);
                } else {
                    ContentValues values = getContentValue(downLoadInfo);
                    rowId = mDb.insert(DownLoadHelper.DB_NAME, null, values);
                }
                // No dispose here, so the database and helper stay open after an insert or update.
                // The next call reuses or reopens them.
                c.close();
            }
        } catch (SQLException e) {
            e.getStackTrace();
        }
        return rowId;
    }

    /**
     * 查询课本下所有数据
     * 
     * @param bookId
     * @param type
     * @return
     */
    public static List<DownLoadInfo> queryListByBookId(String bookId, int type) {
        List<DownLoadInfo> downLoadInfos = new ArrayList<DownLoadInfo>();
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Returns every row of the given type for the book, in table order. The list is
                // empty when nothing matches or when an exception is caught.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(), "BOOK_ID= ?and TYPE=?",
                        new String[] { bookId, type + "" }, null, null, null);
                while (c.moveToNext()) {
                    DownLoadInfo downLoadInfo = getDetail(c);
                    downLoadInfos.add(downLoadInfo);
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfos;
    }

    /**
     * 查询数据未完成的数据
     * 
     * @return
     */
    public static List<DownLoadInfo> queryUnCompletedList() {
        List<DownLoadInfo> downLoadInfos = new ArrayList<DownLoadInfo>();
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Status 1, 2, 4, 5 and 22 count as unfinished. Status 3, which queryCompletedList
                // selects, and any other value are left out. An SQLException leaves the list with
                // whatever rows were added before it.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(),
                        "STATUS= ? or STATUS = ? or STATUS = ? or STATUS= ? or STATUS= ?",
                        new String[] { "1", "4", "5", "2", "22" }, null, null, null);
                while (c.moveToNext()) {
                    DownLoadInfo downLoadInfo = getDetail(c);
                    downLoadInfos.add(downLoadInfo);
                }
                c.close();
                dispose();
            }
        } catch (SQLException e) {
            e.getStackTrace();
        }
        return downLoadInfos;
    }

    /**
     * 已完成的资源
     * 
     * @return
     */
    public static List<DownLoadInfo> queryCompletedList() {
        List<DownLoadInfo> downLoadInfos = new ArrayList<DownLoadInfo>();
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Only status 3 rows, ordered by CHAPTER_ID. cleanData relies on this method to
                // find the rows it deletes.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(), "STATUS = ?",
                        new String[] { "3" }, null, null, "CHAPTER_ID");
                while (c.moveToNext()) {
                    DownLoadInfo downLoadInfo = getDetail(c);
                    downLoadInfos.add(downLoadInfo);
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfos;
    }

    /**
     * 根据dowloadKey查询信息
     * 
     * @param key
     * @return
     */
    public static DownLoadInfo queryDownloadInfoByKey(String key) {
        DownLoadInfo downLoadInfo = null;
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                String querySql = "select * from " + DownLoadHelper.DB_NAME + " where KEY like ?";
                // The pattern wraps the key as %key,%, so a row matches when its KEY contains the
                // key followed directly by a comma. For example, key "ab" matches KEY "x,ab," and
                // also "xab,". Only the first matching row is returned, or null when none matches.
                Cursor c = mDb.rawQuery(querySql, new String[] { "%" + key + ",%" });
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    downLoadInfo = getDetail(c);
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfo;
    }

    /**
     * Uses the same LIKE pattern as queryDownloadInfoByKey but returns every matching row. The
     * list is empty when nothing matches.
     */
    public static List<DownLoadInfo> queryNewDownloadInfoByKey(String key) {
        List<DownLoadInfo> downloadInfoList = new ArrayList<DownLoadInfo>();
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                String querySql = "select * from " + DownLoadHelper.DB_NAME + " where KEY like ?";
                Cursor c = mDb.rawQuery(querySql, new String[] { "%" + key + ",%" });
                while (c.moveToNext()) {
                    DownLoadInfo downLoadInfo = getDetail(c);
                    downloadInfoList.add(downLoadInfo);
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfoList;
    }

    /**
     * 根据书和章节ID查询一条记录
     * 
     * @param bookId
     * @param chapterId
     * @return
     */
    public static DownLoadInfo queryDownloadInfoByBookIdAndChapterId(String bookId, String chapterId) {
        DownLoadInfo downLoadInfo = null;
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Type is fixed to 0 here, unlike the three-argument overload below, which takes
                // the type. Returns the first match or null.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(),
                        "BOOK_ID = ? and TYPE = ? and CHAPTER_ID = ?",
                        new String[] { bookId, 0 + "", chapterId }, null, null, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    downLoadInfo = getDetail(c);
                    Log.e("MyWorkFragment", "queryDownloadInfoByBookIdAndChapterId: " + c.getCount() + "   "
                            + downLoadInfo.getUrl());
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfo;
    }

    /**
     * 根据书、章节、模块和版本ID查询一条记录
     * 
     * @param bookId
     * @param chapterId
     * @param moudleid
     * @param verid
     * @return
     */
    public static DownLoadInfo queryDownloadInfoByBookIdAndChapterIdAndMoudleidAndVerid(String bookId, String chapterId, String moudleid, String verid) {
        DownLoadInfo downLoadInfo = null;
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Type is fixed to 1, on the same book, chapter, module and version fields that
                // insertDetail uses for type 1 records. It therefore finds the row that
                // insertDetail would update for such a record.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(),
                        "BOOK_ID = ? and TYPE = ? and MODULE_ID = ? and VERSION_ID = ? and CHAPTER_ID = ?",
                       new String[] { bookId, 1 + "", moudleid, verid, chapterId }, null, null, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    downLoadInfo = getDetail(c);
                    Log.e("MyWorkFragment", "queryDownloadInfoByBookIdAndChapterId: " + c.getCount() + "   "
                            + downLoadInfo.getUrl());
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfo;
    }

    /**
     * 根据书和章节ID查询多条记录
     * 
     * @param bookId
     * @param chapterId
     * @param type
     * @return
     */
    public static List<DownLoadInfo> queryDownloadInfoByBookIdAndChapterId(String bookId, String chapterId, int type) {
        List<DownLoadInfo> downloadInfoList = new ArrayList<DownLoadInfo>();
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Returns all rows for the book and chapter with the given type, with no module or
                // version filter. The list is empty when nothing matches.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(),
                        "BOOK_ID = ? and TYPE = ? and CHAPTER_ID = ?",
                        new String[] { bookId, type + "", chapterId }, null, null, null);
                while (c.moveToNext()) {
                    DownLoadInfo downLoadInfo = getDetail(c);
                    downloadInfoList.add(downLoadInfo);
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfoList;
    }

    /**
     * Matches book, module, version and chapter with no type filter, so a row of any type can be
     * returned. Returns the first match, or null.
     */
    public static DownLoadInfo queryDownloadInfoByBookIdAndChapterIdAndMouldAndVersionID(String bookId, String chapterId, String moudlID,
            String versionID) {
        DownLoadInfo downLoadInfo = null;
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(),
                        "BOOK_ID = ? and MODULE_ID = ? and VERSION_ID = ? and CHAPTER_ID = ?",
                        new String[] { bookId, moudlID, versionID, chapterId }, null, null, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    downLoadInfo = getDetail(c);
                    Log.e("MyWorkFragment", "queryDownloadInfoByBookIdAndChapterIdAndMouldAndVersionID: "
                            + c.getCount() + "   " + downLoadInfo.getUrl());
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfo;
    }

    /**
     * 根据书ID查询一条记录
     * 
     * @param bookId
     * @return
     */
    public static DownLoadInfo queryDownloadInfoByDoubleBookId(String bookId) {
        DownLoadInfo downLoadInfo = null;
        try {
            synchronized (SYNC_TAG) {
                getReadableDB();
                // Matches on BOOK_ID alone and returns the first row in table order, whatever its
                // type or chapter.
                Cursor c = mDb.query(DownLoadHelper.DB_NAME, DownLoadTable.getColumns(), "BOOK_ID = ?",
                        new String[] { bookId }, null, null, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    downLoadInfo = getDetail(c);
                    Log.e(TAG, "queryDownloadInfoByDoubleBookId: " + c.getCount() + "   " + downLoadInfo.getUrl());
                }
                c.close();
                dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadInfo;
    }

    /**
     * 删除一条下载记录
     * 
     * @param downLoadInfo
     */
    public static void deleteData(DownLoadInfo downLoadInfo) {
        synchronized (SYNC_TAG) {
            getWritableDB();
            // Status and progress are reset only on the passed object, which the caller keeps. The
            // row itself is removed by its _id. There is no try block here, so an SQLException
            // reaches the caller.
            downLoadInfo.setStatus(0);
            downLoadInfo.setProgress(0);
            mDb.delete(DownLoadHelper.DB_NAME, "_id = ? ", new String[] { downLoadInfo.get_id() + "" });
            dispose();
        }
    }

    /**
     * 删除已完成的数据
     */
    public static void cleanData() {
        synchronized (SYNC_TAG) {
            // queryCompletedList closes the database before it returns. Each loop pass therefore
            // reopens it with getWritableDB and closes it again after deleting one row by _id.
            List<DownLoadInfo> completedlist = queryCompletedList();
            for (int i = 0; i < completedlist.size(); i++) {
                getWritableDB();
                DownLoadInfo downLoadInfo = completedlist.get(i);
                downLoadInfo.setStatus(0);
                downLoadInfo.setProgress(0);
                mDb.delete(DownLoadHelper.DB_NAME, "_id = ? ", new String[] { downLoadInfo.get_id() + "" });
                dispose();
            }
        }
    }

    /**
     * Closes the handle and the helper but keeps both references. The next getWritableDB or
     * getReadableDB call reopens the database through the same helper object.
     */
    public static synchronized void dispose() {
        if (mDb != null) {
            mDb.close();
        }
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Sets both references to null without closing them, under SYNC_TAG. The next database call
     * then builds a new helper, which reads the current login user again when it chooses its file
     * name.
     */
    public static void logOut() {
        synchronized (SYNC_TAG) {
            mDb = null;
            helper = null;
        }
    }

}
