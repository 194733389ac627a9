/*
 * Carries a user id and the ids of the chosen words, matching the request body sketched below.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import java.util.ArrayList;

/**
 * {
 * "userId":...,        //用户id
 * "wordArray":[3,4,5]  //用户选中的单词id
 * }
 */
public class SubmitWordPostBean {
    int userId;
    /**
     * The constructor stores the given list itself, so later changes to that list show up here.
     */
    ArrayList<Integer> wordArray;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public SubmitWordPostBean(int userId, ArrayList<Integer> wordArray) {
        super();
        this.userId = userId;
        this.wordArray = wordArray;
    }

    public ArrayList<Integer> getWordArray() {
        return wordArray;
    }

    public void setWordArray(ArrayList<Integer> wordArray) {
        this.wordArray = wordArray;
    }
}
