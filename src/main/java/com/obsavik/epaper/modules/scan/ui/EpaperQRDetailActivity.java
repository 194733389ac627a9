/*
 * Lists the study resources linked to one scanned QR code within a downloaded book chapter, and
 * opens the matching study screen when a row is tapped. preCreate reads the download record, the
 * scanned key and the book's server list from intent extras. loadData then reads the chapter's
 * main JSON and the QR code file it names, picks the entry whose url equals the key, and hands
 * that entry's resource list to QRCodeDetailAdapter. A tap wraps the row in a one-resource Module,
 * checks the network and, unless previewing, asks the server whether the user may open it.
 * checkValidSuccess then routes by module id: some types go straight to a jump manager, while
 * others pass through loadMainData and getCatalogueFile so the resource can be found in the
 * chapter catalogue first. Service codes deserialized in onResume are matched against the server
 * list to supply serviceId.
 */
package com.obsavik.epaper.modules.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.ChooseReadDialog2;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.MultipleServicesDialog;
import com.obsavik.epaper.modules.interactivetutorial.InteractiveTutorialCordovaActivity;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerCordovaActivity;
import com.obsavik.epaper.modules.scan.adapter.BaseAdapter;
import com.obsavik.epaper.modules.scan.bean.QRCodeDetail;
import com.obsavik.epaper.modules.scan.bean.QRCodeInfo;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.ViewHolder;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EpaperQRDetailActivity extends BaseActivity {
    private static final String TAG = "EpaperQRDetailActivity";
    private ListView list_view;
    private ImageView mIvCover;
    private TextView mTvResourceName;
    private View contain;
    /**
     * Download record of the book chapter, from the INTENT_FLAG_OBJ extra. Its book and chapter
     * ids build the path of every JSON file read here, so it must be present before loadData runs.
     */
    private DownLoadInfo downLoadInfo;
    /**
     * Entry of the QR code file whose url equals mKey. It is set only in getQRCodeInfo, just
     * before loadDataForView reads it.
     */
    private QRCodeInfo qrCodeInfo;
    private List<QRCodeDetail> qrCodeList;
    private RelativeLayout no_data_qr;
    /**
     * Scanned string from INTENT_FLAG_STR. It is compared with equals against each QRCodeInfo url,
     * so only an exact match, including letter case, selects an entry.
     */
    private String mKey;
    /**
     * Servers attached to the book, from INTENT_FLAG_OBJ_LIST. compServer compares their ids with
     * the service types of the locally stored service codes.
     */
    private List<EpaperInfo.Server> serverList;
    private ServiceDetail mServiceDetail;
    /**
     * Service type of detailSer, or 0 when no stored service matches. It is passed on to the read
     * dialog, the listen-speak jump and the catalogue-based jumps.
     */
    private int serviceId;
    private CWDialog cofigDialog;
    /**
     * Locally stored service codes, reloaded on every onResume. The field stays null until the
     * first deserialize succeeds, and compServer returns null while it is null.
     */
    private List<ServiceDetail> serviceDetails;
    /**
     * Cached result of compServer. Once it is non-null, findServerId no longer recomputes it, so
     * serviceId stays fixed even if serviceDetails is reloaded later.
     */
    private ServiceDetail detailSer;
    /**
     * Read from INTENT_FLAG_PRE_VIEW in init. When true, taps skip the server validity check and
     * listen-speak exams use the preview jump, which passes serviceId -1.
     */
    boolean isPreView;
    /**
     * Module chosen by the catalogue search in getCatalogueFile. It is separate from the local
     * Module built for each tap in initEvent.
     */
    private Module module;
    private EApplication eApplication;
    /**
     * Not reassigned anywhere in this class, so the dictation jump always receives -1.
     */
    private long effectiveDate = -1;
    /**
     * Cleared when a checkValid request starts and set back to true by mHandler 2000 ms after any
     * response to that request.
     */
    private boolean isCallBack = true;

    @Override
    protected void preCreate() {
        // Any exception here is caught, so a missing or mistyped extra leaves this field and the
        // ones after it null instead of stopping the activity.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                downLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_OBJ");
                mKey = intent.getStringExtra("INTENT_FLAG_STR");
                serverList = (List<EpaperInfo.Server>) intent.getSerializableExtra("INTENT_FLAG_OBJ_LIST");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Reloads the stored service codes each time the screen comes to the front. findServerId
        // still recomputes only while detailSer is null.
        super.onResume();
        findLocServer();
    }

    @Override
    protected int setView() {
        return R.layout.activity_newspaper_qrdetail;
    }

    @Override
    protected void findViews() {
        try {
            list_view = (ListView) this.findViewById(R.id.lv_list);
            no_data_qr = (RelativeLayout) this.findViewById(R.id.no_data_qr);
            // The header holds the cover image and the resource name. It is inflated with no
            // parent because the ListView takes ownership of it through addHeaderView.
            View headView = this.getLayoutInflater().inflate(R.layout.headview_newspaper_qrdetail, null);
            mIvCover = (ImageView) headView.findViewById(R.id.iv_cover);
            mTvResourceName = (TextView) headView.findViewById(R.id.tv_resouce_name);
            contain = headView.findViewById(R.id.contain);
            // The header is added here, before loadDataForView calls setAdapter, which keeps the
            // order that ListView header support expects. Because of the header, adapter row k
            // sits at list position k+1.
            list_view.addHeaderView(headView);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        // Turns a tapped row into a Module and sends it through the validity check to
        // checkValidSuccess. The progress indicator shown at the start doubles as a gate: later
        // steps navigate only while it is still showing.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                try {
                    showCricleProgress();
                    final Activity act = EpaperQRDetailActivity.this;
                    // The header was added without a data object, so tapping it (list position 0)
                    // yields null and returns here. Tapping the first resource row (position 1)
                    // yields mList.get(0).
                    final QRCodeDetail qrCodeDetail = (QRCodeDetail) parent.getItemAtPosition(position);
                    if (qrCodeDetail == null) {
                        hideCricleProgress();
                        return;
                    }
                    // Builds a one-item Module from the row: the module name is the resource name,
                    // and the resource list holds just this row's content. That is why callers
                    // pass position 0.
                    final Module module = new Module();
                    ModuleInfo moduleInfo = new ModuleInfo();
                    moduleInfo.setModuleId(qrCodeDetail.getModuleId());
                    moduleInfo.setModuleName(qrCodeDetail.getResourceName());
                    module.setModuleInfo(moduleInfo);
                    List<ModuleContent> resourceList = new ArrayList<ModuleContent>();
                    final ModuleContent moduleContent = new ModuleContent();
                    moduleContent.setVersionId(qrCodeDetail.getVersionId());
                    // An empty or null parent version id becomes "0". For example, a row whose
                    // parent version is "" is stored with "0".
                    if (TextUtils.isEmpty(qrCodeDetail.getParentVersionId())) {
                        moduleContent.setParentVersionId("0");
                    } else {
                        moduleContent.setParentVersionId(qrCodeDetail.getParentVersionId());
                    }
                    moduleContent.setResourceType(qrCodeDetail.getResourceType());
                    moduleContent.setResourceFile(qrCodeDetail.getResourceFile());
                    moduleContent.setRefAnswerFile(qrCodeDetail.getRefAnswerFile());
                    moduleContent.setResourceName(qrCodeDetail.getResourceName());
                    resourceList.add(moduleContent);
                    module.setResourceList(resourceList);
                    // Offline taps stop here with a no-network toast, before any server call or
                    // local jump.
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                        hideCricleProgress();
                        return;
                    }
                    // Preview mode skips the server check and opens the resource directly at index
                    // 0 of the one-item resource list.
                    if (isPreView) {
                        checkValidSuccess(0, act, qrCodeDetail, module, moduleContent);
                        return;
                    }
                    isCallBack = false;
                    // Asks the server whether the user may open resources of this book chapter.
                    // The brand id is sent as a string and the callback is bound to the current
                    // user's id.
                    EpaperRequest.checkValid(EApplication.BRAND_ID + "", "",
                            downLoadInfo.getBookId(), downLoadInfo.getChapterId(),
                            null, new BaseExtCallBack(EpaperQRDetailActivity.this,
                                    EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                                @Override
                                public void failed(int errorCode, Object response) {
                                    super.failed(errorCode, response);
                                    hideCricleProgress();
                                    mHandler.sendEmptyMessageDelayed(0, 2000);
                                }

                                @Override
                                public void failed(Object object) {
                                    super.failed(object);
                                    showToastError(object.toString());
                                    hideCricleProgress();
                                    mHandler.sendEmptyMessageDelayed(0, 2000);
                                }

                                @Override
                                public void success(Object object) {
                                    if (object != null) {
                                        final CheckValidBean checkValidBean = (CheckValidBean) object;
                                        // Opens the resource when isValid is 1, when in preview
                                        // mode, or when the module id is 123 or 126, whatever the
                                        // validity. For example, isValid 0 with module id 126
                                        // still opens.
                                        if ((checkValidBean != null && checkValidBean.isValid == 1) || isPreView || qrCodeDetail.getModuleId() == 123 || qrCodeDetail.getModuleId() == 126) {
                                            checkValidSuccess(0, act, qrCodeDetail, module, moduleContent);
                                        } else {
                                            //无效时
                                            MultipleServicesDialog.OnServicesItemClick listener = new MultipleServicesDialog.OnServicesItemClick() {
                                                @Override
                                                public void onServicesItemClick(int position) {
                                                    MeJumpManager.jumpBuyService(EpaperQRDetailActivity.this, R.string.go_back, checkValidBean.services.get(position).id, -1, 22, checkValidBean.msg);
                                                }
                                            };
                                            // Offers purchase only while the progress indicator is
                                            // still showing, so a progress indicator already
                                            // hidden by this point suppresses it.
                                            if (progressBar.isShowing()) {
                                                MultipleServicesDialog dialog = new MultipleServicesDialog(EpaperQRDetailActivity.this, checkValidBean.services, listener);
                                                try {
                                                    // Exactly one offered service opens its purchase
                                                    // screen directly. Any other count, including zero,
                                                    // shows the selection dialog titled with the server
                                                    // message.
                                                    if (checkValidBean.services.size() == 1) {
                                                        MeJumpManager.jumpBuyService(EpaperQRDetailActivity.this, R.string.go_back, checkValidBean.services.get(0).id, -1, 22, checkValidBean.msg);
                                                    } else {
                                                        dialog.show();
                                                        dialog.setTitle(checkValidBean.msg);
                                                    }
                                                } catch (Exception e) {
                                                    e.getStackTrace();
                                                }
                                            }
                                            hideCricleProgress();
                                        }
                                    }
                                    // Reached on every success path, so isCallBack always returns
                                    // to true 2000 ms after a successful response.
                                    mHandler.sendEmptyMessageDelayed(0, 2000);
                                }
                            });
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }


    /**
     * Any message, always what = 0 here, sets isCallBack back to true. The messages are posted
     * with a 2000 ms delay after checkValid responds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isCallBack = true;
        }
    };

    /**
     * Computes detailSer and serviceId once. A null match still sets serviceId to 0 and leaves
     * detailSer null, so the next call searches again.
     */
    private void findServerId() {
        try {
            if (detailSer == null) {
                ServiceDetail compServer = compServer();
                detailSer = compServer;
                serviceId = compServer == null ? 0 : compServer.getServiceType();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Opens the study screen for the resource at position in module's resource list; taps always
     * pass 0. Each local-jump branch acts only while the progress indicator is showing. The
     * catalogue-based types defer that check to getCatalogueFile.
     */
    private void checkValidSuccess(int position, Activity act, QRCodeDetail qrCodeDetail, Module module, ModuleContent moduleContent) {
        try {
            findServerId();
            switch (qrCodeDetail.getModuleId()) {
                case ModuleInfo.ModuleInfoId.MODULE_ID_TEST://单元测试
                    if (progressBar.isShowing()) {
                        // Unit tests need the resource's packages JSON on local storage. If that
                        // file is missing, only the offline_answer toast is shown.
                        String packagesJsonPath = ESystem.getPackagesJsonPath(qrCodeDetail.getResourceFile());
                        File file = new File(packagesJsonPath);
                        if (file.exists()) {
                            EpaperJumpManager.jumpToDictaion(R.string.go_back, act, downLoadInfo, module, position);
                        } else {
                            showToastSuccess(R.string.offline_answer);
                        }
                        hideCricleProgress();
                    }
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT://同步跟读
                case ModuleInfo.ModuleInfoId.MODULE_ID_SENTENCE_REPEAT:
                    if (progressBar.isShowing()) {
                        // A full-storage check comes before the read dialog, and on failure this
                        // returns with the storage dialog instead.
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(this);
                            return;
                        }
                        // Only the constructor is called. It receives serviceId from findServerId
                        // and -1 or -1L for the remaining numeric options.
                        ChooseReadDialog2 chooseReadDialog2 = new ChooseReadDialog2(act, "0", downLoadInfo, module, position, qrCodeDetail.getResourceType(), -1, serviceId, -1L);
                        hideCricleProgress();
                    }
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM://听说模考
                    if (progressBar.isShowing()) {
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(this);
                            return;
                        }
                        // Preview and normal modes both read the main JSON first for its version.
                        // The preview jump passes serviceId -1, the normal one the resolved
                        // serviceId.
                        if (isPreView) {
                            jumpToListenSpeakWorkPreView(act, module, position);
                        } else {
                            jumpToListenSpeakWork(module, position);
                        }
                        hideCricleProgress();
                    }
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
                    if (progressBar.isShowing()) {
                        MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, act, downLoadInfo, module, position);
                        hideCricleProgress();
                    }
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
                    if (progressBar.isShowing()) {

                        String str_class_id = "";
                        // The class id stays an empty string when the user has no class.
                        if (EApplication.getInstance().getClazz() != null) {
                            str_class_id = String.valueOf(EApplication.getInstance().getClazz().getClassId()); // 班级ID
                        }
                        EpaperJumpManager.jumpToDictaionNew(R.string.go_back, act, "0", downLoadInfo,
                                module, position, -1, str_class_id, null, -1, false, null, effectiveDate);

                        hideCricleProgress();
                    }
                    break;
                // These module types are located in the chapter catalogue before jumping, so the
                // progress indicator stays up until getCatalogueFile finishes.
                case ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL://互动教程
                    loadMainData(downLoadInfo, ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL, qrCodeDetail.getVersionId(), serviceId,moduleContent);

                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN://视频讲解
                    loadMainData(downLoadInfo, qrCodeDetail.getModuleId(), qrCodeDetail.getVersionId(), serviceId, moduleContent);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW:
                    loadMainData(downLoadInfo, qrCodeDetail.getModuleId(), qrCodeDetail.getVersionId(), serviceId, moduleContent);
                    break;
                case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER://线上作答
                    loadMainData(downLoadInfo, ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER, qrCodeDetail.getVersionId(), serviceId, moduleContent);
                    break;
                // Training and micro-skill modules fall through to the default, which shows the
                // offline_answer toast like any unlisted module id.
                case ModuleInfo.ModuleInfoId.MODULE_ID_TRAIN://同步训练

                case ModuleInfo.ModuleInfoId.MODULE_ID_MICRO_SKILLS://微技能训练

                default:
                    showToastSuccess(R.string.offline_answer);
                    hideCricleProgress();
                    break;
            }
        } catch (Exception e) {
            // Any exception while routing still hides the progress indicator, so the screen is not
            // left blocked.
            e.getStackTrace();
            hideCricleProgress();
        }
    }

    /**
     * 加载服务码
     */
    private void findLocServer() {
        // Failures are ignored, so serviceDetails keeps its previous value, or null on first load,
        // when deserializing fails.
        try {
            SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE_DETAIL_LIST", new BaseCallBack() {
                @Override
                public void success(Object result) {
                    serviceDetails = (List<ServiceDetail>) result;
                }

                @Override
                public void failed(int error, Object object) {
                }

                @Override
                public void failed(Object object) {
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Returns the first stored service, in serviceDetails order, whose service type equals some
     * server id and which is VIP or not expired. For example, stored entries [type 5 expired
     * non-VIP, type 7 VIP] with servers [7] return the type 7 entry; an expired non-VIP type 7
     * alone returns null.
     */
    private ServiceDetail compServer() {
        try {
            if (serviceDetails != null && serverList != null) {
                for (ServiceDetail serverDetail : serviceDetails) {
                    for (EpaperInfo.Server server : serverList) {
                        if ((serverDetail.getServiceType() == (server.getId())) && (serverDetail.isVip() || !serverDetail.isbExpired())) {//说明服务码在网络资源列表中包含
                            return serverDetail;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * 预览跳转听说作业
     *
     * @param act
     * @param module
     * @param position
     */
    private void jumpToListenSpeakWorkPreView(final Activity act, final Module module, final int position) {
        try {
            // Reads the chapter's main JSON only for its JSON version, which the listen-speak
            // screen receives.
            String path = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
            EpaperDao.getInstance().getSerializableObjects(path, Main.class, new BaseExtCallBack(EpaperQRDetailActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(Object object) {
                    // A failure object here is treated as an Integer message resource id for the
                    // error toast.
                    showToastError((Integer) object);
                }

                @Override
                public void failed(int error, Object object) {
                    super.failed(error, object);
                }

                @Override
                public void success(Object result) {
                    Main main = (Main) result;
                    // The activity argument is cast to BaseActivity, so callers must pass a
                    // BaseActivity, as the tap handler does with this screen.
                    EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, (BaseActivity) act, "0", downLoadInfo,
                            module, position, null, main.getJsonVersion(), "", 1, -1, null, 0, 0, false);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 跳转听说作业
     *
     * @param module
     * @param position
     */
    private void jumpToListenSpeakWork(final Module module, final int position) {
        // Same flow as the preview variant, but it passes this activity directly and the resolved
        // serviceId.
        try {
            String path = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
            EpaperDao.getInstance().getSerializableObjects(path, Main.class, new BaseExtCallBack(EpaperQRDetailActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(Object object) {
                    showToastError((Integer) object);
                }

                @Override
                public void failed(int error, Object object) {
                    super.failed(error, object);
                }

                @Override
                public void success(Object result) {
                    Main main = (Main) result;
                    EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back, EpaperQRDetailActivity.this, "0", downLoadInfo,
                            module, position, null, main.getJsonVersion(), "", 1, serviceId, null, 0, 0,false);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void init() {
        // Defaults to false when the extra is absent, so taps then go through the server validity
        // check.
        isPreView = getIntent().getBooleanExtra("INTENT_FLAG_PRE_VIEW", false);
        setTitleText(R.string.qr_info_detail);
    }

    @Override
    protected void loadData() {
        try {
            String path = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
            eApplication = (EApplication) getApplication();
            EpaperDao.getInstance().getSerializableObjects(path, Main.class, new BaseExtCallBack(EpaperQRDetailActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(Object object) {
                    showToastError((Integer) object);
                }

                @Override
                public void failed(int error, Object object) {
                    super.failed(error, object);
                }

                @Override
                public void success(Object result) {
                    Main main = (Main) result;
                    // The QR code file name is relative to the packages directory, and
                    // getQRCodeInfo joins the two.
                    getQRCodeInfo(main.getQrCodeFile());
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private void getQRCodeInfo(String qrCodeFile) {
        try {
            String path = ESystem.getPackagesPath() + File.separator + qrCodeFile;
            // A Gson TypeToken keeps the generic List<QRCodeInfo> type so the stored JSON is read
            // back as a typed list.
            Type type = new TypeToken<List<QRCodeInfo>>() {
            }.getType();
            EpaperDao.getInstance().getSerializableObjects(path, type, new BaseExtCallBack(EpaperQRDetailActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(Object object) {
                    showToastError((Integer) object);
                }

                @Override
                public void failed(int errorCode, Object response) {
                    super.failed(errorCode, response);
                }

                @Override
                public void success(Object object) {
                    try {
                        List<QRCodeInfo> list = (List<QRCodeInfo>) object;
                        // An empty list hides the list view and shows the no-data layout instead.
                        if (list == null || list.size() == 0) {
                            list_view.setVisibility(View.GONE);
                            no_data_qr.setVisibility(View.VISIBLE);
                        }
                        // The first entry whose url equals mKey wins. With no match, no adapter is
                        // set and only the header stays in the list.
                        for (QRCodeInfo info : list) {
                            if (mKey.equals(info.getUrl())) {
                                qrCodeInfo = info;
                                loadDataForView();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void loadDataForView() {
        try {
            // Nothing is shown when there is no download record. The cover image is loaded
            // asynchronously through Universal Image Loader into the header.
            if (downLoadInfo != null) {
                ImageLoader.getInstance().displayImage(downLoadInfo.getIconUrl(), new ImageViewAware(mIvCover));
                mTvResourceName.setText(qrCodeInfo.getCodeName());
                qrCodeList = qrCodeInfo.getResourceList();
                QRCodeDetailAdapter adapter = new QRCodeDetailAdapter(this, qrCodeList);
                list_view.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step for catalogue-based modules: reads the main JSON to learn the catalogue file
     * name, then hands all arguments on to getCatalogueFile.
     */
    protected void loadMainData(DownLoadInfo downLoadInfo, final int moduleId, final String versionId, final int serviceId, final ModuleContent moduleContent) {

        try {
            String path = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
            EpaperDao.getInstance().getSerializableObjects(path, Main.class, new BaseExtCallBack(EpaperQRDetailActivity.this,
                    EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void failed(Object object) {
                    // A failure object here is shown as a string resource id in a long toast.
                    CWToast.makeText(EpaperQRDetailActivity.this, (int) object, Toast.LENGTH_LONG, true).setToastType(0).show();
                }

                @Override
                public void failed(int error, Object object) {
                    super.failed(error, object);
                }

                @Override
                public void success(Object result) {
                    Main main = (Main) result;
                    final String catalogueFile = main.getCatalogueFile();
                    getCatalogueFile(catalogueFile, downLoadInfo, moduleId, versionId, serviceId,moduleContent);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Loads the chapter catalogue as a List<Module> and finds the module and index of the resource
     * whose version id equals versionId. That pair is then used for the video, online-answer or
     * interactive-tutorial jump.
     */
    private void getCatalogueFile(String catalogueFile, final DownLoadInfo downLoadInfo, int moduleId, String versionId, final int serviceId, ModuleContent moduleContent) {
        try {
            String path = ESystem.getPackagesPath() + File.separator + catalogueFile;
            Type type = new TypeToken<List<Module>>() {
            }.getType();
            EpaperDao.getInstance().getSerializableObjects(path, type, new BaseCallBack() {
                @Override
                public void success(Object result) {
                    List<Module> list = (List<Module>) result;
                    if (list == null) {
                        return;
                    }
                    // An empty catalogue does nothing and leaves the progress indicator up.
                    if (list.size() > 0) {
                        int position = 0;
                        module = list.get(0);
                        // find the module and position of the resource with the requested version
                        search:
                        for (int i = 0; i < list.size(); i++) {
                            // module is reassigned on every pass. If no version matches, the loop
                            // ends with the last module and position 0. For example, with
                            // catalogue [A, B] and the version at index 2 of B, the result is B
                            // and 2; with no match, it is B and 0.
                            module = list.get(i);
                            // Each module in the catalogue must have a non-null resource list, and
                            // each content a non-null version id, for this search to complete.
                            for (int j = 0; j < module.getResourceList().size(); j++) {
                                ModuleContent content = module.getResourceList().get(j);
                                if (content.getVersionId().equals(versionId)) {
                                    module = list.get(i);
                                    position = j;
                                    break search;
                                }
                            }
                        }
                        // Both video module ids share the same video jump, which receives
                        // isPreView. The online-answer and interactive-tutorial jumps receive the
                        // tap's own moduleContent plus the found module and position.
                        if (progressBar.isShowing()) {
                            if (moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN || moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW) {
                                ViedoJumpManager.jumpToNewVideoExplationActivityPreView(R.string.go_back, EpaperQRDetailActivity.this, downLoadInfo, module,
                                        position, null, module.getResourceList().get(position).getResourceName(), 0, isPreView, null);
                            }
                            if (moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
                                MeJumpManager.jumpToOnlineAnswerCordovaActivity2(EpaperQRDetailActivity.this,moduleContent,module, downLoadInfo, position, serviceId, OnlineAnswerCordovaActivity.FROM_DESK, "", 0, 23);
                            }
                            if (moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL) {
                                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(EpaperQRDetailActivity.this, moduleContent, module, downLoadInfo, position, serviceId, InteractiveTutorialCordovaActivity.FROM_DESK, "", 0, 23);
                            }
                            hideCricleProgress();
                        }
                    }
                }

                // Error-code failures are ignored here and leave the progress indicator showing.
                @Override
                public void failed(int error, Object object) {
                }

                @Override
                public void failed(Object object) {
                    // A failure object here is shown as a string resource id in a long toast.
                    CWToast.makeText(EpaperQRDetailActivity.this, (int) object, Toast.LENGTH_LONG, true).setToastType(0).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Renders each QR code resource row with a type label and icon chosen by module id, the
     * resource name, and alternating background shades.
     */
    public class QRCodeDetailAdapter extends BaseAdapter<QRCodeDetail> {
        public QRCodeDetailAdapter(Activity context, List<QRCodeDetail> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            try {
                // Recycled row views are reused as they are, so every field set below overwrites
                // what the previous row left.
                if (view == null) {
                    view = View.inflate(EpaperQRDetailActivity.this, R.layout.adapter_content_normal_item, null);
                }
                ViewGroup item_content_normal_bg_rl = ViewHolder.get(view, R.id.item_content_normal_bg_rl);
                TextView resource_name = ViewHolder.get(view, R.id.resource_name);
                TextView tx_module_name = ViewHolder.get(view, R.id.tx_module_name);
                ImageView img_module_type = ViewHolder.get(view, R.id.img_module_type);
                final View img_arrow_right = ViewHolder.get(view, R.id.img_arrow_right);

                // position is the adapter index, which does not count the list header.
                QRCodeDetail qrCodeDetail = mList.get(position);
                switch (qrCodeDetail.getModuleId()) {
                    case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
                        img_module_type.setImageResource(R.mipmap.module_type_test);
                        tx_module_name.setText("单元测试");
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
                        tx_module_name.setText("报听写");
                        img_module_type.setImageResource(R.mipmap.module_type_dictation);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM:
                        tx_module_name.setText("听说模考");
                        img_module_type.setImageResource(R.mipmap.module_type_listen_speak_exam);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
                        tx_module_name.setText("同步跟读");
                        img_module_type.setImageResource(R.mipmap.module_type_repeat);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_TRAIN:
                        img_module_type.setImageResource(R.mipmap.module_type_train);
                        tx_module_name.setText("同步训练");
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_ESSAY:
                        img_module_type.setImageResource(R.mipmap.module_type_essay);
                        tx_module_name.setText("时文赏析");
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_MICRO_SKILLS:
                        tx_module_name.setText("微技能训练");
                        img_module_type.setImageResource(R.mipmap.module_type_micro_skills);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL:
                        tx_module_name.setText("互动教程");
                        img_module_type.setImageResource(R.mipmap.module_type_interactive_tutorial);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW:
                        tx_module_name.setText("视频教程");
                        img_module_type.setImageResource(R.mipmap.module_type_video);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN:
                        tx_module_name.setText("视频讲解");
                        img_module_type.setImageResource(R.mipmap.module_type_video);
                        break;
                    case ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER:
                        tx_module_name.setText("线上作答");
                        img_module_type.setImageResource(R.mipmap.module_type_online_answer);
                        break;
                    // Unlisted module ids set no label or icon and hide the arrow, matching the
                    // tap handler, which shows only a toast for them.
                    default:
                        img_arrow_right.setVisibility(View.GONE);
                        break;
                }
                // Even adapter positions get #f9f9f9 and odd ones #f5f5f5. For example, the first
                // resource row, at position 0, is #f9f9f9.
                if (position % 2 == 0) {
                    item_content_normal_bg_rl.setBackgroundColor(Color.parseColor("#f9f9f9"));
                } else {
                    item_content_normal_bg_rl.setBackgroundColor(Color.parseColor("#f5f5f5"));
                }
                resource_name.setText(qrCodeDetail.getResourceName());

                return view;
            } catch (Exception e) {
                e.getStackTrace();
                // An exception while binding returns null instead of a view.
                return null;
            }
        }
    }

}
