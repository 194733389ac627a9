/*
 * Shows the new video explanation page, a local HTML file loaded into the Cordova web view.
 * loadData reads the intent extras, or the application's current class, to fill the title,
 * subject, class, product, chapter and JSON resource path, and then loads the page. The page talks
 * back through SubmitEvent objects handled in onEventMainThread while the activity is between
 * onStart and onStop. SetTitle restyles the top bar, GetJsonData reads the resource file and
 * answers through sendCallBack, and GetVideoRequestParams answers with request parameters as JSON.
 * A scroll listener and the isInd flag decide together whether the top bar is transparent or
 * opaque.
 */
package com.obsavik.epaper.modules.cordva.html;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.eventbus.EventBus;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.cordva.bean.GetViedoRequestParms;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.ViewOnClickListener;

import java.io.File;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.json.JSONObject;

public class NewVideoExplationActivity extends BaseHtmlActicity{
    private String result;
    private int position;
    private Context mContext;
    private ImageView backIma;
    private EApplication eApplication;
    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    private RelativeLayout topLin;
    private TextView  titleText;
    private DownLoadInfo mDownLoadInfo;
    private EpaperInfo mEpaperInfo;
    private String classId;
    private String productId;
    private String cId;
    private String mJsonResPath;
    private String currenttitle;
    private String mTeacherComment;
    private int mServiceId;
    /**
     * Set in loadData from the preview extra; when true, mServiceId is forced to 1 instead of
     * being read from the intent.
     */
    boolean isPreView;
    /**
     * Stays 1 only when there is no EpaperInfo extra and the download info is absent or not of
     * type 1.
     */
    private int subjectId = 1;
    private long level = -1;
    /**
     * While true, the scroll listener switches the top bar between its transparent and opaque
     * states; a SetTitle event resets it to true and clears it only for one specific title.
     */
    private boolean isInd = true;

