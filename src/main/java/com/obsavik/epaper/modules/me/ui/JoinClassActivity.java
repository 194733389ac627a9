/*
 * Joins the user to a class using an apply code typed into the text box and sent with the title
 * bar's right button. The code is first looked up so a confirm dialog can show the class and
 * school name, and confirming sends the join request. After a successful join the class becomes
 * the default only if none is set. The class list is reloaded from the network, and if that fails
 * the joined class is added to the cached list instead. The screen then either opens the class
 * list or returns RESULT_OK.
 */
package com.obsavik.epaper.modules.me.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JoinClassActivity extends BaseActivity {
    private EditText codeEt;
    /**
     * Read from the intent's INTENT_FLAG_TYPE in preCreate, default 1; 0 opens the class list
     * after joining, and any other value returns RESULT_OK to the caller.
     */
    private int jumpType;
    /**
     * Set in init and used by the class-list callbacks to keep the list in memory.
     */
    private EApplication application;
    
    @Override
    protected int setView() {
        return R.layout.activity_join_class;
    }

    @Override
    protected void findViews() {
        codeEt = (EditText) findViewById(R.id.join_class_et);
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        jumpType = getIntent().getIntExtra("INTENT_FLAG_TYPE", 1);
    }

    @Override
    protected void initEvent() {
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View view) {
                final String code = codeEt.getText().toString().trim();
                // A code made only of spaces trims to empty and shows the text box's hint as the
                // alert.
                if (TextUtils.isEmpty(code)) {
                    showToastAlert(codeEt.getHint().toString());
                } else {
                    getClassInfoByApplyCode(code);
                }
            }
        });
    }

    @Override
    protected void init() {
        setTitleText("加入班级");
        setRightBtnText("加入");
        application=(EApplication)getApplication();
    }

    @Override
    protected void loadData() {

    }
    
    /**
     * Lookup only: nothing is joined until the dialog's OK button calls joinClass with the same
     * code.
     */
    private void getClassInfoByApplyCode(final String code) {
        MeDao.getInstance().getClassInfoByApplyCode(EApplication.BRAND_ID, code,
                new BaseExtCallBack(JoinClassActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object data) {
                        Clazz clazz = (Clazz) data;
                        if (clazz != null) {
                            CWDialog dialog = new CWDialog(JoinClassActivity.this);
                            dialog.setTitle(clazz.getClassName());
                            dialog.setMessage(clazz.getSchool().getSchoolName());
                            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            joinClass(code);
                                        }
                                    });
                            dialog.setNegativeButton(android.R.string.cancel, null);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            // A null class is sent to this callback's own failed(Object), which
                            // hides the progress bar and shows a failure toast with null data.
                            failed(null);
                        }
                    }

                    @Override
                    public void failed(int code, Object data) {
                        super.failed(code, data);
                        hideMiddleProgressBar();
                        DialogUtil.showFailedToastByErrorType(JoinClassActivity.this, data);
                    }

                    @Override
                    public void failed(Object data) {
                        // Unlike the coded overload, this one skips the base class's failed
                        // handling.
                        hideMiddleProgressBar();
                        DialogUtil.showFailedToastByErrorType(JoinClassActivity.this, data);
                    }

                });
    }

    private void joinClass(final String code) {
        // The progress bar shown here is hidden in the success branch or in either failure method.
        showMiddleProgressBar(getTitleText());
        MeDao.getInstance().joinClassByApplyCode(EApplication.BRAND_ID, code,
                new BaseExtCallBack(JoinClassActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object data) {
                        Clazz clazz = (Clazz) data;
                        if (clazz != null) {
                            hideMiddleProgressBar();
                            showToastSuccess(R.string.join_class_success);
                            // The default class is set before the list refresh starts, and finish
                            // runs right after, so the list callbacks complete while the screen is
                            // already closing.
                            refreshClassId(clazz);
                            getNetClassList(clazz);
                            if (jumpType == 0) {
                                MeJumpManager.jumpToClassList(JoinClassActivity.this, R.string.go_back, -1, 0, null, clazz);
                            } else {
                                JoinClassActivity.this.setResult(Activity.RESULT_OK);
                            }
                            finish();
                        } else {
                            failed(null);
                        }
                    }

                    @Override
                    public void failed(int code, Object data) {
                        super.failed(code, data);
                        hideMiddleProgressBar();
                        DialogUtil.showFailedToastByErrorType(JoinClassActivity.this, data);
                    }

                    @Override
                    public void failed(Object data) {
                        hideMiddleProgressBar();
                        DialogUtil.showFailedToastByErrorType(JoinClassActivity.this, data);
                    }

                });
    }
    /**
     * On success the whole server list replaces the cached list on disk and in EApplication; on
     * either failure the joined class is merged into the cached list instead.
     */
    private void getNetClassList(final Clazz joinedClass) {
        MeDao.getInstance().getClassList(EApplication.BRAND_ID,
                new BaseExtCallBack(JoinClassActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object data) {
                        SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST",
                                (Serializable) data);
                        application.setClazzs((List<Clazz>) data);
                    }

                    @Override
                    public void failed(int code, Object data) {
                        super.failed(code, data);
                        refreshLocalClassList(joinedClass);
                    }

                    @Override
                    public void failed(Object data) {
                        refreshLocalClassList(joinedClass);
                    }

                });
    }

    /**
     * Only fills an empty default: if a class is already selected, joining another leaves that
     * default unchanged in memory and on disk.
     */
    private void refreshClassId(Clazz clazz) {
        EApplication application = (EApplication) getBaseApplication();
        if (application.getClazz() == null) {
            application.setClazz(clazz);
            /*  存储班级 */
            SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", clazz);
        }
    }

    /**
     * Reads the cached list, treating null as empty, and adds the joined class only when contains
     * (which relies on Clazz's equals) does not find it, so an already listed class causes no
     * write. A failed read starts a new list that holds just the joined class.
     */
    private void refreshLocalClassList(final Clazz joinedClass) {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_CLASS_LIST", new BaseCallBack() {
            @Override
            public void success(Object data) {
                List<Clazz> clazzList = (List<Clazz>) data;
                if (clazzList == null) {
                    clazzList = new ArrayList<Clazz>();
                }
                if (!clazzList.contains(joinedClass)) {
                    clazzList.add(joinedClass);
                    SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST",
                            (Serializable) clazzList);
                    application.setClazzs(clazzList);
                }
            }

            @Override
            public void failed(int code, Object data) {
                // Delegates to this callback's own failed(Object), not the base class's.
                failed(null);
            }

            @Override
            public void failed(Object data) {
                List<Clazz> clazzList = new ArrayList<Clazz>();
                clazzList.add(joinedClass);
                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) clazzList);
                application.setClazzs(clazzList);
            }
        });
    }
}
