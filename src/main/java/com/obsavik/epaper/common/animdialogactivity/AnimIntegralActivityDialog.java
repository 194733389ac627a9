/*
 * Shows a medal-award dialog for one medal per activity instance, with the user's avatar and name,
 * the medal's icon, rarity and remark, and a Lottie animation. Medals arrive as a serialized list
 * in the intent. loadData takes the first, and the close button hands the rest to a fresh instance
 * before finishing, so the queue drains one screen at a time. Sharing rebuilds the layout off
 * screen through ViewInflater, saves it as an image once the medal icon loads, then opens a share
 * dialog.
 */
package com.obsavik.epaper.common.animdialogactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.me.bean.MedalsBean;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.Str2BitmapUtil;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.epaper.util.Xml2BitmapUtils;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.ShareDialogResult;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 勋章获得弹窗
 */

public class AnimIntegralActivityDialog extends BaseActivity{

    private View ll_share_view;
    private SimpleDraweeView iv_dialog_header;
    private ImageView iv_dialog_medal;
    private ImageView iv_qr_code;
    private TextView tv_user_name;
    private ImageView iv_close_page;
    private ImageView iv_share_bt;
    private RatingBar ratingBar_rarity;
    private TextView tv_rarity;
    private TextView tv_des_content;
    private TextView tv_des_congratulate;
    private TextView tv_medal_name;
    /**
     * Public field; refrashData starts this animation for each medal shown.
     */
    public LottieAnimationView mLottieAnimationView;
    private UserInfoBase userInfoBase;
    /**
     * Medals still waiting to be shown. loadData removes the head, so afterwards this holds only
     * the medals after the current one.
     */
    private LinkedList<MedalsBean> medalsBeanLinkedList;
    /**
     * The medal now on screen, set by refrashData. The share button builds its image from it, and
     * passes null if no medal was loaded.
     */
    private MedalsBean medalsBean;
    /**
     * Set from the ViewInflater callback. It is false from the start of each share attempt until
     * an image has been saved.
     */
    private boolean flagMakeBitmapSuccess = false;
    @Override
    protected void preCreate() {
        super.preCreate();
        // The intent must carry this extra, because addAll on a null list throws. Copying into a
        // LinkedList gives removeFirst and a Serializable list that can be handed on.
        List list = (List) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        medalsBeanLinkedList = new LinkedList<>();
        medalsBeanLinkedList.addAll(list);
    }
    @Override
    protected int setView() {
        return R.layout.dialog_integral_view;
    }

    @Override
    protected void findViews() {
        hideTitleBar();
        ll_share_view = findViewById(R.id.ll_share_view);
        iv_close_page = (ImageView) findViewById(R.id.iv_close_page);
        iv_share_bt = (ImageView) findViewById(R.id.iv_share_bt);

        iv_dialog_header = (SimpleDraweeView) findViewById(R.id.iv_dialog_header);
        iv_dialog_medal = (ImageView) findViewById(R.id.iv_dialog_medal);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        ratingBar_rarity = (RatingBar) findViewById(R.id.ratingBar_rarity);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_des_congratulate = (TextView) findViewById(R.id.tv_des_congratulate);
        tv_medal_name = (TextView) findViewById(R.id.tv_medal_name);
        tv_rarity = (TextView) findViewById(R.id.tv_rarity);
        tv_des_content = (TextView) findViewById(R.id.tv_des_content);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
        // INVISIBLE hides the code on screen but keeps its space in the layout; showQRCodeBitmap
        // still fills it for each medal.
        iv_qr_code.setVisibility(View.INVISIBLE);
        initOnclick();
    }

