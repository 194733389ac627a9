/*
 * Holds one row of the word re-read result list: the word, its pretations text, score, recorded
 * sound path, parsed evaluation result and phonetic symbol. RereadWordResultAdapter.getItem builds
 * a fresh one on each call from its parallel lists, and getView reads it to fill the row.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;

public class RereadWordItemBean {

    private String words;
    private String pretations;
    /**
     * A score of -1 marks a word that the adapter shows with a retry icon instead of a score.
     */
    private int score;
    private String soundUrl;
    private EvaluateResult mEvaluateResult;
    /**
     * Already wrapped in square brackets when the adapter builds the bean.
     */
    private String mSymbol;

    public RereadWordItemBean(String words, String pretations, int score, String soundUrl,EvaluateResult mEvaluateResult,String mSymbol) {
        this.words = words;
        this.pretations = pretations;
        this.score = score;
        this.soundUrl = soundUrl;
        this.mEvaluateResult = mEvaluateResult;
        this.mSymbol = mSymbol;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public void setSymbol(String mSymbol) {
        this.mSymbol = mSymbol;
    }

    public EvaluateResult getEvaluateResult() {
        return mEvaluateResult;
    }

    public void setEvaluateResult(EvaluateResult mEvaluateResult) {
        this.mEvaluateResult = mEvaluateResult;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPretations() {
        return pretations;
    }

    public void setPretations(String pretations) {
        this.pretations = pretations;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}
