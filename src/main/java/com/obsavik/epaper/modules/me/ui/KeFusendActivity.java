/*
 * Shows a static support-contact screen that only inflates its layout, sets the title and the
 * color_light_green status bar color, and binds no views, events or data.
 */
package com.obsavik.epaper.modules.me.ui;

import androidx.core.content.ContextCompat;

import com.obsavik.epaper.R;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;

public class KeFusendActivity extends BaseActivity {

    @Override
    protected int setView() {
        return R.layout.activity_ke_fu_send;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {
        setTitleText("联系客服");
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {

    }
}
