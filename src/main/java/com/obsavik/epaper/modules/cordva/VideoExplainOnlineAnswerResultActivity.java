/*
 * Shows the score and total work time of an answer passed in through the intent, and lets the
 * student submit that answer. A click checks connectivity, disables the button, and calls
 * UploadFileHelper.submitAnswer through submit() or submitAgain(), chosen by the button label.
 * Progress comes back as Answer objects on the EventBus, registered in initEvent and unregistered
 * in onDestroy. updateSubmitStatus maps each status to the spinner, the button state and label, a
 * toast or a dialog. submitFailedAnswer is the shared state: it is set from the intent, replaced
 * by a submitting event, and checked by finish() so leaving mid-upload needs confirmation.
 */
package com.obsavik.epaper.modules.cordva;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.me.util.UploadFileHelper;
import com.obsavik.epaper.util.ErrorCodeConstants;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

public class VideoExplainOnlineAnswerResultActivity extends BaseActivity {

    private Context mContext = this;

    private int type;
    ImageView iv_circle;
    LinearLayout ll_submiting;
    /**
     * Work duration handed to ListenSpeakUtil.formatWorkLong; when the intent gives 0 or less,
     * loadData uses the answer's work length instead.
     */
    private int totalTime = 0;
    /**
     * Falls back to "0" when the extra is missing or empty; it is the last part of the cache key
     * cleared after a successful submit.
     */
    private String workId = "0";
    private Button btnSubmit;
    private int position;
    private Gson mGson = new Gson();
    private RotateAnimation rotaAnimation;
    private String mDoWorkId;
    private TextView tv_show_total_time;
    public static final String TAG = "obsavik";
    private int mJumpSourcePage;

    private int mServiceId;
    private String classId;
    private String mJsonSource;
    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    /**
     * Read from the intent, but the score shown on screen is built from submitFailedAnswer in
     * loadData.
     */
    private String score = "0.0";
    private DownLoadInfo mDownLoadInfo;
    /**
     * Main-looper handler passed to submitAnswer along with each upload request.
     */
    private Handler mHandler = new Handler(
            Looper.getMainLooper());
    /**
     * Only picks the starting button label, which in turn picks submit() or submitAgain() on the
     * first click.
     */
    private boolean resubmit = false;
    private CWDialog mDialog;
    /**
     * Also replaced by the Answer carried by each WORK_SUBMITING event, and read by finish() to
     * decide whether leaving must be confirmed.
     */
    private Answer submitFailedAnswer; // 提交失败的答案
    /**
     * Null until the first submit(), which copies submitFailedAnswer into it; later submit() calls
     * send that same object again.
     */
    Answer tempAnswer=null;

    @Override
    protected int setView() {
        return R.layout.activity_video_explain_online_answer_result;
    }

    @Override
    protected void findViews() {
        ll_submiting = (LinearLayout) findViewById(R.id.ll_submiting);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        tv_show_total_time = (TextView) findViewById(R.id.tv_show_total_time);
        btnSubmit = (Button) findViewById(R.id.submit_btn);
        tvScore = (TextView) findViewById(R.id.ls_result_score);
    }


