/*
 * Bottom-sliding menu dialog built as a vertical LinearLayout of buttons, one per string, with
 * click listener i attached to button i. setMenuTextList rebuilds every button, so it must be
 * called before setMenuOnClickListeners, because new buttons carry no listeners. Colours and the
 * selector options affect only buttons created after they are set. Each button's background is
 * picked by its position: first, middle, second-to-last or last. addItem, removeItem and setItem
 * change the lists in place and then rebuild the whole menu.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsavik.mobilelib.R;

import java.util.ArrayList;

/**
 * Description: 底部菜单展示的弹出框
 */
public class BottomMenuDialog extends CWDialog {
    private LinearLayout mChooseMenu;
    // 字体的显示
    private ArrayList<String> mBtnTextList;
    /**
     * Matched to buttons by index.
     */
    private ArrayList<View.OnClickListener> mListenerList;
    // 添加移除元素后使用的
    private ArrayList<String> mTempTextList;
    /**
     * These alias the live lists: edits through them change mBtnTextList and mListenerList too.
     * They are re-pointed only in init() and setMenuOnClickListeners().
     */
    private ArrayList<View.OnClickListener> mTempListenerList;
    /**
     * Rebuilt from scratch on each setMenuText(), so earlier Button references become stale.
     */
    private ArrayList<Button> mBtnList;
    // 常用的dimension值 dp
    private final int mDefaultMargin = 10, mDefaultHeight = 45;
    // 计算用的
    private final int two = 2;
    // 默认字号
    private final float mDefaultTextSize = 17;
    private final int mDefaultTextColor = 0xff3381e3;
    private int otherBtnColor = 0xff3381e3;
    private int lastBtnColor = 0xff3381e3;
    /**
     * With the selector on and no index set, selectorIndex defaults to 0, so the first button gets
     * the check mark.
     */
    private boolean isSelector = false;
    private int selectorIndex;

    /**
     * Read when a button is created, so call this before setMenuTextList.
     */
    public void setBtnTextColor(int textColor) {
        otherBtnColor = textColor;
    }

    public void setLastBtnTextColor(int textColor) {
        lastBtnColor = textColor;
    }



    public BottomMenuDialog(Context context) {
        super(context);
        init();
    }

