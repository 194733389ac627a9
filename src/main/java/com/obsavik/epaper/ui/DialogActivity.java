/*
 * Shows a dialog-styled activity with the token-expired message and a single OK button. Back
 * presses and outside touches are ignored, so OK is the only way out. Tapping OK closes the screen
 * and then runs LogOutUtil.logOut on another thread through ThreadTask.
 */
package com.obsavik.epaper.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWResource;
import com.caldario.libs.utils.DeviceUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.mobilelib.utils.ThreadTask;

/**
 * 错误提示
 */
public class DialogActivity extends Activity {

    /**
     * Grey level used for all three channels of the OK button text colour.
     */
    private final int rgb = 93;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before setContentView, which runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.libs_cw_dialog);
        setFinishOnTouchOutside(false);
        setMessage();
        setPositiveButton();
    }

    public void setMessage() {

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);

        // The font size and colour are resolved by name through CWResource from the shared dialog
        // resources.
        int length = getResources().getInteger(CWResource.getIntegerId("libs_cw_dialog_content_font_size"));
        textView.setTextSize(length);
        textView.setTextColor(getResources().getColor(CWResource.getColorId("libs_dialog_content_color")));
        textView.setPadding(DeviceUtils.dip2px(8), 0, DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));

        String message = "\n" + getString(R.string.token_expire) + "\n";

        textView.setText(message);
        // Replaces whatever the shared layout's container holds with the message view.
        ViewGroup view = (ViewGroup) findViewById(CWResource.getId("cw_dialog_container"));
        view.removeAllViews();
        view.addView(textView, param);
    }

    public void setPositiveButton() {

        Button buttonView = (Button) findViewById(CWResource.getId("cw_dialog_button_ok"));
        buttonView.setBackgroundResource(R.drawable.dialog_floor_selector);
        buttonView.setPadding(10, 20, 10, 20);
        buttonView.setText(android.R.string.ok);
        buttonView.setTextColor(Color.rgb(rgb, rgb, rgb));
        buttonView.setTextSize(16);
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Finishes first; the logout is scheduled separately through ThreadTask with 10 as
                // its delay argument, keeping it off the click handler.
                finish();
                ThreadTask.getInstance().executorOtherThread(new Runnable() {
                    @Override
                    public void run() {
                        LogOutUtil.logOut(DialogActivity.this);
                    }
                }, 10);
            }
        });
        buttonView.setVisibility(View.VISIBLE);
        View itemView = findViewById(CWResource
                .getId("cw_dialog_button_container"));
        // Shows the button container along with the button.
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from skipping the logout path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
