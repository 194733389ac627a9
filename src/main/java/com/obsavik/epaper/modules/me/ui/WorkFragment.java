/*
 * Shows a tabbed page whose tab titles are built in onCreate and handed to a
 * WorkContentFragmentAdapter that drives a ViewPager linked to a TabLayout. The list currently
 * holds one entry, from the bookdesk string. onCreate must run before onCreateView, because the
 * view setup passes names to the adapter. setView then restyles the tabs. Once the tab strip has
 * been posted, the selected tab gets a custom layout with bold 17sp white text. Each later
 * selected tab gets bold 17sp black text in that layout. Each deselected tab drops its custom view
 * and shows grey 15sp text.
 */
package com.obsavik.epaper.modules.me.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.adapter.WorkContentFragmentAdapter;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WorkContentFragmentAdapter adapter;
    /**
     * Tab titles, filled by initData in onCreate and given to the adapter in onCreateView.
     */
    private List<String> names;

    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so names is ready by the time the adapter receives it.
        initData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_work, container, false);
        tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        adapter = new WorkContentFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        adapter.setList(names);
        // Keeps every page alive off screen; with one title the limit is 1, which is also the
        // smallest value ViewPager accepts.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        setView();
        return mView;
    }

    public void setView() {
        // Deferred with post so it runs on the UI thread after the view is attached, when the tab
        // strip can report its selected tab.
        tabLayout.post(() -> {
            // Any failure, such as getTabAt returning null when no tab is selected, is caught and
            // only printed, leaving the tab unstyled.
            try {

                TabLayout.Tab tabAt = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                if (tabAt.getCustomView() != null) {
                    tabAt.setCustomView(null);
                }
                // A fresh copy of the custom tab layout is inflated; its t_tab TextView carries
                // the styled title.
                tabAt.setCustomView(R.layout.custrom_tab);
                TextView textView = tabAt.getCustomView().findViewById(R.id.t_tab);

                // The title is trimmed, and all three spans cover its whole length; for a
                // 4-character title each span runs from 0 to 4.
                String trim = tabAt.getText().toString().trim();
                SpannableString spannableString = new SpannableString(trim);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 17));
                // White here, whereas onTabSelected below uses black for tabs chosen later.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                spannableString.setSpan(sizeSpan, 0, trim.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, 0, trim.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(styleSpan, 0, trim.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same steps as the initial styling in setView, but with black text and with no
                // exception handling.
                if (tab.getCustomView() != null) {
                    tab.setCustomView(null);
                }
                tab.setCustomView(R.layout.custrom_tab);
                TextView textView = tab.getCustomView().findViewById(R.id.t_tab);

                String trim = tab.getText().toString().trim();
                SpannableString spannableString = new SpannableString(trim);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 17));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                spannableString.setSpan(sizeSpan, 0, trim.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, 0, trim.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(styleSpan, 0, trim.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Returns early for a null tab or a tab without text, before its title is read.
                if (tab == null || tab.getText() == null) {
                    return;
                }
                String Str = tab.getText().toString().trim();

                SpannableString spannableString = new SpannableString(Str);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_AAB2AE));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 15));

                spannableString.setSpan(sizeSpan, 0, Str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, 0, Str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The grey 15sp title without bold goes into the tab's own text. Removing the
                // custom view makes the tab show that text again.
                tab.setText(spannableString);
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initData() {
        // getString needs the fragment to be attached, which holds by the time onCreate runs.
        names = new ArrayList<>();
        names.add(getString(R.string.bookdesk));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
