/*
 * Shows a pager of per-service views with a row of dot indicators that marks the current page.
 * setServices takes effect only on its first call, building one view and one dot per service
 * before attaching the adapter and page-change listener. The adapter serves those prebuilt views
 * by position, and the listener recolours the dots on each page change and, when a drag goes idle
 * on the first or last page without settling, jumps to the opposite end.
 */
package com.obsavik.epaper.modules.me.ui.mall;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideShowView extends FrameLayout {

    /**
     * dotViewsList and imageViewsList are parallel: index i in each belongs to mServiceList entry
     * i.
     */
    private List<View> dotViewsList;
    private List<View> imageViewsList;
    private List<Service> mServiceList = new ArrayList<>();
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * Set by the first setServices call, so later calls add no more pages or dots.
     */
    private boolean isAddData = false;

    /**
     * Both shorter constructors delegate to the three-argument one, so initUI runs once whichever
     * constructor is used.
     */
    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    public void setServices(List<Service> serviceList) {
        if (!isAddData) {
            isAddData = true;
            // A null or empty list leaves mServiceList as it was (initially empty), so the call
            // still marks data as added but creates no pages.
            if (serviceList != null && serviceList.size() > 0) {

                mServiceList = serviceList;
            }

            // One LayoutParams object is shared by every dot: an 8 dp square with a 5 dp left
            // margin, converted to pixels by dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayUtils.dip2px(getContext(), 5), 0, 0, 0);

            params.height = DisplayUtils.dip2px(getContext(), 8);
            params.width = DisplayUtils.dip2px(getContext(), 8);

            for (int i = 0; i < mServiceList.size(); i++) {
                ItemServiceBrief iv = new ItemServiceBrief(getContext());
                iv.update(mServiceList.get(i));

                imageViewsList.add(iv);

                // 初始化图标
                View dotView = new View(getContext());
                // The first dot starts dark to match the pager opening on page 0; the rest start
                // light.
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.dot_dark_gray);
                } else {
                    dotView.setBackgroundResource(R.drawable.dot_light_gray);
                }

                dotView.setLayoutParams(params);
                dotViewsList.add(dotView);

                mLinearLayout.addView(dotView);
            }

            // The adapter is attached only after both lists are complete, because getCount and
            // instantiateItem read imageViewsList directly.
            mViewPager.setFocusable(true);
            mViewPager.setAdapter(new MyPagerAdapter());
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        }
    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == selectItems) {
                dotViewsList.get(i).setBackgroundResource(R.drawable.dot_dark_gray);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.dot_light_gray);
            }
        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void startUpdate(View view) {

        }

        /**
         * Pages are the prebuilt views, added to the pager on demand and returned as their own
         * key, which isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View view, int position) {

            ((ViewPager) view).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        /**
         * Removes the view from the pager but keeps it in imageViewsList, so the same instance is
         * added back when the page returns.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(imageViewsList.get(position));
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Records whether the last scroll went through settling: a drag clears it, settling sets
         * it, and the idle state reads it.
         */
        boolean isAutoPlay = false;

        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                // Going idle with the flag still false means a drag ended without a settle, as
                // when pulling past an end page; with 4 pages, such a drag on page 3 jumps to page
                // 0 and one on page 0 jumps to page 3. That jump settles and sets the flag, so the
                // next idle does not wrap again.
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张


                    if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1
                            && !isAutoPlay) {
                        mViewPager.setCurrentItem(0);

                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (mViewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);

                    }
                    break;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * The page count equals mServiceList.size(), so the modulo leaves any valid position
         * unchanged, e.g. page 2 of 3 selects dot 2.
         */
        public void onPageSelected(int arg0) {
            setImageBackground(arg0%mServiceList.size());

        }
    }

}
