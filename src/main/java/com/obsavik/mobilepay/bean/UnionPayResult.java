/*
 * Holds a string qn and a boolean result flag, with getters and setters and no other logic.
 */
package com.obsavik.mobilepay.bean;

public class UnionPayResult {
    private String qn;
    private boolean result;

    public String getQn() {
        return qn;
    }

    public void setQn(String qn) {
        this.qn = qn;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
