// Stand-in for the Alipay SDK: no Alipay on the device, so pay() answers "cancelled, unpaid" unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";
    private static volatile String answer = UNPAID;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static void setAnswer(String payResult) {
        answer = payResult == null ? UNPAID : payResult;
    }

    public String pay(String orderInfo) {
        return answer;
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
