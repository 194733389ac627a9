/*
 * Shows the first two scanned answer-card images from a folder named in the launching Intent,
 * decodes both on a background thread, and enables the continue-scan and submit buttons only when
 * both decode. Submitting combines ScanHandler's homework data with Intent extras into a
 * HomeWorkCommitInfo and passes it to the ScanHandler from ScanHandler.me(), which also keeps the
 * work counter that onStart displays. With no class on the application, continue-scan shows a
 * toast and submit offers to join one; submission then resumes in onActivityResult. goBack deletes
 * the parent of the image folder, finish(boolean) returns a flag to the caller, and onDestroy
 * prepares the handler for a new homework.
 */
package com.obsavik.epaper.modules.scan.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.scan.bean.AnswerCard;
import com.obsavik.epaper.modules.scan.bean.HomeWorkCommitInfo;
import com.obsavik.epaper.modules.scan.util.ScanHandler;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.widget.CWDialog;
import com.zxing.decoding.DecodeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 扫描到的答题卡展示界面。
 */
public class AnswerCardActivity extends BaseActivity{

    /**
     * Log tag passed to CWLog for the root path and decode results.
     */
    private String tag = AnswerCardActivity.class.getSimpleName();

    //文件夹路径
    private String mRootPath;

    // 保存路径，跳转到扫描图片时需要
    private ArrayList<String> mPathList = new ArrayList<>();

    // 布局属性
    private ImageView mIvLeft,mIvRight,answerCardING;
    //重新扫描／继续扫描 和 提交作业
    private Button answerCardStatus ,answerCardCommitWork;
    private GridView mGv;
    /**
     * Shows the shared work count as "(n)"; set in onStart.
     */
    private TextView mTvWorkCount;
    /**
     * Looked up lazily in onStart instead of in findViews, then reused on later starts.
     */
    private View mContainRight;

    // 扫描结果的集合
    private List<AnswerCard> mAnswerCardList;

    // 是否从外部答题卡界面传进来的
    private boolean mIsOutAnsewer = false;

    // 扫描句柄
    private ScanHandler mScanHandler;

    //答题卡的3种状态
    private static final int ANSWER_CARD_STATUS_RECOGNITION_ING = 0;// 默认,识别中
    private static final int ANSWER_CARD_STATUS_CONTINUE_SCAN = 1;//继续扫描
    private static final int ANSWER_CARD_STATUS_AGAIN_SCAN = 2;//重新扫描

    //加入班级回调（扫码提交作业）
    private static final int REQ_CODE_TO_JOIN_CLASS = 1;



