/*
 * Shows the signed-in user's message list, first from a locally serialized copy and then from the
 * server. The list field is shared with the adapter, so each load clears and refills it in place
 * and then notifies the adapter. Tapping a row stores that row's id as the last-read id for its
 * group, under a per-user shared key. getMsgPostBean later sends these ids back with the request
 * for the list. Returning with RESULT_OK from the screen opened by a tap broadcasts a status
 * change and closes this screen.
 */
package com.obsavik.epaper.modules.msg.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.MsgPostBean;
import com.obsavik.epaper.bean.MsgtypeBean;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.msg.adapter.MyMessageAdapter;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.bean.MsgTypeConfig;
import com.obsavik.epaper.modules.msg.dao.MsgDao;
import com.obsavik.epaper.modules.msg.util.MessageJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

    private EApplication mEApplication;

    /**
     * Backing list handed to the adapter in init; replace its contents rather than the reference,
     * or the adapter keeps showing the old list.
     */
    private List<MessageInfo> messageInfo = new ArrayList<>();

    private View noMsgView;

    private ListView list_view_msg;

    private MyMessageAdapter myMessageAdapter;

    /**
     * Stays false until getNetMsgList has run once, so onResume does not start a network load
     * before the first one; every later resume reloads from the server.
     */
    private boolean isOnResumeGetData = false;

    @Override
    protected int setView() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void findViews() {
        list_view_msg = (ListView) findViewById(R.id.list_view_msg);
        noMsgView = findViewById(R.id.no_msg);
    }

    @Override
    protected void initEvent() {
        list_view_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageInfo itemAtPosition = (MessageInfo) parent.getItemAtPosition(position);
                // Recording is skipped when the row or the signed-in user is missing, but the jump
                // below still runs.
                if (itemAtPosition != null) {
                    UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
                    if(userInfoBase!=null){
                        long userId = userInfoBase.getUserId();
                        // Only the MSG_SERVICE group goes to the service key and every other group
                        // goes to the homework key; for example, user 42 tapping service message 7
                        // stores 7 under SHARE_KEY_MSG_TYPE_SERVICE_MSG_GROUP_ID42.
                        if (MsgTypeConfig.MSG_SERVICE == itemAtPosition.getMsgGroup()) {
                            ESystem.setSharedInt("SHARE_KEY_MSG_TYPE_SERVICE_MSG_GROUP_ID" + userId, itemAtPosition.getMsgId());
                        } else {
                            ESystem.setSharedInt("SHARE_KEY_MSG_TYPE_HOMEWORK_MSG_GROUP_ID" + userId, itemAtPosition.getMsgId());
                        }
                    }
                }

                // Request code 101 is the one onActivityResult checks for.
                MessageJumpManager.jumpToWorkMsgActivity(MyMessageActivity.this, R.string.go_back, itemAtPosition, 101);
            }
        });
    }

    @Override
    protected void init() {
        mEApplication = (EApplication) getApplication();
        setTitleText(R.string.msg_title);
        // Needs findViews to have run first, since the list view the adapter is attached to is
        // looked up there.
        myMessageAdapter = new MyMessageAdapter(this, messageInfo);
        list_view_msg.setAdapter(myMessageAdapter);
    }

    @Override
    protected void loadData() {
        // Shows the cached list first; getLocalMsgList then starts the network load whatever the
        // cache outcome.
        getLocalMsgList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isOnResumeGetData){
            getNetMsgList();
        }
    }

    private void getLocalMsgList() {
        // Reads the list cached by an earlier successful network load under the same key; success
        // with null data and both failure paths all go on to getNetMsgList, so a server load
        // follows in each case.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_MSG_LIST_NEW", new BaseCallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    List<MessageInfo> localMsgList = (List<MessageInfo>)data;
                    messageInfo.clear();
                    messageInfo.addAll(localMsgList);
                    // The empty view is not changed here; its visibility is set only once the
                    // network result arrives.
                    myMessageAdapter.notifyDataSetChanged();
                }
                getNetMsgList();
            }

            @Override
            public void failed(Object data) {
                getNetMsgList();
            }

            @Override
            public void failed(int code, Object data) {
                getNetMsgList();
            }
        });
    }

    private void getNetMsgList(){

        UserInfoBase userInfoBase = mEApplication.getUserInfoBase();
        // With no signed-in user no request is sent, yet the flag below is still set.
        if(userInfoBase!=null){
            showMiddleProgressBar(getTitleText());
            String postJson= JsonParserUtil.toJson(getMsgPostBean(userInfoBase.getUserId()));
            MsgDao.getInstance().getMessageListNew(postJson,new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                @Override
                public void success(Object data) {
                    if (data != null) {
                        ArrayList<MessageInfo> messageInfos = (ArrayList<MessageInfo>)data;
                        messageInfo.clear();
                        messageInfo.addAll(messageInfos);
                        myMessageAdapter.notifyDataSetChanged();
                        hideMiddleProgressBar();
                        // The empty view shows only when the new list has no rows.
                        noMsgView.setVisibility(myMessageAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                        // Caching the fresh list lets the next visit show it before the server
                        // answers.
                        SerializableManager.getInstance().serialize("SHARE_KEY_MSG_LIST_NEW", messageInfos);
                    }
                }

                @Override
                public void failed(int code, Object data) {
                    // Both failure paths keep whatever list is already shown, such as the cached
                    // copy, and show the empty view only if it holds no rows; this overload also
                    // passes the result to the base callback first.
                    super.failed(code, data);
                    CWLog.i(TAG, "【Message】  获取网络消息数目失败");
                    hideMiddleProgressBar();
                    ToastUtil.INSTANCE.toastCenterError("获取未读消息失败");
                    noMsgView.setVisibility(myMessageAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_MESSAGE, (null == data) ? "" : ("失败信息：" + data.toString()), "获取未读消息列表失败");

                }

                @Override
                public void failed(Object data) {
                    CWLog.i(TAG, "【Message】  获取网络消息数目失败");
                    hideMiddleProgressBar();
                    ToastUtil.INSTANCE.toastCenterError("获取未读消息失败");
                    noMsgView.setVisibility(myMessageAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_MESSAGE, (null == data) ? "" : ("失败信息：" + data.toString()), "获取未读消息列表失败");

                }


            });
        }

        if(!isOnResumeGetData){
            isOnResumeGetData=true;
        }

    }
    /**
     * Builds the request body: brand, user, and one entry per message group carrying the last-read
     * id stored by onItemClick, or 0 when that user has not yet tapped a message in the group.
     */
    private MsgPostBean getMsgPostBean(long userId){
        MsgPostBean msgPostBean=new MsgPostBean();
        msgPostBean.setBrandId(EApplication.BRAND_ID);
        msgPostBean.setUserId(userId);
        MsgtypeBean homeworkMsgType=new MsgtypeBean();
        homeworkMsgType.setMsgId(ESystem.getSharedInt("SHARE_KEY_MSG_TYPE_HOMEWORK_MSG_GROUP_ID"+userId,0));
        homeworkMsgType.setMsgGroup(MsgTypeConfig.MSG_WORK_NOTIFICATION);
        MsgtypeBean serviceMsgType=new MsgtypeBean();
        serviceMsgType.setMsgId(ESystem.getSharedInt("SHARE_KEY_MSG_TYPE_SERVICE_MSG_GROUP_ID"+userId,0));
        serviceMsgType.setMsgGroup(MsgTypeConfig.MSG_SERVICE);
        List<MsgtypeBean> msgtypeList=new ArrayList<>();
        msgtypeList.add(homeworkMsgType);
        msgtypeList.add(serviceMsgType);
        msgPostBean.setMsgtypeList(msgtypeList);
        return msgPostBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CWLog.i("onActivityResult", requestCode + "");
        // Only RESULT_OK from the row tap's request 101 counts; other screens are then told that
        // homework status changed, and this list closes.
        if (Activity.RESULT_OK == resultCode && requestCode == 101) {
            sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
            finish();
        }
    }


}