    @Override
    protected void initEvent() {
        overridePendingTransition(R.anim.activity_interagl_in, R.anim.activity_interagl_out);
    }
    /**
     * Passes the remaining queue to a new instance of this activity and finishes this one, so a
     * list of three medals yields three dialogs in turn. A null or empty list does nothing here.
     */
    private void startActivity(LinkedList<MedalsBean> medalsBeanList){
        if( medalsBeanList == null ){
            return;
        }
        if (medalsBeanList.size() > 0) {
            Intent intent = new Intent(this,AnimIntegralActivityDialog.class);
            intent.putExtra("INTENT_FLAG_OBJ_LIST",medalsBeanList);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Caches the signed-in user from the application. Both refresh methods skip the avatar and
     * name when it is null.
     */
    @Override
    protected void init() {
        //获取用户信息
        userInfoBase = EApplication.getInstance().getUserInfoBase();
        setValideSource(false);
    }

    @Override
    protected void loadData() {
        // Shows only the head of the queue. With an empty list nothing is shown and medalsBean
        // stays null.
        if( medalsBeanLinkedList != null && medalsBeanLinkedList.size() > 0 ){
            MedalsBean medalsBean = medalsBeanLinkedList.removeFirst();
            refrashData(medalsBean);
        }
    }
    @Override
    public void finish(){
        super.finish();
        this.overridePendingTransition(0, R.anim.activity_interagl_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WxShareHelper.getInstance().onResumeResultData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to QQShareHelper; every result still reaches the
        // superclass.
        if( requestCode == 10103
                || requestCode == 10104 ) {
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
    private void initOnclick(){
        iv_close_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing either moves on to the next medal or, when none remain, ends the dialog.
                if( medalsBeanLinkedList != null && medalsBeanLinkedList.size() > 0 ){
                    startActivity(medalsBeanLinkedList);
                }else{
                    finish();
                }
            }
        });
        iv_share_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //游客模式
                if (EConstants.IS_YOUKE){
                    // No image is built for guests; they get the login dialog instead.
                    NewLoginDialog loginDialog = new NewLoginDialog(AnimIntegralActivityDialog.this);
                    loginDialog.showLoginDialog();
                }else {
                    makeShareBitmap(medalsBean);
                }

            }
        });
    }
    /**
     * Builds a fresh off-screen copy of the layout rather than capturing the visible one. The
     * progress circle is hidden in the callback on every outcome. Only success saves the cropped
     * image and opens the share dialog; on failure nothing further happens.
     */
    private void makeShareBitmap(MedalsBean medalsBean){
        flagMakeBitmapSuccess = false;
        showCricleProgress();
        ViewInflater.getViewWithData(this, medalsBean, userInfoBase, new ViewInflater.CallBack() {
            @Override
            public void callback(boolean flag, View rootView) {
                hideCricleProgress();
                flagMakeBitmapSuccess = flag;
                if( flagMakeBitmapSuccess ){
                    String pathstr = FileUtil.makeShareIntegralDialogLocalPath(AnimIntegralActivityDialog.this);
                    Xml2BitmapUtils.saveCroppedImage(AnimIntegralActivityDialog.this,rootView,pathstr);
                    setShareButton();
                }
            }
        });

    }
    private void setShareButton(){
        ShareBean shareBean = getShareBean(this);
        ShareDialogResult shareDialog = new ShareDialogResult(this);
        shareDialog.setShareBean(shareBean);
        shareDialog.show();
    }
    /**
     * Reads the file path through FileUtil.getShareIntegralDialogLocalPath, so it expects that
     * path to name the file makeShareBitmap wrote via makeShareIntegralDialogLocalPath.
     */
    private static   ShareBean getShareBean( Context mContext ){
        ShareBean shareBean = new ShareBean();
        shareBean.setShareType(2);
        String pathstr = FileUtil.getShareIntegralDialogLocalPath(mContext.getApplicationContext());
        shareBean.setFileLocalPath(pathstr);
        shareBean.setTitle(mContext.getString(R.string.app_name));
        return shareBean;
    }

    /**
     * Writes into the views found in findViews, so it must run after them. medalsBean must be
     * non-null, because the text refresh reads its name without a guard.
     */
    public void refrashData(MedalsBean medalsBean) {
        this.medalsBean = medalsBean;
        showQRCodeBitmap();
        refrashImageViewdate(medalsBean,userInfoBase);
        refrashtextviewdate( medalsBean,userInfoBase );
        mLottieAnimationView.playAnimation();
    }
    private void refrashImageViewdate(MedalsBean medalsBean,UserInfoBase userInfoBase){

        if (userInfoBase != null){
            if (!TextUtils.isEmpty(userInfoBase.getAvatar())) {
                Uri uri = Uri.parse(userInfoBase.getAvatar());
                iv_dialog_header.setImageURI(uri);
            }else{
                ViewUtil.setLocalDefaultImg(iv_dialog_header, R.mipmap.head);
            }
        }
        // The medal icon is requested with a fixed query suffix on its URL and icon_medal_big as
        // the default picture. This runs whether or not the user is known.
        ImageLoader.getInstance().displayImage(
                medalsBean.getIcon() + "?x-oss-process=style/square_420", iv_dialog_medal,
                EConstants.getDefaultpictureOption(R.mipmap.icon_medal_big) );
    }
    /**
     * medalsBean is dereferenced before its null test, so callers must pass a non-null medal. The
     * user name is left unchanged when userInfoBase is null.
     */
    private void refrashtextviewdate(MedalsBean medalsBean,UserInfoBase userInfoBase){
        if (userInfoBase != null){
            tv_user_name.setText(userInfoBase.getRealName());
        }
        tv_medal_name.setText(medalsBean.getMedalName());
        if( medalsBean != null ) {
            ratingBar_rarity.setRating(medalsBean.getRarity());
        }
        tv_des_content.setText(medalsBean.getRemark());
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: 52 dp at density
     * 2.75 gives 143 px, and at 1.5 gives 78.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getApplication().getResources().getDisplayMetrics());
    }

    /**
     * Encodes the download_url string as an 800-pixel QR code with the launcher icon as a 52 dp
     * square logo. It shows the code in the hidden view and returns it, making a new bitmap on
     * each call.
     */
    public Bitmap showQRCodeBitmap() {
        Bitmap bitmap = Str2BitmapUtil.createQRCodeWithLogo(
                getApplication().getResources().getString(R.string.download_url), 800,
                BitmapFactory.decodeResource(getApplication().getResources(),
                        R.mipmap.ic_launcher), dp2px(52), dp2px(52));
        iv_qr_code.setImageBitmap(bitmap);
        return bitmap;
    }
}
