/*
 * Gives callers one shared object for the recite-words calls. Each method hands its arguments to
 * the static WordRequest method of the same name and wraps the caller's callback in one that
 * passes both failure forms and the success result straight through. Only getRecitewordsVersion
 * touches the result, casting it to a list of SelectVocabularyBean before passing it on. The class
 * holds no state besides its lazily created instance, and saveAndGetWordPlan is static, so it can
 * be called without getInstance.
 */
package com.obsavik.epaper.modules.reciteWords.dao;

import com.obsavik.epaper.modules.reciteWords.bean.SelectVocabularyBean;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

public class WordDao {
    /**
     * Set once by syncInit on the first getInstance call; nothing shown resets it.
     */
    private static WordDao instance;

    /**
     * The unlocked null check skips locking once the instance exists. syncInit checks again under
     * the class lock, so two threads racing on the first call still create a single WordDao.
     */
    public static WordDao getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private WordDao() {
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new WordDao();
        }
    }
    public void getRecitewordsVersion(final BaseCallBack callBack){
        WordRequest.getRecitewordsVersion(new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode,msg);
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object obj) {
                // The cast is unchecked because of erasure. It relies on WordRequest having parsed
                // the reply with a List<SelectVocabularyBean> TypeToken, and only a value that is
                // not a List would fail here with ClassCastException.
                List<SelectVocabularyBean> selectVocabularyBeans=(List<SelectVocabularyBean>)obj;
                callBack.success(selectVocabularyBeans);
            }
        });
    }
    //用户学习单词总量
    public void getLearnCount(int userId, final BaseCallBack callBack) {
        // The result arrives as a plain Object; WordRequest registers LearnCountBean as the
        // response class for this call.
        WordRequest.getLearnCount(userId, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }

    //保存单词书并返回用户学习单词计划
    public static void saveAndGetWordPlan(int userId, int bookId, String bookName, int dayCount, int days, final BaseCallBack callBack) {
        // Unlike its neighbours, this method is static, so it works without the singleton.
        // WordRequest parses the success result as a WordPlanBean.
        WordRequest.saveAndGetWordPlan(userId, bookId, bookName, dayCount, days, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }
    //提交学习单词
    public void submitWord(int userId,ArrayList<Integer> wordIds,final BaseCallBack callBack) {
        // WordRequest replaces a null or empty wordIds with an empty list, so the posted body
        // always carries a list. Success carries a PlanAndWorListBean.
        WordRequest.submitWord(userId, wordIds, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }

    //获取已学习单词列表
    public void getLearnedWords(int userId, final BaseCallBack callBack) {
        // Only userId is sent, and WordRequest registers LearnedWordBean as the response class.
        WordRequest.getLearnedWords(userId, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }
    //获取未学习单词列表
    public void getUnlearnedWords(int userId, int pageIndex, int pageSize, final BaseCallBack callBack) {
        // pageIndex and pageSize go out as the "pageindex" and "pagesize" parameters, and the
        // result is registered as UnLearnWordBean.
        WordRequest.getUnlearnedWords(userId, pageIndex, pageSize, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }
    //书籍详情返回
    public void getBookLearning(int userId, final BaseCallBack callBack){
        // The result is a list of LearnBookStatus, parsed through a TypeToken in WordRequest and
        // forwarded here without a cast.
        WordRequest.getBookLearning(userId, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }
            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }
            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }
    //重新学习接口
    public void getAgain(int userId, int bookId, final BaseCallBack callBack){
        // WordRequest sets no response class or type for this call, so the form of the forwarded
        // result is left to BaseRequest's parsing defaults.
        WordRequest.getAgain(userId, bookId, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }
            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
        }
    public void getBookLearnInfo(int userId, int bookId, final BaseCallBack callBack){
        // Sends userId and bookId, and the result is registered as LearnBookDetail.
        WordRequest.getBookLearnInfo(userId, bookId, new BaseCallBack() {
            @Override
            public void failed(int erroCode, Object msg) {
                callBack.failed(erroCode, msg);
            }
            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                callBack.success(result);
            }
        });
    }
}
