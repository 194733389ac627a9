/*
 * Opens the user's grade page in the HTML base screen. Its start URL carries the verified client
 * id, the current user id and the brand id, and a right-hand button jumps to the study-record
 * page.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;

import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.ViewOnClickListener;

/**
 * 我的等级展示页面(H5)
 */
public class MineGradeActivity extends BaseHtmlActicity {

    private String clientId;
    private String userId;

    @Override
    protected void loadData() {
        super.loadData();
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        // Without verify info both ids stay null, and string concatenation writes the text "null"
        // into the query.
        if (null != verifyInfo) {
            clientId = verifyInfo.getClientId();
            userId = String.valueOf(EApplication.getInstance().getUserInfoBase().getUserId());
        }
        // The constant is joined straight to "clientId=", so it must already end where a query
        // parameter can begin.
        setStartURL(EpaperConstant.URL_H5_MINE_GRADE
                + "clientId=" + clientId
                + "&userId=" + userId
                + "&brandId=" + EApplication.BRAND_ID);
        loadUrl(startURL.toString());

        setRightBtnText("学习记录", R.color.book_case_title);
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                MeJumpManager.jumpToStudyRecordH5Activity(1, MineGradeActivity.this, R.string.go_back, 20, "", "", 0);
            }
        });

    }
}
