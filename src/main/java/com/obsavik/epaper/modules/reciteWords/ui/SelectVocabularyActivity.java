/*
 * Shows textbooks grouped by school period and lets the user narrow them to one period and version
 * through a drop-down popup under the title bar. Loading starts with the last selection saved by
 * SerializableManager, which is shown at once and then refreshed from the network in every case.
 * The network path fetches the period/version tree, then the user's learning status per book, then
 * builds the visible list. filterShowingJiaoCaiInfos builds that list, updates both adapters and
 * the title text, and saves the selection back under the same key that loadLocalData reads. A
 * MakePlanSuccessBean event received through EventBus closes the page.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.reciteWords.adapter.PopWindowRecyclerViewAdapter;
import com.obsavik.epaper.modules.reciteWords.adapter.VocabularyRecyclerViewAdapter;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiBean;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiDetailBean;
import com.obsavik.epaper.modules.reciteWords.bean.LearnBookStatus;
import com.obsavik.epaper.modules.reciteWords.bean.MakePlanSuccessBean;
import com.obsavik.epaper.modules.reciteWords.bean.PeriodVersionBean;
import com.obsavik.epaper.modules.reciteWords.bean.SelectVocabularyBean;
import com.obsavik.epaper.modules.reciteWords.bean.SelectedJiaoCaiVersionBean;
import com.obsavik.epaper.modules.reciteWords.bean.ShowJiaoCaiInfo;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择词汇页面；
 * JumpFrom 0 默认
 */
public class SelectVocabularyActivity extends BaseActivity {

    /**
     * Main list adapter. It starts empty and is refilled through updateDatas each time a filtered
     * list is built or restored.
     */
    private VocabularyRecyclerViewAdapter mVocabularyRecyclerViewAdapter;
    /**
     * Created lazily on the first showPopupWindow call and reused after that.
     */
    private PopupWindow mWindow;
    private PopWindowRecyclerViewAdapter mPopWindowRecyclerViewAdapter;
    /**
     * Overlay that is visible only while the popup is open; the popup's dismiss listener hides it
     * again.
     */
    private View mShadeView;
    /**
     * Inflated in findViews through initPopWindowView. init sets its layout manager and adapter,
     * so it must already exist by then.
     */
    private RecyclerView mPopRecyclerView;
    /**
     * Last selection and its built list. It is restored from storage in loadLocalData, or created
     * on the first filter. When it is non-null, the network path reapplies its period and version
     * instead of showing everything.
     */
    private SelectedJiaoCaiVersionBean mSelectedJiaoCaiVersionBean;
    private LinearLayout llNoNet;
    private LinearLayout llNoData;
    private Button tv_retry;

    /**
     * Read from the intent, with 0 when the extra is missing. setLearningBook acts only when this
     * is 1 and mBookId is nonzero.
     */
    private int mJumpFrom;
    private int mBookId;
    private RecyclerView mRecyclerView;
    /**
     * Period/version tree. The network result replaces this reference, so the popup adapter, built
     * on the first empty list, is handed the new list through updateDatas.
     */
    List<SelectVocabularyBean> mSelectVocabularyBeanList = new ArrayList<>();
    /**
     * Null until getBookLearning returns a result; setLearningBookStatus copes with null by
     * leaving statuses unchanged.
     */
    private List<LearnBookStatus> mLearnBookStatusList;

    @Override
    protected int setView() {
        return R.layout.activity_select_vocabulary;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mShadeView = findViewById(R.id.shade_view);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        llNoNet = (LinearLayout) findViewById(R.id.ll_no_net);
        tv_retry = (Button) findViewById(R.id.btn_retry);
        initPopWindowView();
    }

