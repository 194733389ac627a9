/*
 * Wraps a ListView with a pull-down refresh header and a pull-up load-more footer, and tracks
 * whether a refresh or a load is running. The owning list feeds drag distances into
 * updateHeaderHeight and updateFooterHeight, and calls resetHeaderHeight on release.
 * resetHeaderHeight only starts the Scroller and invalidates the list; the scroll offsets are
 * exposed through getScroller and getScrollBack for the list to apply. startRefresh and
 * startLoadMore call the PullRefreshListener at most once per cycle, guarded by mPullRefreshing
 * and mPullLoading, which stopRefresh and stopLoadMore clear. The last refresh time is persisted
 * through CWSys under refreshTag and shown in the header.
 */
package com.obsavik.mobilelib.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWResource;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.DateFormat;

/**
 * LIBS 类描述:封装好的下拉，上拉刷新控制器.
 */
public class PullRefreshController {

	public static final float OFFSET_RADIO = 3f;
	/**
	 * updateFooterHeight moves the footer to READY only when the item count passed in exceeds
	 * this: 4 items gives READY, 3 gives NORMAL.
	 */
	public static final int PULL_LOAD_MORE_DELTA = 3;
	/**
	 * Which view the Scroller is returning: resetHeaderHeight sets HEADER and resetFooterHeight
	 * sets FOOTER.
	 */
	public static final int SCROLLBACK_HEADER = 0;
	public static final int SCROLLBACK_FOOTER = 1;
	public static final int SCROLLBACK_NONE = 2;
	/**
	 * Length in milliseconds of the header scroll-back started in resetHeaderHeight.
	 */
	public static final int SCROLL_DURATION = 500;

	private PullRefreshListener mListViewListener;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	private CWListViewHeader mHeaderView;
	private CWListViewFooter mFooterView;
	private Context mContext;
	private Scroller mScroller;
	private ListView mListView;
	private String refreshTag;
	private boolean mEnablePullLoad;
	/**
	 * startRefresh copies this back into mEnablePullLoad, which restores pull-load after
	 * dataLoadComplete has switched it off.
	 */
	private boolean cacheEnablePullLoad;//缓存无数据前的状态
	private boolean mPullLoading;
	private boolean mIsHeaderScroll;
	private boolean mPullRefreshing = false;
	private int mScrollBack;
	private int mTotalItemCount;
	private float mLastY = -1;

	private boolean mIsFooterReady = false;
	/**
	 * -1 means no time has been read yet; setRefreshTime loads it lazily from shared storage.
	 */
	private long lastRefreshTime;
	private boolean showHeader;
	private int lastBottom;
	private boolean mEnablePullRefresh = true;

	@SuppressWarnings("deprecation")
	public PullRefreshController(ListView listView) {
		mListView = listView;
		// Joins the list id and the construction time into one string (id 5 at time 1000 gives
		// "51000"), so each controller instance reads and writes its own storage key.
		refreshTag = listView.getId() + "" + System.currentTimeMillis();
		mContext = listView.getContext();
		mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
		mHeaderView = new CWListViewHeader(mContext);
		// getHeaderViewHeight measures this content view, not the whole header, so the READY
		// threshold is the laid-out height of the content.
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(CWResource.getId("libs_listview_header_content"));
		mHeaderTimeView = (TextView) mHeaderView.findViewById(CWResource.getId("libs_listview_header_time"));
		mFooterView = new CWListViewFooter(mContext);

		lastRefreshTime = -1;

	}

	public void setFooterView(CWListViewFooter view) {
		this.mFooterView = view;
	}

