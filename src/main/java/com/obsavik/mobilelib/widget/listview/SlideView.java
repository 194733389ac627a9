/*
 * A list row that slides horizontally to uncover an action panel holding two text buttons beside
 * its content area, and can shrink its own height to zero. onTouchEvent moves the row by hand
 * while the finger drags, clamped between zero and the panel width, and passes every event to a
 * GestureDetector whose callbacks handle taps and mark the row as sliding. When the finger lifts,
 * the row snaps open or closed. One Scroller drives both the snap and the height collapse,
 * advanced frame by frame in computeScroll. Each status change is sent to the owning
 * ISlideListView and to OnSlideListener, and every position reported to a listener has the list's
 * header count subtracted.
 */
package com.obsavik.mobilelib.widget.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.i.ViewOnClickListener;

import java.lang.reflect.Method;

public class SlideView extends LinearLayout implements GestureDetector.OnGestureListener {

	/** 平滑滚动时每个像素所用的时长（毫秒） */
	private final static int TAN = 3;
	private long lastClickTime;
	/**
	 * Window in milliseconds used by vertifyDuration to drop a tap that follows an accepted tap
	 * too closely.
	 */
	private final long duration = 1000;
	private boolean isClickDelete;
	private boolean needCollapse;
	private ISlideListView mSlideListView;
	private OnSlideListener mOnSlideListener;
	private SlideItemOnClickListener mItemOnClickListener;
	private LinearLayout mViewContent;
	private LinearLayout mSlideLayout;
	private Scroller mScroller;
	/**
	 * Measured width of the slide panel, which is the largest horizontal scroll offset allowed.
	 */
	private int mHolderWidth;
	private OnSlideClickListener mSlideClickListener;
	private int mLastX;
	private int mLastY;
	/**
	 * Measured height of the slide panel, not of the whole row; the collapse animation starts from
	 * this value.
	 */
	private int mHeight;
	/**
	 * Holds one of the three SLIDE_STATUS values and is changed only through setStatus.
	 */
	private int mStatus;
	private GestureDetector mDetector;
	private int mSlop;
	private TextView mText1;
	private TextView mDeleteText;
	private int position = -1;
	private final static int SLIDE_STATUS_OFF = 0;
	private final static int SLIDE_STATUS_ING = 1;
	private final static int SLIDE_STATUS_ON = 2;
	private SlideSwitch slideSwitch;
	private boolean mSlideEnable;
	/**
	 * Returned by the isPressed override and passed to setPressed on a tap, so it can differ from
	 * the pressed state the View itself tracks.
	 */
	private boolean isPressed = true;

	private final int collapseDuration = 400;
	/**
	 * While true, computeScroll reads the Scroller's Y as the row height instead of scrolling
	 * sideways.
	 */
	private boolean collapseScrollAble;
	private boolean isDerectCollapse;
	private boolean showDeleteAnim = false;

