/*
 * Splits the wrong-question list into pages of ten, each shown in the ViewPager as a grid with its
 * own WrongQuesAdapter. mCurrTotalIndex indexes the whole list to mark the current question.
 * oldAdapter holds the adapter showing that mark, so a tap on any page moves the mark and reports
 * the new index to MyWrongQuesActivity.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.WrongQuestion;
import com.obsavik.epaper.modules.me.ui.MyWrongQuesActivity;
import com.obsavik.mobilelib.widget.NoScrollGridView;

import java.util.List;

/**
 * 错题的适配器
 *
 */
public class WrongQuesPagerAdapter extends PagerAdapter {
    /** 每页GridView显示的item的数量 */
    private static final int ITEM_GRIDVIEW_COUNT = 10;

    /**
     * Slices of ten from this list fill the pages; a null list is allowed and yields no pages.
     */
    private List<WrongQuestion> mQuesList;
    /** 上一个Adapter */
    private WrongQuesAdapter oldAdapter;
    private Context mContext;
    /**
     * 当前位置
     */
    private int mCurrTotalIndex;

    public WrongQuesPagerAdapter(Context mContext, List<WrongQuestion> mQuesList) {
        this.mQuesList = mQuesList;
        this.mContext = mContext;
    }

    /**
     * Builds the grid of up to ten questions for position and returns it, which also
     * serves as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The loop body runs once, with index equal to position, and returns from inside.
        for (int index = position, viewpagerCount = position + 1; index < viewpagerCount; index++) {
            NoScrollGridView innerMultipleGridView = (NoScrollGridView) View.inflate(mContext, R.layout.item_wrong_ques_gv, null);
            // With 23 questions, page 2 gives startIndex 20 and endIndex 30, clipped to 23, so the
            // grid has three cells.
            final int startIndex = index * ITEM_GRIDVIEW_COUNT;
            int endIndex = startIndex + ITEM_GRIDVIEW_COUNT;
            if (endIndex > mQuesList.size()) endIndex = mQuesList.size();

            List<WrongQuestion> subList = mQuesList.subList(startIndex, endIndex);
            final WrongQuesAdapter mAdapter = new WrongQuesAdapter(mContext, subList);
            // Only the page holding the current question starts with it marked; -1 marks none.
            int currInPage = mCurrTotalIndex >= startIndex && mCurrTotalIndex < endIndex ? mCurrTotalIndex - startIndex : -1;
            mAdapter.setmCurrQuesIndex(currInPage);
            // Remembered so that a tap on another page can clear this mark.
            if (currInPage != -1) oldAdapter = mAdapter;

            innerMultipleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position is the cell within this page: page 1, cell 3 gives question 13.
                    // Tapping the current question does nothing.
                    int currIndex = startIndex + position;
                    if (mCurrTotalIndex != currIndex) {
                        if (oldAdapter != null) {
                            oldAdapter.setmCurrQuesIndex(-1);
                            oldAdapter.notifyDataSetChanged();
                        }

                        mAdapter.setmCurrQuesIndex(position);
                        mAdapter.notifyDataSetChanged();
                        oldAdapter = mAdapter;

                        // mCurrTotalIndex changes only when the context is MyWrongQuesActivity;
                        // the cell marks move either way.
                        if (mContext instanceof MyWrongQuesActivity) {
                            ((MyWrongQuesActivity) mContext).refreshQuestionShow(currIndex);
                            mCurrTotalIndex = currIndex;
                        }
                    }
                }
            });

            innerMultipleGridView.setAdapter(mAdapter);
            ((ViewPager) container).addView(innerMultipleGridView);
            return innerMultipleGridView;
        }

        return ((ViewPager) container).getChildAt(position);
    }

    @Override
    public int getCount() {
        if (mQuesList == null || mQuesList.isEmpty()) return 0;
        int totalCount = mQuesList.size();
        // Rounds up: 23 questions give 2 full pages plus one for the remainder, 3 in all; 20 give
        // exactly 2.
        int count = totalCount / ITEM_GRIDVIEW_COUNT;

        if (totalCount % ITEM_GRIDVIEW_COUNT != 0)  count++;
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the grid view itself, so the view and its key are the same
        // object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