    // 页面初始化方式
    @Override
    protected void preCreate() {
        // 隐藏titlebar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 页面布局文件
    @Override
    protected int setView() {
        // The layout must hold every id used in findViews, in the click listener and in onStart
        // (contain_right).
        return R.layout.activity_answer_card;
    }

    @Override
    protected void findViews() {
        // These fields must be assigned before initEvent attaches listeners and before loadData
        // changes the buttons, or those calls hit null views.
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        answerCardING = (ImageView) findViewById(R.id.answer_card_ing);
        mTvWorkCount = (TextView) findViewById(R.id.tv_work_count_num);
        answerCardStatus = (Button) findViewById(R.id.answer_card_status);
        answerCardCommitWork = (Button) findViewById(R.id.answer_card_commit_work);
    }

    @Override
    protected void initEvent() {
        // All four views share one listener that dispatches on the view id.
        mIvLeft.setOnClickListener(listener);
        mIvRight.setOnClickListener(listener);
        answerCardStatus.setOnClickListener(listener);
        answerCardCommitWork.setOnClickListener(listener);
    }

    @Override
    protected void init() {
        // 隐藏titleBar
        hideTitleBar();

        // 初始化各种参数
        mScanHandler = ScanHandler.me();

        Intent intent = getIntent();

        // 是否从外部答题卡界面过来的
        mIsOutAnsewer = intent.getBooleanExtra("INTENT_FLAG_ACTION", false);

        // 获取图片路径
        mRootPath = intent.getStringExtra("INTENT_FLAG_PATH") + File.separator;

        CWLog.e(tag, "root path = " + mRootPath);

        // 获取自动匹配的集合
        mAnswerCardList = (List<AnswerCard>) intent.getSerializableExtra("INTENT_FLAG_OBJ_LIST");
    }

    @Override
    protected void loadData() {

        //初始化扫描按钮状态
        answerCardStatus.setEnabled(false);
        // Both buttons stay disabled until checkAnswerCard reports that both images decoded.
        answerCardCommitWork.setEnabled(false);

        //如果是外部的答题卡的话，就隐藏继续扫描按钮
        if(mIsOutAnsewer){
            answerCardStatus.setVisibility(View.GONE);
        }

        // At least two cards are needed, and only the first two are used. With a null list or
        // fewer than two cards, no images load and both buttons stay disabled.
        if(mAnswerCardList != null && mAnswerCardList.size() > 1){
            AnswerCard answerCardLeft = mAnswerCardList.get(0);
            AnswerCard answerCardRight = mAnswerCardList.get(1);

            final String pathLeft = "file://" + mRootPath + answerCardLeft.getAnswerCardName();
            final String pathRight = "file://" + mRootPath + answerCardRight.getAnswerCardName();

            // Order matters: the click listener opens the image viewer at index 0 for the left
            // image and index 1 for the right.
            mPathList.add(pathLeft);
            mPathList.add(pathRight);

            loadAnswerCard(mIvLeft,pathLeft);
            loadAnswerCard(mIvRight,pathRight);

            // 检测答题卡是否合格
            checkAnswerCard(pathLeft,pathRight);
        }
    }

    private void loadAnswerCard(final ImageView imageView , final String path){
        // The options field is declared further down, but field initializers run at construction,
        // so it is set by now. Failed or cancelled loads are ignored, leaving the ImageView
        // unchanged.
        ImageLoader.getInstance().loadImage(path, new ImageSize(800, 800),options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 用于子线程识别答题卡
     * @param pathLeft 左边图片的路径
     * @param pathRight 右边图片的路径
     */
    public void checkAnswerCard(final String pathLeft,final String pathRight){

        // Both decodes run off the UI thread, so the results are posted back through onQualified
        // or onDisqualification.
        executeOtherThread(new Runnable() {
            @Override
            public void run() {

                // 读取左右两边图片
                Result resultLeft = DecodeHandler.scanningImage(pathLeft);

                Result resultRight = DecodeHandler.scanningImage(pathRight);

                CWLog.e(tag,resultLeft + " " + resultRight);

                // Both images must yield a result. One failure alone triggers the rescan dialog.
                if(resultLeft != null && resultRight != null){
                    // 合格
                    onQualified();
                }else{
                    // 不合格
                    onDisqualification();
                }

            }
        },10);

    }

    // 合格
    private void onQualified() {
        // Called from the worker thread, so the button changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 恢复按钮
                answerCardStatus.setEnabled(true);
                answerCardCommitWork.setEnabled(true);
            }
        });
    }

