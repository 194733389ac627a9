/*
 * Holds a book's learning progress as read from a response like the sample below: words completed
 * so far and the total number of words.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

/**
 * {
 * "completecount": 10,
 * "wordsum": 50
 * }
 */

public class LearnBookDetail {
    /**
     * VocabularyRecyclerViewAdapter compares this with wordsum to decide whether to open plan
     * making.
     */
    private int completecount;
    private int wordsum;

    public int getCompletecount() {
        return completecount;
    }

    public void setCompletecount(int completecount) {
        this.completecount = completecount;
    }

    public int getWordsum() {
        return wordsum;
    }

    public void setWordsum(int wordsum) {
        this.wordsum = wordsum;
    }
}
