/*
 * Runs word-book state reads and writes through DBAsyn tasks and reports each result to a
 * DBCallBack. Every public operation builds a new anonymous DBAsyn. Its doInBackground calls an
 * inherited execute method, and its onPostExecute hands the value to the callback. Write
 * exceptions are caught and turned into false. One shared instance is handed out by getInstance.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.common.db.DBAsyn;
import com.obsavik.epaper.common.db.DBCallBack;

import java.util.List;

public class DBWordBookStateManagerAsyn extends BaseDBWordBookStateManager{
    private DBWordBookStateManagerAsyn() {
    }

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static DBWordBookStateManagerAsyn dbManager = null;

    private String TAG = "DBWordBookStateManagerAsyn";

    /**
     * Returns the one instance, creating it on the first call; later calls get the same object
     * back.
     */
    public static DBWordBookStateManagerAsyn getInstance() {
        if (dbManager == null) {
            dbManager = new DBWordBookStateManagerAsyn();
        }
        return dbManager;
    }

    /**
     * The Integer from executeGetByBookId is passed to the callback unchanged, null included;
     * dbCallBack must be non-null because onPostExecute calls it without a check.
     */
    public void queryWordBookUrlHashCodeAsyn(final String bookId, final DBCallBack dbCallBack) {
        new DBAsyn<Integer>() {
            @Override
            protected Integer doInBackground() {
                // Both sides of each task log their thread, so the thread that runs the query can
                // be compared with the one that delivers the result.
                CWLog.e(TAG, "执行数据库的线程" + Thread.currentThread().getName());
                return executeGetByBookId(bookId);
            }

            @Override
            protected void onPostExecute(Integer result) {
                dbCallBack.dbResult(result);
                CWLog.e(TAG, "获取数据库操作结果的线程");
            }
        }.execute();
    }

    /**
     * Passes a null callback, which onPostExecute skips, so the caller gets no result.
     */
    public void addOrUpdateAsyn(String bookId,int hashCode){
        addOrUpdateAsyn(bookId,hashCode,null);
    }

    public void addOrUpdateAsyn(final String bookId,final int hashCode,final DBCallBack dbCallBack){

        new DBAsyn<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                CWLog.e(TAG, "执行数据库的线程" + Thread.currentThread().getName());
                // dbCallBack is also handed to executeAddOrUpdateData. Any exception from the
                // write is caught here and reported as false instead of leaving the task.
                try {
                    executeAddOrUpdateData(bookId,hashCode,dbCallBack);
                } catch (Exception e) {
                    return false;
                }
                return true;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (dbCallBack != null) {
                    dbCallBack.dbResult(result);
                }
                CWLog.e(TAG, "获取数据库操作结果的线程");
            }
        }.execute();
    }



    public void deleteAllAsny(final String tableName, final DBCallBack dbCallBack) {
        new DBAsyn<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                CWLog.e(TAG, "执行数据库的线程" + Thread.currentThread().getName());
                try {
                    // True when executeDeleteAll returns normally, false when it throws; the
                    // callback below is called without a null check.
                    executeDeleteAll();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                dbCallBack.dbResult(result);
                CWLog.e(TAG, "获取数据库操作结果的线程");
            }
        }.execute();
    }

    public void queryAllAsny(final String tableName, final DBCallBack dbCallBack) {
        new DBAsyn<List<Integer>>() {

            @Override
            protected List<Integer> doInBackground() {
                CWLog.e(TAG, "执行数据库的线程" + Thread.currentThread().getName());
                // The list from executeQueryAll is passed to the callback as is.
                return executeQueryAll();
            }

            @Override
            protected void onPostExecute(List<Integer> result) {
                dbCallBack.dbResult(result);
                CWLog.e(TAG, "获取数据库操作结果的线程");
            }
        }.execute();
    }
}
