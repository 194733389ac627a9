/*
 * A tab strip for a ViewPager, with one equal-width title per page. Tapping a title switches the
 * pager. The selected page's title turns green, and a cursor image switches between a left and a
 * right picture. Callers must set the titles, the pager and any gravity or padding before calling
 * loadView. loadView inflates the strip, registers the page listener and builds the titles.
 * pageCheck records the last selected page for getPageCheck, alongside the optional ViewPageChanag
 * callback.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obsavik.epaper.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPageTitle extends LinearLayout {
    private List<String> titles;
    public String Tag = "ViewPageTitle";

    private LayoutInflater infalter;
    private Context mContext;
    private int mainWidthPixels;
    private LinearLayout mainLayout;
    private int itemPixels;
    private ImageView cursorView;
    private ViewPager mViewPager;
    private List<View> mViews;
    /**
     * This holds the index of the last page reported by onPageSelected and stays 0 until the first
     * page change.
     */
    private int pageCheck;
    private ViewPageChanag viewPageChanag;

    public ViewPageTitle(Context context) {
        super(context);
        init(context);
    }


    public ViewPageTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewPageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void setViewPageChanag(ViewPageChanag viewPageChanag) {
        this.viewPageChanag = viewPageChanag;
    }

    public int getPageCheck() {
        return pageCheck;
    }

    private void init(Context context) {
        mContext = context;
        // The context must be an Activity, or the cast throws ClassCastException. The width is the
        // full display width, not this view's own width.
        mainWidthPixels = getWindowsWidth((Activity) mContext);
        mViews = new ArrayList<>();
        infalter = LayoutInflater.from(mContext);


    }


    public void setTitles(List<String> pTitles) {
        titles = pTitles;
        if (titles != null)
            itemPixels = mainWidthPixels / titles.size();

    }

    public void setmViewPager(ViewPager pViewPager) {
        mViewPager = pViewPager;
    }

    /**
     * This requires a non-null titles list and a ViewPager. Each call inflates the layout into
     * this view again and adds another page listener.
     */
    public void loadView() {
        deBug("----loadView------" + itemPixels);
        View rootView = infalter.inflate(R.layout.view_page_titles, this);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.title_main);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pageCheck = i;
                if (viewPageChanag != null) {
                    viewPageChanag.onPageSelected(i);
                }
                Log.d("xixin", "---------滑动onPageSelected----------------");
                // mViews holds the TextViews themselves, so its indexes match the page indexes and
                // the casts hold.
                for (int j = 0; j < mViews.size(); j++) {
                    if (i == j) {
                        ((TextView) mViews.get(j)).setTextColor(mContext.getResources().getColor(R.color.color_light_green));

                    } else {
                        ((TextView) mViews.get(j)).setTextColor(mContext.getResources().getColor(R.color.bookcase_dialog_bg));

                    }
                }
                // Only page 1 shows the right-hand cursor image. Every other index, including 2
                // and above, shows the left one.
                if (i == 1) {
                    cursorView.setImageResource(R.mipmap.right_scr);
                } else {
                    cursorView.setImageResource(R.mipmap.left_scr);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        for (int i = 0; i < titles.size(); i++) {
            View titleView = infalter.inflate(R.layout.view_page_item_title, null);

            TextView titleText = (TextView) titleView.findViewById(R.id.item_title);

            // -1 means no gravity was set, so the item layout keeps its own. The title's parent is
            // cast to RelativeLayout here.
            if (tGravity!=-1){
                ((RelativeLayout)titleText.getParent()).setGravity(tGravity);
            }
            // Padding stays 0 on all sides unless setTittlePadding_dp was called before loadView.
            titleText.setPadding(left, top, right, bottom);
            titleText.setText(titles.get(i));
            final int index = i;
            titleView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Only the first title starts out highlighted, because the listener does not run for
            // the pager's starting page.
            if (i == 0)
                titleText.setTextColor(mContext.getResources().getColor(R.color.color_light_green));


            mViews.add(titleText);
            mainLayout.addView(titleView, new ViewGroup.LayoutParams(itemPixels, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        cursorView = (ImageView) rootView.findViewById(R.id.video_cursor_view);

    }

    /**
     * This stays -1 unless setTittleGravity is called before loadView.
     */
    private int tGravity = -1;

    public void setTittleGravity(int tGravity) {
        this.tGravity = tGravity;
    }

    private int tPadding = -1;
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Values are converted from dp to pixels immediately and affect only titles built by a later
     * loadView call.
     */
    public void setTittlePadding_dp(int left,int top,int right, int bottom) {
        this.left=dp2px(getContext(),left);
        this.top=dp2px(getContext(),top);
        this.right=dp2px(getContext(),right);
        this.bottom=dp2px(getContext(),bottom);

    }


    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getWindowsWidth(Activity paramActivity) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        paramActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }


    private void deBug(String pString) {
        Log.d(Tag, pString);

    }


    public static interface ViewPageChanag {
        void onPageSelected(int pType);
    }
}
