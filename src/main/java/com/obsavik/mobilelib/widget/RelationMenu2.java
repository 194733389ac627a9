/*
 * A horizontal tab menu: a row of equal-width TextViews, one per menu string, above a block view
 * that slides under the selected item. Tapping an item calls selectItem, which starts a Scroller
 * animation and notifies OnSelectChangedListener. computeScroll then moves the block each frame by
 * updating the leftMargin of the shared params. The first layout with a non-empty menu fixes
 * itemWidth and itemHeight, places the block under curIndex and creates params. Selection
 * animations depend on that layout having run.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obsavik.mobilelib.R;

public class RelationMenu2 extends RelativeLayout {
    private static final int FIVE = 5;
    private LinearLayout container;
    private View block;
    private RelativeLayout.LayoutParams params;
    private Scroller scroller;
    private String[] menus;
    /**
     * Slide time in milliseconds for selectItem.
     */
    private final int scrollDuration = 500;
    private final int defaultTextSize = 14;
    /**
     * Starts at 0 and is changed only by selectItem.
     */
    private int curIndex;
    /**
     * Set once, in the first qualifying layout, as total width divided by the number of items.
     */
    private int itemWidth;
    private int itemHeight;
    private boolean isInit;
    private Drawable selectorDrawable;
    private OnSelectChangedListener mOnSelectChangedListener;

    public RelationMenu2(Context context, AttributeSet set) {
        super(context, set);
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.relation_menu2);
        // The menus attribute must reference a string array. It is read before init because init
        // builds one TextView per entry.
        menus = typedArray.getResources().getStringArray(typedArray.getResourceId(R.styleable.relation_menu2_menus,
                -1));
        selectorDrawable = typedArray.getDrawable(R.styleable.relation_menu2_selector_background);
        init(context);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mOnSelectChangedListener = listener;
    }

    /**
     * Only relabels the existing TextViews in order. The list needs at least as many entries as
     * there are items, and the item count and widths stay as built.
     */
    public void setMenuArr(String[] list) {
        menus = list;
        int textIndex = 0;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setText(menus[textIndex]);
                textIndex++;
            }
        }
    }

    public void setBlockGg(Drawable drawable) {
        selectorDrawable = drawable;
        block.setBackgroundDrawable(drawable);
    }

    public int getCurItem() {
        return curIndex;
    }

    public void setCurItem(int position) {
        // Indexes at or above the menu length are ignored.
        if (position < menus.length) {
            selectItem(position);
        }
    }

    public RelationMenu2(Context context) {
        super(context);
        // With no entries, no items appear and onLayout never sets up the block.
        menus = new String[0];
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        // The block is added before the container, so it is drawn beneath the text.
        block = getSequreBlock();
        addView(block);
        container = new LinearLayout(getContext());
        addView(container);
        LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerLayoutParams);

        for (int i = 0; i < menus.length; i++) {
            TextView textView = getTextView(i);
            container.addView(textView);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            // Each item has zero base width and equal weight, so the row is split evenly, with a 5
            // px left margin on each item.
            textLayoutParams.leftMargin = 5;
            textLayoutParams.weight = 1;
            textLayoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(textLayoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (menus != null && menus.length > 0 && !isInit) {
            isInit = true;
            // A 600 px wide menu with 3 entries gives itemWidth 200, so curIndex 1 puts the block
            // between 200 and 400.
            itemWidth = (r - l) / menus.length;
            itemHeight = b - t;
            int count = getChildCount();
            // 将指示块放到当前选中项的位置
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    continue;
                }
                if (view != null) {
                    view.layout(curIndex * itemWidth + l, t, (curIndex + 1) * itemWidth + l, b);
                    params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    params.alignWithParent = true;
                    params.leftMargin = curIndex * itemWidth;
                    // A zero-duration scroll sets the Scroller's current x to the block's offset,
                    // so later animations start from there.
                    scroller.startScroll(0, 0, curIndex * itemWidth, 0, 0);
                    view.setLayoutParams(params);
                }
                break;
            }
        }

    }

    private TextView getTextView(final int index) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(defaultTextSize);
        textView.setText(menus[index]);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(index);
            }
        });
        return textView;
    }

    private void selectItem(int index) {
        if (curIndex != index) {
            // Animates from the current x by the difference to the target: from 200 to item 2 with
            // width 200, it scrolls +200 over 500 ms. Selecting the current index again does
            // nothing and does not notify.
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), index * itemWidth - scroller.getCurrX(), 0,
                    scrollDuration);
            curIndex = index;
            invalidate();
            if (mOnSelectChangedListener != null) {
                mOnSelectChangedListener.onSelectedChanged(index);
            }
        }

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // Writes the scroller's x into the shared params as the block's left margin on each
            // frame. params is null until the first layout sets it.
            params.leftMargin = scroller.getCurrX();
            block.setLayoutParams(params);
            invalidate();
        }
    }

    private View getSequreBlock() {
        View view = new View(getContext());
        // selectorDrawable is still null here when the Context-only constructor is used. These
        // wrap-content params are replaced in onLayout.
        view.setBackgroundDrawable(selectorDrawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Called only when the selection actually changes, with the new index.
     */
    public interface OnSelectChangedListener {
        public void onSelectedChanged(int index);
    }

}
