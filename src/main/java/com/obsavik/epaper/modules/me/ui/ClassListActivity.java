/*
 * Shows a class list either for a teacher found by phone number or, by default, for the current
 * user. In the default case the cached list is shown first, then replaced from the network and
 * cached again. Every load goes through refreshUI, which keeps or picks a selected class and
 * writes it to the application and under "SHARE_KEY_CLASS_DEFAULT". With jumpType -1, tapping a
 * class selects it and opens its detail page for request 1003, and a RESULT_OK from that page is
 * passed back and closes this list.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.adapter.ClassListAdapterSpecific;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ClassListActivity extends BaseActivity {

    private ListView mListView;
    private ClassListAdapterSpecific mAdapter;
    /**
     * From INTENT_FLAG_TYPE, -1 when absent; only -1 makes rows open the detail page, and the
     * value is also handed to the adapter.
     */
    private int jumpType;
    private EApplication application;
    /**
     * Class passed in the intent, given to the adapter alongside the application's current class.
     */
    private Clazz mClazz;
    /**
     * When present, loadData fetches that teacher's classes instead of the user's own list.
     */
    private String mTeacherPhoneNum;

    @Override
    protected void preCreate() {
        super.preCreate();

        jumpType = getIntent().getIntExtra("INTENT_FLAG_TYPE", -1);
        mClazz = (Clazz) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        if (mClazz != null) {
            Log.d("caldario", "########class list page from class id#######" + mClazz.getId());
        }
        mTeacherPhoneNum = getIntent().getStringExtra("INTENT_FLAG_STR");
    }

    @Override
    protected int setView() {
        return R.layout.activity_class_list;
    }

    @Override
    protected void findViews() {
        mListView = (ListView)findViewById(R.id.class_list);
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clazz clazz = (Clazz)parent.getItemAtPosition(position);
                if (clazz != null && jumpType == -1) {
                    mAdapter.setSelectObject(clazz);
                    // The application's class is updated before the detail page opens, not after
                    // it returns.
                    application.setClazz(clazz);
                    MeJumpManager.jumpToClassDetail(ClassListActivity.this, R.string.go_back, clazz, 1003);
                }
            }
        });
    }

    @Override
    protected void init() {
        setTitleText(R.string.clazz);
        List<Clazz> list = new ArrayList<Clazz>();
        application = (EApplication)getBaseApplication();
        Clazz clazz = application.getClazz();
        mAdapter = new ClassListAdapterSpecific(this, list, jumpType, clazz, mClazz);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // The phone path skips the cache both ways: nothing is read from it and, unlike
        // getNetClassList, the result is not written to it.
        if (mTeacherPhoneNum != null) {
            getNetClassListByMobile(mTeacherPhoneNum);
        } else {
            getLocalClassList();
        }
    }

    /**
     * 获取本地班级列表
     */
    private void getLocalClassList() {
        // The progress bar is shown only on this path, while the network callbacks of both paths
        // hide it.
        showMiddleProgressBar(getTitleText());
        SerializableManager.getInstance().deSerialize("SHARE_KEY_CLASS_LIST", new BaseCallBack() {
            @Override
            public void success(Object obj) {
                List<Clazz> clazzs = (List<Clazz>) obj;
                // Cached classes are shown at once, and the network request follows either way
                // once the cache read succeeds.
                if (clazzs != null) refreshUI(clazzs);
                getNetClassList();
            }

            @Override
            public void failed(Object obj) {
            }

            @Override
            public void failed(int errorCode, Object obj) {
                // A failed cache read that comes with an error code still falls through to the
                // network.
                getNetClassList();
            }
        });
    }

    /**
     * 获取网络班级列表
     */
    private void getNetClassList() {
        MeDao.getInstance().getClassList(EApplication.BRAND_ID,
                new BaseExtCallBack(ClassListActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object obj) {
                        List<Clazz> clazzs = (List<Clazz>) obj;
                        refreshUI(clazzs);
                        // Only this path refreshes the cache that getLocalClassList reads.
                        SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) clazzs);
                        hideMiddleProgressBar();
                    }

                    @Override
                    public void failed(int errorCode, Object obj) {
                        super.failed(errorCode, obj);
                        hideMiddleProgressBar();
                    }

                    @Override
                    public void failed(Object obj) {
                        hideMiddleProgressBar();
                    }
                });
    }

    /**
     * 网络获取班级列表
     * @param phoneNum
     */
    private void getNetClassListByMobile(String phoneNum) {
        MeDao.getInstance().getClassListByTeacherPhoneNum(EApplication.BRAND_ID, phoneNum,
                new BaseExtCallBack(ClassListActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object obj) {
                        List<Clazz> clazzs = (List<Clazz>) obj;
                        refreshUI(clazzs);
                        Log.d("caldario", "########clazzs.size()###########" + clazzs.size());
                        hideMiddleProgressBar();
                    }

                    @Override
                    public void failed(int errorCode, Object obj) {
                        super.failed(errorCode, obj);
                        hideMiddleProgressBar();
                    }

                    @Override
                    public void failed(Object obj) {
                        hideMiddleProgressBar();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from the detail page (request 1003) closes this list too and passes RESULT_OK on
        // to the caller.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Replaces the adapter contents and settles on one selected class. An existing selection is
     * kept only if an equal class is in the new list; otherwise it is cleared rather than moved.
     * With no selection, the first row becomes the default. E.g. no selection and [A, B] gives A,
     * while selection C and [A, B] gives null. The result, null included, goes to the application
     * and the cache.
     */
    private void refreshUI(List<Clazz> clazzs) {
        mAdapter.clear();
        mAdapter.addAll(clazzs);
        Clazz clazz = (Clazz) mAdapter.getSelectObject();
        if (clazz == null) {
            if (clazzs != null && !clazzs.isEmpty()) {
                clazz = (Clazz) mAdapter.getItem(0);
            }
        } else {
            if (clazzs == null || !clazzs.contains(clazz)) {
                clazz = null;
            }
        }
        mAdapter.setSelectObject(clazz);
        application.setClazz(clazz);
        SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", clazz);
    }
}
