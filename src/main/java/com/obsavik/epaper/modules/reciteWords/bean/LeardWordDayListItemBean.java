/*
 * Holds one word entry from a per-day list: book and interpretation ids, the word and its meaning,
 * a date string and a selection flag, all with plain getters and setters.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class LeardWordDayListItemBean extends BaseBean {
    /**
     * State for the screen that defaults to false; it is not among the fields in the sample below.
     */
    private boolean isSelect;
    /**
     * bookId : 132138
     * interpretation : n. 飞机
     * interpretationId : 2095
     * wordName : aircraft
     */
    private int bookId;
    private int interpretationId;
    private String wordName;
    private String interpretation;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String date;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getInterpretationId() {
        return interpretationId;
    }

    public void setInterpretationId(int interpretationId) {
        this.interpretationId = interpretationId;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
