/*
 * Describes one menu option: an icon resource id and a label given either as plain text or as a
 * SpannableString.
 */
package com.obsavik.epaper.modules.me.bean;

import android.text.SpannableString;

import com.obsavik.mobilelib.bean.BaseBean;

public class MenuOptionBean extends BaseBean{

    private int resId;

    private String optionText;

    private SpannableString spannableStringText;

    /**
     * Leaves spannableStringText null; each constructor sets only one of the two label fields.
     */
    public MenuOptionBean(int resId, String optionText) {
        this.resId = resId;
        this.optionText = optionText;
    }

    /**
     * Leaves optionText null, so a reader has to check which label is set.
     */
    public MenuOptionBean(int resId, SpannableString spannableStringText) {
        this.resId = resId;
        this.spannableStringText = spannableStringText;
    }

    public SpannableString getSpannableStringText() {
        return spannableStringText;
    }

    public void setSpannableStringText(SpannableString spannableStringText) {
        this.spannableStringText = spannableStringText;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}
