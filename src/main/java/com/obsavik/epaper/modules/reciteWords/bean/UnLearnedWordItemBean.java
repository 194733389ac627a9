/*
 * Holds one word entry with its book and interpretation ids, the word, its meaning and a selection
 * flag. It has the same fields as LeardWordDayListItemBean except the date, and it does not extend
 * BaseBean.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

public class UnLearnedWordItemBean {
    /**
     * Defaults to false and is not among the sample fields below, so it changes only through
     * setSelect.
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
}
