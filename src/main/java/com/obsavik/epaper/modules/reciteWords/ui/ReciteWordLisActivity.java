/*
 * Lists recite words in two tabs, with learned words first and unlearned words second. Each tab is
 * a fragment shown in a pager that the tab bar is linked to. Picking a tab reads that fragment's
 * word count and shows it in tvWordNum, and the count is hidden when it is zero or less.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldario.libs.utils.CWLog;
import com.google.android.material.tabs.TabLayout;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.adapter.FragmentAdapter;
import com.obsavik.epaper.modules.reciteWords.ui.fragment.TabLearnedFragment;
import com.obsavik.epaper.modules.reciteWords.ui.fragment.TabUnlearnFragment;
import com.obsavik.epaper.widget.evaluate.WorkViewPager;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;

public class ReciteWordLisActivity extends BaseActivity {
    private String TAG = "WordLisActivity";
    private WorkViewPager mVp;
    private TabLayout mTabLayout;
    private FragmentAdapter adapter;
    private TabLearnedFragment tabLearnedFragment;
    private TabUnlearnFragment tabUnlearnFragment;
    public TextView tvWordNum;
    private String tittle = "单词列表";
    private String strCount = "单词数量：";

    /**
     * These pager positions match the order in which the fragments are added in initViewPager.
     */
    private static final int TAB_POSITION_0 = 0;
    private static final int TAB_POSITION_1 = 1;


    @Override
    protected int setView() {
        return R.layout.activity_recite_word_list;
    }

    @Override
    protected void findViews() {
        mVp = (WorkViewPager) findViewById(R.id.vp_word_list);
        mTabLayout = (TabLayout) findViewById(R.id.tab_word_list);
        tvWordNum = (TextView) findViewById(R.id.tv_word_num);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void init() {
        setTitleText(tittle);
        initViewPager();
        // The tab listener is hooked up here, after initViewPager has built the tabs.
        initEvent();
    }

    private void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        tabLearnedFragment = new TabLearnedFragment();
        tabUnlearnFragment = new TabUnlearnFragment();
        fragmentList.add(tabLearnedFragment);
        fragmentList.add(tabUnlearnFragment);
        adapter = new FragmentAdapter(getSupportFragmentManager(), ReciteWordLisActivity.this, fragmentList);
        mVp.setAdapter(adapter);
        mVp.setCanScroll(false);
        mTabLayout.setupWithViewPager(mVp);
        // Posting this defers the indicator sizing until the TabLayout has been laid out, which is
        // after the current code has run.
        mTabLayout.post(new Runnable() {

            @Override

            public void run() {

                adapter.setIndicator(mTabLayout, 8, 8);

            }

        });

        // Custom tab views are set after setupWithViewPager has made one tab per fragment, so
        // getTabAt never returns null inside this loop.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = mTabLayout.getTabAt(i);

            tab.setCustomView(adapter.getTabView(i));

        }
    }

    @Override
    public void initEvent() {
        // The listener is registered after the tabs exist, so it reacts only to later selection
        // changes.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void tabSelected(TabLayout.Tab tab) {
        int wordSize = 0;
        int position = tab.getPosition();
        if (position == TAB_POSITION_0) {
            wordSize = tabLearnedFragment.getWordNum();
        } else if (TAB_POSITION_1 == position) {
            // The unlearned tab reloads its data before its count is read, so the count it shows
            // is fresh. The learned tab's count is read as it stands.
            tabUnlearnFragment.initData();
            wordSize = tabUnlearnFragment.getWordNum();
        }
        CWLog.w(TAG, "onTabSelected:" + tab.getPosition() + strCount + wordSize);
        showWordCount(wordSize);
    }

    public void showWordCount(int wordSize) {
        CWLog.w(TAG, strCount + wordSize);
        // A count of zero or less hides the label instead of showing a zero.
        if (wordSize <= 0) {
            tvWordNum.setVisibility(View.GONE);
        } else {
            tvWordNum.setVisibility(View.VISIBLE);
            tvWordNum.setText(strCount + wordSize);
        }
    }

}
