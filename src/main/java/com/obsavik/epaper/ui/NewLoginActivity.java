/*
 * Login screen with two login modes, an account-and-password mode and a real-name mode that needs
 * a name, a school and a password, plus a guest path. The view lookups, listener wiring and
 * presenter creation happen in the lifecycle hooks, and loadData prefills fields from the intent
 * or from the serialized account list. login() reads whichever input set isQuickLogin selects and
 * passes it to the presenter, which answers through the LoginView callbacks such as the error
 * setters, showLoginProgress and navigateToHome. State is shared through fields (isQuickLogin,
 * agree, schoolId, schoolName) and the statics EConstants.IS_YOUKE and EApplication.BRAND_ID.
 * Every caller sets IS_YOUKE before calling login().
 */
package com.obsavik.epaper.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.BrandBean;
import com.obsavik.epaper.bean.RegistUser;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.login.BrandAccountAdapter;
import com.obsavik.epaper.modules.login.LoginAccountAdapter;
import com.obsavik.epaper.modules.login.LoginContract;
import com.obsavik.epaper.modules.login.LoginPresenterImpl;
import com.obsavik.epaper.modules.login.PopListItemListener;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录界面
 *
 */
public class NewLoginActivity extends BaseActivity implements LoginContract.LoginView {
    public static int FOR_LOGIN = 1;

    private EditText loginAccount;
    private EditText edt_loginPassword;
    private LoginAccountAdapter mAccountAdapter;
    private BrandAccountAdapter mBrandAdapter;
    private PopupWindow loginAccountPop;
    private PopupWindow brandAccountPop;
    private ImageView loginMore;
    private RelativeLayout loginLogin;
    private TextView loginRegister;
    private TextView forgit_passwrd;
    private LoginContract.LoginPresenter mLoginPresenter;
    private TextView tv_service_num;
    private CheckBox check_agreement;
    private TextView tv_agreement_check, yhxy_text, etxy_text, phone_number_text;
    private LinearLayout agree_layout, input_password_layout, choose_school_login_input;
    private ImageView agree_imgvi;
    private TextView yszc_text;
    private TextView tv_agreement;
    private Animation animation;
    private LinearLayout youke_login_bt;
    /**
     * Request code checked in onActivityResult. A RESULT_OK reply for it carries a RegistUser and
     * a password that prefill the account fields and offer an immediate login.
     */
    private static final int REQUEST_CODE_REGISTER_ACCOUNT = 49;
    private LinearLayout ll_login_input;
    private LinearLayout ll_logo_password;
    private TextView choose_school_edit;
    private CWDialog cWDialog;

    private EditText edt_chinese_nam;
    private EditText edt_password;

    private View mBelowLoginLL;
    private ImageView mIvPwdDel;
    private ImageView mIvAccountDel;

    private RelativeLayout real_name_login_layout;
    private RelativeLayout quick_login_layout;
    private ImageView mIvLogo;
    /**
     * Chooses the input set login() reads. True sends loginAccount and edt_loginPassword to
     * validateCredentials. False sends the real-name fields and the selected school to
     * validateRealName. It starts false and is changed by the two tab clicks and by initAccount.
     */
    private boolean isQuickLogin = false;

    private LinearLayout login_input_lay;
    private LinearLayout real_name_login_input_lay;
    private TextView quick_login_text;
    private TextView real_name_login_text;
    private View quick_login_view;
    private View real_name_login_view;
    private RelativeLayout mRegisterRl;
    private TextView real_login_forgit_passwrd;
    /**
     * Package name, read in initEvent and again in init. It forms part of the privacy-agreement
     * preference key and decides whether the register row is shown.
     */
    private String packageName = "";

    @Override
    protected void preCreate() {
        super.preCreate();
    }

    @Override
    protected int setView() {
        return R.layout.activity_login_layout;
    }

    private ViewGroup container;