    // dp转px
    private int formatDimension(int dp) {
        // Converts dp to px for this screen, truncating. For example, 45 dp at density 2.0 gives
        // 90 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
                        .getDisplayMetrics());
    }

    // sp转px
    private int formatTextSize(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    private void init() {
        mChooseMenu = new LinearLayout(mContext);
        mChooseMenu.setOrientation(LinearLayout.VERTICAL);
        // The menu layout is set as the content once. Later changes only replace its child
        // buttons.
        setContentView(mChooseMenu, true);
        setCanceledOnTouchOutside(true);
        mBtnList = new ArrayList<>();
        mBtnTextList = new ArrayList<>();
        mListenerList = new ArrayList<>();
        mTempTextList = mBtnTextList;
        mTempListenerList = mListenerList;
    }

    @Override
    public void show() {
        showFromBottom();
    }

    private Button createButton(String text, int bgResId) {
        Button temp = new Button(mContext);
        // Style is applied before the background. setButtonStyle installs the
        // LinearLayout.LayoutParams that createLastButton later casts.
        setButtonStyle(temp);
        temp.setBackgroundResource(bgResId);
        temp.setText(text);
        return temp;
    }

    private Button creatFirstButton(String text) {
        return createButton(text, R.drawable.change_face_up_btn_sel);
    }

    private Button createMiddleButton(String text) {
        return createButton(text, R.drawable.change_face_middle_btn_sel);
    }

    /**
     * When isTop is true, the button uses the same background as the last button.
     */
    private Button createLastSecondButton(String text, boolean isTop) {
        if (isTop) {
            return createButton(text, R.drawable.change_face_btn_sel);
        } else {
            return createButton(text, R.drawable.change_face_down_btn_sel);
        }
    }

    private Button createLastButton(String text) {
        Button temp = createButton(text, R.drawable.change_face_btn_sel);
        temp.setTextColor(lastBtnColor);
        // This cast only works because setButtonStyle always sets LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) temp.getLayoutParams();
        // Extra 10 dp above and below set the last button apart from the others.
        params.topMargin = formatDimension(10);
        params.bottomMargin = formatDimension(10);
        temp.setLayoutParams(params);
        return temp;
    }

    private void setButtonStyle(Button temp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, formatDimension(mDefaultHeight));
        params.leftMargin = formatDimension(mDefaultMargin);
        params.rightMargin = formatDimension(mDefaultMargin);
        params.gravity = Gravity.CENTER;
        temp.setLayoutParams(params);
        temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultTextSize);
        // Every button gets this colour. createLastButton then overrides it with lastBtnColor.
        temp.setTextColor(otherBtnColor);
    }

    // 设置触发事件
    public void setMenuOnClickListeners(ArrayList<View.OnClickListener> listenerList) {
        mListenerList = listenerList;
        setMenuOnClickListeners();
    }

    private void setMenuOnClickListeners() {
        if (mListenerList != null) {
            // Iterates over the listeners, not the buttons. More listeners than buttons throws
            // IndexOutOfBoundsException. Fewer listeners leave the trailing buttons without one.
            for (int i = 0; i < mListenerList.size(); i++) {
                Button temp = mBtnList.get(i);
                temp.setOnClickListener(mListenerList
                        .get(i));
            }
        }
        // Re-points the alias lists so later add, remove and set calls edit the current lists.
        mTempTextList = mBtnTextList;
        mTempListenerList = mListenerList;
    }

    // 传进来字体.
    public void setMenuTextList(ArrayList<String> textList) {
        mBtnTextList = textList;
        setMenuText();
    }
    public void setSeletor( boolean selector) {
        isSelector=selector;
    }
    /**
     * Takes effect only on the next rebuild.
     */
    public void setSeleted(int selectorIndex) {
        this.selectorIndex=selectorIndex;
    }

    private void setMenuText() {
        mBtnList = new ArrayList<>();
        mChooseMenu.removeAllViews();
        int count = mBtnTextList.size();
        for (int i = 0; i < count; i++) {
            String text = mBtnTextList.get(i);
            Button temp;
            // Position rules traced by count. With 1 item, it gets the first style. With 2, item 0
            // gets the top variant and item 1 the last style. With 4, the items get first, middle,
            // second-to-last (bottom) and last.
            if (i == 0 && count != two) {
                temp = creatFirstButton(text);
            } else if (i == 0 && count == two) {
                temp = createLastSecondButton(text, true);
            } else if (i != 0 && i == count - 1) {
                temp = createLastButton(text);
            } else if (i != 0 && i == count - 2) {
                temp = createLastSecondButton(text, false);
            } else {
                temp = createMiddleButton(text);
            }
            if (isSelector) {
                if (selectorIndex==i) {
                    temp.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.libs_cw_checkbox_selected), null);
                    // Padding is in raw pixels, not dp. The smaller right padding leaves room for
                    // the check drawable.
                    temp.setPadding(40,0,10,0);
                }else {
                    temp.setPadding(40,0,40,0);
                }
            }
            mBtnList.add(temp);
            mChooseMenu.addView(temp);
        }
    }

    /**
     * Listeners must be reattached after the text rebuild, because the new buttons have none.
     */
    private void refereshMenu() {
        setMenuText();
        setMenuOnClickListeners();
    }

    /** 移除一项 */
    public void removeItem(int item) {
        // Out-of-range indexes, checked against both lists, are ignored silently.
        if (item >= 0 && item < mTempTextList.size()
                && item < mTempListenerList.size()) {
            mTempTextList.remove(item);
            mTempListenerList.remove(item);
            mBtnTextList = mTempTextList;
            mListenerList = mTempListenerList;
            refereshMenu();
        }
    }

    /** 增加一项 */
    public void addItem(int index, String text, View.OnClickListener listener) {
        // No bounds check here. An index above the list size throws from ArrayList.add.
        mTempTextList.add(index, text);
        mTempListenerList.add(index, listener);
        mBtnTextList = mTempTextList;
        mListenerList = mTempListenerList;
        refereshMenu();
    }

    /** 修改一项 */
    public void setItem(int index, String text, View.OnClickListener listener) {
        // Edits the current lists directly, then rebuilds.
        mBtnTextList.set(index, text);
        mListenerList.set(index, listener);
        refereshMenu();
    }
}