	public SlideView(Context context) {
		super(context);
		initView(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Stops any running snap so a new touch starts from the current offset. Returning true keeps
	 * the detector tracking the rest of the gesture.
	 */
	public boolean onDown(MotionEvent e) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * A press on a row that is open or sliding closes it instead of showing the pressed state.
	 */
	public void onShowPress(MotionEvent e) {
		if (mStatus != SLIDE_STATUS_OFF) {
			shrink();
		} else {
			this.setPressed(true);
		}
	}

	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}

	/**
	 * If the list reports an open row, a tap closes it through the list and does not click.
	 * Otherwise the click fires only when the row is bound to a list with a position, is closed,
	 * and passes the time check.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		if (mSlideListView != null
				&& mSlideListView.getSlideStatus() == SLIDE_STATUS_ON) {
			mSlideListView.shrink();
		} else {
			if (mSlideListView != null && position > -1) {
				if (mStatus == SLIDE_STATUS_OFF && vertifyDuration()) {
					this.setPressed(isPressed);
					if (mItemOnClickListener != null && mSlideListView != null) {
						mItemOnClickListener
								.onClick(SlideView.this, position
										- mSlideListView.getHeaderViewsCount());
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only marks the row as sliding; onTouchEvent does the actual movement.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		setStatus(SLIDE_STATUS_ING);

		return true;
	}

	private void onSlideOn() {
		if (mSlideListView != null) {
			mSlideListView.setLastSlideView(SlideView.this);
			mSlideListView.setSlideStatus(SLIDE_STATUS_ON);
		}
	}

	private void onSliding() {
		if (mSlideListView != null) {
			mSlideListView.setLastSlideView(SlideView.this);
			mSlideListView.setSlideStatus(SLIDE_STATUS_ING);
		}
	}

	private void onSlideOff() {
		if (mSlideListView != null) {
			mSlideListView.setLastSlideView(SlideView.this);
			mSlideListView.setSlideStatus(SLIDE_STATUS_OFF);
		}
	}

	public void setISlideListView(ISlideListView slideListView) {
		mSlideListView = slideListView;
	}

	public void setSelectPosition(int position) {
		this.position = position;
	}

	public void setOnSlideClickListener(
			OnSlideClickListener slideClickListener) {
		mSlideClickListener = slideClickListener;
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public View getContentView() {
		return mViewContent;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onTouchEvent(e2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int scrollX = getScrollX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (slideSwitch != null) {
				mSlideEnable = slideSwitch.isSlideEnable(this, position
						- mSlideListView.getHeaderViewsCount(), getId());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.setPressed(false);
			if (mSlideEnable) {
				upScrollTo();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.setPressed(false);
			int deltaX = x - mLastX;
			// If the finger jumps right by more than the touch slop between two events, only the
			// coordinates are recorded and the event goes to the detector, without scrolling.
			if (mSlop < deltaX) {
				mLastX = x;
				mLastY = y;
				return mDetector.onTouchEvent(ev);
			}
			// Clamped to the range 0 to mHolderWidth. Example: width 200, scrollX 150, finger
			// moves 80 px left, so deltaX is -80 and 230 is clamped to 200.
			int newScrollX = scrollX - deltaX;
			if (deltaX != 0) {
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > mHolderWidth) {
					newScrollX = mHolderWidth;
				}
				if (scrollX >= 0 && mSlideEnable) {
					this.scrollTo(newScrollX, 0);
				}
			}
			break;
		}
		// Saved after every event so the next MOVE measures its delta from this one.
		mLastX = x;
		mLastY = y;
		return mDetector.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		getScrollX();
		// computeScrollOffset advances the Scroller. A collapse takes priority, and a sideways
		// scroll runs only while sliding is enabled.
		if (mScroller.computeScrollOffset()) {
			if (collapseScrollAble) {
				verticalCollapse();
			} else if (mSlideEnable) {
				horizontalScroll();
			}
		}
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void setSlideItemOnClickListener(
			SlideItemOnClickListener itemOnClickListener) {
		mItemOnClickListener = itemOnClickListener;
	}

	/**
	 * Snaps open once a quarter of the panel is showing. Example: width 200, scrollX 50 gives 50 -
	 * 50 = 0, so it opens to 200; scrollX 49 closes to 0.
	 */
	public void upScrollTo() {
		int scrollX = getScrollX();
		float scrollWidth = scrollX - mHolderWidth * 0.25f;
		int sx = 0;
		if (scrollWidth >= 0) {
			sx = mHolderWidth;
		}
		smoothScrollTo(sx, 0);
	}

	public void setShowDeleteAnim(boolean isShow) {
		showDeleteAnim = isShow;
	}

	/**
	 * At offset 0 no animation would run to report the change, so the status is set here and the
	 * list is told directly.
	 */
	public void shrink() {
		int scrollX = getScrollX();
		if (scrollX != 0) {
			smoothScrollTo(0, 0);
		} else {
			setStatus(SLIDE_STATUS_OFF);
			mSlideListView.setSlideStatus(SLIDE_STATUS_OFF);
		}
	}

	/**
	 * Animates Y from mHeight down to 0 over 400 ms after cancelling any sideways scroll;
	 * invalidate starts the computeScroll loop.
	 */
	public void prepareCollapse(boolean isDerectCollapse) {
		this.isDerectCollapse = isDerectCollapse;
		collapseScrollAble = true;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(0, mHeight, 0, -mHeight, collapseDuration);
		invalidate();
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3 ms per pixel. Example: closing from 200 to 0 takes 600 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * TAN);
		invalidate();
	}

