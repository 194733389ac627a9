/*
 * Shows the account-cancellation rules page from the INTENT_FLAG_AGREEMENT_CANCEL extra, with a
 * bottom layout that opens a confirmation dialog. Choosing the dialog's negative button resets the
 * first-use, privacy and agreement flags and logs out. The positive button only closes the dialog.
 * The activity is registered with EventBus between onStart and onStop, and a SubmitEvent with id
 * "JumpAgreementCancel" opens an inner H5 page. finish is overridden so web history is walked back
 * before the screen closes.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.net.URLEncoder;

/**
 * 注销规则
 */
public class AgreementCancelActivity extends BaseHtmlActicity implements View.OnClickListener {
    /**
     * Log tag used by onEventMainThread.
     */
    private static final String TAG = "StudentGradesActivity";
    private RelativeLayout agreement_cancel_layout;

    private String packageName = "";
    private CWDialog cwDialog;
    private String title;
    private String startURL;

    @Override
    protected void preCreate() {
        super.preCreate();
    }

    @Override
    protected void findViews() {
        super.findViews();
        agreement_cancel_layout = (RelativeLayout) findViewById(R.id.agreement_cancel_layout);
        agreement_cancel_layout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void init() {
        // The page loads here rather than in loadData, which is empty.
        super.init();
        cwDialog = new CWDialog(this);
        packageName = getPackageName();
        Intent intent = getIntent();
        startURL = intent.getStringExtra("INTENT_FLAG_AGREEMENT_CANCEL");
        title = intent.getStringExtra("INTENT_FLAG_TITLE");
        setTitleText(title);
        setStartURL(startURL);
        loadUrl(startURL);
    }


    /**
     * utf8转码
     */
    public static String toUtf8(String str) {
        // URLEncoder turns spaces into '+', which is then changed to %20. For example, "a b"
        // becomes "a+b" and then "a%20b"; a literal '+' is encoded as %2B first and is not
        // affected. Returns null if encoding throws.
        String result = null;
        try {
            result = URLEncoder.encode(str, "UTF-8");
            result=result.replace("+","%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void showDialog() {
        if (cwDialog != null) {
            cwDialog.setTitle(R.string.agreement_cancel_dialog_title);
            cwDialog.setMessage(R.string.agreement_calcel_dialog_message);
            cwDialog.setNegativeButton(getString(R.string.agreement_cancel_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // These keys match the ones AgreementActivity reads, so after this reset the
                    // welcome gate shows its overlay again. If the version name lookup fails, the
                    // privacy flag is left unchanged.
                    CWSys.setSharedBoolean("isFirstUse" + packageName,true); //key  是否第一次使用
                    try {
                        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        CWSys.setSharedBoolean("privacyAgreement" + packageName + versionName,false); //key  是否同意隐私政策
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    CWSys.setSharedBoolean( "agreement" + packageName,false); //key 是否同意协议

                    //注销登陆
                    LogOutUtil.logOut(AgreementCancelActivity.this, true);
                    cwDialog.dismiss();
                }
            });

            SpannableStringBuilder spannableStringBuilder  = new SpannableStringBuilder(getString(R.string.agreement_cancel_dialog_agree));
            // Colours the first three characters of the agree label, so the string must be at
            // least three characters long or setSpan throws.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5ce191")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cwDialog.setPositiveButton(spannableStringBuilder, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cwDialog.dismiss();
                }
            });
            cwDialog.show();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        agreement_cancel_layout.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so events arrive only while the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void finish() {
        // Any call to finish, including one from back handling, first steps back through web
        // history; the activity closes only when there is none.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.finish();
        }

    }

    public void onEventMainThread(SubmitEvent event) {
        CWLog.d(TAG, "onEventMainThread" + "+" + event.getId() + "--Json:" + event.getJson());
        // Only this event id is acted on, and its JSON payload is used as the target URL.
        if (event.getId().equals("JumpAgreementCancel")) {
            jumpToInnerResouce(event.getJson());

        }
    }

    public void jumpToInnerResouce(String url) {

        if (!url.contains("http")) {
            url = "http://" + url;
        }
        MeJumpManager.jumpToResourseCenterInnerH5Activity(R.string.go_back, AgreementCancelActivity.this, url);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the bottom cancel layout triggers the confirmation dialog.
        if (R.id.agreement_cancel_layout == viewId) {
            showDialog();
        }

    }
}