    // 不合格
    private void onDisqualification() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so its only exit is the rescan button. That
                // button calls goBack(null), which deletes the scan files and finishes with
                // RESULT_OK and no data.
                final CWDialog cwDialog = new CWDialog(AnswerCardActivity.this);
                cwDialog.setMessage("未能成功识别答题卡");
                cwDialog.setCancelable(false);
                cwDialog.setPositiveButton("重新扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goBack(null);

                        cwDialog.dismiss();
                    }
                }, true,getResources().getDrawable(R.drawable.dialog_floor_selector));
                cwDialog.show();
            }
        });
    }

    public void continueScan() {
        // Without a class, only a toast is shown and the screen stays open.
        if (((EApplication) getBaseApplication()).getClazz() == null) {
            CWToast.makeText(this, "提交作业失败，未加入班级", 1, true).setToastType(0).show();
        }else{
            // Submits with no dialog and no jump, so a successful callback does nothing here.
            // finish(false) runs at once without waiting for the asynchronous result.
            commitHomeWork(false, false);
            mScanHandler.addWorkCount();
            finish(false);
        }
    }

    public void commitWork() {
        if (((EApplication) getBaseApplication()).getClazz() == null) {
            showConfirmAddClassDialog();
        } else {
            // isShowDialog wins in the success callback, so the success dialog appears and the
            // jump flag is never checked.
            commitHomeWork(true, true);
            mScanHandler.addWorkCount();
        }
    }

    private void showConfirmAddClassDialog() {
        CWDialog dialog = new CWDialog(this, false, false);
        dialog.setMessage(R.string.no_add_class_tip);
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(R.string.add_class), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // REQ_CODE_TO_JOIN_CLASS routes the join result back to onActivityResult.
                MeJumpManager.jumpToJoinClassActivity(R.string.go_back, AnswerCardActivity.this, REQ_CODE_TO_JOIN_CLASS, 1);
            }
        }, true, getResources().getDrawable(R.drawable.dialog_floor_selector)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_TO_JOIN_CLASS:
                    // After a class is joined, this submits with (false, true). On success it
                    // finishes with true and opens the study record; no success dialog is shown.
                    commitHomeWork(false, true);
                    break;
            }
        }
    }

    public void finish(boolean action){
        Intent intent = new Intent();
        // The caller reads this flag: false after continue-scan, true after a submission.
        intent.putExtra("INTENT_FLAG_ACTION",action);
        setResult(RESULT_OK,intent);
        finish();
    }

    // 返回按钮
    public void goBack(View v){
        //删除文件夹内的所有文件
        doDeleteFile();
        // Returns RESULT_OK with no Intent, so the caller sees no INTENT_FLAG_ACTION extra.
        setResult(RESULT_OK);
        finish();
    }

    private void doDeleteFile(){
        File file = new File(mRootPath);
        String path = file.getParent();
        FileUtils.delete(path);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContainRight == null) {
            mContainRight = findViewById(R.id.contain_right);
        }
        int count = mScanHandler.getWorkCount();
        // Count 0 hides the counter area, and count 3 shows "(3)". A negative count leaves
        // visibility as it was.
        if (count == 0) {
            mContainRight.setVisibility(View.GONE);
            mTvWorkCount.setVisibility(View.GONE);
        } else if (count > 0) {
            mContainRight.setVisibility(View.VISIBLE);
            mTvWorkCount.setVisibility(View.VISIBLE);
            mTvWorkCount.setText("(" + count + ")");

        }
    }

    private void commitHomeWork(final boolean isShowDialog , final boolean isJumpToWorkList) {
        try {
            //判断是不是有效的请求
            if(!mScanHandler.hasAnswerCard()){
                CWToast.makeText(this, "还没有扫码", 1, true).setToastType(1).show();
                return;
            }

            // The user id comes from the application's user info and is stored in the commit info.
            long userId = ((BaseApplication) getApplication()).getUserInfoBase().getUserId();

            Intent intent = getIntent();
            Answer answer = new Answer();

            ScanHandler.HomeWorkData homeWorkData = mScanHandler.getHomeWorkData();
            answer.setCodeId(homeWorkData.getCodeId());
            // The numeric class id becomes a string by concatenation, so 42 becomes "42".
            answer.setClassId(homeWorkData.getClazz().getClassId()+"");
            answer.setOldDoWorkId(homeWorkData.getDoworkId());

            DownLoadInfo downLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            Module module = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            // The position defaults to 0 when the extra is absent.
            int position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            // When the Intent carries no module, a test module is built with one resource. Its
            // name is the paper name from the homework data, or the unit-test string when that
            // name is empty.
            if(null == module){
                module = new Module();
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setModuleId(ModuleInfo.ModuleInfoId.MODULE_ID_TEST);
                List<ModuleContent> resourceList = new ArrayList<>();
                ModuleContent resource = new ModuleContent();
                resource.setResourceType("1f693f76-02f5-4a40-861d-a8503df5183f");
                String exerciseName=homeWorkData.getTextPaperName();
                if(TextUtils.isEmpty(exerciseName)){
                    exerciseName=getString(R.string.unit_test_txt);
                }
                resource.setResourceName(exerciseName);
                resourceList.add(resource);
                module.setModuleInfo(moduleInfo);
                module.setResourceList(resourceList);
            }

            HomeWorkCommitInfo commitInfo = new HomeWorkCommitInfo();
            commitInfo.setAnswer(answer);
            commitInfo.setmDownLoadInfo(downLoadInfo);
            commitInfo.setmModule(module);
            commitInfo.setPosition(position);
            commitInfo.setUserId(userId);


            // The callback is built with the current user id as a string.
            mScanHandler.commitHomework(commitInfo,new BaseExtCallBack(this,EApplication.getInstance().getUserInfoBase().getUserId()+""){
                @Override
                public void success() {
                    // The flags pick one outcome: (true, any) shows the success dialog; (false,
                    // true) finishes with true and opens the study record; (false, false) does
                    // nothing.
                    if (isShowDialog) {
                        showSubmitingDialog();
                    }else{
                        if(isJumpToWorkList){
                            finish(true);
                            MeJumpManager.jumpToStudyRecord(0, AnswerCardActivity.this, R.string.go_back,0);

                        }
                    }
                }

                @Override
                public void failed(int i, Object o) {
                    // The base class handles the error first. Codes 10004, 27 and 17 then end
                    // silently, and every other code gets an error toast.
                    super.failed(i, o);

                    if(i==10004 || i==27 || i==17){
                        return;
                    }

                    showToastError(i, o);
                }

                @Override
                public void failed(Object o) {
                    super.failed(o);

                    // Failures that carry no code show a generic submit-failed toast.
                    CWToast.makeText(AnswerCardActivity.this, R.string.submit_work_fail, 1, true).setToastType(0).show();
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, so the user
            // sees no message.
            e.printStackTrace();
        }
    }

    private void showSubmitingDialog() {
        CWDialog cwDialog = new CWDialog(this);
        cwDialog.setMessage(R.string.submit_work_success);
        cwDialog.setCancelable(true);
        // Cancelling the dialog also returns true to the caller, the same as the buttons.
        cwDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish(true);
            }
        });
        cwDialog.setPositiveButton(R.string.look_detail, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish(true);
                // For cards opened from outside, look-detail only finishes the screen and does not
                // open the study record.
                if (!mIsOutAnsewer) {
                    MeJumpManager.jumpToStudyRecord(0, AnswerCardActivity.this, R.string.go_back,1);
                    dialog.dismiss();
                }

            }
        }).setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing before dismissing still returns true to the caller.
                finish(true);
                dialog.dismiss();

            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including after finish(false) from continue-scan.
        mScanHandler.preparedoNewHomeWork();
    }

    /**
     * Used only by loadAnswerCard. Disk caching is off, and RGB_565 stores 2 bytes per pixel
     * instead of ARGB_8888's 4.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private ViewOnClickListener listener = new ViewOnClickListener() {

        @Override
        public void avertRepeatOnClick(View view) {
            switch (view.getId()) {
                case R.id.iv_left:
                    // Opens the viewer on both paths, starting at the left image (index 0).
                    BaseJumpManager.jumpToScanImage(AnswerCardActivity.this,R.string.go_back , mPathList, 0);
                    break;
                case R.id.iv_right:
                    // Same list, starting at the right image (index 1).
                    BaseJumpManager.jumpToScanImage(AnswerCardActivity.this,R.string.go_back , mPathList, 1);
                    break;
                case R.id.answer_card_status:
                    //继续扫描
                    continueScan();
                    break;
                case R.id.answer_card_commit_work:
                    //提交作业
                    commitWork();
                    break;
            }
        }
    };
}
