/*
 * Feeds an image carousel whose page count is effectively endless. Each page position wraps onto
 * the URL list by modulo, Glide loads that URL into a new ImageView, and all images share one
 * click listener.
 */
package com.obsavik.epaper.modules.bookstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class BookstoreBannerAdapter extends PagerAdapter {
    private Context context;
    private List<String> mList;
    private View.OnClickListener onClickListener;
    public BookstoreBannerAdapter(Context context, List<String> list, View.OnClickListener click){
        this.context=context;
        this.mList=list;
        this.onClickListener=click;
    }
    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE lets the pager keep scrolling forward; instantiateItem folds
        // each position back onto the list.
        return  Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView =new ImageView(context);
        RequestManager manager = Glide.with(context);
        // 循环轮播：按列表长度取模
        manager.load(mList.get(position%mList.size())).into(imageView);
        container.addView(imageView);
        imageView.setOnClickListener(onClickListener);
        return imageView;
    }
}
