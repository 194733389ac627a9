/*
 * Shows the phone number bound to the account, taken from the intent's "INTENT_FLAG_STR" extra. A
 * button opens the bind-phone screen and closes this one. The number is read in loadData, and the
 * click handler checks that it is non-empty before moving on.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;

public class ModifyMyPhoneActivity extends BaseActivity {

    private ViewGroup modify_container;
    private ViewGroup modify_phone_linearconner;
    private TextView tv_your_bind_phone;
    private Button modify_your_phone_btn;
    private String phonenumber;
    private String err_tips_errphone;
    private final int TIPS_GONE = 1;


    @Override
    protected int setView() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void findViews() {
        modify_container = (ViewGroup) findViewById(R.id.modify_container);
        modify_phone_linearconner = (ViewGroup) findViewById(R.id.modify_phone_linearconner);
        tv_your_bind_phone = (TextView) findViewById(R.id.tv_your_bind_phone);
        modify_your_phone_btn = (Button) findViewById(R.id.modify_your_phone_btn);
    }

    @Override
    protected void initEvent() {
        modify_your_phone_btn.setOnClickListener(mOnClickLitener);
    }

    @Override
    protected void init() {
        setValideSource(true);
        setTitleText(getResources().getString(R.string.binded_phone));
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            phonenumber = intent.getStringExtra("INTENT_FLAG_STR");
        }
        // An empty extra leaves the text view as the layout sets it.
        if (!phonenumber.isEmpty()) {
            tv_your_bind_phone.setText(getResources().getString(R.string
                    .your_phone_number) + phonenumber);
        }
    }


    private View.OnClickListener mOnClickLitener = new ViewOnClickListener() {

        @Override
        public void avertRepeatOnClick(View v) {
            // Switching on the view id lets one listener serve several buttons. Only the change
            // button is wired to it.
            switch (v.getId()) {
                case R.id.modify_your_phone_btn:
                    if (!phonenumber.isEmpty()) {
                        modifyPhone(phonenumber);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void modifyPhone(String phoneNumber) {
        // The bind-phone screen receives an empty string and "4" rather than the number. Calling
        // finish right after starting it removes this screen from the back stack, so backing out
        // of bind-phone skips it.
        MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, ModifyMyPhoneActivity.this, "", "4");
        finish();
    }
}
