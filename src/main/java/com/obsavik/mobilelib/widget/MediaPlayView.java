/*
 * An animated, equalizer-style view that draws dashed gradient bars rising from the bottom edge.
 * The first draw builds one MediaPlayInfo per bar from the view width. Each later draw moves every
 * bar's height one step toward its own random target, and picks a new target once the bar is
 * close. play and stop only switch the status field. Playing aims at the full height with larger
 * steps; stopped aims at a tenth of the height so the bars settle low. onDraw ends with
 * invalidate, so it redraws every frame.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obsavik.mobilelib.bean.MediaPlayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaPlayView extends ImageView {

    private Context mContext;


    private Path path;
    private Paint paint;

    private final int NORMAL_COLOR = Color.parseColor("#f9fee8");
    /**
     * Set in init to the screen width over 200; for example, 1080 px gives 5.4, used as the stroke
     * width and as the bar spacing unit.
     */
    private float PER_VIEW_WIDTH;//每个点的宽度


    private List<MediaPlayInfo> list;//总数据

    /**
     * Overwritten on the first draw by the bar count computed from the view width.
     */
    private int COUNT = 15;//柱体个数
    /**
     * Replaced in init by the screen height over 160; for example, 1920 px gives 12 per frame.
     */
    private float CHANGE_HEIGHT = 12;//变化高度
    private float LOW_CHANGE_HEIGHT = 2;

    public MediaPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public MediaPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayView(Context context) {
        this(context, null);
    }

    /**
     * 初始化
     */
    private void init() {
        path = new Path();

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;

        // Derived from the display metrics, not from the view's own size, so it is fixed before
        // layout.
        PER_VIEW_WIDTH = width * 1.0f / 200;
        CHANGE_HEIGHT = height * 1.0f / 160;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(NORMAL_COLOR);
        paint.setStrokeWidth(PER_VIEW_WIDTH);

        // Each bar is dashed 16 on and 2 off with a phase of 1, which gives segmented bars.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{16, 2, 16, 2}, 1);//虚线效果
        paint.setPathEffect(dashPathEffect);

        paint.setAlpha(180);
        list = new ArrayList<MediaPlayInfo>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Builds the bars only while the list is empty; for example, width 1080 and unit 5.4 give
        // 25 bars at x = 43.2, 86.4, ..., 1080. A zero width gives zero bars, leaving the list
        // empty so the next draw tries again.
        if (list == null || list.size() == 0) {//初始化数据
            COUNT = (int) (width / PER_VIEW_WIDTH / 8);
            for (int i = 0; i < COUNT; i++) {
                MediaPlayInfo mediaPlayInfo = new MediaPlayInfo();
                mediaPlayInfo.setId(i);
                mediaPlayInfo.setWidth(PER_VIEW_WIDTH);
                mediaPlayInfo.setStartX(PER_VIEW_WIDTH * 8 * (i + 1));
                mediaPlayInfo.setStartY(height);
                mediaPlayInfo.setCurrentHeight(0);
                list.add(mediaPlayInfo);
            }
        }


        int targetHeight = 0;
        float newChangeHeight = 0;
        float newChangeLowHeight = 0;

        // mCurretnStatu starts at 0, which equals STATU_STOP, so a new view animates in stopped
        // mode until play is called.
        switch (mCurretnStatu) {
            case STATU_STOP:
                // For example, a 300 px tall view aims its stopped bars at heights below 30.
                targetHeight = (int) (height * 0.1f);
                newChangeLowHeight = 3;
                newChangeHeight = 2;
                break;
            case STATU_PLAY:
                targetHeight = height;
                newChangeHeight = CHANGE_HEIGHT;
                newChangeLowHeight = 11;
                break;
        }
        for (int i = 0; i < COUNT; i++) {
            MediaPlayInfo mediaPlayInfo = list.get(i);
            // While stopped, a bar above the target falls fast, with a step of twice CHANGE_HEIGHT
            // and a threshold of 22; a bar at or below the target uses a step of 2 and a threshold
            // of 3.
            if (mCurretnStatu == STATU_STOP) {
                if (mediaPlayInfo.getCurrentHeight() > targetHeight) {
                    newChangeHeight = CHANGE_HEIGHT * 2;
                    newChangeLowHeight = 22;
                } else {
                    newChangeHeight = 2;
                    newChangeLowHeight = 3;
                }
            }
            // A bar within the low threshold of its target gets a new random target. Otherwise it
            // moves one step toward it. nextInt needs a positive bound, so the bound is kept at
            // least 1.
            if (Math.abs(mediaPlayInfo.getCurrentHeight() - mediaPlayInfo.getDescHeight()) < newChangeLowHeight) {//完成随机刷新
                mediaPlayInfo.setDescHeight(new Random().nextInt(Math.max(1, targetHeight)));
            } else if (mediaPlayInfo.getCurrentHeight() > mediaPlayInfo.getDescHeight()) {
                mediaPlayInfo.setCurrentHeight(mediaPlayInfo.getCurrentHeight() - newChangeHeight);
            } else {
                mediaPlayInfo.setCurrentHeight(mediaPlayInfo.getCurrentHeight() + newChangeHeight);
            }
            // A new gradient per bar, because each bar has its own x and height: NORMAL_COLOR at
            // the bottom blending into green at the bar's top, with colors clamped beyond.
            LinearGradient linearGradient = new LinearGradient(mediaPlayInfo.getStartX(), height, mediaPlayInfo.getStartX(), height - mediaPlayInfo.getCurrentHeight(), NORMAL_COLOR,
                    Color.parseColor("#AFE368"), Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            // The shared path is reset after each bar so that later draws don't repeat earlier
            // segments.
            path.moveTo(mediaPlayInfo.getStartX(), height);
            path.lineTo(mediaPlayInfo.getStartX(), height - mediaPlayInfo.getCurrentHeight());
            canvas.drawPath(path, paint);
            path.reset();
        }
        System.gc();
        // Schedules the next frame, so the step sizes above are per frame and the animation runs
        // without a caller driving it.
        invalidate();
    }


    private final int STATU_PLAY = 1;
    private final int STATU_STOP = 0;
    private int mCurretnStatu;

    /**
     * 暂停
     */
    public void stop() {
        // Only the status changes; the running redraw loop picks it up on its next frame.
        mCurretnStatu = STATU_STOP;
    }

    public void play() {
        mCurretnStatu = STATU_PLAY;
    }
}
