/*
 * Shows all members of the class passed in the launching intent in a grid, filled by one MeDao
 * member request when the screen loads. Without a class extra nothing is requested and the grid
 * stays empty.
 */
package com.obsavik.epaper.modules.me.ui.clazz;

import android.content.Intent;
import android.widget.GridView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.adapter.ClassMemberAdapter;
import com.obsavik.epaper.modules.me.bean.ClassMember;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.List;

public class ClassMemberActivity extends BaseActivity {
    private Clazz mClazz;

    private ClassMemberAdapter mClassMemberAdapter;

    private GridView gv_class_member;

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        mClazz = (Clazz) intent.getSerializableExtra("INTENT_FLAG_OBJ");
    }

    @Override
    protected int setView() {
        return R.layout.activity_class_member;
    }

    @Override
    protected void findViews() {
        gv_class_member = (GridView) findViewById(R.id.gv_class_member);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        // Built with 1 here, while ClassDetailActivity's preview grid passes 0.
        mClassMemberAdapter = new ClassMemberAdapter(this, 1);
        gv_class_member.setAdapter(mClassMemberAdapter);
        setTitleText(R.string.str_class_member);
    }

    @Override
    protected void loadData() {
        if (mClazz != null) {
            getNetClassList(mClazz);
        }
    }

    private void getNetClassList(Clazz clazz) {
        showCricleProgress();
        // Same arguments as the member request on the class detail screen.
        MeDao.getInstance().getClassMember(EApplication.BRAND_ID, clazz.getId(), 1, 1, new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object data) {
                List<ClassMember> classMemberList = (List<ClassMember>) data;
                refreshUI(classMemberList);
                hideCricleProgress();
                CWLog.d("caldario", "#######users.size()#########" + classMemberList.size());
            }

            @Override
            public void failed(int errCode, Object failObj) {
                super.failed(errCode, failObj);
                hideCricleProgress();
            }

            // On failure the grid keeps its current contents; only the progress is hidden.
            @Override
            public void failed(Object failObj) {
                hideCricleProgress();
            }
        });
    }

    private void refreshUI(List<ClassMember> classMemberList) {
        // Clearing first means a repeated load replaces the entries instead of adding them twice.
        mClassMemberAdapter.clear();
        mClassMemberAdapter.addAll(classMemberList);
    }
}
