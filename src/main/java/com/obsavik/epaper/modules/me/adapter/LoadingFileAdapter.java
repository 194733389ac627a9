/*
 * Shows a list of Direction download entries, each row with a title, a stage text, a horizontal
 * progress bar and a circular progress indicator fed from the same progress value. Rows are
 * inflated once and then reused through the LoadingFileItem holder kept in the view's tag.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.Direction;
import com.obsavik.epaper.util.download.ProgressCircle;

import java.util.List;

public class LoadingFileAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Direction> mList;

    public LoadingFileAdapter(Context context, List<Direction> list) {
        mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so getView is not asked to read from a null
        // list.
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LoadingFileItem item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_loading_item, null);
            item = new LoadingFileItem();

            item.titleTv = (TextView) convertView.findViewById(R.id.loading_item_title_tv);
            item.minPb = (ProgressCircle) convertView.findViewById(R.id.loading_item_min_pb);
            item.horPb = (ProgressBar) convertView.findViewById(R.id.loading_item_hor_pb);
            item.stageTv = (TextView) convertView.findViewById(R.id.loading_item_stage_tv);

            convertView.setTag(item);
        } else {
            item = (LoadingFileItem) convertView.getTag();
        }

        Direction direction = mList.get(i);
        item.titleTv.setText(direction.getTitle());
        item.stageTv.setText(direction.getStage());
        item.horPb.setProgress(direction.getProgress());
        // Progress is treated as a 0 to 100 percentage: the bar takes it as is while the circle
        // takes a fraction, so a progress of 45 sets the bar to 45 and the circle to 0.45.
        item.minPb.updateDownloadProgress(direction.getProgress() / 100f);

        return convertView;
    }

    private class LoadingFileItem {
        TextView titleTv;
        ProgressCircle minPb;
        ProgressBar horPb;
        TextView stageTv;
    }
}