    @Override
    protected void initEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline the button is re-enabled and nothing is sent, so the user can
                // simply tap again.
                if (!NetworkUtils.isOnline()) {
                    showToastError("网络不可用，请连接网络后重试");
                    btnSubmit.setEnabled(true);
                    return;
                } else {
                    // Disabled before sending so repeated taps cannot start parallel uploads;
                    // failure statuses and dialogs turn it back on.
                    btnSubmit.setEnabled(false);
                    // The label is the only switch between the two paths; it reads "重新提交" after a
                    // failure status or when the activity was opened with the resubmit flag.
                    if (btnSubmit.getText().toString().equals("重新提交")) {
                        submitAgain();
                    } else {
                        submit();
                    }
                }


            }
        });

        // Registering lets onEventMainThread receive the Answer objects posted during upload;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    /**
     * Each posted Answer goes straight to updateSubmitStatus.
     */
    public void onEventMainThread(Answer answer) {
        updateSubmitStatus(answer);
    }

    private void updateSubmitStatus(Answer answer) {
        System.out.println("answer.getSubmitStatus()" + answer.getSubmitStatus());
        // Statuses without a case leave the screen unchanged.
        switch (answer.getSubmitStatus()) {
            case Answer.SubmitStatus.WORK_SUBMIT_SUCCUED:
                hideSubmitingCircle();
                showSubmitSuccuedDialog(answer);
                // Clears the cached failed answer only if the answer's version matches the
                // resource at position. The key joins "FailedAnswer", position, version id and
                // workId, so position 2, version "v1" and workId "0" give "FailedAnswer2v10".
                if (!TextUtils.isEmpty(answer.getVersionId()) && answer.getVersionId().equals(mModule.getResourceList().get(position).getVersionId())) {
                    SerializableManager.getInstance().serialize("FailedAnswer" + position + mModule.getResourceList().get(position).getVersionId() + workId, null);
                }
                setResult(RESULT_OK);
                return;
            case Answer.SubmitStatus.WORK_FILE_SUBMIT_FAILE:
            case Answer.SubmitStatus.WORK_SUBMIT_FAILE:
                btnSubmit.setEnabled(true);
                hideSubmitingCircle();
                showToastError("作业提交失败");
                btnSubmit.setText("重新提交");
                return;
            // Only re-enables the button; the label and spinner stay as they were.
            case Answer.SubmitStatus.WORK_NO_ADD_CLASS_SUBMIT_FAILE:
                btnSubmit.setEnabled(true);
                return;
            case Answer.SubmitStatus.WORK_SUBMITING:
                // Storing the submitting answer is what makes finish() ask before leaving while
                // the upload runs.
                submitFailedAnswer = answer;
                showSubmitingCircle();
                return;
            // Status 15 shows its own toast and enables the button as 重新提交, so the next click
            // goes to submitAgain().
            case ErrorCodeConstants.PARAMS_TYPE_ERROR:
                showToastError("classid非Integer");
                btnSubmit.setEnabled(true);
                hideSubmitingCircle();
                btnSubmit.setText("重新提交");
                return;
            // The button is not re-enabled here, and finish() still shows the quit dialog when
            // submitFailedAnswer is in the submitting state.
            case ErrorCodeConstants.ACCESS_TOKEN_ERROR:
                showToastError("登录失效");
                hideSubmitingCircle();
                btnSubmit.setText("重新提交");
                finish();
                return;
        }
    }


    /**
     * Spins the loading image around its centre, one turn every 2000 ms, repeated without end and
     * at constant speed; the animation object is created once and reused.
     */
    private void showSubmitingCircle() {
        ll_submiting.setVisibility(View.VISIBLE);

        iv_circle.setBackgroundResource(R.mipmap.loading);
        ll_submiting.setVisibility(View.VISIBLE);
        if (rotaAnimation == null) {
            rotaAnimation = new RotateAnimation(0, 357, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
        }
        iv_circle.setAnimation(rotaAnimation);
        rotaAnimation.setRepeatCount(Animation.INFINITE);
        rotaAnimation.setDuration(2000L);
        rotaAnimation.setFillAfter(false);
        rotaAnimation.setInterpolator(new LinearInterpolator());// 不停顿
        rotaAnimation.startNow();


    }
    private void hideSubmitingCircle() {
        ll_submiting.setVisibility(View.GONE);
        // clearAnimation runs only once an animation has been created, that is after the spinner
        // was first shown.
        if (rotaAnimation != null)
            iv_circle.clearAnimation();
    }

    /**
     * Needs a non-null answer, either already in tempAnswer or in submitFailedAnswer. The spinner
     * shows before the request, and status changes arrive through the bus, not the callback.
     */
    private void submit() {
        if(tempAnswer==null){
            tempAnswer=submitFailedAnswer;
        }
        showSubmitingCircle();
        UploadFileHelper.getInstance().submitAnswer(
                tempAnswer,
                getUserInfoBase().getUserId(),
                new SubmitBaseCallBack(true), mHandler, tempAnswer.getModuleId());
    }

    /**
     * Sends the current submitFailedAnswer, which may be the object from the latest submitting
     * event; no spinner is shown here until a WORK_SUBMITING event arrives.
     */
    private void submitAgain() {
        UploadFileHelper.getInstance().submitAnswer(
                submitFailedAnswer,
                getUserInfoBase().getUserId(),
                new SubmitBaseCallBack(true), mHandler, submitFailedAnswer.getModuleId());
    }

    /**
     * Cancel just re-enables the button. Join-class starts a screen with request code 1010, and
     * onActivityResult resumes the submit when it returns RESULT_OK.
     */
    private void showConfirmAddClassDialog() {
        final CWDialog dialog = new CWDialog(this, false, false);
        dialog.setMessage(R.string.no_add_class_tip);
        dialog.setCancelable(true);
        dialog.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                btnSubmit.setEnabled(true);

            }
        });
        dialog.setPositiveButton(getString(R.string.add_class), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MeJumpManager.jumpToJoinClassActivity(R.string.go_back, VideoExplainOnlineAnswerResultActivity.this, 1, 1010);
            }
        }, true).show();
    }


    /**
     * Only the no-argument success() has an effect, marking the activity result OK; every other UI
     * change comes from bus events.
     */
    class SubmitBaseCallBack extends BaseCallBack {
        /**
         * 是否显示提交作业对话框
         */
        private boolean isShowSubmitingDialog;

        public SubmitBaseCallBack(boolean isShowSubmitingDialog) {
            this.isShowSubmitingDialog = isShowSubmitingDialog;
        }

        @Override
        public void success() {
            setResult(RESULT_OK);
        }

        @Override
        public void success(Object o) {
        }

        @Override
        public void failed(Object o) {
        }

        @Override
        public void failed(int code, Object o) {

        }
    }


    private TextView tvScore;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the join-class screen (1010) triggers submit(). A cancelled result
        // with any request code only re-enables the button.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1010) {
                submit();
            }
        } else if (resultCode == RESULT_CANCELED) {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    protected void init() {
        setTitleText("成绩");
        mDialog = new CWDialog(this);
    }

    private UserInfoBase userInfo;

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("INTENT_FLAG_TYPE", -1);
        mDoWorkId = getIntent().getStringExtra("INTENT_FLAG_DO_WORK_ID");
        // A "0" do-work id is treated as no id.
        if (mDoWorkId != null && mDoWorkId.equals("0")) {
            mDoWorkId = null;
        }
        if (null == intent) {
            return;
        }
        resubmit = intent.getBooleanExtra("INTENT_FLAG_RESUBMIT", false);
        mDownLoadInfo = (DownLoadInfo) intent.
                getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent
                .getSerializableExtra("INTENT_FLAG_OBJ");
        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        if (TextUtils.isEmpty(workId))
            workId = "0";
        position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
        mJsonSource = intent.getStringExtra("INTENT_FLAG_STR");
        totalTime = intent.getIntExtra("INTENT_FLAG_WORK_TIME", 0);
        score = intent.getStringExtra("INTENT_FLAG_WORK_SCORE");
        mJumpSourcePage = intent.getIntExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", -1);
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        classId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        submitFailedAnswer = (Answer) intent
                .getSerializableExtra("INTENT_FLAG_ANSWER");
        // An intent time of 0 or less falls back to the answer's own work length.
        if(submitFailedAnswer!=null && totalTime <= 0){
            totalTime = submitFailedAnswer.getWorkLong();
        }
        tv_show_total_time.setText(ListenSpeakUtil.formatWorkLong(this, totalTime));

        String s = "0.0";
        if(submitFailedAnswer!=null){
            // Scores of zero or below go through MeUtil.formatScore; positive ones are put into
            // the string resource as they are. Without an answer the text stays "0.0".
            if(Float.valueOf(submitFailedAnswer.getActualScore()) <= 0){
                s = getString(R.string.speech_word_score,
                        MeUtil.formatScore(0.0f + submitFailedAnswer
                                .getActualScore()));
            } else {
                s = getString(R.string.speech_word_score, submitFailedAnswer.getActualScore()+"");
            }
        }

        // Trims trailing zeros and then a trailing dot, but only when a dot comes after the first
        // character. Where the text ends in the number, "85.50" becomes "85.5" and "90.0" becomes
        // "90".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        if (resubmit) {
            btnSubmit.setText("重新提交");
        } else {
            btnSubmit.setText("交作业");
        }
        SpannableString str = new SpannableString(s + "分");
        // The span covers every character but the appended "分", so the number is drawn at twice
        // the size of that last character.
        str.setSpan(new RelativeSizeSpan(2f), 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScore.setText(str);
    }


    /**
     * Both buttons set RESULT_OK and close the screen. Look-detail also opens the study-record
     * page, unless the source page value is 11 or the exam-detail check returns false.
     */
    private void showSubmitSuccuedDialog(final Answer answer) {
        mDialog.setMessage("作业提交成功!");
        mDialog.setCancelable(false);
        mDialog.setPositiveButton(R.string.look_detail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                mDialog.dismiss();
                finish();
                if (mJumpSourcePage != 11) {
                    if (!CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(VideoExplainOnlineAnswerResultActivity.this, "" + answer.getContentId(), 0)) {
                        return;
                    }
                    MeJumpManager.jumpToStudyRecordH5Activity(-1, VideoExplainOnlineAnswerResultActivity.this, R.string.go_back, 20, "", "", 0);
                }

            }
        }).setNegativeButton(R.string.str_return_homework_list,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setResult(RESULT_OK);
                        mDialog.dismiss();
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * While submitFailedAnswer reports WORK_SUBMITING, closing is turned into a confirmation
     * dialog instead; otherwise the spinner is stopped before closing.
     */
    @Override
    public void finish() {
        if (submitFailedAnswer != null && submitFailedAnswer.getSubmitStatus() == Answer.SubmitStatus.WORK_SUBMITING) {
            showAreYouSureQuitDialog();
            return;
        }
        hideSubmitingCircle();
        super.finish();
    }

    /**
     * The cancel button only dismisses, so the screen stays open. The confirm button stops the
     * spinner and calls super.finish() directly, skipping the submitting check in finish().
     */
    private void showAreYouSureQuitDialog() {
        mDialog.setMessage(R.string.submit_work_submiting);
        mDialog.setCancelable(false);
        mDialog.setTitle("提示");
        mDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                mDialog.dismiss();


            }
        }).setNegativeButton(R.string.str_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setResult(RESULT_OK);
                        mDialog.dismiss();
                        hideSubmitingCircle();
                        VideoExplainOnlineAnswerResultActivity.super.finish();
                    }
                }).show();
    }


}
