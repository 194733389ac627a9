/*
 * Runs the word-detail operations of BaseDBManager as DBAsyn tasks and reports results through a
 * DBCallBack. Each method overrides doInBackground to make the base-class call and onPostExecute
 * to pass the result to the callback, logging the thread at both points. Results reach the
 * callback as a List<WordDetail>, an Integer state code, a WordDetail or a Boolean. Only the
 * addAsyn overloads accept a null callback; every other method calls dbCallBack directly, so it
 * must be non-null.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.common.db.DBAsyn;
import com.obsavik.epaper.common.db.DBCallBack;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;

import java.util.List;

public class DBManagerAsyn extends BaseDBManager {
    private String TAG = "DBManagerAsyn";
    private static DBManagerAsyn dbManager;
    private DBManagerAsyn(){

    }
    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static DBManagerAsyn getInstance(){
        if (dbManager == null){
            dbManager = new DBManagerAsyn();
        }
        return dbManager;
    }

    /**
     * 获取多个选项
     */
    public void executeGetOptionsAsyn(final String Id, final String dId
            , final DBCallBack dbCallBack){
        new DBAsyn<List<WordDetail>>(){
            @Override
            protected List<WordDetail>  doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                // Produces up to four options, or an empty list when the table name can't be built
                // or dId is missing.
                return executeGetOptions(Id,dId);
            }

            @Override
            protected void onPostExecute(List<WordDetail>  s) {
                dbCallBack.dbResult(s);
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }

    /**
     * 检查表是否存在及有无数据
     */
    public void executeCheckTableAndData(final String bookId ,final DBCallBack dbCallBack){
        // Reports 0 when the table is absent or no table name can be built, 1 when it exists but
        // is empty, and 2 when it has rows.
        new DBAsyn<Integer>(){
            @Override
            protected Integer doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                int type = 0;
                if (checkTableIsExist(bookId)){
                    if (checkTableHasData(bookId)){
                        type = 2;
                    }else {
                        type = 1;
                    }
                }else {

                    type = 0;
                }
                return type;
            }

            @Override
            protected void onPostExecute(Integer type) {
                dbCallBack.dbResult(type);
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }
    /**
     * 获取单个id的详细资料
     */
    public void queryDIdWordDetailAsyn(final String Id, final String dId
            , final DBCallBack dbCallBack){
        new DBAsyn<WordDetail>(){
            @Override
            protected WordDetail doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                // The callback may receive null when no row matches dId.
                return executeGetByDId(Id,dId);
            }

            @Override
            protected void onPostExecute(WordDetail  s) {
                dbCallBack.dbResult(s);
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }

    public void addAsyn(String Id, List<WordDetail> list){
        // Convenience overload with no callback; onPostExecute skips the null check's branch.
        addAsyn(Id,list,null);
    }
    public void addAsyn(final String Id, final List<WordDetail> list, final DBCallBack dbCallBack){
        new DBAsyn<Boolean>(){
            @Override
            protected Boolean doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                // Any exception during the insert is turned into a false result instead of
                // propagating.
                try{
                   return executeAddData(Id,list,dbCallBack);
                }catch (Exception e){
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean b) {
                if (dbCallBack != null) {
                    dbCallBack.dbResult(b);
                }
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }

    public void addAsynIfNoExist(final String Id, final List<WordDetail> list, final DBCallBack dbCallBack){
        new DBAsyn<Boolean>(){
            @Override
            protected Boolean doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                try{
                   // Inserts in one transaction, so false means this batch was rolled back.
                   return executeaddIfNoExistData(Id,list,dbCallBack);
                }catch (Exception e){
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean b) {
                dbCallBack.dbResult(b);
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }

    /**
     * 实现删除所有数据的方法
     */
    public void deleteAllAsny(final String Id, final DBCallBack dbCallBack){
        new DBAsyn<Boolean>(){
            @Override
            protected Boolean doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                try{
                    // Reports true unless no table name can be built or the delete throws.
                    return executeDeleteAll(Id);
                }catch (Exception e){
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean b) {
                dbCallBack.dbResult(b);
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }

    /**
     * 实现查询所有数据方法
     */
    public void queryAllAsny(final String Id, final DBCallBack dbCallBack){
        new DBAsyn<List<WordDetail>>(){
            @Override
            protected List<WordDetail> doInBackground() {
                CWLog.e(TAG,"执行数据库的线程"+Thread.currentThread().getName());
                // Creates the table first if it is missing, so the callback gets an empty result
                // rather than an error.
                return executeQueryAll(Id);
            }

            @Override
            protected void onPostExecute( List<WordDetail> s) {
                dbCallBack.dbResult(s);
                CWLog.e(TAG,"获取数据库操作结果的线程");
            }
        }.execute();
    }
}
