/*
 * Holds a double amount and a boolean paypwd flag, with plain getters and setters and no other
 * behavior.
 */
package com.obsavik.mobilepay.bean;

public class VirtualBalance {
    private double amount;
    private boolean paypwd;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isPaypwd() {
        return paypwd;
    }

    public void setPaypwd(boolean paypwd) {
        this.paypwd = paypwd;
    }
}
