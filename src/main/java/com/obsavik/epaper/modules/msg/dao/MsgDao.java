/*
 * Lazily created singleton with no state that passes each call straight to the matching static
 * method of MsgRequest, so results and failures reach the given callback exactly as MsgRequest
 * delivers them.
 */
package com.obsavik.epaper.modules.msg.dao;

import com.obsavik.mobilelib.i.BaseCallBack;

/**
 * 消息模块入口，请求交给 MsgRequest
 */
public class MsgDao {

    private static MsgDao instance;

    private MsgDao() {
    }

    /**
     * synchronized so two threads arriving first at the same moment still share one instance.
     */
    public static synchronized MsgDao getInstance() {
        if (instance == null) {
            instance = new MsgDao();
        }
        return instance;
    }

    public void getMessageListNew(String postJson, BaseCallBack callBack) {
        MsgRequest.getMessageListNew(postJson, callBack);
    }

    public void getMsgsBySenderId(int brandId, long userId, int msgGroup, int page, int pageSize, BaseCallBack callBack) {
        MsgRequest.getMsgsBySenderId(brandId, userId, msgGroup, page, pageSize, callBack);
    }

    public void getDoWorkInfoFromNet(String doWorkId, BaseCallBack callBack) {
        MsgRequest.getDoWorkInfoFromNet(doWorkId, callBack);
    }

    public void setUserPushId(int brandId, long userId, String tag, int deviceType, String pushId, BaseCallBack callBack) {
        MsgRequest.setUserPushId(brandId, userId, tag, deviceType, pushId, callBack);
    }
}
