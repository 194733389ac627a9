/*
 * Wraps a single flag saying whether making a plan succeeded, set through the constructor or
 * through setSuccessFul.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

public class MakePlanSuccessBean {
    private boolean isSuccessFul;

    public boolean isSuccessFul() {
        return isSuccessFul;
    }

    public void setSuccessFul(boolean successFul) {
        isSuccessFul = successFul;
    }

    public MakePlanSuccessBean(boolean isSuccessFul) {
        super();
        this.isSuccessFul = isSuccessFul;
    }

}
