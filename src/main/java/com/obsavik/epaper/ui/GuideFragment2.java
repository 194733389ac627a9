/*
 * Inflates the layout for the second page of the guide pager and gives it back unattached, so the
 * pager can place it.
 */
package com.obsavik.epaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obsavik.epaper.R;

/**
 * Intro page 2 of GuideActivity's pager.
 */
public class GuideFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the fragment machinery;
        // container is still used to build the layout params.
        return inflater.inflate(R.layout.fragment_guide2, container, false);
    }
}
