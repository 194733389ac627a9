/*
 * Backs a report form with a text box and two radio groups that act as a single choice. The submit
 * button is enabled only while the text is non-empty and an option has been picked; the text
 * watcher and both radio listeners all apply that rule. A click checks connectivity, treats two
 * exact inputs as switches for BaseApplication.sendLog, and otherwise sends the text with the
 * user's real name and mobile through MeDao.
 */
package com.obsavik.epaper.modules.me.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;

public class IssueRespActivityNew extends BaseActivity {
    private Button btn_yijian_idea;
    private EditText et_yijian;
    private RadioGroup radioGroup1 ;
    private RadioGroup radioGroup2;
    /**
     * Becomes true on the first real radio selection and is never reset, since clearCheck reaches
     * the listeners only with -1 or while they are detached.
     */
    private boolean isSelect = false;

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; used only
     * for the delayed finish after a successful submit.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int setView() {
        return R.layout.yijianfankui_new;
    }

    @Override
    protected void findViews() {
        btn_yijian_idea = findViewById(R.id.btn_submit_idea);
        et_yijian = findViewById(R.id.et_yijian);
        radioGroup1 = findViewById(R.id.radioGroup1);
        radioGroup2 = findViewById(R.id.radioGroup2);
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        setTitleText("应用举报");
        et_yijian.addTextChangedListener(watcher);
        // The listeners are attached later in initEvent, so these clears do not touch isSelect.
        radioGroup1.clearCheck();
        radioGroup2.clearCheck();

    }

    @Override
    protected void initEvent() {
        btn_yijian_idea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the click listener, so the keyboard
                // is hidden before every click is handled.
                hideSoftInput(v);
                return false;
            }
        });
        btn_yijian_idea.setOnClickListener(new ViewOnClickListener(5000) {
            @Override
            public void avertRepeatOnClick(View v) {
                try {
                    // The offline check comes first, so neither the log switches nor the
                    // blank-text warning run without a connection.
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                        return;
                    }
                    // The checks use the trimmed text, but the enable rule counts untrimmed
                    // length, so text of only spaces enables the button and then lands in the else
                    // branch here: "   " trims to length 0.
                    String advice = et_yijian.getText().toString().trim();
                    if (advice.length() > 0) {
                        // The exact inputs sendlog# and closelog# turn BaseApplication.sendLog on
                        // or off and return without submitting anything.
                        if (advice.equals("sendlog#")) {
                            BaseApplication.sendLog = true;
                            ToastUtil.INSTANCE.toastInCenter(IssueRespActivityNew.this, "日志已打开");
                            return;
                        }
                        if (advice.equals("closelog#")) {
                            BaseApplication.sendLog = false;
                            ToastUtil.INSTANCE.toastInCenter(IssueRespActivityNew.this, "日志已关闭");
                            return;
                        }
                        // The request sends the untrimmed text, and the callback is keyed with the
                        // user id turned into a string.
                        MeDao.getInstance().getIssued(IssueRespActivityNew.this,et_yijian.getText().toString(),getUserInfoBase().getRealName(),getUserInfoBase().getMobile(),
                                new BaseExtCallBack(IssueRespActivityNew.this,"" + getUserInfoBase().getUserId()) {
                                    @Override
                                    public void success(Object data) {
                                        // On success the user's points are requested again, then
                                        // the toast shows and finish runs 1000 ms later, after the
                                        // toast has appeared.
                                        MeDao.getInstance().getUserPoint();
                                        ToastUtil.INSTANCE.toastCenterSuccess("提交成功");
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        },1000);
                                    }

                                    @Override
                                    public void failed(Object data) {
                                        super.failed(data);
                                        ToastUtil.INSTANCE.toastCenterError("提交失败");

                                    }

                                    @Override
                                    public void failed(int code, Object data) {
                                        super.failed(code, data);
                                        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode("提交失败",code);
                                    }
                                });

                    } else {
                        Toast toast =Toast.makeText(IssueRespActivityNew.this, "提交内容不能全为空格",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Any exception thrown in the click is caught here, and the click ends with no
                    // message shown.
                    e.getStackTrace();
                }

            }
        });
        // These listener fields are set when the instance is constructed, so they are already
        // non-null here even though they are declared further down.
        radioGroup1.setOnCheckedChangeListener(changeListener1);
        radioGroup2.setOnCheckedChangeListener(changeListener2);

    }

    @Override
    protected void loadData() {

    }
    /**
     * A selection in group 1 clears group 2, so only one option is checked across both. Group 2's
     * listener is detached during the clear and reattached afterwards, so it does not run for the
     * clearing.
     */
    private final RadioGroup.OnCheckedChangeListener changeListener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.e(TAG, "1: "+checkedId );
            if (checkedId != -1) {
                isSelect = true;
                radioGroup2.setOnCheckedChangeListener(null);
                radioGroup2.clearCheck();
                radioGroup2.setOnCheckedChangeListener(changeListener2);
                btn_yijian_idea.setEnabled(et_yijian.getText().toString().length() > 0);
            }
        }
    };

    /**
     * Mirror of changeListener1 for group 2; a checkedId of -1, as sent by clearCheck, changes
     * neither isSelect nor the button.
     */
    private final RadioGroup.OnCheckedChangeListener changeListener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.e(TAG, "2: "+checkedId );

            if (checkedId != -1) {
                isSelect = true;
                radioGroup1.setOnCheckedChangeListener(null);
                radioGroup1.clearCheck();
                radioGroup1.setOnCheckedChangeListener(changeListener1);
                btn_yijian_idea.setEnabled(et_yijian.getText().toString().length() > 0);
            }
        }
    };
    /**
     * beforeTextChanged sees the text before the edit, so afterTextChanged, which runs later, sets
     * the state that stands. For example, deleting the last character first enables the button on
     * length 1, then disables it on length 0.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() > 0&&isSelect) {
                btn_yijian_idea.setEnabled(true);
            } else {
                btn_yijian_idea.setEnabled(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0&&isSelect) {
                btn_yijian_idea.setEnabled(true);
            } else {
                btn_yijian_idea.setEnabled(false);
            }
        }
    };


}
