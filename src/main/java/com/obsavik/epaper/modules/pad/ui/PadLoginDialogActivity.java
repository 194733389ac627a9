/*
 * A dialog-style login screen. It prefills credentials from a serialized list of saved accounts,
 * lets the user pick or delete saved accounts in a drop-down popup, and hands the typed account
 * and password to PadLoginPresenterImpl. The presenter calls back through the
 * LoginContract.LoginView methods here to show toast errors, toggle a progress dialog, or finish
 * with RESULT_OK. On success the dialog broadcasts LoginToken.ACTION_LOGIN_SUCCESS, and each
 * instance listens for that action from onCreate to onDestroy, so any other open login dialog
 * closes too. Back finishes with RESULT_CANCELED.
 */
package com.obsavik.epaper.modules.pad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.widget.CWProgressBar;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.login.LoginAccountAdapter;
import com.obsavik.epaper.modules.login.LoginContract;
import com.obsavik.epaper.modules.login.PopListItemListener;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.presenter.PadLoginPresenterImpl;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PadLoginDialogActivity extends Activity implements View.OnClickListener, LoginContract.LoginView {

    public EditText mEtNumber;
    public EditText mEtPwd;
    private TextView mTvLogin;
    private TextView mTvRriPwd;
    public TextView mTvErrPwd;
    private RelativeLayout mRletLogain;

    private int mSourceType;

    private PopupWindow loginAccountPop;
    private static final String TAG = "PadLoginDialogActivity";
    public OnLoginClickListener mOnLoginClickListener;
    /**
     * Set just before this dialog sends its own success broadcast, so the receiver below skips
     * that broadcast for this instance.
     */
    private boolean isLoginSuccess;

    public interface OnLoginClickListener {
        void getUserToken(String userCodeId, String userPwd);
    }

    private LoginContract.LoginPresenter mLoginPresenter;
    private LoginAccountAdapter mAccountAdapter;
    private UserInfoBase mUserInfoBase;
    private CWProgressBar progressBar;

    /**
     * Closes this dialog with RESULT_OK when some other sender broadcasts a login success, for
     * example another login dialog that finished first.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LoginToken.ACTION_LOGIN_SUCCESS.equals(action)) {
                if (!isFinishing() && ! isLoginSuccess) {
                    PadLoginDialogActivity.this.setResult(RESULT_OK);
                    PadLoginDialogActivity.this.finish();
                }
            }
        }
    };
    private ImageView mIvLoadMore;
    DialogInterface.OnDismissListener mOnDismissListener;
    InputMethodManager manager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pad_login_dialog);
        // Touching outside the dialog window does not close it; only back or a login result does.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent != null) {
            // Holds -1 when the caller passed no source_type extra.
            mSourceType = intent.getIntExtra("source_type", -1);
            Log.d("PadLoginDialogActivity", "#####mSourceType#########" + mSourceType);
            intent.getComponent();
        }
        initView();
        initEvent();
        initData();
        // initData only reads saved accounts and fills the fields, so it runs before the presenter
        // exists.
        mLoginPresenter = new PadLoginPresenterImpl(EApplication.getInstance(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginToken.ACTION_LOGIN_SUCCESS);
        registerReceiver(mReceiver, filter);
    }

    private void initView() {
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvRriPwd = (TextView) findViewById(R.id.tv_retrieve_pwd);
        mTvErrPwd = (TextView) findViewById(R.id.tv_error_username_pwd);
        mEtNumber = (EditText) findViewById(R.id.et_login_number);
        mEtPwd = (EditText) findViewById(R.id.et_login_password);
        mIvLoadMore = (ImageView) findViewById(R.id.login_more);
        mRletLogain = (RelativeLayout) findViewById(R.id.rl_et_login_number);
    }

    private void initData() {
        loadData();
    }

    private void initEvent() {
        mTvLogin.setOnClickListener(this);
        mTvRriPwd.setOnClickListener(this);
        mIvLoadMore.setOnClickListener(this);

        mEtNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so 0 means a deletion; erasing
                // text hides the error label.
                if (count == 0) {
                    mTvErrPwd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the focused account field clears the password, so a saved password is
                // not sent with a different account. Code that fills the form sets the account
                // first and the password after, so the password it sets survives this clear.
                if (s.length() > 0 && mEtNumber.hasFocus()) {
                    mEtPwd.setText("");
                }
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    mTvErrPwd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setOnLoginClickListener(OnLoginClickListener onLoginClickListener) {
        this.mOnLoginClickListener = onLoginClickListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Both values are trimmed before validation, so leading or trailing spaces never
                // reach the presenter.
                String account = mEtNumber.getText().toString().trim();
                String password = mEtPwd.getText().toString().trim();
                CWLog.e(TAG, "onClick: ");
                mLoginPresenter.validateCredentials(account, password);
                break;
            case R.id.tv_retrieve_pwd:
                Intent intent = new Intent(this, PadRetrievePwdActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.login_more:
                showAccountPop();
                break;
        }
    }


    //加载数据
    protected void loadData() {

        // Restores the list stored under SHARE_KEY_USER_ACCOUNT_LIST, the same key that
        // deleteAccount writes back to. The failure callbacks leave the form empty.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
            @Override
            public void failed(Object obj) {
            }

            @Override
            public void failed(int errorType, Object obj) {

            }

            @Override
            public void success(Object result) {
                ArrayList<UserAccountInfo> accountInfos;
                try {
                    // A result of another type throws ClassCastException, which is caught and
                    // ignored, so the form stays empty.
                    accountInfos = (ArrayList<UserAccountInfo>) result;
                    // The first saved entry prefills the fields. With no entries the popup is
                    // dropped, so showAccountPop does nothing.
                    if (accountInfos != null && accountInfos.size() > 0) {
                        initMorePop(accountInfos);
                        initAccount(accountInfos.get(0));
                    } else {
                        loginAccountPop = null;
                        initAccount(null);
                    }
                } catch (ClassCastException e) {
                }
            }
        }, false);

    }

    private void showAccountPop() {
        // No saved accounts means no popup was built, so the arrow does nothing.
        if(loginAccountPop == null){
            return ;
        }
        int leftPadding = (int) getResources().getDimension(R.dimen.pop_padding_left);
        int topPadding = (int) getResources().getDimension(R.dimen.pop_padding_top);
        loginAccountPop.showAsDropDown(mRletLogain, leftPadding, topPadding);

        int itemCount = mAccountAdapter.getCount();
        int popHeight;
        // The popup shows at most four rows. Its height is the account field's height times
        // min(count, 4), minus 12 px. For example, 6 accounts and a 60 px field give 60*4-12 = 228
        // px. Its width is 92% of the field's width.
        if (itemCount <= 4) {
            popHeight = itemCount;
        } else {
            popHeight = 4;
        }
        loginAccountPop.update((int) (0.92 * mEtNumber.getWidth()), mEtNumber.getHeight() * popHeight -12);
        // The arrow points up while the popup is open; the dismiss listener set in initMorePop
        // points it back down.
        mIvLoadMore.setImageResource(R.drawable.pad_login_more_up);
    }

    private void initAccount(UserAccountInfo accountInfo) {
        if (accountInfo != null){
            // Phone-login accounts fill in the phone number; other accounts fill in the numeric
            // user id.
            if (accountInfo.getPhonelogin()) {
                mEtNumber.setText(accountInfo.getPhoneNumber());
                mEtPwd.setText(accountInfo.getUserPwd());
            } else {
                mEtNumber.setText(String.valueOf(accountInfo.getUserId()));
                mEtPwd.setText(accountInfo.getUserPwd());
            }
        }
    }

    private void initMorePop(List<UserAccountInfo> accountInfos) {
        // The popup and adapter are built once; later loads only replace the adapter's items.
        if (loginAccountPop == null) {
            View contentView = View.inflate(PadLoginDialogActivity.this, R.layout.login_account_pop, null);
            ListView popList = (ListView)contentView;
            mAccountAdapter = new LoginAccountAdapter(PadLoginDialogActivity.this, accountInfos);
            mAccountAdapter.setPopListItemListener(new PopListItemListener() {
                @Override
                public void deleteAccount(List<UserAccountInfo> infos, int position) {
                    // Closes the popup, then removes the entry and writes the shortened list back
                    // under the same key, so the entry stays gone on the next loadData.
                    loginAccountPop.dismiss();
                    if (infos != null) {
                        infos.remove(position);
                    } else {
                        return;
                    }
                    SerializableManager.getInstance().serialize(
                            "SHARE_KEY_USER_ACCOUNT_LIST",
                            (Serializable) infos, false);
                }
            });
            popList.setAdapter(mAccountAdapter);
            popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    UserAccountInfo accountInfo = (UserAccountInfo) parent.getItemAtPosition(position);
                    if (accountInfo != null) {
                        if (accountInfo.getPhonelogin()) {
                            // The number is set before the password, so the account watcher's
                            // clearing cannot wipe the password picked here.
                            mEtNumber.setText(accountInfo.getPhoneNumber());
                            mEtPwd.setText(accountInfo.getUserPwd());
                        } else {
                            mEtNumber.setText(String.valueOf(accountInfo.getUserId()));
                            mEtPwd.setText(accountInfo.getUserPwd());
                        }
                    }
                    loginAccountPop.dismiss();
                    // After a pick, focus moves to the password field.
                    mEtPwd.requestFocus();
                }
            });

            loginAccountPop = new PopupWindow(contentView);
            loginAccountPop.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches dismiss the popup, and being focusable lets it take key events such
            // as back.
            loginAccountPop.setOutsideTouchable(true);
            loginAccountPop.setFocusable(true);
            loginAccountPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvLoadMore.setImageResource(R.drawable.pad_login_more);
                }
            });
        } else {
            mAccountAdapter.clear();
            mAccountAdapter.addAll(accountInfos);
        }
    }

    @Override
    public boolean isValidUserName(String account) {
        // Accepts one of three forms: 3 to 20 Latin letters, 2 to 5 characters from the CJK range
        // in the pattern, or a 5 to 16 digit number that does not start with 0. For example, 12345
        // matches but 01234 and ab do not. Each alternative is anchored at both ends, so find acts
        // as a full match.
        String regExp = "^[A-Za-z]{3,20}$|^[\u4e00-\u9fa5]{2,5}$|^[1-9][0-9]{4,15}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(account.trim());
        return matcher.find();
    }

    @Override
    public boolean setUerNameError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToastError(error);
        }
        // Always returns true after the toast, and the presenter reads true as cancelling the
        // login; the same holds for the password and school setters below.
        return true;
    }

    @Override
    public boolean setPasswordError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToastError(error);
        }
        return true;
    }

    @Override
    public boolean setSchoolNameError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToastError(error);
        }
        return true;
    }

    @Override
    public void showLoginProgress(boolean show) {
        if (show) {
            // Hides the soft keyboard from whichever view has focus before the spinner appears.
            InputMethodManager imm = ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE));
            View focus = getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            showCricleProgress(null);
        } else {
            hideCricleProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window turns fully transparent while paused, for instance while
        // PadRetrievePwdActivity is on top, and onResume makes it opaque again.
        lp.alpha = 0;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowManager.LayoutParams  lp = getWindow().getAttributes();
        lp.alpha = 1;
        getWindow().setAttributes(lp);
    }

    @Override
    public void showLoginErrorMsg(String msg) {
        showToastError(msg);
    }

    @Override
    public void navigateToHome(boolean isBinding) {
        isLoginSuccess = true;
        // IS_BIND_PHONE carries the flag from the model. The caller gets RESULT_OK together with
        // the intent this dialog was started with.
        Intent intent = new Intent(LoginToken.ACTION_LOGIN_SUCCESS);
        intent.putExtra(LoginToken.IS_BIND_PHONE, isBinding);
        sendBroadcast(intent);
        setResult(RESULT_OK, getIntent());
        finish();
    }


    @Override
    public void onBackPressed() {
        // A cancelled result tells the caller that no login took place.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void showToastError(String info) {
        ToastUtil.INSTANCE.toastInCenter(this, info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    public void showCricleProgress(String info) {
        // The progress dialog is created once and then reused. Back can cancel it, but a touch
        // outside it cannot.
        if (progressBar == null) {
            progressBar = new CWProgressBar(this);
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(true);
        }
        // Nothing is shown while the activity is finishing; an empty info keeps the current
        // message.
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(info)) {
                progressBar.setMessage(info);
            }
            if (!progressBar.isShowing()) {
                progressBar.show();
            }
        }
        // Any listener set through setCricleProgressOnDismissListener is attached on every show,
        // so one set later still takes effect the next time.
        if (mOnDismissListener != null) {
            progressBar.setOnDismissListener(mOnDismissListener);
        }
    }

    public void setCricleProgressOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void hideCricleProgress() {
        // Does nothing if the dialog was never created or the activity is finishing.
        if (null != progressBar && !isFinishing()) {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
    }

    /**
     * 判断是否需要隐藏软键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The bounds come from the view's position in its window. The comparisons are strict,
            // so a touch exactly on an edge counts as outside: with left 100 and raw x 100 the
            // method returns true.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left) || !(event.getRawX() < right) || !(event
                    .getRawY() > top) || !(event.getRawY() < bottom);
        }
        // A null view, or a view that is not an EditText, never asks for the keyboard to hide.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view consumed, so a tap on empty dialog
        // space hides the keyboard. The manager is fetched once and kept.
        if (null == manager) {
            manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
