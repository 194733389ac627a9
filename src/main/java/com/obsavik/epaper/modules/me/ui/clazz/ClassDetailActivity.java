/*
 * Shows one class in detail, starting from the class passed in the launching intent. The name
 * appears at once; then two MeDao requests run side by side, one for full details (admin teacher,
 * school, grade, avatar) and one for the member list. The detail response replaces mClazz, so
 * later navigation to members or change-class uses the fetched object. Universal Image Loader
 * draws the avatar, and a blurred copy of it, or of the default icon, fills the header background.
 * Change class opens ChangeClassActivity in mode 3 with request 1002, and a RESULT_OK from it
 * closes this screen with RESULT_OK.
 */
package com.obsavik.epaper.modules.me.ui.clazz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.adapter.ClassMemberAdapter;
import com.obsavik.epaper.modules.me.bean.ClassMember;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.Member;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.widget.GradeSelectDialog;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.Blur;

import java.util.List;

/**
 * 班级详情页面
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * First the intent's object, then replaced by the server's object in getNetClassDetail's
     * success.
     */
    private Clazz mClazz;

    private ImageView iv_class_avatar;
    private ImageView iv_class_avatar_bg;
    private TextView tv_class_name;
    private TextView tv_teacher_phone_number;
    private TextView tv_teacher_name;
    private TextView tv_class_member_count;
    private TextView tv_school_name;
    private TextView tv_grade;
    private Button btn_change_class;
    private GridView gv_class_member;

    private ClassMemberAdapter mClassMemberAdapter;
    /**
     * Set in init; the image-loading listener uses it to reach resources.
     */
    private Activity mActivity;
    /**
     * The handle_ views are containers that refreshUI shows or hides, depending on whether members
     * and an admin teacher exist.
     */
    private View handle_teacher_number;
    private View handle_teacher_name;
    private View handle_iv_class_member_avatar;

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        mClazz = (Clazz) intent.getSerializableExtra("INTENT_FLAG_OBJ");
    }

    @Override
    protected int setView() {
        return R.layout.activity_class_detail;
    }

    @Override
    protected void findViews() {
        iv_class_avatar = (ImageView) findViewById(R.id.iv_class_avatar);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_teacher_phone_number = (TextView) findViewById(R.id.tv_teacher_phone_number);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_class_member_count = (TextView) findViewById(R.id.tv_class_member_count);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        btn_change_class = (Button) findViewById(R.id.btn_change_class);
        handle_teacher_number = findViewById(R.id.handle_teacher_number);
        handle_teacher_name = findViewById(R.id.handle_teacher_name);
        handle_iv_class_member_avatar = findViewById(R.id.handle_iv_class_member_avatar);
        gv_class_member = (GridView) findViewById(R.id.gv_class_member);
        iv_class_avatar_bg = (ImageView) findViewById(R.id.iv_class_avatar_bg);
    }

    @Override
    protected void initEvent() {
        btn_change_class.setOnClickListener(this);
        findViewById(R.id.btn_class_member).setOnClickListener(this);
        gv_class_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeJumpManager.jumpToClassMember(ClassDetailActivity.this, R.string.go_back, mClazz);
            }
        });
    }

    @Override
    protected void init() {
        mActivity = this;
        // The adapter exists only with a class; loadData also skips both requests without one, so
        // the member callback never finds the adapter null.
        if (mClazz != null) {
            // Built with 0 here, while ClassMemberActivity passes 1.
            mClassMemberAdapter = new ClassMemberAdapter(this, 0);
            gv_class_member.setAdapter(mClassMemberAdapter);
        }
        // With the title bar hidden, the page's own exit button finishes with no result set, which
        // the caller sees as RESULT_CANCELED.
        hideTitleBar();
        findViewById(R.id.btn_exit_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        if (mClazz != null) {
            tv_class_name.setText(mClazz.getClassName());
            // Both requests run at once, and their callbacks may arrive in either order; only the
            // member request shows the circle progress.
            getNetClassDetail(mClazz);
            getNetClassList(mClazz);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1002 matches the change-class launch in onClick; a class change
                // confirmed down the chain is passed on to this screen's caller.
                case 1002:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    private void setHeadBrRl(Bitmap bmp) {
        // The blurred copy fills only the header background; the round avatar stays sharp.
        Bitmap newbmp = Blur.fastblur(this, bmp, 8);
        iv_class_avatar_bg.setImageBitmap(newbmp);
    }

    private void getNetClassDetail(Clazz clazz) {
        MeDao.getInstance().getClassDetail(EApplication.BRAND_ID, clazz.getId(), new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object data) {
                // Later clicks use this fetched object; a null response makes refreshUI do nothing
                // but still sets mClazz to null.
                mClazz = (Clazz) data;
                refreshUI(mClazz);
            }

            @Override
            public void failed(int errCode, Object failObj) {
                super.failed(errCode, failObj);
                // On failure the fields keep their layout defaults; only the progress is hidden.
                hideMiddleProgressBar();
            }

            @Override
            public void failed(Object failObj) {
                hideMiddleProgressBar();
            }
        });
    }


    private void getNetClassList(Clazz clazz) {
        showCricleProgress();
        MeDao.getInstance().getClassMember(EApplication.BRAND_ID, clazz.getId(), 1, 1, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object data) {
                List<ClassMember> classMemberList = (List<ClassMember>) data;
                // A null or empty list leaves the count and grid as they were; otherwise the count
                // is the size of the returned list, e.g. 24 members show "24".
                if (classMemberList != null && classMemberList.size() > 0) {
                    tv_class_member_count.setText(classMemberList.size() + "");
                    mClassMemberAdapter.clear();
                    mClassMemberAdapter.addAll(classMemberList);
                }
                hideCricleProgress();
                // The log treats a null list as size 0.
                CWLog.d("caldario", "#######users.size()#########" + (classMemberList == null ? 0 : classMemberList.size()));
            }

            @Override
            public void failed(int errCode, Object failObj) {
                super.failed(errCode, failObj);
                hideCricleProgress();
            }

            @Override
            public void failed(Object failObj) {
                hideCricleProgress();
            }
        });
    }

    /**
     * The admin shown is the first member with getRote() 2 and getIsAdmin() 1: for members [rote
     * 1/admin 1, rote 2/admin 0, rote 2/admin 1], the third is picked.
     */
    private void refreshUI(Clazz clazz) {
        if (clazz != null) {
            Member member = null;//班级管理员
            // With no members the avatar row is hidden, and the teacher rows keep their current
            // visibility.
            if (mClazz.getMember() != null && mClazz.getMember().size() > 0) {
                handle_iv_class_member_avatar.setVisibility(View.VISIBLE);
                boolean hasAdmin = false;
                for (Member m : mClazz.getMember()) {
                    if (m.getRote() == 2 && m.getIsAdmin() == 1) {
                        hasAdmin = true;
                        member = m;
                        break;
                    }
                }
                if (hasAdmin) {
                    handle_teacher_number.setVisibility(View.VISIBLE);
                    handle_teacher_name.setVisibility(View.VISIBLE);
                    // member is always set when hasAdmin is true, so this check always passes.
                    if (member != null) {
                        tv_teacher_name.setText(member.getUserName());
                        // A null or empty mobile shows the fixed placeholder text instead of a
                        // blank.
                        if (member.getMobile() == null || member.getMobile().equals("")) {
                            tv_teacher_phone_number.setText("无");
                        } else {
                            tv_teacher_phone_number.setText(member.getMobile());
                        }
                    }

                } else {
                    handle_teacher_number.setVisibility(View.GONE);
                    handle_teacher_name.setVisibility(View.GONE);
                }
            } else {
                handle_iv_class_member_avatar.setVisibility(View.GONE);
            }
            tv_school_name.setText(mClazz.getSchool().getSchoolName());
            // The grade label comes from GradeSelectDialog's lookup by grade id.
            tv_grade.setText(GradeSelectDialog.getGradeNameById(mClazz.getGradeId()));
            String uriAvatar = mClazz.getClassAvatar();
            String uri;
            if (TextUtils.isEmpty(uriAvatar)) {
                uri = "drawable://" + R.drawable.about_icon;
            } else {
                uri = uriAvatar;
            }
            ImageLoader.getInstance().displayImage(uri, iv_class_avatar, EConstants.getDefAvatarCircleBuilder(), imageLoadListener);
        }
    }

    /**
     * Failure and completion both feed setHeadBrRl, so the background shows the blurred avatar or
     * the blurred default icon; a cancelled load leaves it unchanged.
     */
    private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // The cast needs about_icon to be a plain bitmap drawable.
            BitmapDrawable bd = (BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.about_icon);
            Bitmap roundedBmp = bd.getBitmap();
            setHeadBrRl(roundedBmp);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            Bitmap roundedBmp;
            // A completed load with no bitmap falls back to the default icon, the same as a
            // failure.
            if (bitmap == null) {
                roundedBmp = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.about_icon)).getBitmap();
            } else {
                roundedBmp = bitmap;
            }
            setHeadBrRl(roundedBmp);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_class_member:
                MeJumpManager.jumpToClassMember(this, R.string.go_back, mClazz);
                break;
            case R.id.btn_change_class:
                // Mode 3 makes ChangeClassActivity read mClazz as the current class, and 1002 is
                // the code that onActivityResult checks.
                MeJumpManager.jumpToChangeClass(this, R.string.go_back, 3, 1002, mClazz);
                break;
        }
    }
}
