/*
 * Displays a short-conversation listening section as a scrolling list with a bottom control bar,
 * and keeps one answer object per question. Once the layout is inflated and its views are bound,
 * onActivityCreated builds the answer list from the resource's questions. It then wires up the
 * list, the adapter and the skip listener, and starts playback when a resource is present. Choices
 * reported by the adapter are merged back into the shared answer list. The superclass callbacks
 * drive the bottom bar's timer, play button and tips, and the list's highlight and scroll.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ModuleSet;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.QuestionScore;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LsBottomView;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.adapter.ShortcoversationAdapter;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.manager.ScrollSpeedLinearLayoutManger;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.mobilelib.widget.ProgessBeakPoint;

import java.util.ArrayList;
import java.util.List;

public class ShortCoversationViewFragment extends ShortConversationFragment {
    protected LsBottomView lsBottomView;

    protected ProgessBeakPoint bottomProgress;
    protected TextView bottomNo;
    protected RecyclerView rvShortConversation;
    private ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger;

    protected ShortcoversationAdapter shortDialogAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_conversation,container,false);
    }

    /**
     * Binds the views from the inflated layout; it runs in onViewCreated, so every field it sets
     * exists before onActivityCreated uses it.
     */
    private void initView(View view) {
        lsBottomView = (LsBottomView) view.findViewById(R.id.ls_bottom_view);
        bottomProgress = (ProgessBeakPoint) view.findViewById(R.id.bottom_progress);
        bottomNo = (TextView) view.findViewById(R.id.bottom_no);
        rvShortConversation = (RecyclerView) view.findViewById(R.id.rv_short_dialogue);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come before initEvent so each question already carries its answer object
        // when playback starts.
        mResourceDetail = initData(mResourceDetail);
        initEvent();
    }


    /**
     * The adapter has to exist before playback begins, because setData and checkHeighlightPosition
     * dereference shortDialogAdapter.
     */
    private void initEvent() {
        initRecycleView();
        lsBottomView.setOnSkipListener(mSkipListener);

        // With no resource there are no questions to play, so only the list and the skip listener
        // are set up.
        if (mResourceDetail != null) {
            startPlayQuestion(lsBottomView);
        }

    }

    /**
     * Gives every question an answer object and collects those answers in mLswAnswerList. In retry
     * mode with earlier answers, those earlier answers become the list first. A question whose
     * fresh answer equals a stored one is then pointed back at the stored entry with the same
     * version id instead of the blank one. A null resource returns null after that swap.
     */
    private ResourceDetail initData(ResourceDetail resourceDetail) {
        if (null != mHasDoneAnswers && mHasDoneAnswers.size() > 0 && mLsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
            mLswAnswerList = mHasDoneAnswers;
        }
        if (resourceDetail == null) {
            return resourceDetail;
        }

        List<Questions> questions = resourceDetail.getQuestions();
        List<QuestionScore> scores = resourceDetail.getScores();
        for (Questions question : questions) {
            LswAnswer answer = creatOptionAnswer(question, scores, mUuid);
                /*******************************做个必要的保留检查*******************************/
            if (!mLswAnswerList.contains(answer)) {
                mLswAnswerList.add(answer);
            } else {
                // Every stored entry with a matching version id is assigned in turn, so when
                // several match, the last one in the list wins.
                for (LswAnswer savedAnswer : mLswAnswerList) {
                    if (savedAnswer.getVersionId().equals(answer.getVersionId())) {
                        question.setLswAnswer(savedAnswer);
                    }
                }
            }
        }
        return resourceDetail;
    }

    /**
     * Uses the custom layout manager, so smooth scrolls bring the target row to the top, then
     * creates the adapter and listens for answers chosen in it.
     */
    private void initRecycleView() {

        scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(mContext, RecyclerView.VERTICAL, false);
        rvShortConversation.setLayoutManager(scrollSpeedLinearLayoutManger);
        shortDialogAdapter = new ShortcoversationAdapter(mContext);
        rvShortConversation.setAdapter(shortDialogAdapter);
        shortDialogAdapter.setOnClickForAnswerListener(new ShortcoversationAdapter.OnClickForAnswerListener() {
            @Override
            public void onclickForAnswer(LswAnswer answer, int position) {
                // A null answer is ignored; an equal entry is replaced in place, keeping its
                // position in the list, and otherwise the answer is appended.
                if (answer == null) {
                    return;
                }
                if (mLswAnswerList.contains(answer)) {
                    mLswAnswerList.set(mLswAnswerList.indexOf(answer), answer);
                } else {
                    mLswAnswerList.add(answer);
                }
            }
        });
    }
    /*********************************构建单选题答案对象**********************************/

    private LswAnswer creatOptionAnswer(Questions questions, List<QuestionScore> scores, String mUuid) {
        // Builds a blank answer for one question and also attaches it to that question. The
        // reference score comes from the score entry with the matching version id, and the
        // reference answer is the id of the option flagged correct. With several matches the last
        // one found is kept, and with none they stay unset.
        LswAnswer lswAnswer = new LswAnswer();
        lswAnswer.setQtype(questions.getType());
        lswAnswer.setWorkSaveUUid(mUuid);
        lswAnswer.setVersionId(questions.getVersionId());
        // Only type 1 gets the choice answer type; other types leave it unset.
        if (questions.getType() == 1) {
            lswAnswer.setAnswerType(Questions.AnswerType.QUESTION_TYPE_CHOICE);

        }
        lswAnswer.setIs_objective(questions.getIs_objective());
        lswAnswer.setUploadState(LswAnswer.SUCCESS);
        for (QuestionScore score : scores) {

            if (score.getQuestionVersionId().equals(questions.getVersionId())) {
                lswAnswer.setRefScore(score.getScore());
            }
        }
        List<AnswerContent> answerContents = new ArrayList<>();
        AnswerContent answerContent = new AnswerContent();
        if (questions.getOptions() != null && questions.getOptions().size() > 0) {
            List<OptionInfo> options = questions.getOptions();
            for (OptionInfo info : options) {
                if (info.getIsAnswer() == OptionInfo.IsAnswer.IS_ANSWER_CORRECT) {
                    answerContent.setRefAnswer(info.getId());
                }
            }
        }
        // A single entry with empty content marks the question as unanswered; the option layouts
        // read and write entry 0, storing the chosen option id there.
        answerContent.setContent("");
        answerContents.add(answerContent);
        lswAnswer.setAnswerContents(answerContents);
        lswAnswer.setAnswer(false);
        questions.setLswAnswer(lswAnswer);
        return lswAnswer;
    }



    @Override
    protected void setData(ModuleSet moduleSet, List<Questions> data) {
        shortDialogAdapter.setData(moduleSet, data);
    }

    /**
     * RecyclerView hands this scroll to ScrollSpeedLinearLayoutManger, which aligns the
     * highlighted row with the top of the list.
     */
    @Override
    protected void checkHeighlightPosition(int position) {
        shortDialogAdapter.setHightLight(position);
        rvShortConversation.smoothScrollToPosition(position);
    }

    @Override
    protected void showPlayButton(int index) {
        lsBottomView.showPlayButton(1);
    }

    @Override
    protected void timeStart(int maxTime) {
        lsBottomView.seekBarSetMax(maxTime);
    }

    @Override
    protected void timeUpdate(CharSequence timerStr, int progress, boolean enable, int skipType, ListenSpeakUtil.State state, boolean isLastQuestion) {
        lsBottomView.updateTimer(timerStr, progress, enable, skipType, state, isLastQuestion);
    }

    @Override
    protected void timeEnd() {
        lsBottomView.hideTimerAnimation();
    }

    @Override
    protected void timeOverForNextTip(int visibility) {
        lsBottomView.setNextTipsVisibility(visibility);
    }

    @Override
    protected void timeOverForAnswer(int visibility, boolean isRecording, int time) {
        lsBottomView.setStateBarVisibility(visibility);
        lsBottomView.setRecordState(isRecording, LsBottomView.SKIP_TYPE_NULL);
    }

    @Override
    protected void onPlayStop(boolean isPlaying, int visiable) {
        lsBottomView.setPlayBtnState(isPlaying);
        lsBottomView.setNextTipsVisibility(visiable);
    }
}
