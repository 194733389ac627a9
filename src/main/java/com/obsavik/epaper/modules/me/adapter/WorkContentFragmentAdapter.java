/*
 * Supplies the pages of a ViewPager. The page count and titles come from the names given to
 * setList, and each position builds a fresh fragment with its name in the arguments. Positions 0
 * to 2 create HomeWorkFragment pages with different work settings, and position 3 creates a
 * UserDKListFragment.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obsavik.epaper.modules.evaluate.ui.UserDKListFragment;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;

import java.util.ArrayList;
import java.util.List;

public class WorkContentFragmentAdapter extends FragmentPagerAdapter {

    private final List<String> names = new ArrayList<>();

    public WorkContentFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces all names and refreshes; the names are copied into the adapter's own list, so later
     * changes to the argument do not affect the pages.
     */
    public void setList(List<String> list) {
        names.clear();
        names.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 to 3 returns this plain Fragment with no arguments.
        Fragment fragment = new Fragment();
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                fragment = new HomeWorkFragment();
                bundle.putString("name", names.get(position));
                bundle.putInt("workMode", 3);//自学-->选做
                bundle.putBoolean("isClassWork", false);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new HomeWorkFragment();
                bundle.putString("name", names.get(position));
                bundle.putInt("workMode", 1);//自学 -->练习
                bundle.putBoolean("isClassWork", false);
                fragment.setArguments(bundle);
                break;
            // Position 2 passes no workMode, only the class work flag set to true.
            case 2:
                fragment = new HomeWorkFragment();
                bundle.putString("name", names.get(position));
                bundle.putBoolean("isClassWork", true);
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new UserDKListFragment();
                bundle.putString("name", names.get(position));
                bundle.putBoolean("isClassWork", false);//自学
                fragment.setArguments(bundle);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    /**
     * Left empty, so the superclass never detaches fragments that move out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles over 15 characters are cut, so a 20-character name becomes its first 15
        // characters plus "...", 18 in all; a null name gives an empty title.
        String title = names.get(position);
        if (title == null) {
            title = "";
        } else if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }
}
