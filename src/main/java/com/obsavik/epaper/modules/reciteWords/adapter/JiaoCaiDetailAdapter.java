/*
 * Shows the textbook version names of one period as clickable cells, highlighting those whose bean
 * is marked selected, and passes taps to the item-click listener held by the base adapter. The
 * base adapter supplies the context, the data list and the listener; this class only inflates rows
 * and binds each one through its holder.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiBean;

import java.util.List;

/**
 * 背单词popupwindow中的教材列表
 */
public class JiaoCaiDetailAdapter extends BaseRecyclerViewAdapter<JiaoCaiBean, JiaoCaiDetailAdapter.JiaoCaiNameViewHolder> {
    /**
     * Written during binding with the position of a bean marked selected; stays -1 until such a
     * bean is bound.
     */
    private int mCurrentSelectedPos = -1;

    public JiaoCaiDetailAdapter(Context context, List<JiaoCaiBean> datas) {
        super(context, datas);
    }

    @Override
    public JiaoCaiNameViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_tv_jiaocai, parent, false);
        JiaoCaiNameViewHolder viewHolder = new JiaoCaiNameViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindMyViewHolder(JiaoCaiNameViewHolder viewHolder, int position) {
        JiaoCaiBean item = mDatas.get(position);
        viewHolder.bindData(position,item);
    }

    public class JiaoCaiNameViewHolder extends RecyclerView.ViewHolder {
        TextView mTvJiaoCaiName;

        public JiaoCaiNameViewHolder(View itemView) {
            super(itemView);
            mTvJiaoCaiName = itemView.findViewById(R.id.tv_jiaocai_name);
        }

        public void bindData(final int position, final JiaoCaiBean jiaoCaiBean) {
            mTvJiaoCaiName.setText(jiaoCaiBean.getVersionName());
            if (jiaoCaiBean.isSelected()){
                mTvJiaoCaiName.setSelected(true);
                mCurrentSelectedPos = position;
            }else {
                mTvJiaoCaiName.setSelected(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is set on the view only when a listener is registered, and the
                    // bean's own flag is left as it was, so the next bind shows whatever the bean
                    // says.
                    if (mOnItemClickListener != null){
                        mTvJiaoCaiName.setSelected(true);
                        mOnItemClickListener.onItemClick(position, jiaoCaiBean);
                    }
                }
            });
        }
    }
}
