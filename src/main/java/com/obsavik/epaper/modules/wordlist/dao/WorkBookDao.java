/*
 * Singleton entry point for word-book network calls that forwards each one to WorkBookRequest.
 */
package com.obsavik.epaper.modules.wordlist.dao;

import com.obsavik.mobilelib.i.BaseCallBack;

public class WorkBookDao {
    private static WorkBookDao instance = null;

    private WorkBookDao() {
    }

    /**
     * Lazily creates the single instance; the null check is repeated inside the synchronized
     * syncInit so two threads racing past the first check still build only one object.
     */
    public static WorkBookDao getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    private static synchronized  void syncInit(){
        if(instance==null){
            instance = new WorkBookDao();
        }
    }

    public void getWorkBookListFromNet(
            int brandId, long uid, int curPage, int pzise, String scoreRange, BaseCallBack callBack) {
        WorkBookRequest.getWorkBookListFromNet(brandId,uid,curPage,pzise,scoreRange,callBack);
    }

    public void submitWordReadWork(String answerContent, BaseCallBack callBack) {
        // Wraps the caller's callback so the two-argument failure always passes a String:
        // String.valueOf turns the message into text, and a null message becomes "null".
        WorkBookRequest.submitWordReadWork(answerContent, new BaseCallBack(){
            @Override
            public void success(Object result) {
                callBack.success(result);
            }

            @Override
            public void failed(int errorCode, Object errorMsg) {
                callBack.failed(errorCode,String.valueOf(errorMsg));
            }

            @Override
            public void failed(Object errorMsg) {
                callBack.failed(errorMsg);
            }
        });
    }


}
