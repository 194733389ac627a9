/*
 * Displays the message list for one sender group and routes each tapped message to a page that
 * depends on its type. Loading first reads the cached work list and the cached message list, shows
 * the cached messages, then asks the network for page one. A pull-down reloads page one and
 * replaces the list, and a pull-up appends the next page. curPage and isRefresh are shared between
 * refreshNetData, refreshListData and loadOver, so each response knows whether to replace or
 * append. Evaluate and correct messages look up work contents in the cached works or on the
 * network, then open an H5 record page whose URL jumpToNewStudyRecordH5 builds.
 */
package com.obsavik.epaper.modules.msg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.bookstore.bean.BannerBean;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.msg.adapter.WorkMessageAdapter;
import com.obsavik.epaper.modules.msg.bean.IsDelWorkBean;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.bean.MsgTypeConfig;
import com.obsavik.epaper.modules.msg.dao.MsgDao;
import com.obsavik.epaper.modules.msg.dao.MsgRequest;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/***
 * 老师作业消息
 */
public class WorkMessageActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView mRefreshView;
    private ListView mListView;
    private WorkMessageAdapter workMessageAdapter;
    /**
     * Sent as the page size of every message request.
     */
    private static final int LOAD_PAGE_SIZE = 10;
    /**
     * Copied from the launching message and sent with the isDelWork check.
     */
    int senderId;
    private EApplication mEApplication;
    private UserInfoBase userInfoBase;
    private String senderName;
    /**
     * Used only to post the delayed end of the refresh animation in loadOver.
     */
    private Handler handler = new Handler();
    /**
     * Holds the launching message at first, then is replaced by the tapped item in onItemClick.
     */
    private MessageInfo messageInfo;
    private String mWorkId;
    /**
     * Stays null until the cached work list is read, and clicks fall back to the network while it
     * is null or empty.
     */
    private List<MyWork> mLocalWorkList;
    /**
     * Also suffixes the message-list cache key, so each group keeps its own cached list.
     */
    private int msgGroupType; // 消息分组类型，30 表示站内信
    private final int default_page = 1;
    /**
     * Next page to request, reset by a header refresh and incremented after each success; after
     * page 1 loads it becomes 2, so a pull-up asks for page 2.
     */
    private int curPage = default_page;
    /**
     * Mode of the latest request, read later by refreshListData and loadOver.
     */
    private boolean isRefresh = true;

    public WorkMessageActivity() {
    }

    @Override
    protected void preCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put a MessageInfo under this key, since its fields are read right
            // away.
            messageInfo = (MessageInfo) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            senderId = messageInfo.getSenderId();
            senderName = messageInfo.getSenderName();
            msgGroupType = messageInfo.getMsgGroup();
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_work_message;
    }

    @Override
    protected void findViews() {
        // Both views are used by initEvent, so they must be bound before it runs.
        mListView = (ListView) findViewById(R.id.work_msg_list);
        mRefreshView = (PullToRefreshView) findViewById(R.id.work_msg_refresh_view);
    }

    @Override
    protected void initEvent() {

        // Starts with no data; cached and network lists are added later.
        workMessageAdapter = new WorkMessageAdapter(this, null, msgGroupType);
        mListView.setAdapter(workMessageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                messageInfo = (MessageInfo) parent.getItemAtPosition(position);
                MessageInfo.Content content = messageInfo.getContent();
                // mWorkId comes from getWordId and is only used by the isDelWork request below.
                mWorkId = content.getWordId();
                String workName = content.getWorkName();

                //有可能跳转到广告页面
                String href = content.getHref();
                String doWorkId = content.getDoWorkId();
                int msgType = messageInfo.getMsgType();
                if ((msgType == MsgTypeConfig.MSG_SERVICE) || (msgType == MsgTypeConfig.MSG_SERVICE_NEW)) {
                    if (TextUtils.isEmpty(href)) {
                        return;
                    }
                	// For an href of the scheme prefix followed by "123", serviceID is "123" and
                	// 123 is passed as the service id.
                	if (href.startsWith("obsavik://")){
                		try{
                			String serviceID = href.substring("obsavik://".length());
                			MeJumpManager.jumpBuyService(WorkMessageActivity.this, R.string.go_back, Integer.parseInt(serviceID), -1, 22, null);
                		}catch (Exception e){
                			return;
                		}
                	}else{
	                    // Any other link opens as a banner page with the href as its address.
	                    BannerBean bannerBean = new BannerBean();
	                    bannerBean.setLinkAddress(href);
	                    EpaperJumpManager.jumpToBannerAdActivity(R.string.go_back, WorkMessageActivity.this, bannerBean, 10);
                	}

                } else if ((msgType == MsgTypeConfig.MSG_WORK_EVALUATE) || (msgType == MsgTypeConfig.MSG_WORK_CORRECT)) {

                    // With no cached work list, the work contents are fetched by doWorkId.
                    // Otherwise every content of every cached work is scanned. If no doWorkId
                    // matches, the work contents are fetched from the network by doWorkId.
                    if ((mLocalWorkList == null) || (mLocalWorkList.size() == 0)) {
                        getDoWorkInfoFromNet(doWorkId);
                    } else {

                        for (int i = 0; i < mLocalWorkList.size(); i++) {
                            int size = mLocalWorkList.get(i).getWorkContents().size();
                            for (int j = 0; j < size; j++) {
                                String itemDoWorkId = mLocalWorkList.get(i).getWorkContents().get(j).getDoWorkId();
                                if (itemDoWorkId.equals(doWorkId)) {
                                    WorkContents workContents = mLocalWorkList.get(i).getWorkContents().get(j);
                                    // The first match wins, and return leaves both loops without a
                                    // network fetch.
                                    jumpToNewStudyRecordH5(workContents);
                                    return;
                                }
                            }
                        }
                        // Reached only when no cached content had a matching doWorkId.
                        getDoWorkInfoFromNet(doWorkId);
                    }
                } else if (msgType == MsgTypeConfig.MSG_WORK_CANCEL) { //作业已取消
                    Toast.makeText(WorkMessageActivity.this, "本次作业已取消", Toast.LENGTH_SHORT).show();
                    // The caller gets RESULT_OK here just as in the other branches.
                    setResult(Activity.RESULT_OK);
                    WorkMessageActivity.this.finish();
                } else {
                    // Every other type needs both a work id and a work name to ask whether the
                    // work was withdrawn.
                    if ((mWorkId != null) && (workName != null)) {
                        // Every callback sets RESULT_OK and finishes, so the answer only decides
                        // whether the withdrawn toast appears first.
                        MsgRequest.isDelWork(mWorkId, EApplication.BRAND_ID, userInfoBase.getUserId(), senderId, new BaseCallBack() {
                            @Override
                            public void failed(int errCode, Object object) {
                                setResult(Activity.RESULT_OK);
                                WorkMessageActivity.this.finish();
                            }

                            @Override
                            public void failed(Object object) {
                                setResult(Activity.RESULT_OK);
                                WorkMessageActivity.this.finish();
                            }

                            @Override
                            public void success(Object object) {
                                IsDelWorkBean isDelWorkBean = (IsDelWorkBean) object;
                                // A null bean or isDel false finishes without a toast.
                                if ((isDelWorkBean != null) && (isDelWorkBean.isDel)) {
                                    ToastUtil.INSTANCE.toastInCenter(WorkMessageActivity.this, "老师已撤回本次作业！");
                                }
                                setResult(Activity.RESULT_OK);
                                WorkMessageActivity.this.finish();

                            }

                            @Override
                            public void success(Object... objects) {
                                setResult(Activity.RESULT_OK);
                                WorkMessageActivity.this.finish();
                            }
                        });
                    } else {
                        // A missing id or name finishes at once, without a request.
                        setResult(Activity.RESULT_OK);
                        WorkMessageActivity.this.finish();
                    }
                }


            }
        });
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads page one and replaces the list.
        refreshNetData(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up requests curPage and appends to the list.
        refreshNetData(false);
    }

    @Override
    protected void init() {
        // An empty sender name gives the default title, group MSG_SERVICE gives a fixed title, and
        // otherwise the sender name is shown.
        if ((senderName == null) || (senderName.isEmpty())) {
            setTitleText(R.string.work_msg_title);
        } else {
            if (msgGroupType == MsgTypeConfig.MSG_SERVICE) {  // 标题显示为“站内信”
                setTitleText("站内信");
            } else {
                setTitleText(senderName);
            }

        }
        mEApplication = (EApplication) getApplication();
        // The click handler and the message request read the user id from this object.
        userInfoBase = mEApplication.getUserInfoBase();
        isCancelToastOnPause = false;
    }

    @Override
    protected void loadData() {
        // Both reads report through callbacks, and a click made while the work list is still null
        // uses the network instead.
        getLocalMyWorkDetails();  //  加载本地作业
        getLocalMsgListByID();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取本地消息列表，然后刷新网络数据
     */
    private void getLocalMsgListByID() {
        // The key ends with the group type, so group 30 reads "SHARE_KEY_MSG_LIST_SENDERID30"; the
        // network refresh runs whether this read succeeds or fails.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_MSG_LIST_SENDERID" + msgGroupType, new BaseCallBack() {
            @Override
            public void success(Object object) {
                if (object != null) {
                    List<MessageInfo> data = (List<MessageInfo>) object;
                    // Clearing first keeps a second cached read from duplicating rows.
                    workMessageAdapter.clear();
                    workMessageAdapter.addAll(data);
                }
                refreshNetData(true);
            }

            @Override
            public void failed(int errCode, Object object) {
                refreshNetData(true);
            }

            @Override
            public void failed(Object object) {
                refreshNetData(true);
            }
        });
    }

    //请求网络
    private void getNetMsgListByID() {
            // Requests page curPage with LOAD_PAGE_SIZE items for this user and group type.
            MsgDao.getInstance().getMsgsBySenderId(EApplication.BRAND_ID, userInfoBase.getUserId(), msgGroupType, curPage, LOAD_PAGE_SIZE, new BaseExtCallBack(WorkMessageActivity.this,""+ EApplication.getInstance().getUserInfoBase().getUserId()) {
                @Override
                public void success(Object object) {
                    // The result is a BasePaging whose page list holds MessageInfo items.
                    ArrayList<MessageInfo> messageInfoList = (ArrayList<MessageInfo>) ((BasePaging) object).getPageList();
                    refreshListData(messageInfoList);
                    loadOver();
                }

                @Override
                public void failed(int errCode, Object object) {
                    super.failed(errCode, object);
                    // This failure variant shows an error toast, while the single-argument variant
                    // only stops the indicator and logs.
                    WorkMessageActivity.this.showToastError(errCode, object);
                    loadOver();
                    // The log text is empty when no failure object is given.
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_MESSAGE,object == null?"":"失败信息："+object.toString(), "获取未读消息列表详情失败");
                }

                @Override
                public void failed(Object object) {
                    loadOver();
                    FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_MESSAGE,object == null?"":"失败信息："+object.toString(), "获取未读消息列表详情失败");
                }
            });
    }

    private void loadOver() {
        // Waits 500 ms, then ends the header or footer animation, choosing by isRefresh as it
        // stands when the delay ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    mRefreshView.onHeaderRefreshComplete();
                } else {
                    mRefreshView.onFooterRefreshComplete();
                }
            }
        }, 500);
    }

    /**
     * 刷新网络数据
     */
    private void refreshNetData(boolean isRefresh){
        // Stored before the request so the callbacks know whether to replace or append.
        this.isRefresh = isRefresh;
        if (isRefresh) {
            // Only a header refresh resets the page, and a footer load keeps curPage.
            curPage = default_page;
        }
        getNetMsgListByID();
    }

    /**
     * 刷新列表
     * @param list
     */
    private void refreshListData(List<MessageInfo> list){
        if (isRefresh) {
            workMessageAdapter.clear();
        }
        // Advances on every successful response, whatever the list size.
        curPage += 1;
        workMessageAdapter.addAll(list);

        if (isRefresh) {
            // Only a refresh overwrites the cache, so if page 1 brings 10 items and a pull-up adds
            // page 2, the cache still holds just those 10.
            SerializableManager.getInstance().serialize("SHARE_KEY_MSG_LIST_SENDERID" + msgGroupType, (Serializable) list);
        }
    }

    //获取本地作业详情
    private void getLocalMyWorkDetails() {

        // 从本地获取对应的作业
        SerializableManager.getInstance().deSerialize("SHARE_KEY_NOTIFICATION_LIST", new BaseCallBack() {

            @Override
            public void success(Object object) {
                // Only a non-null result replaces mLocalWorkList, and failures leave it unchanged.
                if ((object != null)) {
                    List<MyWork> workList = (List<MyWork>) object;
                    mLocalWorkList = workList;
                }
            }

            @Override
            public void failed(int errCode, Object object) {

            }

            @Override
            public void failed(Object object) {

            }
        });
    }

    private void setMsgStateAllRead() {
        int brandId = EApplication.BRAND_ID;
    }

    /**
     * 跳转到作业的 H5 学习记录页
     */
    private void jumpToNewStudyRecordH5(WorkContents workContents) {

        // The default URL, also used for the listen-speak-exam module and for any module no branch
        // matches.
        String url = EpaperConstant.URL_LSW_DETAILS;

        if (workContents.moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM) {
            url = EpaperConstant.URL_LSW_DETAILS;
        } else if (workContents.moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT) {
            // pageType is "3" unless the resource type equals the one id below, which gives "1".
            String pageType = "3";
            if (workContents.getResourceType().equals("a7527f97-14e6-44ef-bf73-3039033f128e")){
                pageType = "1";
            }
            // With pageType 3 and parentVersionId 5 this is the base plus
            // "pageType=3&parentVersionId=5".
            url = EpaperConstant.URL_READING_REPEAD + "pageType=" + pageType + "&parentVersionId=" + workContents.parentVersionId;
        } else if (workContents.moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
            url = EpaperConstant.URL_ONLINE_PAPER_DETAIL_H5+"pageType=1";
        }

        // Each parameter starts with "&", so it joins onto the query the chosen base URL already
        // carries.
        StringBuffer sb = new StringBuffer(url);
        sb.append("&clientId=");
        sb.append(EConstants.CLIENT_ID);
        long userId = EApplication.getInstance().getUserInfoBase().getUserId();
        sb.append("&userId=");
        sb.append(userId);
        sb.append("&brandId=");
        sb.append(EApplication.BRAND_ID);
        sb.append("&versionId=");
        sb.append(workContents.getVersionId());
        sb.append("&doWorkId=");
        sb.append(workContents.getDoWorkId());

        // True only when no module branch changed the URL.
        if(url.equals(EpaperConstant.URL_LSW_DETAILS)){
            sb.append("&revisedMode=1");
        }

        // Stays empty if encoding throws, which sends an empty title.
        String enconde = "";
        try {
            // URLEncoder writes spaces as "+", and a literal plus as "%2B".
            enconde = URLEncoder.encode(workContents.getResourceName(),"UTF-8");
        }catch (Exception e){
        }
        //拼接标题
        String workName = enconde.replace("+","%20");
        // append returns the same buffer, so sbTitle and sb are one object.
        StringBuffer sbTitle = sb.append("&title=").append(workName).append("&doWorkType=0");

        // The raw, unencoded resource name is passed separately as a display title.
        MeJumpManager.jumpToStudyRecordH5Activity(10, WorkMessageActivity.this, R.string.go_back, -1, sbTitle.toString(), workContents.getResourceName(), 0);
    }

    /**
     * 根据 doWorkId 从网络获取作业内容
     *
     * @param doWorkId doWorkId
     */
    public void getDoWorkInfoFromNet(String doWorkId) {

        // Used when the cached works hold no match; a null result opens nothing.
        MsgDao.getInstance().getDoWorkInfoFromNet(doWorkId, new BaseExtCallBack(WorkMessageActivity.this,""+ EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object object) {
                if (object == null) return;

                WorkContents workContents = (WorkContents) object;
                jumpToNewStudyRecordH5(workContents);
            }

            @Override
            public void failed(int errCode, Object object) {
                super.failed(errCode, object);
                // The single-argument failure below does nothing, so only this variant shows an
                // error.
                WorkMessageActivity.this.showToastError(errCode, object);
            }

            @Override
            public void failed(Object object) {

            }
        });

    }

}
