/*
 * Serializable bean for an answer card, holding its content text, name and a two-dimensional float
 * location array. toString returns the content, and equality holds with a matching String.
 */
package com.obsavik.epaper.modules.scan.bean;

import java.io.Serializable;

/**
 * 答题卡相关的字段
 */
public class AnswerCard implements Serializable {
    /**
     * Both strings start empty, and location stays null until it is set.
     */
    private String content = "";
    private String answerCardName = "";
    private float[][] location;

    public String getContenet() {
        return content;
    }

    public void setContent(String s) {
        content = s;
    }

    public float[][] getLocation() {
        return location;
    }

    public void setLocation(float[][] location) {
        this.location = location;
    }

    public String getAnswerCardName() {
        return answerCardName;
    }

    public void setAnswerCardName(String answerCardName) {
        this.answerCardName = answerCardName;
    }

    /**
     * Equal to itself or to a String that matches content, so another AnswerCard never compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj instanceof String) {
            return ((String) obj).equals(content);
        }
        return false;
    }

    @Override
    public String toString() {
        return content;
    }

    /**
     * Copies each field into a new instance, but the location array reference is shared, so
     * changing its elements affects both cards.
     */
    @Override
    public AnswerCard clone() {
        AnswerCard ac = new AnswerCard();
        ac.setAnswerCardName(this.answerCardName);
        ac.setContent(this.content);
        ac.setLocation(this.location);
        return ac;
    }
}
