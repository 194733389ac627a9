/*
 * Abstract ActivityGroup base that copies MPBaseActivity's setup, title-bar handling and
 * back-button behavior. One difference is the order: the subclass hooks findViews, initEvent, init
 * and loadData run first, and only then is the title bar wired, unless it is forbidden. So goBack
 * and title are still null inside those hooks, and text set there with setTitleBarText is held and
 * applied afterwards by baseInit.
 */
package com.obsavik.mobilepay.ui;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.obsavik.ciwongwrite.widget.MarqueeTextView;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.i.GoBackListener;
import com.obsavik.mobilepay.view.TitleBar;

public abstract class MPBaseActivityGroup extends ActivityGroup {

    private boolean hasAddActivity = true;

    public void setHasAddActivity(boolean state) {
        hasAddActivity = state;
    }

    private GoBackListener mGoBackListener;
    public static final String GO_BACK = "GO_BACK";
    public static final int HIDE_GOBACK_ID = -2;     // 隐藏返回按钮
    public static final int SHOW_GOBACK_ID = 1;      // 显示返回按钮并设置缺省值
    protected boolean fororbiddenTitleBar;
    protected Button goBack;
    protected MarqueeTextView title;
    private CharSequence titleBarText;

    protected abstract View setView();

    protected abstract void findViews();

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();

    /**
     * 子类可以在调用父类的
     * onCreate方法之前完成某些变量的初始
     */
    public void preCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preCreate();
        super.onCreate(savedInstanceState);
        // The subclass hooks run before baseFindViews. A subclass that reads goBack or title in
        // init gets null, and must go through setTitleBarText instead.
        this.setContentView(setView());
        findViews();
        initEvent();
        init();
        loadData();
        // This runs after loadData, so the title bar's visibility and text are set last, after all
        // subclass setup.
        if (!fororbiddenTitleBar) {
            baseFindViews();
            baseInitEvent();
            baseInit();
        }
    }

    /**
     * 隐藏键盘方法
     */
    protected void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void baseFindViews() {
        // Either lookup returns null when the layout lacks the title-bar ids; later steps check
        // for null.
        goBack = (Button) findViewById(TitleBar.goBack);
        title = (MarqueeTextView) findViewById(TitleBar.title);
    }

    private void baseInitEvent() {
        if (goBack != null) {
            OnClick onClick = new OnClick();
            goBack.setOnClickListener(onClick);
        }

    }

    /**
     * 初始化按钮的文字显示与显示隐藏
     */
    private void baseInit() {
        if (title == null || goBack == null) {
            if (!fororbiddenTitleBar) {
                Log.e("debug", "没有引入布局title_bar.xml");
            }
        }
        Intent intent = getIntent();
        if (intent != null && goBack != null) {
            // The extra works the same way as in MPBaseActivity: a missing extra gives 1 and the
            // default text, -1 or -2 hides the button, and any other value is read as a string
            // resource id.
            int str = intent.getIntExtra(GO_BACK, SHOW_GOBACK_ID);
            if (str == HIDE_GOBACK_ID || str == -1) {
                goBack.setVisibility(View.GONE);
            } else {
                if (str == SHOW_GOBACK_ID) {
                    goBack.setText("返回");
                } else {
                    goBack.setText(str);
                }
            }
        }
        if (titleBarText != null && title != null) {
            title.setText(titleBarText);
        }
    }

    private class OnClick implements View.OnClickListener {
        public void onClick(View view) {
            // The listener is only set on goBack, yet the id is still checked.
            if (view.getId() == TitleBar.goBack) {
                if (mGoBackListener != null) {
                    mGoBackListener.goBack();
                } else {
                    // With no GoBackListener set, a back click finishes this group activity.
                    finish();
                }
            }
        }
    }

    protected void setGoBackListener(GoBackListener listener) {
        this.mGoBackListener = listener;
    }

    /**
     * When called from the subclass hooks, title is still null, so the text is stored and shown
     * once baseInit runs.
     */
    protected void setTitleBarText(String title) {
        if (this.title != null) {
            this.title.setText(title);
        } else {
            this.titleBarText = title;
        }
    }

    public boolean isForbiddenTitleBar() {
        return fororbiddenTitleBar;
    }

    public void setForbiddenTitleBar(boolean fororbiddenTitleBar) {
        this.fororbiddenTitleBar = fororbiddenTitleBar;
    }

}
