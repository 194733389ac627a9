/*
 * Lists wrong questions by their display id and marks the row at the current question index as
 * selected, so that row's number text carries the selected state.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.WrongQuestion;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class WrongQuesAdapter extends BaseAdapter {

    private Context mContext;
    private List<WrongQuestion> questionList;
    /**
     * Index of the highlighted row; the default of -1 matches no position, so nothing is selected
     * until it is set.
     */
    private int mCurrQuesIndex = -1;

    public WrongQuesAdapter(Context mContext, List<WrongQuestion> questionList) {
        this.mContext = mContext;
        this.questionList = questionList;
    }

    /**
     * Setting the index does not refresh the list, so the caller must call notifyDataSetChanged
     * for the highlight to move.
     */
    public void setmCurrQuesIndex(int mCurrQuesIndex) {
        this.mCurrQuesIndex = mCurrQuesIndex;
    }

    @Override
    public int getCount() {
        return questionList != null ? questionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return questionList != null && !questionList.isEmpty() ? questionList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_wrong_question, null);
        }
        TextView noTv = ViewHolder.get(convertView, R.id.item_ques_no_tv);
        WrongQuestion question = (WrongQuestion) getItem(position);
        // A null item leaves the number text empty instead of failing.
        noTv.setText(question == null ? "" : question.getShowId());
        // Selection is set on every bind, so a recycled row that was selected before is cleared.
        noTv.setSelected(mCurrQuesIndex == position);
        return convertView;
    }
}
