/*
 * Shows a web page inside a Cordova-based fragment and adds a title-bar button that fetches a
 * login link and opens it in another screen. init hides the back bar, sets the title, and installs
 * a back handler that walks the web view's history. It then builds the start URL from the verify
 * info's client id, the user id and the brand id, and loads it. initEvent wires the right button:
 * after a network check it calls MeDao.getDuibaLogin, and the callback either opens the returned
 * Duiba URL or shows a toast chosen by the failure code.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;

import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.html.BaseHtmlFragment;
import com.obsavik.epaper.modules.me.bean.Duiba;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.ToastUtil;

public class FindFragment extends BaseHtmlFragment {
    private String title = "发现";
    private static final String TAG = "FindFragment";

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected void init() {
        super.init();
        hideBackBar();
        getTitleBar().setTitle(title);
        getTitleBar().showRightTextAndTextDrawable("积分乐园", mActivity.getResources().getDrawable(R.mipmap.icon_integral_paradise));

        // Back presses step the embedded web view one page back. Once no earlier page remains, the
        // back bar is hidden again, returning to the state set at the top of init. Nothing happens
        // while the web view is null.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                if (getCordovaWebView() != null) {
                    getCordovaWebView().backHistory();
                    if (!getCordovaWebView().canGoBack()) {
                        hideBackBar();
                    }
                }
            }
        });

        // When no verify info is available, no URL is loaded and the page stays empty; only the
        // toast asks the user to log in again.
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        if (verifyInfo != null) {
            String clientId = verifyInfo.getClientId();
            String userId = "" + EApplication.getInstance().getUserInfoBase().getUserId();
            String brandId = EApplication.BRAND_ID + "";
            StringBuilder stringBuilder = new StringBuilder();
            // URL_H5_FIND is appended as is and the first parameter has no separator, so the
            // constant must already end in "?" or "&". For example, clientId c1, user 42 and brand
            // 7 give a suffix of "clientId=c1&userId=42&brandId=7".
            stringBuilder.append(EpaperConstant.URL_H5_FIND);
            stringBuilder.append("clientId=").append(clientId);
            stringBuilder.append("&userId=").append(userId);
            stringBuilder.append("&brandId=").append(brandId);
            setStartURL(stringBuilder.toString());
            loadUrl(stringBuilder.toString());
        } else {
            showToastError("无法获取用户信息，请重新登录后重试");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        getTitleBar().setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View view) {
                try {
                    if (NetworkUtils.isOnline()) {
                        // The user id is cast to int before the request, so ids outside the int
                        // range would wrap. The same value, as a string, is also handed to
                        // BaseExtCallBack.
                        int userId = (int) BaseApplication.getInstance().getUserInfoBase().getUserId();
                        MeDao.getInstance().getDuibaLogin(userId, null, new BaseExtCallBack(mActivity, userId + "") {

                            @Override
                            public void failed(Object object) {
                                super.failed(object);
                                ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                            }

                            @Override
                            public void failed(int i, Object object) {
                                super.failed(i, object);
                                // Code 5201 shows the server-supplied message together with the
                                // code. Any other code with a non-null payload shows a generic
                                // network-or-server toast, except 17 and 27, which add no toast
                                // here. A null payload with a code other than 5201 shows nothing
                                // beyond what super.failed does.
                                if (i == 5201) {
                                    ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(object.toString(), i);
                                } else if (object != null) {
                                    if (i != 17 && i != 27) {
                                        ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                                    }
                                }
                            }

                            @Override
                            public void success(Object o) {
                                // The instanceof test also rejects null, so only a Duiba result
                                // opens the login page with its URL. Anything else is reported as
                                // a server error.
                                if (o != null && o instanceof Duiba) {
                                    Duiba duiba = (Duiba) o;
                                    MeJumpManager.jumpToDuiBaActivity(mActivity, R.string.go_back, duiba.getDuiBaUrl());
                                } else {
                                    ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                                }
                            }
                        });
                    } else {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Left empty because all page loading happens in init.
     */
    @Override
    protected void loadData() {
    }
}
