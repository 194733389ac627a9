/*
 * Shows a horizontal, scrollable row of subjects for filtering and keeps track of which one is
 * selected. The view inflates its layout and hosts a RecyclerView driven by the inner adapter. A
 * tap on a row holder goes through the adapter's listener to an internal handler, which moves the
 * highlight, redraws, then passes the position and subject to the listener set from outside. Lists
 * arrive either directly through setSubjectList or from setGradeId, which loads them through
 * EpaperDao and puts an entry for all subjects first.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.BaseExtCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型：刷选 科目类型
 *
 */
public class ItemSubjectType extends LinearLayout {

    private HorizontalAdapter mHorizontalAdapter;
    private RecyclerView subject_recycler_view;
    private Subject mSubject;
    /**
     * Outside listener; it may stay null, and taps then still move the highlight but nothing is
     * passed on.
     */
    private OnSubjectSelectListener mOnSubjectSelectListener;

    public ItemSubjectType(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemSubjectType(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_subject_type, this);
        subject_recycler_view = (RecyclerView) findViewById(R.id.subject_recycler_view);
        subject_recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHorizontalAdapter = new HorizontalAdapter();
        subject_recycler_view.setAdapter(mHorizontalAdapter);
        mHorizontalAdapter.setRcyOnItemClickListener(new OnSubjectSelectListener() {
            @Override
            public void onSubjectSelect(int position, Subject subject) {
                // The tapped position is stored before notifyDataSetChanged so the rebind paints
                // the new row with its colour and underline and clears the old one.
                mHorizontalAdapter.setSelection(position);
                mHorizontalAdapter.notifyDataSetChanged();

                if (mOnSubjectSelectListener != null)
                    mOnSubjectSelectListener.onSubjectSelect(position, subject);
            }
        });
    }

    public void setOnSubjectSelectListener(OnSubjectSelectListener onSubjectSelectListener) {
        mOnSubjectSelectListener = onSubjectSelectListener;
    }

    public void setSubjectList(List<Subject> listSubject) {
        mHorizontalAdapter.setSubjectList(listSubject);
    }


    /**
     * Holds the subject list and the selected index; the selection is an index, not a subject, so
     * setting a new list does not reset it and it keeps pointing at the same position.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<SubjectFilterHolder> {
        private List<Subject> subjectList = new ArrayList<>();
        private OnSubjectSelectListener rcyOnItemClickListener;
        /**
         * Starts at 0, so the first row shows as selected before any tap, which is the all entry
         * when the list comes from setGradeId.
         */
        private int clickSelectPos = 0;

        public void setSubjectList(List<Subject> subjectList) {
            this.subjectList = subjectList;
            notifyDataSetChanged();
        }

        public void setRcyOnItemClickListener(OnSubjectSelectListener rcyItemClickListener) {
            this.rcyOnItemClickListener = rcyItemClickListener;
        }


        public void setSelection(int postion) {
            clickSelectPos = postion;
        }

        @Override
        public SubjectFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflate(parent, R.layout.item_subject_filter);
            return new SubjectFilterHolder(view);
        }

        @Override
        public void onBindViewHolder(SubjectFilterHolder holder, int position) {
            // Holders are reused, so position, listener and subject are rewritten on every bind;
            // the click handler reads these fields instead of asking the adapter.
            holder.mPosition = position;
            holder.mRcyOnItemClickListener = rcyOnItemClickListener;

            if (position < subjectList.size()) {
                holder.mSubject = subjectList.get(position);
                holder.tx_sub_kind_name.setText(subjectList.get(position).getSubjectName());
            }


            // At most one row is highlighted, the one whose position equals clickSelectPos; an
            // index past the list end highlights none.
            if (position == clickSelectPos) {
                holder.tx_sub_kind_name.setTextColor(getResources().getColor(R.color.color_light_green));
                holder.view_underline.setVisibility(View.VISIBLE);
            } else {
                holder.tx_sub_kind_name.setTextColor(getResources().getColor(R.color.light_gray17));
                holder.view_underline.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            // A null list, as setSubjectList(null) would leave, shows no rows instead of failing.
            return subjectList != null ? subjectList.size() : 0;
        }
    }

    static class SubjectFilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tx_sub_kind_name;
        View view_underline;
        /**
         * -1 until the first bind, so onClick ignores a tap on a holder that was never bound.
         */
        int mPosition = -1;
        OnSubjectSelectListener mRcyOnItemClickListener;
        Subject mSubject;

        public SubjectFilterHolder(View itemView) {
            super(itemView);
            tx_sub_kind_name = (TextView) itemView.findViewById(R.id.tx_sub_name);
            view_underline = itemView.findViewById(R.id.view_underline);
            itemView.findViewById(R.id.handle_kind_tag).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mPosition >= 0 && mRcyOnItemClickListener != null)
                mRcyOnItemClickListener.onSubjectSelect(mPosition, mSubject);
        }
    }

    protected View inflate(ViewGroup parent, int layoutId) {
        // attachToRoot is false because the RecyclerView adds the returned row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Only gradeId, moudleId, version, pageNum and pageSize go into the request, together with the
     * application's BRAND_ID; subjectPare only picks the entry to highlight once the list arrives.
     */
    public void setGradeId(final int gradeId, final Subject subjectPare, int moudleId, String version, int pageNum, int pageSize) {
        EpaperDao.getInstance().getSubjectListByGrade(EApplication.BRAND_ID, gradeId, moudleId, version, pageNum, pageSize, new BaseExtCallBack(getContext()) {
            @Override
            public void failed(int code, Object data) {
                super.failed(code, data);
            }

            @Override
            public void failed(Object data) {
                super.failed(data);
            }

            @Override
            public void success(Object data) {
                List<Subject> listSubject = (List<Subject>) data;
                // On a non-null result the returned list itself is changed: a subject with id 0
                // and the range_all text goes in at index 0, so every loaded subject moves one
                // place right.
                if (data != null) {
                    Subject subjectAll = new Subject();
                    subjectAll.setSubjectName(getContext().getString(R.string.range_all));
                    subjectAll.setSubjectId(0);
                    listSubject.add(0, subjectAll);
                    mHorizontalAdapter.setSubjectList(listSubject);

                    if (subjectPare != null) {
                        // There is no break, so when several entries share subjectPare's id the
                        // last one wins; e.g. ids [0, 5, 7] with subjectPare id 7 select index 2,
                        // and id 0 matches the all entry. With no match the earlier selection
                        // index stays.
                        for (int i = 0; i < listSubject.size(); i++) {
                            if (listSubject.get(i).getSubjectId() == subjectPare.getSubjectId()) {
                                mHorizontalAdapter.setSelection(i);
                            }

                        }
                    } else {
                        mHorizontalAdapter.setSelection(0);
                    }

                }


            }
        });


    }


    public interface OnSubjectSelectListener {
        void onSubjectSelect(int position, Subject subject);
    }
}
