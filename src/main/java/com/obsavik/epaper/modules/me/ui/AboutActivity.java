/*
 * Shows the app's about screen. It displays the description text with the app name filled in,
 * opens the user agreement and privacy statement in a browser, and opens a QR-code share dialog.
 * BaseActivity supplies the layout through setView, binds the views in findViews, attaches one
 * shared click listener in initEvent and sets the title and text in init. QQ share results that
 * come back through onActivityResult are passed on to QQShareHelper. createQRCodeWithLogo renders
 * a QR code bitmap with a scaled logo painted over its centre.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.widget.ShareQRcodeDialog;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.util.Hashtable;

public class AboutActivity extends BaseActivity {
    private TextView aboutDesc;
    private ViewGroup aboutAgreement;
    private ViewGroup aboutDeclaration;
    private Button mTvShare;
    private ImageView mIvAppicon;
    /**
     * Half the side length of the square logo area in the QR bitmap, so the logo is drawn 240 by
     * 240 pixels.
     */
    private static int IMAGE_HALFWIDTH = 120;//二维码logo的半宽（像素）

    @Override
    protected int setView() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViews() {
        aboutDesc = (TextView) findViewById(R.id.aboutDesc);
        aboutAgreement = (ViewGroup) findViewById(R.id.about_agreement);
        aboutDeclaration = (ViewGroup) findViewById(R.id.about_declaration);
        mTvShare = (Button)findViewById(R.id.tv_share);
        mIvAppicon = (ImageView)findViewById(R.id.iv_app_icon);
    }
    /**
     * One listener serves all three clickable views and picks the action by view id; clicks on any
     * other id do nothing.
     */
    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener() {

        @Override
        public void avertRepeatOnClick(View v) {
            int viewId = v.getId();
        if (viewId == R.id.about_agreement){
                // The page address comes from a string resource resolved through EConstants.onHost
                // under the "H5_HOST" key; the declaration row below does the same with the
                // privacy URL.
                BaseJumpManager.jumpToBrowser(AboutActivity.this, R.string.go_back, EConstants.onHost("H5_HOST", AboutActivity.this.getString(R.string.agreement_use_url)), null);
        }else if (viewId == R.id.about_declaration){
                BaseJumpManager.jumpToBrowser(AboutActivity.this, R.string.go_back, EConstants.onHost("H5_HOST", AboutActivity.this.getString(R.string.agreement_secret_url)), null);
        }
        else if (viewId == R.id.tv_share){
                ShareQRcodeDialog sqd=new ShareQRcodeDialog(AboutActivity.this);
                sqd.show();
        }
        }
    };

    @Override
    protected void initEvent() {
        aboutAgreement.setOnClickListener(mViewOnClickListener);
        aboutDeclaration.setOnClickListener(mViewOnClickListener);
        mTvShare.setOnClickListener(mViewOnClickListener);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        setValideSource(false);
        setTitleText(R.string.about_app);
        try {
            // The description resource takes the app name as a format argument; if formatting
            // throws, the error is only printed and the view keeps its layout text.
            aboutDesc.setText(getString(R.string.about_desc, getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ / QQ空间分享的回调请求码
        if (requestCode == 10103 || requestCode == 10104) {
            // Only these two request codes are forwarded, and super is still called for every
            // result.
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 生成带logo的二维码
     */
    public Bitmap createQRCodeWithLogo(String content, int widthPix,Bitmap logoBitmap) {
        // Returns null if ZXing throws a WriterException. Zero margin lets the code fill the whole
        // bitmap, and error-correction level H lets the code still scan with its centre covered by
        // the logo.
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            hst.put(EncodeHintType.MARGIN, 0); // 空余边距的大小
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置二维码容错性
            // 生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, widthPix, hst);
            int width = matrix.getWidth(); // 矩阵宽度
            int height = matrix.getHeight(); // 矩阵高度
            // Centre of the matrix, used to place the logo window.
            int halfW = width / 2;
            int halfH = height / 2;
            // logo
            Matrix matrixlogo = new Matrix();
            // Scales the logo to exactly 240 by 240 on each axis separately; a 60 by 80 logo gets
            // factors 4.0 and 3.0, so the aspect ratio is not kept.
            matrixlogo.setScale(IMAGE_HALFWIDTH * 2.0f / logoBitmap.getWidth(), IMAGE_HALFWIDTH * 2.0f / logoBitmap.getHeight());
            logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrixlogo, false);
            // One ARGB value per pixel of a square widthPix by widthPix image, filled row by row.
            int[] pixels = new int[widthPix * widthPix];
            for (int y = 0; y < widthPix; y++) {  //y 行推进，代表上下
                for (int x = 0; x < widthPix; x++) { //x 像素点位置，x >= (halfW - IMAGE_HALFWIDTH)代表在二维码中心
                    // The bounds are strict, so with widthPix 500 (halfW 250) the logo covers x
                    // from 131 to 369. Logo columns 1 to 239 are sampled there, and logo row and
                    // column 0 are never drawn.
                    if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH && y < halfH
                            + IMAGE_HALFWIDTH) { //该位置用于存放图片信息
                        pixels[y * width + x] = logoBitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        // Set modules become opaque black and all other cells become opaque white.
                        if (matrix.get(x, y)) { //记录黑块信息
                            pixels[y * widthPix + x] = 0xff000000;
                        }else{
                            pixels[y * widthPix + x]=0xffffffff;
                        }
                    }
                }
            }
            // The pixel buffer is copied into a new ARGB_8888 bitmap with a stride of widthPix.
            Bitmap bitmap= Bitmap.createBitmap(widthPix, widthPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
