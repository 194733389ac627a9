/*
 * Turns a promotion's end time into a remaining-millisecond count and shows it as hours, minutes
 * and seconds. update computes the count, draws it once and schedules the runnable on the shared
 * Handler. Each tick lowers the count and redraws through refreshTimeDis. Only update and
 * onDestroy remove pending ticks, so the owner must call onDestroy when the view goes away.
 */
package com.obsavik.epaper.modules.me.ui.mall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.util.DateUtils;

import java.util.Date;

/**
 * Promotion countdown showing hours, minutes and seconds, refreshed once a second until it reaches
 * zero or the owner calls onDestroy.
 */
public class ItemRemainTime extends LinearLayout {
    private TextView tv_remain_hour1, tv_remain_hour2, tv_remain_min1, tv_remain_min2, tv_remain_second1, tv_remain_second2;

    private View handle_count_down;
    private long mRemainTime;
    /**
     * Created without a Looper argument during construction, so ticks run on the thread that built
     * the view.
     */
    private Handler handler = new Handler();
    /**
     * Counts ticks since the view was built, is not reset by update and feeds only the debug log.
     */
    private int secondsReduce = 0;
    /**
     * Reposts itself every 1000 ms and subtracts 1000 from the remaining time. It stops when the
     * remaining time reaches zero or through removeCallbacks in update or onDestroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            secondsReduce++;
            Log.d("caldario","#########secondsReduce##########"+secondsReduce);
            mRemainTime = mRemainTime - 1000;
            // Clamping before the last redraw shows zero and ends the loop by not reposting; with
            // 1500 ms left, one tick leaves 500 and the next gives -500, which becomes 0.
            if (mRemainTime <= 0) {
                mRemainTime = 0;
                refreshTimeDis(mRemainTime);
                return;
            }
            refreshTimeDis(mRemainTime);
            handler.postDelayed(this, 1000);
        }
    };


    public ItemRemainTime(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_remain_time, this);
        initView();
    }

    public ItemRemainTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.item_remain_time, this);
        initView();
    }

    public ItemRemainTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.item_remain_time, this);
        initView();
    }

    private void initView() {
        tv_remain_hour1 = (TextView) findViewById(R.id.tv_remain_hour1);
        tv_remain_hour2 = (TextView) findViewById(R.id.tv_remain_hour2);
        tv_remain_min1 = (TextView) findViewById(R.id.tv_remain_min1);
        tv_remain_min2 = (TextView) findViewById(R.id.tv_remain_min2);
        tv_remain_second1 = (TextView) findViewById(R.id.tv_remain_second1);
        tv_remain_second2 = (TextView) findViewById(R.id.tv_remain_second2);
        handle_count_down = findViewById(R.id.handle_count_down);


    }


    public void update(Service service) {
        // A null service, or one without a promotion, hides the view.
        if (service == null || !service.ispromo()) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            Date date = DateUtils.String2Date("yyyy-MM-dd HH:mm:ss", service.getPromotion().getEndTime());
            Date now = new Date();
            CWLog.d("caldario","#########service.getPromotion().getEndTime()########" + service.getPromotion().getEndTime());

            // Negative when the end time has passed; the first tick then clamps it to zero.
            mRemainTime = date.getTime() - now.getTime();
            refreshTimeDis(mRemainTime);
            // keep a single countdown running when update is called again
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Splits a millisecond count into display boxes; for 90,061,000 ms (one day, 1 h, 1 min, 1 s)
     * it shows hours 25, minutes 0 and 1, seconds 0 and 1.
     */
    private void refreshTimeDis(long time) {
        long remainDay = time / (24 * 60 * 60 * 1000);
        String remainDayStr = String.format("%02d", remainDay);
        // Whole days are folded into the hour count, so hours can exceed 24 and are not split into
        // digits.
        long remainHours = time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + remainDay * 24;
        String remainHoursStr = String.format("%02d", remainHours);
        String remainMinStr = String.format("%02d", time % (60 * 60 * 1000) / (60 * 1000));
        String remainSecondStr = String.format("%02d", time % (60 * 1000) / 1000);
        handle_count_down.setVisibility(VISIBLE);
        // The first hour box is cleared and the full, unpadded hour count goes into the second, so
        // 5 hours shows as 5 and 25 as 25.
        tv_remain_hour1.setText("" + "");
        tv_remain_hour2.setText("" + remainHours);
        // Minutes and seconds are zero-padded to two characters above, so each box gets one digit;
        // 07 splits into 0 and 7.
        tv_remain_min1.setText("" + remainMinStr.charAt(0));
        tv_remain_min2.setText("" + remainMinStr.charAt(1));
        tv_remain_second1.setText("" + remainSecondStr.charAt(0));
        tv_remain_second2.setText("" + remainSecondStr.charAt(1));

    }

    public void onDestroy() {
        // Without this, a running countdown keeps reposting every second and the queued runnable
        // keeps a reference to this view.
        handler.removeCallbacks(runnable);
    }
}
