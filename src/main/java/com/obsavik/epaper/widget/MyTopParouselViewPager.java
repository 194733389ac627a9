/*
 * Pages through a list of image URLs, building each page as an ImageView loaded by ImageLoader. A
 * main-thread Handler reposts rollTask every ROLL_DELAY ms while rolling is true; a touch pauses
 * it and release resumes it. Each page change, whether by swipe or by roll, updates the dots and
 * the title and calls onShuffling. Set the list, dots and title before startRoll, which installs
 * the adapter and starts rolling.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-rolling banner pager: shows the image URLs, moves the dots (or the "n/total" title) with
 * the page, rolls every few seconds and reports taps with the page index.
 */
public class MyTopParouselViewPager extends ViewPager {

    private static final long ROLL_DELAY = 4000;
    /**
     * Main looper, so rollTask and its setCurrentItem run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> imgList = new ArrayList<>();
    private List<View> points = new ArrayList<>();
    private TextView title;
    private OnTopParouselListener listener;
    private boolean rolling;
    private float downX;
    private long downTime;

    public interface OnTopParouselListener {
        void onClick(int currentItem);

        void onShuffling(int position);
    }

    /**
     * Reposts itself after each step; with 3 images, page 2 wraps to (2+1)%3 = 0. It stops when
     * rolling is false or there are fewer than two images.
     */
    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (rolling && imgList.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % imgList.size());
                handler.postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public MyTopParouselViewPager(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
                if (listener != null) {
                    listener.onShuffling(position);
                }
            }
        });
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    /**
     * A null list is replaced by an empty one, so getCount and showPosition never see null.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList == null ? new ArrayList<String>() : imgList;
    }

    public void setPoints(List<View> points) {
        this.points = points == null ? new ArrayList<View>() : points;
    }

    /**
     * Overload taking the banner listener, separate from View.setOnClickListener.
     */
    public void setOnClickListener(OnTopParouselListener listener) {
        this.listener = listener;
    }

    public void startRoll() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Placeholder shown until ImageLoader fills the view.
                iv.setImageResource(R.mipmap.item_load_icon);
                ImageLoader.getInstance().displayImage(imgList.get(position), iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Page 0 gets its indicator here because onPageSelected is not fired for the initial page.
        showPosition(0);
        roll();
    }

    public void roll() {
        // Removing any pending task first keeps repeated calls to roll from stacking extra rolls.
        clearRoll();
        rolling = true;
        handler.postDelayed(rollTask, ROLL_DELAY);
    }

    public void clearRoll() {
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    public boolean isVISIBLE() {
        return getVisibility() == View.VISIBLE;
    }

    private void showPosition(int position) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setBackgroundResource(i == position ? R.mipmap.dot_focus : R.mipmap.dot_normal);
        }
        if (title != null && !imgList.isEmpty()) {
            // The index is shown 1-based, e.g. position 1 of 5 reads "2/5".
            title.setText((position + 1) + "/" + imgList.size());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses rolling while the finger is down.
                handler.removeCallbacks(rollTask);
                downX = ev.getX();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap when the finger moved under 10 px and lifted within 500 ms.
                if (Math.abs(ev.getX() - downX) < 10 && System.currentTimeMillis() - downTime < 500 && listener != null) {
                    listener.onClick(getCurrentItem());
                }
            // ACTION_UP has no break and falls through here, so both release and cancel resume
            // rolling if it is still enabled.
            case MotionEvent.ACTION_CANCEL:
                if (rolling) {
                    handler.postDelayed(rollTask, ROLL_DELAY);
                }
                break;
        }
        // Super still handles the event, so swiping keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending task so it does not run on a detached view.
        handler.removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }
}
