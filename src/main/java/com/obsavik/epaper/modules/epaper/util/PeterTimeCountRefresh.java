/*
 * A countdown that writes the remaining time into a TextView as minutes and seconds on every tick,
 * keeping that view unclickable while it ticks.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 重写倒计时
 */
public class PeterTimeCountRefresh extends CountDownTimer {

    private TextView button;
    private long millisUntilFinished;

    /**
     * @param millisInFuture 总计时长，到时调用 onFinish
     * @param countDownInterval 调用 onTick 的间隔
     */
    public PeterTimeCountRefresh(long millisInFuture, long countDownInterval, TextView btn) {
        super(millisInFuture, countDownInterval);
        button = btn;
    }

    @Override
    public void onTick(long l) {
        millisUntilFinished = l;
        button.setClickable(false);
        // For example, with 125000 ms left: 125000 / 60000 = 2 minutes, and 125000 % 60000 / 1000
        // = 5 seconds, padded to "05", giving "02:05".
        DecimalFormat df = new DecimalFormat("00.##");
        button.setText("0" + (int) Math.floor(l / (60 * 1000)) + ":" + df.format(l % (60 * 1000) / 1000));
    }

    @Override
    public void onFinish() {
    }
}
