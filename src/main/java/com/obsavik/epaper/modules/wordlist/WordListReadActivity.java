/*
 * Runs a word listen-and-repeat exercise. loadData builds a WordListReadControler around the
 * speech view, gives it the word list, bottom view, score view and user id, and plays the first
 * word. The controller reports back through the OnSpeechListener callbacks, which update the "n of
 * total" counter or show scoring errors. nextWord and repeatWord move through or replay the
 * controller's shared index. Reaching the last word, pressing back, or tapping the title back
 * button all lead to submitAnswer, which posts the answer records as JSON and then closes the
 * page.
 */
package com.obsavik.epaper.modules.wordlist;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.wordlist.bean.WordAnswerList;
import com.obsavik.epaper.modules.wordlist.dao.WorkBookDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.util.List;

/**
 * 单词跟读页面
 */
public class WordListReadActivity extends BaseWordlistActivity implements BaseWordListReadController.OnSpeechListener {
    public static final int REQUEST_CODE_FROM_WORD_LIST = 100;

    /**
     * Compared against mRequestFrom after a successful submit, to decide whether a score result is
     * returned to the caller.
     */
    public static final int REQUEST_CODE_FROM_WORD_LIST_DETAIL = 101;

    private WordListReadControler wordListReadControler;

    private WordSpeechView wordSpeechView;

    private TextView scoreView;

    /**
     * Created with no looper argument while the activity is being built, so it is bound to the
     * main thread; callbacks post to it before touching views.
     */
    private Handler mHandler = new Handler();

    @Override
    public void goBack() {
        submitAnswer();
    }

    @Override
    public void play() {
        wordListReadControler.startStudy();
    }