    /**
     * Looks up the views and loads the stored consent flag. Only for client id "100151" does it
     * also show and fill the brand picker.
     */
    @Override
    protected void findViews() {
        container = (ViewGroup) findViewById(R.id.container);
        ll_login_input = (LinearLayout) findViewById(R.id.ll_login_input);
        youke_login_bt = (LinearLayout) findViewById(R.id.youke_login_bt);
        loginAccount = (EditText) findViewById(R.id.loginAccount);
        edt_loginPassword = (EditText) findViewById(R.id.edt_loginPassword);
        ll_logo_password = (LinearLayout) findViewById(R.id.ll_logo_password);
        loginMore = (ImageView) findViewById(R.id.login_more);
        loginLogin = (RelativeLayout) findViewById(R.id.loginLogin);
        loginRegister = (TextView) findViewById(R.id.login_register);
        forgit_passwrd = (TextView) findViewById(R.id.forgit_passwrd);

        tv_agreement_check = (TextView) findViewById(R.id.tv_agreement_check);
        agree_layout = (LinearLayout) findViewById(R.id.agree_layout);
        agree_imgvi = (ImageView) findViewById(R.id.agree_imgvi);

        yszc_text = (TextView) findViewById(R.id.yszc_text);
        yhxy_text = (TextView) findViewById(R.id.yhxy_text);
        etxy_text = (TextView) findViewById(R.id.etxy_text);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        // Looked up for every client, because login() reads its visibility no matter which client
        // is running.
        ll_select_brand = (LinearLayout) findViewById(R.id.ll_select_brand);
        quick_login_layout = findViewById(R.id.quick_login_layout);
        real_name_login_layout = findViewById(R.id.real_name_login_layout);
        login_input_lay = (LinearLayout) findViewById(R.id.login_input_lay);
        real_name_login_input_lay = (LinearLayout) findViewById(R.id.real_name_login_input_lay);
        choose_school_login_input = findViewById(R.id.choose_school_login_input);
        input_password_layout = findViewById(R.id.input_password_layout);
        choose_school_edit = (TextView) findViewById(R.id.choose_school_edit);
        edt_chinese_nam = (EditText) findViewById(R.id.edt_chinese_nam);
        edt_password = (EditText) findViewById(R.id.edt_password);
        quick_login_text = findViewById(R.id.quick_login_text);
        real_name_login_text = findViewById(R.id.real_name_login_text);
        quick_login_view = findViewById(R.id.quick_login_view);
        real_name_login_view = findViewById(R.id.real_name_login_view);
        real_login_forgit_passwrd = findViewById(R.id.real_login_forgit_passwrd);

        check_agreement = findViewById(R.id.check_agreement);
        phone_number_text = findViewById(R.id.phone_number_text);

        // et_select_brand and iv_select_other_brand are assigned only inside this block. For any
        // other client id they stay null, so code that touches them has to sit behind the same
        // client-id check.
        if ("100151".equals(EConstants.CLIENT_ID)) {
            et_select_brand = findViewById(R.id.et_select_brand);
            iv_select_other_brand = findViewById(R.id.iv_select_other_brand);
            iv_select_other_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBrandAccountPop();
                }
            });
            ll_select_brand.setVisibility(View.VISIBLE);
            // The list is built once here and handed to initNoPwdLogintPop, which restores or
            // defaults the chosen brand and builds the picker popup.
            List<BrandBean> brandList = getBrandList();
            initNoPwdLogintPop(brandList);
        }

        mBelowLoginLL = findViewById(R.id.line_below_ll_login_input);
        mRegisterRl = findViewById(R.id.login_rl);
        mIvPwdDel = (ImageView) findViewById(R.id.pwd_del_text);
        mIvAccountDel = (ImageView) findViewById(R.id.account_del_text);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);

        yszc_text.setOnClickListener(mViewOnClickListener);
        yhxy_text.setOnClickListener(mViewOnClickListener);
        etxy_text.setOnClickListener(mViewOnClickListener);

        // Consent is read from the shared boolean "login_agree" before setAgreeButton, so the icon
        // shows the stored state. Each toggle writes the new value back, and the login button
        // refuses to proceed while it is false.
        agree = CWSys.getSharedBoolean("login_agree", false);
        setAgreeButton();

        agree_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree = !agree;
                setAgreeButton();
                CWSys.setSharedBoolean("login_agree", agree);
            }

        });

    }

    /**
     * Only updates the icon. The agree field holds the real state and must be changed before this
     * is called.
     */
    private void setAgreeButton() {
        agree_imgvi.setImageResource(agree ? R.drawable.ic_agreement_p : R.drawable.ic_agreement_n);
    }

    private boolean agree;

    /**
     * Registers input, click, focus and consent listeners. Most registrations sit inside a try
     * that catches NullPointerException, so one missing view there skips the remaining
     * registrations in that block. The focus, delete-icon and consent listeners come after the
     * catch and run regardless.
     */
    @Override
    protected void initEvent() {
        try {
            // Touching the background hides the keyboard. Returning false lets the touch continue
            // to normal handling.
            container.setOnTouchListener((view, i) -> {
                hideSoftInput(view);
                return false;
            });
            loginAccount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // For every client except "100151", any edit to the account clears the
                    // password. This is why every prefill in this class sets the account first and
                    // the password second; the reverse order would wipe the password just written.
                    if (!"100151".equals(EConstants.CLIENT_ID)) {
                        accountChange(editable);
                    }

                    // At most one delete icon is visible at a time. Showing the account icon hides
                    // the password icon, and the password watcher does the reverse.
                    if (editable.toString().length() > 0) {
                        mIvAccountDel.setVisibility(View.VISIBLE);
                        mIvPwdDel.setVisibility(View.GONE);
                    } else {
                        mIvAccountDel.setVisibility(View.GONE);
                    }

                }
            });

            // The keyboard's Done action on the password field starts a non-guest login. Returning
            // false leaves the editor's default handling of the action in place.
            edt_loginPassword.setOnEditorActionListener((textView, i, keyEvent) -> {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    EConstants.IS_YOUKE = false;
                    login();
                }
                return false;
            });
            edt_loginPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() > 0) {
                        mIvPwdDel.setVisibility(View.VISIBLE);
                        mIvAccountDel.setVisibility(View.GONE);
                    } else {
                        mIvPwdDel.setVisibility(View.GONE);
                    }

                }
            });
            loginMore.setOnClickListener(mViewOnClickListener);
            loginLogin.setOnClickListener(mViewOnClickListener);
            youke_login_bt.setOnClickListener(mViewOnClickListener);
            quick_login_layout.setOnClickListener(mViewOnClickListener);
            real_name_login_layout.setOnClickListener(mViewOnClickListener);

            quick_login_layout.setOnClickListener(mViewOnClickListener);
            choose_school_login_input.setOnClickListener(mViewOnClickListener);
            real_login_forgit_passwrd.setOnClickListener(mViewOnClickListener);
            choose_school_edit.setOnClickListener(mViewOnClickListener);

            phone_number_text.setOnClickListener(mViewOnClickListener);

            // For the listed packages the register row is hidden and its click listener is never
            // attached. Every other package shows the row and wires it.
            packageName = getPackageName();
            if (packageName.equals("com.obsavik.ts")
                    || packageName.equals("com.caldario.listenspeak")
                    || packageName.equals("com.caldario.aixiti")
                    || packageName.equals("com.caldario.handenglish") || packageName.equals("com.caldario.demoenglish")) {
                mRegisterRl.setVisibility(View.GONE);
            } else {
                mRegisterRl.setVisibility(View.VISIBLE);
                loginRegister.setOnClickListener(mViewOnClickListener);
            }


            forgit_passwrd.setOnClickListener(mViewOnClickListener);
        } catch (NullPointerException ex) {
            ex.getStackTrace();
        }
        // These focus listeners mirror the text watchers. A field's delete icon shows only while
        // that field has focus and is non-empty, and losing focus always hides it.
        edt_loginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (edt_loginPassword.getText().length() > 0) {
                        mIvPwdDel.setVisibility(View.VISIBLE);
                        mIvAccountDel.setVisibility(View.GONE);
                    } else {
                        mIvPwdDel.setVisibility(View.GONE);
                    }
                } else {
                    mIvPwdDel.setVisibility(View.GONE);
                }
            }
        });
        loginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (loginAccount.getText().length() > 0) {
                        mIvAccountDel.setVisibility(View.VISIBLE);
                        mIvPwdDel.setVisibility(View.GONE);
                    } else {
                        mIvAccountDel.setVisibility(View.GONE);
                    }
                } else {
                    mIvAccountDel.setVisibility(View.GONE);
                }
            }
        });
        mIvPwdDel.setOnClickListener(mViewOnClickListener);
        mIvAccountDel.setOnClickListener(mViewOnClickListener);

        // The consent key joins "privacyAgreement", the package name and the installed version
        // name with no separators. Consent given under one app version is therefore not found
        // after an update, and the box starts unchecked. If the version lookup fails, the flag
        // stays false.
        boolean privacyAgreement = false;

        try {
            privacyAgreement = CWSys.getSharedBoolean("privacyAgreement" + packageName + getPackageManager().getPackageInfo(getPackageName(), 0).versionName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The box is checked before the change listener is attached, so restoring the state does
        // not write the preference a second time.
        if (privacyAgreement) {
            check_agreement.setChecked(true);
        }

        // Both branches store the new checked state under the same version-specific key, so
        // unchecking saves false.
        check_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (b) {
                        CWSys.setSharedBoolean("privacyAgreement" + packageName + getPackageManager().getPackageInfo(getPackageName(), 0).versionName, b);
                    } else {
                        CWSys.setSharedBoolean("privacyAgreement" + packageName + getPackageManager().getPackageInfo(getPackageName(), 0).versionName, b);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private long schoolId;
    private String schoolName;

    /**
     * Runs the one-time setup. It creates the presenter that login() depends on, loads the shake
     * animation used when consent is missing, and keeps loginLogin visible above the keyboard. On
     * a rooted device it shows a warning dialog. packageName is read again here, which covers the
     * case where the earlier assignment in initEvent was skipped.
     */
    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        hideTitleBar();
        registStatistics(false);
        setValideSource(false);
        animation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
        controlKeyboardLayout(container, loginLogin);
        mLoginPresenter = new LoginPresenterImpl((EApplication) getApplication(), this);
        if (DeviceUtil.isRoot()) {
            showConfirmDialog(this);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(getResources().getText(R.string.tv_agreement));
        tv_agreement.setText(style);
        packageName = getPackageName();
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so cWDialog refers only to the
     * latest dialog. Both the close button and cancelling dismiss it. A null context shows
     * nothing.
     */
    private void showConfirmDialog(Context context) {
        if (context == null) {
            return;
        }
        String content = getString(R.string.dialog_root_tips);
        if (cWDialog != null && cWDialog.isShowing()) {
            cWDialog.dismiss();
        }
        cWDialog = new CWDialog(context);
        cWDialog.setMessagWidePadding(content)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cWDialog.dismiss();
                    }
                }).show();
        cWDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cWDialog.dismiss();
            }
        });
    }

    /**
     * Fills the service number and then prefills from the intent. INTENT_FLAG_TYPE 2 fills account
     * and password only, and 1 also logs in straight away; both need a non-empty name and
     * password. Any other value, including the default 0 and the 3 checked later in
     * navigateToHome, loads the saved account list instead. Because of the if/else, a type of 1 or
     * 2 with an empty name or password ends up with neither a prefill nor the saved list.
     */
    @Override
    protected void loadData() {
        String tel = getString(R.string.service_phone);
        tv_service_num.setText("咨询客服( " + tel + ")");
        int typeNum = 0;
        Intent intent = getIntent();
        if (intent != null) {
            String username = intent.getStringExtra("INTENT_FLAG_STR");
            String userpwd = intent.getStringExtra("INTENT_FLAG_PSW");
            loginFrom = intent.getIntExtra("INTENT_FLAG_TYPE", typeNum);
            if (loginFrom == 1 || loginFrom == 2) {
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd)) {
                    switch (loginFrom) {
                        case 2:
                            loginAccount.setText(username);
                            edt_loginPassword.setText(userpwd);
                            break;
                        case 1:
                            loginAccount.setText(username);
                            edt_loginPassword.setText(userpwd);
                            EConstants.IS_YOUKE = false;
                            login();
                            break;
                    }
                }
            } else {
                // The saved list is read from the "SHARE_KEY_USER_ACCOUNT_LIST" key. A non-empty
                // list builds the dropdown and prefills from the first entry. An empty or null
                // list leaves loginAccountPop null, so the dropdown arrow does nothing. A wrongly
                // typed value is caught, and both failure callbacks leave the fields untouched.
                SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        try {
                            List<UserAccountInfo> infoList = (ArrayList<UserAccountInfo>) data;
                            if (infoList != null && infoList.size() > 0) {
                                initMorePop(infoList);
                                initAccount(infoList.get(0));
                            } else {
                                loginAccountPop = null;
                                initAccount(null);
                            }
                        } catch (ClassCastException e) {
                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object data) {
                    }

                    @Override
                    public void failed(int what, Object data) {

                    }
                }, false);
            }
        }
        if ("com.caldario.demoenglish".equals(getPackageName())) {
        }
    }

    /**
     * Restores a saved account into the real-name inputs. The school id, school name and real-name
     * password are restored only when the school name is non-empty. The real name is restored only
     * when that is non-empty. isQuickLogin is reset to false, so a restored account starts in
     * real-name mode. A null argument changes nothing.
     */
    private void initAccount(UserAccountInfo userAccountInfos) {
        if (userAccountInfos != null) {
            if (userAccountInfos.getSchoolName() != null && !"".equals(userAccountInfos.getSchoolName())) {
                schoolId = userAccountInfos.getSchoolId();
                schoolName = userAccountInfos.getSchoolName();
                choose_school_edit.setText(userAccountInfos.getSchoolName());
                edt_password.setText(userAccountInfos.getUserPwd());
            }
            isQuickLogin = false;
            setQuickLoginOrRealNameLogin(false);
            if (userAccountInfos.getRealUserName() != null && !"".equals(userAccountInfos.getRealUserName())) {
                edt_chinese_nam.setText(userAccountInfos.getRealUserName());
            }
            edt_loginPassword.setText(userAccountInfos.getUserPwd());
        }
    }

    /**
     * Builds the account dropdown on the first call only. Later calls replace the adapter's
     * contents and reuse the same popup. Deleting an entry closes the popup, removes the entry
     * from the list the adapter passes in, and serializes that list back under the same key.
     */
    private void initMorePop(List<UserAccountInfo> infoList) {
        if (loginAccountPop == null) {
            ListView pop = (ListView) View.inflate(this, R.layout.login_account_pop, null);
            mAccountAdapter = new LoginAccountAdapter(this, infoList);
            mAccountAdapter.setPopListItemListener(new PopListItemListener() {
                @Override
                public void deleteAccount(List<UserAccountInfo> infoList, int position) {
                    loginAccountPop.dismiss();
                    if (infoList == null) {
                        return;
                    }
                    infoList.remove(position);
                    SerializableManager.getInstance().serialize(
                            "SHARE_KEY_USER_ACCOUNT_LIST",
                            (Serializable) infoList, false);
                }
            });
            pop.setAdapter(mAccountAdapter);
            pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A phone-login account fills the account field with its phone number, and any
                    // other account fills it with its numeric user id. The password is set
                    // afterwards because the account watcher clears it.
                    UserAccountInfo userInfos = (UserAccountInfo) parent.getItemAtPosition(position);
                    if (userInfos != null) {
                        if (userInfos.getPhonelogin()) {
                            loginAccount.setText(userInfos.getPhoneNumber());
                        } else {
                            loginAccount.setText(String.valueOf(userInfos.getUserId()));
                        }
                    }
                    loginAccountPop.dismiss();
                    edt_loginPassword.setText(userInfos.getUserPwd());
                }
            });
            loginAccountPop = new PopupWindow(pop);
            // The popup is given a background so that, together with setOutsideTouchable, a tap
            // outside it dismisses it. setFocusable lets it take key input, including the back
            // key.
            loginAccountPop.setBackgroundDrawable(new BitmapDrawable());
            loginAccountPop.setOutsideTouchable(true);
            loginAccountPop.setFocusable(true);
            // Dismissal puts the collapsed arrow back; showAccountPop switches it to the up arrow.
            loginAccountPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loginMore.setImageResource(R.mipmap.login_more);
                }
            });
        } else {
            mAccountAdapter.clear();
            mAccountAdapter.addAll(infoList);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Hidden height measured on the last layout pass that was not skipped. Passes that report the
     * same non-zero value return early, so the root is not scrolled again.
     */
    private int lastRootInvisibleHeight;

    /**
     * Installs a global-layout listener that measures how much of root the window covers (its
     * height minus the visible frame's bottom) and treats more than 100 px as the keyboard being
     * open. While open, root scrolls so the bottom of scrollToView lines up with the visible
     * bottom. Once the keyboard closes, root scrolls back to 0.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getHeight() - rect.bottom;

                if (lastRootInvisibleHeight != 0) {
                    // 上次不可视高度和本次不可视一样
                    if (lastRootInvisibleHeight == rootInvisibleHeight) {
                        return;
                    }
                }
                lastRootInvisibleHeight = rootInvisibleHeight;

                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // 显示键盘时
                    int scrollHeight;
                    // Example: root height 1920 and visible bottom 1100 give a hidden height of
                    // 820, so the keyboard counts as open. If the button's bottom edge in window
                    // coordinates is 1300, root scrolls up by 1300 - 1100 = 200 px.
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);

                    // 计算root滚动高度，使scrollToView在可见区域的底部
                    scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, scrollHeight);

                    AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                    a.setDuration(500);
                    a.setFillAfter(true);
                } else {
                    // 隐藏键盘时

                    root.scrollTo(0, 0);
                    if (rootInvisibleHeight == 0 || rootInvisibleHeight == -getStatusBarHeight()) {
                        AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                        a.setDuration(300);
                        a.setFillAfter(true);
                    }
                }
            }
        });
    }

    /**
     * Trims the name and accepts one of three whole-string forms, since each alternative is
     * anchored at both ends: 3–20 ASCII letters, 2–5 CJK ideographs in the range U+4E00–U+9FA5, or
     * 5–16 digits not starting with 0. For example, "abc" and "12345" pass, while "ab" and "01234"
     * fail.
     */
    @Override
    public boolean isValidUserName(String userName) {
        String str = "^[A-Za-z]{3,20}$|^[\u4E00-\u9FA5]{2,5}$|^[1-9][0-9]{4,15}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(userName.trim());
        return m.find();
    }

    @Override
    public boolean setUerNameError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToastError(message);
            loginAccount.requestFocus();
        }
        return true;
    }

    @Override
    public boolean setPasswordError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToastError(message);
            edt_loginPassword.requestFocus();
        }
        return true;
    }

    /**
     * School errors also move focus to loginAccount, not to the school picker.
     */
    @Override
    public boolean setSchoolNameError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToastError(message);

            loginAccount.requestFocus();
        }
        return true;
    }

    /**
     * True hides the keyboard using the currently focused view's window token and then shows the
     * spinner; false hides the spinner. Any exception from these calls is caught and dropped.
     */
    @Override
    public void showLoginProgress(boolean progress) {
        try {
            if (progress) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showCricleProgress(null);
            } else {
                hideCricleProgress();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The spinner is hidden before the error toast so the message is not shown under a running
     * progress indicator.
     */
    @Override
    public void showLoginErrorMsg(String error) {
        hideCricleProgress();
        showToastError(error);
    }

    /**
     * When the presenter reports a bound phone, a screen opened with loginFrom 3 just returns
     * RESULT_OK to its caller. Otherwise a login-success broadcast carrying the flag goes out and
     * the main screen opens. Without a bound phone, the bind-phone screen opens with mode "2".
     * Every branch ends by finishing this activity.
     */
    @Override
    public void navigateToHome(boolean isBindPhone) {
        if (isBindPhone) {
            if (loginFrom == 3) {
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent(LoginToken.ACTION_LOGIN_SUCCESS);
                intent.putExtra(LoginToken.IS_BIND_PHONE, isBindPhone);
                sendBroadcast(intent);
                EJumpManager.jumpToMain(0, this);
            }
        } else {
            MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, this, "", "2");
        }
        finish();
    }

    private boolean loginAccountChanged = false;
    /**
     * Copied from INTENT_FLAG_TYPE in loadData. The value 3 makes navigateToHome return a result
     * instead of opening the main screen.
     */
    int loginFrom = 0;

    private boolean pwdChanged = false;

    /**
     * Clears the password on every change to the account text. Focus and length make no
     * difference, since all three branches do the same thing.
     */
    private void accountChange(Editable editable) {
        if (editable.length() > 0) {
            if (loginAccount.hasFocus()) {
                edt_loginPassword.setText("");
            } else {
                edt_loginPassword.setText("");
            }
        } else {
            edt_loginPassword.setText("");
        }
    }


    /**
     * Makes sure the image loader is initialized before the list is shown. It does nothing while
     * no saved accounts exist. The popup matches the input row's width, and its height is the row
     * height × min(count, 4) × 5/6. Example: a 120 px row and 6 saved accounts give 120 × 4 ×
     * 0.8333 ≈ 400 px.
     */
    private void showAccountPop() {
        if (!ImageLoaderHelper.getInstance().isInited()) {
            ImageLoaderHelper.getInstance().init(getApplicationContext());
        }
        if (loginAccountPop == null) {
            return;
        }
        loginAccountPop.showAsDropDown(mBelowLoginLL);
        int count = mAccountAdapter.getCount();
        int itemHeight = ll_login_input.getHeight();
        if (count > 4) {
            count = 4;
        }
        loginAccountPop.update(ll_login_input.getWidth(), (int) (itemHeight * count * 0.8333333333333334));
        loginMore.setImageResource(R.mipmap.login_more_up);
    }


    public void setQuickLoginOrRealNameLogin(boolean isShow) {
    }

    /**
     * Reads the platform's status_bar_height dimension. Returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * One click handler shared by most views on the screen, dispatching on view id. Any id not
     * listed falls into default and is ignored.
     */
    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener() {
        @Override
        public void avertRepeatOnClick(View v) {
            switch (v.getId()) {
                case R.id.login_more:
                    Log.i("devlog", "-----------showAccountPop---");
                    showAccountPop();
                    break;
                // The guest button sets IS_YOUKE and logs in without checking the agreement flag,
                // unlike the main login button.
                case R.id.youke_login_bt:
                    EConstants.IS_YOUKE = true;
                    login();
                    break;
                // Without consent the agreement row shakes, a toast appears and no login request
                // is made.
                case R.id.loginLogin:
                    if (!agree) {
                        agree_layout.startAnimation(animation);
                        ToastUtil.INSTANCE.toastCenter(NewLoginActivity.this, "请认真阅读条款并勾选同意");
                        return;
                    }
                    EConstants.IS_YOUKE = false;
                    login();
                    break;
                case R.id.login_register:
                    MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, NewLoginActivity.this, "", "3");
                    break;
                case R.id.forgit_passwrd:
                    MeJumpManager.jumpToForgetPassWordActivity(R.string.go_back, NewLoginActivity.this, "", "1");
                    break;
                case R.id.real_login_forgit_passwrd:
                    MeJumpManager.jumpToBindPhoneActivity(R.string.go_back, NewLoginActivity.this, "", "1");
                    break;
                case R.id.account_del_text:
                    loginAccount.setText("");
                    mIvAccountDel.setVisibility(View.GONE);
                    break;
                case R.id.pwd_del_text:
                    edt_loginPassword.setText("");
                    mIvPwdDel.setVisibility(View.GONE);
                    break;
                case R.id.yszc_text:
                    MeJumpManager.jumpAgreementActivity(R.string.go_back, NewLoginActivity.this, EConstants.onHost("H5_HOST", getString(R.string.agreement_url)), "英语角协议", "LOGIN_ACTION");
                    break;
                case R.id.yhxy_text:
                    BaseJumpManager.jumpToBrowser(NewLoginActivity.this, R.string.go_back, EConstants.onHost("H5_HOST", getString(R.string.agreement_use_url)), null);
                    break;
                case R.id.etxy_text:
                    BaseJumpManager.jumpToBrowser(NewLoginActivity.this, R.string.go_back, EConstants.onHost("H5_HOST", getString(R.string.agreement_child_url)), null);
                    break;
                // Switching tabs sets the mode and enables the login button only when all of that
                // mode's inputs are non-empty. The enabled state is computed only at the moment of
                // the tab click.
                case R.id.real_name_login_layout:
                    isQuickLogin = false;
                    if (TextUtils.isEmpty(edt_password.getText().toString()) || TextUtils.isEmpty(edt_chinese_nam.getText().toString()) || TextUtils.isEmpty(choose_school_edit.getText().toString())) {
                        loginLogin.setEnabled(false);
                    } else {
                        loginLogin.setEnabled(true);
                    }
                    setQuickLoginOrRealNameLogin(false);
                    break;
                case R.id.quick_login_layout:
                    isQuickLogin = true;
                    if (TextUtils.isEmpty(edt_loginPassword.getText().toString()) || TextUtils.isEmpty(loginAccount.getText().toString())) {
                        loginLogin.setEnabled(false);
                    } else {
                        loginLogin.setEnabled(true);
                    }
                    setQuickLoginOrRealNameLogin(true);
                    break;
                // Both school views open the city and school picker with request code 25, whose
                // answer is handled in onActivityResult.
                case R.id.choose_school_login_input:
                case R.id.choose_school_edit:
                    MeJumpManager.jumpToChooseCitySchoolActivity(R.string.go_back, NewLoginActivity.this, 25);
                    break;
                case R.id.phone_number_text:
                    MeJumpManager.jumpToCallPhone(0, NewLoginActivity.this, getString(R.string.service_phone));
                    break;
                default:
                    break;

            }
        }
    };
    private LinearLayout ll_select_brand;
    private TextView et_select_brand;
    private ImageView iv_select_other_brand;

    /**
     * Builds the credentials for the current path. A guest uses fixed values. Real-name mode
     * URL-encodes the trimmed name as the account and also passes the raw name and the school.
     * Account mode trims the account but sends the password as typed. The presenter method depends
     * only on isQuickLogin, so with quick mode off even guest values go to validateRealName. Any
     * exception is caught and dropped, and no request is sent.
     */
    private void login() {
        try {
            String userAccount = "";
            String userChinesename = "";
            String userPassword = "";
            if (EConstants.IS_YOUKE) {
                userAccount = "10000";
                userPassword = "123456";
            } else if (!isQuickLogin) {
                userChinesename = edt_chinese_nam.getText().toString().trim();
                try {
                    // UTF-8 support is required of every Java platform, so this encoding call
                    // should not fail. If it did, the account would stay "".
                    userAccount = URLEncoder.encode(userChinesename, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                userPassword = edt_password.getText().toString();
            } else {
                userAccount = loginAccount.getText().toString().trim();
                userPassword = edt_loginPassword.getText().toString();
            }

            if (isQuickLogin) {
                if (ll_select_brand.getVisibility() == View.VISIBLE && "100151".equals(EConstants.CLIENT_ID)) {
                    mLoginPresenter.validateCredentials(userAccount, userPassword);
                } else {
                    mLoginPresenter.validateCredentials(userAccount, userPassword);
                }
            } else {
                mLoginPresenter.validateRealName(userAccount, userChinesename, schoolId, schoolName, userPassword);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Only RESULT_OK replies are handled. A registration reply fills the new user id and password
     * and shows a success dialog whose button starts a non-guest login. A school reply stores the
     * id (0 when the extra is missing) and the name, and shows the name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGISTER_ACCOUNT:
                    if (data != null) {
                        RegistUser newUser = (RegistUser) data.getSerializableExtra("INTENT_FLAG_OBJ");
                        // The account is filled before the password because the account watcher
                        // clears the password field.
                        loginAccount.setText(String.valueOf(newUser.getUserId()));
                        edt_loginPassword.setText(data.getStringExtra("INTENT_FLAG_STR"));
                        final CWDialog cDialog = new CWDialog(this, false, false);
                        cDialog.setTitle("注册成功");
                        cDialog.setMessage(getString(R.string.congratulations, "" + newUser.getUserId()));
                        cDialog.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EConstants.IS_YOUKE = false;
                                login();
                            }

                        }, true, getResources().getDrawable(R.drawable.dialog_floor_selector));
                        cDialog.show();

                    }
                    break;
                case 25:
                    if (data != null) {
                        schoolId = data.getLongExtra("INTENT_FLAG_SCHOOL_ID", 0);
                        schoolName = data.getStringExtra("INTENT_FLAG_SCHOOL_NAME");
                        choose_school_edit.setText(schoolName);
                        break;
                    }
            }
        }
    }

    private void autoLogin() {
    }

    /**
     * Serialization key for the whole chosen BrandBean. Its presence decides whether
     * initNoPwdLogintPop restores a saved brand or falls back to the default.
     */
    public static final String KEY_NO_PWD_TO_LOGIN_BRAND_NAME = "KEY_NO_PWD_TO_LOGIN_BRAND_NAME";
    private static final String TAG = "NewLoginActivity";
    public static final String KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_NAME = "KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_NAME";
    /**
     * The stored key text differs from the constant's name. Existing saved brand ids are read by
     * this text, so changing it loses them.
     */
    public static final String KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_ID = "KEY_NO_PWD_TO_LOGIN_BRAND_ID";


    /**
     * Builds the brand popup on the first call and reuses it on later calls, only replacing the
     * adapter's contents.
     */
    private void initNoPwdLogintPop(List<BrandBean> brandList) {
        // Restores the last chosen brand. When nothing is stored, the first entry of the list
        // becomes the brand and is saved (its id too, which EApplication restores on a later
        // start with a saved session).
        SerializableManager.getInstance().deSerialize(KEY_NO_PWD_TO_LOGIN_BRAND_NAME, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    BrandBean bean = (BrandBean) data;
                    et_select_brand.setText(bean.getBrandName());
                    EApplication.BRAND_ID = bean.getBrandId();
                    CWLog.e(TAG, "success: " + bean.getBrandId());
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Object data) {
                // 设置默认品牌名称
                if (getBrandList().size() > 0) {
                    // getBrandList builds a fresh list on each call, so this default is the first
                    // entry of the fixed list.
                    BrandBean brandBean = getBrandList().get(0);
                    et_select_brand.setText(brandBean.getBrandName());
                    EApplication.BRAND_ID = brandBean.getBrandId();
                    CWSys.setSharedInt(KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_ID, EApplication.BRAND_ID);
                    SerializableManager.getInstance().serialize(KEY_NO_PWD_TO_LOGIN_BRAND_NAME, brandBean);
                }

            }

            @Override
            public void failed(int what, Object data) {
                // Same fallback as the other failure callback: the first brand becomes current and
                // its id and bean are persisted.
                if (getBrandList().size() > 0) {
                    BrandBean brandBean = getBrandList().get(0);
                    et_select_brand.setText(brandBean.getBrandName());
                    EApplication.BRAND_ID = brandBean.getBrandId();
                    CWSys.setSharedInt(KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_ID, EApplication.BRAND_ID);
                    SerializableManager.getInstance().serialize(KEY_NO_PWD_TO_LOGIN_BRAND_NAME, brandBean);
                }
            }
        });

        if (brandAccountPop == null) {
            ListView pop = (ListView) View.inflate(this, R.layout.brand_account_pop, null);
            mBrandAdapter = new BrandAccountAdapter(this, brandList);
            pop.setAdapter(mBrandAdapter);
            pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a brand updates BRAND_ID and the shown name. It then stores the id,
                    // the name and the bean, so the next launch restores this choice through the
                    // success callback.
                    BrandBean brandBean = (BrandBean) parent.getItemAtPosition(position);
                    if (brandBean != null) {
                        EApplication.BRAND_ID = brandBean.getBrandId();
                        et_select_brand.setText(brandBean.getBrandName());
                    }
                    CWSys.setSharedInt(KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_ID, EApplication.BRAND_ID);
                    CWSys.setSharedString(KEY_NO_PWD_TO_LOGIN_CURRENT_BRAND_NAME, brandBean.getBrandName());
                    SerializableManager.getInstance().serialize(KEY_NO_PWD_TO_LOGIN_BRAND_NAME, brandBean);
                    brandAccountPop.dismiss();
                }
            });
            brandAccountPop = new PopupWindow(pop);
            brandAccountPop.setBackgroundDrawable(new BitmapDrawable());
            brandAccountPop.setOutsideTouchable(true);
            brandAccountPop.setFocusable(true);
            brandAccountPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_select_other_brand.setImageResource(R.mipmap.login_more);
                }
            });
        } else {
            mBrandAdapter.clear();
            mBrandAdapter.addAll(brandList);
        }


    }

    /**
     * Returns a new list of 14 fixed brands, each with a display name, a numeric brand id and a
     * launcher icon. The order matters, because the first entry is the default brand when none is
     * stored.
     */
    private List<BrandBean> getBrandList() {
        List<BrandBean> brandList = new ArrayList<>();
        brandList.add(new BrandBean("演示版", 524726977, R.drawable.yanshiban_ic_launcher));
        brandList.add(new BrandBean("习习向上", 66618, R.drawable.xixixiangshang_ic_launcher));
        brandList.add(new BrandBean("爱习题", 539177610, R.drawable.aixiti_ic_launcher));
        brandList.add(new BrandBean("5i英语", 380448713, R.drawable.fivei_ic_launcher));
        brandList.add(new BrandBean("在线学", 544718987, R.drawable.zaixianxue_ic_launcher));
        brandList.add(new BrandBean("掌上学英语", 485517281, R.drawable.zhangshang_ic_launcher));
        brandList.add(new BrandBean("智学口语", 548877448, R.drawable.zhixue_ic_launcher));
        brandList.add(new BrandBean("尚普教育", 386058686, R.drawable.shangpu_ic_launcher));
        brandList.add(new BrandBean("智酷教育", 527177786, R.drawable.zhiku_ic_launcher));
        brandList.add(new BrandBean("智慧周报", 549591709, R.drawable.zhihui_ic_launcher));
        brandList.add(new BrandBean("A+学习社区", 535683172, R.drawable.aplus_launcher));
        brandList.add(new BrandBean("学而优", 550341543, R.drawable.xueer_you_ic_launcher));
        brandList.add(new BrandBean("金榜", 555868742, R.drawable.jinbang_ic_launcher));
        brandList.add(new BrandBean("听说派", 549424407, R.drawable.tingshuopai_ic_launcher));


        return brandList;
    }

    /**
     * Does nothing until the popup exists, which only happens for client "100151". The popup
     * matches the brand row's width and is four times the brand text field's height, whatever the
     * number of brands. Example: a 90 px field gives a 360 px popup.
     */
    private void showBrandAccountPop() {
        Log.e("showBrandAccountPop", "showBrandAccountPop: ");
        if (brandAccountPop == null) {
            return;
        }
        brandAccountPop.showAsDropDown(ll_select_brand);
        int h = et_select_brand.getHeight();
        brandAccountPop.update(ll_select_brand.getWidth(), h * 4);
    }

}