	/**
	 * 加载更多结束操作。
	 */
	public void failLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(CWListViewFooter.STATE_FAIL);
		}
	}

	/**
	 * Reads the stored time at most once. With none stored, the hint shows the "none" text and now
	 * is recorded, so the next call shows a date. The local copy is taken before that assignment,
	 * which is why the current call still shows "none".
	 */
	public void setRefreshTime() {
		if (refreshTag != null && !"".equals(refreshTag)) {
			if (this.lastRefreshTime == -1) {
				this.lastRefreshTime = CWSys.getSharedLong(refreshTag, -1);
			}
		}
		long lastRefreshTime = this.lastRefreshTime;
		String time;
		if (lastRefreshTime == -1) {
			this.lastRefreshTime = System.currentTimeMillis();
			time = mContext.getString(CWResource.getStringId("libs_listview_header_last_time_none"));
		} else {
			time = DateFormat.getDateString(lastRefreshTime);
		}
		setRefreshTime(mContext.getString(CWResource.getStringId("libs_listview_header_last_time"), time));
	}

	/**
	 * Written as the hint, not the text, of the time view.
	 */
	public void setRefreshTime(String timestr) {
		mHeaderTimeView.setHint(timestr);
	}

	/**
	 * 头部拉伸高度更新。
	 */
	public void updateHeaderHeight(float deltaY) {
		setHeaderVisiableHeight((int) deltaY + getHeaderVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 是否开启拉动刷新功能
			if (getHeaderVisiableHeight() > getHeaderViewHeight()) {
				setHeaderState(CWListViewHeader.STATE_READY);
			} else {
				setHeaderState(CWListViewHeader.STATE_NORMAL);
			}
		}
	}

	/**
	 * 重置上拉加载区域高度。
	 */
	public void resetFooterHeight() {
		mLastY = 0;
		mScrollBack = SCROLLBACK_FOOTER;
	}

	/**
	 * 重置头部样式。
	 */
	public void resetHeaderHeight() {
		int height = getHeaderVisiableHeight();
		mHeaderViewContent.getBottom();
		// Example with content 60: not refreshing at height 80 scrolls by -80 to 0; refreshing at
		// 80 scrolls by -20 to 60; refreshing at 50 returns at the next check.
		if (height == 0) { // not visible.
			return;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= getHeaderViewHeight()) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > getHeaderViewHeight()) {
			finalHeight = getHeaderViewHeight();
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// trigger computeScroll
		mListView.invalidate();
	}

	/**
	 * The parameters shadow the fields of the same names, so no field changes here. The Y passed
	 * in comes back unchanged unless the footer has just dropped from READY to NORMAL. Footer
	 * setState records that drop as READY_NORMAL, and this method then returns -1. Nothing happens
	 * while pull-load is off or a load is running.
	 */
	public float updateFooterHeight(int mTotalItemCount, float mLastY) {
		if (isEnablePullLoad() && !isPullLoading()) {
			if (mTotalItemCount > PULL_LOAD_MORE_DELTA) {
				setFooterState(CWListViewFooter.STATE_READY);
			} else {
				setFooterState(CWListViewFooter.STATE_NORMAL);
				if (getFooterState() == CWListViewFooter.STATE_READY_NORMAL) {
					mLastY = -1;

				}
			}
		}
		return mLastY;
	}

	/**
	 * 下拉刷新结束操作。
	 */
	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		lastRefreshTime = System.currentTimeMillis();
		if (refreshTag != null && !"".equals(refreshTag)) {
			CWSys.setSharedLong(refreshTag, lastRefreshTime);
		}
	}

	/**
	 * Ends the refresh, then shows or hides the footer depending on whether more data exists.
	 */
	public void stopRefresh(boolean isLoadMore) {
		stopRefresh();
		if (!isLoadMore) { // 不需要加载更多
			hideFooter();
		} else {
			showFooter();
		}
	}

	/**
	 * 加载更多结束操作。
	 */
	public void stopLoadMore() {
		if (isPullLoading() == true) {
			setPullLoading(false);
			setFooterState(CWListViewFooter.STATE_NORMAL);
		}
	}

	public void stopLoadMore(boolean isLoadMore) {
		stopLoadMore();
		if (!isLoadMore) { // 不需要加载更多
			hideFooter();
		} else {
			showFooter();
		}
	}

	/**
	 * 设置是否开启上拉加载功能。
	 */
	public void setPullLoadEnable(boolean enable) {
		cacheEnablePullLoad=enable;
		mEnablePullLoad = enable;
		if (!enable) {// 关闭上拉加载更多
			mFooterView.hide();
		} else { // 开启上拉加载更多
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(CWListViewFooter.STATE_NORMAL);
			// both "pull up" and "click" will invoke load more.
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mEnablePullLoad) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * 设置是否开启下拉刷新更多功能。
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {// disable, hide the content
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The header always shows refreshing, but onRefresh fires only when a listener is set and no
	 * refresh is running. With no listener, mPullRefreshing stays false.
	 */
	public void startRefresh() {
		mHeaderView.setState(CWListViewHeader.STATE_REFRESHING);// 显示正在刷新界面
		if (mListViewListener != null && !mPullRefreshing) {// 判断刷新状态，避免多次刷新
			mPullRefreshing = true;
			mListViewListener.onRefresh();
		}
		if (mFooterView != null) {
			// 将更多设置为"更多"，可点击加载
			mFooterView.mHintView.setHint(CWResource.getStringId("libs_listview_footer_hint_normal"));
			mEnablePullLoad=cacheEnablePullLoad;
		}

	}

	/**
	 * The footer always shows loading, but onLoadMore fires only when a listener is set and no
	 * load is running.
	 */
	public void startLoadMore() {
		mFooterView.setState(CWListViewFooter.STATE_LOADING);// 将更多设置为"加载中..."
		if (mListViewListener != null && !mPullLoading) {
			mPullLoading = true;
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 设置上拉加载区域的高度。
	 */
	public void setFooterHeight(int height) {
		if (mFooterView != null) {
			mFooterView.setHeight(height);
		}
	}

	/**
	 * 隐藏上拉加载区域。
	 */
	public void hideFooter() {
		if (mFooterView != null) {
			mFooterView.hide();
			mListView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * 显示上拉加载区域。
	 */
	public void showFooter() {
		if (mFooterView != null) {
			mFooterView.show();
			mListView.setFooterDividersEnabled(true);
		}
	}

	/**
	 * 数据加载完成。
	 */
	public void dataLoadComplete() {
		if (mFooterView != null) {
			// Saves the current state before turning it off. A second call before startRefresh
			// keeps the saved state, so pull-load comes back after the next refresh.
			if (mEnablePullLoad) {
				cacheEnablePullLoad=mEnablePullLoad;
			}
			mEnablePullLoad = false;
			mFooterView.mHintView.setHint(CWResource.getStringId("libs_listview_footer_data_load_complete"));
			mFooterView.mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replacing with null stops both callbacks, because startRefresh and startLoadMore check for
	 * null.
	 */
	public void setPullRrefreshListener(PullRefreshListener l) {

		mListViewListener = l;
	}

	/**
	 * 是否显示头部的分割线。
	 */
	public void showHeaderSpliteLine(boolean show) {
		mHeaderView.needShowSpliteLine(show);
	}

	/**
	 * Detaches the header and footer from the list, then turns off both features so neither flag
	 * can start a callback.
	 */
	public void freezeRefreshAndLoadMore() {
		mListView.removeHeaderView(mHeaderView);
		mListView.removeFooterView(mFooterView);
		setPullLoadEnable(false);
		setPullRefreshEnable(false);
	}

	public CWListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(CWListViewHeader headerView) {
		mHeaderView = headerView;
	}

	public CWListViewFooter getFooterView() {
		return mFooterView;
	}

	/**
	 * Read from the container's layout params; initView sets it to 0, so the header starts
	 * collapsed.
	 */
	public int getHeaderVisiableHeight() {
		return mHeaderView.getVisiableHeight();
	}

	/**
	 * The laid-out height, which is 0 before layout; in that case any positive visible height
	 * counts as READY.
	 */
	public int getHeaderViewHeight() {
		return mHeaderViewContent.getHeight();
	}

	public void setHeaderVisiableHeight(int height) {
		mHeaderView.setVisiableHeight(height);
	}

	/**
	 * Set by the footer's show and hide methods, not by attachment to the list.
	 */
	public boolean isFooterVisiable() {
		return mFooterView.visible;
	}

	public int getFooterState() {
		return mFooterView.getState();
	}

	public void setFooterState(int state) {
		mFooterView.setState(state);
	}

	public void setHeaderState(int state) {
		mHeaderView.setState(state);
	}

	public void setOnFooterClickListener(View.OnClickListener listener) {
		mFooterView.setOnClickListener(listener);
	}

	public boolean isEnablePullLoad() {
		return mEnablePullLoad;
	}

	/**
	 * Changes only the live flag; the cached flag and the footer view are left unchanged.
	 */
	public void setEnablePullLoad(boolean enable) {
		mEnablePullLoad = enable;
	}
	public boolean isCacheEnablePullLoad() {
		return cacheEnablePullLoad;
	}

	public void setCacheEnablePullLoad(boolean cacheEnablePullLoad) {
		this.cacheEnablePullLoad = cacheEnablePullLoad;
	}

	public boolean isPullLoading() {
		return mPullLoading;
	}

	public void setPullLoading(boolean pullLoading) {
		mPullLoading = pullLoading;
	}

	public boolean isFooterReady() {
		return mIsFooterReady;
	}

	public void setFooterReady(boolean mIsFooterReady) {
		this.mIsFooterReady = mIsFooterReady;
	}

	public boolean isHeaderScroll() {
		return mIsHeaderScroll;
	}

	public void setHeaderScroll(boolean headerScroll) {
		mIsHeaderScroll = headerScroll;
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	/**
	 * Changes the flag directly, without touching the header or calling the listener.
	 */
	public void setRefreshing(boolean pullRefreshing) {
		mPullRefreshing = pullRefreshing;
	}

	public boolean isEnablePullRefresh() {
		return mEnablePullRefresh;
	}

	public void setEnablePullRefresh(boolean enablePullRefresh) {
		mEnablePullRefresh = enablePullRefresh;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setTotalItemCount(int total) {
		mTotalItemCount = total;
	}

	public int getTotalItemCount() {
		return mTotalItemCount;
	}

	public void setScrollBack(int scrollBack) {
		mScrollBack = scrollBack;
	}

	public int getScrollBack() {
		return mScrollBack;
	}

	public void setLastY(float lastY) {
		mLastY = lastY;
	}

	public float getLastY() {
		return mLastY;
	}

	public void setLastBottom(int lastBottom) {
		this.lastBottom = lastBottom;
	}

	public int getLastBottom() {
		return lastBottom;
	}

	public String getRefreshTag() {
		return refreshTag;
	}

	public Scroller getScroller() {
		return mScroller;
	}

	/**
	 * 拉动刷新的headerView。
	 */
	public static class CWListViewHeader extends LinearLayout {
		/**
		 * Milliseconds per arrow flip.
		 */
		private final int rotateAnimDuration = 180;
		public static final int STATE_NORMAL = 0;
		public static final int STATE_READY = 1;
		public static final int STATE_REFRESHING = 2;

		private LinearLayout mContainer;
		private ImageView mArrowImageView;
		private ProgressBar mProgressBar;
		private TextView mHintTextView;
		private View spliteLine;
		private int mState = STATE_NORMAL;
		private Animation mRotateUpAnim;
		private Animation mRotateDownAnim;

		public CWListViewHeader(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		public CWListViewHeader(Context context) {
			super(context);
			initView(context);
		}

		/**
		 * The container starts at height 0 and sits at the bottom of the header, so growing its
		 * height reveals the content as the list is pulled.
		 */
		private void initView(Context context) {
			// 初始情况，设置下拉刷新view高度为0
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			mContainer = (LinearLayout) LayoutInflater.from(context).inflate(CWResource.getLayout("libs_listview_header"), null);
			addView(mContainer, lp);
			setGravity(Gravity.BOTTOM);
			spliteLine = findViewById(CWResource.getId("libs_listview_header_splite"));
			mArrowImageView = (ImageView) findViewById(CWResource.getId("libs_listview_header_arrow"));
			mHintTextView = (TextView) findViewById(CWResource.getId("libs_listview_header_hint_textview"));
			mProgressBar = (ProgressBar) findViewById(CWResource.getId("libs_listview_header_progressbar"));

			// Up turns the arrow from 0 to -180 degrees about its centre and down turns it back;
			// fill-after keeps the final angle between flips.
			mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUpAnim.setDuration(rotateAnimDuration);
			mRotateUpAnim.setFillAfter(true);
			mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDownAnim.setDuration(rotateAnimDuration);
			mRotateDownAnim.setFillAfter(true);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			return true;// 消费所有触摸事件
		}

		/**
		 * Returns early when the state is unchanged. Leaving READY for NORMAL plays the down flip,
		 * entering READY plays the up flip, and REFRESHING swaps the arrow for the progress bar.
		 */
		private void setState(int state) {
			if (state == mState) {
				return;
			}
			if (state == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mArrowImageView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			switch (state) {
			case STATE_NORMAL:
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(CWResource.getStringId("libs_listview_header_hint_normal"));
				break;
			case STATE_READY:
				if (mState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
					mHintTextView.setText(CWResource.getStringId("libs_listview_header_hint_ready"));
				}
				break;
			case STATE_REFRESHING:
				mHintTextView.setText(CWResource.getStringId("libs_listview_header_hint_loading"));
				break;
			default:
			}
			mState = state;
		}

		/**
		 * Negative heights are clamped, so a drag of -10 from 0 leaves 0 and the header cannot
		 * invert.
		 */
		private void setVisiableHeight(int height) {
			if (height < 0)
				height = 0;
			LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		private int getVisiableHeight() {
			LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
			return lp.height;
		}

		/**
		 * 是否显示头部的分割线。
		 */
		public void needShowSpliteLine(boolean show) {
			spliteLine.setVisibility(show ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * 上拉刷新。
	 */
	public static class CWListViewFooter extends LinearLayout {
		public final static int STATE_READY = 1;
		public final static int STATE_LOADING = 2;
		public final static int STATE_NORMAL = 0;
		public final static int STATE_FAIL = 3;
		/**
		 * Stored in place of NORMAL when the footer leaves READY, so updateFooterHeight can detect
		 * that drop.
		 */
		public final static int STATE_READY_NORMAL = 4;

		private Context mContext;
		private View mContentView;
		private View mProgressBar;
		private TextView mHintView;
		private int state;
		private int height;
		/**
		 * Set only by show and hide.
		 */
		private boolean visible;

		private CWListViewFooter(Context context) {
			super(context);
			initView(context);
		}

		private CWListViewFooter(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		/**
		 * READY, LOADING and FAIL map to their own views; any other value, including unknown ints,
		 * takes the normal view. Example: current READY and a request for NORMAL stores
		 * READY_NORMAL.
		 */
		private void setState(int state) {
			if (state == STATE_READY) {
				ready();
			} else if (state == STATE_LOADING) {
				loading();
			} else if (state == STATE_FAIL) {
				failure();
			} else {
				if (this.state == STATE_READY) {
					state = STATE_READY_NORMAL;
				}
				normal();
			}
			this.state = state;
		}

		private int getState() {
			return state;
		}

		private void ready() {
			mHintView.setText(CWResource.getStringId("libs_listview_footer_hint_ready"));
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		private void normal() {
			mHintView.setText(CWResource.getStringId("libs_listview_footer_hint_normal"));
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		private void loading() {
			mHintView.setText(CWResource.getStringId("libs_listview_header_hint_loading"));
			mProgressBar.setVisibility(View.VISIBLE);
		}

		private void failure() {
			mHintView.setText(CWResource.getStringId("libs_listview_footer_hint_fail"));
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		/**
		 * The content view stays in the hierarchy at height 0.
		 */
		private void hide() {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = 0;
			mContentView.setLayoutParams(lp);
			visible = false;
		}

		/**
		 * A stored height of 0 means wrap the content.
		 */
		private void show() {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = (height == 0 ? LayoutParams.WRAP_CONTENT : height);
			mContentView.setLayoutParams(lp);
			visible = true;
		}

		/**
		 * Stores the new height and shows the footer at once, even if it was hidden.
		 */
		private void setHeight(int height) {
			this.height = height;
			show();

		}

		/**
		 * The default height comes from a dimension resource and is applied to the content view at
		 * once.
		 */
		private void initView(Context context) {
			mContext = context;
			FrameLayout moreView = (FrameLayout) LayoutInflater.from(mContext).inflate(CWResource.getLayout("libs_listview_footer"), null);
			height = (int) getContext().getResources().getDimension(CWResource.getDimensionId("libs_listview_def_footer_height"));
			addView(moreView);
			moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			mContentView = moreView.findViewById(CWResource.getId("libs_listview_footer_content"));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = height;
			mContentView.setLayoutParams(lp);
			mProgressBar = moreView.findViewById(CWResource.getId("libs_listview_footer_progressbar"));
			mHintView = (TextView) moreView.findViewById(CWResource.getId("libs_listview_footer_hint_textview"));

		}

	}

	/**
	 * onRefresh comes from startRefresh and onLoadMore from startLoadMore, including footer
	 * clicks. Neither fires again until the matching stop call clears its flag.
	 */
	public interface PullRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Removes the header only when the list reports any headers; an exception from
	 * removeHeaderView is logged and swallowed.
	 */
	public void freezeHeader() {
		if (mListView != null && mHeaderView != null && mListView.getHeaderViewsCount() > 0) {
			try {
				mListView.removeHeaderView(mHeaderView);
			} catch (Exception e) {
				CWLog.e("ljp", "removeHeaderView Exception");
			}
		}
	}

	/**
	 * Detaches the footer but leaves the pull-load flags unchanged, unlike
	 * freezeRefreshAndLoadMore.
	 */
	public void freezeFooter() {
		if (mListView != null && mFooterView != null) {
			mListView.removeFooterView(mFooterView);
		}
	}

}
