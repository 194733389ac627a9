/*
 * Shows the tip text colour layout under its title; it binds no views, sets no listeners and loads
 * no data.
 */
package com.obsavik.epaper.modules.me.ui;

import com.obsavik.epaper.R;
import com.obsavik.mobilelib.ui.BaseActivity;

public class ReadTipColorActivity extends BaseActivity {
    @Override
    protected int setView() {
        return R.layout.activity_read_tip_color;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        setTitleText(R.string.tip_text_color);
    }

    @Override
    protected void loadData() {

    }
}