    @Override
    protected void init() {
        super.init();
        setGoBackListener(this);
        eApplication= (EApplication)getApplication();
        mContext=this;
        // Runs in init, before loadData loads newVideo.html from the video path.
        FileUtil.CheckNewViedoHtmlExists();
        // Replaces the base class's web view client; each override calls through to
        // SystemWebViewClient's handling.
        SystemWebViewClient webclientmp3 = new SystemWebViewClient( systemWebViewEngine){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(view!=null){
                    ViewGroup no_net_work = NewVideoExplationActivity.this.no_net_work;
                }
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        };

        webView.setWebViewClient(webclientmp3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so SubmitEvents reach this activity only while it
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setView() {
        return R.layout.new_video_html;
    }

    @Override
    protected void findViews() {
        backIma=(ImageView)findViewById(R.id.back_img);
        // The base title bar is hidden, and the layout's own top_rel bar with back_img and
        // title_center_cur serves as the header.
        findViewById(R.id.activity_base_titlebar).setVisibility(View.GONE);
        topLin=(RelativeLayout)findViewById(R.id.top_rel);
        titleText=(TextView)findViewById(R.id.title_center_cur);
        // webView is first used below this call, after the base class's findViews has run.
        super.findViews();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The threshold is half the screen height. On a 1920 px tall display it is 960, so a
        // vertical offset t of 960 or more shows the green bar, the back_book icon and the title,
        // and anything less shows a transparent bar, the v_back icon and a hidden title.
        final int scr_hei=dm.heightPixels/2;
        webView.setScrollViewListener(new SystemWebView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // When isInd is false, the bar keeps the opaque style that SetTitle set and
                // scrolling no longer changes it.
                if(isInd) {
                    if (t >= scr_hei) {
                        backIma.setImageResource(R.mipmap.back_book);
                        topLin.setBackgroundColor(getResources().getColor(R.color.color_light_green));
                        titleText.setVisibility(View.VISIBLE);
                    } else {
                        backIma.setImageResource(R.mipmap.v_back);
                        topLin.setBackgroundColor(getResources().getColor(R.color.transparent));
                        titleText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        backIma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goBack reaches the listener registered in init, which is this activity.
                goBack();
            }
        });
    }

    @Override
    protected void loadData() {
        try{
        super.loadData();
        Intent intent = getIntent();
            // For download info of type 1, the title is the resource name, and the subject comes
            // from EpaperInfo when present, else from the download info.
            mDownLoadInfo = (DownLoadInfo)intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            mEpaperInfo = (EpaperInfo) getIntent().getSerializableExtra("INTENT_FLAG_EPAPER_INFO");
            if (mDownLoadInfo!=null&&mDownLoadInfo.getType() == 1) {
                currenttitle=mDownLoadInfo.getResourceName();
               if(mEpaperInfo!=null) {
                   subjectId=mEpaperInfo.getSubjectId();
               }else{
                   subjectId=mDownLoadInfo.getSubjectId();
               }
            }else{
                currenttitle=intent.getStringExtra("INTENT_FLAG_SERVICE_TITLE");
                if(mEpaperInfo!=null) {
                    subjectId=mEpaperInfo.getSubjectId();
                }
            }
            // The assignment inside the condition stores the preview flag and also picks the
            // branch; outside preview the service id falls back to 0 when the extra is missing.
            if (isPreView = intent.getBooleanExtra("INTENT_FLAG_PRE_VIEW", false)) {
            mServiceId = 1;
        } else {
            mServiceId = intent.getIntExtra("INTENT_FLAG_SERVICE_ID", 0);
        }
        mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        position = getIntent().getIntExtra("INTENT_FLAG_POSITION", 0);
        classId =  intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        // Without a class id extra, the id of the application's current class is used, if there is
        // one.
        if(classId == null && eApplication.getClazz()!=null){
            classId = String.valueOf(eApplication.getClazz().getClassId());
        }
        if(mDownLoadInfo!=null){
            productId = mDownLoadInfo.getBookId();
        }
             // For type 1, the JSON path is built from the book, chapter, module and version ids.
             // Otherwise it comes from the module resource at position, but only when position is
             // within the list: with 3 resources, position 3 leaves mJsonResPath null, and
             // GetJsonData requests then get no answer.
             if(mDownLoadInfo!=null&&mDownLoadInfo.getType()==1){
            mJsonResPath = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(),mDownLoadInfo.getChapterId(),
                    mDownLoadInfo.getModuleId(),mDownLoadInfo.getVersionId());
            cId = mDownLoadInfo.getChapterId();
        }else {
            if (mModule != null && position < mModule.getResourceList().size()) {
                mJsonResPath = ESystem.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
                cId = mModule.getModuleInfo().getcId();
            }
        }
        setTitleText(currenttitle);
        mTeacherComment = getIntent().getStringExtra("INTENT_FLAG_TEACHER_COMMENT");
        setStartURL("file://"+ESystem.getVideoEXPath()+File.separator+"newVideo.html");
        loadUrl(startURL.toString());
        initTeacherComment();
        }catch (Exception e){
            e.getStackTrace();
        }
    }
    private void initTeacherComment(){
        // The right button is shown and enabled only for a non-empty teacher comment; clicking it
        // opens the comment in a dialog.
        if(mTeacherComment!= null && mTeacherComment.length()>0){
            setRightBtnBG(R.mipmap.icon_teacher_comment);
            setRightBtnEnable(true);
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View view) {
                    DialogUtil.showCommentDialog(NewVideoExplationActivity.this,mTeacherComment);
                }
            });
        }
    }

    /**
     * Dispatches on the event id. Each branch parses the event JSON inside its own try block, so a
     * malformed payload only ends that branch.
     */
    public  void onEventMainThread(SubmitEvent event){
        String id = event.getId();
        if ("SetTitle".equals(id)) {
            // Resetting the flag on every SetTitle gives scroll-driven styling back to the page
            // unless the new title matches the fixed string below.
            isInd = true;
            try {
                String json = event.getJson();
                JSONObject jsonobj = new JSONObject(json);
                if (jsonobj.has("title")) {
                    currenttitle = jsonobj.getString("title");
                }
                if (jsonobj.has("level")) {
                    level = jsonobj.getLong("level");
                }
                if(titleText!=null){
                    titleText.setText(currenttitle);
                    // The title starts hidden; the scroll listener shows it once the page scrolls
                    // past half the screen height.
                    titleText.setVisibility(View.INVISIBLE);
                    // For this title, scroll styling is switched off and the bar stays green with
                    // the title visible.
                    if(currenttitle.equals("课程介绍")){
                        isInd = false;
                        topLin.setBackgroundColor(getResources().getColor(R.color.color_light_green));
                        titleText.setVisibility(View.VISIBLE);
                    }else{
                        topLin.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }else if("GetJsonData".equals(id)){
            try {
                String callbackId = event.getCallbackId();
                String json = event.getJson();
                JSONObject jsonobj = new JSONObject(json);
                int source = -1;
                if (jsonobj.has("source")) {
                    source = jsonobj.getInt("source");
                    // Only source 2 with a callback id gets a reply, and that reply is sent
                    // asynchronously by getResultRes.
                    if (source == 2 && callbackId != null) {
                        if (mJsonResPath != null) {
                            getResultRes(mJsonResPath, callbackId);
                        }
                    }

                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }else if ("GetVideoList".equals(id)) {
            try {
                String callbackId = event.getCallbackId();
                String json = event.getJson();
                JSONObject jsonobj = new JSONObject(json);
                int source = -1;
                if (jsonobj.has("source")) {
                    source = jsonobj.getInt("source");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }else if("GetVideoRequestParams".equals(id)){
            try {
                String callbackId = event.getCallbackId();
                String json = event.getJson();
                JSONObject jsonobj = new JSONObject(json);
                int source = -1;
                if (jsonobj.has("source")) {
                    source = jsonobj.getInt("source");
                    // productId is set only when download info was passed, so without it this
                    // request gets no reply.
                    if (source == 2 && callbackId != null&&productId!=null) {
                        // Bundles the brand, product, chapter, class, subject and current user id;
                        // the page receives it as Gson JSON under its callback id.
                        GetViedoRequestParms gvp=new GetViedoRequestParms(EApplication.BRAND_ID,productId,cId,classId,subjectId,""+getUserInfoBase().getUserId());
                        sendCallBack(callbackId,new Gson().toJson(gvp));
                    }

                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
    /**
     * Reads the file at filepath through EpaperDao and, on success, sends its string form to the
     * page under callBackId. Nothing is sent once the activity is finishing.
     */
    private void getResultRes(String filepath,final String callBackId){
        EpaperDao.getInstance().getResource(filepath, new BaseExtCallBack(mContext,""+EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object data) {
                if (isFinishing()) {
                    return;
                }
                result = data.toString();
                sendCallBack(callBackId,result);
            }

            @Override
            public void failed(int statusCode, Object data) {
                super.failed(statusCode, data);
            }

            @Override
            public void failed(Object data) {
                // This failure path expects data to be an Integer error code, which it shows as an
                // error toast.
                showToastError(((Integer) data).intValue());
            }
        });
    }


    @Override
    public void finish() {
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            super.finish();
        }
    }
}
