/*
 * Lists the chapter names of download entries in adapter_directory_item rows, caching each row's
 * title view in a ViewHolder kept as the row's tag. A null list is replaced by an empty one, so
 * the count is 0 and getItem returns null. getNetSpeed measures bytes received between calls
 * against total_data.
 */
package com.obsavik.epaper.modules.scan.adapter;

import android.content.Context;
import android.net.TrafficStats;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.download.DownLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class QrInfoAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<DownLoadInfo> mList;
    /**
     * This is the baseline for getNetSpeed, taken from the device's total received bytes when the
     * adapter is built.
     */
    private long total_data = TrafficStats.getTotalRxBytes();

    public QrInfoAdapter(Context context, List<DownLoadInfo> list) {
        mContext = context;
        mList = list;

        if (mList == null) {
            mList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        if (mList != null && !mList.isEmpty()) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mList != null && !mList.isEmpty()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.adapter_directory_item, null);
            holder = new ViewHolder();

            holder.titleTv = (TextView) convertView.findViewById(R.id.directory_item_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownLoadInfo downLoadInfo;
        try {
            // A position outside the list throws here; the row is then returned unchanged, and
            // notifyDataSetChanged asks the list view to query the count again.
            downLoadInfo = mList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
            return convertView;
        }
        holder.titleTv.setText(downLoadInfo.getChapterName());
        return convertView;
    }

    private long getNetSpeed() {
        long cur_data = TrafficStats.getTotalRxBytes();
        // Returns the bytes received since the previous reading, so counters of 5000 then 8000
        // give 3000, and the baseline then moves forward for the next call.
        long speed = (cur_data - total_data);
        total_data = TrafficStats.getTotalRxBytes();
        return speed;
    }

    private class ViewHolder {
        ImageView noIm;
        TextView titleTv;

    }
}
