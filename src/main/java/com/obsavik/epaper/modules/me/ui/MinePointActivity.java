/*
 * Opens the user's points page in the HTML base screen, using a start URL with client, user,
 * brand, school and class ids. It then applies the app's text zoom, turns off password saving and
 * adds a right-hand button leading to the points guide. Everything after the base loadData runs in
 * one try block, so an exception at any step skips the steps after it.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.ViewOnClickListener;

/**
 * 我的积分展示页面(H5)
 */
public class MinePointActivity extends BaseHtmlActicity {

    private String clientId;
    private String userId;
    /**
     * Empty defaults mean a missing school or class yields "schoolId=" or "classId=" with no
     * value, unlike clientId and userId, which print "null" when verify info is absent.
     */
    private String schoolId = "";
    private String classId = "";
    @Override
    protected void loadData() {
        super.loadData();

        try {
            BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
            if (null != verifyInfo) {
                clientId = verifyInfo.getClientId();
                userId = String.valueOf(EApplication.getInstance().getUserInfoBase().getUserId());
                if (EApplication.getInstance().getSchoolDetail() != null)
                    schoolId = EApplication.getInstance().getSchoolDetail().getSchoolId() + "";
                // Only the first class in the list supplies classId. A null list, an empty list or
                // a null first entry leaves it empty.
                if (EApplication.getInstance().getClazzs() != null && EApplication.getInstance().getClazzs().size() > 0 && (EApplication.getInstance().getClazzs().get(0) != null))
                    classId = EApplication.getInstance().getClazzs().get(0).getClassId() + "";
            }
            String url = EpaperConstant.URL_H5_MINE_POINT
                    + "clientId=" + clientId
                    + "&userId=" + userId
                    + "&brandId=" + EApplication.BRAND_ID
                    + "&schoolId=" + schoolId
                    + "&classId=" + classId;
            setStartURL(url);
            CWLog.i("我的积分url:", url);
            loadUrl(startURL.toString());

            // WebSettings text zoom is a percentage, where 100 means normal size.
            int zoom = EApplication.getInstance().gettextZoom();
            webView.getSettings().setTextZoom(zoom);
            webView.getSettings().setSavePassword(false);
            setRightBtnText("积分指南", R.color.book_case_title);
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    MeJumpManager.jumpToPiontRuleH5Activity(R.string.go_back, MinePointActivity.this);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
