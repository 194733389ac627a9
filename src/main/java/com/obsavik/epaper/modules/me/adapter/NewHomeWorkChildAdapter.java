/*
 * Adapter for the contents of one homework assignment. Each row shows the resource name and either
 * an actual/total score or a not-finished label.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.WorkContents;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The parent row creates this adapter with the work's contents list.
 */
public class NewHomeWorkChildAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<WorkContents> contentsList;

    public NewHomeWorkChildAdapter(Context context, List<WorkContents> contentsList) {
        this.mContext = context;
        this.contentsList = contentsList;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size is called on it directly.
        return contentsList.size();
    }

    @Override
    public Object getItem(int i) {
        return contentsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The holder is cached in the row's tag on first inflation and read back on reuse.
        ViewHolder viewHoder = null;
        if (convertView == null) {
            viewHoder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_work_child_item, parent, false);
            viewHoder.work_type = convertView.findViewById(R.id.work_type);
            viewHoder.work_fen_shu = convertView.findViewById(R.id.work_fen_shu);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (NewHomeWorkChildAdapter.ViewHolder) convertView.getTag();
        }
        WorkContents bean = contentsList.get(i);
        viewHoder.work_type.setText(bean.getResourceName());
        boolean hasDoWorkId = false;
        // Only an id longer than one character counts as a real submission record, so a
        // single-character id is treated as none.
        if (bean.getDoWorkId() != null && bean.getDoWorkId().length() > 1) {
            hasDoWorkId = true;
        }
        // A score shows only when there is a submission count and a submission id. With "#0"
        // formatting, actual 87.6 and total 100 display as 88/100.
        if (bean.getSubmitCount() > 0 && hasDoWorkId) {
            DecimalFormat df = new DecimalFormat("#0");
            String perContent = df.format(bean.getActualScore())+"/"+df.format(bean.getWorkScore());
            viewHoder.work_fen_shu.setText(perContent);
        } else {
            // Anything else, including a positive submit count without an id, shows the fixed
            // not-finished text.
            viewHoder.work_fen_shu.setText("未完成");
        }
        return convertView;
    }

    /**
     * Holds the two text views of a row so rebinding avoids findViewById.
     */
    public class ViewHolder {
        private TextView work_type;
        private TextView work_fen_shu;
    }
}
