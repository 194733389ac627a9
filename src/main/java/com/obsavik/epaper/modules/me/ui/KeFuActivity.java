/*
 * Shows support contacts: a phone row that dials the service_phone string, plus a QR image and
 * text filled from the first advisor returned for the user's school. The school id comes from the
 * SchoolDetail stored in EApplication, or 0 when none is stored. Every failure path, an empty
 * advisor list and an advisor without a QR code all load the fixed fallback image.
 */
package com.obsavik.epaper.modules.me.ui;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.KefuBean;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.List;

public class KeFuActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_kf_phone , ll_kf_wechat,ll_kf_wechat_pic;
    private EApplication application;
    private TextView tx_kf_wechat,tx_kf_phone;
    private SimpleDraweeView img_kf_wechat_pic;
    /**
     * Set by getServiceBook just before the request is sent.
     */
    private int mSchoolId;

    @Override
    protected int setView() {
        return R.layout.activity_ke_fu;
    }

    @Override
    protected void findViews() {
        ll_kf_phone = (LinearLayout) findViewById(R.id.ll_kf_phone);
        ll_kf_wechat = (LinearLayout) findViewById(R.id.ll_kf_wechat);
        ll_kf_wechat_pic = (LinearLayout) findViewById(R.id.ll_kf_wechat_pic);
        tx_kf_wechat= (TextView) findViewById(R.id.tx_kf_wechat);
        tx_kf_phone= (TextView) findViewById(R.id.tx_kf_phone);
        img_kf_wechat_pic= (SimpleDraweeView) findViewById(R.id.img_kf_wechat_pic);
    }

    @Override
    protected void initEvent() {
        ll_kf_phone.setOnClickListener(this);

        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void init() {
        setTitleText("联系客服");
        application=(EApplication)getApplication();
    }

    @Override
    protected void loadData() {
        getServiceBook();
    }

    private void getServiceBook() {
        SchoolDetail schoolDetail = application.getSchoolDetail();
        mSchoolId = schoolDetail == null ? 0 : schoolDetail.getSchoolId();
        getAdvisor(mSchoolId);
    }


    private void getAdvisor(int schoolId) {
        // The request passes the school id and brand id, and the callback is keyed with the user
        // id as a string.
        EpaperDao.getInstance().getAdvisor(schoolId, EApplication.BRAND_ID, new BaseExtCallBack(KeFuActivity.this,"" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void failed(int code, Object data) {
                super.failed(code, data);
                setDefuatWechatImg();
            }

            @Override
            public void failed(Object data) {
                super.failed(data);
                setDefuatWechatImg();
            }

            @Override
            public void success(Object data) {
                // A null or wrongly typed result throws inside this try and falls back to the
                // default image, just as the failure methods do.
                try {
                    List<KefuBean> list = (List<KefuBean>) data;
                    // Only the first advisor is used. An empty list loads the default image.
                    if (!list.isEmpty()){
                        KefuBean kb = list.get(0);
                        setDefuatWechatImg(kb);
                    } else {
                        setDefuatWechatImg();
                    }

                } catch (Exception e) {
                    e.getStackTrace();
                    setDefuatWechatImg();
                }
            }
        });
    }
    private void setDefuatWechatImg() {
        Uri uri = Uri.parse("https://img.example/jaadmin/img/xxkefu.jpg");
        img_kf_wechat_pic.setImageURI(uri);

    }
    /**
     * A null or empty QR string loads the fallback image. The text view changes only when getQq is
     * non-null; otherwise it keeps the layout's text.
     */
    private void setDefuatWechatImg(KefuBean kb) {
        if(kb.getCsQrCode()!= null && !kb.getCsQrCode().isEmpty()){
            Uri uri = Uri.parse(kb.getCsQrCode());
            img_kf_wechat_pic.setImageURI(uri);
        }else{
            setDefuatWechatImg();
        }
        if (kb.getQq() != null){
            tx_kf_wechat.setText(kb.getQq());
        }

    }

    /**
     * The title bar's back action calls this too, so both ways of going back simply finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the phone row is registered with this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.ll_kf_phone:
                MeJumpManager.jumpToCallPhone(0, KeFuActivity.this, getString(R.string.service_phone));
                break;
        }
    }
}
