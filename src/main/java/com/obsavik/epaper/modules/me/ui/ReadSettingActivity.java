/*
 * Reading settings screen that opens either full screen or as a dialog, chosen by a boolean intent
 * extra read before the layout is built. It has three toggles: voice comment playback, assessment,
 * and listen-and-speak for choice questions. Each is stored as a shared boolean whose key ends
 * with the user id. init copies the stored values into the views' selected state. One click
 * listener flips the tapped view and writes the new state back.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.mobilelib.ui.BaseActivity;

/**
 * 阅读设置界面
 */
public class ReadSettingActivity extends BaseActivity {
    private ImageView ivPlayBack;
    private ImageView ivAssess;
    private View readTipView;
    /**
     * Set in preCreate from the intent, before init uses it to choose the dialog or full-screen
     * layout.
     */
    private boolean isDialog = false;
    private Button btnClose;
    private ImageView iv_setting_listen_speak;

    @Override
    protected void preCreate() {
        super.preCreate();
        // The theme is set here, before the layout exists; dialog mode keeps the activity's
        // existing theme.
        isDialog = getIntent().getBooleanExtra("INTENT_FLAG_ACTION", false);
        if (!isDialog)
            setTheme(R.style.AppTheme);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK to the caller, whether or not a setting changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int setView() {
        return R.layout.activity_read_setting;
    }

    @Override
    protected void findViews() {
        ivAssess = (ImageView) findViewById(R.id.iv_setting_assess);
        btnClose = (Button) findViewById(R.id.btn_close_setting);
        iv_setting_listen_speak = (ImageView) findViewById(R.id.iv_setting_listen_speak);
        ivPlayBack = (ImageView) findViewById(R.id.iv_setting_play_back);
        readTipView = findViewById(R.id.rl_read_tip_color);
    }

    @Override
    protected void initEvent() {
        readTipView.setOnClickListener(onClickListener);
        ivPlayBack.setOnClickListener(onClickListener);
        ivAssess.setOnClickListener(onClickListener);
        btnClose.setOnClickListener(onClickListener);
        iv_setting_listen_speak.setOnClickListener(onClickListener);
    }

    @Override
    protected void init() {
        // Dialog mode hides the title bar and the tip colour row, and shows the close button
        // instead.
        if (isDialog) {
            getWindow().setBackgroundDrawableResource(R.drawable.shape_repeat_read_setting_bg);
            hideTitleBar();
            btnClose.setVisibility(View.VISIBLE);
            readTipView.setVisibility(View.GONE);
        } else {
            setTitleText(R.string.read_setting);
        }
        //是否播放语音批注
        boolean isPlayBack = CWSys.getSharedBoolean("SHARE_KEY_PLAY_BACK_AUDIO" + getUserInfoBase().getUserId(), false);
        // Playback is off when no value is stored for this user.
        ivPlayBack.setSelected(isPlayBack);
        //是否评测
        boolean isAssess = CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS" + getUserInfoBase().getUserId(), false);
        ivAssess.setSelected(isAssess);
        //是否开启选择题听说点选
        boolean isListen = CWSys.getSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + getUserInfoBase().getUserId(), true);
        // Unlike the other two toggles, listen-and-speak is on when no value is stored.
        iv_setting_listen_speak.setSelected(isListen);
    }

    @Override
    protected void loadData() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The state is flipped before the switch, so each case stores the value now shown.
            v.setSelected(!v.isSelected());
            switch (v.getId()) {
                case R.id.iv_setting_assess:
                    // The key is a fixed prefix plus the user id, so each account keeps its own
                    // setting.
                    CWSys.setSharedBoolean("SHARE_KEY_IS_ASSESS" + getUserInfoBase().getUserId(), v.isSelected());

                    break;

                case R.id.iv_setting_listen_speak:
                    CWSys.setSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + getUserInfoBase().getUserId(), v.isSelected());
                    break;

                case R.id.iv_setting_play_back:
                    CWSys.setSharedBoolean("SHARE_KEY_PLAY_BACK_AUDIO" + getUserInfoBase().getUserId(), v.isSelected());
                    break;

                case R.id.btn_close_setting:
                    finish();
                    break;
            }
        }
    };
}
