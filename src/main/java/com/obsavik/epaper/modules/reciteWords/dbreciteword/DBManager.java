/*
 * Exposes the word-detail operations of BaseDBManager synchronously through one lazily created
 * instance. Each method passes its book id and arguments straight to the matching base method, so
 * all table naming and fallback rules apply unchanged.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import com.obsavik.epaper.modules.evaluate.bean.WordDetail;

import java.util.List;

public class DBManager extends BaseDBManager {
    private String TAG = "DBManager";
    private String NAME = "word_";

    private static DBManager dbManager;
    private DBManager(){

    }
    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static DBManager getInstance(){
        if (dbManager == null){
            dbManager = new DBManager();
        }
        return dbManager;
    }

    /**
     * 获取多个选项
     */
    public List<WordDetail> getOptions(String Id,String dId){
        return executeGetOptions(Id,dId);
    }

    /**
     * 获取单个id的详细资料
     */
    public WordDetail getDIdWordDetail(String Id,String dId){
        return executeGetByDId(Id,dId);
    }

    /**
     * 添加数据
     * @param list
     */
    public void add(String Id,List<WordDetail> list){
        // The boolean result and the callback are dropped, so callers cannot see whether the
        // insert succeeded.
        executeAddData(Id,list,null);
    }
    public void addIfNoExist(String Id,List<WordDetail> list){
        // Skips rows that already exist and inserts the rest in one transaction; the result is
        // discarded.
        executeaddIfNoExistData(Id,list,null);
    }

    /**
     * 删除所有数据
     */
    public void deleteAll(String Id){
        executeDeleteAll(Id);
    }

    /**
     * 查询所有数据
     */
    public List<WordDetail> queryAll(String Id){
       return executeQueryAll(Id);
    }

}
