/*
 * Counts messages for the current user's homework and service groups and hands the total to the
 * view. getNetMsgCount builds a MsgPostBean from message ids stored per user in shared
 * preferences, posts it as JSON through MsgDao, sums the counts in the reply and calls
 * mView.handleMessage with what 1 and msgNum in the bundle.
 */
package com.obsavik.epaper.modules.me.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.MsgPostBean;
import com.obsavik.epaper.bean.MsgtypeBean;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.me.ui.interfaces.IHomeWorkFragment;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.bean.MsgTypeConfig;
import com.obsavik.epaper.modules.msg.dao.MsgDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.bean.UserInfoBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业页的未读消息数：按各分组已读到的消息id取消息列表，合计未读数后交给页面（what 1，msgNum）
 */
public class HomeWorkRelatPresenter {

    private final IHomeWorkFragment mView;
    private final Activity mActivity;
    private final EApplication mApplication;

    public HomeWorkRelatPresenter(IHomeWorkFragment view, Activity activity, EApplication application) {
        mView = view;
        mActivity = activity;
        mApplication = application;
    }

    public void getNetMsgCount() {
        UserInfoBase userInfoBase = mApplication.getUserInfoBase();
        // With no user info nothing is sent and the view gets no message.
        if (userInfoBase == null) {
            return;
        }
        long userId = userInfoBase.getUserId();
        MsgPostBean msgPostBean = new MsgPostBean();
        msgPostBean.setBrandId(EApplication.BRAND_ID);
        msgPostBean.setUserId(userId);
        List<MsgtypeBean> msgtypeList = new ArrayList<>();
        // Keys carry the user id, so each account keeps its own ids: user 123 reads
        // SHARE_KEY_MSG_TYPE_HOMEWORK_MSG_GROUP_ID123, and a missing key gives 0. Homework uses
        // group 10, service uses MsgTypeConfig.MSG_SERVICE.
        msgtypeList.add(msgType(ESystem.getSharedInt("SHARE_KEY_MSG_TYPE_HOMEWORK_MSG_GROUP_ID" + userId, 0), 10));
        msgtypeList.add(msgType(ESystem.getSharedInt("SHARE_KEY_MSG_TYPE_SERVICE_MSG_GROUP_ID" + userId, 0), MsgTypeConfig.MSG_SERVICE));
        msgPostBean.setMsgtypeList(msgtypeList);
        MsgDao.getInstance().getMessageListNew(JsonParserUtil.toJson(msgPostBean), new BaseExtCallBack(mActivity, "" + userId) {
            @Override
            public void success(Object data) {
                int num = 0;
                // The reply is a List<MessageInfo>, as typed in MsgRequest.getMessageListNew;
                // counts 2 and 3 give msgNum 5, and null data still reports 0.
                if (data != null) {
                    for (MessageInfo info : (List<MessageInfo>) data) {
                        num += info.getMsgCount();
                    }
                }
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("msgNum", num);
                msg.setData(bundle);
                // handleMessage is called directly, not through a Handler; only success is
                // overridden here, so on failure the view gets no message from this class.
                mView.handleMessage(msg);
            }
        });
    }

    private MsgtypeBean msgType(int msgId, int msgGroup) {
        MsgtypeBean bean = new MsgtypeBean();
        bean.setMsgId(msgId);
        bean.setMsgGroup(msgGroup);
        return bean;
    }
}
