/*
 * Runs a camera screen with two tabs, one for scanning QR codes and one for photographing answer
 * cards. The camera manager's capture mode drives both the screen and the decoder: mode 1 is QR,
 * mode 2 is answer card, and mode 3 is brand selection. The camera opens once a preview surface
 * exists, and a decode handler then calls handleDecode with each result. A QR result is routed by
 * its URL prefix and host. Answer-card photos build up in the shared scan handler until two are
 * saved, and a commit event submits them together with the class and code chosen in a dialog.
 */
package com.obsavik.epaper.modules.scan.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.scan.adapter.BaseAdapter;
import com.obsavik.epaper.modules.scan.bean.HomeWorkCommitInfo;
import com.obsavik.epaper.modules.scan.dao.ScanDao;
import com.obsavik.epaper.modules.scan.event.CloseActivityEvent;
import com.obsavik.epaper.modules.scan.event.CommitHomeWorkEvent;
import com.obsavik.epaper.modules.scan.util.ScanHandler;
import com.obsavik.epaper.modules.scan.util.ScanJumpManager;
import com.obsavik.epaper.modules.scan.util.TextPaperEditChangedListener;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.BaseUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;
import com.zxing.camera.CameraManager;
import com.zxing.camera.SaveBitmap;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.i.ZXingInterface;
import com.zxing.view.ViewfinderView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Acts as the surface callback that opens the camera, as the ZXingInterface the decode handler
 * calls back into, and as the dismiss listener of the exam-code dialog, where dismissal restarts
 * the preview.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, ZXingInterface, DialogInterface.OnDismissListener {

    /**
     * Log tag taken from the base activity's tag field.
     */
    private final String TAG = tag;
    /**
     * Intent extra key for an optional serialized Answer; its presence sets isOutAnswer in init.
     */
    public static final String INTENT_FLAG_ANSWER = "intent_flag_answer";
    /**
     * Decode handler, created in initCamera after the driver opens and dropped in onPause; every
     * use checks it for null because it does not exist until the camera is open.
     */
    private CaptureActivityHandler mHandler;
    private ViewfinderView mViewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to decide whether to open
     * the camera now or wait for the surface callback.
     */
    private boolean mHasSurface;
    /**
     * Reset to null on each onResume and handed to the decode handler's constructor along with
     * mCharacterSet.
     */
    private Vector<BarcodeFormat> mDecodeFormats;
    private String mCharacterSet;
    private InactivityTimer mInactivityTimer;
    private boolean mPlayBeep;
    private boolean mVibrate;
    /**
     * Their measured heights are published to CameraManager in onWindowFocusChanged.
     */
    private ViewGroup viewTopLayout, viewBottomLayout;
    /**
     * Two-item tab strip whose positions follow mImgIds: position 0 is QR scanning and position 1
     * is the answer card.
     */
    private Gallery mGalleyTab;
    private ScanHandler mScanHandler;
    private CameraManager mCameraManager;
    private ProgressDialog mProgressDialog;
    private TextView mTvTitle;
    private String mAnswerCardTip = "";
    private String mQrCardTip = "";
    /**
     * Home-work state taken from the scan handler singleton, holding the class, exam code id,
     * paper name and answer used by the dialog and the commit.
     */
    private ScanHandler.HomeWorkData mHomeWorkData;
    /**
     * Tab icon size in pixels, set to 35dp in init; the selected icon is drawn at twice this size.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Position last passed to GalleryEvent.onEvent; the adapter draws this item enlarged.
     */
    private int currentSelectPos = 0;
    /**
     * Screen-bright wake lock, acquired in onResume and released in onPause so each acquire has a
     * matching release.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Order sets the tab positions, because initData tags each icon with its index here.
     */
    private int[] mImgIds = new int[]{
            R.drawable.btn_scan_qrcode_selector, R.drawable.btn_scan_answer_card_selector
    };
    private List<ImageView> mImageViews = new ArrayList<ImageView>();
    /**
     * Filled asynchronously by getLocalClassList; stays null if deserialization fails.
     */
    private List<Clazz> mClazzList;
    /**
     * Ten seconds and three seconds in milliseconds. After an answer-card photo, the preview
     * restarts after NEXT_TIME and startCheckTip receives 13000.
     */
    private static final int SCAN_NOT_FOUND_TIME = 10 * 1000;
    private static final int NEXT_TIME = 3 * 1000;
    /**
     * Set on success and on both failure callbacks, so it only signals that loading ended, not
     * that a list is present.
     */
    private boolean mIsLoadClassList = false;
    /**
     * True when an Answer came in the intent. It lets doTackPic run offline, skips the class and
     * code checks when the answer tab is chosen, and is passed on to the answer-card screen.
     */
    private boolean isOutAnswer = false;
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Network state read in init and refreshed by the connectivity receiver; it gates QR decoding
     * and answer-card capture.
     */
    private boolean online;
    /**
     * Class label inside the exam-code dialog; it is null until that dialog has been built, which
     * is why onActivityResult checks it.
     */
    private TextView tvSelectClass;

    @Override
    protected int setView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void findViews() {
        // Binds the views and builds helpers that live as long as the activity. The wake lock uses
        // ON_AFTER_RELEASE so the screen stays on briefly after release.
        viewTopLayout = (ViewGroup) findViewById(R.id.top_layout);
        viewBottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mGalleyTab = (Gallery) findViewById(R.id.bottom_vp);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getPackageName());
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.sao_loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mViewfinderView.setTopText("将纸质报纸上的二维码放入扫描框内,即可自动识别电子报品牌");
    }

    @Override
    protected void initEvent() {
        // Registration has to be undone in onDestroy; the two onEventMainThread methods are the
        // subscribers.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_close).setOnClickListener(mViewOnClickListener);

        // A single GalleryEvent handles both tab clicks and selection changes, so both paths run
        // the same onEvent logic.
        GalleryEvent event = new GalleryEvent();
        mGalleyTab.setOnItemClickListener(event);
        mGalleyTab.setOnItemSelectedListener(event);
    }

    @Override
    protected void init() {
        hideTitleBar();
        // The mode checked next is the one the camera manager still holds, read before the intent
        // flag overwrites it.
        mCameraManager = CameraManager.init(getApplication());
        // mode 2: answer card
        if (mCameraManager.getCurrentCaptureMode() == 2)
            mViewfinderView.stopScanAnim();
        Intent mIntent = getIntent();
        // Defaults to mode 1, QR scanning, when the caller passes no type.
        int flag = mIntent.getIntExtra("INTENT_FLAG_TYPE", 1);
        mCameraManager.setCaptureMode(flag);
        mScanHandler = ScanHandler.me();
        mHomeWorkData = mScanHandler.getHomeWorkData();
        mScanHandler.preparedoNewHomeWork();
        mAnswerCardTip = getString(R.string.answer_card_tip);
        mQrCardTip = getString(R.string.qr_card_tip);
        // Must run before initData, because each tab icon takes its starting layout size from
        // width and height.
        this.height = this.width = DeviceUtils.dip2px(35);
        try {
            // A missing extra gives null, which leaves isOutAnswer false and still clears the
            // answer data with setAnswerData(null).
            Answer answer = (Answer) mIntent.getSerializableExtra(INTENT_FLAG_ANSWER);
            if (answer != null) {
                isOutAnswer = true;
            }
            mHomeWorkData.setAnswerData(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();
        mGalleyTab.setSpacing(20);
        mGalleyTab.setAnimation(AnimationUtils.loadAnimation(this, R.anim.scan_tab_in));
        // The adapter reuses the ImageViews built in initData and ignores the recycled view
        // argument.
        mGalleyTab.setAdapter(new BaseAdapter<ImageView>(mImageViews) {

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Resizes the cached icon on every call. With 35dp at density 2, width is 70px, so
                // the selected tab shows at 140px and the other at 70px.
                ImageView imageView = mImageViews.get(i);
                Gallery.LayoutParams layoutParams = (Gallery.LayoutParams) imageView.getLayoutParams();
                if (i != currentSelectPos) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    imageView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = width * 2;
                    layoutParams.height = height * 2;
                    imageView.setLayoutParams(layoutParams);
                }
                return imageView;
            }
        });
        // Runs after the adapter is set so that mode 2 can select tab 1.
        updateMode();
        // Network state is sampled before the receiver is registered; the receiver keeps it
        // current after that, and onDestroy unregisters it.
        online = NetworkUtils.isOnline();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(receiver, mFilter);
        isCancelToastOnPause = false;
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On each connectivity change, zxing decoding, the scan animation and the viewfinder
            // tip follow the new online state.
            String action = intent.getAction();
            if(action.equals(CONNECTIVITY_CHANGE_ACTION)){
                    online = NetworkUtils.isOnline();
                    if (online) {
                        mViewfinderView.startScanAnim();
                        mCameraManager.setNeedUseZxingScan(true);
                        mViewfinderView.setText(getString(R.string.qr_card_tip));
                    } else {
                        mViewfinderView.stopScanAnim();
                        mCameraManager.setNeedUseZxingScan(false);
                        mViewfinderView.setText(getString(R.string.connect_disable));
                    }
            }
        }
    };

    @Override
    protected void loadData() {
        // Starts the asynchronous class-list load that doSelectAnswerCardTab waits for through
        // mIsLoadClassList.
        getLocalClassList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause the surface can still exist, so the camera opens at once. Otherwise
        // surfaceCreated opens it once the surface is ready.
        if (mHasSurface) {
            initCamera(surfaceHolder, 0, 0);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are required for camera preview on older Android versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Null formats and character set leave the choice to the decode handler.
        mDecodeFormats = null;
        mCharacterSet = null;

        mPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep flag off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mPlayBeep = false;
        }
        mVibrate = true;
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The handler is stopped and cleared before the driver closes, so initCamera builds a
        // fresh one on the next resume.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        mCameraManager.closeDriver();
        // Balances the acquire in onResume.
        mWakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInactivityTimer.shutdown();
        EventBus.getDefault().unregister(this);
        // Resets the shared scan handler state and ends any batch as the screen goes away, so the
        // next screen starts clean.
        mScanHandler.preparedoNewHomeWork();
        mScanHandler.doBatchHomeWorkEnd();
        AudioPlayer.getInstance().release();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    /**
     * Reads the cached class list; doSelectAnswerCardTab counts its entries to choose a dialog.
     */
    private void getLocalClassList() {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_CLASS_LIST", new BaseCallBack() {
            @Override
            public void success(Object object) {
                mIsLoadClassList = true;
                mClazzList = (List<Clazz>) object;
            }

            @Override
            public void failed(int errCode, Object errObject) {
                mIsLoadClassList = true;
            }

            @Override
            public void failed(Object errObject) {
                mIsLoadClassList = true;
            }
        });
    }

    private void doSelectAnswerCardTab() {
        // Outcomes in order: offline shows the connection tip; no current class asks the user to
        // join one; a list still loading shows a wait toast; otherwise the number of cached
        // classes decides. For example, 3 classes open the code dialog with the class picker, 1
        // opens it without the picker, and 0 or a failed load asks the user to join a class.
        if(online) {
            EApplication application = (EApplication) getApplication();
            Clazz clazz = application.getClazz();
            if (clazz != null) {
                if (mIsLoadClassList) {
                    // The application's current class becomes the default in the home-work data
                    // before any dialog opens.
                    mScanHandler.getHomeWorkData().setClazz(clazz);
                    int size = 0;
                    if (mClazzList != null) {
                        size = mClazzList.size();
                    }
                    if (size > 1) {
                        showAddCodeDialog(true, clazz.getClassName());
                    } else if (size == 1) {
                        showAddCodeDialog(false, clazz.getClassName());
                    } else {
                        showConfirmAddClassDialog();
                    }
                } else {
                    Toast.makeText(this, "班级列表正在加载中,请稍后进入", Toast.LENGTH_LONG).show();
                }
            } else {
                showConfirmAddClassDialog();
            }
        } else {
            mViewfinderView.setText(getString(R.string.connect_disable));
            mViewfinderView.stopScanAnim();
        }
    }

    private void showConfirmAddClassDialog() {
        // Both buttons move the tab strip back to QR. Confirming also opens the join-class screen
        // and closes this one.
        CWDialog dialog = new CWDialog(this, false, false);
        dialog.setMessage(R.string.no_add_class_tip);
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(R.string.add_class), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGalleyTab.setSelection(0);
                mTvTitle.setText(R.string.sao_qrcode);
                MeJumpManager.jumpToJoinClassActivity(R.string.go_back, CaptureActivity.this, 1, 0);
                dialog.dismiss();
                finish();
            }
        }, false).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGalleyTab.setSelection(0);
                mTvTitle.setText(R.string.sao_qrcode);
            }
        }).show();
    }

    /**
     * Builds one icon per entry in mImgIds and tags it with its index, which ImageTabClick reads
     * as the tab position. Blocking descendant focus keeps focus on the gallery rather than on the
     * icons.
     */
    private void initData() {
        ImageTabClick click = new ImageTabClick();
        mGalleyTab.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        for (int pos = 0, len = mImgIds.length; pos < len; pos++) {
            int id = mImgIds[pos];
            ImageView imageView = new ImageView(getApplicationContext());
            Gallery.LayoutParams params = new Gallery.LayoutParams(width, height);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(id);
            imageView.setLayoutParams(params);

            imageView.setFocusable(true);
            imageView.setFocusableInTouchMode(true);
            imageView.setEnabled(true);
            imageView.setClickable(true);
            imageView.setTag(pos);
            imageView.setOnClickListener(click);
            mImageViews.add(imageView);
        }

    }

    // Takes the current preview frame as a JPEG and handles it as an answer card
    private void doTackPic() {
        // Needs the network unless an answer came in the intent.
        if(isOutAnswer || online) {
            final byte[] data = mCameraManager.getCurrentData();
            if (data == null) {
                // With no preview frame, the method returns only while fewer than two cards are
                // saved.
                if (mScanHandler.getAnswercardSize() < 2) {
                    return;
                }
            }
            CWLog.d(TAG, "开始拍照");
            Camera camera = mCameraManager.getCamera();
            ByteArrayOutputStream baos = null;
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                // Wraps the raw preview bytes using the camera's preview size and format,
                // compresses them to JPEG at quality 70, then rotates the image 90 degrees into a
                // bitmap.
                YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
                baos = new ByteArrayOutputStream(1024);
                image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, baos);
                final byte[] photodata = baos.toByteArray();
                int degree = 90;
                Bitmap recode = SaveBitmap.adjustPhotoRotation(photodata, degree);
                // The empty Result with format AZTEC marks the frame as a photo; handleDecode
                // treats AZTEC in mode 2 as an answer card, not a barcode.
                handleDecode(new Result(null, null, null, BarcodeFormat.AZTEC), recode);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void startAnimation(int pos) {
        // Only runs when the tapped tab differs from the current one. It assumes the gallery's
        // first two children are the QR and answer-card icons: tapping 0 plays the out animation
        // on child 0 and the in animation on child 1, and tapping 1 does the reverse.
        if (pos != mGalleyTab.getSelectedItemPosition()) {
            Animation toAnimaton = AnimationUtils.loadAnimation(this, R.anim.scan_tab_in);
            Animation outAnimaton = AnimationUtils.loadAnimation(this, R.anim.scan_tab_out);
            ImageView v0 = (ImageView)mGalleyTab.getChildAt(0);
            ImageView v1 = (ImageView)mGalleyTab.getChildAt(1);
            if (pos==0){
                v0.startAnimation(outAnimaton);
                v1.startAnimation(toAnimaton);
            } else if (pos==1){
                v0.startAnimation(toAnimaton);
                v1.startAnimation(outAnimaton);
            }
        }
    }
    private void updateMode() {
        // Mode 2 shows the answer-card title and tip and selects tab 1. Mode 3 hides the tab strip
        // and shows the brand-selection hint. Any other mode shows the QR title and tip.
        int mMode = mCameraManager.getCurrentCaptureMode();
        if (mMode == 2) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.sao_answer_card);
            mViewfinderView.setText(mAnswerCardTip);
            findViewById(R.id.tv_slect_brand_tip).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_select_brand).setVisibility(View.INVISIBLE);
            mGalleyTab.setSelection(1);
        } else if (3 == mMode) {
            viewBottomLayout.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.select_ele_brand);
            findViewById(R.id.tv_slect_brand_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_select_brand).setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.sao_qrcode);
            mViewfinderView.setText(mQrCardTip);
            findViewById(R.id.tv_slect_brand_tip).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_select_brand).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Event bus subscriber; a commit request submits the cards collected so far.
     */
    public void onEventMainThread(CommitHomeWorkEvent item) {
        commitHomeWork(item);
    }

    /**
     * Event bus subscriber that closes this screen when another screen asks it to.
     */
    public void onEventMainThread(CloseActivityEvent item) {
        finish();
    }

    private void commitHomeWork(final CommitHomeWorkEvent item) {

        try {
            // Refuses to commit until at least one answer card has been saved, and shows a toast
            // instead.
            if (!mScanHandler.hasAnswerCard()) {
                CWToast.makeText(this, "还没有扫码", 1, true)
                        .setToastType(1).show();
                return;
            }

            long userId = ((BaseApplication) getApplication()).getUserInfoBase().getUserId();

            Intent intent = getIntent();

            // The answer carries the exam code id and class id from the shared home-work data; the
            // download info, module and position come from the launching intent, with position
            // defaulting to 0.
            Answer answer = new Answer();
            answer.setCodeId(mHomeWorkData.getCodeId());
            answer.setClassId("" + mHomeWorkData.getClazz().getClassId());

            DownLoadInfo downLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            Module module = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            int position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);

            // With no module in the intent, a test module with a single resource entry is built so
            // that the commit always carries a module.
            if (module == null) {
                module = new Module();
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setModuleId(ModuleInfo.ModuleInfoId.MODULE_ID_TEST);
                List<ModuleContent> resourceLists = new ArrayList<>();
                ModuleContent moduleContent = new ModuleContent();
                moduleContent.setResourceType("1f693f76-02f5-4a40-861d-a8503df5183f");
                moduleContent.setResourceName("单元测试");
                resourceLists.add(moduleContent);
                module.setModuleInfo(moduleInfo);
                module.setResourceList(resourceLists);

            }

            HomeWorkCommitInfo homeWorkCommitInfo = new HomeWorkCommitInfo();
            homeWorkCommitInfo.setAnswer(answer);
            homeWorkCommitInfo.setmDownLoadInfo(downLoadInfo);
            homeWorkCommitInfo.setmModule(module);
            homeWorkCommitInfo.setPosition(position);
            homeWorkCommitInfo.setUserId(userId);

            // On success the submitted dialog appears only when the event asks for it. An error
            // code is passed to the base callback and to showToastError, and any other failure
            // shows a fixed failure toast.
            mScanHandler.commitHomework(homeWorkCommitInfo, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void success() {
                    if (item.isSubmitWork()) {
                        showSubmitingDialog();
                    }
                }

                @Override
                public void failed(int errCode, Object errObject) {
                    super.failed(errCode, errObject);
                    showToastError(errCode, errObject);
                }

                @Override
                public void failed(Object errObject) {
                    CWToast.makeText(CaptureActivity.this, R.string.submit_work_fail, 1, true)
                            .setToastType(0).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showSubmitingDialog() {
        // Stops the preview while the dialog is up. Cancelling and both buttons finish the
        // activity, and the detail button also opens the study record.
        CWDialog dialog = new CWDialog(this);
        stopCamera();
        dialog.setMessage(R.string.submit_work_success);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CaptureActivity.this.finish();
            }
        });
        dialog.setPositiveButton(R.string.look_detail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                MeJumpManager.jumpToStudyRecord(0, CaptureActivity.this, R.string.go_back, 0);
            }
        }).setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener() {
        @Override
        public void avertRepeatOnClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Hands the top and bottom bar heights to CameraManager's static fields.
            CameraManager.viewTopLayoutHeight = viewTopLayout.getHeight();
            CameraManager.viewBottomLayoutHeight = viewBottomLayout.getHeight();
            int[] location = new int[2];
            mTvTitle.getLocationInWindow(location);
            TextView textView = (TextView) findViewById(R.id.tv_slect_brand_tip);
            int margin = DeviceUtils.dip2px(18);
            Rect framingRect = mCameraManager.getFramingRect();
            // Fits the brand tip between the bottom of the title and the top of the framing rect,
            // with 18dp side margins. For example, a title ending at 200px and a framing top of
            // 500px give a height of 300 and a top margin of 200. A missing framing rect uses 0 as
            // the bottom.
            Rect rect = new Rect(margin, location[1] + mTvTitle.getHeight(), DeviceUtils.getScreenWdith() - margin, framingRect == null ? 0 : framingRect.top);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.height = rect.height();
            layoutParams.topMargin = rect.top;
            textView.setText(R.string.select_ele_brand_tip);
            textView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoCameraPermission() {
        CWToast.makeText(this, R.string.no_camera_permission, 1, true).setToastType(0).show();
    }

    /**
     * If the driver fails to open with an IO or runtime error, it shows the camera-permission
     * toast and returns without a decode handler.
     */
    private void initCamera(SurfaceHolder surfaceHolder, int newWidth, int newHeigth) {
        try {
            mCameraManager.openDriver(surfaceHolder, newWidth, newHeigth);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showNoCameraPermission();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            showNoCameraPermission();
            return;
        }
        // 创建一个handler来打开并解码图像
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, mDecodeFormats, mCharacterSet, this);
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation of the surface.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface before opening the camera.
        mHasSurface = false;
    }


    @Override
    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();

    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        final int mode = mCameraManager.getCurrentCaptureMode();
        if (rawResult.getBarcodeFormat() == BarcodeFormat.AZTEC && mode == 2) {
            if (mode == 1) {
                releaseBitmap(barcode);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(R.id.restart_preview);
                }
            } else {
                boolean addSuccess = mScanHandler.saveAnswerCard(barcode, rawResult);
                AudioPlayer.getInstance().play(R.raw.answer_card_beep, this, null);
                if (addSuccess) { // 一次拍摄了两张答题卡
                    if (mScanHandler.getAnswercardSize() == 2) {
                        ScanJumpManager.jumpAnswerCard(this, mScanHandler.getAnswerCard(), mScanHandler.getAnswerCardSavePath(), isOutAnswer);
                        releaseBitmap(barcode);
                        return;
                    }
                }
                // The same tip and restart follow when the save fails, so the user can take the
                // photo again.
                CWToast.makeText(this, R.string.scan_next_tip, 1, true).setToastType(2).show();
                startCheckTip(SCAN_NOT_FOUND_TIME + NEXT_TIME);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(R.id.restart_preview, NEXT_TIME);
                }
            }
        } else {
            if (mode == 2) {//答题卡不支持文字卡识品牌
                releaseBitmap(barcode);
                return;
            }
            handQrCode(rawResult.getText());
        }
        releaseBitmap(barcode);
    }

    private void handQrCode(String resultStr) {
        // Plays the beep before checking anything. The finally block finishes the activity
        // whenever the try block is entered, including the early returns for empty text and mode
        // 3.
        Log.e("qrCode content is : ", resultStr);

        //处理二维码扫描结果
        AudioPlayer.getInstance().play(R.raw.beep, this, null);
        try {
            URL url = null;
            String host = null;
            if (TextUtils.isEmpty(resultStr)) {
                ToastUtil.INSTANCE.toastCenter(EApplication.getInstance().getApplicationContext(), R.string.scan_not_support, R.mipmap.ic_error);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(R.id.restart_preview, 800);
                }
                return;
            } else {
                // Text that is not a URL leaves url and host null, so the host checks below fail
                // and the text is shown as a toast.
                try {
                    url = new URL(resultStr);
                    host = url.getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Brand-selection mode only beeps and closes here, with no routing.
            if(mCameraManager.getCurrentCaptureMode() == 3) {
                return;
            }

            CWLog.d("Scan", resultStr);
            // Text outside the fixed QR prefix opens in the browser only when its host is the qr
            // subdomain, the base domain, or a subdomain of either. Other web URLs get a warning
            // toast, and plain text is shown as it is.
            if (!resultStr.startsWith("http://ew.paperhost.example/qr")) {
                Log.i("resultStr.startsWithre:", resultStr);
                // 验证域名是否属于 qr 子域
                if (url != null && host != null && !TextUtils.isEmpty(host) && isHostUnder(host, "qr.paperhost.example")) {
                    Log.i("host.contains:", resultStr);
                    url.getPath();
                    jumpToWebview(resultStr);
                } else {
                    if (url != null && host != null && isHostUnder(host, "paperhost.example")) {
                        Log.i("ScanAcACTION_JUMP_URL:", resultStr);
                        jumpToWebview(resultStr);
                    }  else {
                        if (BaseUtils.isNetUrl(resultStr)) {
                            Log.i("host:", host);
                            Log.i("BaseUtils.isNetUrl:", resultStr);
                            ToastUtil.INSTANCE.toastInCenter(getApplicationContext(), "该域名不合法，可能存在风险！", Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.INSTANCE.toastInCenter(getApplicationContext(), resultStr, Toast.LENGTH_LONG);
                        }
                    }
                }
            } else {
                Log.i("qrCode content is : ", resultStr);
                // A book link is split at its last slash. For example, ".../qr/book/123" yields
                // "123", so book info is fetched for id 123. A segment that is not a number leaves
                // id at 0, and the whole link then goes to the newspaper QR screen instead.
                if (resultStr.startsWith("http://ew.paperhost.example/qr/book")) {
                    int index = resultStr.lastIndexOf("/");
                    String bookId = resultStr.substring(index + 1);
                    int id = 0;
                    try {
                        id = Integer.valueOf(bookId);
                    } catch (Exception e) {
                        // not a numeric book id, id stays 0
                    }
                    if (id == 0) {
                        ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back, this, null, resultStr, true, null);
                    } else {
                        ScanDao.getInstance().getBookInfo(this, id + "");
                    }
                } else if (resultStr.startsWith("http://ew.paperhost.example/qr/preview")) {
                    ScanDao.getInstance().newspaperQRInfoLogicPreView(this, resultStr);
                } else {
                    Log.i(" resultStr else:", resultStr);
                    ScanDao.getInstance().newspaperQRInfoLogic(CaptureActivity.this, resultStr);
                }
                Log.i(" resultStr.startsWith:", resultStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }


    /**
     * Compares case-insensitively, matching the domain itself or any host ending in a dot plus the
     * domain. For domain "d.org", "m.d.org" and "D.ORG" match but "md.org" does not. The domain
     * argument is expected in lower case, since only the host is lowered.
     */
    private static boolean isHostUnder(String host, String domain) {
        String h = host.toLowerCase(Locale.US);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does
     * nothing.
     */
    private void releaseBitmap(Bitmap barcode) {
        if (barcode != null && !barcode.isRecycled()) {
            barcode.recycle();
        }
    }

    private void jumpToWebview(String url) {
        // Opens the URL through the shared jump helper, with go_back as the back label.
        BaseJumpManager.jumpToBrowser(this, R.string.go_back, url, null);
    }

    private void switchMode(int mode) {
        // Sets the new mode, moves the scan line, switches the tip text, and asks the decode
        // handler to restart the preview.
        mCameraManager.setCaptureMode(mode);
        mViewfinderView.updateLineTop();
        if (mode == 2) {
            mViewfinderView.setText(mAnswerCardTip);
        } else {
            mViewfinderView.setText(mQrCardTip);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying INTENT_FLAG_ACTION true finishes the screen. Any class returned in
        // INTENT_FLAG_OBJ still updates the dialog label and the shared home-work data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean isBack = data.getBooleanExtra("INTENT_FLAG_ACTION", false);
            if (isBack) {
                finish();
            }
            try {
                Clazz clazz = (Clazz) data.getSerializableExtra("INTENT_FLAG_OBJ");
                if (tvSelectClass != null) {
                    tvSelectClass.setText(clazz.getClassName());
                }

                mHomeWorkData.setClazz(clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showAddCodeDialog(boolean isMore, String className) {

        // Stops the preview and ends the batch while the dialog is open. Dismissing it calls
        // onDismiss, which restarts the camera.
        CWDialog mAddCodeDialog = new CWDialog(this, false, false);
        mAddCodeDialog.setOnDismissListener(this);
        stopCamera();
        mScanHandler.doBatchHomeWorkEnd();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_code, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_exam_code_et);
        tvSelectClass = (TextView) view.findViewById(R.id.tv_select_class);


        final TextView tvTestPaperName = (TextView) view.findViewById(R.id.tv_test_paper_name);
        TextPaperEditChangedListener textPaperEditChangedListener = new TextPaperEditChangedListener();
        // The code field is locked while a lookup is pending. A successful lookup or a manual edit
        // fills in and stores the paper name, and an error is shown as a toast.
        textPaperEditChangedListener.setActionResultListener(new TextPaperEditChangedListener.ActionResultListener() {
            @Override
            public void onAction(int action, String msg) {
                if (TextPaperEditChangedListener.ActionCode.READY_REQUEST == action) {
                    //准备请求的时候不允许修改
                    editText.setEnabled(false);
                    editText.clearFocus();
                } else {
                    editText.setEnabled(true);
                    if (action == TextPaperEditChangedListener.ActionCode.RESULT_SUCCESS
                            || action == TextPaperEditChangedListener.ActionCode.MODIFYING) {//请求成功或者手动修改后获取试卷名称
                        tvTestPaperName.setText(msg);
                        mHomeWorkData.setTextPaperName(msg);
                    } else if (action == TextPaperEditChangedListener.ActionCode.RESULT_ERROR) {
                        CWToast.makeText(CaptureActivity.this, msg, 1, true).setToastType(0).show();
                    }
                }
            }
        });
        editText.addTextChangedListener(textPaperEditChangedListener);


        ScanHandler.HomeWorkData data = mHomeWorkData;
        // A code id of 0 means none has been entered, so the field stays empty.
        if (data.getCodeId() != 0) {
            editText.setText(data.getCodeId() + "");
        }
        // A non-empty class name in the home-work data takes priority over the name passed in.
        String cName = data.getClazz().getClassName();
        if (!TextUtils.isEmpty(cName)) {
            className = cName;
        }
        tvSelectClass.setText(className);

        // With only one class there is nothing to choose, so the class picker row is hidden.
        if (!isMore) {
            view.findViewById(R.id.ll_select_class).setVisibility(View.GONE);
        }
        mAddCodeDialog.setCancelable(true);
        // Cancelling moves the tab strip back to QR.
        mAddCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mGalleyTab.setSelection(0);
            }
        });
        mAddCodeDialog.setContentView(view);
        mAddCodeDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rejects codes shorter than 9 characters, a missing class, or a missing paper
                // name. For example, "12345678" is rejected, while "123456789" is stored as the
                // long 123456789 and the dialog is dismissed.
                String code = editText.getText().toString().trim();
                if (TextUtils.isEmpty(code) || code.length() < 9) {
                    CWToast.makeText(CaptureActivity.this, R.string.ansercard_code_must_not_empty, 1, true).setToastType(1).show();
                    return;
                }
                if (TextUtils.isEmpty(tvSelectClass.getText())) {
                    CWToast.makeText(CaptureActivity.this, R.string.class_is_not_select, 1, true).setToastType(1).show();
                    return;
                }
                if (TextUtils.isEmpty(tvTestPaperName.getText())) {
                    CWToast.makeText(CaptureActivity.this, R.string.test_paper_name_must_not_empty, 1, true).setToastType(1).show();
                    return;
                }
                mAddCodeDialog.dismiss();
                mHomeWorkData.setCodeId(Long.valueOf(code));
                startCheckTip(SCAN_NOT_FOUND_TIME);
            }
        }, false);
        mAddCodeDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGalleyTab.setSelection(0);
                mTvTitle.setText(R.string.sao_qrcode);
            }
        });
        mAddCodeDialog.show();

        // Hides the keyboard, reads the cached class list and opens the picker with the current
        // class marked. onActivityResult updates the label when a class comes back.
        tvSelectClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvSelectClass.getWindowToken(),0); //强制隐藏键盘
                //获取缓存中的班级列表
                SerializableManager.getInstance().deSerialize("SHARE_KEY_CLASS_LIST", new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        List<Clazz> clazzes = (List<Clazz>) object;
                        Clazz curClass = mHomeWorkData.getClazz();
                        ScanJumpManager.jumpToSelectObjectDialog(0, CaptureActivity.this, 0, clazzes, curClass);
                    }

                    @Override
                    public void failed(int errCode, Object errObject) {

                    }

                    @Override
                    public void failed(Object errObject) {

                    }
                });
            }
        });

    }

    /**
     * Tapping the answer-card icon while that tab is already selected takes a photo. Any tap then
     * animates and selects the tapped tab.
     */
    class ImageTabClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag();
            if (tag == 1) {
                if (mGalleyTab.getSelectedItemPosition() == 1) {
                    doTackPic();
                }
            }
            startAnimation(tag);
            mGalleyTab.setSelection(tag);

        }

    }

    /**
     * Stops the scan animation and the preview. Errors, such as no open camera, are logged and
     * ignored.
     */
    public void stopCamera() {
        try {
            mViewfinderView.stopScanAnim();
            mCameraManager.getCamera().stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the preview and requests auto-focus. The scan animation resumes only outside
     * answer-card mode.
     */
    public void startCamera() {
        try {
            mCameraManager.getCamera().startPreview();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(R.id.auto_focus);
            }
            if (mCameraManager.getCurrentCaptureMode() != 2) {//拍照不能扫码启动动画刷新
                mViewfinderView.startScanAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCheckTip(int msgDelay) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        startCamera();
        if (mGalleyTab.getSelectedItemPosition() == 1) {
            mGalleyTab.setSelection(1);
        }
    }

    /**
     * Clicks and selection changes both run onEvent. A selection also sets zxing decoding for the
     * tab: off on the answer tab, and on for QR only while online.
     */
    private class GalleryEvent implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onEvent(parent, view, position, id);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            onEvent(parent, view, position, id);
            // The answer tab turns zxing off and sends decode_failed after 20 ms. Without a
            // passed-in answer it then starts the class and code checks.
            if (position == 1) {
                mCameraManager.setNeedUseZxingScan(false);
                if(mHandler != null){
                    mHandler.sendEmptyMessageDelayed(R.id.decode_failed,20);
                }

                if (!isOutAnswer) {
                    doSelectAnswerCardTab();
                }
            } else {
                if(online) {
                    mViewfinderView.startScanAnim();
                    mCameraManager.setNeedUseZxingScan(true);
                } else {
                    mViewfinderView.stopScanAnim();
                    mCameraManager.setNeedUseZxingScan(false);
                    mViewfinderView.setText(getString(R.string.connect_disable));

                }
            }
            // Selects the same position again after 200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGalleyTab.setSelection(position);
                }
            }, 200);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Saves the position and refreshes the adapter so the icons are resized. Position 0
         * switches to mode 1. Any other position clears the home-work data and sends decode_failed
         * only when coming from mode 1, so choosing the answer tab again keeps the collected data,
         * then switches to mode 2.
         */
        private void onEvent(AdapterView<?> parent, View view, int position, long id) {
            currentSelectPos = position;
            ((BaseAdapter) mGalleyTab.getAdapter()).notifyDataSetChanged();
            if (position == 0) {
                mTvTitle.setText(R.string.sao_qrcode);
                switchMode(1);
                updateMode();
            } else {
                if (mCameraManager.getCurrentCaptureMode() == 1) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(R.id.decode_failed);
                    }
                    mHomeWorkData.clear();
                }
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.sao_answer_card);
                switchMode(2);
                updateMode();
            }
        }
    }
}
