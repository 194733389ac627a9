/*
 * Shows a submission-progress dialog sized to 85% of the display width and 15% of its height, with
 * a caption whose trailing dots animate and a "(current/total)" counter. onCreate inflates the
 * layout, resizes the window and starts a Timer that sends an empty message to the Handler every
 * 300 ms; the Handler cycles a counter to rewrite the caption. Dismissing the dialog cancels the
 * Timer, so the ticks stop with it.
 */
package com.obsavik.epaper.modules.evaluate.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsavik.epaper.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScoreTipsDialog extends Dialog {

    private TextView tv_loading;
    private Timer timer;
    private int count = 1;
    private TextView score_count_text;

    public ScoreTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_tips);
        tv_loading = (TextView) findViewById(R.id.score_tips_text);
        score_count_text = (TextView) findViewById(R.id.score_count_text);

        Display display = this.getWindow().getWindowManager().getDefaultDisplay(); //获取屏幕的宽,高
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes(); //获取对应窗口的属性，可以设置窗口的宽、高
        // For example, a 1080 x 1920 display gives a window of 918 x 288 pixels, since each
        // product is truncated by the int cast.
        layoutParams.width = (int) (display.getWidth() * 0.85); //宽
        layoutParams.height = (int) (display.getHeight() * 0.15); //高
        this.getWindow().setAttributes(layoutParams);

        // The first tick fires 300 ms after onCreate and then repeats every 300 ms on the Timer's
        // own thread until the dismiss listener cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 300, 300);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }


    /**
     * The no-argument Handler is created while the dialog is constructed, so it handles messages
     * on that thread's Looper; the Timer thread only sends messages, and the view is changed here
     * instead of from the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Because count starts at 1 and is incremented before it is used, it runs 2, 3, 1, 2,
            // ..., so the first tick shows two dots.
            count++;
            if (count > 3) {
                count = 1;
            }
            switch (count) {
                case 1:
                    tv_loading.setText("正在提交中.");
                    break;
                case 2:
                    tv_loading.setText("正在提交中..");
                    break;
                case 3:
                    tv_loading.setText("正在提交中...");
                    break;
            }
        }
    };


    /**
     * Only works after onCreate has run, because score_count_text is looked up there; for example,
     * 3 and 10 display "(3/10)".
     */
    public void setScoreCount(int currentCount, int totalCount) {
        score_count_text.setText("(" + currentCount + "/" + totalCount + ")");
    }

}
