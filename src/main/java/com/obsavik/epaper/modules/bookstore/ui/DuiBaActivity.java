/*
 * Hosts a web page inside the HTML base activity and adds a medal share button to its custom title
 * bar. The page address comes from the launching intent in preCreate, and loadData loads it once
 * init and findViews have run. The activity is registered on EventBus from init until onDestroy,
 * and it reacts to SubmitEvent messages with the id "GetShareInfo". Each such message is parsed
 * into a MedalsBean, which is rendered to an image file in the background. A share dialog points
 * at that file.
 */
package com.obsavik.epaper.modules.bookstore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.caldario.eventbus.EventBus;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.animdialogactivity.ViewInflater;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.me.bean.MedalsBean;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.Xml2BitmapUtils;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.ShareDialogResult;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.GoBackListener;

public class DuiBaActivity extends BaseHtmlActicity {
    private ImageButton imageButton;
    private ImageButton sharbtn;
    /**
     * Cleared when each render starts and then set to that render's result. The share button
     * checks it to decide whether to share or to render again.
     */
    private boolean flagMakeBitmapSuccess = false;
    private Object view;
    private ViewGroup webviewlay;
    String mUrl;
    private SubmitEvent shareData;
    private Gson gson;
    private UserInfoBase userInfoBase;

    @Override
    protected void preCreate() {
        super.preCreate();
        // Read this early so loadData can use it; a missing or empty extra means no page is
        // loaded.
        mUrl = getIntent().getStringExtra("INTENT_FLAG_URL");
    }

    @Override
    protected void init() {
        super.init();
        setValideSource(false);
        // This registration is what lets onEventMainThread receive events, and it must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        userInfoBase = EApplication.getInstance().getUserInfoBase();
        hideTitleBar();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // If any lookup or cast here throws, the rest of this wiring is skipped and the exception
        // is not rethrown.
        try {
            webviewlay = (ViewGroup) findViewById(R.id.ll_book_info);
            findViewById(R.id.duiba_title).setVisibility(View.VISIBLE);
            // duiba_back closes the activity at once, while duiba_go_back_img calls goBack(),
            // which is also where the base class's back requests are routed in initEvent.
            findViewById(R.id.duiba_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            imageButton = (ImageButton) findViewById(R.id.duiba_go_back_img);
            sharbtn = (ImageButton) findViewById(R.id.duiba_right_btn);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();

                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                DuiBaActivity.this.goBack();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // setStartURL is called before the inherited startURL field is read and loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            setStartURL(mUrl);
            loadUrl(startURL.toString());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes WeChat share results on when the user returns to this screen.
        WxShareHelper.getInstance().onResumeResultData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ / QZone share results
        if (requestCode == 10103 || requestCode == 10104) {
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        // The base class still sees every result, including the QQ ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SubmitEvent submitEvent) {
        // Events with any other id are ignored.
        if (submitEvent.getId().equals("GetShareInfo")) {// 分享信息获取
            setShareData(submitEvent);
        }
    }

    public void setShareData(SubmitEvent shareData) {

        //设置分享数据
        try {
            // Created on the first share event and reused for later ones.
            if (gson == null) {
                gson = new Gson();
            }

            // Null JSON gives a null bean and hides the button. Malformed JSON throws, is caught
            // below, and leaves the button as it was.
            MedalsBean bean = gson.fromJson(shareData.getJson(), MedalsBean.class);
            if (bean != null && bean.getIsShow()) {
                // The button is shown while rendering is still running, so an early tap finds the
                // flag false and starts another render.
                makeShareBitmap(bean);
                setShareButton(bean);
            } else {
                sharbtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void makeShareBitmap(MedalsBean bean) {
        flagMakeBitmapSuccess = false;
        showCricleProgress();
        ViewInflater.getViewWithData(this, bean, userInfoBase, new ViewInflater.CallBack() {
            @Override
            public void callback(boolean isSuccess, View view_content) {
                hideCricleProgress();
                // Only a successful render writes the image to the share path, the same path that
                // getShareBean later hands to the dialog.
                flagMakeBitmapSuccess = isSuccess;

                if (isSuccess) {
                    Xml2BitmapUtils.saveCroppedImage(DuiBaActivity.this, view_content,
                            FileUtil.makeShareIntegralDialogLocalPath(DuiBaActivity.this));
                }


            }
        });
    }

    /**
     * Render path used from the share button; unlike makeShareBitmap it shows no progress.
     */
    private void makeShareBitmap2(MedalsBean bean) {
        flagMakeBitmapSuccess = false;
        ViewInflater.getViewWithData(this, bean, userInfoBase, new ViewInflater.CallBack() {
            @Override
            public void callback(boolean isSuccess, View view_content) {
                hideCricleProgress();
                flagMakeBitmapSuccess = isSuccess;
                if (isSuccess) {
                    Xml2BitmapUtils.saveCroppedImage(DuiBaActivity.this, view_content,
                            FileUtil.makeShareIntegralDialogLocalPath(DuiBaActivity.this));
                }


            }
        });
    }

    /**
     * A tap after a successful render shows the login dialog when EConstants.IS_YOUKE is set and
     * the share dialog otherwise. A tap after a failed or unfinished render only starts
     * makeShareBitmap2, so the user must tap again once it succeeds.
     */
    private void setShareButton(MedalsBean medalsBean) {
        sharbtn.setVisibility(View.VISIBLE);
        sharbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagMakeBitmapSuccess) {
                    if (EConstants.IS_YOUKE) {
                        NewLoginDialog dialog = new NewLoginDialog(DuiBaActivity.this);
                        dialog.showLoginDialog();
                    } else {
                        showShareDialog();
                    }

                } else {
                    makeShareBitmap2(medalsBean);
                }

            }
        });
    }

    private void showShareDialog() {
        ShareBean shareBean = getShareBean(DuiBaActivity.this);
        ShareDialogResult dialog = new ShareDialogResult(DuiBaActivity.this);
        dialog.setShareBean(shareBean);
        dialog.show();
    }

    /**
     * The file path is built the same way as in the render callbacks, so the dialog shares the
     * image they saved.
     */
    private static ShareBean getShareBean(Context context) {
        ShareBean shareBean = new ShareBean();
        shareBean.setShareType(2);
        shareBean.setFileLocalPath(FileUtil.makeShareIntegralDialogLocalPath(context.getApplicationContext()));
        shareBean.setTitle("勋章详情");
        return shareBean;
    }
}
