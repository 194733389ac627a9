/*
 * Builds a base ActivityGroup whose screen is a shared title bar above a frame, into which each
 * subclass's own layout is inflated. onCreate runs the subclass hooks in a fixed order and then
 * sets up the back button from the launching Intent. Most title-bar methods pass straight through
 * to titleBar, so they work only after onCreate has set it. A back click calls the registered
 * GoBackListener, or finish() if none is set. While finishHandler is non-null, it sees touch
 * events first and handles finish() in place of the platform.
 */
package com.obsavik.mobilelib.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.i.ActivityInterface;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.ActFinishHandler;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.widget.RootViewGroup;
import com.obsavik.mobilelib.widget.TitleBar;

/**
 * Subclasses give the layout id through setView and fill in findViews, initEvent, init and
 * loadData, which onCreate calls in that order.
 */
public abstract class BaseActivityGroup extends ActivityGroup implements
        ActivityInterface, ActFinishHandler.ActivityAnimationEndListener {
    /**
     * Set in initContentView; the many methods below use it without a null check.
     */
    private TitleBar titleBar;
    /**
     * Parent of the subclass layout; activityAnimationReBack also passes it to clearViewPressed.
     */
    private FrameLayout mainContainer;
    /**
     * Default for the GO_BACK_ID extra, meaning the launcher gave no back text.
     */
    public static final int DEF_GO_BACK = -1;
    private String tag;
    /**
     * When non-null, a back click calls goBack on it instead of finish(); it is read at click
     * time, so it can be set at any point.
     */
    private GoBackListener mGoBackListener;

    /**
     * Returns the layout resource id that initContentView inflates into mainContainer, once per
     * onCreate.
     */
    protected abstract int setView();

    /**
     * Runs after the layout is inflated, so views from setView can be looked up here.
     */
    protected abstract void findViews();

    protected abstract void initEvent();

    protected abstract void init();

    protected abstract void loadData();

    private boolean registStatistics = true;

    private boolean flingFinish = true;

    protected void preCreate() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate, for work that must come before the platform's own creation.
        preCreate();
        super.onCreate(savedInstanceState);
        // The base layout must be set before initContentView looks up the title bar and frame by
        // id. The back text and back listener are set after all subclass hooks, so the Intent's
        // back text replaces any set in init.
        setContentView(R.layout.activity_base);
        initContentView();
        findViews();
        initEvent();
        init();
        loadData();
        initBackText();
        initBackEvent();
    }

    /**
     * 启动数据库线程
     *
     * @param runnable 任务线程
     * @param priority 执行优先级
     */
    @Override
    public void executeDBThread(Runnable runnable, int priority) {
        // Hands the task and its priority to the ThreadTask singleton; this class keeps no
        // executor of its own.
        ThreadTask.getInstance().executorDBThread(runnable, priority);
    }

    /**
     * 启动其他线程
     *
     * @param runnable 任务线程
     * @param priority 执行优先级
     */
    @Override
    public void executeOtherThread(Runnable runnable, int priority) {
        ThreadTask.getInstance().executorOtherThread(runnable, priority);
    }

    @Override
	public Activity getActivity(String id, String parent){
		// Finds the entry by child id and parent id in the BaseActivityManager singleton and
		// returns the activity it holds.
		return BaseActivityManager.getInstance().getActivity(id, parent).getActivity();
	}
	
    /**
     * The listener is installed on the title bar after the subclass hooks have run.
     */
    private void initBackEvent() {
        if (titleBar != null) {
            titleBar.setBackListener(new OnClick());
        }
    }

    protected void setGoBackListener(GoBackListener mGoBackListener) {
        this.mGoBackListener = mGoBackListener;
    }

    /**
     * Example: with no GO_BACK_ID extra, idText is -1 and the back bar is hidden; with a resource
     * id that setBackText rejects by throwing, it is hidden too. Nothing happens if there is no
     * Intent or no title bar.
     */
    public void initBackText() {
        Intent intent = getIntent();
        if (intent != null && titleBar != null) {
            int idText = intent.getIntExtra("GO_BACK_ID", DEF_GO_BACK);
            if (idText != DEF_GO_BACK) {
                try {
                    setBackText(idText);
                } catch (Exception e) {
                    hideBackBar();
                }
            } else {
                hideBackBar();
            }
        }
    }

    public void setBackBtnText(String backStr){
        titleBar.setBackText(backStr);
    }


    @Override
    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitleText(int id) {
        titleBar.setTitle(id);
    }

    @Override
    public void setTitleText(String a) {
        titleBar.setTitle(a);
    }

    public void hideBackBar() {
        titleBar.hideBackBar();
    }

    @Override
    public void setBackText(int id) {
        titleBar.setBackText(id);
    }

    @Override
    public void setBackText(String title) {
        titleBar.setBackText(title);
    }


    public void setMiddleTextListener(ViewOnClickListener middleListener) {
        titleBar.setMiddleTextListener(middleListener);
    }

    public void setBackListener(ViewOnClickListener backListener) {
        titleBar.setBackListener(backListener);
    }

    @Override
    public void showLeftProgressBar(String title) {
        titleBar.showLeftProgressBar(title);
    }

    public void hideLeftProgressBa() {
        titleBar.hideLeftProgressBar();
    }

    @Override
    public void showMiddleProgressBar(String title) {
        titleBar.showMiddleProgressBar(title);
    }

    public void hideMiddleProgressBar() {
        titleBar.hideMiddleProgressBar();
    }

    public boolean isShowMiddleProgressBar() {
        return titleBar.isShowMiddleProgressBar();
    }

    @Override
    public void showRightProgressBar(String right) {
        titleBar.showRightProgressBar(right);
    }

    public void hideRightProgressBar() {
        titleBar.hideRightProgressBar();
    }

    @Override
    public void setRightBtnText(int text) {
        titleBar.setRightBtnText(text);
    }

    @Override
    public void setRightBtnText(String text) {
        titleBar.setRightBtnText(text);
    }

    public void hideRightBtn() {
        titleBar.hideRightBtn();
    }

    @Override
    public void setRightBtnListener(ViewOnClickListener l) {
        titleBar.setRightBtnListener(l);
    }

    @Override
    public void setRightBtnBG(Drawable bg) {
        titleBar.setRightBtnBG(bg);
    }

    @Override
    public void setRightBtnBG(int bg) {
        titleBar.setRightBtnBG(bg);
    }

    /**
     * The left id is what OnClick compares against to recognise the back view.
     */
    public int getLeftId() {
        return titleBar.getLeftId();
    }

    public int getCenterId() {
        return titleBar.getCenterId();
    }

    public int getRightId() {
        return titleBar.getRightId();
    }

    /**
     * Plain field access for ActivityInterface; nothing in this class sets the tag itself.
     */
    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Uses avertRepeatOnClick, the hook ViewOnClickListener calls, and reacts only to the view
     * whose id equals the title bar's left id.
     */
    private class OnClick extends ViewOnClickListener {
        @Override
        public void avertRepeatOnClick(View v) {
            if (v.getId() == titleBar.getLeftId()) {
                if (mGoBackListener != null) {
                    mGoBackListener.goBack();
                } else {
                    // Calls the overridden finish below, so a present finishHandler still takes
                    // over.
                    finish();
                }
            }
        }
    }

    private void initContentView() {
        titleBar = (TitleBar) findViewById(R.id.activity_base_titlebar);
        mainContainer = (FrameLayout) findViewById(R.id.activity_base_content);
        // Passing mainContainer as root attaches the inflated layout to it directly.
        LayoutInflater.from(this).inflate(setView(), mainContainer);
    }

    /**
     * The toast helpers differ only in the message source (string resource or text) and the
     * CWToast type; all use the long duration.
     */
    public void showToastError(int stringRes) {
        CWToast.makeText(this, stringRes, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ERROR).show();
    }

    public void showToastError(String info) {
        CWToast.makeText(this, info, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ERROR).show();
    }

    public void showToastSuccess(int stringRes) {
        CWToast.makeText(this, stringRes, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_SUC).show();
    }

    public void showToastSuccess(String info) {
        CWToast.makeText(this, info, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_SUC).show();
    }

    public void showToastAlert(int stringRes) {
        CWToast.makeText(this, stringRes, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ALERT).show();
    }

    public void showToastAlert(String info) {
        CWToast.makeText(this, info, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ALERT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When non-null it gets touch events before the views and takes over finish().
     */
    private ActFinishHandler finishHandler;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the handler consumes the event, true is returned and super.dispatchTouchEvent is
        // skipped, so no child view receives it.
        if (finishHandler != null
                && finishHandler.dispatcheOntouchEvent(ev))
            return true;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only stores the flag; nothing shown reads it.
     */
    protected void setFlingFinish(boolean bFlingFinish) {
        flingFinish = bFlingFinish;
    }

    @Override
    public void finish() {
        Log.i("BaseActivity", "finish()");
        // With a handler, closing is left to it; finishActivity below is the route that calls the
        // platform finish.
        if (finishHandler != null) {
            finishHandler.finishActivity();
        } else {
            super.finish();
        }
    }

    /**
     * Calls super.finish directly, so it closes the activity even while a finishHandler is set,
     * without going through it.
     */
    public void finishActivity() {
        Log.i("BaseActivity", "finishActivity()");
        super.finish();
    }

    public void scrollToBack() {
        // Takes the first child of the window's content view to be a RootViewGroup; the cast
        // throws if it is not.
        ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
        RootViewGroup rootViewGroup = (RootViewGroup) contentViewGroup
                .getChildAt(0);

        // Only scrolls when the view is shifted sideways, putting it back at the origin.
        if (rootViewGroup.getScrollX() != 0)
            rootViewGroup.scrollTo(0, 0);
    }

    /**
     * Has no effect when there is no finishHandler.
     */
    public void setActivityCanMoveHandler(ActFinishHandler.ActivityCanMoveHandler handler) {
        if (finishHandler != null)
            finishHandler.setActivityCanMoveHandler(handler);
    }

    /**
     * Empty callbacks from ActFinishHandler.ActivityAnimationEndListener; subclasses may override
     * them.
     */
    @Override
    public void activityAnimationFirstOpen() {

    }

    @Override
    public void activityAnimationComplete() {

    }

    @Override
    public void activityAnimationFinish() {

    }

    @Override
    public void activityAnimationReBack() {
        // Hands the content frame to clearViewPressed when the animation returns to its start.
        clearViewPressed(mainContainer);
    }

    private void clearViewPressed(ViewGroup vp) {
    }
}
