/*
 * Stores and reads Answer records in the SQLite table study_record_table through static methods,
 * using StudyRecordHelper to open the database. setContext must be called before the first access,
 * because the helper is created lazily from mContext. Each public operation locks SYNC_TAG, opens
 * a handle with getWritableDB or getReadableDB into the shared db field, runs its statement, and
 * then calls dispose. dispose closes both the database and the helper, so no connection stays open
 * between calls. getMyWork turns a cursor row into an Answer, and getContentValues turns an Answer
 * into column values, so these two must stay in step with the table's columns.
 */
package com.obsavik.epaper.modules.me.dao.db.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.me.dao.db.helper.StudyRecordHelper;
import com.obsavik.epaper.modules.me.dao.db.table.StudyRecordTable;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordDB
{

    public static final String TAG = "StudyRecordDB";
    /**
     * Created on first access and then kept. dispose closes it but keeps the reference, so later
     * calls reopen the database through the same helper object until logOut clears it.
     */
    private static StudyRecordHelper helper;
    /**
     * All methods share this field, and each open overwrites it. It is only used while SYNC_TAG is
     * held, so one operation's handle is not replaced by another's partway through.
     */
    private static SQLiteDatabase db;
    /**
     * Lock for every database operation here. Being a single static string, it makes all the
     * methods share one monitor.
     */
    private static final String SYNC_TAG = "SYNC_TAG";
    /**
     * Must be set before any database call; a null context here reaches the StudyRecordHelper
     * constructor on first use.
     */
    private static Context mContext;


    public static void setContext(Context context)
    {
        mContext = context;
    }

    /**
     * Builds the helper only once and asks it for a writable handle on every call, because dispose
     * has closed the previous one.
     */
    private static void getWritableDB()
    {
        if (helper == null)
        {
            helper = new StudyRecordHelper(mContext);
        }
        db = helper.getWritableDatabase();
    }

    /**
     * Does the same as getWritableDB but asks for a readable handle. queryAllWorkList and both
     * answerIsExistFail methods use it.
     */
    private static void getReadableDB()
    {
        if (helper == null)
        {
            helper = new StudyRecordHelper(mContext);
        }
        db = helper.getReadableDatabase();
    }

    /**
     * Closes the database first and then the helper, ending each public operation. The fields keep
     * their references, so the next open reuses them.
     */
    public static void dispose()
    {
        if (db != null)
        {
            db.close();
        }
        if (helper != null)
        {
            helper.close();
        }
    }

    /**
     * Copies the cursor's current row into a new Answer by column name. The cursor must already be
     * on a row and contain every column listed here, which is why callers select * or
     * StudyRecordTable.getColumns(). Names such as cld and moduledId must match the table exactly
     * as spelled.
     */
    private static Answer getMyWork(Cursor cursor)
    {
        Answer answer = new Answer();
        answer.set_id(cursor.getLong(cursor
                .getColumnIndex("_id")));
        answer.setUserId(cursor.getLong(cursor
                .getColumnIndex("userId")));
        answer.setUserName(cursor.getString(cursor
                .getColumnIndex("userName")));
        answer.setPackageId(cursor.getString(cursor
                .getColumnIndex("packageId")));
        answer.setcId(cursor.getString(cursor
                .getColumnIndex("cld")));
        answer.setModuleId(cursor.getInt(cursor
                .getColumnIndex("moduledId")));
        answer.setVersionId(cursor.getString(cursor
                .getColumnIndex("versionId")));
        answer.setResourceName(cursor.getString(cursor
                .getColumnIndex("resourceName")));
        answer.setParentVersionId(cursor.getString(cursor
                .getColumnIndex("parentVersionId")));
        answer.setResourceType(cursor.getString(cursor
                .getColumnIndex("resourceType")));
        answer.setWorkId(cursor.getString(cursor
                .getColumnIndex("workId")));
        answer.setWorkAnswers(cursor.getString(cursor
                .getColumnIndex("workAnswers")));
        answer.setActualScore(cursor.getFloat(cursor
                .getColumnIndex("actualScore")));
        answer.setWorkLong(cursor.getInt(cursor
                .getColumnIndex("workLong")));
        answer.setDoWorkPackageUrl(cursor.getString(cursor
                .getColumnIndex("doWorkPackageUrl")));
        answer.setDoWorkLocalPath(cursor.getString(cursor
                .getColumnIndex("doWorkLocalPath")));
        answer.setWorkStatus(cursor.getInt(cursor
                .getColumnIndex("workStatus")));
        answer.setSubmitDate(cursor.getLong(cursor
                .getColumnIndex("submitDate")));
        answer.setSubmitStatus(cursor.getInt(cursor
                .getColumnIndex("submitStatus")));
        answer.setCreateTime(cursor.getLong(cursor
                .getColumnIndex("createTime")));
        answer.setCodeId(cursor.getLong(cursor
                .getColumnIndex("codeId")));
        answer.setLogInfo(cursor.getString(cursor
                .getColumnIndex("logInfo")));
        answer.setComment(cursor.getString(cursor
                .getColumnIndex("comment")));
        answer.setClassId(cursor.getString(cursor
                .getColumnIndex("classId")));
        answer.setWorkScore(cursor.getFloat(cursor
                .getColumnIndex("workScore")));
        answer.setOldDoWorkId(cursor.getString(cursor
                .getColumnIndex("oldDoWorkId")));
        answer.setBrandId(cursor.getInt(cursor
                .getColumnIndex("brandId")));
        answer.setCheckedResource(cursor.getString(cursor
                .getColumnIndex("checkedResource")));
        answer.setDoWorkId(cursor.getString(cursor
                .getColumnIndex("doWorkId")));
        return answer;
    }

    /**
     * Leaves _id out, so an update never changes a row's key and an insert never carries an _id
     * from the Answer.
     */
    private static ContentValues getContentValues(Answer answer)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", answer.getUserId());
        contentValues.put("userName", answer.getUserName());
        contentValues.put("packageId", answer.getPackageId());
        contentValues.put("cld", answer.getcId());
        contentValues.put("moduledId", answer.getModuleId());
        contentValues.put("versionId", answer.getVersionId());
        contentValues.put("resourceName", answer.getResourceName());
        contentValues.put("parentVersionId", answer.getParentVersionId());
        contentValues.put("resourceType", answer.getResourceType());
        contentValues.put("workId", answer.getWorkId());
        contentValues.put("workAnswers", answer.getWorkAnswers());
        contentValues.put("actualScore", answer.getActualScore());
        contentValues.put("workLong", answer.getWorkLong());
        contentValues.put("doWorkPackageUrl", answer.getDoWorkPackageUrl());
        contentValues.put("doWorkLocalPath", answer.getDoWorkLocalPath());
        contentValues.put("workStatus", answer.getWorkStatus());
        contentValues.put("submitDate", answer.getSubmitDate());
        contentValues.put("submitStatus", answer.getSubmitStatus());
        contentValues.put("createTime", answer.getCreateTime());
        contentValues.put("codeId", answer.getCodeId());
        contentValues.put("logInfo", answer.getLogInfo());
        contentValues.put("comment", answer.getComment());
        contentValues.put("workScore", answer.getWorkScore());
        contentValues.put("classId", answer.getClassId());
        contentValues.put("oldDoWorkId", answer.getOldDoWorkId());
        contentValues.put("brandId", answer.getBrandId());
        contentValues.put("checkedResource", answer.getCheckedResource());
        return contentValues;
    }

    /**
     * 插入作业
     */
    public static long insertWorkData(Answer answer)
    {
        // The insert branch overwrites this with the new row ID, or with -1 if SQLite's insert
        // fails. The update branch overwrites it with the existing _id.
        long _id = 0 ;
        String id = "" + answer.get_id() ;
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // Upsert by the Answer's _id. If a row with _id 7 exists, row 7 is updated and 7 is
            // returned; if not, a new row is added and its new ID is returned.
            Cursor cursor = db.query("study_record_table", new String[]{"_id"}, "_id = ?", new String[]{id}, null, null, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                _id = cursor.getLong(0);
                db.update("study_record_table", getContentValues(answer), "_id = ?", new String[]{id});
            }
            else
            {
                _id = db.insert("study_record_table", null, getContentValues(answer));
            }
            cursor.close();
            dispose();
        }
        return _id ;
    }

    /**
     * 更新指定ID的作业状态
     */
    public synchronized static void updateWorkStatus(int status, long workId)
    {
        // The method is synchronized on the class and also takes SYNC_TAG. It sets workStatus only
        // on the row whose _id equals workId, and nothing changes when no row matches.
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            db.execSQL("update study_record_table set workStatus = " + status + " where _id = " + workId);
            dispose();
        }
    }

    /**
     * 修改指定ID的作业上传状态
     */
    public static void updateWorkSubmitStatus(int submitStatus, long workId)
    {
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // Sets submitStatus only on the row whose _id equals workId. No row changes when none
            // matches.
            db.execSQL("update study_record_table set submitStatus = " + submitStatus + " where _id = " + workId);
            dispose();
        }
    }

    /**
     * 查询数据
     */
    public synchronized static ArrayList<Answer> queryMyWorkListByPage(long pageIndex, int pageSize)
    {

        ArrayList<Answer> userWorkList = new ArrayList<Answer>();
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // The offset is pageIndex * pageSize, so each call returns one page of rows ordered by
            // newest submitDate. For example, pageIndex 1 with pageSize 20 gives rows 21 to 40.
            Cursor cursor = db.rawQuery("select * from study_record_table"
                    + " order by submitDate desc limit ?, ? ",
                    new String[]{"" + pageIndex * pageSize, "" + pageSize});
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    userWorkList.add(getMyWork(cursor));
                }
            }
            cursor.close();
            dispose();
        }
        return userWorkList;
    }

    public static void deleteDataByDoWorkId(int dowordId)
    {
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // The int is bound as text, so this removes every row whose doWorkId equals that
            // number's decimal form, for example "15" for 15.
            db.delete("study_record_table", "doWorkId = ?", new String[]{"" + dowordId});
            dispose();
        }
    }

    public static void deleteDataById(String id)
    {
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // Removes at most the one row with this _id. An id that matches nothing leaves the
            // table unchanged.
            db.delete("study_record_table", "_id = ?", new String[]{id});
            dispose();
        }
    }


    /**
     * 删除所有已完成完成作业数据
     * @param type [0-moduledId为5的记录， 其他-其余所有记录]
     */
    public static void deleteAllCompleted(int type){
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // Binds 101 to submitStatus and 5 to moduledId. Type 0 deletes rows with moduledId =
            // 5, and any other type deletes rows with moduledId other than 5; both cases are
            // limited to submitStatus 101.
            db.delete("study_record_table", "submitStatus = ? and moduledId" + (type ==0 ? " = ?" : "!= ?"), new String[]{"101", "5"});
            dispose();
        }
    }

    /**
     * 重新填充指定列表的所有数据
     * @param type  [0-moduledId为5的记录， 其他-其余所有记录]
     */
    public static void reFillCompeletedList(int type, List<Answer> list){
        synchronized (SYNC_TAG)
        {
            // Removes the same group that deleteAllCompleted(type) removes, then adds each
            // non-null Answer as a new row. Null entries are skipped, and a null list leaves the
            // group empty. Re-entering SYNC_TAG inside deleteAllCompleted works because Java
            // monitors are reentrant on the same thread.
            deleteAllCompleted(type);
            if(list != null){
                for(int index = 0, len = list.size(); index < len ; ++index){
                    Answer answer = list.get(index);
                    if(answer != null) {
                        getWritableDB();
                        // Always inserts, unlike insertWorkData. Because getContentValues carries
                        // no _id, the rows get new IDs rather than the list's old ones. Each
                        // insert opens and disposes the database separately.
                        db.insert("study_record_table", null, getContentValues(answer));
                        dispose();
                    }
                }
            }
        }
    }

    /**
     * 根据上传状态查询数据并分页
     * @param pageIndex 当前页
     * @param pageSize  每一页数据的大小
     */
    public static ArrayList<Answer> queryMyWorkListBySumbit(int submitStatus, int pageIndex, int pageSize)
    {

        ArrayList<Answer> userWorkList = new ArrayList<Answer>();
        synchronized (SYNC_TAG)
        {
            getWritableDB();
            // Same offset as queryMyWorkListByPage: one page of rows with the given submitStatus,
            // newest submitDate first.
            Cursor cursor = db.rawQuery("select * from study_record_table where submitStatus = ? "
                            + " order by submitDate desc limit ?, ? ",
                                            new String[]{"" + submitStatus, "" + pageIndex * pageSize, "" + pageSize});
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    userWorkList.add(getMyWork(cursor));
                }
            }
            cursor.close();
            dispose();
        }
        return userWorkList;
    }

    /**
     * 获取所有作业
     * @param type  [0-moduledId为5的记录， 其他-其余所有记录]
     */
    public static ArrayList<Answer> queryAllWorkList(int type)
    {

        ArrayList<Answer> userWorkList = new ArrayList<Answer>();
        synchronized (SYNC_TAG)
        {
            getReadableDB();
            // Type 0 returns rows with moduledId 5, and any other type returns rows with a
            // different moduledId. Rows come in the table's default order, without paging. In SQL,
            // a row whose moduledId is NULL matches neither condition.
            Cursor cursor = db.query("study_record_table", StudyRecordTable.getColumns(),
                    "moduledId" + (type==0?" = ?" : "!= ?"),
                    new String[]{"5"},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    userWorkList.add(getMyWork(cursor));
                }
            }
            cursor.close();
            dispose();
        }
        return userWorkList;
    }

    /**
     * 是否存在失败的作业,存在就返回失败的作业
     */
    public static Answer answerIsExistFail(String workId)
    {
        Answer bean = null;

        synchronized (SYNC_TAG)
        {
            getReadableDB();
            // Looks for a row with submitStatus 4 and this workId. Only the first match is turned
            // into an Answer, and null is returned when none exists.
            Cursor cursor = db.query("study_record_table", StudyRecordTable.getColumns(),
                    "submitStatus = ? and "
                            + "workId = ?",
                    new String[]{"4", workId},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                if (cursor.moveToNext())
                {
                    bean = getMyWork(cursor);
                }
            }
            cursor.close();
            dispose();
        }
        return bean;
    }


    /**
     * 是否存在失败的作业,存在就返回失败的作业
     */
    public static Answer answerIsExistFailById(String id)
    {
        Answer bean = null;

        synchronized (SYNC_TAG)
        {
            getReadableDB();
            // Tries submitStatus 4 first. Only when no such row has this _id does it try
            // submitStatus 2, and null is returned if neither matches.
            Cursor cursor = db.query("study_record_table", StudyRecordTable.getColumns(),
                    "submitStatus = ? and "
                            + "_id = ?",
                    new String[]{"4", id},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                if (cursor.moveToNext())
                {
                    bean = getMyWork(cursor);
                }
            }
            else
            {
                // The first cursor is closed here because the variable is about to be reassigned;
                // the close after the branch reaches only the second cursor.
                if (cursor != null)
                {
                    cursor.close();
                }
                cursor = db.query("study_record_table", StudyRecordTable.getColumns(), "submitStatus = ? and "
                        + "_id = ?", new String[]{"2", id}, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    if (cursor.moveToNext())
                    {
                        bean = getMyWork(cursor);
                    }
                }
            }
            cursor.close();
            dispose();
        }
        return bean;
    }

    /**
     * 退出
     * 清空DB和helper引用
     */
    public static void logOut()
    {
        // Only clears the references, leaving closing to dispose. The next access builds a new
        // helper, so StudyRecordHelper computes the database file name again.
        db = null;
        helper = null;
    }
}