	/**
	 * Each text or visibility change can resize the panel, so the width is measured again.
	 */
	public void setSecondViewText(int resId) {
		mDeleteText.setText(resId);
		setSlideLayoutParams();
	}

	public void setFirstViewText(int resId) {
		mText1.setText(resId);
		setSlideLayoutParams();
	}

	public void setFirstViewText(CharSequence text) {
		mText1.setText(text);
		setSlideLayoutParams();
	}

	public void hideDrawDelete() {
		mDeleteText.setCompoundDrawables(null, null, null, null);
		setSlideLayoutParams();
	}

	public void hideFirstView() {
		mText1.setVisibility(View.GONE);
		setSlideLayoutParams();
	}

	public void showFirstView(boolean needCollapse) {
		this.needCollapse = needCollapse;
		mText1.setVisibility(View.VISIBLE);
		setSlideLayoutParams();
	}

	public void hideSecondView() {
		mDeleteText.setVisibility(View.GONE);
		setSlideLayoutParams();
	}

	public void setSlideSwitch(SlideSwitch slideSwitch) {
		this.slideSwitch = slideSwitch;
	}

	public void setSlideEnable(boolean b) {
		this.mSlideEnable = b;
	}

	/**
	 * Status follows the position: at the panel width the row is on, at 0 it is off, and anywhere
	 * between it is sliding. postInvalidate keeps frames coming until computeScrollOffset returns
	 * false.
	 */
	private void horizontalScroll() {
		scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

		if (mScroller.getCurrX() == mHolderWidth) {
			setStatus(SLIDE_STATUS_ON);
		} else if (mScroller.getCurrX() == 0) {
			setStatus(SLIDE_STATUS_OFF);
		} else {
			setStatus(SLIDE_STATUS_ING);
		}
		postInvalidate();
	}

	/**
	 * Repeats are ignored so listeners hear only real changes.
	 */
	public void setStatus(int status) {
		if (mStatus == status)
			return;
		mStatus = status;
		onStateChanged(mStatus);
	}

	public int getStatus() {
		return this.mStatus;
	}

