/*
 * Lists the resources of one book chapter, grouped by module, and drives downloading and opening
 * each of them. Data comes first from a serialized cache and then from the network. paraData
 * flattens it into mResourceList, with versionIdMapMo mapping each 1-based row to its module.
 * Outside the new-desk mode, fillList merges those rows with stored download records. A tap passes
 * a storage-permission step and then acts on the row's download status. Download events from the
 * event bus drive a shared progress dialog, and a finished package goes through a service check
 * that can lead to a purchase screen.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.TimeoutError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.adapter.ContentListAdapter2;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.epaper.util.MultipleServicesDialog;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ServicePermissionJudgeUtil;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.util.download.ProgressCircle;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ContainerType;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilelib.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two entry modes share this screen, chosen by isformNewDesk. The mCurrent* fields tie the last
 * tapped row to later download events, so they must be set before those events arrive.
 */
public class NewContentActivity2 extends BaseActivity {

    private String mBookId;
    private String mCid;
    private String mTitleName;
    private ListView list_view;
    private LinearLayout list_nodata;
    private ContentListAdapter2 mContentListAdapter;
    /**
     * When true, only ids and a title arrive as extras and mEpaperInfo and mCatalogueInfo stay
     * unset. For that reason, the paths that read those two objects (init's title, fillList,
     * parseCatalogueList) run only when this is false.
     */
    private boolean isformNewDesk = false;
    /**
     * The key is the 1-based position of a row in mResourceList and the value is the module that
     * owns it. Every reader looks up position + 1.
     */
    private Map<Integer, Module> versionIdMapMo = new HashMap<Integer, Module>();
    private ArrayList<Module> mModuleList = new ArrayList<Module>();
    private CatalogueInfo mCatalogueInfo;
    /**
     * Holds the chapter's type-1 download records. Right after the DB query it has the stored
     * rows; fillList then replaces it with records merged against the current resources.
     * getDownLoadInfo searches it.
     */
    private List<DownLoadInfo> mDownLoadInfos = new ArrayList<DownLoadInfo>();
    /**
     * Links each tapped download info to the holder built for its row. findHoder matches entries
     * by module id and version id, not by key identity, because event infos can be other objects.
     */
    private Map<DownLoadInfo, Hoder> downLoadInfoMap = new HashMap<DownLoadInfo, Hoder>();
    private Module mModule;
    private long total_data = TrafficStats.getTotalRxBytes();
    /**
     * Set to -1 when the extra is missing. downloadComplete shows its purchase prompt only in that
     * case.
     */
    private int mServiceId;
    private List<EpaperInfo.Server> mEpaperServerList;

    private LinearLayout mLlNoNet;
    private Button mBtnRetry;

    /**
     * The adapter gets this same list instance in init. paraData clears and refills it in place
     * rather than replacing it.
     */
    private List<ModuleContent> mResourceList = new ArrayList<ModuleContent>();

    private CWDialog getSDcardPermissDialog;
    private EpaperInfo mEpaperInfo;
    /**
     * The info from the latest download event. The dismiss listener in initEvent pauses it.
     */
    private DownLoadInfo mCurrentDownloadInfo;
    /**
     * The info of the row tapped last. Progress updates and completion events count only when they
     * match it.
     */
    private DownLoadInfo mCurrentClickDownloadInfo;
    /**
     * These three are set together in showDownloadDialog. A status-3 event needs the content and
     * holder to be non-null before it reopens the row through downloadComplete.
     */
    private Hoder mCurrentHolder;
    private ModuleContent mCurrentModuleContent;
    private int mCurrentPostion;

    private static final String TAG = "===NewContentActivity2";

