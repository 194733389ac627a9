/*
 * Builds a header with an auto-rolling image pager, shown either with a row of page dots or with a
 * title line, and wraps the pager's controls. Callers construct it with the URL list, then call
 * initView, which inflates the header, finds its containers and runs processData.
 * setViewPagerHeight and processData rely on the views that initView found. The constructor
 * creates the pager once, each processData puts it back into the container, and viewList holds the
 * dot views the pager receives.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;

import java.util.ArrayList;
import java.util.List;

public class MyTopParousel {

    /**
     * The constructor and setImageUrlList store the given list itself; a new list only shows after
     * processData runs again.
     */
    private List<String> imageUrlList = new ArrayList<>();

    private LinearLayout ll_viewPager;
    private List<View> viewList = new ArrayList<>();// 点的集合
    private LinearLayout dots_ll;

    public MyTopParouselViewPager rollViewPager;
    private Context context;
    private TextView tv_title_item;

    public MyTopParousel(Context context, List<String> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        rollViewPager = new MyTopParouselViewPager(context);
    }

    public void setImageUrlList(List<String> urlList) {
        this.imageUrlList = urlList;
    }

    public View initView(boolean initPop) {
        //布局View
        View localView = View.inflate(context, R.layout.fragment_hot_head, null);
        //轮播部分
        ll_viewPager = (LinearLayout) localView.findViewById(R.id.ll_viewPager);
        tv_title_item = (TextView) localView.findViewById(R.id.tv_title_item);

        dots_ll = (LinearLayout) localView.findViewById(R.id.dots_ll);
        processData(initPop);

        return localView;
    }

    public View initView(boolean initPop, int height) {
        //布局View
        View localView = initView( initPop);
        setViewPagerHeight(height);

        return localView;
    }

    public void setViewPagerHeight(int height) {
        if (ll_viewPager != null && height > 0) {
            // These params suit only a RelativeLayout parent; a height of 0 or less keeps the
            // layout's own height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            ll_viewPager.setLayoutParams(params);
        }
    }

    public void processData(boolean initPop) {
        // An empty list leaves the header without a pager and starts no rolling. With initPop the
        // dots are rebuilt and the title hidden; otherwise the title is shown and given to the
        // pager, and viewList keeps whatever dots it already held.
        if (imageUrlList.size() > 0) {
            if(initPop) {
                initDot();
                tv_title_item.setVisibility(View.GONE);
            }else{
                tv_title_item.setVisibility(View.VISIBLE);
            }
            if(!initPop)
            rollViewPager.setTitle(tv_title_item);
            rollViewPager.setImgList(imageUrlList);
            rollViewPager.setPoints(viewList);
            rollViewPager.startRoll();
            // Clearing the container first leaves the pager as its only child when processData
            // runs again.
            ll_viewPager.removeAllViews();
            ll_viewPager.addView(rollViewPager);

        }
    }

    private void initDot() {
        dots_ll.removeAllViews();
        viewList.clear();
        // A single image gets no dots and an empty viewList, since there is nothing to page
        // between.
        if (imageUrlList.size() == 1) {
            return;
        }
        for (int i = 0; i < imageUrlList.size(); i++) {
            // 加小圆点
            View view = new View(context);
            if (i == 0) {// 默认是第一个圆点为选中
                view.setBackgroundResource(R.mipmap.dot_focus);
            } else {
                view.setBackgroundResource(R.mipmap.dot_normal);
            }
            // Each dot is 16x16 px with 6 px on both sides; the first starts with the focus
            // drawable.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    16, 16);
            params.setMargins(6, 0, 6, 0);// 间隔
            dots_ll.addView(view, params);
            // 将自己创建的Point View
            viewList.add(view);
        }
    }

    public void setClick(MyTopParouselViewPager.OnTopParouselListener clickListener) {
        if(rollViewPager!=null)
            rollViewPager.setOnClickListener(clickListener);
    }

    public void startRoll() {
        if(rollViewPager!=null)
         rollViewPager.roll();
    }

    public void clearRoll() {
        if(rollViewPager!=null)
        rollViewPager.clearRoll();
    }

    public int getCurrentPosition() {
        if(rollViewPager!=null)
            return rollViewPager.getCurrentPosition();
        return -1;
    }

    public boolean getVisibility() {
        if(rollViewPager!=null)
            return rollViewPager.isVISIBLE();
        return false;
    }

    public boolean isShown() {
        if(rollViewPager!=null)
            return rollViewPager.isShown();
        return false;
    }
}
