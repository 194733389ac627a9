/*
 * Abstract activity that fixes the setup order for its subclasses and adds shared title-bar
 * handling and toast helpers. onCreate calls preCreate, inflates the view from setView, then wires
 * the back button and title unless the title bar is forbidden, and finally runs the subclass hooks
 * findViews, initEvent, init and loadData in that order. Because the title bar is wired first,
 * subclass hooks can already use goBack and title. A back click goes to the GoBackListener if one
 * was set, and otherwise finishes the activity.
 */
package com.obsavik.mobilepay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.ciwongwrite.widget.MarqueeTextView;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.i.GoBackListener;
import com.obsavik.mobilepay.view.TitleBar;

public abstract class MPBaseActivity extends Activity {
    private GoBackListener mGoBackListener;
    public static final String GO_BACK = "GO_BACK";
    public static final int HIDE_GOBACK_ID = -2;     // 隐藏返回按钮
    public static final int SHOW_GOBACK_ID = 1;      // 显示返回按钮并设置缺省值
    /**
     * This flag is read once in onCreate, so it only takes effect when set before then, for
     * example in preCreate.
     */
    protected boolean fororbiddenTitleBar;
    protected Button goBack;
    protected MarqueeTextView title;
    /**
     * Holds title text given before the title view was found; baseInit copies it to the view.
     */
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
        // preCreate runs before super.onCreate and before any view exists, so subclasses can set
        // flags here, such as forbidding the title bar.
        preCreate();
        super.onCreate(savedInstanceState);
        this.setContentView(setView());
        // When the title bar is forbidden, goBack and title stay null for the whole lifetime, and
        // the back-button behavior below never applies.
        if (!fororbiddenTitleBar) {
            baseFindViews();
            baseInitEvent();
            baseInit();
        }
        findViews();
        initEvent();
        init();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 隐藏键盘方法
     */
    protected void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void baseFindViews() {
        // These lookups return null if the inflated layout has no views with the title-bar ids;
        // later steps check for null.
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
        // Logs an error when either title-bar view is missing from the layout, but setup goes on
        // with whichever view was found.
        if (title == null || goBack == null) {
            if (!fororbiddenTitleBar) {
                Log.e("debug", "没有引入布局title_bar.xml");
            }
        }
        Intent intent = getIntent();
        if (intent != null && goBack != null) {
            // The GO_BACK extra picks the button state. A missing extra gives SHOW_GOBACK_ID (1)
            // and shows the default text, -1 or -2 hides the button, and any other value is used
            // as text.
            int str = intent.getIntExtra(GO_BACK, SHOW_GOBACK_ID);
            if (str == HIDE_GOBACK_ID || str == -1) {
                goBack.setVisibility(View.GONE);
            } else {
                if (str == SHOW_GOBACK_ID) {
                    goBack.setText("返回");
                } else {
                    // setText(int) treats the number as a string resource id, so a caller must
                    // pass a valid resource id here; a plain number with no matching resource
                    // fails.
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
            // This listener is only attached to goBack, but it still checks the id before acting.
            if (view.getId() == TitleBar.goBack) {
                if (mGoBackListener != null) {
                    mGoBackListener.goBack();
                } else {
                    // Without a listener, a back click simply closes this activity.
                    finish();
                }
            }
        }
    }

    protected void setGoBackListener(GoBackListener listener) {
        this.mGoBackListener = listener;
    }

    /**
     * If the title view is not found yet, the text is stored and applied later by baseInit. With a
     * forbidden title bar, title stays null, so the text is only ever stored.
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

    /**
     * 显示错误信息
     */
    public void showError(int strId) {
        // Each show helper builds a long CWToast and differs only in its toast type (error,
        // success or alert) and whether it takes a resource id or a string.
        CWToast.makeText(this, strId, Toast.LENGTH_LONG, true).setToastType(
                CWToast.TOAST_TYPE_ERROR).show();
    }

    /**
     * 显示错误信息
     */
    public void showError(String str) {
        CWToast.makeText(this, str, Toast.LENGTH_LONG, true).setToastType(
                CWToast.TOAST_TYPE_ERROR).show();

    }

    /**
     * 显示成功信息
     */
    public void showSuccess(int strId) {
        CWToast.makeText(this, strId, Toast.LENGTH_LONG, true).setToastType(
                CWToast.TOAST_TYPE_SUC).show();
    }

    /**
     * 显示成功信息
     */
    public void showSuccess(String str) {
        CWToast.makeText(this, str, Toast.LENGTH_LONG, true).setToastType(
                CWToast.TOAST_TYPE_SUC).show();
    }

    /**
     * 显示警告信息
     */
    public void showAlert(int strId) {
        CWToast.makeText(this, strId, Toast.LENGTH_LONG, true).setToastType(
                CWToast.TOAST_TYPE_ALERT).show();
    }

}
