/*
 * Shows a ranking web page inside the HTML container activity, using its own header with back and
 * share buttons instead of the standard title bar. loadData builds the page URL and loads it. The
 * URL carries the client id from the request verification info, the content id and title passed in
 * the Intent, the current user id and the brand id. The page reports share data as a SubmitEvent
 * on the EventBus, which this activity listens to from initEvent until onDestroy. A "GetShareInfo"
 * event reveals the share button, whose click turns the event's JSON into a ShareBean for the
 * share dialog. Back navigation sets RESULT_OK before finishing.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.me.util.AddPointTypes;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.ShareDialog;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;

public class RankingActivity extends BaseHtmlActicity{
    /**
     * Stays null when no verification info is available, and then appears as the text "null" in
     * the page URL.
     */
    private String clientId;
    private String contentId;
    private ImageButton rankShareButton;
    private ImageButton rankBackButton;
    private RelativeLayout rankTitleContainer;
    private String title;
    /**
     * Used here to parse the share JSON carried by the SubmitEvent.
     */
    Gson gson = new Gson();

    @Override
    protected void init() {
        super.init();
        setValideSource(false);
        // The standard title bar is hidden because the custom rank header made visible below takes
        // its place.
        hideTitleBar();
        rankShareButton = (ImageButton)findViewById(R.id.rank_share);
        rankBackButton = (ImageButton)findViewById(R.id.rank_back);
        rankTitleContainer = (RelativeLayout)findViewById(R.id.rll_rank_title);
        // The header's buttons get their listeners later, the back button in onResume and the
        // share button in showShareBtn.
        rankTitleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registered here so onEventMainThread receives page events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void loadData(){
        super.loadData();
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        if (verifyInfo != null) {
            clientId = verifyInfo.getClientId();
        }
        Intent intent = getIntent();
        contentId = intent.getStringExtra("INTENT_FLAG_CONTENTID");
        title = intent.getStringExtra("INTENT_FLAG_TITLE");
        // Prefixing an empty string turns the numeric user id into text for the query string.
        String fromPage = ""+EApplication.getInstance().getUserInfoBase().getUserId();
        // The base URL constant is followed directly by contentId, so it is expected to end with
        // the separator that opens this query; pageType is fixed at 1.
        setStartURL(EpaperConstant.URL_RANKING_H5 + "contentId=" + contentId + "&clientId=" + clientId + "&userId=" + fromPage
                + "&brandId=" + EApplication.BRAND_ID+"&pageType=1");
        CWLog.i("排行榜url:",startURL.toString());
        loadUrl(startURL.toString());

        // Routes the page's go-back action to the same RESULT_OK finish as the hardware back key.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Called by EventBus on the main thread for every SubmitEvent; only the "GetShareInfo" id is
     * acted on, all others are ignored.
     */
    public void onEventMainThread(SubmitEvent event) {
        if (event.getId().equals("GetShareInfo")) {// 分享

            showShareBtn(event);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded on each resume so the WeChat share helper can handle share results once this
        // screen is back in front.
        WxShareHelper.getInstance().onResumeResultData();

        // The listener is set again on every resume; unlike the back key and the page's go-back,
        // this button finishes without setting a result.
        rankBackButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The share button stays hidden until the page sends share info, and each new event replaces
     * the listener so the latest JSON is the one shared.
     */
    private void showShareBtn(final SubmitEvent submitEvent) {
        rankShareButton.setVisibility(View.VISIBLE);
        rankShareButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                try {
                    // When EConstants.IS_YOUKE is set, a login dialog is shown instead of sharing.
                    if (EConstants.IS_YOUKE){
                        new NewLoginDialog(RankingActivity.this).showLoginDialog();
                    }else {
                        ShareBean shareBean = gson.fromJson(submitEvent.getJson(), ShareBean.class);
                        // Whatever the JSON held, moduleId is forced to -1 and the title becomes
                        // the one from the launching Intent.
                        shareBean.moduleId = -1;
                        shareBean.setTitle(title);
                        ShareDialog shareDialog = new ShareDialog(RankingActivity.this, shareBean);
                        // Passes the content id and the rank share type so the dialog can record
                        // points for this share.
                        shareDialog.setParamForAddPoint(contentId, AddPointTypes.SHERE_RANK);
                        shareDialog.show();
                    }

                } catch (Exception e) {
                    e.getStackTrace();

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ / QZone share callbacks
        if (requestCode == 10103 || requestCode == 10104){
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        // The base class still receives every result, the QQ ones included.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
