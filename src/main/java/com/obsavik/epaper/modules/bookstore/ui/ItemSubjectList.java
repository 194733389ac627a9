/*
 * Builds a horizontal row of school subjects for the bookstore. Each cell shows a subject name and
 * an icon chosen by subject id, and tapping a cell opens the list of all goods and services for
 * that subject. update feeds a list to the inner adapter and switches between the row and a
 * no-subject tip. Each bound holder keeps its Subject so that its click listener knows which
 * subject was tapped.
 */
package com.obsavik.epaper.modules.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:书库--点击学科 跳转所有服务列表
 */

public class ItemSubjectList extends LinearLayout implements View.OnClickListener {

    private RecyclerView item_recyclerview;
    private HorizontalAdapter mHorizontalAdapter;

    private TextView tx_no_subject_tips;

    /**
     * Inflate into this view first, then look up the children, then call init, which needs
     * item_recyclerview.
     */
    public ItemSubjectList(Context context) {
        super(context);
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_subject_list, this);
        item_recyclerview = (RecyclerView) findViewById(R.id.item_recyclerview);
        tx_no_subject_tips = (TextView) findViewById(R.id.tx_no_subject_tips);
        init();
    }

    /**
     * Uses a horizontal, non-reversed layout and one adapter for the whole life of the view.
     */
    protected void init() {
        item_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHorizontalAdapter = new HorizontalAdapter();
        item_recyclerview.setAdapter(mHorizontalAdapter);
    }

    public void update(List<Subject> subjectList){
        // With a null or empty list only the visibility changes: the adapter keeps whatever list
        // it had, hidden behind the tip, until a later non-empty update replaces it.
        if (subjectList != null && subjectList.size() >0){
            tx_no_subject_tips.setVisibility(GONE);
            mHorizontalAdapter.setSubjectArrayList(subjectList);
            item_recyclerview.setVisibility(VISIBLE);
        }else {
            tx_no_subject_tips.setVisibility(VISIBLE);
            item_recyclerview.setVisibility(GONE);
        }
    }

    /**
     * Inflates the layout id received as viewType with attachToRoot false, because RecyclerView
     * attaches item views itself.
     */
    protected View inflate(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * mSubject is reset on every bind, so the click listener, made once per holder, passes the
     * subject currently displayed.
     */
    class SubHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView tv_subject;
        ImageView img_subject;

        Subject mSubject;

        public SubHolder(View view) {
            super(view);
            mView = view;
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            img_subject = (ImageView) view.findViewById(R.id.img_subject);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes TYPE_ALL_GOODS_AND_SERVICE and the bound subject; getContext()
                    // belongs to the outer view and must be an Activity or the cast throws.
                    EpaperJumpManager.jumpToAllServiceOrBook(R.string.go_back, (Activity) getContext(), AllServiceOrBookActivity.TYPE_ALL_GOODS_AND_SERVICE, 0, mSubject);
                }
            });
        }
    }

    /**
     * 横向添加学科Item的适配器 ViewAdapter
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<SubHolder> {
        private List<Subject> subjectArrayList = new ArrayList<>();

        /**
         * Keeps the caller's list by reference and rebinds all rows.
         */
        public void setSubjectArrayList(List<Subject> subjectArrayList) {
            this.subjectArrayList = subjectArrayList;
            this.notifyDataSetChanged();
        }

        @Override
        public SubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflate(parent, R.layout.item_subject);
            return new SubHolder(view);
        }

        @Override
        public void onBindViewHolder(SubHolder holder, int position) {
            // Positions past the end of the list are skipped, leaving the holder as it was.
            if (subjectArrayList != null && position < subjectArrayList.size()) {
                Subject subject = subjectArrayList.get(position);
                holder.tv_subject.setText(subject.getSubjectName());

                // The icon below is picked by subjectId: for example, id 3 sets R.mipmap.english
                // and id 22 sets R.mipmap.politics. An id with no matching case leaves the
                // ImageView untouched, so a recycled cell keeps the icon it showed before.
                holder.mSubject = subjectArrayList.get(position);

                // 按学科Id设置学科图标
                switch (subject.getSubjectId()){
                    case 1:
                        holder.img_subject.setImageResource(R.mipmap.chinese);
                        break;
                    case 2:
                        holder.img_subject.setImageResource(R.mipmap.math);
                        break;
                    case 3:
                        holder.img_subject.setImageResource(R.mipmap.english);
                        break;
                    case 22:
                        holder.img_subject.setImageResource(R.mipmap.politics);
                        break;
                    case 7:
                        holder.img_subject.setImageResource(R.mipmap.history);
                        break;
                    case 8:
                        holder.img_subject.setImageResource(R.mipmap.geography);
                        break;
                    case 9:
                        holder.img_subject.setImageResource(R.mipmap.physics);
                        break;
                    case 10:
                        holder.img_subject.setImageResource(R.mipmap.chemistry);
                        break;
                    case 11:
                        holder.img_subject.setImageResource(R.mipmap.biology);
                        break;
                    case 26:
                        holder.img_subject.setImageResource(R.mipmap.science);
                        break;
                    case 27:
                        holder.img_subject.setImageResource(R.mipmap.moral_edu);
                        break;
                    case 21:
                        holder.img_subject.setImageResource(R.mipmap.info_tech);
                        break;

                }
            }
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (subjectArrayList != null) {
                return subjectArrayList.size();
            }else {
                return 0;
            }
        }
    }

}
