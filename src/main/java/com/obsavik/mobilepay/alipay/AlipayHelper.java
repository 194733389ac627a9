/*
 * Runs Alipay payments and account checks for an Activity and reports results to an
 * AlipayListener. getOrderInfo builds the quoted order string, and payAction takes it with its
 * signature, appends the signature and sign type, and calls PayTask.pay in an AsyncTask;
 * onPostExecute on the UI thread turns the returned status into a listener call. checkAction
 * queries the account on a plain thread and posts the answer to this Handler, whose handleMessage
 * shows it as a toast. The helper is a Handler made with the no-argument constructor, so it must
 * be created on a thread with a Looper, usually the main thread.
 */
package com.obsavik.mobilepay.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.caldario.libs.utils.CWLog;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilepay.bean.OrderInfo;
import com.obsavik.mobilepay.bean.PayDetail;

public class AlipayHelper extends Handler {

    // 支付宝SDK的标识
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Value of what for the message carrying the account check result.
     */
    private static final int SDK_CHECK_FLAG = 2;
    private AlipayListener mListener;
    private Activity mActivity;

    public AlipayHelper(Activity activity, AlipayListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * check whether the device has an alipay account; the result is shown as a toast
     */
    public void checkAction() {
        final Runnable checkRunnable = new AlipayCheckTask();
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * Starts the payment in the background with the signed order information.
     *
     * @param payInfo the order information
     * @param sign    the signature of the order information
     */
    public void payAction(String payInfo, String sign) {
        // Example: payInfo p and sign s give p&sign="s"&sign_type="RSA", with the signature in
        // double quotes like every other value.
        String orderInfo = payInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
        CWLog.d("PayRequest", "最终请求支付宝参数:" + orderInfo);
        new AlipayTask().execute(orderInfo);
    }

    public static class AliPayErrCode {
        public final static String ALIPAY_FAILURE = "4000"; // 支付失败回调
        public final static String ALIPAY_SUCC = "9000"; // 支付成功回调
        public final static String ALIPAY_CENCEL = "6001"; // 取消支付回调
        public final static String ALIPAY_NET_ERR = "6002"; // 网络连接错误
        public final static String ALIPAY_ING = "8000"; // 支付结果确认中
    }

    private class AlipayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String order = params[0];
            PayTask payTask = new PayTask(mActivity);
            // pay waits for and returns the result string, so it runs here, off the UI thread.
            String oderInfo = payTask.pay(order);
            return oderInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            CWLog.d("PayRequest", "支付宝响应结果:" + result);
            // Without a listener the result is only logged.
            if (mListener == null) {
                return;
            }
            PayResult payResult = new PayResult(result);
            // 支付结果确认
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // Status 9000 is success and 8000 is still processing. 4000 and 6001 are failures with
            // different text, and 6002 is an error reported with code 6002. Any other value is a
            // generic failure without the result text.
            if (TextUtils.equals(resultStatus, AliPayErrCode.ALIPAY_SUCC)) {
                mListener.onAliPaySucc(resultInfo);
            } else { // 其它状态值则为支付失败
                if (TextUtils.equals(resultStatus, AliPayErrCode.ALIPAY_ING)) {
                    mListener.onAliPaying("正在处理中..." + resultInfo);
                } else if (TextUtils.equals(resultStatus, AliPayErrCode.ALIPAY_FAILURE)) {
                    mListener.onAliPayFailure("订单支付失败!" + resultInfo);
                } else if (TextUtils.equals(resultStatus, AliPayErrCode.ALIPAY_CENCEL)) {
                    mListener.onAliPayFailure("您取消了支付!" + resultInfo);
                } else if (TextUtils.equals(resultStatus, AliPayErrCode.ALIPAY_NET_ERR)) {
                    mListener.onAliPayErr(6002, "网络连接出错!" + resultInfo);
                } else {
                    mListener.onAliPayFailure("其它出错原因!");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // With no listener even the check result toast is skipped.
        if (mListener == null) {
            return;
        }
        switch (msg.what) {
            case SDK_CHECK_FLAG:
                Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";

    }

    private class AlipayCheckTask implements Runnable {
        @Override
        public void run() {
            PayTask payTask = new PayTask(mActivity);
            // 调用查询接口，获取查询结果
            boolean isExist = payTask.checkAccountIfExist();
            // obj is the boxed Boolean, so the toast shows true or false; sendMessage hands it to
            // the Handler's own thread, where the toast is shown.
            Message msg = new Message();
            msg.what = SDK_CHECK_FLAG;
            msg.obj = isExist;
            sendMessage(msg);
        }
    }

    /**
     * Builds the order string as key="value" pairs joined by &, with values quoted and not
     * encoded. typeId is fixed to 3 when the running application has one specific package name;
     * otherwise it comes from payDetail, which is also the case when there is no application
     * instance and the package name is empty. total_fee is passed through as given, and service,
     * payment_type, charset and timeout are fixed.
     */
    public String getOrderInfo(OrderInfo orderInfo, PayDetail payDetail, String orderPrice) {
        StringBuffer paramBuffer = new StringBuffer();
        paramBuffer.append("partner=" + "\"" + orderInfo.getPartner() + "\"");
        paramBuffer.append("&seller_id=" + "\"" + orderInfo.getSelleremail() + "\"");
        paramBuffer.append("&out_trade_no=" + "\"" + orderInfo.getRechargeNo() + "\"");
        paramBuffer.append("&subject=" + "\"" + payDetail.getName() + "\"");
        paramBuffer.append("&body=" + "\"" + payDetail.getName() + "\"");
        BaseApplication application = BaseApplication.getInstance();
        String packageName = application != null ? application.getPackageName() : "";
        if ("com.obsavik.listenspeak".equals(packageName)) {
            paramBuffer.append("&typeId=" + "\"" + "3" + "\"");
        }else
            {
            paramBuffer.append("&typeId=" + "\"" + payDetail.getTypeId() + "\"");
            }
        paramBuffer.append("&total_fee=" + "\"" + orderPrice + "\"");

        paramBuffer.append("&notify_url=" + "\"" + AlipayConfig.NOTIFY_URL + "\"");
        paramBuffer.append("&service=\"mobile.securitypay.pay\"");
        paramBuffer.append("&payment_type=\"1\"");
        // 字符集utf-8
        paramBuffer.append("&_input_charset=\"utf-8\"");
        // 未付款交易的超时时间：30分钟
        paramBuffer.append("&it_b_pay=\"30m\"");

        CWLog.e("debug", paramBuffer.toString());
        return paramBuffer.toString();
    }
}
