/*
 * Hosts a local sign-up web page in the Cordova-based activity and links its messages to native
 * code through SubmitEvent on the default EventBus. A "SetTitle" message sets the screen title. A
 * "CallToPay" message with a zero fee shows success and reloads the page; with a fee it builds a
 * PayDetail from the order data and opens the pay screen for a result. Pay results show success or
 * failure and reload the page. Back goes through the web history until the record page is showing,
 * then closes the activity.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.PayHelper;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilepay.bean.PayDetail;

import java.io.File;

import org.json.JSONObject;

public class RegistRecodActivity extends BaseHtmlActicity {
    private int themeId;
    private String no;
    /**
     * Set by any CallToPay message, even a free one, and makes onDestroy post a "ref" SubmitEvent.
     */
    private boolean isSend = false;
    public static final int REQUEST_PAY_CODE = 100;
    private int userId;

    @Override
    protected void init() {
        super.init();
        setGoBackListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        // Defaults to 1 and is read in preCreate so loadData can put it in the start URL.
        themeId = getIntent().getIntExtra("INTENT_FLAG_TYPE", 1);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The URL ends in "?themeId=N#!/record", the same suffix goBack checks to decide whether
        // to close.
        setStartURL("file://" + ESystem.getRegistPath() + File.separator + "signUp.html?themeId=" + themeId + "#!/record");
        cordovaWebView.loadUrl(startURL.toString());


    }

    @Override
    protected void onDestroy() {
        if (isSend)
            EventBus.getDefault().post(new SubmitEvent(null, "ref"));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(SubmitEvent event) {
        String id = event.getId();
        try {
            // Page messages carry an id and an optional JSON string; ids other than these two are
            // ignored.
            if ("SetTitle".equals(id)) {
                if (event.getJson() != null) {
                    JSONObject j = new JSONObject(event.getJson());
                    setTitleText(j.getString("title"));
                }
            } else if ("CallToPay".equals(id)) {
                isSend = true;
                if (event.getJson() != null) {
                    Log.d("===BaseHtmlActicity", "----CallToPay-------" + event.getJson());
                    UserInfoBase base = getUserInfoBase();
                    JSONObject json = new JSONObject(event.getJson());
                    // "data" holds a JSON string nested inside the message, so it is parsed a
                    // second time.
                    JSONObject data = new JSONObject(json.getString("data"));
                    Double fee = data.getDouble("fee");
                    // A fee of 0 or less, e.g. 0, counts as sign-up done: a success toast and a
                    // reload, with no payment.
                    if (fee <= 0) {
                        showToastSuccess("报名成功");
                        loadData();
                    } else {
                        userId = (int) base.getUserId();
                        no = data.getString("orderNo");
                        String buyMsg = null;
                        // buyMsg is optional and stays null when absent; the other fields are
                        // required, and a missing one throws JSONException before the pay screen
                        // opens.
                        if (data.has("buyMsg"))
                            buyMsg = data.getString("buyMsg");
                        PayDetail detail = PayHelper.getInstance().getPayDetail(
                                base.getUserId(),
                                base.getRealName(),
                                data.getString("matchTitle"),
                                "",
                                data.getDouble("fee"),
                                data.getString("goodsName"),
                                1,
                                2,
                                data.getString("notifyAddress"),
                                data.getString("orderNo"),
                                "",
                                "9",
                                "1",
                                "999",
                                "(" + data.getString("stage") + ")",
                                "比赛赛区：" + data.getString("area") + "   比赛时长：" + data.getString("duration") + "分钟",
                                "",
                                buyMsg
                        );
                        MeJumpManager.jumpToPay(R.string.go_back, detail, RegistRecodActivity.this, REQUEST_PAY_CODE);
                        // The page reloads as soon as the pay screen opens, and again when its
                        // result comes back.
                        loadData();
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is printed and the message dropped; isSend may already be true at
            // this point.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_PAY_CODE that come with data are handled; pay_result 0 means
        // success, any other value failure, and a missing extra reads as 0.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_PAY_CODE) {
            int payResult = data.getIntExtra("pay_result", 0);
            if (payResult == 0) {
                showToastSuccess("报名成功");
                loadData();
            } else {
                showToastError("报名失败");
                loadData();
            }

        }
        // The progress bar is hidden for every result, including other request codes.
        hideMiddleProgressBar();
    }

    @Override
    public void goBack() {
        // The base back handling runs first, then this method decides between closing and going
        // back in web history.
        super.goBack();
        try {
            String u = cordovaWebView.getUrl();
            // Takes everything from the first "?" onward; with themeId 1 on the record page that
            // is "?themeId=1#!/record" and the activity closes. A URL without "?" makes substring
            // throw, which is caught below.
            String key = u.substring(u.indexOf("?"), u.length());
            if (key.equals("?themeId=" + themeId + "#!/record"))
                finish();
            else
                cordovaWebView.backHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
