/*
 * Shows the time news web page for one resource version. preCreate picks the version id from the
 * intent's download info or from the module resource at the given position. loadData joins that
 * version id, the brand id and the verified client id onto the URL_H5_TIME_NEWS prefix and loads
 * the result. While registered on the event bus, from init to onDestroy, SetTitle events from the
 * page replace the activity title.
 */
package com.obsavik.epaper.modules.cordva.html;

import android.content.Intent;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.json.JSONObject;

public class TimeNewsActivity extends BaseHtmlActicity {

    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    private int position;
    private DownLoadInfo downLoadInfo;
    private String versionId;
    private String clientId;
    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        if (intent != null) {
            mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            downLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            // Download info of type 1 supplies the version id directly; any other type reads it
            // from the module resource at position.
            if (downLoadInfo.getType() == 1) {
                versionId = downLoadInfo.getVersionId();
                downLoadInfo.getResourceName();
            } else {
                versionId = mModule.getResourceList().get(position).getVersionId();
                mModule.getResourceList().get(position).getResourceName();
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        com.caldario.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further SetTitle events before the base class
        // tears down.
        com.caldario.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void loadData() {
        super.loadData();

        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        // Without verify info clientId stays null, and Java string concatenation then writes it
        // into the URL as the text "null".
        if(verifyInfo != null){
            clientId = verifyInfo.getClientId();
        }

        Log.d("xixi","时文 versionId"+versionId);
        String mCpURL = EpaperConstant.URL_H5_TIME_NEWS+"versionId="+versionId+"&brandId="+EApplication.BRAND_ID+"&clientId="+clientId;
        setStartURL(mCpURL);
        CWLog.i("时文url:" ,mCpURL);
        loadUrl(startURL.toString());
    }

    public void onEventMainThread(SubmitEvent event) {
        Log.d("===BaseHtmlActicity","onEventMainThread+"+event.getId()+"--Json:"+event.getJson());
        // Only SetTitle is handled; a payload without a title key leaves the current title
        // unchanged.
        if (event.getId().equals("SetTitle")) {
            try {
                String json = event.getJson();
                JSONObject jsonobj = new JSONObject(json);
                if (jsonobj.has("title")) {
                    String title = jsonobj.getString("title");

                    setTitleText(title);

                }

            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