    @Override
    protected void preCreate() {
        // In new-desk mode the book id, chapter id and title arrive directly. Otherwise they come
        // from the serialized EpaperInfo and CatalogueInfo, and each id stays null if its object
        // is missing.
        isformNewDesk = getIntent().getBooleanExtra("INTENT_FLAG_FORM", false);
        if (isformNewDesk) {
            mBookId = getIntent().getStringExtra("INTENT_FLAG_BOOKID");
            mCid = getIntent().getStringExtra("INTENT_FLAG_CID");
            mTitleName = getIntent().getStringExtra("INTENT_FLAG_TITLE");
        } else {
            mEpaperInfo = (EpaperInfo) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
            mCatalogueInfo = (CatalogueInfo) getIntent().getSerializableExtra("INTENT_FLAG_CATALOGUE_INFO");
            if (mEpaperInfo != null) {
                mBookId = mEpaperInfo.getPackageId();
            }
            if (mCatalogueInfo != null) {
                mCid = mCatalogueInfo.getId();
            }
            // The -1 default marks "no service chosen", which downloadComplete checks before
            // showing a purchase prompt.
            mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
            mEpaperServerList = (List<EpaperInfo.Server>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_new_content;
    }

    @Override
    protected void findViews() {
        titleBar = (TitleBar) findViewById(R.id.activity_base_titlebar);
        list_view = (ListView) findViewById(R.id.list_view);
        list_nodata = (LinearLayout) findViewById(R.id.list_nodata);
        mBtnRetry = (Button) findViewById(R.id.btn_retry);
        mLlNoNet = (LinearLayout) findViewById(R.id.ll_no_net);
        // Row taps go through onItemClickListener, which starts the permission and download flow.
        list_view.setOnItemClickListener(onItemClickListener);
        // Retry only repeats the network request. The cache is not read again.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNetData();
            }
        });
    }

    @Override
    protected void initEvent() {
        // When the progress dialog is closed, a download in status 1 or 2 is paused. Any other
        // status is left as it is.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar downloadProgressBar) {
                if (mCurrentDownloadInfo != null) {
                    int status = mCurrentDownloadInfo.getStatus();
                    if (status == 1 || status == 2) {
                        DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
                    }
                }
            }
        });
        // This registration on the default bus lasts until onDestroy. The download bus is
        // registered and released separately in onResume and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        if (isformNewDesk) {
            titleBar.setTitle(mTitleName);
        } else {
            // Reads mCatalogueInfo, which is set only outside new-desk mode.
            titleBar.setTitle(mCatalogueInfo.getName());
        }
        // The adapter shares mResourceList and versionIdMapMo with this activity, so paraData's
        // in-place changes reach it once updateData is called.
        mContentListAdapter = new ContentListAdapter2(this, mResourceList, versionIdMapMo);
        list_view.setAdapter(mContentListAdapter);
    }

    @Override
    protected void loadData() {
        getLocData();
    }

    @Override
    protected void onResume() {
        // Registers again on each resume. The guard matters because onStop can leave the
        // registration in place when this activity is still on top.
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            // The download bus is dropped and the progress dialog hidden only when isTopActivity
            // reports false. Otherwise events keep arriving while the activity is stopped.
            if (!isTopActivity()) {
                EventBus.getDownLoadInstance().unregister(this);
                hideDownloadProgress();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both bus registrations, each guarded so an activity that is already
        // unregistered is not unregistered again.
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For each download event, the matching row holder is looked up and the info is remembered as
     * current so the dismiss listener can pause it. The event is then handled by its status.
     */
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        Log.e(TAG, "onEventMainThread: " + event);
        DownLoadInfo info = event.getInfo();
        if (info != null) {

            // Returns null when the info was never tapped on this screen. dealCircleProgress does
            // not read the holder, so a null one is passed through.
            Hoder hoder = findHoder(info);
            this.mCurrentDownloadInfo = info;
            dealCircleProgress(info, hoder);
        }
    }

    /**
     * Scans the tapped infos for one with the same module id and version id, stops at the first
     * match, and returns its holder, or null if there is none.
     */
    private Hoder findHoder(DownLoadInfo info) {
        Hoder hoder = null;
        Set<DownLoadInfo> downLoadInfos = downLoadInfoMap.keySet();
        for (DownLoadInfo key : downLoadInfos) {
            if (key.getModuleId().equals(info.getModuleId()) && key.getVersionId().equals(info.getVersionId())) {
                hoder = downLoadInfoMap.get(key);
                break;
            }
        }
        return hoder;
    }

    private void getLocData() {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                // The cache key is the fixed prefix followed by the book id and chapter id, so
                // each chapter has its own cached module list. loadNetData writes under the same
                // key.
                SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_CHAPTER" + mBookId + mCid, new BaseCallBack() {
                    @Override
                    public void failed(int code, Object errorObj) {
                        // On either kind of failure to read the cache, the network becomes the
                        // only source.
                        loadNetData();
                    }

                    @Override
                    public void failed(Object errorObj) {
                        loadNetData();
                    }

                    @Override
                    public void success(Object obj) {
                        try {
                            if (obj != null) {
                                // The cached object is cast straight to the module list and run
                                // through the same steps as a network result: flatten, merge
                                // records, refresh the adapter.
                                mModuleList = (ArrayList<Module>) obj;
                                if (mModuleList != null) {
                                    paraData();
                                    if (!isformNewDesk) {
                                        // Order matters here. fillList's inner loop compares
                                        // against mDownLoadInfos, so it has to hold the DB rows
                                        // before fillList overwrites it with the merged list.
                                        mDownLoadInfos = DownLoadDB.queryDownloadInfoByBookIdAndChapterId(mBookId, mCid, 1);
                                        mDownLoadInfos = fillList(mResourceList);
                                    }
                                    updateUI();
                                }

                            }
                            // Runs after a cache hit as well, so the cached list is shown first
                            // and then refreshed from the server.
                            loadNetData();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
            }
        }, 10);
    }

    private void loadNetData() {
        // The user id string is passed to BaseExtCallBack together with the activity. That object
        // also has its own failed handling, which the overrides below call first.
        EpaperDao.getInstance().getCatalogueResourceList(mBookId, mCid, null, isformNewDesk, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object obj) {
                try {
                    mModuleList = (ArrayList<Module>) obj;
                    // A null or empty list shows the no-data view and leaves the cache untouched.
                    // A non-empty list is cached under the chapter key before it is processed.
                    if (mModuleList != null && mModuleList.size() != 0) {
                        showContainerType(ContainerType.TYPE_HAVE_DATA);
                        SerializableManager.getInstance().serialize("SHARE_KEY_BOOK_CHAPTER" + mBookId + mCid, mModuleList);
                        paraData();
                        // Same order as the cache path: query the stored records, then merge them
                        // with the freshly flattened rows.
                        if (!isformNewDesk) {
                            mDownLoadInfos = DownLoadDB.queryDownloadInfoByBookIdAndChapterId(mBookId, mCid, 1);
                            mDownLoadInfos = fillList(mResourceList);
                        }
                        updateUI();
                    } else {
                        showContainerType(ContainerType.TYPE_NO_DATA);
                    }
                    Log.e(TAG, "getCatalogueResourceList n: " + new Gson().toJson(obj));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void failed(int code, Object paramObject) {
                super.failed(code, paramObject);
                // Errors change the screen only when nothing is loaded yet, so a list already
                // shown from the cache stays visible after a failed refresh.
                if (mModuleList == null || mModuleList.size() == 0) {
                    // Being offline or a Volley timeout leads to the no-network layout with its
                    // retry button. Other errors show a server-error toast, except codes 17 and
                    // 27, which show nothing here.
                    if (!NetworkUtils.isOnline() || paramObject instanceof TimeoutError) {
                        showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                    } else if (code != 17 && code != 27) {
                        ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                    }
                }
            }

            @Override
            public void failed(Object paramObject) {
                super.failed(paramObject);
                // The one-argument failure never toasts. It only switches to the no-network layout
                // when offline or timed out.
                if (mModuleList == null || mModuleList.size() == 0) {
                    if (!NetworkUtils.isOnline() || paramObject instanceof TimeoutError) {
                        showContainerType(ContainerType.TYPE_NO_NET_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Exactly one of the three containers is visible afterwards. Any type other than the two named
     * ones shows the list.
     */
    private void showContainerType(ContainerType containerType) {
        if (containerType == ContainerType.TYPE_NO_NET_FAILED) {
            mLlNoNet.setVisibility(View.VISIBLE);
            list_view.setVisibility(View.GONE);
            list_nodata.setVisibility(View.GONE);
        } else if (containerType == ContainerType.TYPE_NO_DATA) {
            list_nodata.setVisibility(View.VISIBLE);
            mLlNoNet.setVisibility(View.GONE);
            list_view.setVisibility(View.GONE);
        } else {
            mLlNoNet.setVisibility(View.GONE);
            list_view.setVisibility(View.VISIBLE);
            list_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Both collections are cleared first, so running this on the cached list and then on the
     * network list does not duplicate rows.
     */
    private void paraData() {
        versionIdMapMo.clear();
        mResourceList.clear();
        for (Module module : mModuleList) {
            List<ModuleContent> list = module.getResourceList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ModuleContent content = list.get(i);
                    // A null or empty isDeleted keeps the resource. Only the exact value "1" drops
                    // it.
                    if (TextUtils.isEmpty(content.isDeleted) || !content.isDeleted.equals("1")) {
                        mResourceList.add(list.get(i));
                        // The key is the list size after the add, so the first kept resource gets
                        // 1. Example: module A keeps two resources and module B one. Keys 1 and 2
                        // map to A and key 3 maps to B, and a tap on row 2 (position 2) looks up
                        // key 3 and gets B.
                        versionIdMapMo.put(mResourceList.size(), module);
                    }
                }
            }
        }
    }

    private void updateUI() {
        // Passes the current rows, the module map and the merged download records to the adapter
        // in one call.
        mContentListAdapter.updateData(mResourceList, versionIdMapMo, mDownLoadInfos);
    }

    /**
     * Builds one candidate info per resource row. Each candidate is matched with a stored record
     * of the same module id and version id, and the stored record's url, save path, size and free
     * flags are refreshed. Without a match, a new record with status 0 is created. Both kinds are
     * written through insertDetail, and the list returned follows the order of the rows.
     */
    private List<DownLoadInfo> fillList(List<ModuleContent> resourceList) {
        List<DownLoadInfo> downLoadInfos = new ArrayList<DownLoadInfo>();
        List<DownLoadInfo> tmpDownLoadInfos = new ArrayList<DownLoadInfo>();
        parseCatalogueList(downLoadInfos, resourceList);

        for (DownLoadInfo downLoadInfo : downLoadInfos) {
            if (downLoadInfo == null) {
                continue;
            }
            boolean isHave = false;
            // mDownLoadInfos still holds the DB query result here, because the caller assigns this
            // method's return value only after it finishes.
            for (DownLoadInfo tmpDownLoadInfo : mDownLoadInfos) {

                if (tmpDownLoadInfo == null) {
                    continue;
                }
                if (tmpDownLoadInfo.getModuleId().equals(downLoadInfo.getModuleId())
                        && tmpDownLoadInfo.getVersionId().equals(downLoadInfo.getVersionId())
                        && tmpDownLoadInfo.getType() == 1) {
                    tmpDownLoadInfo.setChapterName(downLoadInfo.getChapterName());
                    tmpDownLoadInfo.setUrl(downLoadInfo.getUrl());
                    tmpDownLoadInfo.setSavePath(downLoadInfo.getSavePath());
                    tmpDownLoadInfo.setSize(downLoadInfo.getSize());
                    // Reads mEpaperInfo, which only the non-desk mode, the only mode that calls
                    // fillList, sets.
                    tmpDownLoadInfo.setIsFree(mEpaperInfo.getIsFree());
                    tmpDownLoadInfo.setIsKaoShi(mEpaperInfo.getRequired());
                    tmpDownLoadInfos.add(tmpDownLoadInfo);
                    Log.d("DownLoadInfos", "#####for  insertDetail############");
                    // A stored status 2 is saved as 4. A later tap then takes doClickListener's
                    // status-4 network check and resume path instead of the status-2 pause path.
                    if(tmpDownLoadInfo.getStatus() == 2){
                        tmpDownLoadInfo.setStatus(4);
                    }
                    DownLoadDB.insertDetail(tmpDownLoadInfo);
                    isHave = true;
                    // Only the first stored record that matches is refreshed for each candidate.
                    break;
                }
            }
            // parseCatalogueList sets type 1 on every candidate, so each candidate without a
            // stored match gets a new record.
            if (!isHave && downLoadInfo.getType() == 1) {
                DownLoadInfo tmpDownLoadInfo = new DownLoadInfo();
                tmpDownLoadInfo.setBookId(mBookId);
                tmpDownLoadInfo.setChapterId(mCid);
                tmpDownLoadInfo.setBookName(mEpaperInfo.getProductName());
                tmpDownLoadInfo.setIconUrl(mEpaperInfo.getCover());
                tmpDownLoadInfo.setIsFree(mEpaperInfo.getIsFree());
                tmpDownLoadInfo.setIsKaoShi(mEpaperInfo.getRequired());
                tmpDownLoadInfo.setVersionId(downLoadInfo.getVersionId());
                tmpDownLoadInfo.setType(1);
                tmpDownLoadInfo.setModuleId(downLoadInfo.getModuleId());
                tmpDownLoadInfo.setChapterName(downLoadInfo.getChapterName());
                tmpDownLoadInfo.setUrl(downLoadInfo.getUrl());
                tmpDownLoadInfo.setSavePath(downLoadInfo.getSavePath());
                // New records start at status 0, which makes the first tap start a fresh download
                // after the storage-space check.
                tmpDownLoadInfo.setStatus(0);
                tmpDownLoadInfo.setSize(downLoadInfo.getSize());
                tmpDownLoadInfo.setResourceName(downLoadInfo.getResourceName());
                tmpDownLoadInfo.setResourceType(downLoadInfo.getResourceType());

                tmpDownLoadInfos.add(tmpDownLoadInfo);
                DownLoadDB.insertDetail(tmpDownLoadInfo);
                Log.d("DownLoadInfos", "#####getType  insertDetail############");
            }
        }
        return tmpDownLoadInfos;
    }

    /**
     * Turns each non-null row into a type-1 download info that carries the chapter, url, save path
     * and size, plus the module id found through the 1-based map key.
     */
    private void parseCatalogueList(List<DownLoadInfo> downLoadInfos, List<ModuleContent> resourceList) {
        for (int i = 0; i < resourceList.size(); i++) {
            ModuleContent moduleContent = resourceList.get(i);

            if (moduleContent != null) {

                // The row index i plus 1 is the key paraData gave this row.
                Module module = versionIdMapMo.get(i + 1);

                DownLoadInfo downLoadInfo = new DownLoadInfo();
                String resourceUrl = moduleContent.getResourceUrl();
                downLoadInfo.setUrl(resourceUrl);
                downLoadInfo.setChapterId(mCatalogueInfo.getId());
                downLoadInfo.setChapterName(mCatalogueInfo.getName());
                downLoadInfo.setHash(mCatalogueInfo.getHash());

                downLoadInfo.setIsFree(mEpaperInfo.getIsFree());
                // The save path is derived from the resource url by FileUtil, so two rows with the
                // same url get the same path.
                String savePath = FileUtil.getSavePathByUrl(resourceUrl);
                downLoadInfo.setSavePath(savePath);
                downLoadInfo.setType(1);
                downLoadInfo.setResourceName(moduleContent.getResourceName());
                downLoadInfo.setResourceType(moduleContent.getResourceType());

                if (module != null) {
                    // When no module is mapped, the module id is left unset.
                    downLoadInfo.setModuleId(String.valueOf(module.getModuleInfo().getModuleId()));
                }
                downLoadInfo.setVersionId(moduleContent.getVersionId());
                String fileSize = moduleContent.getFileSize();
                // Only a size containing a space is stored, keeping the part before the first
                // space. Example: "2.3 MB" becomes "2.3". A size with no space leaves the size
                // unset.
                if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                    String[] strFileSize = fileSize.split(" ");
                    downLoadInfo.setSize(strFileSize[0]);
                }
                downLoadInfos.add(downLoadInfo);

            }

        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Nothing happens unless vertifyDuration returns true.
            if (DoubleClickCheckUtils.vertifyDuration()) {
                ModuleContent moduleContent = mResourceList.get(position);

                // Looks up the row's module with the same 1-based key paraData used, and keeps it
                // in mModule.
                mModule = versionIdMapMo.get(position + 1);
                DownLoadInfo downLoadInfo;
                if (isformNewDesk) {
                    // New-desk mode reads from or builds the DB record directly. The other mode
                    // searches the merged mDownLoadInfos, and that search returns null when no
                    // record matches.
                    downLoadInfo = getDownLoadInfoFormNewDesk(moduleContent, mModule);
                } else {
                    downLoadInfo = getDownLoadInfo(moduleContent, mModule);
                }
                mCurrentClickDownloadInfo = downLoadInfo;
                // A fresh holder is made for each tap, with only the row's icon view filled in.
                // doClickListener stores it in downLoadInfoMap.
                Hoder hoder = new Hoder();
                hoder.imageView_download = (ImageView) view.findViewById(R.id.item_iocn);
                // isAuto true marks this as a tap, so downloadComplete shows the progress dialog
                // itself rather than waiting for an event.
                showGetPermissDialog(moduleContent, downLoadInfo, hoder, position, true);
            }
        }
    };

    /**
     * If storage permission is already held, the explanation dialog is skipped and the flow goes
     * on at once. Otherwise the "ok" button leads to the same permission check. The return value
     * is true in both cases.
     */
    private boolean showGetPermissDialog(final ModuleContent moduleContent, final DownLoadInfo downLoadInfo, final Hoder hoder, final int position, final boolean isAuto) {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(moduleContent, downLoadInfo, hoder, position, isAuto);
        } else {

            // The dialog is built once and reused on later calls; its positive button is set on
            // each call, so it goes on with the item tapped last.
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);

                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only closes the dialog, so the tap ends here.
                                getSDcardPermissDialog.dismiss();
                            }
                        });
            }
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSDcardPermissDialog.dismiss();
                            checkSDcardpermiss(moduleContent, downLoadInfo, hoder, position, isAuto);
                        }
                    });
            getSDcardPermissDialog.show();
        }
        return true;
    }

    private boolean checkSDcardpermiss(final ModuleContent moduleContent, final DownLoadInfo downLoadInfo, final Hoder hoder, final int position, final boolean isAuto) {
        // The runtime request happens only when both the device and the app's target SDK are
        // Marshmallow or newer. Otherwise the flow goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> permissionKeyName = new HashMap<>();

            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Maps the permission to the readable name that XXPermissionTool can show for it.
            permissionKeyName.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");

            XXPermissionTool.checkPermissions(this, permissions, permissionKeyName, CODE_REQUEST_WRITESD_PERMISSION,
                    new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                        @Override
                        public void onCheckPermissionsFinished(int result) {
                            // Only a result of 0 continues to doClickListener. Any other result
                            // ends the tap without a message here.
                            if (result == 0) {
                                doClickListener(moduleContent, downLoadInfo, hoder, position, isAuto);
                            }
                        }
                    });
        } else {
            doClickListener(moduleContent, downLoadInfo, hoder, position, isAuto);
        }
        return false;
    }

    /**
     * The request code passed to XXPermissionTool for the storage permission.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts on the tapped row according to its download status. Essay-module rows skip downloading
     * entirely, and rows without a url only get a toast. Status values not listed in the switch do
     * nothing.
     */
    public void doClickListener(ModuleContent moduleContent, final DownLoadInfo downLoadInfo, final Hoder hoder, final int position, boolean isAuto) {
        // Integer.valueOf requires the module id to be a numeric string.
        if (ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY == Integer.valueOf(downLoadInfo.getModuleId())) {
            downloadComplete(moduleContent, downLoadInfo, position, isAuto);
            return;
        }

        if (TextUtils.isEmpty(downLoadInfo.getUrl())) {
            showToastError(R.string.package_no_publish2);
            return;
        }

        // The holder is stored before the status switch so events from the download that may start
        // below can find it through findHoder.
        downLoadInfoMap.put(downLoadInfo, hoder);
        int status = downLoadInfo.getStatus();
        switch (status) {
            case 0:
                // Status 0 checks storage space before starting a download. When the storage is
                // full, a dialog shows the needed size and nothing starts.
                if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                    DialogUtil.showSdFullDialog(this, downLoadInfo.getSize());
                    break;
                } else {
                    judgeDownloadMethod(moduleContent, downLoadInfo, hoder, position);
                }
                break;
            // Statuses 5, 22, 25 and 26 are restarted the same way as 0: a space check, then a new
            // download.
            case 5:
            case 22:
            case 25:
            case 26:
                if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
                    DialogUtil.showSdFullDialog(this, downLoadInfo.getSize());
                    break;
                } else {
                    judgeDownloadMethod(moduleContent, downLoadInfo, hoder, position);
                }
                break;
            // A tap on a running download (2) pauses it, and a tap on status 1 resumes it.
            case 2:
                DownLoad.getInstance().pauseTask(downLoadInfo);
                break;
            case 1:
                DownLoad.getInstance().resumeTask(downLoadInfo);
                break;
            case 3:
                //判断包是否存在，存在执行操作，不存在重新下载
                String jsonUrl = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(), downLoadInfo.getChapterId(), downLoadInfo.getModuleId(), moduleContent.getVersionId());
                File file = new File(jsonUrl);
                if (file.exists()) {
                    downloadComplete(moduleContent, downLoadInfo, position, isAuto);
                } else {
                    downLoadInfo.setStatus(0);
                    downLoadInfo.setProgress(0);
                    judgeDownloadMethod(moduleContent, downLoadInfo, hoder, position);
                }
                break;
            // Status 4 resumes at once on Wi-Fi, with the progress dialog shown. On mobile data a
            // dialog asks first, and offline only a toast appears.
            case 4:
                if (NetworkUtils.isOnline()) {
                    if (NetworkUtils.isWifiOnline()) {
                        showDownloadDialog(downLoadInfo, moduleContent, hoder, position);
                        DownLoad.getInstance().resumeTask(downLoadInfo);
                    } else {
                        DialogUtil.showWIFIDialogOfNewContent(this, downLoadInfo, moduleContent, hoder, position);
                    }
                } else {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }
                break;
        }
    }

    /**
     * On Wi-Fi, the progress dialog opens and a new task is added. On mobile data, a confirmation
     * dialog gets the same arguments. Offline, only a toast appears.
     */
    private void judgeDownloadMethod(ModuleContent moduleContent, DownLoadInfo downLoadInfo, Hoder hoder, int position) {
        if (NetworkUtils.isOnline()) {
            if (NetworkUtils.isWifiOnline()) {
                // showDownloadDialog runs before addTask, so the mCurrent* fields are set before
                // any event for this task is handled.
                showDownloadDialog(downLoadInfo, moduleContent, hoder, position);
                DownLoad.getInstance().addTask(downLoadInfo);
            } else {
                DialogUtil.showWIFIDialogOfNewContent(this, downLoadInfo, moduleContent, hoder, position);
            }
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    /**
     * 下载完成 处理进度条
     *
     * @param moduleContent
     * @param downLoadInfo
     * @param position
     * @param isAuto        true为点击item触发，false为下载完成后的回调触发
     */
    private void downloadComplete(ModuleContent moduleContent, DownLoadInfo downLoadInfo, int position, boolean isAuto) {
        // The module again comes from key position + 1. The index below is the content's place
        // inside that module's own list, matched by version id and parent version id, and it stays
        // 0 when nothing matches.
        mModule = versionIdMapMo.get(position + 1);

        List<ModuleContent> resourceList = mModule.getResourceList();
        int index = 0;
        for (int i = 0; i < resourceList.size(); i++) {
            if (moduleContent.getVersionId().equals(resourceList.get(i).getVersionId())
                    && moduleContent.getParentVersionId().equals(resourceList.get(i).getParentVersionId())) {
                index = i;
                break;
            }
        }

        int moduleId;
        if (downLoadInfo != null && downLoadInfo.getType() == 1) {
            moduleId = Integer.parseInt(downLoadInfo.getModuleId());
        } else {
            moduleId = mModule.getModuleInfo().getModuleId();
        }

        // A call from a completion event (isAuto false) goes on only while the progress dialog is
        // showing and the finished info matches the tapped one. For another info, the dialog is
        // hidden only if the downloader is idle.
        if (!isAuto) {
            boolean downloadInfoTheSameToClickDownLoadInfo = HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downLoadInfo, mCurrentClickDownloadInfo);
            if (isDownloadProessBarShowing()) {
                if (!downloadInfoTheSameToClickDownLoadInfo) {
                    if (FileDownloadServiceProxy.getImpl().isIdle()) {
                        hideDownloadProgress();
                    }
                    return;
                }
            } else {
                return;
            }
        }
        // A tap on an already available package shows the progress dialog without its cancel
        // button while the service check runs.
        if (isAuto) {
            showDownloadProgress();
            hideCancelButtonOfDownloadProgress();
        }

        // Passes the module, the book info, the content, its index and the service data to the
        // service check. Either failure callback hides the progress dialog.
        ServicePermissionJudgeUtil.servicePermissionFilter2(this, downLoadInfo, mModule, mEpaperInfo, moduleContent, mServiceId, mEpaperServerList, index, false, isformNewDesk, new BaseCallBack() {
            @Override
            public void failed(int code, Object errorObj) {
                hideDownloadProgress();
            }

            @Override
            public void failed(Object errorObj) {
                hideDownloadProgress();
            }

            @Override
            public void success(Object obj) {
                CheckValidBean checkValidBean = (CheckValidBean) obj;
                // The purchase prompt appears only when no service id came with the intent and the
                // check returned isValid 0. One service leads straight to its purchase page, and
                // several open a dialog where each item opens that service's page.
                if (mServiceId == -1) {
                    if (checkValidBean != null && checkValidBean.isValid == 0) {
                        MultipleServicesDialog.OnServicesItemClick itemClick = item -> MeJumpManager.jumpBuyService(NewContentActivity2.this,
                                R.string.go_back,
                                checkValidBean.services.get(item).id,
                                -1,
                                22,
                                checkValidBean.msg);
                        MultipleServicesDialog servicesDialog = new MultipleServicesDialog(NewContentActivity2.this, checkValidBean.services, itemClick);
                        try {
                            if (checkValidBean.services.size() == 1) {
                                MeJumpManager.jumpBuyService(NewContentActivity2.this,
                                        R.string.go_back,
                                        checkValidBean.services.get(0).id,
                                        -1,
                                        22,
                                        checkValidBean.msg);
                            } else {
                                servicesDialog.show();
                                // The title is set after show on the services dialog.
                                servicesDialog.setTitle(checkValidBean.msg);
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }
        });
    }

    /**
     * Routes a download event by status. Status 2 updates the progress only for the tapped info.
     * Status 3 opens the package or resets the record. Statuses 5, 25 and 26 hide the dialog with
     * their own failure messages. Status 24 hides only the horizontal bar and the cancel button.
     * Other statuses are ignored.
     */
    private void dealCircleProgress(DownLoadInfo downLoadInfo, Hoder hoder) {
        switch (downLoadInfo.getStatus()) {
            case 2:
                if (HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downLoadInfo, mCurrentClickDownloadInfo)) {
                    updateDownloadProgress(downLoadInfo.getProgress());
                }

                break;
            case 3:
                String packagesJsonPathNew = ESystem.getPackagesJsonPathNew(downLoadInfo);
                File packagesJsonFile = new File(packagesJsonPathNew);
                // If the package JSON exists and a row was remembered by showDownloadDialog, that
                // row goes through downloadComplete as an event (isAuto false). Without a
                // remembered row, the dialog is just hidden.
                if (packagesJsonFile.exists()) {
                    if (mCurrentModuleContent != null && mCurrentHolder != null) {
                        downloadComplete(mCurrentModuleContent, downLoadInfo, mCurrentPostion, false);
                    } else {
                        hideDownloadProgress();
                    }
                } else {
                    // A finished download without its JSON file is reset to 0 and saved on the DB
                    // thread, so the next tap downloads it again.
                    downLoadInfo.setStatus(0);
                    downLoadInfo.setProgress(0);
                    ThreadTask.getInstance().executorDBThread(new Runnable() {
                        @Override
                        public void run() {
                            DownLoadDB.insertDetail(downLoadInfo);
                        }
                    }, 10);
                    hideDownloadProgress();
                    ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                }
                break;

            case 5://下载失败
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
                break;

            case 25:
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                break;

            case 26:
                hideDownloadProgress();
                ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                break;

            // Status 24 keeps the dialog open and removes only the horizontal bar and the cancel
            // button.
            case 24:
                hideDownloadHorizontalProgressBar();
                hideCancelButtonOfDownloadProgress();
                break;
        }

    }

    private String getMil(int sec) {
        int m = sec / 60;
        int s = sec % 60;
        String ms = "";
        if (m < 10) {
            ms = "0" + m;
        } else if (m > 59) {
            ms = "59:59";
            return ms;
        } else {
            ms = "" + m;
        }
        ms = ms + ":";
        if (s < 10) {
            ms = ms + "0" + s;
        } else {
            ms = ms + s;
        }
        return ms;
    }

    private long getNetSpeed() {
        long current_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return current_data / 1024;
    }

    /**
     * Holds the views of one row. Only imageView_download is filled in within this class.
     */
    public static class Hoder {
        public TextView sizeText;
        public TextView speedText;
        public ProgressCircle progressCircle;
        public ImageView imageView_download;
    }

    /**
     * 取出下载信息
     */
    private DownLoadInfo getDownLoadInfo(ModuleContent moduleContent, Module module) {
        // A linear search for the first record whose module id and version id match the row. It
        // returns null when the list is empty or nothing matches.
        if (mDownLoadInfos != null && mDownLoadInfos.size() > 0) {
            for (int i = 0; i < mDownLoadInfos.size(); i++) {
                if (mDownLoadInfos.get(i).getModuleId()
                        .equals(String.valueOf(module.getModuleInfo().getModuleId())) && mDownLoadInfos.get(i).getVersionId().equals(moduleContent.getVersionId())) {
                    DownLoadInfo downLoadInfo = mDownLoadInfos.get(i);
                    Log.d("xixin", "--------getLastViewgetDownLoadInfo-----" + downLoadInfo.getStatus());
                    return downLoadInfo;
                }
            }
        }
        return null;
    }

    private DownLoadInfo getDownLoadInfoFormNewDesk(ModuleContent moduleContent, Module mod) {
        DownLoadInfo downLoadInfo = null;
        try {
            // Looks the record up by the module's package id, chapter id, module id and the row's
            // version id. Any exception leaves downLoadInfo null, so a new record is built below.
            downLoadInfo = DownLoadDB.queryDownloadInfoByBookIdAndChapterIdAndMoudleidAndVerid(
                    mod.getModuleInfo().getPackageId(), mod.getModuleInfo().getcId(),
                    "" + mod.getModuleInfo().getModuleId(), moduleContent.getVersionId());
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Not in the DB yet: a fresh type-1 info is built. The size keeps the number before the
        // space, as parseCatalogueList does.
        if (downLoadInfo == null) {
            try {
                downLoadInfo = new DownLoadInfo();
                downLoadInfo.setBookId(mod.getModuleInfo().getPackageId());
                downLoadInfo.setChapterId(mod.getModuleInfo().getcId());
                downLoadInfo.setModuleId("" + mod.getModuleInfo().getModuleId());
                downLoadInfo.setVersionId(moduleContent.getVersionId());
                downLoadInfo.setChapterName(mTitleName);
                downLoadInfo.setResourceName(moduleContent.getResourceName());
                downLoadInfo.setUrl(moduleContent.getResourceUrl());
                String fileSize = moduleContent.getFileSize();
                // A null or empty size is passed on as it is. A size without a space is kept
                // whole, because split then returns the full string.
                downLoadInfo.setSize(TextUtils.isEmpty(fileSize) ? fileSize : fileSize.split(" ")[0]);
                downLoadInfo.setResourceType(moduleContent.getResourceType());
                downLoadInfo.setModuleName(mod.getModuleInfo().getModuleName());
                downLoadInfo.setType(1);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        return downLoadInfo;
    }

    /**
     * Remembers the row content, position and holder so a later status-3 event can finish this row
     * through downloadComplete. It then shows the progress dialog with its cancel button, and
     * closing the dialog pauses a running download.
     */
    public void showDownloadDialog(DownLoadInfo downLoadInfo, ModuleContent moduleContent, Hoder hoder, int position) {
        this.mCurrentModuleContent = moduleContent;
        this.mCurrentPostion = position;
        this.mCurrentHolder = hoder;
        showDownloadProgress();
        showCancelButtonOfDownloadProgress();
    }

    /**
     * Any HideDownloadDialogBean event closes the progress dialog, whatever its download state.
     */
    public void onEventMainThread(HideDownloadDialogBean hideDownloadDialogBean) {
        hideDownloadProgress();
    }
}
