/*
 * Shows a stored work result page from a local lsResult.html and answers its plugin requests with
 * data from the Intent and the downloaded book package. loadData takes the module, download info,
 * work status and ids from the launching Intent and then loads the page, while SubmitEvents arrive
 * on the main thread as long as the activity is started. "GetUserInfo" and "GetWorkStatus" are
 * answered at once from fields. "GetJsonData" instead runs an asynchronous chain: lookDetail reads
 * the chapter's main JSON, getCatalogueFile reads its module list, getModuleByModuleId picks the
 * matching resource, and getResult reads that resource and returns it to the page's callback id.
 */
package com.obsavik.epaper.modules.cordva.html;

import android.content.Intent;
import android.view.View;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.ActivityPlugin;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.ViewOnClickListener;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class NewLsWorkRcordActivity extends BaseHtmlActicity {
    /**
     * A non-empty value enables the title bar's comment button; null or empty leaves the button
     * off.
     */
    private String mTeacherComment;
    private String checkedResource;
    private String doWorkId;
    private int position = 0;
    private int workState;
    /**
     * Module chosen by the caller; getModuleByModuleId matches the catalogue against its module id
     * and its resource list.
     */
    private Module mModule;
    /**
     * Supplies the book and chapter ids for lookDetail, which uses it without a null check, so the
     * Intent must carry it before a GetJsonData request arrives.
     */
    private DownLoadInfo downLoadInfo;

    /**
     * 加载数据（内容或跳转页面）
     */
    @Override
    protected void loadData() {
        Intent data = getIntent();
        if (data != null) {
            // Every value comes from the launching Intent: missing ints default to 0, and missing
            // objects and strings to null.
            mModule = (Module) data.getSerializableExtra("INTENT_FLAG_OBJ");
            downLoadInfo = (DownLoadInfo) data.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            Answer ansScore = (Answer) getIntent().getSerializableExtra(
                    "INTENT_FLAG_ANSWER");
            workState = data.getIntExtra("INTENT_FLAG_WORK_STATUS", 0);
            doWorkId = data.getStringExtra("INTENT_FLAG_ID");
            position = data.getIntExtra("INTENT_FLAG_POSITION", 0);
            checkedResource = data.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
            mTeacherComment = getIntent().getStringExtra("INTENT_FLAG_TEACHER_COMMENT");
            setTitleText(data.getStringExtra("INTENT_STRING_TITLE"));
        }

        // The page is always the local lsResult.html in the work extension directory, whatever the
        // extras contain.
        setStartURL("file://" + ESystem.getLsWorkEXPath() + File.separator + "lsResult.html");

        loadUrl(startURL.toString());
        if (null != mTeacherComment && mTeacherComment.length() > 0) {
            setRightBtnBG(R.mipmap.icon_teacher_comment);
            setRightBtnEnable(true);
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    DialogUtil.showCommentDialog(NewLsWorkRcordActivity.this, mTeacherComment);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SubmitEvent submitEvent) {
        CWLog.d("SUBMIT", "我在EVENT。BUFS中" + submitEvent.getJson());
        String pluginKey = submitEvent.getId();
        String callbackId = submitEvent.getCallbackId();
        // Each branch replies only when the request JSON has "source" equal to
        // ActivityPlugin.SOURCE_TYPE_LSW. A missing or different source sends no callback, and
        // neither does unparseable JSON, because the exception is swallowed.
        if ("GetJsonData".equals(pluginKey)) {
            String message = submitEvent.getJson();
            try {
                JSONObject jo = new JSONObject(message);
                if (jo.has("source")) {
                    int source = jo.getInt("source");
                    if (source == ActivityPlugin.SOURCE_TYPE_LSW) {
                        lookDetail(callbackId);
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if ("GetUserInfo".equals(pluginKey)) {
            try {
                String message = submitEvent.getJson();
                JSONObject jo = new JSONObject(message);
                if (jo.has("source")) {
                    int source = jo.getInt("source");
                    if (source == ActivityPlugin.SOURCE_TYPE_LSW) {

                        // The reply combines the request verification fields, the brand id, the
                        // work id and checked resource ids from the Intent, and the user id when a
                        // user is available.
                        BaseRequest.VerifyInfo verifyInfo = BaseRequest.getVerifyInfo();
                        JSONObject userInfo = new JSONObject();
                        userInfo.put("clientId", verifyInfo.getClientId());
                        userInfo.put("accessToken", verifyInfo.getAccessToken());
                        userInfo.put("openid", verifyInfo.getOpenId());
                        userInfo.put("oauth_version", verifyInfo.getOauthVersion());
                        userInfo.put("scope", verifyInfo.getScope());
                        userInfo.put("clientip", verifyInfo.getClientIp());
                        userInfo.put("termtype", verifyInfo.getTermType());
                        userInfo.put("brandId", EApplication.BRAND_ID);
                        userInfo.put("doWorkId", doWorkId);
                        userInfo.put("checkResouresIds", checkedResource);
                        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
                        if (userInfoBase != null) {
                            userInfo.put("userId", userInfoBase.getUserId());
                        }
                        sendCallBack(callbackId, userInfo.toString());
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if ("GetWorkStatus".equals(pluginKey)) {
            try {
                String message = submitEvent.getJson();
                JSONObject jo = new JSONObject(message);
                if (jo.has("source")) {
                    int source = jo.getInt("source");
                    if (source == ActivityPlugin.SOURCE_TYPE_LSW) {
                        JSONObject userInfo = new JSONObject();
                        // Replies with, for example, {"workStatus":0} when the Intent carried no
                        // status.
                        userInfo.put("workStatus", workState);
                        sendCallBack(callbackId, userInfo.toString());
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    private void lookDetail(final String callbackId) {
        // Needs downLoadInfo and a current user. The callback's failed(Object) treats the failure
        // value as an int error code for the toast.
        String lsbookPath = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
        EpaperDao.getInstance().getSerializableObjects(lsbookPath,
                Main.class,
                new BaseExtCallBack(NewLsWorkRcordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void failed(Object result) {
                        super.failed(result);
                        showToastError((int) result);
                    }

                    @Override
                    public void failed(int requestCode, Object source) {
                        super.failed(requestCode, source);

                    }

                    @Override
                    public void success(Object result) {
                        // Results that arrive after the activity has begun finishing are dropped,
                        // so no callback reaches the page.
                        if (NewLsWorkRcordActivity.this.isFinishing())
                            return;
                        Main data = (Main) result;
                        getCatalogueFile(data.getCatalogueFile(), callbackId);
                    }

                });
    }

    private void getCatalogueFile(String catalogueFile, final String callbackId) {
        // The catalogue file name is resolved relative to the packages root.
        String lsmuluPath = ESystem.getPackagesPath() + File.separator + catalogueFile;
        EpaperDao.getInstance().getSerializableObjects(lsmuluPath,
                new TypeToken<List<Module>>() {
                }.getType(),
                new BaseExtCallBack(NewLsWorkRcordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void failed(Object result) {
                        showToastError((int) result);
                    }

                    @Override
                    public void failed(int requestCode, Object source) {
                        super.failed(requestCode, source);

                    }

                    @Override
                    public void success(Object result) {
                        if (NewLsWorkRcordActivity.this.isFinishing())
                            return;
                        List<Module> listData = (List<Module>) result;
                        // When no module matches, the chain stops here and the page receives no
                        // callback.
                        ModuleContent mod = getModuleByModuleId(listData, callbackId);
                        if (null != mod) {
                            String lsnlResourceFile = mod.getResourceFile();
                            // Takes the text between the last "/" and the last "_" of the resource
                            // path and replaces every occurrence of it with a fixed identifier.
                            // For "x/1234_a.json", "1234" is replaced while "x/" and "_a.json"
                            // stay, and getPackagesJsonPath then maps the result to a full path. A
                            // path with no "_" after its last "/" makes substring throw.
                            String npUuid = lsnlResourceFile.substring(lsnlResourceFile.lastIndexOf("/") + 1, lsnlResourceFile.lastIndexOf("_"));
                            lsnlResourceFile = lsnlResourceFile.replace(npUuid, "e9430760-9f2e-4256-af76-3bd8980a9de4");
                            lsnlResourceFile = ESystem.getPackagesJsonPath(lsnlResourceFile);
                            getResult(lsnlResourceFile, callbackId);
                        }
                    }
                });
    }

    private ModuleContent getModuleByModuleId(List<Module> listData, String callbackId) {
        for (Module mData : listData) {
            // Scans catalogue modules that share mModule's module id and returns the first of
            // their resources that also appears in mModule's resource list, as matched by indexOf
            // through equals. Returns null when none matches.
            if (mData.getModuleInfo().getModuleId() == mModule.getModuleInfo().getModuleId()) {
                List<ModuleContent> arrayList = mData.getResourceList();
                List<ModuleContent> realList = mModule.getResourceList();
                for (ModuleContent mod : arrayList) {

                    if (realList.indexOf(mod) >= 0) {
                        return mod;
                    }
                }
            }
        }
        return null;
    }

    private void getResult(String lsResultPath, final String callbackId) {

        EpaperDao.getInstance().getResource(lsResultPath,
                new BaseExtCallBack(NewLsWorkRcordActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void success(Object result) {
                        if (NewLsWorkRcordActivity.this.isFinishing())
                            return;
                        // Sends the resource's string form as the success payload to the page's
                        // callback id.
                        sendCallBack(callbackId, result.toString());
                    }

                    @Override
                    public void failed(int requestCode, Object source) {
                        super.failed(requestCode, source);

                    }

                    @Override
                    public void failed(Object result) {
                        // A failure shows an error toast and sends nothing back to the page.
                        showToastError((int) result);
                    }

                });
    }

}
