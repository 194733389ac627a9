/*
 * Grid adapter for the bookcase that inflates or reuses a cell, sizes the cover and its click
 * overlay to the bWidth×bHeight passed in, and loads the cover with Universal Image Loader. It
 * shows the free and exam badges only when their flags equal 1. The list is held by reference and
 * exposed through getEpaperInfos, so outside edits appear on the next notifyDataSetChanged. clear
 * and remove change the list without notifying, while removeAll, add, addAll and updateAll notify
 * after changing it.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookcaseGridVAdapter extends BaseAdapter {

    private Activity activity;
    private List<EpaperInfo> epaperInfos;
    private int space;

    public List<EpaperInfo> getEpaperInfos() {
        return epaperInfos;
    }
    private int bWidth,bHeight,tHeight;
    public BookcaseGridVAdapter(Activity activity,List<EpaperInfo> epaperInfos,int bWidth,int bHeight,int tHeight,int space){
        this.activity=activity;
        this.epaperInfos=epaperInfos;
        this.bWidth=bWidth;
        this.bHeight=bHeight;
        this.tHeight=tHeight;
        this.space = space;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so getView is never asked to read from it.
        return epaperInfos == null ? 0 : epaperInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return epaperInfos == null ? null : epaperInfos.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(activity, R.layout.item_bookcase_gridv_layout, null);
        }
        ImageView bookIconIv = ViewHolder.get(view, R.id.item_bookcase_icon_iv);
        View bookBottom1 = ViewHolder.get(view, R.id.item_book_bottom);
        View bookBottom2 = ViewHolder.get(view, R.id.img_item_free);
        ImageView bookBottom3 = ViewHolder.get(view, R.id.item_bookcase_click);
        ImageView bookBottoKaoShi = ViewHolder.get(view, R.id.kao_shi);
        //获取图书的bean
        EpaperInfo info = epaperInfos.get(i);


        // The same LayoutParams object is assigned to both the cover and the click overlay, so
        // both get identical width, height and rules. The bottom bar keeps its own params, with
        // only the width overridden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookIconIv.getLayoutParams();
        layoutParams.width = bWidth;
        layoutParams.height = bHeight;
        bookIconIv.setLayoutParams(layoutParams);
        bookBottom3.setLayoutParams(layoutParams);
        //加载图片
        ImageLoader.getInstance().displayImage(info.getCover(), new ImageViewAware(bookIconIv), EConstants.getBookCoverOption());
        // Hidden badges use GONE, so they take no space in the cell, and the cover display options
        // come from EConstants.
        bookBottom2.setVisibility(info.getIsFree() == 1 ? View.VISIBLE : View.GONE);

        //适配listView底部部分(竖放型)
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) bookBottom1.getLayoutParams();
        layoutParams2.width = bWidth;
        bookBottom1.setLayoutParams(layoutParams2);

        if (info.getRequired() == 1) {
            bookBottoKaoShi.setVisibility(View.VISIBLE);
        } else {
            bookBottoKaoShi.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Empties the backing list without notifyDataSetChanged, so the caller must notify before the
     * grid redraws.
     */
    public void clear() {
        if (epaperInfos != null) {
            epaperInfos.clear();
        }

    }

    /**
     * Relies on EpaperInfo equality, removes only the first match, and like clear does not notify.
     */
    public void remove(EpaperInfo bean) {
        if (epaperInfos != null) {
            epaperInfos.remove(bean);
        }
    }

    public void removeAll(List<EpaperInfo> data) {
        if (epaperInfos != null && data != null) {
            epaperInfos.removeAll(data);
            notifyDataSetChanged();
        }
    }


    public void add(EpaperInfo bean) {
        if (epaperInfos != null) {
            epaperInfos.add(bean);
            notifyDataSetChanged();
        }

    }

    public void addAll(List<EpaperInfo> bean) {
        if (epaperInfos != null) {
            epaperInfos.addAll(bean);
            notifyDataSetChanged();
        }

    }

    /**
     * When the list was never set, a fresh ArrayList is allocated, so later add and addAll calls
     * are no longer skipped. The grid is notified even when the new list is empty.
     */
    public void updateAll(List<EpaperInfo> list) {
        if (epaperInfos != null) {
            epaperInfos.clear();
            epaperInfos.addAll(list);
        } else {
            epaperInfos = new ArrayList<>();
            epaperInfos.addAll(list);
        }
        notifyDataSetChanged();
    }
}
