/*
 * Hosts a local HTML page and, once it has loaded, hands it JSON through its javascript callback
 * function. preCreate reads the intent extras into fields and picks the page URL from the jump
 * type before the base activity sets up, and init adds a teacher-comment button. onLoadOver then
 * branches. In exercise mode it sends the chosen resource of the passed module to the page. In
 * answer mode it gets the correct answer (cached copy first, then MeDao), reads the book's main
 * JSON and catalogue, rewrites the matching resource path, and passes that resource together with
 * an answer to the page in a single callback.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BrowserActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DoWorkBrowerActivity extends BrowserActivity implements BrowserActivity.LoadCallback {

    private DownLoadInfo downLoadInfo;
    private Module mModule;
    /**
     * Index into mModule's resource list of the resource shown in exercise mode; it defaults to 0.
     */
    private int position;
    private String uuid;
    /**
     * Passed to the page as the last quoted callback argument; a missing value becomes an empty
     * string in getAnswerJson.
     */
    private String checkedResource;
    private String doWorkId;
    /**
     * Set only when a fetched answer text is non-empty and is not exactly two characters long;
     * when set, getAnswerJson sends it in place of the user's stored answer.
     */
    private String correctAnswer;
    //老师批阅
    private String mTeacherComment;
    private int jumpType;//浏览器跳转:1表示听说页面;2 表示听说老师答案页面

    /**
     * Values for jumpType. Only TYPE_ASSEY is tested anywhere, so any other value takes the
     * answer-page branch both in preCreate and in onLoadOver.
     */
    public class BrowerJumpType{
        public static final int TYPE_ASSEY=1;
        public static final int TYPE_LS_ANSWER=2;
    }

    @Override
    public void preCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            // Registers this activity so that onLoadOver runs once the page has loaded; that is
            // where all data is pushed to the page.
            setLoadCallback(this);
            jumpType=intent.getIntExtra("INTENT_STRING_TYPE", BrowerJumpType.TYPE_ASSEY);
            mModule = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            downLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            uuid = intent.getStringExtra("INTENT_FLAG_UUID");
            doWorkId = intent.getStringExtra("INTENT_FLAG_ID");
            checkedResource = intent.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
            // The URL is put into the same intent before super.preCreate, which runs last. With no
            // type extra, the exercise page is used. With a null intent, super.preCreate is not
            // called at all.
            intent.putExtra("INTENT_STRING_URL", jumpType==BrowerJumpType.TYPE_ASSEY?EConstants.LOCAL_HTML_PATH:EConstants.LOCAL_HTML_PATH_LS_ANSWER);
            super.preCreate();
        }
    }



    @Override
    public void init() {
        super.init();
        Serializable serializable =  getIntent().getSerializableExtra("INTENT_FLAG_ANSWER");
        mTeacherComment = getIntent().getStringExtra("INTENT_FLAG_TEACHER_COMMENT");
        if(serializable!=null){
            Answer mAnswer = (Answer) serializable;
            if(mAnswer.getComment()!=null&&mAnswer.getComment().length()>0){
                // A non-empty comment on the passed Answer overrides the teacher-comment extra
                // read just above.
                mTeacherComment=mAnswer.getComment();
            }

        }
        // The right button is set up only when a non-empty comment exists; otherwise it is left as
        // the base class configured it.
        if(mTeacherComment!=null&&mTeacherComment.length()>0){
            setRightBtnBG(R.mipmap.icon_teacher_comment);
            setRightBtnEnable(true);
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    DialogUtil.showCommentDialog(DoWorkBrowerActivity.this, mTeacherComment);
                }
            });
        }

    }

    @Override
    public void onBackFinish() {
    }

    @Override
    public void onLoadOver() {
        if (jumpType==BrowerJumpType.TYPE_ASSEY) {
            // Path is packages path + separator + resource file of the entry at position, for
            // example packages/x/y.json when that entry's file is x/y.json.
            getResult(ESystem.getPackagesPath() + File.separator + mModule.getResourceList().get(position).getResourceFile());
        }else{
            // This progress bar is hidden later in getCatalogueFile or getAnswerJson, once the
            // chain ends.
            showMiddleProgressBar(getTitleText());
            // Cache key is the fixed prefix followed by doWorkId, so each work item has its own
            // cached answer.
            SerializableManager.getInstance().deSerialize("SHARE_KEY_LISTEN_SPEAK_WORK_CORRECT_ANSWER"+doWorkId, new BaseCallBack() {
                @Override
                public void success(Object result) {
                    String answer=String.valueOf(result);
                    // Empty or two-character text counts as no cached answer. It goes through
                    // failed(-5, null) exactly like a failed read, so MeDao is asked next.
                    if(TextUtils.isEmpty(answer)||answer.length()==2){
                        failed(-5,null);
                    }else{
                        correctAnswer=answer;
                        lookDetail();
                    }
                }

                @Override
                public void failed(Object result) {
                    failed(-5,null);
                }

                @Override
                public void failed(int errorCode, Object msg) {
                    // Every outcome of this request ends in lookDetail. failed(Object) calls this
                    // inner callback's own failed(int, Object), which also calls lookDetail, so
                    // answer mode still proceeds without a correct answer.
                    MeDao.getInstance().getListenWorkCorrect(doWorkId, new BaseExtCallBack(DoWorkBrowerActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                        @Override
                        public void success(Object result) {
                            String answer=String.valueOf(result);
                            if(!TextUtils.isEmpty(answer)&&answer.length()!=2){
                                correctAnswer=answer;
                            }
                            lookDetail();
                        }

                        @Override
                        public void failed(Object result) {
                            failed(-5,null);
                        }

                        @Override
                        public void failed(int errorCode, Object msg) {
                            super.failed(errorCode, msg);
                            lookDetail();
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the Main object from the main JSON of the downloaded book and chapter, then passes its
     * catalogue file on to getCatalogueFile.
     */
    private void lookDetail(){
        EpaperDao.getInstance().getSerializableObjects(ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId()), Main.class, new BaseExtCallBack(DoWorkBrowerActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void success(Object result) {
                // Drops the result if the activity is closing, so no further loads start for a
                // page that is going away.
                if (isFinishing()) {
                    return;
                }
                Main main = (Main) result;
                getCatalogueFile(main.getCatalogueFile());
            }

            @Override
            public void failed(int errorCode, Object msg) {
                super.failed(errorCode, msg);
            }

            @Override
            public void failed(Object result) {
                showToastError((Integer) result);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 批阅结构的 出题 路径
     */
    private static final String CORRECT_MODULE_ID = "e9430760-9f2e-4256-af76-3bd8980a9de4";

    /**
     * Loads the module list from the catalogue file, finds the content shared with mModule, and
     * loads the version of that resource renamed with CORRECT_MODULE_ID.
     */
    private void getCatalogueFile(String catalogueFile) {
        String path = ESystem.getPackagesPath() + File.separator + catalogueFile;
        EpaperDao.getInstance().getSerializableObjects(path, new TypeToken<List<Module>>() {
        }.getType(), new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object result) {
                if (isFinishing()) {
                    return;
                }
                List<Module> mList = (List<Module>) result;
                ModuleContent mc = getModuleByModuleId(mList);
                if (mc != null) {
                    String resourceFile = mc.getResourceFile();
                    // resId is the last path segment up to its last underscore. For example,
                    // dir/abc_1.json gives abc, and replace turns the path into dir/ +
                    // CORRECT_MODULE_ID + _1.json. replace swaps every occurrence of resId in the
                    // path.
                    String resId = resourceFile.substring(resourceFile.lastIndexOf("/") + 1, resourceFile.lastIndexOf("_"));
                    resourceFile = resourceFile.replace(resId, CORRECT_MODULE_ID);
                    getResult(ESystem.getPackagesJsonPath(resourceFile));
                } else {
                    // No matching content ends the chain here, so the progress bar shown in
                    // onLoadOver is hidden now.
                    showToastError(R.string.resource_file_not_exist);
                    hideMiddleProgressBar();
                }

            }

            @Override
            public void failed(Object result) {
                showToastError((Integer) result);
            }

            @Override
            public void failed(int errorCode, Object msg) {
                super.failed(errorCode, msg);
            }
        });
    }

    /**
     * Finds the module whose module id equals mModule's and returns its first resource that also
     * appears in mModule's resource list (indexOf compares with equals). Returns null when no
     * module or resource matches.
     */
    private ModuleContent getModuleByModuleId(List<Module> datas) {
        for (Module module : datas) {
            if (module.getModuleInfo().getModuleId() == mModule.getModuleInfo().getModuleId()) {
                List<ModuleContent> list = module.getResourceList();
                List<ModuleContent> mcList = mModule.getResourceList();
                for (ModuleContent mc : list) {
                    int position = mcList.indexOf(mc);
                    if (position >= 0) {
                        return mc;
                    }
                }

            }
        }
        return null;
    }


    /**
     * Loads the resource text and formats it as JSON. Exercise mode sends it straight to the page;
     * answer mode first pairs it with an answer in getAnswerJson.
     */
    private void getResult(String path) {
        EpaperDao.getInstance().getResource(path, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object result) {
                if (isFinishing()) {
                    return;
                }
                // With no web view, the loaded JSON is dropped and nothing is sent.
                if (getmWebView() != null) {
                    String json = ESystem.formatJsonStr(result.toString());
                    if(jumpType==BrowerJumpType.TYPE_ASSEY){
                        getmWebView().loadUrl("javascript:callback(" + json + ")");
                    }else{
                        getAnswerJson(json);
                    }
                }
            }

            @Override
            public void failed(int errorCode, Object msg) {

                super.failed(errorCode, msg);
            }

            @Override
            public void failed(Object result) {
                showToastError((Integer) result);
            }
        });
    }
    private void getAnswerJson(final String json){
        EpaperDao.getInstance().getResource(ESystem.getAnswersUserAnswerPath(uuid), new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object result) {
                if (isFinishing()) {
                    return;
                }

                // Stops only when there is neither a stored user answer nor a correct answer,
                // because the page then has no answer to show.
                if (result == null && TextUtils.isEmpty(correctAnswer)) {
                    showToastError(R.string.resource_file_not_exist);
                    hideMiddleProgressBar();
                    return;
                }
                    checkedResource = TextUtils.isEmpty(checkedResource) ? "" : checkedResource;
                    // correctAnswer wins over the stored user answer whenever it was set.
                    String answerJson=TextUtils.isEmpty(correctAnswer)?ESystem.formatJsonStr(result.toString()):correctAnswer;
                    // Arguments are the resource JSON, the answer JSON, the uuid answer folder
                    // with a trailing separator, and the quoted checked resource.
                    getmWebView().loadUrl("javascript:callback(" + json + "," + answerJson + ",'" + ESystem.getAnswersUuidPath(uuid) + File.separator + "','" + checkedResource + "')");
                // Even when correctAnswer filled the gap, a missing stored answer still shows the
                // not-found toast after the page has been fed.
                if (result == null) {
                    showToastError(R.string.resource_file_not_exist);
                }
                hideMiddleProgressBar();
            }

            @Override
            public void failed(int errorCode, Object msg) {
                super.failed(errorCode, msg);
            }

            @Override
            public void failed(Object result) {
                if (isFinishing()) {
                    return;
                }
                // On failure the page gets the resource JSON as a quoted string and an empty
                // answer, then an error toast is shown and the activity closes.
                getmWebView().loadUrl("javascript:callback('" + json + "'," + "'')");
                showToastError((Integer) result);
                finish();
            }
        });
    }
}
