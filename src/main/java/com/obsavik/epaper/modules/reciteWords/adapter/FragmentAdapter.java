/*
 * Pager adapter that serves a given list of fragments. getTabView builds custom tab views with an
 * icon and one of two fixed titles. setIndicator uses reflection on TabLayout's private tab strip
 * to give every tab an equal share of the width plus left and right margins.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.obsavik.epaper.R;

import java.lang.reflect.Field;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;
    /**
     * There are only two titles, so getTabView with a position of 2 or more throws
     * ArrayIndexOutOfBoundsException. Every position other than 0 gets the unlearned icon.
     */
    private String titles[] = {"已学单词", "未学单词"};
    private Context mContext;


    public FragmentAdapter(FragmentManager fm, final Context context, List<Fragment> list) {
        super(fm);
        this.mContext = context;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public View getTabView(int position) {
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tab_custom, null);
        int resId = position == 0 ? R.drawable.select_tab_icon_learned : R.drawable.select_tab_icon_unlearn;
        Drawable drawable = mContext.getResources().getDrawable(resId);
        // Bounds must be set here because setCompoundDrawables uses the drawable's current bounds.
        // The top edge is placed at about 1 dp.
        drawable.setBounds(0, (int) dp2px(1), drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        view.setCompoundDrawablePadding((int) dp2px(2));
        view.setText(titles[position]);
        return view;
    }

    public float dp2px(float dpVal) {
        float scale = this.mContext.getResources().getDisplayMetrics().density;
        // The 0.5 rounds the result when callers cast it to int. For example, 2 dp at density 2.75
        // gives 5.5 + 0.5 = 6.0, which becomes 6.
        return dpVal * scale + 0.5f;
    }

    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the exact runtime class, so on a TabLayout subclass
            // or without this private field the method changes nothing. The current material
            // library names it slidingTabIndicator, older ones mTabStrip.
            try {
                tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            } catch (NoSuchFieldException e) {
                tabStrip = tabLayout.getDeclaredField("mTabStrip");
            }
        } catch (NoSuchFieldException e) {
            // If neither field name exists, tabStrip stays null and the method returns below.
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }

        // setAccessible is needed to read the private field.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            // The strip is read as a LinearLayout that holds one child view per tab.
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (llTab == null) {
            return;
        }

        // These use the system display metrics and truncate the result. For example, 10 dip at
        // density 3 gives 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 makes the tabs share the strip equally, with the margins
            // taken from each share. Clearing the padding lets the margins alone set the spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
