/*
 * Reshapes TabLayout tabs after layout: each tab view gets zero padding, and every tab except the
 * last gets a fixed width with equal side margins, while the last tab's text is shifted by
 * changing its margins. The work is posted to the TabLayout's message queue so that the tab strip
 * and its children exist when it runs. The tab's text view is reached through a private field read
 * by reflection.
 */
package com.obsavik.epaper.modules.me.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obsavik.epaper.util.DisplayUtils;

import java.lang.reflect.Field;

public class TabLayoutUtil {

    public static void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Only NoSuchFieldException and IllegalAccessException are caught below; a
                // ClassCastException, for example when the first child is not a LinearLayout,
                // escapes the posted runnable.
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // 5dp converted to pixels, used as each side margin of every tab except the
                    // last.
                    int dp = DisplayUtils.dip2px(tabLayout.getContext(), 5.0F);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性

                        Field mTextViewField;
                        try {
                            // Tries the field textView first and falls back to mTextView; if
                            // neither exists, the exception from the second lookup ends the whole
                            // loop.
                            mTextViewField = tabView.getClass().getDeclaredField("textView");
                        } catch (NoSuchFieldException e) {
                            mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        }
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //測量mTextView的寬度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // A zero width means the view is not laid out yet; measure(0, 0)
                            // passes UNSPECIFIED specs, so the text view reports its natural
                            // width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //設置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                        if (i == mTabStrip.getChildCount() - 1) {
                            // Moves 13 pixels of margin from the left side to the right on the
                            // last tab's text, so margins of 0 and 0 become -13 and 13, shifting
                            // the text left.
                            params.leftMargin -= 13;
                            params.rightMargin += 13;
                            mTextView.setLayoutParams(params);

                        }

                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        if (i != mTabStrip.getChildCount() - 1) {
                            // 204 is in pixels, not dp, so the tab's width in dp changes with
                            // screen density.
                            params2.width = 204;
                            params2.leftMargin = dp;
                            params2.rightMargin = dp;
                        }
                        // The last tab's layout params are unchanged, but they are set again
                        // anyway, which requests a new layout.
                        tabView.setLayoutParams(params2);
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
