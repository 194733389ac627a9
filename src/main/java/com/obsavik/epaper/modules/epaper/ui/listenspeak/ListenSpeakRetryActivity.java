/*
 * Shows the answers whose score upload failed and lets the user send them again one at a time.
 * init reads the answer list and the resource path from the intent, then fills the adapter with
 * the failed answers. A click on the retry button finds the first failed answer, switches to the
 * progress panel and starts an upload chain. Each upload callback sets that answer's state and
 * calls retryCallback, which moves a shared index to the next failed answer and submits again.
 * When the index passes the end, the screen closes if nothing failed; otherwise it returns to the
 * retry panel with the updated list.
 */
package com.obsavik.epaper.modules.epaper.ui.listenspeak;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.LswDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.widget.NetWorkTipsDialog;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音评测接口重试
 */
public class ListenSpeakRetryActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_retry_evaluate_score;
    private TextView tx_fail_question_count;
    private SeekBar seek_bar_make_score;
    private View handle_evaluateing;
    private View handle_retry_page;
    private ListView list_view;
    private List<LswAnswer> lswAnswerList;
    private int workTime;
    private String mUuidSaveKey;
    private RetryQuestionAdapter mRetryQuestionAdapter;
    /**
     * Position in mLswAnswerList of the answer being uploaded. The click handler sets it, the
     * upload callbacks write the state of the answer at it, and retryCallback advances it only
     * after that state is set.
     */
    private int mRetryIndex = 0;
    /**
     * Step count shown on the seek bar during uploads. It is reset to 0 on each retry click and
     * wraps back to 0 when it reaches the bar's maximum.
     */
    private int progress = 0;
    private Timer timer = new Timer();
    private NetWorkTipsDialog mNetWorkTipsDialog;
    /**
     * Holds every answer from the intent, failed and uploaded alike. Upload states are changed in
     * place, and getFailLswAnswerList filters this list again each time the failed set is shown.
     */
    protected ArrayList<LswAnswer> mLswAnswerList = new ArrayList<>();
    protected ListenspeakExam mExamData;


    /**
     * Any message sent here closes the network tips dialog if it is open; the message content is
     * not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mNetWorkTipsDialog != null) {
                if (mNetWorkTipsDialog.isShowing()) {
                    mNetWorkTipsDialog.dismiss();
                }
            }
        }
    };

    public static final String TAG = "retryscore2";

    @Override
    protected int setView() {
        return R.layout.activity_listen_speak_retry;
    }

    @Override
    protected void findViews() {
        btn_retry_evaluate_score = (Button) findViewById(R.id.btn_retry_evaluate_score);
        tx_fail_question_count = (TextView) findViewById(R.id.tx_fail_question_count);
        seek_bar_make_score = (SeekBar) findViewById(R.id.seek_bar_make_score);
        handle_evaluateing = findViewById(R.id.handle_evaluateing);
        handle_retry_page = findViewById(R.id.handle_retry_page);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        btn_retry_evaluate_score.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        setTitleText(R.string.str_score);
        workTime = getIntent().getIntExtra("INTENT_FLAG_WORK_TIME", 0);
        mUuidSaveKey = getIntent().getStringExtra("INTENT_FLAG_STR");
        mLswAnswerList = (ArrayList<LswAnswer>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        if (mLswAnswerList != null) {
            // Only answers in FAIL state are counted. For example, 5 answers with 2 failed give "2
            // " followed by the fail text.
            tx_fail_question_count.setText(getFailLswAnswerList().size() + " " + getString(R.string.str_evaluate_fail));
        }
        if (mLswAnswerList != null && mLswAnswerList.size() > 0) {
            // The adapter gets a fresh filtered list, not mLswAnswerList itself. It must therefore
            // be handed a new list after states change, as retryCallback does.
            mRetryQuestionAdapter = new RetryQuestionAdapter(this, getFailLswAnswerList());
            list_view.setAdapter(mRetryQuestionAdapter);
            // The exam resource path is optional; without it no question data is loaded.
            String mEpaperResPath = getIntent().getStringExtra("INTENT_FLAG_EPAPER_RES_PATH");
            if (mEpaperResPath != null) {
                initQuestionNumber(mEpaperResPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_retry_evaluate_score == id) {
            // Guest users see the login dialog instead, and no upload starts.
            if (EConstants.IS_YOUKE) {
                //游客登录
                NewLoginDialog mNewLoginDialog = new NewLoginDialog(this);
                mNewLoginDialog.showLoginDialog();
                return;
            }
            if (mLswAnswerList != null && mLswAnswerList.size() > 0) {
                // Finds the first answer in FAIL state. For states [SUCCESS, FAIL, FAIL] the loop
                // stops at index 1. If none failed, it stops with mRetryIndex equal to the list
                // size, and onUploadStateDeal then submits nothing.
                for (mRetryIndex = 0; mRetryIndex <= mLswAnswerList.size(); mRetryIndex++) {
                    if (mRetryIndex >= mLswAnswerList.size()) {
                        break;
                    }
                    if (mLswAnswerList.get(mRetryIndex).getUploadState() == LswAnswer.FAIL) {
                        break;
                    }
                }
                handle_retry_page.setVisibility(View.GONE);
                handle_evaluateing.setVisibility(View.VISIBLE);
                seek_bar_make_score.setProgress(0);
                progress = 0;
                // Runs a task at once and then every second. The task adds one to progress, sets
                // the bar, wraps progress to 0 at the bar's maximum, and then cancels itself.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        progress++;
                        seek_bar_make_score.setProgress(progress);
                        if (progress >= seek_bar_make_score.getMax()) {
                            progress = 0;
                        }
                        cancel();
                    }
                }, 0, 1000);
            }
            // This also runs when the list is null or empty; onUploadStateDeal's own null and
            // bounds check then makes it do nothing.
            onUploadStateDeal();
        }
    }

    /**
     * 重新上传当前索引的作答
     */
    private void onUploadStateDeal() {
        // The bounds check is what ends the chain: an index at or past the list size submits
        // nothing.
        if (mLswAnswerList != null && mRetryIndex < mLswAnswerList.size()) {
            final LswAnswer mLswAnswer = mLswAnswerList.get(mRetryIndex);
            if (EConstants.IS_YOUKE) {
                return;
            }
            // The callbacks read mRetryIndex rather than mLswAnswer, so they depend on the index
            // staying put until they run.
            LswDao.getInstance().submitMakeScore(mLswAnswer, false, new BaseCallBack() {
                @Override
                public void failed(int errorCode, Object data) {
                    // The coded failure forwards to the one-argument handler, so both failure
                    // paths mark FAIL and continue the chain.
                    failed(data);
                }

                @Override
                public void failed(Object ErrorCode) {
                    // A failed retry leaves the answer in FAIL state, so it shows up again in the
                    // failed list. The chain still moves on to the next answer instead of retrying
                    // this one.
                    mLswAnswerList.get(mRetryIndex).setUploadState(LswAnswer.FAIL);
                    Log.d(TAG, "##########重新上传失败#########");
                    retryCallback(false);
                }

                @Override
                public void success(Object obj) {
                    // SUCCESS removes this answer from what getFailLswAnswerList returns.
                    mLswAnswerList.get(mRetryIndex).setUploadState(LswAnswer.SUCCESS);
                    Log.d(TAG, "##########重新上传成功#########");
                    retryCallback(true);
                }
            });

        }
    }


    /**
     * Moves mRetryIndex past the answer just handled to the next FAIL answer, then either submits
     * it or ends the round. The result flag is not read; the stored states decide. Example: with
     * states [FAIL, SUCCESS, FAIL] and index 0 done, the index moves to 2. After index 2 it
     * becomes 3, equal to the size, and the round ends.
     */
    private void retryCallback(boolean result) {
        for (mRetryIndex += 1; mRetryIndex <= mLswAnswerList.size(); mRetryIndex++) {
            if (mRetryIndex >= mLswAnswerList.size()) {
                break;
            }
            if (mLswAnswerList.get(mRetryIndex).getUploadState() == LswAnswer.FAIL) {
                break;
            }
        }

        // Another failed answer lies ahead, so the bar is refreshed on the UI thread and that
        // answer is submitted.
        if (mRetryIndex < mLswAnswerList.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seek_bar_make_score.setProgress(progress);
                }
            });
            onUploadStateDeal();
        } else {
            // Round over with no FAIL left: the count and list are refreshed, then jumpResult
            // closes the screen.
            if (!isHashUploadFail()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tx_fail_question_count.setText(getFailLswAnswerList().size() + " " + getString(R.string.str_evaluate_fail));
                        handle_evaluateing.setVisibility(View.GONE);
                        handle_retry_page.setVisibility(View.VISIBLE);
                        mRetryQuestionAdapter.setRetryQuestionList(getFailLswAnswerList());
                        mRetryQuestionAdapter.notifyDataSetChanged();
                        jumpResult();
                    }
                });

            } else {
                // Some answers still failed, so the retry panel is shown again with the remaining
                // failed list and the user can press retry for another round.
                mRetryQuestionAdapter.setRetryQuestionList(getFailLswAnswerList());
                mRetryQuestionAdapter.notifyDataSetChanged();
                tx_fail_question_count.setText(getFailLswAnswerList().size() + " " + getString(R.string.str_evaluate_fail));
                handle_evaluateing.setVisibility(View.GONE);
                handle_retry_page.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached only from retryCallback once no answer is left in FAIL state, and it simply finishes
     * the activity.
     */
    private void jumpResult() {
        finish();
    }

    /**
     * 是否还有上传失败的作答
     */
    private boolean isHashUploadFail() {
        // Becomes true at the first answer in FAIL state; an empty list gives false.
        boolean isHashUploadFail = false;
        for (LswAnswer lswAnswer : mLswAnswerList) {
            if (lswAnswer.getUploadState() == LswAnswer.FAIL) {
                isHashUploadFail = true;
                break;
            }
        }
        return isHashUploadFail;
    }

    private ArrayList<LswAnswer> getFailLswAnswerList() {
        // This local list shadows the field, so the loop reads this.mLswAnswerList explicitly. The
        // result keeps the original order.
        ArrayList<LswAnswer> mLswAnswerList = new ArrayList<>();
        for (LswAnswer lswAnswer : this.mLswAnswerList) {
            if (lswAnswer.getUploadState() == LswAnswer.FAIL) {
                mLswAnswerList.add(lswAnswer);
            }
        }
        return mLswAnswerList;
    }

    private void initQuestionNumber(String mEpaperResPath) {
        // Loads the exam object stored at the resource path through EpaperDao, then sorts its
        // questions and compares each answer's version id with theirs.
        EpaperDao.getInstance().getSerializableObjects(mEpaperResPath, ListenspeakExam.class, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                super.success(obj);
                mExamData = ((ListenspeakExam) obj);
                List<Questions> mAllQuestionsList = ListenSpeakUtil.getSortQuestionList(mExamData.getItems());
                if (mAllQuestionsList != null && mAllQuestionsList.size() > 0) {
                    CWLog.d(TAG, "##########mAllQuestionsList.size()#############" + mAllQuestionsList.size());
                    for (int i = 0; i < mLswAnswerList.size(); i++) {
                        for (int j = 0; j < mAllQuestionsList.size(); j++) {
                            // Stops at the first question whose version id equals the answer's, so
                            // later matches in the sorted list are not visited.
                            if (mLswAnswerList.get(i).getVersionId().equals(mAllQuestionsList.get(j).getVersionId())) {
                                if (mAllQuestionsList.get(j).getSort() != null && !mAllQuestionsList.get(j).getSort().equals("")) {

                                }
                                break;
                            }
                        }
                    }
                }
                // The adapter is refreshed through runOnUiThread in both the success and the
                // failure path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRetryQuestionAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failed(int code, Object obj) {
                failed(obj);
            }

            @Override
            public void failed(Object obj) {
                hideMiddleProgressBar();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRetryQuestionAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
