/*
 * Lays out failed answers as rows of up to five question numbers in a list view. getCount rounds
 * the answer count up to whole rows. getView reuses a passed-back ItemQuestionNumber and fills it
 * with the quesNo values from that row's slice.
 */
package com.obsavik.epaper.modules.epaper.ui.listenspeak;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsavik.epaper.modules.dbbean.LswAnswer;

import java.util.ArrayList;
import java.util.List;

public class RetryQuestionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Numbers per row; getCount and getView both slice the list by this value.
     */
    private final int ROW_COUNT = 5;
    private ArrayList<LswAnswer> mRetryQuestionList = new ArrayList<>();

    /**
     * The list is held by reference, not copied. getCount calls size on it, so it must not be
     * null.
     */
    public RetryQuestionAdapter(Context mContext, ArrayList<LswAnswer> mRetryQuestionList) {
        this.mContext = mContext;
        this.mRetryQuestionList = mRetryQuestionList;
    }

    public void setRetryQuestionList(ArrayList<LswAnswer> mRetryQuestionList) {
        this.mRetryQuestionList = mRetryQuestionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows. For example, 12 answers give 12/5 = 2 full rows plus 1 for the
        // remaining 2, so 3 rows; 10 give 2, and 0 give 0.
        if (mRetryQuestionList.size() % ROW_COUNT == 0) {
            return mRetryQuestionList.size() / ROW_COUNT;
        } else {
            return (mRetryQuestionList.size() / ROW_COUNT + 1);
        }
    }

    @Override
    public Object getItem(int position) {
        return mRetryQuestionList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemQuestionNumber mItemQuestionNumber;
        if (convertView == null) {
            mItemQuestionNumber = new ItemQuestionNumber(mContext);
        } else {
            mItemQuestionNumber = (ItemQuestionNumber) convertView;
        }
        // Row position covers indices position*5 to position*5+4, cut short at the list end. For
        // example, row 2 of 12 answers shows indices 10 and 11.
        if (position * ROW_COUNT < mRetryQuestionList.size()) {
            List<String> numbers = new ArrayList<>();
            for (int i = position * ROW_COUNT; i < mRetryQuestionList.size() && i < (position + 1) * ROW_COUNT; i++) {
                numbers.add(mRetryQuestionList.get(i).getQuesNo());
            }
            mItemQuestionNumber.update(numbers);
        }
        return mItemQuestionNumber;
    }
}
