/*
 * Builds a vertical list for one question: a header view at index 0, then one row per option, each
 * a letter badge plus content supplied by a subclass. Tapping a row toggles its option, and in
 * single mode clears every other option. It then updates row and badge selection and writes the
 * choice into the question's answer before notifying the listener. The answer's first content
 * entry holds the chosen option id, which loadOptionLayout also reads to restore an earlier
 * choice.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.Questions;

import java.util.List;

public abstract class BaseOptionsLayout extends LinearLayout {
    /**
     * Badges are picked by option position, with A for the first; the array holds 26 letters.
     */
    protected String[] optionHeads = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"
    };
    /**
     * Sizes are dp values converted through dip2px, except where passed to setTextSize, which
     * reads them as sp.
     */
    protected int SIZE_0 = 0;
    protected int SIZE_1 = 1;
    protected int SIZE_6 = 6;
    protected int SIZE_10 = 10;
    protected int SIZE_12 = 12;
    protected int SIZE_15 = 15;
    protected int SIZE_16 = 16;
    protected int SIZE_18 = 18;
    protected int SIZE_21 = 21;
    protected int SIZE_25 = 25;
    protected int SIZE_28 = 28;
    protected int SIZE_51 = 51;
    protected int SIZE_60 = 60;
    protected int SIZE_116 = 116;
    protected int SIZE_145 = 145;


    private View viewOptionContent;
    private TextView viewOptionHeads;
    private LinearLayout singleOptionll;
    private Context context;
    private IClickForAnswer iClickForAnswer;


    public BaseOptionsLayout(Context context) {
        this(context, null);
    }

    public BaseOptionsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseOptionsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setIClickForAnswer(IClickForAnswer iClickForAnswer) {
        this.iClickForAnswer = iClickForAnswer;
    }

    /**
     * Does nothing when the question or its options are missing or empty, leaving earlier views in
     * place; otherwise it rebuilds all children. An option whose id matches the stored answer
     * content is marked checked, so a redraw restores the selection.
     */
    public void loadOptionLayout(Questions mQustion, final boolean isSingle) {
        if (mQustion == null || mQustion.getOptions() == null || mQustion.getOptions().size() < 1)
            return;
        final List<OptionInfo> optionInfoList = mQustion.getOptions();
        // Clearing first keeps the header at index 0 and the rows right after it, which
        // changeBackground relies on.
        removeAllViews();
        View viewTittle = loadOptionTittleLayout(mQustion, context);
        addView(viewTittle, 0);
        final LswAnswer lswAnswer = mQustion.getLswAnswer();
        for (int i = 0; i < optionInfoList.size(); i++) {
            // Copied to a final local so the click listener keeps this row's index.
            final int finalI = i;
            final OptionInfo optionInfo = optionInfoList.get(i);
            if (null != lswAnswer.getAnswerContents() && lswAnswer.getAnswerContents().size() > 0 && optionInfo.getId().equals(lswAnswer.getAnswerContents().get(0).getContent())) {
                optionInfo.setCheckedAnswer(true);
            }
            singleOptionll = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            singleOptionll.setLayoutParams(layoutParams);
            singleOptionll.setPadding(dip2px(context, SIZE_15), dip2px(context, SIZE_10), dip2px(context, SIZE_0), dip2px(context, SIZE_10));
            singleOptionll.setOrientation(HORIZONTAL);
            singleOptionll.setGravity(Gravity.CENTER_VERTICAL);
            singleOptionll.setBackground(getResources().getDrawable(R.drawable.selector_listen_speak_item_bg_selector));
            singleOptionll.setSelected(optionInfo.isCheckedAnswer());

            viewOptionHeads = new TextView(context);
            viewOptionHeads.setBackground(getResources().getDrawable(R.drawable.selector_listen_speak_option_header_bg));
            viewOptionHeads.setLayoutParams(new LinearLayout.LayoutParams(dip2px(context, SIZE_25), dip2px(context, SIZE_25)));
            viewOptionHeads.setGravity(Gravity.CENTER);
            viewOptionHeads.setTextColor(getResources().getColorStateList(R.color.check_textview_option));
            viewOptionHeads.setText(optionHeads[i]);
            viewOptionHeads.setTextSize(SIZE_12);
            viewOptionHeads.setSelected(optionInfo.isCheckedAnswer());

            viewOptionContent = singleOptionContent(optionInfo, context);
            singleOptionll.addView(viewOptionHeads);
            // A subclass may return null content, which leaves a badge-only row.
            if (viewOptionContent != null) {
                singleOptionll.addView(viewOptionContent);
            }
            singleOptionll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped before changeBackground, which reads it to set the
                    // selection and the answer.
                    optionInfo.setCheckedAnswer(!optionInfo.isCheckedAnswer());
                    changeBackground(isSingle, finalI, optionInfoList, lswAnswer);
                }
            });

            addView(singleOptionll);
        }

    }

    protected abstract View loadOptionTittleLayout(Questions mQustion, Context context);

    /**
     * Maps the option index to a child index by offsetting past the children placed before the
     * rows. With a header and four options there are five children, so the offset is 1 and option
     * 2 is child 3. A child that is not a ViewGroup ends the call.
     */
    private void changeBackground(boolean isSingle, int finalI, List<OptionInfo> optionInfoList, LswAnswer lswAnswer) {
        final int CLIDOFSTART = getChildCount() - optionInfoList.size();
        int childI = finalI + CLIDOFSTART;  // 这里要考虑到标题在前，选项在后
        if (getChildAt(childI) instanceof View && !(getChildAt(childI) instanceof ViewGroup)) {
            return;
        }
        ViewGroup vg = (ViewGroup) getChildAt(childI);   // 标题在0，选项从标题之后开始
        final View INNER_HEAD = vg.getChildAt(0);   // 需要绘制选中效果的头部组件
        // Single choice clears every other row, its badge and its option flag, so at most one
        // option stays checked.
        if (isSingle) {
            for (int j = CLIDOFSTART; j < getChildCount(); j++) {
                if (getChildAt(j) instanceof View && !(getChildAt(j) instanceof ViewGroup)) {
                    continue;
                }
                ViewGroup vg2 = (ViewGroup) getChildAt(j);
                View childHead = vg2.getChildAt(0);
                final int realJ = j - CLIDOFSTART;  // 减去标题视图所占的位置，得到选项的真实下标
                if (realJ != finalI) {
                    childHead.setSelected(false);
                    vg2.setSelected(false);
                    optionInfoList.get(realJ).setCheckedAnswer(false);
                }
            }

        }
        INNER_HEAD.setSelected(optionInfoList.get(finalI).isCheckedAnswer());
        vg.setSelected(optionInfoList.get(finalI).isCheckedAnswer());

        // Without an answer object only the visuals change, and the listener is not called.
        if (lswAnswer == null) {
            return;
        }
        // A checked option stores its id in the first content entry and marks the question
        // answered; unchecking resets the entry to empty and the question to unanswered.
        if (optionInfoList.get(finalI).isCheckedAnswer()) {
            lswAnswer.setAnswer(true);
            lswAnswer.getAnswerContents().get(0).setContent(optionInfoList.get(finalI).getId());
        } else {
            lswAnswer.setAnswer(false);
            lswAnswer.getAnswerContents().get(0).setContent("");
        }
        if (iClickForAnswer != null) {
            iClickForAnswer.clickForAnswer(lswAnswer, finalI);
        }
    }

    protected abstract View singleOptionContent(OptionInfo optionInfo, Context context);

    public interface IClickForAnswer {
        void clickForAnswer(LswAnswer lswAnswer, int pos);
    }

    /**
     * Returns the row built last in loadOptionLayout, since the field is overwritten on each pass.
     */
    public LinearLayout getSingleOptionll() {
        return singleOptionll;
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5, plus 0.5 truncates to 23.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
