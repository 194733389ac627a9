/*
 * Builds the quick question-switching list from SwitchQuestionBean records; each record is either
 * a submit-button row or a question row. Both parts live in the same row layout and are toggled by
 * visibility. Question rows show a 1-based title taken from the record's resource detail index.
 * Completed questions are greyed out, lose their arrow and drop the selector background. Views are
 * recycled through a ViewHolder tag.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.SwitchQuestionBean;

import java.util.List;

/**
 * 快速切换题目页面 的Adapter
 */
public class SelectQuestionAdapter extends BaseAdapter {
    private static final String TAG = "SelectQuestionAdapter";
    private Activity activity;
    private List<SwitchQuestionBean> isDoRecords;

    public SelectQuestionAdapter(Activity activity, List<SwitchQuestionBean> isDoRecords) {
        this.activity = activity;
        this.isDoRecords = isDoRecords;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_select_question, null);
            viewHolder.quesNo = (TextView) convertView.findViewById(R.id.item_question_title);
            viewHolder.arrowView = convertView.findViewById(R.id.item_arrow);
            viewHolder.mButton = (Button) convertView.findViewById(R.id.submit_btn_look_result);
            viewHolder.mItemContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SwitchQuestionBean switchQuestionBean = isDoRecords.get(position);
        boolean isButton = switchQuestionBean.isButton();
        // Exactly one of the button and the item container is made visible on every bind, so a
        // recycled row never shows both.
        if (isButton) {
            //显示圆角矩形提交按钮，并隐藏列表项
            viewHolder.mButton.setVisibility(View.VISIBLE);
            viewHolder.mItemContainer.setVisibility(View.GONE);
        } else {
            //隐藏圆角矩形提交按钮，并显示列表项
            viewHolder.mItemContainer.setVisibility(View.VISIBLE);
            viewHolder.mButton.setVisibility(View.GONE);
            boolean isDo = switchQuestionBean.isComplected();
            // The stored index is zero-based. For example, index 0 is passed to big_question_title
            // as the string "1".
            viewHolder.quesNo.setText(activity.getString(R.string.big_question_title, "" + (switchQuestionBean.getResourceDetail().getIndex() + 1)));

            viewHolder.quesNo.setTextColor(activity.getResources().getColor(isDo ? R.color.select_question_gray : R.color.default_text_color));
            viewHolder.arrowView.setVisibility(isDo ? View.GONE : View.VISIBLE);
            // Resource id 0 clears the background, so completed rows lose the pressed highlight of
            // the selector. Unfinished rows get the selector back when they are recycled.
            convertView.setBackgroundResource(isDo ? 0 : R.drawable.list_item_bg_selector);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null record list yields zero rows.
        return isDoRecords != null ? isDoRecords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView quesNo;
        View arrowView;
        Button mButton;
        RelativeLayout mItemContainer;
    }
}
