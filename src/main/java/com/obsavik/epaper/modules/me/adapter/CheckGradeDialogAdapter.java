/*
 * Lists MaterialClassificationBean grades as TextView rows in a RecyclerView and keeps the
 * selection in each bean's select flag. Binding reads the flag to add a leading dot and set the
 * view's selected state. A click clears the other flags, marks the clicked bean and updates its
 * text at once. It then asks RecyclerView to rebind the changed rows and only after that notifies
 * the OnItemClickListener. setData swaps the list by reference and redraws everything.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MaterialClassificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice grade list. selectPosition remembers the last selected row that was bound; a click
 * clears every selected row in the list.
 */
public class CheckGradeDialogAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Starts at 0 until a selected row has been bound.
     */
    private int selectPosition = 0;
    private List<MaterialClassificationBean> list = new ArrayList<>();
    private LayoutInflater factory = null;

    private OnItemClickListener onItemClickListener;

    public CheckGradeDialogAdapter(Context context) {
        if(context == null){
            new Throwable("context 空啦！！");
        }
        this.mContext = context;
        factory = LayoutInflater.from(context);

    }

    public void setData(List<MaterialClassificationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = factory.inflate(R.layout.item_dialog_grade, parent, false);
        return new CalatogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The item layout's root is cast straight to TextView, so item_dialog_grade must have a
        // TextView root.
        final TextView textView = (TextView)holder.itemView;
        final MaterialClassificationBean gradeCheckBean = list.get(position);
        if(gradeCheckBean.isSelect()){
            selectPosition = position;
            gradeCheckBean.setSelect(true);
            textView.setText("· " + gradeCheckBean.getGradeName_plus());

        }else{
            textView.setText(gradeCheckBean.getGradeName_plus());
        }
        // This is set on every bind, selected or not, so a recycled view never keeps the previous
        // row's state.
        textView.setSelected(gradeCheckBean.isSelect());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row whose flag is set is reset and rebound through notifyItemChanged; if
                // several flags are set, all of them are cleared.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        list.get(i).setSelect(false);
                        notifyItemChanged(i);
                    }
                }

                gradeCheckBean.setSelect(true);
                textView.setText("· " + gradeCheckBean.getGradeName_plus());
                textView.setSelected(gradeCheckBean.isSelect());

                // The text and selection were already updated directly. This rebind keeps
                // RecyclerView in step and runs onBindViewHolder again, which also records this
                // position in selectPosition.
                notifyItemChanged(position);

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, list, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, List<MaterialClassificationBean> list, int position);
    }

    public class CalatogViewHolder extends RecyclerView.ViewHolder {
        public CalatogViewHolder(View itemView) {
            super(itemView);
        }
    }


}
