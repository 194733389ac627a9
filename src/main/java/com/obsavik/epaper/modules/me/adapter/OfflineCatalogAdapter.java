/*
 * Shows downloaded chapters (DownLoadInfo) as swipeable rows in a SlideListView. Each row's
 * content is wrapped in a SlideView whose second, swipe-revealed action removes that chapter. Edit
 * mode, set through setEdit, shows per-row checkboxes bound to each item's check flag and disables
 * swiping. Tapping a row's content forwards its position to the hosting OfflineCatalogActivity.
 * Deleting a row drops it from the shared list, refreshes the list, and asks the DownLoad
 * singleton to delete its package.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.OfflineCatalogActivity;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.widget.listview.SlideHolder;
import com.obsavik.mobilelib.widget.listview.SlideListView;
import com.obsavik.mobilelib.widget.listview.SlideView;

import java.util.ArrayList;
import java.util.List;

public class OfflineCatalogAdapter extends BaseAdapter implements SlideView.OnSlideClickListener,
        SlideView.OnSlideListener, SlideView.SlideSwitch {


    private Context mContext;
    private SlideListView mListView;
    /**
     * Edit mode flag, read on each bind and by isSlideEnable, so a change only shows after the
     * caller refreshes the list.
     */
    private boolean isEdit;
    private List<DownLoadInfo> downLoadInfos;

    public OfflineCatalogAdapter(Context context, List<DownLoadInfo> catalogs, SlideListView listView) {
        this.mContext = context;
        this.mListView = listView;
        downLoadInfos = catalogs;
    }

    @Override
    public int getCount() {
        return downLoadInfos != null && !downLoadInfos.isEmpty() ? downLoadInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return downLoadInfos != null && !downLoadInfos.isEmpty() ? downLoadInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is expected to be a SlideView built by this method, carrying a
        // ViewHolder as its tag.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;
        // A new row wraps the inflated item layout in a SlideView with its first view hidden, and
        // the holder is marked as not needing inflation and stored as the tag.
        if (slideView == null) {
            View itemView = View.inflate(mContext, R.layout.adapter_offline_file_item, null);
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            slideView.hideFirstView();
            holder = new ViewHolder(slideView);
            holder.setNeedInflate(false);
            holder.slideView = slideView;
            slideView.setTag(holder);
        } else {
            ViewHolder tempHolder = (ViewHolder) slideView.getTag();
            // A reused row whose holder asks for inflation is discarded and rebuilt the same way
            // as a new one; otherwise its holder is reused as is.
            if (tempHolder.isNeedInflate()) {
                View itemView = View.inflate(mContext, R.layout.adapter_offline_file_item, null);
                slideView = new SlideView(mContext);
                slideView.setContentView(itemView);
                slideView.hideFirstView();
                holder = new ViewHolder(slideView);
                holder.setNeedInflate(false);
                holder.slideView = slideView;
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
        }
        slideView.setSlideSwitch(this);
        slideView.setISlideListView(mListView);
        // Shrinking collapses any swipe left open on a recycled row, so it does not appear open on
        // a different item.
        slideView.shrink();

        // 侧滑删除监听
        slideView.setOnSlideClickListener(this);
        // Click forwarding casts the context to OfflineCatalogActivity, so the adapter must be
        // created with that activity as its context.
        slideView.setSlideItemOnClickListener(new SlideView.SlideItemOnClickListener() {
            @Override
            public void onClick(SlideView view, int position) {
                CWLog.i("onClick-position", "" + position);
                ((OfflineCatalogActivity) mContext).onItemClick(position);
            }
        });
        DownLoadInfo catalog;
        // If the position is no longer in the list, the error is printed, a refresh is requested,
        // and the incoming view is returned unchanged.
        try {
            catalog = downLoadInfos.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
            return convertView;
        }

        holder.titleTv.setText(catalog.getChapterName());
        //设置删除框是否显示
        holder.delCb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        //设置删除框是不是被选中
        holder.delCb.setChecked(downLoadInfos.get(position).isCheck());
        return slideView;
    }

    @Override
    public boolean isSlideEnable(SlideView view, int pos, long id) {
        // 编辑状态下禁止侧滑
        if (isEdit) {
            return false;
        }
        return true;
    }

    @Override
    public void onSlide(SlideView view, int pos, int status) {
    }

    /**
     * Holds the title and checkbox found inside the SlideView passed to it, plus that SlideView,
     * which getSlideView returns.
     */
    private class ViewHolder extends SlideHolder implements SlideView.SlideItem {

        ViewHolder(View convertView) {
            titleTv = convertView.findViewById(R.id.offline_file_item_title_tv);
            delCb = convertView.findViewById(R.id.offline_file_item_cb);
        }

        @Override
        public SlideView getSlideView() {
            return slideView;
        }

        TextView titleTv;
        CheckBox delCb;
        private SlideView slideView;
    }

    @Override
    public void performFirstViewOnClick(int i, View view, boolean b) {
    }

    /**
     * Handles the swipe-revealed action. For position 2 of five items, item 2 is removed, the list
     * shrinks to four and redraws, and then that single item is passed to deletePackages in a new
     * one-element list that shadows the field.
     */
    @Override
    public void performSecondViewOnClick(int i, View view) {
        DownLoadInfo catalog = downLoadInfos.get(i);
        downLoadInfos.remove(i);
        notifyDataSetChanged();
        List<DownLoadInfo> downLoadInfos = new ArrayList<>();
        downLoadInfos.add(catalog);
        DownLoad.getInstance().deletePackages(downLoadInfos);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
