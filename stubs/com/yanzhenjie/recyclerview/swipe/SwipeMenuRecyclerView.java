// Stand-in for the yanzhenjie recyclerview-swipe library: a RecyclerView whose rows slide sideways to show the menus the creator gives and report clicks.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;
    private SwipeItemClickListener itemClickListener;
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private View openView;
    private SwipeMenu openMenu;
    private int openDirection;
    private final GestureDetector detector;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only a horizontal fling opens or closes a menu here, and the row jumps into
                // place; in the library the row follows the drag and animates.
                return e1 != null && Math.abs(vx) > Math.abs(vy) && onSwipe(e1.getX(), e1.getY(), vx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION);
            }
        });
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    void closeMenu() {
        if (openView != null) {
            openView.setTranslationX(0);
            openView = null;
            openMenu = null;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return detector.onTouchEvent(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return detector.onTouchEvent(e) || super.onTouchEvent(e);
    }

    private boolean onSwipe(float x, float y, int direction) {
        View child = findChildViewUnder(x, y);
        if (openView != null) {
            boolean closing = child == openView && direction != openDirection;
            closeMenu();
            if (closing) {
                return true;
            }
        }
        if (child == null || menuCreator == null || getAdapter() == null) {
            return false;
        }
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return false;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, getAdapter().getItemViewType(position));
        SwipeMenu menu = direction == RIGHT_DIRECTION ? right : left;
        if (menu.items.isEmpty()) {
            return false;
        }
        openView = child;
        openMenu = menu;
        openDirection = direction;
        // The row is shifted by the menu's total width and the buttons are painted in draw()
        // beside it, not added as views as in the library.
        child.setTranslationX(direction == RIGHT_DIRECTION ? -menu.width() : menu.width());
        invalidate();
        return true;
    }

    private boolean onTap(float x, float y) {
        View child = findChildViewUnder(x, y);
        if (openView != null) {
            View row = openView;
            if (child == null && y >= row.getTop() && y < row.getBottom()) {
                int start = openDirection == RIGHT_DIRECTION ? row.getRight() - openMenu.width() : row.getLeft();
                int position = getChildAdapterPosition(row);
                for (int i = 0, left = start; i < openMenu.items.size(); left += openMenu.items.get(i).width, i++) {
                    if (x >= left && x < left + openMenu.items.get(i).width && menuItemClickListener != null) {
                        menuItemClickListener.onItemClick(new SwipeMenuBridge(this, openDirection, position, i));
                        return true;
                    }
                }
            }
            closeMenu();
            return true;
        }
        if (child != null && itemClickListener != null && getChildAdapterPosition(child) != NO_POSITION) {
            itemClickListener.onItemClick(child, getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (openView == null || openView.getParent() != this) {
            return;
        }
        int left = openDirection == RIGHT_DIRECTION ? openView.getRight() - openMenu.width() : openView.getLeft();
        for (SwipeMenuItem item : openMenu.items) {
            int top = openView.getTop();
            int bottom = item.height == ViewGroup.LayoutParams.MATCH_PARENT || item.height <= 0 ? openView.getBottom() : top + item.height;
            draw(c, item.background, left, top, left + item.width, bottom, false);
            draw(c, item.image, left, top, left + item.width, bottom, true);
            left += item.width;
        }
    }

    private void draw(Canvas c, Drawable d, int left, int top, int right, int bottom, boolean center) {
        if (d == null) {
            return;
        }
        if (center) {
            int w = Math.min(d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : right - left, right - left);
            int h = Math.min(d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : bottom - top, bottom - top);
            left += (right - left - w) / 2;
            top += (bottom - top - h) / 2;
            right = left + w;
            bottom = top + h;
        }
        d.setBounds(left, top, right, bottom);
        d.draw(c);
    }
}
