/*
 * Builds the PayDetail that is handed to the payment flow. getPayDetail copies the order fields
 * into a PayDetail, a SignParms and a BuyMsg. concatBuyMsg then flattens the BuyMsg into ordered
 * key=value strings, which are stored on the PayDetail. buyType 1 is handled differently
 * throughout: the quantity is forced to 1, the service id is kept and notify_url is left blank.
 * The amount charged in both SignParms and BuyMsg is price minus amount.
 */
package com.obsavik.epaper.util;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.mobilelib.bean.BuyMsg;
import com.obsavik.mobilepay.bean.PayDetail;
import com.obsavik.mobilepay.bean.SignParms;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PayHelper {

    private static PayHelper instance = null;

    private PayHelper() {

    }

    /**
     * Lazily creates the single instance. The unsynchronized null check is repeated inside the
     * synchronized initInstance, so concurrent first calls still create only one instance.
     */
    public static PayHelper getInstance() {
        if (null == instance) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (null == instance) {
            instance = new PayHelper();
        }
    }

    public PayDetail getPayDetail(long userId, String username, String name, String icon, double price, String desc,
                                  int goodsNum, int buyType, String notifyUrl, String dingdanNum, String goodsNumber,
                                  String goodsType, String goodsVersion, String paySource, String titleRight, String secondText,
                                  String serviceId, String buyMsg) {
        // Passes keyCode as null and amount as 0f, so the charged total equals price.
        return getPayDetail(userId, username, name, icon, price, desc, goodsNum, buyType, notifyUrl, dingdanNum,
                goodsNumber, goodsType, goodsVersion, paySource, titleRight, secondText, serviceId, buyMsg, null, 0f);
    }

    public PayDetail getPayDetail(long userId, String username, String name, String icon, double price, String desc,
                                  int goodsNum, int buyType, String notifyUrl, String dingdanNum, String goodsNumber,
                                  String goodsType, String goodsVersion, String paySource, String titleRight, String secondText,
                                  String serviceId, String buyMsg, String keyCode, float amount) {
        PayDetail payDetail = new PayDetail();
        // Verify info comes from the library's HttpRequest, named in full, not from the
        // HttpRequest in this package that LogOutUtil clears.
        payDetail.setVerifyInfo(com.caldario.libs.utils.volley.HttpRequest.getVerifyInfo());
        payDetail.setUserId(userId);
        payDetail.setKeyCode(keyCode);
        payDetail.setAmount(amount);
        try {
            // Both PayDetail and SignParms receive the UTF-8 URL-encoded name. If encoding throws,
            // the raw name is kept.
            username = URLEncoder.encode(username, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payDetail.setBuymsg(buyMsg);
        payDetail.setUsername(username);
        payDetail.setName(name);
        payDetail.setIcon(icon);
        payDetail.setPrice(price);
        payDetail.setDesc(desc);
        // For buyType 1 with goodsNum 3, PayDetail gets number 1, while SignParms and BuyMsg still
        // carry goods_num 3.
        if (1 == buyType) {
            payDetail.setNumber(1);
        } else {
            payDetail.setNumber(goodsNum);
        }
        payDetail.setNotifyUrl(notifyUrl);
        payDetail.setBuyType(buyType);

        payDetail.setTitleRight(titleRight);
        payDetail.setSecondText(secondText);
        //渠道商id
        SignParms signParms = new SignParms();
        signParms.setBrandId(EApplication.BRAND_ID);
        signParms.setUserName(username);
        signParms.setUserId(userId);
        if (1 == buyType) {
            signParms.setGoods_num(goodsNum);
        } else {
            signParms.setGoods_num(goodsNum);
        }
        // Example: price 30.0 and amount 5.5f give a total_fee of 24.5.
        signParms.setTotal_fee(price - amount);
        // Only buyType 1 sends a service id; other types send an empty string.
        if (1 == buyType) {
            signParms.setServiceId(serviceId);
        } else {
            signParms.setServiceId("");
        }
        payDetail.setSingParms(signParms);

        BuyMsg msg = new BuyMsg();
        if (1 == buyType) {
            msg.setNotify_url("");
        } else {
            msg.setNotify_url(notifyUrl);
        }
        msg.setApp_id("external");
        msg.setAppenv("3");
        msg.setOut_trade_no(dingdanNum);
        msg.setSubject(name);
        msg.setPayment_type("1");
        // Stored as text, for example "24.5". concatBuyMsg parses it back with Double.valueOf and
        // passes it to MeUtil.radixPoint with 2.
        msg.setTotal_fee("" + (price - amount));
        msg.setBody(desc);
        msg.setGoods_num(goodsNum + "");
        msg.setGoods_number(goodsNumber);
        msg.setGoods_type(goodsType);
        msg.setGoods_version(goodsVersion);
        msg.setPay_source(paySource);
        List<String> result = concatBuyMsg(msg);


        payDetail.setBuyMsgs(result);

        payDetail.setTypeId(EApplication.TYPE_ID);
        //是买课
        payDetail.setIsBuy(1);

        return payDetail;
    }

    /**
     * Returns 15 entries in ascending key order, with _input_charset first. A new key has to be
     * inserted at its sorted place to keep that order. Values are appended as they are, so a null
     * field shows up as the text null.
     */
    private List<String> concatBuyMsg(final BuyMsg buyMsg) {
        List<String> result = new ArrayList<String>();
        result.add("_input_charset=utf-8"); // 字符集
        result.add("app_id=" + buyMsg.getApp_id()); // app_id
        result.add("appenv=" + buyMsg.getAppenv()); // 渠道(3)
        result.add("body=" + buyMsg.getBody()); // 描述
        result.add("goods_num=" + buyMsg.getGoods_num()); // 购买数量
        result.add("goods_number=" + buyMsg.getGoods_number()); // 商品编码
        result.add("goods_type=" + buyMsg.getGoods_type()); // 商品类型
        result.add("goods_version=" + buyMsg.getGoods_version());
        result.add("notify_url=" + buyMsg.getNotify_url());
        result.add("out_trade_no=" + buyMsg.getOut_trade_no());
        result.add("pay_source=" + buyMsg.getPay_source()); // 支付来源
        result.add("payment_type=" + buyMsg.getPayment_type());
        result.add("service=create_direct_pay_by_user"); // 交易方法
        result.add("subject=" + buyMsg.getSubject()); // 名称
        result.add("total_fee="
                + MeUtil.radixPoint(Double.valueOf(buyMsg.getTotal_fee()), 2)); // 价格
        return result;
    }

}
