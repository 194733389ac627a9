/*
 * Adds swipe-right-to-close to an activity whose content root is a RootViewGroup. While the finger
 * drags, that root scrolls with it, the activity below (found through BaseActivityManager) slides
 * back from an offset, and a shadow view fades. STATU_CURRENT moves between idle (STATU_ORG),
 * following the finger (STATU_TRANSFER) and animating (STATU_MOVING), and touches are swallowed
 * while animating. The RootViewGroup reports back through moving, which finishes the activity once
 * the root has scrolled past a screen width, and through reBack, which returns to idle. The
 * constructor starts a scrollToStart run of MOVE_TIME_WHOLE, and the listener hears
 * activityAnimationComplete when it first settles.
 */
package com.obsavik.mobilelib.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.caldario.libs.utils.DeviceUtils;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.ui.BaseActivityGroup;
import com.obsavik.mobilelib.widget.RootViewGroup;

import java.lang.reflect.Field;

public class ActFinishHandler implements View.OnTouchListener,RootViewGroup.RootViewGroupAnimationListener {
	private boolean isHandle;
	private int screenWidth; 
	/**支持向右滑屏的距离**/
	private int MAX_LEFT_DISTANCE;
	/** 成功响应的最小X轴距离 **/
	private static final int MIN_X_DISTANCE = DeviceUtils.dip2px(20);
	/**
	 * xDown and yDown are raw coordinates from ACTION_DOWN; xMove is raw horizontal travel clamped
	 * at 0, while xDistance measures view-local x against the raw xDown.
	 */
	private float xDown, xMove, xDistance,yDown, yDistance;
	/**
	 * Scroll offset in px of the lower root while this activity is fully shown, scaled by mPercent
	 * as the swipe goes on.
	 */
	private  static int LOWER_ROOTVIEW_MARGINRIGHT = DeviceUtils.dip2px(200);
	/**Y轴滑动最大距离，防止水平方向误触**/
	private static final int MAX_Y_DISTANCE = DeviceUtils.dip2px(30);
	private static final int MOVE_TIME = 300;
	private static final int MOVE_TIME_WHOLE = 600;
	
	/** 移动的比率，用于阴影的透明度 **/
	private float mPercent = 1f;
	
	private View mShadowView;
	private Activity mActivity;
	private RootViewGroup mLowerRootView;
	public static final int SHADOW_WIDTH = DeviceUtils.dip2px(10);
	/**
	 * The constructor sets this so only the first reBack fires activityAnimationComplete.
	 */
	private boolean IS_FIRST_LOAD = false;
	/**
	 * Lets cancelLongClick remove a pending long press at most once per gesture; ACTION_UP resets
	 * it.
	 */
	private boolean IS_LONG_CLICK_ABLE = true;

	ActivityCanMoveHandler mActivityCanMoveHandler;
	
	private final int STATU_ORG=0;
	private final int STATU_TRANSFER=1;
	private final int STATU_MOVING=2;
	private int STATU_CURRENT=STATU_ORG;
	
	private RootViewGroup rootView;
	private ActivityAnimationEndListener mListener;
	/**
	 * The activity's content view must already be set, with a RootViewGroup as its first child, or
	 * the cast fails.
	 */
	public ActFinishHandler(Activity activity) {
		mActivity=activity;
		screenWidth=DeviceUtils.getScreenWdith();
		MAX_LEFT_DISTANCE=screenWidth;
		rootView=(RootViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		rootView.setOnTouchListener(this);
		rootView.setRootViewGroupAnimationListener(this);
		initLowerRootView(activity);
		STATU_CURRENT=STATU_MOVING;
		rootView.scrollToStart(MOVE_TIME_WHOLE);
		IS_FIRST_LOAD = true;
	}

	/**
	 * An ACTION_DOWN to the right of MAX_LEFT_DISTANCE marks the whole gesture unhandled, so its
	 * later MOVE and UP events also return false; setLeftTouchAbleWidth(50) limits swipes to the
	 * left 50 px.
	 */
	public boolean dispatcheOntouchEvent(MotionEvent event){
		//按下位置超出可滑动宽度时不处理本次触摸
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			isHandle=false;
 
			if (event.getX() > MAX_LEFT_DISTANCE) { 
				return false;
			}
			isHandle=true;
		}
 
		if(isHandle){
			return onTouch(rootView,event);
		}else{
			return false;
		}
	}
	private VelocityTracker mVelocityTracker;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		 if(mActivityCanMoveHandler!=null&&!mActivityCanMoveHandler.canMove()){
			 return false;
		 }
		// During an animation every event is consumed without being tracked.
		if(STATU_CURRENT==STATU_MOVING){
			return true;
		}
		
