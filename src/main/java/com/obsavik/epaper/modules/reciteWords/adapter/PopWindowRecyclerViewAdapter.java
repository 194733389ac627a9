/*
 * Builds the textbook picker: row 0 is a fixed "全部" (all) entry and each later row is one school
 * period with a three-column grid of its textbooks. Row positions are shifted by one against
 * mDatas, so row n binds mDatas[n-1]. mIsSelected, set from the chosen textbook id, decides
 * whether the all row is highlighted. Taps on either row type reach the same
 * OnSelectClickListener: the all row sends position -1, a textbook cell sends its index in the
 * grid plus the period name.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiBean;
import com.obsavik.epaper.modules.reciteWords.bean.SelectVocabularyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材Adapter：首项为“全部”，其后每项为一个学段及其教材列表
 */
public class PopWindowRecyclerViewAdapter extends BaseRecyclerViewAdapter<SelectVocabularyBean, RecyclerView.ViewHolder> {
    private static final String TAG = "PopWindowRecyclerViewAdapter";
    public static final int ITEM_TYPE_ALL = 0;
    public static final int ITEM_TYPE_JIAOCAI = 1;
    private boolean mIsSelected = false;

    /**
     * The given list is copied into a new one, so later adds or removals on the caller's list do
     * not reach the adapter.
     */
    public PopWindowRecyclerViewAdapter(Context context, List<SelectVocabularyBean> selectVocabularyBeanList) {
        super(context);
        mDatas = new ArrayList<>();
        mDatas.addAll(selectVocabularyBeanList);
    }


    @Override
    public int getItemCount() {
        // One extra row for the all entry; with 3 periods the count is 4. A null list gives 0, so
        // not even the all row appears.
        return mDatas == null ? 0 : mDatas.size()+1;
    }

    /**
     * Only the exact string "全部" highlights the all row; any other id, or null, clears it. The
     * full refresh rebinds row 0 with the new flag.
     */
    public void setIsSelectedAll(String jiaoCaiId){
        mIsSelected = "全部".equals(jiaoCaiId);

        notifyDataSetChanged();
    }

    /**
     * The flag is set before the list is handed to the base updateDatas, so it is already in place
     * whenever row 0 is next bound.
     */
    public void updateDatas(List<SelectVocabularyBean> selectVocabularyBeans,String jiaoCaiId){
        mIsSelected = "全部".equals(jiaoCaiId);
        updateDatas(selectVocabularyBeans);
    }


    @Override
    public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ALL){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_window_alltype_item, parent, false);
            AllTypeViewHolder allTypeViewHolder = new AllTypeViewHolder(itemView);
            return allTypeViewHolder;
        }else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_window_jiaocai_item, parent, false);
            JiaoCaiViewHolder jiaoCaiViewHolder = new JiaoCaiViewHolder(itemView);
            return jiaoCaiViewHolder;
        }
    }

    @Override
    public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_ALL){
            AllTypeViewHolder allTypeViewHolder = (AllTypeViewHolder) viewHolder;
            // A new bean is built on every bind, so the highlight comes only from mIsSelected.
            JiaoCaiBean jiaoCaiBean = new JiaoCaiBean("全部");
            jiaoCaiBean.setSelected(mIsSelected);
            allTypeViewHolder.bindData(jiaoCaiBean);
        }else {
            if (position < 1) return;
            JiaoCaiViewHolder jiaoCaiViewHolder = (JiaoCaiViewHolder) viewHolder;
            // Example: position 2 reads mDatas[1], the second period.
            int dataPosition = position - 1;
            SelectVocabularyBean selectVocabularyBean = mDatas.get(dataPosition);
            jiaoCaiViewHolder.bindData(selectVocabularyBean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return ITEM_TYPE_ALL;
        }else {
            return ITEM_TYPE_JIAOCAI;
        }
    }

    public class JiaoCaiViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLevelName;
        RecyclerView mRecyclerView;
        List<JiaoCaiBean> mJiaoCaiBeanList;
        JiaoCaiDetailAdapter mJiaoCaiDetailAdapter;

        public JiaoCaiViewHolder(View itemView) {
            super(itemView);
            mTvLevelName = itemView.findViewById(R.id.tv_level_name);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);
            mRecyclerView.setFocusable(false);
            // Each holder owns its own grid and inner adapter, created once here and refilled on
            // every bind.
            mJiaoCaiBeanList = new ArrayList<>();
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
            mJiaoCaiDetailAdapter = new JiaoCaiDetailAdapter(mContext,mJiaoCaiBeanList);
            mRecyclerView.setAdapter(mJiaoCaiDetailAdapter);
        }

        public void bindData(final SelectVocabularyBean selectVocabularyBean){
            mTvLevelName.setText(selectVocabularyBean.getPeriodName());
            mJiaoCaiDetailAdapter.updateDatas(selectVocabularyBean.getChildren());
            // The listener is replaced on each bind so the period name it reports belongs to the
            // period this recycled holder now shows.
            mJiaoCaiDetailAdapter.setOnItemClickListener(new OnItemClickListener<JiaoCaiBean>() {
                @Override
                public void onItemClick(int pos, JiaoCaiBean data) {
                    if (mOnSelectClickListener != null){
                        mOnSelectClickListener.onItemSelected(pos,data,selectVocabularyBean.getPeriodName());
                    }
                }
            });
        }
    }

    public class AllTypeViewHolder extends RecyclerView.ViewHolder{
        TextView mTvJiaoCaiName;

        public AllTypeViewHolder(View itemView) {
            super(itemView);
            mTvJiaoCaiName = itemView.findViewById(R.id.tv_jiaocai_name);
            mTvJiaoCaiName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectClickListener != null){
                        mTvJiaoCaiName.setSelected(true);
                        // pos -1 and "全部" as both textbook name and period name mark the all
                        // choice for the listener.
                        mOnSelectClickListener.onItemSelected(-1, new JiaoCaiBean("全部"),"全部");
                    }
                }
            });
        }

        public void bindData(JiaoCaiBean jiaoCaiBean){
            if (jiaoCaiBean.isSelected()){
                mTvJiaoCaiName.setSelected(true);
            }else {
                mTvJiaoCaiName.setSelected(false);
            }
        }
    }

    public OnSelectClickListener mOnSelectClickListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one, and with null the taps do
     * nothing.
     */
    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.mOnSelectClickListener = onSelectClickListener;
    }

    public interface OnSelectClickListener{
        public void onItemSelected(int pos,JiaoCaiBean data,String periodName);
    }
}
