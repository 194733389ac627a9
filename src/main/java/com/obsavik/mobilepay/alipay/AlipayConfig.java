/*
 * Fixed Alipay merchant settings: partner id, default receiving seller account and the server
 * address for asynchronous payment notices.
 */
package com.obsavik.mobilepay.alipay;

public class AlipayConfig {

    // 商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    // 默认收款支付宝帐户
    public static final String SELLER = "seller@payment.example";
    // 异步通知支付服务地址
    public static final String NOTIFY_URL = "https://eapi.payment.example/gateway/v6/pay/alicallback/alipaynotify";

}