    @Override
    public void pause() {
        // Checks first so that a controller that is already paused is not paused a second time.
        if (!wordListReadControler.isPause()) {
            wordListReadControler.pause();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Playback and recording stop whenever the page leaves the screen; this dereferences the
        // controller, so loadData must already have created it.
        if (!wordListReadControler.isPause()) {
            wordListReadControler.pause();
        }

    }


    @Override
    public void nextWord() {
        wordListReadControler.scoreViewGone();
        if (words != null) {
            // At the last word, submitting replaces advancing: with 5 words, index 4 satisfies 4
            // >= 4 and the answers are sent. If words is null, the index just increments.
            if (wordListReadControler.currentListenAndRepeatIndex >= words.size() - 1) {
                submitAnswer();
                return;
            }
        }

        // The index advances only when online, so a failed attempt leaves the user on the same
        // word to try again.
        if (NetworkUtils.isOnline()) {
            wordListReadControler.currentListenAndRepeatIndex++;
            play();
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    @Override
    public void repeatWord() {
        // Hides the previous score and replays the word at the unchanged index.
        wordListReadControler.scoreViewGone();

        if (NetworkUtils.isOnline()) {
            play();
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    @Override
    protected int setView() {
        return R.layout.word_list_read;
    }

    @Override
    protected void findViews() {
        super.findViews();
        wordSpeechView = (WordSpeechView) findViewById(R.id.unitSpeech);
        scoreView = (TextView) findViewById(R.id.tv_show_score);
    }


    @Override
    protected void init() {
        super.init();
        setTitleText("单词跟读练习");
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                submitAnswer();
            }
        });
    }

    @Override
    protected void loadData() {
        try {
            initYzs();
            initData();
            // Resets the index before the counter is drawn, so it starts at "1 of N"; any
            // exception above skips the rest, including play().
            wordListReadControler.currentListenAndRepeatIndex = 0;
            refreshWordUi(0);
            play();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Must run after initYzs, because every call here goes to the controller that initYzs creates.
     */
    private void initData() {
        wordListReadControler.setPlayAssess(isPlayAssess);
        wordListReadControler.setUnitWord(words, read_bottom_view, scoreView, getUserInfoBase().getUserId());
        wordListReadControler.setOnUnitSpeechListener(this);
        wordListReadControler.setRepeatDuration(1000);
        wordListReadControler.setReadDuration(1000);
    }

    /**
     * 刷新UI
     */
    private void refreshWordUi(int currentListenAndRepeatIndex) {
        wordSpeechView.setVisibility(View.VISIBLE);
        setNo(wordListReadControler.currentListenAndRepeatIndex + 1, words.size());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run before loadData has built the controller, hence the null check; on each
        // resume the current isPlayAssess flag is applied again.
        if (wordListReadControler != null) {
            wordListReadControler.setPlayAssess(isPlayAssess);
        }

    }

    private void initYzs() {
        wordListReadControler = new WordListReadControler(this, wordSpeechView);
    }

    @Override
    public void notFile() {

    }

    /**
     * When offline, this only shows a toast and then goes on to attempt the submit anyway.
     */
    public void submitAnswer() {
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
        if (!wordListReadControler.isPause()) {
            wordListReadControler.pause();
        }
        showCricleProgress();
        try {
            // With no records the progress is hidden and the page stays open, because nothing is
            // submitted.
            if (wordListReadControler.answerRecorders == null) {
                hideCricleProgress();
                return;
            }
            Gson gson = new Gson();
            // The TypeToken gives Gson the generic List<WordAnswerList> type, so each element is
            // serialized as a WordAnswerList.
            String jsonKp = gson.toJson(wordListReadControler.answerRecorders, new TypeToken<List<WordAnswerList>>() {
            }.getType());

            WorkBookDao.getInstance().submitWordReadWork(jsonKp, new BaseExtCallBack(this, "" + getUserInfoBase().getUserId()) {
                @Override
                public void success(Object res) {
                    // Only callers that used the detail request code get a result, made from the
                    // first record's score and evaluation result; other callers get no result set.
                    if (mRequestFrom == REQUEST_CODE_FROM_WORD_LIST_DETAIL) {
                        Intent intent = new Intent();
                        if (wordListReadControler.answerRecorders != null && wordListReadControler.answerRecorders.size() > 0) {
                            intent.putExtra("INTENT_FLAG_ACTUAL_SCORE", wordListReadControler.answerRecorders.get(0).getScore());
                            intent.putExtra("INTENT_FLAG_EVALUATE_RESULT", wordListReadControler.answerRecorders.get(0).getResult());
                        }
                        WordListReadActivity.this.setResult(RESULT_OK, intent);
                    }
                    hideCricleProgress();
                    finish();
                }

                @Override
                public void failed(Object res) {
                    super.failed(res);
                    hideCricleProgress();
                    finish();
                }

                @Override
                public void failed(int errorCode, Object res) {
                    try {
                        super.failed(errorCode, res);
                        hideCricleProgress();
                        // Error codes 17 and 27 hide the progress and leave the page open so the
                        // user can retry; every other code closes it.
                        switch (errorCode) {
                            case 17:
                            case 27:
                                return;
                            default:
                                finish();
                                break;
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void updateProgress(int progress, int duration) {

    }

    @Override
    public void onComplete(float score) {
        // The score is ignored here; only the counter is refreshed, on the main thread. Example:
        // with 5 words at index 4 the counter shows 5 of 5, and the clamp keeps index 5 from
        // showing 6.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = wordListReadControler.currentListenAndRepeatIndex + 1;
                if (index > words.size()) {
                    index = words.size();
                }

                setNo(index, words.size());
            }
        });
    }

    @Override
    public void startRecordAnim() {

    }

    @Override
    public void stopRecordAnim() {

    }


    @Override
    public void recError(IOralEvalSDK sdk, final SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Network errors show the no-network toast when offline, or the SDK errno
                // otherwise. Device errors open the permission settings dialog. All other
                // categories show the errno.
                if (SDKError.Category.Network == sdkError.category) {
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    } else {
                        ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，错误信息：" + sdkError.errno);
                    }
                } else if (SDKError.Category.Device == sdkError.category) {
                    DialogUtil.showSettingPermissions(WordListReadActivity.this);
                } else {
                    ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，错误信息：" + sdkError.errno);
                }
            }
        });
        // The feedback log is written on the callback's own thread for every error category,
        // independent of the UI message posted above.
        String log = "云之声评分失败" + "###" + "errorCode" + "####" + "" + sdkError.toString();
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_EVALUATE, log, "评分失败");
    }


    @Override
    public void onListenerComplete() {

    }


}
