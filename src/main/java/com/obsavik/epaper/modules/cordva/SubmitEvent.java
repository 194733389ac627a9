/*
 * Plain holder for a submission raised from a web page: a JSON payload and an id, plus an optional
 * remaining count, score, and either a callback id string or a live CallbackContext for answering
 * the page. Each constructor fills only its own fields and leaves the rest null.
 */
package com.obsavik.epaper.modules.cordva;

import org.apache.cordova.CallbackContext;

public class SubmitEvent {
    private String json;
    private String id;
    public CallbackContext callbackContext;
    private String callbackId;
    /**
     * Minimal form; remainNum, score, callbackId and callbackContext stay null.
     */
    public SubmitEvent(String json, String id) {
        this.json = json;
        this.id = id;
    }

    public String remainNum;

    private String score;

    public SubmitEvent(String json, String id, String remainNum,String score,String callbackId) {
        this.json = json;
        this.id = id;
        this.remainNum = remainNum;
        this.score = score;
        this.callbackId = callbackId;
    }

    public SubmitEvent(String json, String id, String callbackId) {
        this.json = json;
        this.id = id;
        this.callbackId = callbackId;
    }
    /**
     * Carries the CallbackContext itself rather than its id, so callbackId stays null here.
     */
    public SubmitEvent(String json, String id,CallbackContext callbackContext) {
        this.json = json;
        this.id = id;
        this.callbackContext = callbackContext;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public SubmitEvent(String json, String id, String remainNum,String score) {
        this.json = json;
        this.id = id;
        this.remainNum = remainNum;
        this.score = score;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
