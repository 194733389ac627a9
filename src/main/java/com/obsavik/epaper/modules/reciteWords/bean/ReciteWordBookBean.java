/*
 * Pairs a book's versionId with its list of WordDetail entries.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class ReciteWordBookBean extends BaseBean {
    private int versionId;
    private List<WordDetail> wordList;


    @Override
    public String toString() {
        // Prints the list through the list's own toString, so each WordDetail appears in the form
        // that class gives; a null list prints as null.
        return "ReciteWordBookBean{" +
                "versionId=" + versionId +
                ", wordList=" + wordList +
                '}';
    }


    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public List<WordDetail> getWordList() {
        return wordList;
    }

    public void setWordList(List<WordDetail> wordList) {
        this.wordList = wordList;
    }
}
