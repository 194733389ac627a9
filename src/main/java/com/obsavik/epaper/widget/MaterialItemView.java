/*
 * Shows one subject's selected textbook (version name, grade with volume suffix and selected
 * catalogue unit), loads that unit's resources and lists them in a horizontal strip where a tap
 * opens or downloads the resource. bindData sets bookId and the unit id, then
 * getCatalogueResourceList fetches modules and paraData flattens them into the adapter's list and
 * a position-to-module map. A tap runs through a storage-permission dialog, a runtime permission
 * check and doClickListener, which acts on the stored download status. Download events from the
 * event bus drive the shared progress dialog and, on completion, downloadComplete runs the service
 * check before opening.
 */
package com.obsavik.epaper.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.adapter.FindMuLuBiaoTiAdapter;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.epaper.util.MultipleServicesDialog;
import com.obsavik.epaper.modules.me.bean.BookDeskCataloguesBean;
import com.obsavik.epaper.modules.me.bean.CatalogueUnitBean;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.bean.MaterialBean;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DensityUtils;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.ErrorCodeConstants;
import com.obsavik.epaper.util.ServicePermissionJudgeUtil;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialItemView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "===MaetrialItemView";
    public DownloadProgressBar mDownloadProgressBar;
    DownloadProgressBar.OnDownLoadDialogDismissListener mDownloadProgressOnDismissListener;
    RelativeLayout mLlChangeMaterial;
    LinearLayout ll_module_more;
    TextView mTvMoudle;
    TextView mTvVersionName;
    RecyclerView recyclerView;
    TextView mTvBookGrarde;
    private MaterialBean mSelectedMaterialBean;
    OnMaterItemViewClicklistener mOnMaterItemViewClicklistener;
    private Module mModule;
    private String mUnitBeanUnitid;
    private FindMuLuBiaoTiAdapter findMuLuBiaoTiAdapter;
    private final List<ModuleContent> mResourceList = new ArrayList();
    /**
     * Replaced wholesale by each successful catalogue request; failed() treats null or empty as
     * nothing loaded yet.
     */
    private ArrayList<Module> mModuleList = new ArrayList();
    private String mTitleName;
    private String bookId;
    /**
     * Keys are 1-based positions in mResourceList mapping to the owning Module: with module A
     * holding two kept resources and B one, keys 1 and 2 map to A and 3 to B, so adapter position
     * p is looked up as p + 1.
     */
    private final Map<Integer, Module> versionIdMapMo = new HashMap<>();
    private ModuleContent mCurrentModuleContent;
    /**
     * Info from the most recent download event of any task, not only a tapped one; the dismiss
     * listener pauses this task.
     */
    private DownLoadInfo mCurrentDownloadInfo;
    private Hoder mCurrentHolder;
    private int mCurrentPostion;
    /**
     * Pairs each started download with the holder of the item that was tapped for it.
     */
    private final Map<DownLoadInfo, Hoder> downLoadInfoMap = new HashMap<>();
    /**
     * Info of the last tapped item; download events are compared against it so progress and
     * completion only act for that tap.
     */
    private DownLoadInfo mCurrentClickDownloadInfo;
    /**
     * Built once and reused; only its positive button is rebound on each tap so it carries that
     * tap's arguments.
     */
    private CWDialog getSDcardPermissDialog;

    public MaterialItemView(Context context) {
        this(context, null);
    }

    public MaterialItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialItemView(Context context, AttributeSet attrs, int defStyle) {
        // 通过LayoutInflater 加载布局layout
        super(context, attrs, defStyle);
        // Inflating into this view before init matters: init looks up the inflated child views and
        // initEvent attaches listeners to them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_new_book_desk, this);
        init();
        initEvent();
    }

    private void initEvent() {

        mLlChangeMaterial.setOnClickListener(this);
        ll_module_more.setOnClickListener(this);
        // Only stores the listener; showDownloadProgress attaches it to the dialog each time it
        // runs. On dismiss, a task in status 1 or 2 is paused.
        setDownloadProgressOnDismissListener(downLoadDialog -> {
            if (mCurrentDownloadInfo != null) {
                int downloadStatus = mCurrentDownloadInfo.getStatus();
                if (downloadStatus == 1 || downloadStatus == 2) {
                    DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
                }
            }
        });
    }

    /**
     * The view is on both buses only while attached: the download bus carries the download
     * events, the default bus the dialog-hide events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDownLoadInstance().isRegistered(this))
            EventBus.getDownLoadInstance().register(this);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering both buses before super keeps a detached view from receiving download or
        // hide events.
        if (EventBus.getDownLoadInstance().isRegistered(this))
            EventBus.getDownLoadInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void init() {
        mTvMoudle = this.findViewById(R.id.tv_module);
        mTvVersionName = this.findViewById(R.id.tv_book_name);
        mTvBookGrarde = this.findViewById(R.id.tv_book_grade);
        mLlChangeMaterial = this.findViewById(R.id.rl_change_material);
        ll_module_more = this.findViewById(R.id.ll_module_more);
        recyclerView = findViewById(R.id.recyclerView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each adapter item gets a third of the screen width after 44dp: on a 1080px screen at
        // density 3, 44dp is 132px, so (1080 - 132) / 3 = 316px.
        int width = dm.widthPixels - DensityUtils.dp2px(getContext(), 44f);
        width = width / 3;

        findMuLuBiaoTiAdapter = new FindMuLuBiaoTiAdapter(mResourceList, width);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Zero change duration keeps updateData from running a cross-fade on changed items.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(findMuLuBiaoTiAdapter);

        // The click is acted on only when DoubleClickCheckUtils.vertifyDuration returns true; the
        // module comes from the 1-based map, so position 0 reads key 1.
        findMuLuBiaoTiAdapter.setOnItemClickListener((view, postion) -> {
            if (DoubleClickCheckUtils.vertifyDuration()) {
                ModuleContent moduleContent = mResourceList.get(postion);
                mModule = versionIdMapMo.get(postion + 1);
                DownLoadInfo downloadInfo = getDownLoadInfoFormNewDesk(moduleContent, mModule);
                mCurrentClickDownloadInfo = downloadInfo;
                // A fresh holder wraps just the tapped item's title view and travels with the
                // download through the permission steps.
                Hoder holder = new Hoder();
                holder.tv_title = view.findViewById(R.id.tv_title);
                showGetPermissDialog(moduleContent, downloadInfo, holder, postion);
            }
        });
    }

    /**
     * Reuses the stored record matching package id, cId, module id and resource version id, so an
     * earlier status and progress carry over; otherwise builds a new record of type 1 from the
     * resource and module. Exceptions in either step are swallowed, so the caller gets whatever
     * was filled in.
     */
    private DownLoadInfo getDownLoadInfoFormNewDesk(ModuleContent moduleContent, Module module) {
        DownLoadInfo downloadInfo = null;
        try {
            downloadInfo = DownLoadDB.queryDownloadInfoByBookIdAndChapterIdAndMoudleidAndVerid(module.getModuleInfo().getPackageId(), module.getModuleInfo().getcId(), module.getModuleInfo().getModuleId() + "",
                    moduleContent.getVersionId());
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (downloadInfo == null) {
            try {
                downloadInfo = new DownLoadInfo();
                downloadInfo.setBookId(module.getModuleInfo().getPackageId());
                downloadInfo.setChapterId(module.getModuleInfo().getcId());
                downloadInfo.setModuleId(module.getModuleInfo().getModuleId() + "");
                downloadInfo.setVersionId(moduleContent.getVersionId());
                downloadInfo.setChapterName(mTitleName);
                downloadInfo.setResourceName(moduleContent.getResourceName());
                downloadInfo.setUrl(moduleContent.getResourceUrl());
                downloadInfo.setSize(moduleContent.getFileSize());
                downloadInfo.setResourceType(moduleContent.getResourceType());
                downloadInfo.setModuleName(module.getModuleInfo().getModuleName());
                downloadInfo.setType(1);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return downloadInfo;
    }

    /**
     * @Description 申请手机的SD卡权限
     */
    private boolean showGetPermissDialog(ModuleContent moduleContent, DownLoadInfo downloadInfo, Hoder holder, int pos) {
        // When the permission is already granted the explanatory dialog is skipped and the runtime
        // check runs directly; the return value is always true.
        if (XXPermissionTool.isHasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(moduleContent, downloadInfo, holder, pos);
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(getContext());
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getContext().getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                // Declining only dismisses the dialog; nothing is downloaded or opened.
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, (dialog, which) -> getSDcardPermissDialog.dismiss());
            }
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, (dialog, which) -> {
                getSDcardPermissDialog.dismiss();
                checkSDcardpermiss(moduleContent, downloadInfo, holder, pos);
            });
            getSDcardPermissDialog.show();
        }
        return true;
    }

    /**
     * The loop does not break, so with several selected materials the last one sets the texts,
     * mSelectedMaterialBean and bookId. bookId is taken from the first book and must be set before
     * setTvModule, whose catalogue request uses it.
     */
    public void bindData(SubjectBean bean, BookDeskCataloguesBean.CataloguesBean resCatalogue) {
        Log.e(TAG, "bindBookMarkData: MaetrialItemView=" + bean);
        if (bean != null) {
            List<MaterialBean> materialList = bean.getMaterial();
            if (materialList != null) {
                for (MaterialBean materialBean : materialList) {
                    if (materialBean.isSelected()) {
                        mSelectedMaterialBean = materialBean;
                        mTvVersionName.setText(materialBean.getVersionName());
                        mTvBookGrarde.setText(getGradeBookName(materialBean));
                        bookId = materialBean.getBooks().get(0).getBookId() + "";
                    }
                }
            }
        }
        // Null or empty catalogue data leaves the unit title and resource strip unchanged.
        if (resCatalogue != null) {
            List<CatalogueUnitBean> cuData = resCatalogue.getData();
            if (cuData != null && cuData.size() > 0) {
                setTvModule(cuData);
            }
        }
    }

    /**
     * Walks the tree depth first: nodes with children are descended into, and among leaves the
     * first selected one sets the unit id and title and starts the resource request; the break
     * stops only the current level's loop.
     */
    private void setTvModule(List<CatalogueUnitBean> moudleList) {
        for (CatalogueUnitBean mb : moudleList) {
            if (mb.getChildren() != null && mb.getChildren().size() > 0) {
                setTvModule(mb.getChildren());
            } else {
                if (!mb.isSelected()) continue;
                mUnitBeanUnitid = mb.getUnitid();
                mTitleName = mb.getName();
                mTvMoudle.setText(mTitleName);
                getCatalogueResourceList();
                break;
            }
        }
    }

    private void getCatalogueResourceList() {
        // Results arrive through BaseExtCallBack, built with the current user's id as a string.
        EpaperDao.getInstance().getCatalogueResourceList(bookId, mUnitBeanUnitid, null, true, new BaseExtCallBack(getContext(), "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object o) {
                try {
                    // The response is cast to an ArrayList of modules; a wrong type or any error
                    // in rebuilding is swallowed and the strip keeps its old contents.
                    mModuleList = (ArrayList) o;
                    paraData();
                    // The adapter was built over mResourceList, which paraData refilled in place,
                    // so this hands it the same list instance.
                    findMuLuBiaoTiAdapter.updateData(mResourceList);
                    Log.e(TAG, "getCatalogueResourceList m: " + new Gson().toJson(o));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void failed(int errorNo, Object o) {
                // Errors are only shown while nothing has been loaded; offline or a Volley timeout
                // always toasts, otherwise ACCESS_TOKEN_ERROR and code 27 stay silent.
                if (mModuleList == null || mModuleList.size() == 0) {
                    if (!NetworkUtils.isOnline() || o instanceof TimeoutError) {
                        ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                    } else {
                        if (errorNo != ErrorCodeConstants.ACCESS_TOKEN_ERROR && errorNo != 27) {
                            ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                        }
                    }
                }
            }

            @Override
            public void failed(Object o) {
                if (mModuleList == null || mModuleList.size() == 0) {
                    ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                }
            }
        });
    }

    /**
     * Rebuilds the flat list and the position map together so keys stay in step with list
     * positions. A resource whose isDeleted is "1" is skipped before it gets a key, so keys remain
     * contiguous: if A's second resource is deleted, A's first gets key 1 and B's first gets key
     * 2.
     */
    private void paraData() {
        versionIdMapMo.clear();
        mResourceList.clear();
        ModuleContent moduleContent;
        for (Module mo : mModuleList) {
            List<ModuleContent> pp = mo.getResourceList();
            if (pp != null && pp.size() > 0) {
                for (int i = 0; i < pp.size(); i++) {
                    moduleContent = pp.get(i);
                    if (!TextUtils.isEmpty(moduleContent.isDeleted) && moduleContent.isDeleted.equals("1")) {
                        continue;
                    }
                    mResourceList.add(pp.get(i));
                    versionIdMapMo.put(mResourceList.size(), mo);
                }
            }
        }
    }

    /**
     * Appends a volume suffix for semester codes 1201, 1202 and 1203; any other code returns the
     * grade name unchanged, e.g. grade "G" with 1202 gives "G下册".
     */
    public String getGradeBookName(MaterialBean material) {
        String gradeBookName = material.getGradeName();
        if (1201 == material.getSemester()) {
            gradeBookName = gradeBookName + "上册";
        } else if (1202 == material.getSemester()) {
            gradeBookName = gradeBookName + "下册";
        } else if (1203 == material.getSemester()) {
            gradeBookName = gradeBookName + "全册";
        }
        return gradeBookName;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, taps are ignored; the material passed on is null if bindData found
        // none selected.
        if (id == R.id.rl_change_material) {
            if (mOnMaterItemViewClicklistener != null) {
                mOnMaterItemViewClicklistener.onClickChangeMaterial(mSelectedMaterialBean);
            }
        } else if (id == R.id.ll_module_more) {
            if (mOnMaterItemViewClicklistener != null) {
                mOnMaterItemViewClicklistener.onClickChangeMoudle(mUnitBeanUnitid);
            }
        }
    }

    public void setOnMaterItemViewClicklistener(OnMaterItemViewClicklistener mOnMaterItemViewClicklistener) {
        this.mOnMaterItemViewClicklistener = mOnMaterItemViewClicklistener;
    }

    /**
     * onClick forwards taps on the two header areas to onClickChangeMaterial and
     * onClickChangeMoudle.
     */
    public interface OnMaterItemViewClicklistener {
        void onClickChangeMaterial(MaterialBean materialBean);

        void onClickChangeMoudle(String unitid);

        void onClickRefreshCatalogue();

        void onClickStartStudy();
    }

    /****************下载方面的方法   start *****************/
    private boolean checkSDcardpermiss(ModuleContent moduleContent, DownLoadInfo downloadInfo, Hoder holder, int pos) {
        // The runtime request only runs on API 23 and up with targetSdkVersion 23 or higher;
        // otherwise the manifest grant suffices and the tap goes on directly. The context must be
        // an Activity for the cast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                getContext().getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            List<String> rationalePermissions = new ArrayList<>();
            Map<String, String> permissionTitleMap = new HashMap<>();
            rationalePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionTitleMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            // Request code 88001 identifies this request; the tap proceeds only on result 0, and
            // any other result drops it silently. The return value is always false.
            XXPermissionTool.checkPermissions((Activity) getContext(), rationalePermissions, permissionTitleMap, 88001, result -> {
                if (result == 0) {
                    doClickListener(moduleContent, downloadInfo, holder, pos, true);
                }
            });
        } else {
            doClickListener(moduleContent, downloadInfo, holder, pos, true);
        }

        return false;
    }

    /**
     * Acts on the stored status: 0, 5, 22, 25 and 26 start a fresh download after a free-space
     * check, 1 resumes, 2 pauses, 4 resumes after the network check, and 3 opens the resource if
     * its packages JSON file exists. Other statuses do nothing.
     */
    public void doClickListener(ModuleContent moduleContent, DownLoadInfo downloadInfo, Hoder holder, int moduleContentPos, boolean isHandDown) {
        int moudleId = Integer.parseInt(downloadInfo.getModuleId());

        // Module id comes from getModuleId() + "", so it parses as an int; module 7 opens straight
        // through downloadComplete with no file or URL check.
        if (7 == moudleId) {//模块类型7不走下载流程，直接进入
            downloadComplete(moduleContent, downloadInfo, moduleContentPos,isHandDown);
            return;
        }

        if (TextUtils.isEmpty(downloadInfo.getUrl())) {
            ToastUtil.INSTANCE.toastCenterError(R.string.package_no_publish2);
            return;
        }

        // Recorded before the status switch, so a record is kept even for pause or resume taps.
        downLoadInfoMap.put(downloadInfo, holder);

        switch (downloadInfo.getStatus()) {
            case 0:
            case 5:
            case 22:
            case 25:
            case 26:
                // Not enough space shows a dialog with the needed size and nothing is queued.
                if (DialogUtil.sdIsFullForDownload(downloadInfo)) {
                    DialogUtil.showSdFullDialog((Activity) getContext(), downloadInfo.getSize());
                } else {
                    judgeDownloadMethod(moduleContent, downloadInfo, holder, moduleContentPos);
                }
                break;
            case 1:
                DownLoad.getInstance().resumeTask(downloadInfo);
                break;
            case 2:
                DownLoad.getInstance().pauseTask(downloadInfo);
                break;
            case 4:
                if (NetworkUtils.isOnline()) {
                    if (NetworkUtils.isWifiOnline()) {
                        // The dialog is shown before resuming so the first progress events find it
                        // open; on cellular the WIFI dialog gets this view, the info and the
                        // holder to carry on later.
                        showDownloadDialog(moduleContent, holder, moduleContentPos);
                        DownLoad.getInstance().resumeTask(downloadInfo);
                    } else {
                        DialogUtil.showWIFIDialogOfNewContentView((Activity) getContext(), this, downloadInfo, moduleContent, holder, moduleContentPos);
                    }
                } else {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }
                break;
            case 3:
                String path = ESystem.getPackagesJsonPathNew(downloadInfo.getBookId(), downloadInfo.getChapterId(), downloadInfo.getModuleId(), moduleContent.getVersionId());
                File f = new File(path);
                if (f.exists()) {
                    downloadComplete(moduleContent, downloadInfo, moduleContentPos,isHandDown);
                } else {//文件不存在了
                    downloadInfo.setStatus(0);
                    downloadInfo.setProgress(0);
                    judgeDownloadMethod(moduleContent, downloadInfo, holder, moduleContentPos);
                }
                break;
        }
    }

    /**
     * Offline only toasts; Wi-Fi shows the dialog and queues the task; any other connection defers
     * to the WIFI confirmation dialog.
     */
    private void judgeDownloadMethod(ModuleContent moduleContent, DownLoadInfo downloadInfo, Hoder holder, int moduleContentPos) {
        if (NetworkUtils.isOnline()) {
            if (NetworkUtils.isWifiOnline()) {
                showDownloadDialog(moduleContent, holder, moduleContentPos);
                DownLoad.getInstance().addTask(downloadInfo);
            } else {
                DialogUtil.showWIFIDialogOfNewContentView((Activity) getContext(), this, downloadInfo, moduleContent, holder, moduleContentPos);
            }
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    /**
     * childPos is the index in the owning module's resource list of the entry matching both
     * version id and parent version id; with no match it stays 0.
     */
    private void downloadComplete(ModuleContent moduleContent, DownLoadInfo downloadInfo, int pos,boolean isHandClick) {
        mModule = versionIdMapMo.get(pos + 1);
        int childPos = 0;
        List<ModuleContent> ll = mModule.getResourceList();
        for (int i = 0; i < ll.size(); i++) {
            if (moduleContent.getVersionId().equals(ll.get(i).getVersionId()) && moduleContent.getParentVersionId().equals(ll.get(i).getParentVersionId())) {
                childPos = i;
                break;
            }
        }

        Log.e(TAG,"downloadComplete isHandClick: "+isHandClick);
        // Event-driven completions stop if the dialog is not showing, and also when the completed
        // task is not the tapped one; in that case the dialog is hidden only once
        // FileDownloadServiceProxy reports idle, so other tasks keep it open.
        if(!isHandClick){
            //检测点击和下载完成的downloadInfo是否一致。
            boolean isDownloadSame = HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downloadInfo, mCurrentClickDownloadInfo);
            if (!isDownloadProessBarShowing()) {
                //如果进度条未显示，
                return;
            }
            if (!isDownloadSame) {
                //如果downloadId和当前点中的downloadInfo不一致
                if (FileDownloadServiceProxy.getImpl().isIdle()) {
                    //所有的下载任务都完成了。
                    hideDownloadProgress();
                }
                return;
            }
        }

        // A tap on a finished resource shows the dialog with the cancel button hidden and the bar
        // hidden while the service check runs.
        if(isHandClick) {
            showDownloadProgress();
            hideCancelButtonOfDownloadProgress();
        }

        // Either failure callback hides the dialog. On success an isValid of 0 means the user must
        // buy a service: with one service it jumps straight to the purchase page, with several a
        // picker is shown whose choice jumps the same way.
        ServicePermissionJudgeUtil.servicePermissionFilter2((BaseActivity) getContext(), this, downloadInfo, mModule, null, moduleContent, -1, null, childPos, false, true, new BaseCallBack() {
            @Override
            public void failed(int errCode, Object msg) {
                hideDownloadProgress();
            }

            @Override
            public void failed(Object msg) {
                hideDownloadProgress();
            }

            @Override
            public void success(Object o) {
                CheckValidBean bn = (CheckValidBean) o;
                if (bn != null && bn.isValid == 0) {
                    MultipleServicesDialog.OnServicesItemClick servicesListener = index -> MeJumpManager.jumpBuyService((Activity) getContext(), R.string.go_back, bn.services.get(index).id, -1, 22, bn.msg);
                    MultipleServicesDialog sDialog = new MultipleServicesDialog(getContext(), bn.services, servicesListener);
                    try {
                        if (bn.services.size() == 1) {
                            MeJumpManager.jumpBuyService((Activity) getContext(), R.string.go_back, bn.services.get(0).id, -1, 22, bn.msg);
                        } else {
                            sDialog.show();
                            sDialog.setTitle(bn.msg);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    public void showDownloadDialog(ModuleContent moduleContent, Hoder holder, int moduleContentPos) {
        // These fields tell dealCircleProgress that a tap started a download, so a later
        // completion goes through downloadComplete rather than just hiding the dialog.
        mCurrentModuleContent = moduleContent;
        mCurrentPostion = moduleContentPos;
        mCurrentHolder = holder;
        // Showing must come first: showCancelButtonOfDownloadProgress only acts while the dialog
        // is showing.
        showDownloadProgress();
        showCancelButtonOfDownloadProgress();
    }

    public void hideDownloadProgress() {
        // Dismissing a dialog of a finishing Activity is skipped; the cancel button and bar are
        // reset either way.
        if (mDownloadProgressBar != null&&!((Activity)getContext()).isFinishing()) {
            if (isDownloadProessBarShowing())
                mDownloadProgressBar.dismiss();
        }
        hideCancelButtonOfDownloadProgress();
    }

    public boolean isDownloadProessBarShowing() {
        // A dialog never created counts as not showing.
        if (mDownloadProgressBar != null) {
            return mDownloadProgressBar.isShowing();
        } else {
            return false;
        }
    }

    public void hideCancelButtonOfDownloadProgress() {
        // Leaves the dialog open but not cancelable, with its horizontal bar hidden; any exception
        // is swallowed.
        try {
            if (mDownloadProgressBar != null) {
                mDownloadProgressBar.getCancelButton().setVisibility(View.INVISIBLE);
                mDownloadProgressBar.setCancelable(false);
                mDownloadProgressBar.hideProgressBar();
            }
        } catch (Exception e) {
        }
    }


    public void showDownloadProgress() {
        // Created once per view and reused for every download.
        if (mDownloadProgressBar == null) {
            mDownloadProgressBar = new DownloadProgressBar(getContext());
            mDownloadProgressBar.setCanceledOnTouchOutside(false);
            mDownloadProgressBar.setCancelable(true);
        }
        // Each new showing starts not cancelable with the bar hidden; cancelling is enabled only
        // by showCancelButtonOfDownloadProgress.
        if (!((Activity)getContext()).isFinishing()&&!isDownloadProessBarShowing()) {
            mDownloadProgressBar.setCancelable(false);
            mDownloadProgressBar.hideProgressBar();
            mDownloadProgressBar.show();
        }
        // Re-attached on every call so the dialog always carries the listener from initEvent.
        if (mDownloadProgressOnDismissListener != null) {
            mDownloadProgressBar.setOnDownLoadDialogDismissListener(mDownloadProgressOnDismissListener);
        }
    }

    public void setDownloadProgressOnDismissListener(DownloadProgressBar.OnDownLoadDialogDismissListener onDismissListener) {
        mDownloadProgressOnDismissListener = onDismissListener;
    }

    public void showCancelButtonOfDownloadProgress() {
        // Does nothing unless the dialog exists and is showing, which is why showDownloadDialog
        // shows it first.
        if (mDownloadProgressBar != null && isDownloadProessBarShowing()) {
            mDownloadProgressBar.getCancelButton().setVisibility(View.VISIBLE);
            mDownloadProgressBar.setCancelable(true);
        }
    }

    //下载事件的接收者
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        Log.e(TAG, "onEventMainThread mi: " + new Gson().toJson(event));
        // Events without info are ignored; every other event, for any task, becomes
        // mCurrentDownloadInfo before being handled.
        DownLoadInfo downLoadInfo = event.getInfo();
        if (downLoadInfo != null) {
            mCurrentDownloadInfo = downLoadInfo;
            dealCircleProgress(downLoadInfo);
        }
    }

    /**
     * 隐藏下载进度条对话框
     */
    public void onEventMainThread(HideDownloadDialogBean event) {
        // Hides the dialog whatever the event holds.
        Log.e(TAG, "onEventMainThread miH: " + event);
        hideDownloadProgress();
    }

    /**
     * Statuses other than 2, 3, 5, 24, 25 and 26 leave the dialog as it is.
     */
    private void dealCircleProgress(DownLoadInfo downloadInfo) {
        switch (downloadInfo.getStatus()) {
            case 2:
                if (HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downloadInfo, mCurrentClickDownloadInfo)) {
                    //下载进度只在点击下载按钮执行的下载中才显示。
                    updateDownloadProgress(downloadInfo.getProgress());
                }
                break;
            case 3:
                // Completion is confirmed by the packages JSON file for that info; without it the
                // record is reset to 0, saved on the DB thread and a retry toast shown.
                String path = ESystem.getPackagesJsonPathNew(downloadInfo);
                File f = new File(path);
                if (f.exists()) {
                    // Once showDownloadDialog has run, completions go through downloadComplete,
                    // which filters by dialog visibility and the tapped info; before that only the
                    // dialog is hidden.
                    if(mCurrentModuleContent != null && mCurrentHolder != null) {
                        //完成后进入
                        downloadComplete(mCurrentModuleContent, downloadInfo, mCurrentPostion, false);
                    }else{//否则只隐藏下载进度条
                        hideDownloadProgress();
                    }
                } else {//文件不存在了
                    downloadInfo.setStatus(0);
                    downloadInfo.setProgress(0);
                    //更新数据库
                    ThreadTask.getInstance().executorDBThread(() -> DownLoadDB.insertDetail(downloadInfo), 10);
                    hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                }
                break;
            // Statuses 5, 25 and 26 close the dialog and each show their own retry message; 24
            // keeps the dialog open but hides its bar and cancel button.
            case 5:
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                break;
            case 24:
                hideDownloadHorizontalProgressBar();
                hideCancelButtonOfDownloadProgress();
                break;
            case 25:
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                break;
            case 26:
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                break;
        }
    }


    public void hideDownloadHorizontalProgressBar() {
        // Skipped when the dialog was never created or the Activity is finishing, as is
        // updateDownloadProgress below.
        if (mDownloadProgressBar != null&&!((Activity)getContext()).isFinishing()) {
            mDownloadProgressBar.hideProgressBar();
        }
    }

    public void updateDownloadProgress(int progress) {
        if (mDownloadProgressBar != null&&!((Activity)getContext()).isFinishing()) {
            mDownloadProgressBar.updateDownloadProgress(progress);
        }
    }

    /****************下载方面的方法   end *****************/
    public static class Hoder {
        public TextView tv_title;
    }
}
