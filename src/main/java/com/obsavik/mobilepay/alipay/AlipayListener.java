/*
 * Payment outcome callbacks from AlipayHelper, invoked on the UI thread in onPostExecute.
 */
package com.obsavik.mobilepay.alipay;

public interface AlipayListener {
    void onAliPaying(String msg);
    void onAliPaySucc(String msg);
    void onAliPayFailure(String msg);
    void onAliPayErr(int resultCode, String msg);
}