    @Override
    protected void initEvent() {
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the full network load only when online; otherwise it only shows a toast,
                // and the empty-state views stay as they were.
                if (NetworkUtils.isOnline()) {
                    getReciteWordsFromNet();
                } else {

                    ToastUtil.INSTANCE.toastInCenter(SelectVocabularyActivity.this,
                            getResources().getString(R.string.connect_disable5), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            mBookId = getIntent().getIntExtra("INTENT_FLAG_BOOKID", 0);
            mJumpFrom = getIntent().getIntExtra("INTENT_FLAG_JUMP_FROM", 0);
        }
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while the page is alive.
        EventBus.getDefault().register(this);
        setTitleText("选择词汇");
        // Starts on "全部", meaning no period or version filter.
        setRightBtnTextAndRightDrawable("全部", R.mipmap.icon_pull_down);
        ArrayList<ShowJiaoCaiInfo> mShowJiaoCaiInfos = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVocabularyRecyclerViewAdapter = new VocabularyRecyclerViewAdapter(this, mShowJiaoCaiInfos);
        mRecyclerView.setAdapter(mVocabularyRecyclerViewAdapter);
        mPopRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPopWindowRecyclerViewAdapter = new PopWindowRecyclerViewAdapter(this, mSelectVocabularyBeanList);
        mPopRecyclerView.setAdapter(mPopWindowRecyclerViewAdapter);
        // Popup taps rewrite the selected flags across the whole tree, then rebuild the main list
        // for the chosen period and version.
        mPopWindowRecyclerViewAdapter.setOnSelectClickListener(new PopWindowRecyclerViewAdapter.OnSelectClickListener() {
            @Override
            public void onItemSelected(int position, JiaoCaiBean jiaoCaiBean, String tag) {
                // An empty tag leaves all flags and lists untouched.
                if (TextUtils.isEmpty(tag)) {//不应该有这种情况
                    return;
                }
                // The "全部" tag clears the selected flag on every version in every period.
                if ("全部".equals(tag)) {//如果是全选，那么各级版本全为全选，
                    // 所有已选择版本的教材变成不可选中状态，显示所有版本的教材；
                    for (SelectVocabularyBean bean : mSelectVocabularyBeanList) {
                        if (null != bean.getChildren()) {
                            for (JiaoCaiBean jiaoCaiBean1 : bean.getChildren()) {
                                jiaoCaiBean1.setSelected(false);
                            }
                        }
                    }
                } else {  //选择了某一版本，那么将该版本的所有教材变为可选中；所有其他已选择状态变为不可选中；显示该版本所有教材；
                    // For a specific period tag P and tapped version V, versions under P named V
                    // become selected and all other versions in every period are cleared. For
                    // example, tapping V under P leaves only P/V marked.
                    for (SelectVocabularyBean bean : mSelectVocabularyBeanList) {
                        if (tag.equals(bean.getPeriodName())) {//如果是当前点击的是教材的版本
                            if (null != bean.getChildren()) {
                                for (JiaoCaiBean jiaoCaiBean1 : bean.getChildren()) {
                                    if (jiaoCaiBean.getVersionName().equals(jiaoCaiBean1.getVersionName())) {
                                        jiaoCaiBean1.setSelected(true);
                                    } else {
                                        jiaoCaiBean1.setSelected(false);
                                    }
                                }
                            }
                        } else {//如果不是点击的教材版本，那么就将这个版本下的教材全部置为不可选中
                            if (null != bean.getChildren()) {
                                if (null != bean.getChildren()) {
                                    for (JiaoCaiBean jiaoCaiBean1 : bean.getChildren()) {
                                        jiaoCaiBean1.setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
                mPopWindowRecyclerViewAdapter.updateDatas(mSelectVocabularyBeanList, tag);
                // The tag becomes the period name. The filter switches between showing all and
                // showing one version based on the version name, not the tag.
                PeriodVersionBean bean = new PeriodVersionBean(tag, jiaoCaiBean.getVersionName());
                filterShowingJiaoCaiInfos(bean, mSelectVocabularyBeanList, mLearnBookStatusList);
            }
        });
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // Anchors the popup under the title bar.
                showPopupWindow(titleBar);
            }
        });
    }

    @Override
    protected void loadData() {
        loadLocalData();
    }

    private void getReciteWordsFromNet() {
        // Runs two requests in sequence: the version tree first, then the user's learning status.
        // Each terminal branch hides the progress spinner and sets the empty-state views.
        WordDao.getInstance().getRecitewordsVersion(new BaseExtCallBack(SelectVocabularyActivity.this) {
            @Override
            public void success(final Object object) {
                mSelectVocabularyBeanList = (List<SelectVocabularyBean>) object;
                long userId = EApplication.getInstance().getUserInfoBase().getUserId();
                WordDao.getInstance().getBookLearning((int) userId, new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        hideCricleProgress();
                        // A null status result is treated as no data, even though the version tree
                        // has already arrived.
                        if (null != object) {
                            mLearnBookStatusList = (List<LearnBookStatus>) object;
                            changeShowIsHaveData(true);
                            // Reapplies the saved selection to the freshly fetched tree. The
                            // fetched beans carry no selected flags, so setSelectedPersiodVersion
                            // marks them again after filtering.
                            if (mSelectedJiaoCaiVersionBean != null) {
                                PeriodVersionBean periodVersionBean = mSelectedJiaoCaiVersionBean.getPeriodVersionBean();
                                filterShowingJiaoCaiInfos(periodVersionBean, mSelectVocabularyBeanList, mLearnBookStatusList);
                                setSelectedPersiodVersion(periodVersionBean);
                            } else {
                                // With no saved selection, the page shows every period and
                                // version.
                                PeriodVersionBean periodVersionBean = new PeriodVersionBean("全部", "全部");
                                filterShowingJiaoCaiInfos(periodVersionBean, mSelectVocabularyBeanList, mLearnBookStatusList);
                            }
                            mPopWindowRecyclerViewAdapter.updateDatas(mSelectVocabularyBeanList);
                        } else {
                            changeShowIsHaveData(false);
                        }
                    }

                    @Override
                    public void failed(int status, Object object) {
                        hideCricleProgress();
                        changeShowIsHaveData(false);
                    }

                    @Override
                    public void failed(Object object) {
                        hideCricleProgress();
                        changeShowIsHaveData(false);
                    }
                });

            }

            @Override
            public void failed(int status, Object object) {
                // Runs the base callback's own failure handling first, then switches to the
                // no-data or no-net view.
                super.failed(status, object);
                changeShowIsHaveData(false);
                hideCricleProgress();
            }

            @Override
            public void failed(Object object) {
                super.failed(object);
                changeShowIsHaveData(false);
                hideCricleProgress();
            }
        });
    }



    /**
     * 设置已选中的教材版本的Bean
     *
     * @param periodVersionBean
     */
    private void setSelectedPersiodVersion(PeriodVersionBean periodVersionBean) {
        // Only sets flags to true and never clears them. A version is marked when both its period
        // name and its version name match.
        if (null != mSelectVocabularyBeanList && null != periodVersionBean) {
            for (SelectVocabularyBean selectVocabularyBean : mSelectVocabularyBeanList) {
                if (selectVocabularyBean.getPeriodName().equals(periodVersionBean.getPeriodName())) {
                    List<JiaoCaiBean> children = selectVocabularyBean.getChildren();
                    if (null != children) {
                        for (JiaoCaiBean jiaoCaiBean : children) {
                            if (jiaoCaiBean.getVersionName().equals(periodVersionBean.getVersionName())) {
                                jiaoCaiBean.setSelected(true);
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Does nothing, including no UI update or save, when either the tree or the selection is null.
     * Otherwise it stores the built list with the selection and persists both, so the next page
     * open can show them before the network answers.
     */
    private void filterShowingJiaoCaiInfos(PeriodVersionBean bean, List<SelectVocabularyBean> selectVocabularyBeanList, List<LearnBookStatus> learnBookStatusList) {
        if (null != selectVocabularyBeanList && null != bean) {
            List<ShowJiaoCaiInfo> showJiaoCaiInfos = filterShowingJiaoBySelectedVersion(selectVocabularyBeanList, bean.getPeriodName(), bean.getVersionName(), learnBookStatusList);
            if (null == mSelectedJiaoCaiVersionBean) {
                mSelectedJiaoCaiVersionBean = new SelectedJiaoCaiVersionBean();
            }
            mSelectedJiaoCaiVersionBean.setShowJiaoCaiInfoList(showJiaoCaiInfos);
            mSelectedJiaoCaiVersionBean.setPeriodVersionBean(bean);
            SerializableManager.getInstance().serialize("SHARE_KEY_SELECT_JIAOCAI_VERSIONS", mSelectedJiaoCaiVersionBean);
        }
    }

    /**
     * With version "全部", it emits one entry per period holding every book of every version.
     * Otherwise it emits entries only for periods named periodName, holding only books of
     * versionName. For example, three periods give three entries for "全部" but one for a specific
     * period. It also marks the learning book, pushes the list to the main adapter and updates the
     * title text.
     */
    private List<ShowJiaoCaiInfo> filterShowingJiaoBySelectedVersion(List<SelectVocabularyBean> selectVocabularyBeanList, String periodName, String versionName, List<LearnBookStatus> learnBookStatusList) {
        List<ShowJiaoCaiInfo> showJiaoCaiInfos = new ArrayList<>();
        for (SelectVocabularyBean bean : selectVocabularyBeanList) {
            ShowJiaoCaiInfo showJiaoCaiInfo = new ShowJiaoCaiInfo();
            List<JiaoCaiDetailBean> showingList = new ArrayList<>();
            showJiaoCaiInfo.setPeriodName(bean.getPeriodName());
            showJiaoCaiInfo.setPeriodId(bean.getPeriodId());
            // The list is attached before it is filled. setLearningBookStatus appends to this same
            // list and returns it, so the entry still sees every book added.
            showJiaoCaiInfo.setJiaoCaiDetailBeanList(showingList);
            showJiaoCaiInfo.setSelectedVersionName(versionName);
            if ("全部".equals(versionName)) {
                List<JiaoCaiBean> children = bean.getChildren();
                if (null != children) {
                    for (JiaoCaiBean bean1 : children) {
                        if (null != bean1) {
                            showingList = setLearningBookStatus(showingList, learnBookStatusList, bean1);
                        }
                    }
                }
                showJiaoCaiInfos.add(showJiaoCaiInfo);
            } else {
                List<JiaoCaiBean> children = bean.getChildren();
                // Periods that don't match are left out entirely rather than added empty.
                if (periodName.equals(bean.getPeriodName())) {
                    if (null != children) {
                        for (JiaoCaiBean bean1 : children) {
                            if (null != bean1 && versionName.equals(bean1.getVersionName())) {
                                showingList = setLearningBookStatus(showingList, learnBookStatusList, bean1);
                            }
                        }
                    }
                    showJiaoCaiInfos.add(showJiaoCaiInfo);
                }
            }
        }
        setLearningBook(showJiaoCaiInfos);
        mVocabularyRecyclerViewAdapter.updateDatas(showJiaoCaiInfos);
        setRighText(versionName);
        return showJiaoCaiInfos;
    }

    /**
     * Appends every detail bean of the version, matched or not. When a bean's versionId equals a
     * status's bookId, the status and learn count are copied onto it, and the last matching status
     * wins. Any exception ends the loop and returns what was appended so far.
     */
    private List<JiaoCaiDetailBean> setLearningBookStatus(List<JiaoCaiDetailBean> showingList, List<LearnBookStatus> learnBookStatusList, JiaoCaiBean bean) {
        try {
            List<JiaoCaiDetailBean> children1 = bean.getChildren();
            if (null != children1) {
                for (JiaoCaiDetailBean detailBean : children1) {
                    if (null != learnBookStatusList) {
                        for (LearnBookStatus learnBookStatus : learnBookStatusList) {
                            if (detailBean.getVersionId() == learnBookStatus.getBookId()) {
                                detailBean.setStatus(learnBookStatus.getStatus());
                                detailBean.setLearnCount(learnBookStatus.getLearnCount());
                            }
                        }
                    }
                    showingList.add(detailBean);
                }
            }
        } catch (Exception e) {

        }
        return showingList;
    }

    private void setRighText(String versionName) {
        // The title's right button shows the current version name. The popup adapter is told the
        // same name so it can reflect whether "全部" is active.
        setRightBtnText(versionName);
        mPopWindowRecyclerViewAdapter.setIsSelectedAll(versionName);
    }


    private void initPopWindowView() {
        // Inflated with no parent. The layout's root has to be a RecyclerView for this cast to
        // hold.
        mPopRecyclerView = (RecyclerView) LayoutInflater.from(SelectVocabularyActivity.this).inflate(R.layout.layout_pop_window_select_jiaocai, null);
    }

    /**
     * 控件弹出动画
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        try {
            if (mWindow == null) {
                // The popup is focusable because the last argument is true. Together with the
                // transparent background drawable set below, this lets a touch outside the popup
                // dismiss it.
                mWindow = new PopupWindow(mPopRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mWindow.setTouchable(true);
                mWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false means the interceptor consumes nothing, so touches reach
                        // the popup's normal handling.
                        return false;
                    }
                });
                mWindow.setBackgroundDrawable(new ColorDrawable(0));
                mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissal undoes what showPopupWindow sets up: it hides the shade and
                        // restores the down arrow.
                        mShadeView.setVisibility(View.GONE);
                        titleBar.setRightBtnRightDrawable(R.mipmap.icon_pull_down);
                    }
                });
                mWindow.setAnimationStyle(R.style.toppopwindow_anim_style);
            }
            // Each call shows the same popup under the anchor, then shows the shade and flips the
            // arrow up. Any exception leaves the page unchanged.
            mWindow.showAsDropDown(v);
            mShadeView.setVisibility(View.VISIBLE);
            titleBar.setRightBtnRightDrawable(R.mipmap.icon_pull_up);
        } catch (Exception e) {

        }

    }



    /**
     * 加载本地持久化的数据
     */
    public void loadLocalData() {
        // The spinner started here is hidden either in the local success branch or in the network
        // callbacks.
        showCricleProgress();
        SerializableManager.getInstance().deSerialize("SHARE_KEY_SELECT_JIAOCAI_VERSIONS", new BaseCallBack() {

            @Override
            public void success(Object object) {
                hideCricleProgress();
                // The cached list is shown immediately, with the learning-book mark applied,
                // before the network refresh replaces it.
                SelectedJiaoCaiVersionBean bean = (SelectedJiaoCaiVersionBean) object;
                List<ShowJiaoCaiInfo> jiaoCaiInfoList = bean.getShowJiaoCaiInfoList();
                setLearningBook(jiaoCaiInfoList);
                mVocabularyRecyclerViewAdapter.updateDatas(jiaoCaiInfoList);
                mSelectedJiaoCaiVersionBean = bean;
                getReciteWordsFromNet();
            }

            @Override
            public void failed(int status, Object object) {
                // With nothing stored locally, loading goes straight to the network.
                getReciteWordsFromNet();
            }

            @Override
            public void failed(Object object) {
                getReciteWordsFromNet();
            }
        });
    }

    /**
     * 设置正在学习中的教材
     *
     * @param jiaoCaiInfoList
     */
    private void setLearningBook(List<ShowJiaoCaiInfo> jiaoCaiInfoList) {
        // Only when opened with jump-from 1 and a nonzero book id. Exactly the details whose
        // versionId equals mBookId are marked selected, and all others are cleared. For example,
        // with mBookId 12, only the detail with versionId 12 ends up selected.
        if (mJumpFrom == 1 && 0 != mBookId && null != jiaoCaiInfoList) {
            for (ShowJiaoCaiInfo showJiaoCaiInfo : jiaoCaiInfoList) {
                List<JiaoCaiDetailBean> jiaoCaiDetailBeanList = showJiaoCaiInfo.getJiaoCaiDetailBeanList();
                if (null != jiaoCaiDetailBeanList) {
                    for (JiaoCaiDetailBean jiaoCaiDetailBean : jiaoCaiDetailBeanList) {
                        if (mBookId == jiaoCaiDetailBean.getVersionId()) {
                            jiaoCaiDetailBean.setSelected(true);
                        } else {
                            jiaoCaiDetailBean.setSelected(false);
                        }
                    }
                }
            }
        }
    }


    /**
     * 显示无数据的时候
     *
     * @param isHaveData
     */
    private void changeShowIsHaveData(boolean isHaveData) {
        if (isHaveData) {//有数据
            mRecyclerView.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            llNoNet.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            // With no data, the network state decides which empty view shows: no data when online,
            // no network when offline.
            if (NetworkUtils.isOnline()) {//如果网络可用
                llNoData.setVisibility(View.VISIBLE);
                llNoNet.setVisibility(View.GONE);

            } else {
                llNoData.setVisibility(View.GONE);
                llNoNet.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 制定计划成功之后这里受到消息
     *
     * @param makePlanSuccessBean
     */
    public void onEventMainThread(MakePlanSuccessBean makePlanSuccessBean) {
        // Arrives through the registration made in init; the page closes once a plan has been
        // made.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so this destroyed page no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
