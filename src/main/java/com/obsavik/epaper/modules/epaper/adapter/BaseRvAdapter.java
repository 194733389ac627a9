/*
 * Base RecyclerView adapter that groups a flat data list into rows of mRowDataCount items, with
 * getTopItemCount extra items added by subclasses. A subclass binds a row by asking
 * getItemDataList for that row's slice. setDataList and addDataList refresh the view; clear does
 * not.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<VH extends RecyclerView.ViewHolder, V extends View, T extends BaseBean> extends RecyclerView.Adapter<VH> {

    private final String TAG = "EpaperFragment";

    protected List<T> mDataList = new ArrayList<>();

    protected int mRowDataCount = 1;

    /**
     * Keeps the given list object itself rather than a copy. A null argument is ignored.
     */
    public void setDataList(List<T> dataList) {
        if (mDataList == null || dataList == null) {
            return;
        }
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> dataList) {
        if (mDataList == null || dataList == null) {
            return;
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    protected View inflate(ViewGroup parent, int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    /**
     * 行数（每行 mRowDataCount 条数据）加上顶部条目数
     */
    @Override
    public int getItemCount() {
        // Whole rows plus one partial row. For example, 7 items with 3 per row gives 7 % 3 = 1, so
        // 7 / 3 + 1 = 3 rows, plus the top item count.
        int count;
        if (mDataList.size() % mRowDataCount == 0) {
            count = mDataList.size() / mRowDataCount + getTopItemCount();
        } else {
            count = mDataList.size() / mRowDataCount + 1 + getTopItemCount();
        }
        return count;
    }

    protected abstract int getTopItemCount();

    /**
     * 取第 position 行的数据
     */
    protected List<T> getItemDataList(int position) {
        // Row 2 with 3 per row takes indexes 6, 7 and 8, stopping at the list end, so the last row
        // may hold fewer items. position is used as the row index as given.
        List<T> dataList = new ArrayList<>();
        for (int i = 0; i < mRowDataCount; i++) {
            if (mRowDataCount > 0) {
                if (position * mRowDataCount + i < mDataList.size()) {
                    dataList.add(mDataList.get(position * mRowDataCount + i));
                }
            }
        }
        return dataList;
    }

    /**
     * Values of zero or less are ignored, which keeps the divisor in getItemCount above zero.
     */
    public void setRowDataCount(int rowDataCount) {
        if (rowDataCount > 0) {
            this.mRowDataCount = rowDataCount;
        }
    }


    /**
     * Does not refresh; the caller must call notifyDataSetChanged.
     */
    public void clear() {
        if(null != mDataList) {
            mDataList.clear();
        }
    }
}
