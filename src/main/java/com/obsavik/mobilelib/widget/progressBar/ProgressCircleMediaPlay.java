/*
 * Draws a circular download-progress indicator over an ImageView. The layers are a translucent
 * backdrop disc, an orange pie wedge that grows clockwise from the top, and an inner dark disc
 * that hides the wedge's middle so only a ring shows, with a bitmap near the centre.
 * updateDownloadProgress stores the value, switches to the downloading state and requests a
 * redraw, and onDraw reads both on the next pass.
 */
package com.obsavik.mobilelib.widget.progressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obsavik.mobilelib.R;

public class ProgressCircleMediaPlay extends ImageView {

    public ProgressCircleMediaPlay(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public ProgressCircleMediaPlay(Context context,
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleMediaPlay(Context context) {
        this(context, null);
    }

    private void init() {
        // The loading state set here does not last: the updateDownloadProgress(0) call below
        // switches to the downloading state, so a new view starts with an empty ring.
        mCurrentStatu = STATU_LOADING;
        paint=new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setDither(true);// 防抖动优化
        paint.setStyle(Paint.Style.FILL);
        centerBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.player);
        updateDownloadProgress(0);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getMeasuredWidth()/2;
        int cenX=getMeasuredHeight();
        int centerY = cenX/2;
        // The ring radius is taken once, on the first draw, as 40% of the height, and kept
        // afterwards; a 200-pixel-tall view gets 80.
        if (RADIU == 0) {
            RADIU = (int)(cenX * 0.4f);
        }
        super.onDraw(canvas);
        RectF ovalRectF = new RectF();
        ovalRectF.left = centerX - RADIU;
        ovalRectF.top = centerY - RADIU;
        ovalRectF.right = centerX + RADIU;
        ovalRectF.bottom = centerY + RADIU;
        switch (mCurrentStatu) {
            // Only the downloading state paints anything beyond what ImageView itself draws.
            case STATU_LOADING:
                break;
            case STATU_NORNAL:
                break;
            case STATU_DOWNLOADING:
                paint.setColor(Color.parseColor("#77333333"));
                // The backdrop disc's radius is half the width, while the ring's radius comes from
                // the height.
                canvas.drawCircle(centerX,
                        centerY, centerX, paint);
                // 颜色为外层椭圆弧的颜色
                paint.setColor(Color.parseColor("#FFA523"));
                // 在椭圆里绘制进度弧形，从顶部开始顺时针
                canvas.drawArc(ovalRectF, -90, this.progress * 360, true, paint);
                // 颜色为内层圆的颜色
                paint.setColor(Color.parseColor("#36322D"));
                // 在内层椭圆里，绘制与内椭圆形体态相同的圆形
                canvas.drawCircle(centerX,
                        centerY, RADIU - 10, paint);
                drawCenterBitmap(canvas,centerX,centerY);
                break;
        }
    }

    private void drawCenterBitmap(Canvas canvas, int centerX, int centerY) {

        Rect src=new Rect();
        Rect dst=new Rect();
        src.left=0;
        src.top=0;
        src.right=centerBitmap.getWidth();
        src.bottom=centerBitmap.getHeight();
        // The whole bitmap is stretched into a box shifted left of centre by centerX/16: for
        // centerX 100 it spans x 44 to 144 and y centerY-37 to centerY+37.
        dst.left=centerX-centerX*2/8-centerX/16;
        dst.top=centerY-centerX*3/8;
        dst.right=centerX+centerX/2-centerX/16;
        dst.bottom=centerY+centerX*3/8;
        canvas.drawBitmap(centerBitmap, src, dst, null);
    }

    private final int DURATION = 3000;
    private final float PERIMETER = 0.9f;
    private final int STATU_NORNAL = 0;
    private final int STATU_LOADING = 1;
    private final int STATU_DOWNLOADING = 2;
    private Paint paint;
    private Context mContext;
    private int degree;
    private int mCurrentStatu;
    private int RADIU;
    private float progress;
    // 中间的图片
    private Bitmap centerBitmap;
    /**
     * 更新后台下载进度
     *
     * @param progress
     */
    public void updateDownloadProgress(float progress) {
        // The sweep is progress times 360 degrees, so progress is a fraction from 0 to 1; 0.25
        // draws a quarter ring.
        this.progress = progress;
        mCurrentStatu = STATU_DOWNLOADING;
        invalidate();
    }
}
