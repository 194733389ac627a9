/*
 * List item view that inflates item_view_book into itself and fills its labels from a
 * JiaoCaiDetailBean. It shows the version name, a trimmed grade name, the word count, an optional
 * learn count and a learning marker. Child views are looked up once in the constructor and reused
 * by every bindData call.
 */
package com.obsavik.epaper.modules.reciteWords.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiDetailBean;

public class BookItemView extends LinearLayout{

    private TextView mTvBookVersion;
    private TextView mTvGradeName;
    private TextView mTvWordCount;
    private TextView mTvLearning;
    /**
     * Public so callers can reach the container directly; it is bound to the view with id iv_icon.
     */
    public RelativeLayout mRlContainer;
    private TextView mTvLearnCount;

    public BookItemView(Context context) {
        this(context, null);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_book, this);
        init();
    }

    private void init() {
        mRlContainer = (RelativeLayout) findViewById(R.id.iv_icon);
        mTvLearning = (TextView) findViewById(R.id.tv_learning);
        mTvBookVersion = (TextView) findViewById(R.id.tv_book_version);
        mTvGradeName = (TextView) findViewById(R.id.tv_grade_name);
        mTvWordCount = (TextView) findViewById(R.id.tv_word_count);
        mTvLearnCount = (TextView) findViewById(R.id.tv_learn_count);

    }

    public void bindData(JiaoCaiDetailBean item) {
        if (item == null){
            return;
        }

        mTvBookVersion.setText(item.getVersionFullName());

        String gradeName = item.getGradeName();
        // Cuts at the first "学期", so "七年级上学期" is shown as "七年级上".
        if (item.getGradeName().endsWith("学期")){
            gradeName = gradeName.substring(0, gradeName.indexOf("学期"));
        }


        // The count shows only when status and learn count are both positive; GONE lets the row
        // close the gap.
        if (item.getStatus() > 0 && item.getLearnCount() > 0) {
            mTvLearnCount.setVisibility(VISIBLE);
            mTvLearnCount.setText("已学" + item.getLearnCount() + "遍");
        } else {
            mTvLearnCount.setVisibility(GONE);
        }

        mTvGradeName.setText(gradeName);
        mTvWordCount.setText(item.getWordsCount() + "个单词");

        if (item.isSelected()) {
            mTvLearning.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so the other labels do not shift between
            // selected and unselected items.
            mTvLearning.setVisibility(INVISIBLE);
        }
    }
}
