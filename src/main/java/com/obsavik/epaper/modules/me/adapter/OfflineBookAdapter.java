/*
 * Binds a list of EpaperInfo records to offline book rows in a ListView. Each row shows a cover, a
 * title, a formatted file length, a resource count, and free and required markers. Covers load
 * through the shared ImageLoader, using display options built once in the constructor. Each call
 * to notifyDataSetChanged also tells a hosting OfflineBookActivity whether to show its empty view.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.me.ui.OfflineBookActivity;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class OfflineBookAdapter extends BaseAdapter {

    private Context mContext;
    private List<EpaperInfo> mList;
    private DisplayImageOptions options;

    public OfflineBookAdapter(Context context, List<EpaperInfo> items) {
        this.mContext = context;
        this.mList = items;

        // Covers are cached in memory and on disk, and a missing or failed cover URI falls back to
        // the same placeholder icon.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.item_load_icon)
                .showImageOnFail(R.mipmap.item_load_icon)
                .build();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null && !mList.isEmpty() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the lookups below may return children of a reused row, and every
        // field must be set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_offline_directory_item, null);
        }
        TextView titleTv = ViewHolder.get(convertView, R.id.item_offline_title_tv);
        ImageView iv = ViewHolder.get(convertView, R.id.item_offline_iv);
        TextView sizeTv = ViewHolder.get(convertView, R.id.item_offline_size_tv);
        TextView sumTv = ViewHolder.get(convertView, R.id.item_offline_stage_tv);
        View freeView = ViewHolder.get(convertView, R.id.offline_item_free);
        View kaoshiView = ViewHolder.get(convertView, R.id.kao_shi);

        EpaperInfo epaperInfo = (EpaperInfo) getItem(position);
        // Both markers compare their flag with 1, and any other value hides the marker with GONE
        // so it takes no space.
        freeView.setVisibility(epaperInfo.getIsFree() == 1 ? View.VISIBLE : View.GONE);
        titleTv.setText(epaperInfo.getProductName());
        sizeTv.setText(FileUtil.getFileLength(epaperInfo.getLength()));
        sumTv.setText(epaperInfo.getSize() + "期资源");
        kaoshiView.setVisibility(epaperInfo.getRequired() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(epaperInfo.getCover(), new ImageViewAware(iv), options);
        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        // The empty view is only switched when the adapter was built with an OfflineBookActivity
        // as its context. An empty list shows the empty view, while a null list counts as not
        // empty here and hides it.
        if (mContext instanceof OfflineBookActivity) {
            // 根据列表是否为空切换页面的空视图
            if (mList != null && mList.size() == 0) {
                ((OfflineBookActivity) mContext).showLlEmpty();
            } else {
                ((OfflineBookActivity) mContext).hideLlEmpty();
            }
        }
        // The base refresh runs after the empty view is toggled, so the list redraws in every
        // case.
        super.notifyDataSetChanged();
    }
}
