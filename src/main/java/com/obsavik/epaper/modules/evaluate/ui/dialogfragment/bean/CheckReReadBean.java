/*
 * Mutable model for one row: a position id, a clickable flag, icon resource ids for the clickable
 * and non-clickable display, a name, two int values flag and flagScore, and a boolean isGreater.
 * Equality depends on id alone and ordering on flag alone, so list lookups match by id while
 * sorting goes by flag.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment.bean;

import androidx.annotation.Nullable;

public class CheckReReadBean implements Comparable {
    /**
     * The only field that equals compares.
     */
    private int id; //位置id
    private boolean clickable;
    /**
     * Icon shown when clickable; resIdHide is shown otherwise, as CheckReReadDFrgAdapter.onBind
     * chooses.
     */
    private int resId;
    private int resIdHide;
    /**
     * Sort key used by compareTo.
     */
    private int flag;
    private int flagScore;
    private String itemName;
    private boolean isGreater;

    public CheckReReadBean(int id, boolean clickable, int resId, int resIdHide, String itemName, boolean isGreater, int flag, int flagScore) {
        this.id = id;
        this.clickable = clickable;
        this.resId = resId;
        this.resIdHide = resIdHide;
        this.itemName = itemName;
        this.isGreater = isGreater;
        this.flag = flag;
        this.flagScore = flagScore;
    }

    public boolean isGreater() {
        return isGreater;
    }

    public void setGreater(boolean greater) {
        isGreater = greater;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getResIdHide() {
        return resIdHide;
    }

    public void setResIdHide(int resIdHide) {
        this.resIdHide = resIdHide;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlagScore() {
        return flagScore;
    }

    public void setFlagScore(int flagScore) {
        this.flagScore = flagScore;
    }

    /**
     * list contains时调用equals()
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // obj must be a non-null CheckReReadBean, since it is cast without a check. Only id is
        // compared, so two beans with id 3 and different names are equal.
        CheckReReadBean checkReReadBean = (CheckReReadBean) obj;
        return id == checkReReadBean.getId();
    }

    /**
     * 实现Comparable接口进行同一类中实例的比较，按flag排序，返回1或-1
     *
     * @param o
     * @return
     */
    @Override
    public int compareTo(Object o) {
        CheckReReadBean checkReReadBean = (CheckReReadBean) o;
        // Returns 1 only when this flag is larger; otherwise it returns -1. Example: flags 5 and 2
        // give 1, and equal flags 2 and 2 give -1 in both directions.
        return flag > checkReReadBean.getFlag() ? 1 : -1;
    }
}
