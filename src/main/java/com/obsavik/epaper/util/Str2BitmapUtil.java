/*
 * Encodes a string as a square QR code with ZXing, pastes a scaled logo over its centre and
 * returns it as an ARGB bitmap. The logo box size lives in static fields that every call reads and
 * that positive size arguments overwrite, so a size set by one call carries into later calls.
 */
package com.obsavik.epaper.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class Str2BitmapUtil {
    //图片宽度的一半
    private static int IMAGE_HALFWIDTH =120;
    /**
     * Both default to 120; only when a call leaves them equal does IMAGE_HALFWIDTH take their
     * value.
     */
    private static int IMAGE_HEIGHT=120;
    private static int IMAGE_WIDTH=120;
    /**
     * 生成可以带Logo的二维码
     *
     * @param content
     * @param size
     *            生成二维码的尺寸(实际上是size*size的正方形图片)
     * @param logo
     *            logo图片
     * @param imageWidth
     * @param imageHeight
     * @return Bitmap 返回带LOGO的二维码图片，如生成失败则返回null
     */
    public static Bitmap createQRCodeWithLogo(String content, int size,
                                              Bitmap logo, int imageWidth, int imageHeight) {
        if (imageWidth>0){
            IMAGE_WIDTH=imageWidth;
        }
        if (imageHeight>0){
            IMAGE_HEIGHT=imageHeight;
        }
        // When the two sizes differ the logo box keeps its previous size; when they are equal
        // IMAGE_HALFWIDTH becomes that size, so the logo is drawn twice that wide.
        if (IMAGE_HEIGHT==IMAGE_WIDTH){
            IMAGE_HALFWIDTH=IMAGE_HEIGHT;
        }
        try {
            // 需要引入core包
            QRCodeWriter writer = new QRCodeWriter();
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Margin 0 adds no quiet zone around the code. Level H is ZXing's highest error
            // correction, so the code copes better with the modules the logo covers.
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, size,
                    size, hints);

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int halfW = width / 2;
            int halfH = height / 2;

            Matrix m = new Matrix();
            // Scales the logo to a square 2 × IMAGE_HALFWIDTH pixels on each side, whatever its
            // aspect ratio.
            m.setScale(IMAGE_HALFWIDTH * 2f / logo.getWidth(), IMAGE_HALFWIDTH * 2f / logo.getHeight());
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);

            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The bounds are strict. For example, with size 400 and IMAGE_HALFWIDTH 40,
                    // halfW is 200, so x runs from 161 to 239 and reads logo columns 1 to 79.
                    if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH
                            && y < halfH + IMAGE_HALFWIDTH){
                        pixels[y * width + x] = logo.getPixel(x - halfW
                                + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        // Outside the logo box, set modules become opaque black and all others
                        // opaque white.
                        if (matrix.get(x, y)) {
                            pixels[y * size + x] = 0xff000000;
                        }else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
