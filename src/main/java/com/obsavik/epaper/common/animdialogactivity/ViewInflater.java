/*
 * Builds an off-screen copy of the medal dialog's share area so it can be saved as an image. The
 * copy holds the user's name and avatar, the medal's name, rarity, remark and icon, and a QR code.
 * getViewWithData inflates the layout without a parent, sizes it to the screen and fills it. The
 * medal icon loads asynchronously, and CallBack reports once per load attempt whether that load
 * succeeded. The returned view is therefore not ready to draw until the callback reports true.
 */
package com.obsavik.epaper.common.animdialogactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.MedalsBean;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.Str2BitmapUtil;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.mobilelib.bean.UserInfoBase;

public class ViewInflater {
    public static View getViewWithData(Context context, MedalsBean medalsBean, UserInfoBase userInfoBase,CallBack callBack){
        DisplayMetrics dm =  context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent and never attached, so only ll_share_view's subtree is kept
        // and nothing appears on screen.
        View ll_share_view =  inflater.inflate(R.layout.dialog_integral_view,null).findViewById(R.id.ll_share_view);
        //将View重新测量并重新设置他的大小
        ll_share_view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        // A detached view has no size until it is measured and laid out by hand. Both dimensions
        // are EXACTLY the screen's, so a 1080 by 1920 screen gives bounds (0, 0, 1080, 1920) and
        // the subtree can be drawn into a bitmap of that size.
        ll_share_view.layout
                (0, 0, ll_share_view.getMeasuredWidth(), ll_share_view.getMeasuredHeight());
        SimpleDraweeView iv_dialog_header = (SimpleDraweeView) ll_share_view.findViewById(R.id.iv_dialog_header);
        ImageView iv_dialog_medal = (ImageView) ll_share_view.findViewById(R.id.iv_dialog_medal);
        ImageView iv_qr_code = (ImageView) ll_share_view.findViewById(R.id.iv_qr_code);
        RatingBar ratingBar_rarity = (RatingBar) ll_share_view.findViewById(R.id.ratingBar_rarity);
        TextView tv_user_name = (TextView) ll_share_view.findViewById(R.id.tv_user_name);
        TextView tv_medal_name = (TextView) ll_share_view.findViewById(R.id.tv_medal_name);
        TextView tv_des_content = (TextView)ll_share_view.findViewById(R.id.tv_des_content);
        // Text and QR code are set synchronously. The image step comes last because it starts the
        // load whose outcome triggers the callback.
        refrashtextviewdate(userInfoBase ,medalsBean, tv_user_name, tv_medal_name,
                tv_des_content, ratingBar_rarity );
        showQRCodeBitmap(context,iv_qr_code);
        refrashImageViewdate(userInfoBase ,medalsBean, iv_dialog_header, iv_dialog_medal,callBack,ll_share_view);
        return ll_share_view;
    }

    /**
     * Falls back to the application's stored user when none is passed, and that user must then
     * exist. The name is set before the medal check, so a null medal still leaves the user's name
     * filled in.
     */
    private static void refrashtextviewdate(UserInfoBase userInfoBase,MedalsBean medalsBean,
                                            TextView tv_user_name,
                                            TextView tv_medal_name,
                                            TextView tv_des_content,
                                            RatingBar ratingBar_rarity){
        if (userInfoBase == null){
            userInfoBase = EApplication.getInstance().getUserInfoBase();
        }
        tv_user_name.setText(userInfoBase.getRealName());
        if (medalsBean == null){
            return;
        }
        tv_medal_name.setText(medalsBean.getMedalName());
        ratingBar_rarity.setRating(medalsBean.getRarity());
        tv_des_content.setText(medalsBean.getRemark());
    }
    private static void refrashImageViewdate(UserInfoBase userInfoBase, MedalsBean medalsBean,
                                      SimpleDraweeView iv_dialog_header,
                                      ImageView iv_dialog_medal,
                                             final CallBack callBack,
                                             final View rootView
                                      ){
        if (userInfoBase == null){
            userInfoBase = EApplication.getInstance().getUserInfoBase();
        }

        // The avatar is set on the drawee view and its loading is not awaited; callback success
        // reflects only the medal icon.
        if (!TextUtils.isEmpty(userInfoBase.getAvatar())) {
            Uri uri = Uri.parse(userInfoBase.getAvatar());
            iv_dialog_header.setImageURI(uri);
        }else{
            ViewUtil.setLocalDefaultImg(iv_dialog_header, R.mipmap.head);
        }

        // Without a medal the callback fires at once, synchronously, with false.
        if (medalsBean == null) {
            if( callBack != null ) {
                callBack.callback(false,rootView);
            }
            return;
        }
        // Each outcome except start reports once: completion gives true, while failure or
        // cancellation gives false. The listener holds the final callBack and rootView, so both
        // outlive this method.
        ImageLoader.getInstance().displayImage(
                medalsBean.getIcon() + "?x-oss-process=style/square_420", iv_dialog_medal,
                EConstants.getDefaultpictureOption(R.mipmap.icon_medal_big),new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        CWLog.e("qmt ImageLoader: "," onLoadingStarted " + s);
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        CWLog.e("qmt ImageLoader: "," onLoadingFailed " + failReason);
                        if( callBack != null ) {
                            callBack.callback(false,rootView);
                        }
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        CWLog.e("qmt ImageLoader: "," onLoadingComplete " + s);
                        CWLog.e("qmt ImageLoader: "," onLoadingComplete " + bitmap.getByteCount());
                        if( callBack != null ) {
                            callBack.callback(true,rootView);
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if( callBack != null ) {
                            callBack.callback(false,rootView);
                        }
                        CWLog.e("qmt ImageLoader: "," onLoadingCancelled " + s);
                    }
                } );
    }

    /**
     * Same QR code as the activity's own method: download_url at 800 pixels with a 52 dp
     * launcher-icon logo, set on the given view and returned.
     */
    public static Bitmap showQRCodeBitmap(Context context,ImageView iv_qr_code) {
        Bitmap bitmap = Str2BitmapUtil.createQRCodeWithLogo(
                context.getResources().getString(R.string.download_url), 800,
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher), dp2px(context,52), dp2px(context,52));
        iv_qr_code.setImageBitmap(bitmap);
        return bitmap;
    }
    /**
     * Uses the given context's density, since this class has no context of its own; 52 dp at
     * density 3.0 gives 156 px.
     */
    protected static int dp2px(Context context,int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /**
     * flag is true only when the medal icon finished loading. rootView is the laid-out view from
     * getViewWithData, passed on every outcome.
     */
    public interface CallBack{
        void callback(boolean flag,View rootView);
    }
}
