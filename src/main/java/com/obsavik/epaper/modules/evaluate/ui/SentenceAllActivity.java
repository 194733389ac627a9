/*
 * Plays all sentences of a resource in sequence, as a variant of SentenceRepeatActivity. preCreate
 * reads the sentence list, module, position and download info from the Intent, and init sets the
 * title from them. loadData sets up a SpeechAllPlayController, fills the view and starts playback
 * 400 ms later through playImg, which appends a filler view under the last sentence that stopImg
 * removes again. nextPlay stops everything once the index reaches the repeat count, and isBack and
 * isNeedSaveAn return the opposite of the parent's answers.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.download.DownLoadInfo;

import java.util.ArrayList;

public class SentenceAllActivity extends SentenceRepeatActivity {


    @Override
    protected void bindAfData() {

    }

    @Override
    protected void preCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            sentencesDetails = (ArrayList) intent.getSerializableExtra("INTENT_FLAG_SENTENCES_LIST");
            mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        }
    }

    @Override
    protected void init() {
        // A download info of type 1 supplies the title; otherwise the title comes from the
        // module's resource at the passed position.
        if (mDownLoadInfo != null && mDownLoadInfo.getType() == 1) {
            setTitleText(mDownLoadInfo.getResourceName());
        } else {
            // This branch needs mModule and a resource list long enough to hold position.
            setTitleText(mModule.getResourceList().get(position).getResourceName());
        }
        isInSentenceAll = true;
    }

    @Override
    protected void findViews() {
        super.findViews();

        setBackImg(R.mipmap.searbook_shut_down);
        sumView.setVisibility(View.VISIBLE);
        playAllView.setVisibility(View.GONE);
        mRlCheckMode.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        initYzs();
        refreshSentencesUi(null);

        startImg.setImageResource(R.mipmap.type_time_out);
        // playImg reads view heights, which are only known once the views are laid out, so it runs
        // 400 ms later rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playImg();
            }
        }, 400);
    }

    @Override
    protected void initYzs() {
        speechPlayController = new SpeechAllPlayController(speechView);
        speechPlayController.setSpeechPlayInterFace(this);
    }

    @Override
    protected void playImg() {
        try {
            // filler view so the last sentence can scroll to the top
            LinearLayout emptyView = new LinearLayout(this);
            // Filler height is the view height minus the last sentence's height, e.g. 1200 − 150 =
            // 1050 px; with no children, getChildAt returns null and the caught
            // NullPointerException skips playback.
            int lastSentenceHeight = speechView.getContainer().getChildAt(speechView.getContainer().getChildCount() - 1).getHeight();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, speechView.getHeight() - lastSentenceHeight);
            speechView.getContainer().addView(emptyView, params);
            if (speechPlayController.getCurrentListenAndRepeatIndex() == 0) {//每次根据界面返回到第一句的情况，必须进行置空！！！！
                setNo(0, sentencesDetails.size());
            }
            startPlay();
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void stopImg(boolean isClick) {
        try {
            // The last child is expected to be the filler added by playImg, so each stop pairs
            // with an earlier playImg.
            speechView.getContainer().removeViewAt(speechView.getContainer().getChildCount() - 1);
            speechView.stopCount();
            super.stopImg(isClick);
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    @Override
    public void nextPlay(int index, int repeat) {
        speechView.nextCount();
        super.nextPlay(index, repeat);
        // Once index reaches repeat, e.g. index 5 with repeat 5, playback stops and is not treated
        // as a click.
        if (index >= repeat) {
            stopImg(false);
        }
    }

    @Override
    protected boolean isBack() {
        // In this mode the parent's back decision is inverted.
        return !super.isBack();
    }

    @Override
    protected boolean isNeedSaveAn() {
        // In this mode the parent's decision on saving answers is inverted.
        return !super.isNeedSaveAn();
    }

    @Override
    protected void addSentenceToView(final int position, boolean isPerSentence, boolean isOpenGuan, boolean isSelected, boolean speedSelected) {
        // Only position and the per-sentence flag reach the speech view; the other flags are
        // ignored in this mode.
        speechView.addSentenceToView(position, isPerSentence);

    }

    @Override
    protected void refreshSpeechView(boolean isAdd) {
        // Always refreshes the whole list with false, whatever isAdd says.
        speechPlayController.refreshAllSpeechView(false);
    }
}
