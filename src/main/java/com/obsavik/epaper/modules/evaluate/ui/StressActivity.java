/*
 * Runs a single-sentence stress-reading pass on top of SentenceRepeatActivity and returns the
 * updated answers to the caller. preCreate reads the sentences, mode, indexes, module and download
 * info from the launching Intent. findViews fixes the auto or non-auto mode from that Intent.
 * loadData puts the controller and view into stress mode, attaches the answer list, resets the
 * listen index to 0 and calls playImg 400 ms later. playImg keeps playing until the controller's
 * index reaches the sentence count, then lastRecord sets the result and finishes. isNeedSaveAn and
 * isBack return the opposite of the parent's answer.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.util.download.DownLoadInfo;

import java.util.ArrayList;

/**
 * 重读闭卷Activity
 */
public class StressActivity extends SentenceRepeatActivity {
    /**
     * Holds the last entry of the incoming answer list, or null if that list is empty; lastRecord
     * copies its count time and read times onto whatever is then the last entry.
     */
    private SentenceAnswerBean answerBean;
    /**
     * Listener mode from the Intent, defaulting to LISTENER_MODE_ZHUJU; loadData only checks
     * whether it equals LISTENER_MODE_XUANDUAN.
     */
    int type;
    /**
     * Sentence index passed in by the caller and sent back unchanged in the result Intent.
     */
    int currIndex;

    @Override
    protected void preCreate() {
        Intent intent = getIntent();
        sentencesDetails = (ArrayList) intent.getSerializableExtra("INTENT_FLAG_SENTENCES_LIST");
        type = intent.getIntExtra("INTENT_FLAG_TYPE", SpeechPlayController.LISTENER_MODE_ZHUJU);
        currIndex = intent.getIntExtra("INTENT_FLAG_SENT_INDEX", 0);
        position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
        mModule = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mIsUnAutoMode = intent.getBooleanExtra("INTENT_FLAG_BOOLEAN", false);
        // A download type of 1 takes the title from the download info; any other type indexes the
        // module's resource list with position, so position must be a valid index there.
        if (mDownLoadInfo.getType() == 1) {
            titleText = mDownLoadInfo.getResourceName();
        } else {
            titleText = mModule.getResourceList().get(position).getResourceName();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        sumView.setVisibility(View.VISIBLE);
        speechView.setmIsReadingMode(mIsUnAutoMode);
        if (mIsUnAutoMode) {
            mIvCheckMode.setSelected(mIsUnAutoMode);
        }
        // The mode toggle row is hidden, so the mode stays as the INTENT_FLAG_BOOLEAN extra set
        // it.
        mRlCheckMode.setVisibility(View.GONE);
    }

    @Override
    protected void showDialog() {
        // This activity shows no dialog at this point; it just closes.
        finish();
    }
    ArrayList<SentenceAnswerBean> answerList;
    @Override
    protected void loadData() {
        initYzs();
        playAllView.setVisibility(View.GONE);
        speechPlayController.setStress(true);
        speechView.setStress(true);
        if (type != SpeechPlayController.LISTENER_MODE_XUANDUAN) {
            speechPlayController.setSentenceAnswers(answerList);
        }
        refreshSentencesUi(null);
        answerList = (ArrayList<SentenceAnswerBean>) getIntent().getSerializableExtra("INTENT_FLAG_SENT_AN");
        // If the list is empty, answerBean stays null and lastRecord skips the copy-back.
        if (answerList.size() > 0) {
            answerBean = answerList.get(answerList.size()-1);
        }

        speechPlayController.setSentenceAnswers(answerList);
        // Resetting to 0 makes playImg start with the first sentence instead of an index left by
        // the parent.
        speechPlayController.setCurrentListenAndRepeatIndex(0);
        setAutoOrUnautoModle();
        //播放提示词
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playImg();
            }
        }, 400);
    }

    @Override
    protected void setAutoOrUnautoModle() {
        // Non-auto mode hides the auto start image and shows the microphone and back-record
        // controls; the play icon shows only when readMode is LISTENER_MODE_ZHUJU. Auto mode shows
        // the start image and play-all view and hides the manual controls.
        if (mIsUnAutoMode) {
            startImg.setVisibility(View.GONE);
            if (readMode == SpeechPlayController.LISTENER_MODE_ZHUJU) {
                play_iocn.setVisibility(View.VISIBLE);
            } else {
                play_iocn.setVisibility(View.GONE);
            }
            img_micro_recording.setVisibility(View.VISIBLE);
            play_dubing_iocn.setVisibility(View.GONE);
            playAllView.setVisibility(View.GONE);
            next_record.setVisibility(View.INVISIBLE);
            back_record.setVisibility(View.VISIBLE);
            stateView.setUnAutoRecordState(true);
        } else {
            startImg.setVisibility(View.VISIBLE);
            play_iocn.setVisibility(View.GONE);
            img_micro_recording.setVisibility(View.GONE);
            play_dubing_iocn.setVisibility(View.GONE);
            playAllView.setVisibility(View.VISIBLE);
            next_record.setVisibility(View.GONE);
            back_record.setVisibility(View.GONE);
            stateView.setUnAutoRecordState(false);
        }
        // The controller can be null here, for example after onDestroy has cleared it.
        if (speechPlayController != null) {
            speechPlayController.setmIsUnAutoMode(mIsUnAutoMode);
        }
    }

    @Override
    protected void refreshSentencesUi(String pic) {
        // The page is always numbered with the arguments 0 and 1, whatever the controller's index
        // is; then the content is shown with the given picture.
        setNo(0, 1);
        showContent(pic);
    }


    @Override
    public void stressIconRec(View view, RelativeLayout item) {
    }

    @Override
    public void stress(View view, RelativeLayout item) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void stressItemClick(View view, RelativeLayout item) {

    }

    @Override
    protected void onDestroy() {
        // The controller reference is dropped before the parent's teardown runs.
        speechPlayController = null;
        super.onDestroy();

    }

    @Override
    protected void playImg() {
        // Example: with 3 sentences, an index of 3 ends the pass through lastRecord(0, 0); indexes
        // 0 to 2 start playback.
        if (speechPlayController.getCurrentListenAndRepeatIndex() >= sentencesDetails.size()) {
            lastRecord(0, 0);
        } else {
            startPlay();
        }
    }

    @Override
    protected boolean isNeedSaveAn() {
        // Inverts the parent's decision on whether to save answers.
        return !super.isNeedSaveAn();
    }

    @Override
    public void lastRecord(int no, int count) {
        // The result uses the same extra keys that preCreate and loadData read, and
        // REQUEST_CODE_AN as the result code; the no and count arguments are not used.
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_SENT_INDEX", currIndex);
        if (answerList.size() > 0) {
            if (answerBean != null) {
                answerList.get(answerList.size()-1).setCountTime(answerBean.getCountTime());
                answerList.get(answerList.size()-1).setReadTimes(answerBean.getReadTimes());
            }
        }
        intent.putExtra("INTENT_FLAG_SENT_AN", answerList);
        setResult(REQUEST_CODE_AN, intent);
        finish();
    }

    @Override
    protected boolean isBack() {
        // Inverts the parent's back-handling decision.
        return !super.isBack();
    }
}
