/*
 * Fills the shared score map and a static list with four fixed threshold entries, for 90, 80, 70
 * and 60, once when the class is first loaded. It also adds a title setter for the inherited
 * bottom sheet. Because listBean and mHashMap hold the same bean objects, a change made to an
 * entry through one is seen through the other, and by every dialog instance.
 */
package com.obsavik.epaper.common.dialogbottom.reread;

import android.content.Context;
import android.text.TextUtils;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.dialogfragment.bean.CheckReReadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckReReadWordBottomDialog extends BaseReReadBottomDialog {

    /**
     * Item ids run opposite to the score: 90 is id 0, 80 is id 1, 70 is id 2 and 60 is id 3, which
     * matches each bean's index in listBean.
     */
    public static final int ITEM_FIRST = 1;
    public static final int ITEM_TOW = 2;
    public static final int ITEM_THREE = 3;
    public static final int ITEM_ZERO = 0;
    public static final String ITEM_NAME_FIRST = "低于80分";
    public static final String ITEM_NAME_TOW = "低于70分";
    public static final String ITEM_NAME_THREE = "低于60分";
    public static final String ITEM_NAME_ZERO = "低于90分";
    public static final int SCORE_90 = 90;
    public static final int SCORE_80 = 80;
    public static final int SCORE_70 = 70;
    public static final int SCORE_60 = 60;

    public static List<CheckReReadBean> listBean = new ArrayList<>();

    static {
        if (mHashMap == null) {
            mHashMap = new HashMap<>();
        }

        CheckReReadBean below90 = new CheckReReadBean(
                ITEM_ZERO,
                true,
                R.mipmap.below_90_clickable,
                R.mipmap.below_90_unclick,
                ITEM_NAME_ZERO,
                false,
                SCORE_90, 0
        );

        CheckReReadBean below80 = new CheckReReadBean(
                ITEM_FIRST,
                true,
                R.mipmap.below_80_clickable,
                R.mipmap.below_80_unclick,
                ITEM_NAME_FIRST,
                false,
                SCORE_80, 0
        );

        CheckReReadBean below70 = new CheckReReadBean(
                ITEM_TOW,
                true,
                R.mipmap.below_70_clickable,
                R.mipmap.below_70_unclick,
                ITEM_NAME_TOW,
                false,
                SCORE_70, 0
        );

        CheckReReadBean below60 = new CheckReReadBean(
                ITEM_THREE,
                true,
                R.mipmap.below_60_clickable,
                R.mipmap.below_60_unclick,
                ITEM_NAME_THREE,
                false,
                SCORE_60, 0
        );

        // Keyed by the score threshold, so looking up 80 returns the same bean that sits at index
        // 1 of listBean.
        mHashMap.put(SCORE_90, below90);
        mHashMap.put(SCORE_80, below80);
        mHashMap.put(SCORE_70, below70);
        mHashMap.put(SCORE_60, below60);


        if (listBean == null) {
            listBean = new ArrayList<>();
        }

        // Added from the highest threshold to the lowest; this is the row order if listBean is
        // handed to setData.
        listBean.add(below90);
        listBean.add(below80);
        listBean.add(below70);
        listBean.add(below60);
    }

    public CheckReReadWordBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDialogTitle(String title) {
        // tvTitleBottom is only assigned once initViewClick has run, so an earlier call does
        // nothing; a null or empty title also keeps the layout's own title text.
        if (tvTitleBottom != null && !TextUtils.isEmpty(title)) {
            tvTitleBottom.setText(title);
        }
    }

}
