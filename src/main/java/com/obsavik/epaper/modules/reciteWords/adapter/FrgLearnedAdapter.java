/*
 * Shows learned words grouped by day. Each row displays the submit date and a nested vertical
 * RecyclerView. The nested list is filled by a FrgLearnedInnerAdapter with that day's word list.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.bean.LearnedWordDayListBean;

import java.util.ArrayList;

public class FrgLearnedAdapter extends BaseLearnAdapter<LearnedWordDayListBean> {

    public FrgLearnedAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseLearnViewHolder creatViewHolder(LayoutInflater from, ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row correct layout params without attaching it
        // yet.
        View  view  = from.inflate(R.layout.item_word_learned_out, parent, false);
        UnlearnViewHolder holder = new UnlearnViewHolder(view);

        return holder;
    }

    @Override
    protected void binderViewHolder(BaseLearnViewHolder h, ArrayList<LearnedWordDayListBean> list, int position) {
        // This cast holds because creatViewHolder creates only UnlearnViewHolder.
        UnlearnViewHolder holder = (UnlearnViewHolder) h;
        LearnedWordDayListBean learnedWordDayListBean = list.get(position);
        holder.tv_date.setText(learnedWordDayListBean.getSubmitDate());
        // Each bind creates a new inner adapter and layout manager, replacing whatever a recycled
        // row had before.
        FrgLearnedInnerAdapter adapter = new FrgLearnedInnerAdapter(mContext);
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        holder.rv_fragment_learned.setLayoutManager(layout);
        holder.rv_fragment_learned.setAdapter(adapter);
        // A null day list leaves the new inner adapter empty.
        adapter.setData(learnedWordDayListBean.getArrayList());

    }

    private class UnlearnViewHolder extends BaseLearnViewHolder {
        public TextView tv_date;
        public RecyclerView rv_fragment_learned;

        /**
         * The fields are filled by initView during the super constructor, which is why they have
         * no initializers.
         */
        public UnlearnViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            rv_fragment_learned = (RecyclerView) view.findViewById(R.id.rv_fragment_learned_item);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
        }
    }
}
