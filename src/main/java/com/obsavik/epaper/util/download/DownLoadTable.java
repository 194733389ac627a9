/*
 * Holds the schema of a SQLite download-record table: column-name constants, a CREATE TABLE
 * statement built from them, and a projection listing every column. Implementing BaseColumns
 * supplies _ID, which becomes the autoincrement primary key. The statement sits in a mutable
 * static field, so getCreateSql returns whatever setCreateSql last stored.
 */
package com.obsavik.epaper.util.download;

import android.provider.BaseColumns;
import android.util.Log;

/**
 * 下载表的表名、列名和建表语句
 */
public class DownLoadTable  implements BaseColumns {

    public static final String TABLE_NAME = "downLoad";//表名
    public static final String STATUS = "STATUS";//状态
    public static final String TYPE = "TYPE";//类型
    public static final String PROGRESS = "PROGRESS";//进度
    public static final String SAVE_PATH = "SAVE_PATH";//保存的路径

    /**
     * The create statement declares this column as "long", which contains none of SQLite's type
     * keywords, so the column gets NUMERIC affinity.
     */
    public static final String LENGTH = "LENGTH";//文件大小

    public static final String URL = "URL";//文件下载地址
    public static final String ICON_URL = "ICON_URL";
    public static final String BOOK_ID = "BOOK_ID";//所在书的id
    public static final String CHAPTER_ID = "CHAPTER_ID";//所在章节的id
    public static final String MODULE_ID = "MODULE_ID";//所在模块的id
    public static final String VERSION_ID = "VERSION_ID";//版本id
    public static final String BOOK_NAME = "BOOK_NAME";//书名
    public static final String CHAPTER_NAME = "CHAPTER_NAME";//章节名
    public static final String KEY = "KEY";

    public static final String IS_FREE = "IS_FREE";//是否免费
    public static final String IS_KAOSHI = "IS_KAOSHI";//是否是考试项目
    public static final String HASH = "HASH";//文件标识
    public static final String RESOURCENAME = "RESOURCENAME";//文件命名
    public static final String RESOURCETYPE = "RESOURCETYPE";//内容类型
    public static final String SIZE = "SIZE";//跟length 不同  用来界面显示用 文件大小
    public static final String SUBJECTID = "SUBJECTID";//科目id

    /**
     * A column added here must also be added to getColumns, or queries using that projection won't
     * return it.
     */
    private static String createSql = "create table " + TABLE_NAME + "("
            + _ID + " integer primary key autoincrement,"
            + ICON_URL + " varchar(500),"
            + STATUS + " integer,"
            + TYPE + " integer,"
            + PROGRESS + " integer,"
            + SAVE_PATH + " varchar(200),"
            + LENGTH + " long,"
            + SIZE + " varchar(50),"
            + URL + " varchar(500),"
            + BOOK_ID + " varchar(50),"
            + CHAPTER_ID + " varchar(50),"
            + MODULE_ID + " varchar(50),"
            + VERSION_ID + " varchar(50),"
            + BOOK_NAME + " varchar(50),"
            + CHAPTER_NAME + " varchar(50),"
            + KEY + " text,"
            + IS_FREE + " integer,"
            + IS_KAOSHI + " integer,"
            + HASH + " varchar(200),"
            + RESOURCENAME + " varchar(200),"
            + RESOURCETYPE + " varchar(50),"
            + SUBJECTID + " integer"
            + ")";
    static{
        // Runs once when the class loads, before any setCreateSql call, so only the default
        // statement is logged.
        Log.d("devtag","数据库---"+createSql);
    }
    public static String getCreateSql(){
        return createSql;
    }
    /**
     * Replaces the statement for all later callers; nothing checks the new text against the column
     * constants.
     */
    public static void setCreateSql(String createSql){
        DownLoadTable.createSql = createSql;
    }
    public static String[] getColumns(){
        // A fresh array of all 22 columns, _ID included, is built on each call, so a caller can
        // change it without affecting other callers.
        String[] columns = {_ID,ICON_URL,STATUS,TYPE,PROGRESS,SAVE_PATH,LENGTH,SIZE,URL,BOOK_ID,CHAPTER_ID
        ,MODULE_ID,VERSION_ID,BOOK_NAME,CHAPTER_NAME,KEY,IS_FREE,IS_KAOSHI,HASH,RESOURCENAME,RESOURCETYPE,SUBJECTID};
        return columns;
    }


}
