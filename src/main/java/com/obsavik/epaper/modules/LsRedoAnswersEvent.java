/*
 * Carries a list of answers, a list of resource records and a work-time value between components.
 * The lists stay null and the time stays 0 until the matching setter is called, and each getter
 * returns the stored reference itself.
 */
package com.obsavik.epaper.modules;

import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;

import java.util.ArrayList;

public class LsRedoAnswersEvent {
    ArrayList<LswAnswer> mLswAnswers;


    public ArrayList<LswAnswer> getLswAnswers() {
        return mLswAnswers;
    }

    public void setLswAnswers(ArrayList<LswAnswer> lswAnswers) {
        this.mLswAnswers = lswAnswers;
    }

    ArrayList<ResourceDetail> isDoRecords;

    private int workTime;

    public ArrayList<ResourceDetail> getIsDoRecords() {
        return isDoRecords;
    }

    public void setIsDoRecords(ArrayList<ResourceDetail> isDoRecords) {
        this.isDoRecords = isDoRecords;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }
}
