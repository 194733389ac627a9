/*
 * Keeps a single table named "wordbookstate", shared by every user, that maps a URL hash code to a
 * book id. Each method opens a new WordBookStateDao and, except for dropTable and
 * checkTableIsExist, creates the table when it is missing. Unlike the word-detail tables, the name
 * carries no brand, user or book part.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import com.obsavik.epaper.common.db.DBCallBack;

import java.util.List;

public abstract class BaseDBWordBookStateManager {
    private String TAG = "BaseDBWordBookStateManager";
    private String NAME = "wordbookstate";private static BaseDBWordBookStateManager dbManager;

     protected BaseDBWordBookStateManager() {

     }
    /**
     * 创建表
     */
    public void creatTable() {
        String baseName = NAME;
         // "create table if not exists" lets this run safely when the table already exists.
         new WordBookStateDao().creatTable(baseName);
    }

    /**
     * 删除表
     */
    public void dropTable(String bookid) {

        String baseName = NAME;

        // Drops the shared "wordbookstate" table that the other methods use; bookid does not
        // change the name.
        new WordBookStateDao().dropTable(baseName);

    }

    /**
     * 判断表是否存在
     */
    public boolean checkTableIsExist() {

        String baseName = NAME;

            return new WordBookStateDao().checkTableIsExist(baseName);
    }


    /**
     * 添加数据
     */
    protected boolean executeAddData(String urlHashcode ,int UserBookId,
                                            DBCallBack dbCallBack) {

        String baseName = NAME;

        WordBookStateDao wordBookStateDao = new WordBookStateDao();
        if (!wordBookStateDao.checkTableIsExist(baseName)) {
            wordBookStateDao.creatTable(baseName);
        }
        // Inserts without checking for an existing row, so repeated calls can store several rows
        // for one hash code; the method always reports true.
        wordBookStateDao.add(baseName, urlHashcode,UserBookId);
        return true;
    }

    /**
     * 添加数据,若存在更新
     */
    protected boolean executeAddOrUpdateData(String urlhashcode ,int bookId,
                                        DBCallBack dbCallBack) {

        String baseName = NAME;

        WordBookStateDao wordBookStateDao = new WordBookStateDao();
        if (!wordBookStateDao.checkTableIsExist(baseName)) {
            wordBookStateDao.creatTable(baseName);
        }
        // An existing hash code gets its book id updated in place instead of a second row being
        // inserted.
        if(wordBookStateDao.queryIsExistBookid(baseName,urlhashcode))
        {
            wordBookStateDao.update(baseName,urlhashcode,bookId);
            return  true;
        }

        wordBookStateDao.add(baseName, urlhashcode,bookId);
        return true;
    }


    /**
     * 实现获取单个URLHASHCODE的Bookid
     */
    protected int executeGetByBookId(String urlhashcode) {


        String TABLENAME = NAME;
        WordBookStateDao wordBookStateDao = new WordBookStateDao();


        if (!wordBookStateDao.checkTableIsExist(TABLENAME)) {
            wordBookStateDao.creatTable(TABLENAME);
        }
        // The first book id stored for the hash code is returned; -1 means none was found.
        List<Integer> BookId = wordBookStateDao.queryByBookId(TABLENAME, urlhashcode);
        if (BookId != null && BookId.size() > 0) {
            return BookId.get(0);
        }
        return -1;
    }


    /**
     * 实现删除所有数据的方法
     */
    protected void executeDeleteAll() {

        String TABLENAME = NAME;

        WordBookStateDao wordBookStateDao = new WordBookStateDao();
        if (!wordBookStateDao.checkTableIsExist(TABLENAME)) {
            wordBookStateDao.creatTable(TABLENAME);
        }

        // Clears every row of the shared table, for all hash codes.
        wordBookStateDao.deleteAll(TABLENAME);
    }

    /**
     * 实现查询所有数据方法
     */
    protected List<Integer> executeQueryAll() {
        String baseName = NAME;

        WordBookStateDao wordBookStateDao = new WordBookStateDao();
        String TABLENAME = baseName;
        if (!wordBookStateDao.checkTableIsExist(TABLENAME)) {
            wordBookStateDao.creatTable(TABLENAME);
        }
        // Returns the book ids of all rows, creating an empty table first if needed.
        return wordBookStateDao.queryAll(TABLENAME);
    }
}
