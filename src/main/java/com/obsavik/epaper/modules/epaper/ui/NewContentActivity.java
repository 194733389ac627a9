/*
 * Shows the resource list of one downloaded chapter and starts the permission check when a
 * resource is tapped. Loading is chained and asynchronous: the chapter's main JSON names a
 * catalogue file, and that file's modules are flattened into one list for ContentListAdapter.
 * versionIdMapMo links each list position back to its owning Module so a click can find it. A
 * click shows the download progress and passes the resource to ServicePermissionJudgeUtil; the
 * progress is hidden when a HideDownloadDialogBean event arrives. EventBus is registered in
 * initEvent and unregistered in onDestroy.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.modules.epaper.adapter.ContentListAdapter;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.MultipleServicesDialog;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.ServicePermissionJudgeUtil;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.ItemNoMoreBottom;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.TitleBar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewContentActivity extends BaseActivity {
    private TitleBar titleBar;
    private ListView list_view;
    /**
     * Flat list of non-deleted resources from every module, in catalogue order; the ListView
     * position is the index into this list.
     */
    private List<ModuleContent> mResourceList = new ArrayList<>();
    private DownLoadInfo downLoadInfo;
    public static final int REQ_CODE_EXPIRE_TO_BUY_SERVICE = 104;
    private EpaperInfo mEpaperInfo;
    private int mServiceId;
    private ServiceDetail mServiceDetail;
    private List<EpaperInfo.Server> mEpaperServerList;
    private EApplication eApplication;
    private String mJsonVersion;
    private Module mModule;
    /**
     * Maps a list position to the Module that owns the resource at that position, filled while
     * mResourceList is built.
     */
    private Map<Integer, Module> versionIdMapMo = new HashMap<>();
    private List<Module> mModuleList = new ArrayList<>();
    private ContentListAdapter mContentListAdapter;

    @Override
    protected int setView() {
        return R.layout.activity_new_content;
    }

    @Override
    protected void findViews() {
        titleBar = (TitleBar) findViewById(R.id.activity_base_titlebar);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        list_view.setOnItemClickListener(onItemClickListener);
        // Needed so onEventMainThread receives HideDownloadDialogBean; the matching unregister
        // happens in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        downLoadInfo = (DownLoadInfo) getIntent().getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mEpaperInfo = (EpaperInfo) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        // -1 is the default when the extra is absent, and the click handler treats -1 as having no
        // usable service.
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        mEpaperServerList = (List<EpaperInfo.Server>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        // downLoadInfo must be present in the intent, or this line and loadData fail.
        titleBar.setTitle(downLoadInfo.getChapterName());

        eApplication = EApplication.getInstance();
    }

    @Override
    protected void loadData() {
        String mainJsonPath = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
        // Reads the chapter's main JSON from local package storage; the catalogue is only loaded
        // after this succeeds.
        EpaperDao.getInstance().getSerializableObjects(mainJsonPath, Main.class,
                new BaseExtCallBack(NewContentActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void failed(Object o) {
                        // The failure payload is used as a string resource id for the error toast.
                        int strRs = (int) o;
                        CWToast.makeText(NewContentActivity.this, strRs, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ERROR).show();
                    }

                    @Override
                    public void failed(int action, Object o) {
                        super.failed(action, o);
                    }

                    @Override
                    public void success(Object bean) {
                        Main mainBean = (Main) bean;
                        getCatalogueFile(mainBean.getCatalogueFile(),mainBean.getJsonVersion());
                        mJsonVersion = mainBean.getJsonVersion();
                    }
                });
        // The offline warning does not stop or wait for the local load started above; it only
        // informs the user.
        if (!NetworkUtils.isOnline()) {
            //无网络
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    private void getCatalogueFile(String catalogueFile,String jsonVersion){
        // The catalogue file name from the main JSON is resolved against the packages root, not
        // the chapter folder.
        String catalogueJsonFile = ESystem.getPackagesPath() + File.separator + catalogueFile;
        // The anonymous TypeToken subclass keeps the generic List<Module> type so the DAO can
        // deserialize the list.
        Type type = new TypeToken<List<Module>>() {
        }.getType();

        EpaperDao.getInstance().getSerializableObjects(catalogueJsonFile, type, new BaseExtCallBack(NewContentActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @SuppressWarnings("unchecked")
            @Override
            public void success(Object bean) {
                mModuleList = (List<Module>) bean;
                if (mModuleList == null) {
                    return;
                }
                for (Module ml : mModuleList) {
                    List<ModuleContent> contents = ml.getResourceList();
                    if (contents != null && contents.size() > 0) {
                        for (int i = 0; i < contents.size(); i++) {
                            // The key is the index the next added item will take, so a deleted
                            // item's entry is overwritten by the next put with the same key.
                            // Example: module A with two items gives keys 0 and 1 to A; module B
                            // with a deleted item and then a kept one puts key 2 to B twice, and
                            // the kept item lands at index 2.
                            versionIdMapMo.put(mResourceList.size(), ml);
                            ModuleContent moduleContent = contents.get(i);
                            // Only an isDeleted value of exactly "1" hides a resource; null, empty
                            // or any other value keeps it.
                            if (TextUtils.isEmpty(moduleContent.isDeleted) || !moduleContent.isDeleted.equals("1")) {
                                //isDeleted为空或者不等于1
                                mResourceList.add(contents.get(i));
                            }
                        }
                    }
                }
                mContentListAdapter = new ContentListAdapter(NewContentActivity.this, mResourceList, versionIdMapMo);
                list_view.setAdapter(mContentListAdapter);

                // The footer is added only when no resource survived the filter, so a tap on it
                // has a position outside mResourceList.
                if (mResourceList == null || mResourceList.size() == 0) {
                    // 资源为空走这里
                    ItemNoMoreBottom bottom = new ItemNoMoreBottom(NewContentActivity.this);
                    list_view.addFooterView(bottom);
                }
            }

            @Override
            public void failed(Object e) {

            }
        });
    }

    // 子条目监听事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps that arrive too soon after the previous one, so the check and dialogs
            // are not started twice.
            if (!DoubleClickCheckUtils.vertifyDuration()) {
                return;
            }

            // Skips the footer and any position past the data.
            if (position < mResourceList.size()) {
                final ModuleContent moduleMl = mResourceList.get(position);
                mModule = versionIdMapMo.get(position);
                mServiceDetail = null;
                // 查找所选资源在模块资源列表中的位置
                int customIndex = 0;
                // Finds the resource's index within its own module by matching both versionId and
                // parentVersionId; if nothing matches, customIndex stays 0.
                for (int i = 0; i < mModule.getResourceList().size(); i++) {
                    if (moduleMl.getVersionId().equals(mModule.getResourceList().get(i).getVersionId())
                            && moduleMl.getParentVersionId().equals(mModule.getResourceList().get(i).getParentVersionId())) {
                        customIndex = i;
                        break;
                    }
                }
                int moduleId = 0;
                if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                    moduleId = Integer.parseInt(downLoadInfo.getModuleId());
                } else {
                    moduleId = mModule.getModuleInfo().getModuleId();
                }
                // The progress stays visible until a HideDownloadDialogBean event reaches
                // onEventMainThread.
                showDownloadProgress();
                ServicePermissionJudgeUtil.servicePermissionFilter2(NewContentActivity.this, downLoadInfo, mModule, mEpaperInfo, moduleMl,
                        mServiceId, mEpaperServerList, customIndex, false, false, new BaseCallBack() {
                            @Override
                            public void success(Object o) {
                                final CheckValidBean checkValidBean = (CheckValidBean) o;
                                // Purchase options are offered only when the activity was opened
                                // without a service id and the check reports isValid 0.
                                if (mServiceId == -1) {
                                    // 无可用服务, 已失效或无服务
                                    if (checkValidBean != null && checkValidBean.isValid == 0) {
                                        MultipleServicesDialog.OnServicesItemClick onServicesItemClick =
                                                new MultipleServicesDialog.OnServicesItemClick() {
                                                    @Override
                                                    public void onServicesItemClick(int position) {
                                                        MeJumpManager.jumpBuyService(NewContentActivity.this, R.string.go_back, checkValidBean.services.get(position).id,
                                                                -1, 22, checkValidBean.msg);
                                                    }
                                                };
                                        MultipleServicesDialog mDialog = new MultipleServicesDialog(NewContentActivity.this, checkValidBean.services, onServicesItemClick);
                                        try {
                                            // With a single service the buy page opens directly;
                                            // with several, the dialog lets the user pick, and its
                                            // item click opens the buy page for the chosen
                                            // service. Any exception thrown while opening either
                                            // is ignored.
                                            if (checkValidBean.services.size() == 1) {
                                                MeJumpManager.jumpBuyService(NewContentActivity.this, R.string.go_back, checkValidBean.services.get(0).id, -1, 22, checkValidBean.msg);
                                            } else {
                                                mDialog.show();
                                                mDialog.setTitle(checkValidBean.msg);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }

                            @Override
                            public void failed(Object o) {

                            }

                            @Override
                            public void failed(int i, Object o) {

                            }
                        });
                return;
            }
        }
    };

    //event
    public void onEventMainThread(HideDownloadDialogBean bean) {
        // Runs on the main thread when another component posts HideDownloadDialogBean, closing the
        // progress shown by the click handler.
        hideDownloadProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check prevents an error if registration never happened, for example when initEvent
        // was not reached.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
