/*
 * Shows question numbers for an answer card and highlights the one whose position equals
 * currSelected with blue text and a pressed background. The caller changes currSelected and must
 * call notifyDataSetChanged to move the highlight.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {

    private Activity activity;

    private List<String> quesNoList;

    public int getCurrSelected() {
        return currSelected;
    }

    public void setCurrSelected(int currSelected) {
        this.currSelected = currSelected;
    }

    /**
     * Starts at 0, so the first question is highlighted before any selection is made.
     */
    private int currSelected = 0;

    public AnswerCardAdapter(Activity activity,List<String> quesNoList){
        this.activity = activity;
        this.quesNoList = quesNoList;
    }
    @Override
    public int getCount() {
        // The list is used without a null check, so the constructor must receive a non-null list.
        return quesNoList.size();
    }

    @Override
    public Object getItem(int position) {
        return quesNoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_answer_card, null);
            holder.quesNo = (TextView) convertView.findViewById(R.id.tv_ques_no);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both color and background are set on every bind, so a recycled row does not keep an
        // earlier highlight.
        if(currSelected == position){
            holder.quesNo.setTextColor(activity.getResources().getColor(R.color.blue));
        }else{
            holder.quesNo.setTextColor(activity.getResources().getColor(R.color.answer_card_item_border));
        }
        holder.quesNo.setText(quesNoList.get(position));
        holder.quesNo.setBackgroundResource(currSelected == position ? R.drawable.shape_answer_card_pressed : R.drawable.shape_answer_card);
        return convertView;
    }

    private static class ViewHolder{
        TextView quesNo;
    }
}
