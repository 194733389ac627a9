/*
 * Lets the user pick a school from a list that is first filled from a locally serialized copy and
 * then replaced by a network fetch, and stores the confirmed pick both in the application object
 * and under "SHARE_KEY_CHOOSE_SCHOOL". loadData reads the cached list and, in every callback
 * branch, continues to loadNetData. On success, loadNetData matches the current selection against
 * the fresh list, saves the list and, when type is 0, may confirm on its own. The selection lives
 * in the adapter, and the right title button reads it back and finishes with RESULT_OK. When type
 * is 0 the back key is ignored, so the screen is left only by confirming or by the auto-finish
 * paths.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.adapter.ChooseSchoolAdapter;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.listview.PullRefreshController;
import com.obsavik.mobilelib.widget.listview.PullRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ChooseSchoolActivity extends BaseActivity implements PullRefreshController.PullRefreshListener {

    private ChooseSchoolAdapter chooseSchoolAdapter;
    private PullRefreshListView chooseSchoolLV;
    private EApplication mNApplication;
    /**
     * The last list read from the cache; it is only used to decide whether a network failure
     * leaves the screen with nothing to show.
     */
    private List<SchoolDetail> mSchoolDetailList;
    /**
     * Launch mode from INTENT_FLAG_TYPE, 0 when absent; 0 turns on the first-login follow-up, the
     * auto-confirm and the blocked back key, while any other value gives a plain picker.
     */
    private int type;
    /**
     * Read once in init and passed to isFirstLoginAction when the pick is confirmed.
     */
    private boolean isFirstLogin;
    /**
     * Retries left after a failed network load; it is never reset, so the activity retries at most
     * twice over its whole life, pull-to-refresh included.
     */
    private int mTryCount = 2;

    @Override
    protected void preCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("INTENT_FLAG_TYPE", 0);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_choose_school;
    }

    @Override
    protected void findViews() {
        chooseSchoolLV = (PullRefreshListView)findViewById(R.id.chooseSchoolLV);
    }

    @Override
    protected void initEvent() {
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // The adapter holds the current selection, set by a tap, by init from the
                // application, or by loadNetData.
                SchoolDetail schoolDetail = chooseSchoolAdapter.getSchoolDetail();
                if (schoolDetail != null) {

                    // The pick is saved first so it survives a restart, then published app-wide.
                    SerializableManager.getInstance().serialize("SHARE_KEY_CHOOSE_SCHOOL", schoolDetail);
                    mNApplication.setSchoolDetail(schoolDetail);
                    if (type == 0) {
                        String userPhone = SerializableManager
                                .getInstance().getUserPhone(true);
                        // The first-login follow-up runs only for a user with a non-empty stored
                        // phone number.
                        if (!(userPhone == null || "".equals(userPhone))) {
                            isFirstLoginAction(isFirstLogin);
                        }
                        CWLog.e("TAT", "【ChooseSchool】   -initEvent");
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastError(R.string.no_choose_school);
                }
            }
        });
        chooseSchoolLV.setPullRefreshListener(this);
        chooseSchoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolDetail schoolDetail = (SchoolDetail)parent.getItemAtPosition(position);
                if (schoolDetail != null) {
                    // A tap only marks the item; nothing is saved until the right button confirms.
                    chooseSchoolAdapter.setCheckedItem(schoolDetail);
                }
            }
        });
    }

    @Override
    protected void init() {
        showMiddleProgressBar(getString(R.string.choose_school));
        setRightBtnText(android.R.string.ok);
        mNApplication = (EApplication)getBaseApplication();
        SchoolDetail schoolDetail = mNApplication.getSchoolDetail();
        List<SchoolDetail> list = new ArrayList<SchoolDetail>();
        // The adapter starts empty but already knows the application's current school, so the
        // matching row can show as checked once data arrives.
        chooseSchoolAdapter = new ChooseSchoolAdapter(this, list, schoolDetail);
        chooseSchoolLV.setAdapter(chooseSchoolAdapter);
        isFirstLogin = SerializableManager.getInstance().getIsFirstLogin(true);
    }

    @Override
    protected void loadData() {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_ALL_SCHOOL",
                new BaseCallBack() {

                    @Override
                    public void success(Object obj) {
                        // Cached schools are shown at once so the screen is not blank while the
                        // network request runs; a null result just leaves the adapter cleared.
                        mSchoolDetailList = (List<SchoolDetail>) obj;
                        chooseSchoolAdapter.clear();
                        if (mSchoolDetailList != null) chooseSchoolAdapter.addAll(mSchoolDetailList);
                        loadNetData();
                    }

                    @Override
                    public void failed(Object obj) {
                        // A missing or unreadable cache still goes on to the network load.
                        loadNetData();
                    }

                    @Override
                    public void failed(int errorCode, Object obj) {
                        loadNetData();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With type 0 the back key does nothing.
        if (type != 0) {
            super.onBackPressed();
        }
    }

    private void loadNetData() {
        try {
            MeDao.getInstance().getSchoolInfo(
                    new BaseExtCallBack(ChooseSchoolActivity.this,
                            "" + EApplication.getInstance().getUserInfoBase().getUserId()) {

                        @Override
                        public void failed(Object obj) {
                            hideMiddleProgressBar();
                            // The error toast appears only when no cached schools are on screen;
                            // with a cached list the failure is silent.
                            if (mSchoolDetailList == null || mSchoolDetailList.size() < 1) {
                                showToastError(R.string.school_error);
                            }
                            chooseSchoolLV.stopRefresh();
                            // Retries through loadData, which re-reads the cache before calling
                            // the network again; with mTryCount starting at 2 this allows three
                            // network attempts in total.
                            if(mTryCount > 0){
                                --mTryCount;
                                loadData();
                            }
                        }

                        @Override
                        public void success(Object obj) {
                            CWLog.e("TAT", "【ChooeseSchool】  -loadNetData");
                            // A null response is treated as an empty list.
                            List<SchoolDetail> schoolDetaillList = obj == null
                                    ? new ArrayList<SchoolDetail>() : (List<SchoolDetail>) obj;
                            chooseSchoolAdapter.clear();
                            chooseSchoolAdapter.addAll(schoolDetaillList);
                            // indexOf relies on SchoolDetail equality, so the previous pick
                            // survives only if an equal entry is in the new list, and the entry
                            // from the new list replaces it; otherwise the selection becomes null.
                            // E.g. previous pick B against [A, B, C] gives index 1 and keeps the
                            // fresh B, while against [A, C] it gives -1 and null.
                            int index = schoolDetaillList.indexOf(chooseSchoolAdapter
                                    .getSchoolDetail());
                            SchoolDetail schoolDetail = null;
                            if (!schoolDetaillList.isEmpty() && index != -1) {
                                schoolDetail = schoolDetaillList.get(index);
                            }
                            mNApplication.setSchoolDetail(schoolDetail);
                            chooseSchoolAdapter.setSchoolDetail(schoolDetail);

                            // The matched selection (possibly null) and the full list are both
                            // written back, so the next loadData shows this data first.
                            SerializableManager.getInstance().serialize(
                                    "SHARE_KEY_CHOOSE_SCHOOL", schoolDetail);

                            setResult(RESULT_OK);
                            SerializableManager.getInstance().serialize(
                                    "SHARE_KEY_ALL_SCHOOL", (Serializable) schoolDetaillList);
                            hideMiddleProgressBar();
                            if (type == 0) {
                                // Type 0 with no schools: nothing can be chosen, so run the
                                // first-login follow-up for users with a phone and close.
                                if (schoolDetaillList == null || schoolDetaillList.isEmpty()) {
                                    String userPhone = SerializableManager.getInstance().getUserPhone(
                                            true);
                                    if (!(userPhone == null || "".equals(userPhone))) {
                                        isFirstLoginAction(isFirstLogin);
                                    }
                                    finish();
                                } else {
                                    // A single school is selected and confirmed by clicking the
                                    // right button from code, which runs the initEvent handler:
                                    // save, follow-up and finish.
                                    if (schoolDetaillList.size() == 1) {
                                        chooseSchoolAdapter.setSchoolDetail(schoolDetaillList.get(0));
                                        findViewById(getRightId()).performClick();
                                    } else {
                                        // With several schools the first one is preselected,
                                        // replacing the matched one, and the user still has to
                                        // confirm.
                                        chooseSchoolAdapter.setSchoolDetail(schoolDetaillList.get(0));
                                    }
                                }
                            }
                            chooseSchoolLV.stopRefresh();
                        }

                        @Override
                        public void failed(int errorCode, Object obj) {
                            super.failed(errorCode, obj);
                            hideMiddleProgressBar();
                            if (mSchoolDetailList == null || mSchoolDetailList.size() < 1) {
                                showToastError(R.string.school_error);
                            }
                            chooseSchoolLV.stopRefresh();
                            if(mTryCount > 0){
                                --mTryCount;
                                loadData();
                            }

                        }
                    });
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the full cache-then-network load and shares the same retry
        // counter.
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Called from both confirm paths only when the stored phone is non-empty; on a first login it
     * opens the add-book page with request code 102 and a go-back label, otherwise it only logs.
     */
    public void isFirstLoginAction(boolean isFirstLogin) {
        CWLog.e("TAT", "【ChooseSchoolActivity】 登录判断");
        if (isFirstLogin) {
            CWLog.e("TAT", "【ChooseSchoolActivity】 第一次登录");
            CWLog.e("TAT", "【ChooseSchoolActivity】 跳转“书柜”页面");
            // 跳转“书架”页面
            EpaperJumpManager.jumpToAddBook(R.string.go_back, ChooseSchoolActivity.this,
                    102);
        } else {
            CWLog.e("TAT", "【ChooseSchoolActivity】 非一次登录");
        }
    }

}