		createVelocityTracker(event); 
		switch(event.getAction()){			
		case MotionEvent.ACTION_DOWN:
				xDown = event.getRawX();
				yDown = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				cancelLongClick();
				xMove = event.getRawX()-xDown;
				xDistance=event.getX()-xDown;
				 // With screenWidth 1080, a drag of 270 px to the right gives mPercent 0.75. The
				 // clamp below comes after this, so a leftward drag yields mPercent above 1.
				 mPercent = 1-xMove/screenWidth ;
				yDistance = event.getRawY()-yDown ;
				if(xMove<0){
					xMove=0;
				}
				
				// && binds tighter than ||, so a drag starts once vertical drift is at most 30dp
				// and horizontal travel passes 20dp; once in TRANSFER it follows the finger
				// whatever the vertical drift.
				if (Math.abs(yDistance) <= MAX_Y_DISTANCE //垂直方向的滑动距离限制
						&& xDistance > MIN_X_DISTANCE ||  //水平方向的最小滑动距离
						STATU_CURRENT==STATU_TRANSFER) {
					Log.i("act", xMove+"-------------------"+STATU_CURRENT);
					//支持手势滑动后到达极限后改变状态
					STATU_CURRENT=STATU_TRANSFER;
					transferView();
					setBackGroundColor();
				}
				break;
			case MotionEvent.ACTION_UP:
				IS_LONG_CLICK_ABLE = true;
				// An active drag hands off to scrollToEnd with the tracker, which is then
				// recycled; it is non-null here because every event above creates or reuses it.
				if(STATU_CURRENT==STATU_TRANSFER){
					STATU_CURRENT=STATU_MOVING;
					rootView.scrollToEnd(mVelocityTracker,false,MOVE_TIME);
				}
				recycleVelocityTracker();
				//已滑动时取消本次点击
				if(rootView.getScrollX()<0){
					event.setAction(MotionEvent.ACTION_CANCEL);return false;
				}
				break;
		}
		return rootView.getScrollX()<0;
	}
	
	/**
	 * A negative scroll moves the content right; the lower root's offset shrinks from
	 * LOWER_ROOTVIEW_MARGINRIGHT toward 0 as mPercent falls.
	 */
	private void transferView() {
		rootView.scrollTo((int) -xMove, 0);
		if(mLowerRootView==null)return;
		mLowerRootView.scrollTo((int) (LOWER_ROOTVIEW_MARGINRIGHT*mPercent), 0);
	}
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event); 
	}
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
	private void setBackGroundColor(){
		if(mShadowView!=null){
			mShadowView.setAlpha(mPercent);
		}
		
	}
	
	@Override
	public void reBack(){
		STATU_CURRENT=STATU_ORG;
		Log.i("mLowerRootView", LOWER_ROOTVIEW_MARGINRIGHT*mPercent+"reBack");
		if(null!=mLowerRootView){
			mLowerRootView.scrollTo(LOWER_ROOTVIEW_MARGINRIGHT, 0);
		}		
		if(mListener==null)return;
		if(IS_FIRST_LOAD){
			IS_FIRST_LOAD = false;
			mListener.activityAnimationComplete();
		}
	}
	
	@Override
	public void moving(boolean isRight,int move,int marginRight) {
		if (move < -screenWidth) {
			finishEverything();
		}
		
		mPercent = (move * 1.1f / screenWidth + 1 );
		
		setBackGroundColor();

		//下层Activity跟随当前Activity移动
		if(null!=mLowerRootView){
			int rightMargin = (int) (LOWER_ROOTVIEW_MARGINRIGHT*mPercent);
			if(rightMargin < 0){
				mLowerRootView.scrollTo(0, 0);
			}else{
				mLowerRootView.scrollTo(rightMargin, 0);
			}			
		}
		
	}
	
	public void initLowerRootView(Activity activity ){
		// With no lower activity, mLowerRootView stays null, and every use checks for that.
		Activity lowActivity = BaseActivityManager.getInstance().getLowerActivity(activity);
		if(lowActivity!=null){
			Log.i("se7en",lowActivity.toString());
			mLowerRootView=(RootViewGroup) ((ViewGroup) lowActivity.findViewById(android.R.id.content)).getChildAt(0);		
		}
		
	}

	private void finishEverything() {
		Log.i("mLowerRootView", LOWER_ROOTVIEW_MARGINRIGHT*mPercent+"finish");
		if(null!=mLowerRootView){
			mLowerRootView.scrollTo(0, 0);
		}		
		if(mListener!=null){
			mListener.activityAnimationFinish();
		}
		// A BaseActivity finishes directly and a BaseActivityGroup through its finishActivity;
		// other activity types are not finished here.
		if(mActivity instanceof BaseActivity)
			mActivity.finish();
		else if(mActivity instanceof BaseActivityGroup)
			((BaseActivityGroup)mActivity).finishActivity();
	}
	
	public void finishActivity() {
		STATU_CURRENT=STATU_MOVING;
		// Passes the current tracker, which is null outside a gesture because ACTION_UP recycles
		// it.
		rootView.scrollToEnd(mVelocityTracker,true,MOVE_TIME);
	}

	/**
	 * Only activityAnimationComplete and activityAnimationFinish are called from this handler.
	 */
	public interface ActivityAnimationEndListener{
		public void activityAnimationComplete();
		public void activityAnimationReBack();
		public void activityAnimationFinish();
		public void activityAnimationFirstOpen();
	}
	
	public RootViewGroup getmLowerRootView() {
		return mLowerRootView;
	}

	public void setmLowerRootView(RootViewGroup mLowerRootView) {
		this.mLowerRootView = mLowerRootView;
	}
	//取消长按事件
	private void cancelLongClick(){
	
		// Acts only mid-drag. It reads the head message of this thread's queue by reflection and,
		// if its callback is View's pending long-press check, removes it so the drag does not
		// trigger a long click. Each failed lookup returns quietly.
		if(STATU_CURRENT==STATU_ORG || !IS_LONG_CLICK_ABLE){
			return;
		}
		
		MessageQueue queue = Looper.myQueue();
		if(queue == null){
			return;
		}
		Message mMessages = (Message) getPrivateObject(queue, "mMessages");
		if(mMessages==null){
			return;
		}
		Runnable callback = (Runnable) getPrivateObject(mMessages, "callback");
		if(callback==null){
			return;
		}
		
		 String className = callback.getClass().getName();
		if(className==null || !"android.view.View$CheckForLongPress".equals(className)){
			return;
		}
		
		Handler handler = (Handler) getPrivateObject(mMessages, "target");
		if(handler==null){
			return;
		}
		
		handler.removeCallbacks(callback);
		IS_LONG_CLICK_ABLE = false;
		
		Log.i("base", "handler.removeCallbacks(runnable);");
	}
	
	/**
	 * Returns null on any failure, including a field declared only on a superclass, since
	 * getDeclaredField searches the exact class.
	 */
	private Object getPrivateObject(Object object,String fieldValue){
		Object obj = null;
		try {
			Field field = object.getClass().getDeclaredField(fieldValue);
			field.setAccessible(true);
			obj = field.get(object);
		} catch (Exception e) {
			return null;
		}
		return obj;
	}

	public interface ActivityCanMoveHandler{
		/**
		 * When canMove returns false, onTouch ignores every event.
		 */
		boolean canMove();
	}

	public void setActivityCanMoveHandler(ActivityCanMoveHandler handler) {
		this.mActivityCanMoveHandler = handler;
	}

    public void setLeftTouchAbleWidth(int width){
		 this.MAX_LEFT_DISTANCE=width;
	 }
	
	public void setActivityAnimationEndListener(ActivityAnimationEndListener mListener){
		this.mListener = mListener;
	}
	 
}
