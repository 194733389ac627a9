/*
 * A ListView whose rows carry a SlideView through a SlideView.SlideItem tag. On touch-down it
 * records the touched row's SlideView; if another row is open, it closes that row and swallows the
 * touch. A vertical drag past the touch slop on an open row scrolls it back and cancels ListView's
 * handling. After each UP, clicks are blocked for duration ms. Callers write the slide status
 * through setSlideStatus.
 */
package com.obsavik.mobilelib.widget.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.caldario.libs.utils.CWLog;

public class SlideListView extends ListView implements ISlideListView {
    private SlideView mLastSlideView;
    private SlideView mSelectedView;
    private boolean hasSend;
    /**
     * Milliseconds that clicks stay blocked after an UP, until the handler re-enables them.
     */
    private long duration = 1000;
    private int mSlideStatus;
    /**
     * Used as the what code of the delayed re-enable message and matched in handleMessage.
     */
    private int canClick = 1;
    private boolean clickAble = true;
    /**
     * Bound to the Looper of the thread that builds the view; receiving canClick lifts the block
     * and lets the next UP start a new one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == canClick) {
                clickAble = true;
                hasSend = false;
            }
        }
    };

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mTouchSlop;
    private int mLastY;
    private boolean moved;

    {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * position is an index among attached children, not an adapter position; a child that is not a
     * SlideView is only logged.
     */
    public void shrinkListItem(int position) {
        View item = getChildAt(position);
        if (item != null) {
            try {
                ((SlideView) item).shrink();
            } catch (ClassCastException e) {
                CWLog.e("ljp", "shrinkListItem Exception");
            }
        }
    }

    @Override
    public void shrink() {
        if (mLastSlideView != null) {
            mLastSlideView.shrink();
        }
    }

    @Override
    public void setLastSlideView(SlideView view) {
        mLastSlideView = view;
    }

    public SlideView getLastSlideView() {
        return mLastSlideView;
    }

    public void setSelectedSlideView(SlideView view) {
        mSelectedView = view;
    }

    public SlideView getSelectedSlideView() {
        return mSelectedView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each UP calls sendMsg; if clicks were already blocked and the status is off, the UP is
        // also intercepted so children get no click.
        if (ev.getAction() == MotionEvent.ACTION_UP) {//防止拖拽时点击引发带点击的监听
            if (!clickAble) {
                // 0: 已收起
                if (getSlideStatus() == SlideView.OnSlideListener.SLIDE_STATUS_OFF) {
                    sendMsg();
                    return true;
                } else
                    sendMsg();
            } else
                sendMsg();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void sendMsg() {
        // hasSend keeps repeated UPs from queueing extra messages, so the block ends duration ms
        // after the first UP, not the last.
        if (!hasSend) {
            clickAble = false;
            hasSend = true;
            handler.sendEmptyMessageDelayed(canClick, duration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int mPosition = -1;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // pointToPosition gives an adapter position; subtracting the first visible
                // position gives the child index. Example: position 12 with first visible 10 reads
                // child 2.
                mPosition = pointToPosition(x, y);
                if (mPosition != INVALID_POSITION) {
                    View mCurrentItemView = getChildAt(mPosition - getFirstVisiblePosition());
                    if (mCurrentItemView != null) {
                        SlideView.SlideItem mSlideItem = (SlideView.SlideItem) mCurrentItemView.getTag();
                        if (mSlideItem != null) {
                            mSelectedView = mSlideItem.getSlideView();
                            if (mSelectedView != null) {
                                mSelectedView.setSelectPosition(mPosition);
                                // Touching another row while one is open closes the open row and
                                // returns false on DOWN, so the list gets no further events of
                                // this gesture.
                                if (getSlideStatus() != SlideView.OnSlideListener.SLIDE_STATUS_OFF && mLastSlideView != null
                                        && mLastSlideView != mSelectedView) {
                                    mLastSlideView.shrink();
                                    mLastSlideView = null;
                                    return false;
                                }
                                // Otherwise the touched row becomes the one to close on a later
                                // touch.
                                mLastSlideView = mSelectedView;
                            } else if (mLastSlideView != null
                                    && mLastSlideView.getStatus() == SlideView.OnSlideListener.SLIDE_STATUS_ON) {
                                // 2: 已拉出
                                mLastSlideView.shrink();
                                mLastSlideView = null;
                                return false;
                            }
                        } else if (mSlideStatus == SlideView.OnSlideListener.SLIDE_STATUS_ON) {
                            if (mLastSlideView != null) {
                                mLastSlideView.shrink();
                                return false;
                            }
                        }
                    }
                } else {
                    // A touch outside every row closes an open row in the same way.
                    if (mLastSlideView != null && mSlideStatus == SlideView.OnSlideListener.SLIDE_STATUS_ON) {
                        mLastSlideView.shrink();
                        mLastSlideView = null;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the vertical distance from the DOWN point is measured.
                int movey = Math.abs(y - mLastY);

                if (mSelectedView != null && mSelectedView.getStatus() != SlideView.OnSlideListener.SLIDE_STATUS_OFF &&
                        movey > mTouchSlop) {
                    // An open row dragged vertically past the slop scrolls closed, and the move is
                    // not passed to the list.
                    mSelectedView.upScrollTo();
                    // ListView gets one CANCEL on the first such move, so it drops its pressed
                    // state and pending click; moved marks the gesture for the UP below.
                    if (!moved) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    moved = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The UP or CANCEL ending a gesture that closed a row is consumed without
                // dispatch, and moved is reset for the next gesture.
                if (moved) {
                    moved = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public synchronized int getSlideStatus() {
        return mSlideStatus;
    }

    @Override
    public synchronized void setSlideStatus(int status) {
        mSlideStatus = status;
    }
}