	/**
	 * First records this row and its status on the list, then tells the slide listener.
	 */
	public void onStateChanged(int status) {
		switch (status) {
		case SLIDE_STATUS_ON:
			onSlideOn();
			break;
		case SLIDE_STATUS_OFF:
			onSlideOff();
			break;
		case SLIDE_STATUS_ING:
			onSliding();
			break;
		}
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(SlideView.this, position
					- mSlideListView.getHeaderViewsCount(), status);
		}
	}

	/**
	 * Views are looked up only after the layout is inflated into this row.
	 */
	private void initView(Context context) {
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(getContext());
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(getContext(), R.layout.widget_slide_view, this);
		mViewContent = (LinearLayout) findViewById(R.id.slide_view_content);
		mSlideLayout = (LinearLayout) findViewById(R.id.slide_view_slideLayout);
		mText1 = (TextView) findViewById(R.id.slide_text1);
		mDeleteText = (TextView) findViewById(R.id.delete);
		mText1.setOnClickListener(new ViewOnClickListener() {
			public void avertRepeatOnClick(View v) {
				if (mSlideClickListener != null) {
					mSlideClickListener.performFirstViewOnClick(position
							- mSlideListView.getHeaderViewsCount(),
							SlideView.this, false);
				}

			}
		});
		// Without the delete animation, the row collapses first and verticalCollapse sends the
		// second-view callback at the end; with it, the callback fires at once.
		mDeleteText.setOnClickListener(new ViewOnClickListener() {
			public void avertRepeatOnClick(View v) {
				if (!showDeleteAnim) {
					isClickDelete = true;
					prepareCollapse(true);
				} else {
					mSlideClickListener.performSecondViewOnClick(position
							- mSlideListView.getHeaderViewsCount(),
							SlideView.this);
				}
			}
		});
		// Runs once after the first layout pass, then removes itself and measures the panel so the
		// scroll range is known.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						removeObser(this);
						setSlideLayoutParams();
					}
				});
		mDetector = new GestureDetector(getContext(), this);
		// Touching the content while the row is open closes it and consumes the touch.
		mViewContent.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (mStatus == SLIDE_STATUS_ON) {
					shrink();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Measures the panel with unspecified specs to get its natural size, then pins its width to
	 * that size.
	 */
	private void setSlideLayoutParams() {
		mSlideLayout.measure(MeasureSpec.makeMeasureSpec(
				LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
						MeasureSpec.UNSPECIFIED));
		mHolderWidth = mSlideLayout.getMeasuredWidth();
		mHeight = mSlideLayout.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LayoutParams) mSlideLayout
				.getLayoutParams();
		params.width = mHolderWidth;
		mSlideLayout.setLayoutParams(params);
	}

	/**
	 * Below API 16 the older removal method is called directly. Otherwise
	 * removeOnGlobalLayoutListener is found by reflection, and the older method is used if that
	 * fails.
	 */
	private void removeObser(ViewTreeObserver.OnGlobalLayoutListener observer) {
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.JELLY_BEAN) {
			getViewTreeObserver().removeGlobalOnLayoutListener(observer);
		} else {
			try {
				Method method = getViewTreeObserver().getClass()
						.getMethod(
								"removeOnGlobalLayoutListener",
								new Class[] { ViewTreeObserver.OnGlobalLayoutListener.class });
				if (method != null) {
					method.invoke(getViewTreeObserver(), observer);
				}
			} catch (Exception e) {
				getViewTreeObserver().removeGlobalOnLayoutListener(observer);
				CWLog.e("ljp", "SlideView removeObser Exception");
			}
		}
	}

	/**
	 * Each frame sets the row height to the Scroller's Y. At 0 the collapse ends, the holder is
	 * flagged for inflating again, the list is set to off, and the callback picked by
	 * isClickDelete runs.
	 */
	private void verticalCollapse() {
		int currY = mScroller.getCurrY();
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = currY;
		setLayoutParams(params);
		if (currY == 0) {
			collapseScrollAble = false;
			if (mSlideClickListener != null) {
				SlideHolder holder = (SlideHolder) getTag();
				if (holder != null) {
					holder.needInflate = true;
					if (mSlideListView != null) {
						mSlideListView.setSlideStatus(SLIDE_STATUS_OFF);
					}
					if (isClickDelete) {
						mSlideClickListener.performSecondViewOnClick(position
								- mSlideListView.getHeaderViewsCount(),
								SlideView.this);
					} else {
						mSlideClickListener.performFirstViewOnClick(position
								- mSlideListView.getHeaderViewsCount(),
								SlideView.this, isDerectCollapse);
					}
				}
			}

		} else {
			postInvalidate();
		}

	}

	public interface OnSlideClickListener {
		void performFirstViewOnClick(int position, View parentView,
				boolean isDerectCollapse);

		void performSecondViewOnClick(int position, View parentView);
	}

	/**
	 * These values match the private status constants passed to onSlide.
	 */
	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_ING = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(SlideView view, int position, int status);
	}

	public interface SlideItem {
		SlideView getSlideView();
	}

	public interface SlideItemOnClickListener {
		void onClick(SlideView view, int position);
	}

	/**
	 * Asked on every ACTION_DOWN with the header-adjusted position and the view id.
	 */
	public interface SlideSwitch {
		boolean isSlideEnable(SlideView view, int position, long id);
	}

	/**
	 * Rejects a tap that comes more than 0 and at most 1000 ms after the last accepted one,
	 * without updating the stored time. Example: last accepted at 10,000; a tap at 10,800 fails,
	 * and one at 11,001 passes and is stored.
	 */
	private boolean vertifyDuration() {
		long clickTime = System.currentTimeMillis();
		if (clickTime - this.lastClickTime <= this.duration
				&& clickTime - this.lastClickTime > 0) {
			return false;
		}
		this.lastClickTime = System.currentTimeMillis();
		return true;
	}

	@Override
	public boolean isPressed() {
		return isPressed;
	}

	public void setIsPressed(boolean is) {
		this.isPressed = is;
	}
}
