/*
 * Shows the word PK game as a full-screen remote web page. loadData builds the page URL from the
 * verified client id and a URL-encoded JSON block of user details: school, avatar, real name,
 * class and user id. The page's host comes from local configuration, with a default used when none
 * is set. Page events open a share dialog (GetShareInfo) or request the user's points (IsFirstPK).
 * Key dispatch makes back close the share dialog when it is showing; otherwise back finishes the
 * activity.
 */
package com.obsavik.epaper.modules.cordva.html;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.widget.ShareDialog;
import com.obsavik.mobilelib.i.GoBackListener;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 单词pk界面
 */
public class PkActivity extends BaseHtmlActicity {

    /**
     * Replaced on every GetShareInfo event; dispatchKeyEvent checks it to decide whether back
     * closes the dialog or the activity.
     */
    private ShareDialog shareDialog;
    Gson gson = new Gson();
    @Override
    protected void preCreate() {
        super.preCreate();
        try {
            // Android applies requestWindowFeature only before content is set, so it happens here
            // in preCreate; errors are swallowed so that setup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    @Override
    protected void init() {
        super.init();
        setValideSource(false);
        hideTitleBar();
        // Pairs with the unregister in onDestroy, so events are received for the whole life of the
        // activity.
        EventBus.getDefault().register(this);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                finish();
            }
        });

    }

    @Override
    protected void findViews() {
        super.findViews();
        findViewById(R.id.pk_title).setVisibility(View.VISIBLE);
        findViewById(R.id.pk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down and acted on at key up. With no dialog showing, down
        // returns true and up finishes the activity, so the down event never reaches onKeyDown.
        // With the dialog showing, both events go to super, and up also dismisses the dialog.
        // Other keys always go to super.
        boolean isBacking = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isBacking = true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isBacking) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    return super.dispatchKeyEvent(event);
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isBacking) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    return super.dispatchKeyEvent(event);
                }
                finish();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WxShareHelper.getInstance().onResumeResultData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();

        // Without verify info the page is never loaded; the user sees an error toast and the
        // activity closes.
        if(verifyInfo!=null) {
            String clientID = verifyInfo.getClientId();
            String adoId = "" + EApplication.getInstance().getUserInfoBase().getUserId();
            String userInfo = "";
            JSONObject userJson = new JSONObject();

            // All puts share one try block, so the first failure, such as no school detail, leaves
            // every later key out of the JSON.
            try {
                userJson.put("school",EApplication.getInstance().getSchoolDetail().getSchoolName());
                userJson.put("headimgurl",EApplication.getInstance().getUserInfoBase().getAvatar());
                userJson.put("nickname",EApplication.getInstance().getUserInfoBase().getRealName());
                userJson.put("class",EApplication.getInstance().getClazz().getClassName());
                userJson.put("openid",adoId);
            } catch (Exception e) {
                e.getStackTrace();
            }
            userInfo = userJson.toString();
            try {
                // Encoding lets the JSON travel as a query parameter value; if encoding fails, the
                // raw JSON string is used.
                userInfo = URLEncoder.encode(userInfo, "UTF-8");
            } catch (Exception e) {
                e.getStackTrace();
            }

            String pkHost = com.caldario.libs.utils.LocalConfigUtils.getUrl("PK_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER);
            // The host is joined directly to index.html, so a configured PK_HOST must end with a
            // slash.
            String url = (android.text.TextUtils.isEmpty(pkHost) ? "https://pk.service.example/" : pkHost) + "index.html?clientId="+clientID+"&userinf="+userInfo;

            setStartURL(url);
            loadUrl(startURL.toString());
        }else{
            showToastError("无法获取用户信息，请重新登录后重试");
            finish();

        }
    }

    public void onEventMainThread(SubmitEvent event){
        if(event.getId().equals("GetShareInfo")){
            showShareBtn(event);

        }else if(event.getId().equals("DisplayShare")){
        }else if(event.getId().equals("IsFirstPK")){

            // An IsFirstPK event only triggers a point request; nothing is sent back to the page.
            MeDao.getInstance().getUserPoint();

        }

    }

    private void showShareBtn(SubmitEvent event){
        // The page's JSON is mapped onto ShareBean, and moduleId and title are overridden before a
        // new dialog is created and shown.
        ShareBean shareBean = gson.fromJson(event.getJson(),ShareBean.class);
        shareBean.moduleId = 1;
        shareBean.setTitle("单词PK");
        shareDialog = new ShareDialog(this,shareBean);
        shareDialog.setmQQFrGone(true);
        shareDialog.show();
    }
}
