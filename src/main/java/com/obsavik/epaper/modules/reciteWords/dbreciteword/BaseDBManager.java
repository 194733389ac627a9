/*
 * Stores and reads word details in SQLite tables through a WordDetailDao, with one table per
 * brand, user and book. Every method first turns an empty book id into the static BOOK_ID. It then
 * builds the table name from "word_", the brand id and the user id, appends the book id and passes
 * that name to the DAO. The data methods create a missing table before touching it, so a fresh
 * book reads as empty rather than as an error. When no brand or user id is set, no table name can
 * be built, and these methods return false, null or an empty list. executeGetOptions builds a
 * multiple-choice set: the requested detail plus randomly drawn distractors.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

import android.text.TextUtils;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.db.DBCallBack;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class BaseDBManager {
    private String TAG = "BaseDBManager";
    private String NAME = "word_";
    /**
     * The DAO is reused by every call, and each method re-creates it if it has become null before
     * using it.
     */
    private WordDetailDao  wordDetailDao = new WordDetailDao();
    /**
     * Shared fallback book id, used whenever a caller passes an empty book id, so it must be set
     * before such calls.
     */
    public static String BOOK_ID="";

    protected BaseDBManager(){}
    //获取每个表名的基础名称
    private String getBaseTableName(){
        long userId = EApplication.getInstance().getUserInfoBase().getUserId();
        if (EApplication.BRAND_ID <=0){
            return null;
        }
        if (userId<=0){
            return null;
        }
        String name =NAME+EApplication.BRAND_ID+userId;
        return name;
    }

    /**
     * 创建表
     * @return  true 标识创建成功。否则失败
     */
    public boolean creatTable(String bookId) {
        // An empty or null book id is replaced by BOOK_ID; every method below repeats this step
        // before building the table name.
        if(TextUtils.isEmpty(bookId))
        {
            bookId="";

            bookId+=BOOK_ID;
        }
        String baseName = getBaseTableName();
        // The result is false when no base name could be built or when the DAO throws while
        // creating the table.
        boolean isSuccess = true;
        if (baseName != null){
            isSuccess = true;
        }else {
            isSuccess = false;
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        try {
            wordDetailDao.creatTable(baseName + bookId);
        }catch (Exception e){
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 删除表
     */
    public boolean dropTable(String bookId) {

        if(TextUtils.isEmpty(bookId))
        {
            bookId="";

            bookId+=BOOK_ID;
        }
        String baseName = getBaseTableName();
        if (baseName != null){
            if (wordDetailDao == null){
                wordDetailDao = new WordDetailDao();
            }
            // Reports true as soon as a base name exists; the DAO's own outcome is not checked.
            wordDetailDao.dropTable(baseName + bookId);
            return true;
        }
        return false;

    }

    /**
     * 判断表是否存在
     */
    public boolean checkTableIsExist(String bookId) {

        if(TextUtils.isEmpty(bookId))
        {
            bookId="";

            bookId+=BOOK_ID;
        }
        String baseName = getBaseTableName();
        if (baseName != null){
            if (wordDetailDao == null){
                wordDetailDao = new WordDetailDao();
            }
            // Returns false when no base name can be built, even if some table exists.
            return wordDetailDao.checkTableIsExist(baseName + bookId);
        }
        return false;
    }

    /**
     * 判断表有无数据
     */
    public boolean checkTableHasData(String bookId) {
        if(TextUtils.isEmpty(bookId))
        {
            bookId="";

            bookId+=BOOK_ID;
        }
        boolean isHasData = false;
        String baseName = getBaseTableName();
        if (baseName != null){
            if (wordDetailDao == null){
                wordDetailDao = new WordDetailDao();
            }
            // The table counts as holding data only when the DAO reports at least one row.
            if (wordDetailDao.getRowCount(baseName + bookId) > 0){
                isHasData = true;
            }
        }else {
            isHasData = false;
        }
        return isHasData;
    }

    /**
     * 实现获取多个选项的方法
     */
    protected List<WordDetail> executeGetOptions(String bookId,String dId){
        // Returns an empty list when no base name can be built or when no row matches dId.
        // Otherwise the first match is kept and random rows are added until four options differ in
        // word id, explanation id and word text.
        if (TextUtils.isEmpty(bookId)) {
            bookId = "";

            bookId += BOOK_ID;
        }
        List<WordDetail>  list = new ArrayList<>();
        String baseName = getBaseTableName();
        if (baseName == null){
            return list;
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        String TABLENAME = baseName + bookId;
        Set<WordDetail> setWorddetail = new HashSet<>();
        if (!wordDetailDao.checkTableIsExist(TABLENAME)){
            wordDetailDao.creatTable(TABLENAME);
        }
        // The row count is read once and sets the range [0, count) of indices that are drawn
        // below.
        int count = wordDetailDao.getRowCount(TABLENAME);
        Random rd = new Random();
        WordDetail wordDetail;
        List<WordDetail>  queryWordDetail=wordDetailDao.queryByDId(TABLENAME,dId);
        // Only the first row matching dId is used as the correct option.
        if(queryWordDetail.size()>0) {
             wordDetail = queryWordDetail.get(0);
        }
        else
        {
            return list;
        }
        setWorddetail.add(wordDetail);
        Set<Integer> triedIndex = new HashSet<>();
        while (true) {
            // With four or fewer rows, random drawing is skipped and every row is added, so the
            // result can hold fewer than four options.
            if (count<=4)
            {
                List<WordDetail>  QueryAll= wordDetailDao.queryAll(TABLENAME);
                setWorddetail.addAll(QueryAll);
                break;
            }
            else {
                // Stops once every index in range has been tried. For example, with count 10 the
                // loop ends after ten distinct draws even if fewer than four options were found.
                if (triedIndex.size() >= count) {
                    break;
                }

                int index = rd.nextInt(count);
                // A repeated index is redrawn and never queried twice; triedIndex.add returns
                // false for repeats.
                if (!triedIndex.add(index)) {
                    continue;
                }
                // The drawn index is passed to queryById as text, so an index with no matching row
                // simply adds nothing.
                List<WordDetail>  queryById=wordDetailDao.queryById(TABLENAME,index+"");
                if(queryById!=null&& queryById.size()>0)
                {
                    WordDetail worddetail= queryById.get(0);
                    // Rows sharing the target's explanation id are skipped so the correct answer
                    // is not offered twice.
                    if(worddetail!=null&&!worddetail.getdId().equals(dId)) {//排除重复的
                        String workId=worddetail.getwId();
                        String decriptId=worddetail.getdId();
                        String words=worddetail.getWords();
                        boolean isBreak=false;
                        Iterator iterator = setWorddetail.iterator();
                        while(iterator.hasNext())
                        {
                            WordDetail det=(WordDetail)iterator.next();
                            String detwordId=det.getwId();
                            String detdecriptId=det.getdId();
                            String detwords=det.getWords();
                            // A candidate is rejected if it matches any chosen option by word id,
                            // explanation id or word text. For example, a second meaning of the
                            // target word shares its wId and is dropped.
                            if((detwordId.equals(workId))||(detdecriptId.equals(decriptId))||(detwords.equals(words))) {
                                isBreak=true;
                                break;
                            }
                        }
                         if(isBreak)
                         {
                             continue;
                         }
                        setWorddetail.add(queryById.get(0));
                    }
                }
                // The loop keeps drawing until four distinct options are collected or every index
                // has been drawn.
                if(setWorddetail.size()>=4) {
                    break;
                }
            }
        }
         //总共4个
        list.addAll(setWorddetail);
        return  list;
    }

    /**
     * 实现获取单个id的详细资料方法
     */
    protected WordDetail executeGetByDId(String bookId,String dId){
        // Besides empty input, the literal string "null" also falls back to BOOK_ID here.
        if (TextUtils.isEmpty(bookId)||bookId.equals("null")) {
            bookId = "";

            bookId += BOOK_ID;
        }
        WordDetail wordDetail = null;
        String baseName = getBaseTableName();
        if (baseName == null){
            return wordDetail;
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        String TABLENAME = baseName + bookId;
        if (!wordDetailDao.checkTableIsExist(TABLENAME)){
            wordDetailDao.creatTable(TABLENAME);
        }
        // Only the first row matching dId is returned; null means no base name or no match.
        List<WordDetail>  querybyDid=wordDetailDao.queryByDId(TABLENAME,dId);
        if (querybyDid != null && querybyDid.size() > 0) {
            wordDetail = querybyDid.get(0);
        }
        return wordDetail;
    }

    /**
     * 实现添加数据的方法
     */
    protected boolean executeAddData(String bookId,List<WordDetail> list,
                                   DBCallBack dbCallBack){
        // Inserts the rows one by one without a transaction; the callback argument is not used.
        if (TextUtils.isEmpty(bookId)) {
            bookId = "";
            bookId += BOOK_ID;
        }
        String baseName = getBaseTableName();
        if (baseName == null){
            return false;
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        String TABLENAME = baseName + bookId;
        if (!wordDetailDao.checkTableIsExist(TABLENAME)){
            wordDetailDao.creatTable(TABLENAME);
        }
        boolean isSuccess = true;
        try {
            for (int i = 0;i < list.size();i++){
                WordDetail bean = list.get(i);
                if(wordDetailDao.add(
                        TABLENAME
                        ,bean.getdId()
                        ,bean.getwId()
                        ,bean.getWords()
                        ,bean.getWordFile()
                        ,bean.getWordType()
                        ,bean.getSymbol()
                        ,bean.getSyllable()
                        ,bean.getPretations()
                        ,bean.getSentences()
                        ,bean.getSentFile()
                        ,bean.getWordPic()
                        ,bean.getColor())){
                    isSuccess = true;
                }else {
                    // The first failed insert ends the method with false; rows inserted before it
                    // stay in the table.
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 添加数据，若存在则不插入
     */

    protected boolean executeaddIfNoExistData(String bookId,List<WordDetail> list,
                                            DBCallBack dbCallBack){
        if (TextUtils.isEmpty(bookId)) {
            bookId = "";
            bookId += BOOK_ID;
        }
        String baseName = getBaseTableName();
        if (baseName == null){
            return false;
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        String TABLENAME = baseName + bookId;
        if (!wordDetailDao.checkTableIsExist(TABLENAME)){
            wordDetailDao.creatTable(TABLENAME);
        }
        boolean isSuccess = true;
        try {
            // All inserts in this batch run inside one database transaction when the DAO exposes
            // its database.
            if(wordDetailDao!=null&&wordDetailDao.getDb()!=null)
                wordDetailDao.getDb().beginTransaction();
            for (int i = 0;i < list.size();i++){
                WordDetail bean = list.get(i);
                if(wordDetailDao.addIfNoExist(
                        TABLENAME
                        ,bean.getdId()
                        ,bean.getwId()
                        ,bean.getWords()
                        ,bean.getWordFile()
                        ,bean.getWordType()
                        ,bean.getSymbol()
                        ,bean.getSyllable()
                        ,bean.getPretations()
                        ,bean.getSentences()
                        ,bean.getSentFile()
                        ,bean.getWordPic()
                        ,bean.getColor())){
                    isSuccess = true;
                }else {
                    // Returning here skips setTransactionSuccessful, so endTransaction in finally
                    // rolls back the inserts already made in this batch.
                    return false;
                }
            }
            if(wordDetailDao!=null&&wordDetailDao.getDb()!=null) {
                // Marks the batch for commit; it is reached only when every addIfNoExist call
                // succeeded.
                wordDetailDao.getDb().setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();
            isSuccess = false;
        }finally {
            // endTransaction runs on every path, including exceptions. It commits only when
            // setTransactionSuccessful was reached and rolls back otherwise.
            try {
                if(wordDetailDao!=null&&wordDetailDao.getDb()!=null) {
                    wordDetailDao.getDb().endTransaction();
                }
                System.out.println("事务提交");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 实现删除所有数据的方法
     */
    protected boolean executeDeleteAll(String bookId){

        if (TextUtils.isEmpty(bookId)) {
            bookId = "";

            bookId += BOOK_ID;
        }
        String baseName = getBaseTableName();
        if (baseName == null){
            return false;
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        String TABLENAME = baseName + bookId;
        if (!wordDetailDao.checkTableIsExist(TABLENAME)){
            wordDetailDao.creatTable(TABLENAME);
        }
        // Returns true whatever deleteAll does; false comes only from a missing base name.
        wordDetailDao.deleteAll(TABLENAME);
        return true;
    }

    /**
     * 实现查询所有数据方法
     */
    protected List<WordDetail> executeQueryAll(String bookId){
        if (TextUtils.isEmpty(bookId)) {
            bookId = "";

            bookId += BOOK_ID;
        }
        String baseName = getBaseTableName();
        if (baseName == null){
            return new ArrayList<>();
        }
        if (wordDetailDao == null){
            wordDetailDao = new WordDetailDao();
        }
        String TABLENAME = baseName + bookId;
        if (!wordDetailDao.checkTableIsExist(TABLENAME)){
            wordDetailDao.creatTable(TABLENAME);
        }
        // A freshly created table yields whatever the DAO returns for no rows.
        return wordDetailDao.queryAll(TABLENAME);
    }
}
