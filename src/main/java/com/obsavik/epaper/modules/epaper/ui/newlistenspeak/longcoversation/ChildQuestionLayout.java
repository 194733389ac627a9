/*
 * Builds the view for one child question: a stem line with the question's score inserted, then one
 * tappable row per option, with single selection and the restoring of a saved answer.
 * setChildContent assembles the stem, shows it through setChildQuestionStem, and hands the options
 * to loadChildOptionLayout. That method inflates a row per option, fills its letter, text and
 * image, and replays a click on the row matching the first saved answer content. A tap or a
 * restore marks the row selected, remembers it in oldSelectedView and reports the option to the
 * OnChildCheckListener. Taps pass only after allowAnswer(true) while restores always pass, so the
 * listener must be set before setChildContent for a restored choice to be reported.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.longcoversation;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.util.ArrayList;
import java.util.List;

public class ChildQuestionLayout extends LinearLayout {

    /**
     * 小选择题根据运行时间动态生成布局
     */

    private TextView tvChildStem;
    /**
     * Receives one row per option that passes the checks in loadChildOptionLayout, and is made
     * visible when a row is added.
     */
    private LinearLayout optionsLayout;

    public ChildQuestionLayout(Context context) {
        this(context, null);
    }

    public ChildQuestionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildQuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.child_question_layout, this);
        tvChildStem = ((TextView) findViewById(R.id.child_quesion_stem));

        optionsLayout = (LinearLayout) findViewById(R.id.question_options);
    }

    /**
     * Letter labels by option position: option 0 shows A and option 2 shows C. The index is the
     * position in the list, skipped options included, so if the second entry has no value the
     * third row still reads C. The table holds 26 letters.
     */
    protected String[] optionHeads = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};


    /**
     * childQuestion.getTrunk() and resInfo are dereferenced without checks, so both must be
     * non-null. A null lswAnswer just leaves every option unselected.
     */
    public void setChildContent(Questions childQuestion, int childIndex,
                                LswAnswer lswAnswer, ResourceDetail resInfo) {
        OptionDetail trunk = childQuestion.getTrunk();
        String scoreString = ListenSpeakUtil.getChildQuestionScore(childQuestion, resInfo.getScores());//小题对应分数
        String questionStem = null;
        // With a sort number the stem is sort, the "、" separator, score and body. For example,
        // sort "2", score "(1分)" and body "Who called?" give "2、(1分)Who called?".
        if (childQuestion.getSort() != null && !"".equals(childQuestion.getSort())) {
            questionStem = childQuestion.getSort() + "、" + scoreString + trunk.getBody();
        } else {
            // Without a sort number the body is used as is, unless the score string is non-empty,
            // in which case the score is spliced in.
            String body = trunk.getBody();
            questionStem = body;
            if (!"".equals(scoreString)) {
                if (!"".equals(scoreString)) {
                    // 分数插入到题干序号之后
                    StringBuffer sb = new StringBuffer(body);
                    // Offset 2 assumes a two-character number prefix. For example, body "1.What is
                    // it?" with score "(2分)" becomes "1.(2分)What is it?". A shorter body gets the
                    // score at its end.
                    sb.insert(Math.min(2, body.length()), scoreString);
                    questionStem = sb.toString();
                } else {
                    questionStem = body;
                }
            }
        }
        setChildQuestionStem(questionStem);
        List<OptionInfo> options = childQuestion.getOptions();
        int type = childQuestion.getType();
        // type is passed through; only type 1 gets a letter label and option text in
        // loadChildOptionLayout.
        loadChildOptionLayout(childQuestion, options, type, childIndex, lswAnswer);
    }

    /**
     * 设置小问题题干
     *
     * @param questionStem
     */
    public void setChildQuestionStem(String questionStem) {
        // A null or empty stem hides the stem view instead of leaving a blank line.
        if (TextUtils.isEmpty(questionStem)) {
            tvChildStem.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(questionStem)) {
                // Html.fromHtml treats a plain line break as whitespace, so breaks are turned into
                // <br> to keep the lines apart.
                questionStem = questionStem.replace("\n", "<br>");
            }
            tvChildStem.setText(Html.fromHtml(questionStem));
            tvChildStem.setVisibility(VISIBLE);
        }
    }

    /**
     * 加载小问题选项
     *
     * @param childQuestion
     * @param options
     * @param type          1:选择题
     * @param childIndex
     */
    public void loadChildOptionLayout(final Questions childQuestion,
                                      List<OptionInfo> options, int type, final int childIndex, final LswAnswer lswAnswer) {

        int space = DeviceUtils.dip2px(3);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, space, 0, space);

        // The null check in the loop condition means a null option list adds no rows.
        for (int i = 0; options != null && i < options.size(); i++) {
            final int index = i;
            final OptionInfo optionInfo = options.get(i);

            View optionView = View.inflate(getContext(), R.layout.item_listen_speak_view, null);
            final LinearLayout contentLayout = (LinearLayout) optionView
                    .findViewById(R.id.item_ls_view);
            // Inflating with contentLayout as the root attaches the body layout to it and returns
            // contentLayout, so the lookups below search inside this row.
            View child = View.inflate(getContext(), R.layout.item_listen_speak_body, contentLayout);
            final TextView itemBtn = (TextView) child.findViewById(R.id.item_left_btn);
            EditText textOption = (EditText) child.findViewById(R.id.item_options_tv);

            final ImageView img = (ImageView) child.findViewById(R.id.item_img);
            // A tap on the letter button is forwarded to the row, so both go through the one
            // selection handler.
            itemBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    optionView.performClick();
                }
            });
            optionView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the row already selected does nothing, so the listener is not told
                    // twice about the same choice.
                    if (v.equals(oldSelectedView))
                        return;
                    // Restoring a saved answer below goes through performClick. That click is
                    // let through even while answering is off.
                    if (!mAllowAnswer && !mRestoringAnswer) {
                        return;
                    }
                    // Single selection: the previously chosen row loses its selected state before
                    // this row gains it.
                    if (oldSelectedView != null) {
                        oldSelectedView.setSelected(false);
                        itemBtn.setSelected(false);
                    }
                    optionView.setSelected(true);
                    itemBtn.setSelected(true);
                    oldSelectedView = optionView;
                    // Reports the child question, its version id, the option id, the child index
                    // and the option position. Nothing is reported while no listener is set.
                    if (mOnChildCheckListener != null) {
                        mOnChildCheckListener.onChildChecked(childQuestion,
                                childQuestion.getVersionId(), optionInfo.getId(), childIndex, index);
                    }
                }
            });
            if (optionInfo != null) {
                List<OptionDetail> optionDetails = optionInfo.getValue();
                // An option without a value is skipped: its inflated row is never added, but i
                // still advances.
                if (optionDetails == null || optionDetails.isEmpty()) {
                    continue;
                }
                OptionDetail option = optionDetails.get(0);
                if (option != null) {
                    String body = option.getBody();
                    if (body != null) {
                        if (type == 1) {//选择题
                            itemBtn.setText(optionHeads[i]);
                            if (!TextUtils.isEmpty(body)) {
                                textOption.setText(body);
                            } else {
                                textOption.setVisibility(View.GONE);
                            }
                            // The option text sits in an EditText, which is disabled here so it
                            // only displays.
                            textOption.setEnabled(false);
                        }
                        List<Attachments> attachmentsList = option.getAttachments();
                        if (attachmentsList != null && !attachmentsList.isEmpty()) {
                            final Attachments attachment = attachmentsList.get(0);
                            final String url = attachment.getUrl();
                            // Only the first attachment is looked at. It is loaded into the image
                            // view and made tappable only when its URL is non-empty and its file
                            // type is 1. A tap opens the image screen with that single path at
                            // index 0, and the cast needs this layout to be built with an Activity
                            // context.
                            if (!TextUtils.isEmpty(url)
                                    && attachment.getFileType() == 1) {
                                img.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> imgPathList = new ArrayList<String>();
                                        imgPathList.add(ESystem.formatPath(url));
                                        BaseJumpManager.jumpToScanImage(
                                                (Activity) getContext(),
                                                R.string.listen_speak, imgPathList, 0);
                                    }
                                });
                                ImageLoader.getInstance().displayImage(
                                        ESystem.formatPath(url),
                                        img);
                                img.setVisibility(View.VISIBLE);

                            }
                        }
                        // Rows whose body is null never reach this point, so the options layout
                        // becomes visible only once at least one row passes every check.
                        optionsLayout.setVisibility(VISIBLE);
                        optionsLayout.addView(optionView);
                        if (optionInfo != null && lswAnswer != null
                                && lswAnswer.getAnswerContents() != null
                                && lswAnswer.getAnswerContents().size() > 0) {
                            // The first saved answer content is compared with each option id; a
                            // match replays a click on that row, which selects it and notifies the
                            // listener.
                            if (lswAnswer.getAnswerContents().get(0).getContent()
                                    .equals(optionInfo.getId())) {
                                // The flag lets the replayed click through even while answering is
                                // off. The finally block clears it even if the listener throws, so
                                // later user taps are again gated by mAllowAnswer.
                                mRestoringAnswer = true;
                                try {
                                    optionView.performClick();
                                } finally {
                                    mRestoringAnswer = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Package-visible and set through setOnChildCheckListener; it may stay null.
     */
    OnChildCheckListener mOnChildCheckListener;

    public void setOnChildCheckListener(OnChildCheckListener mOnChildCheckListener) {
        this.mOnChildCheckListener = mOnChildCheckListener;
    }

    interface OnChildCheckListener {
        void onChildChecked(Questions childQuestion, String versionId, String optionId,
                            int childIndex, int optionIndex);
    }

    /**
     * Starts false, so user taps select nothing until allowAnswer(true) is called. Turning it off
     * later does not clear a selection already made.
     */
    private boolean mAllowAnswer = false;

    private boolean mRestoringAnswer = false;

    public void allowAnswer(boolean isAllow) {
        mAllowAnswer = isAllow;
    }

    /**
     * Shared by all option rows of this layout: it is the row that the next selection unselects.
     */
    protected View oldSelectedView = null;
}
