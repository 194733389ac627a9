/*
 * Carries one selectable book entry: its id, full name, grade, word count, learning status, learn
 * count and a selection flag, each behind a plain getter and setter.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class JiaoCaiDetailBean extends BaseBean {
    private String versionFullName;
    /**
     * VocabularyRecyclerViewAdapter treats true as the current book and just closes the picker
     * when such a book is tapped.
     */
    private boolean isSelected;
    private int versionId;
    private int wordsCount;
    private String gradeName;
    /**
     * That adapter branches on this value: 0 opens plan making from zero, 2 asks to learn the book
     * again, and anything else fetches progress first.
     */
    private int status;
    /**
     * The adapter only logs this value; it does not choose a branch.
     */
    private int learnCount;

    public int getLearnCount() {
        return learnCount;
    }

    public void setLearnCount(int learnCount) {
        this.learnCount = learnCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getVersionFullName() {
        return versionFullName;
    }

    public void setVersionFullName(String versionFullName) {
        this.versionFullName = versionFullName;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getWordsCount() {
        return wordsCount;
    }

    public void setWordsCount(int wordsCount) {
        this.wordsCount = wordsCount;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

}
