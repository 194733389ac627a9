/*
 * Shows a paged list of books or services for one source type, which comes from the launching
 * intent. init turns that type into a title, whether the grade and subject filters are visible,
 * and the salesType and applyType values passed to the subject filter. The first load, pull-down,
 * pull-up, grade selection and subject selection all go through getListDataFormNet. It requests
 * ten rows per page through EpaperDao and shares one callback. That callback uses isRefesh to
 * decide whether the page replaces or extends the adapter list, then advances mPageIndex and sets
 * the footer and empty states.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.BookOrServiceAdapter;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.widget.GradeSelectDialog;
import com.obsavik.epaper.widget.ItemSubjectType;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.epaper.widget.RecycleViewDivider;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.List;

/**
 * 全部商品or服务
 */
public class AllServiceOrBookActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{

    public RecyclerView recyclerView;
    private BookOrServiceAdapter mBookOrServiceAdapter;
    private PullToRefreshView pullToRefreshView;
    private ItemSubjectType item_subject_type;
    private TextView btn_grade_condition;
    private RelativeLayout rel_search_empty;//空View
    private TextView tx_no_data_tips;
    private LinearLayout ll_grade_subject_condition;


    /**
     * Set in init from the source type (0, 2, 3, 4 or 5) and passed to item_subject_type, so the
     * subject filter is built for the same listing.
     */
    private int applyType;//商品/服务 的 applyType
    /**
     * Set in init to 2, 1 or 0 depending on the source type; only passed to item_subject_type and
     * never sent in the list request.
     */
    private int salesType;//上下架的类型
    private Subject mSubject;
    private int mGradeId;
    private int mSubjectId;

    public static final int TYPE_ALL_GOODS_AND_SERVICE =0;//所有商品
    public static final int TYPE_HOT_RECOMMEND =2;//热门推荐
    public static final int TYPE_NEW_BOOK = 3;//新书上架
    public static final int TYPE_HOT_GOOD_BOOKS = 4;//精品书籍
    public static final int TYPE_HOT_GOOD_SERVICE = 5;//优质服务
    /**
     * Stays 0 (all goods) when the intent carries no INTENT_FLAG_TYPE extra.
     */
    private int mSourceType=TYPE_ALL_GOODS_AND_SERVICE;//商品or 服务 -从哪里跳过来 0:全部产品 、2热门推荐、3新书上架、4精品书籍、5优质服务

    @Override
    protected void preCreate() {
        super.preCreate();

        Intent intent = getIntent();
        if (intent != null) {
            mSourceType = intent.getIntExtra("INTENT_FLAG_TYPE", TYPE_ALL_GOODS_AND_SERVICE);
            // May be null when no subject was passed; init then keeps mSubjectId at 0 and nothing
            // is preselected.
            mSubject = (Subject) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_all_service_orbook;
    }

    @Override
    protected void findViews() {
        recyclerView =  findViewById(R.id.swipe_target);
        pullToRefreshView = findViewById(R.id.ptr_service_or_book);
        item_subject_type = findViewById(R.id.item_subject_type);
        btn_grade_condition = findViewById(R.id.btn_grade_condition);
        ll_grade_subject_condition = findViewById(R.id.ll_grade_subject_condition);
        rel_search_empty = findViewById(R.id.rel_search_empty);
        tx_no_data_tips = findViewById(R.id.tx_no_data_tips);

    }

    @Override
    protected void initEvent() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        //界别筛选
        findViewById(R.id.btn_select_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeSelectDialog gradeSelectDialog = new GradeSelectDialog(AllServiceOrBookActivity.this, new GradeSelectDialog.OnGradeSelectListener() {
                    @Override
                    public void onGradeSelect(int gradeId, String gradeName) {
                        btn_grade_condition.setText(gradeName);
                        // Changing grade starts a fresh query: page 1, total cleared and isRefesh
                        // true, so the callback replaces the list instead of appending to it.
                        mGradeId = gradeId;
                        mSubjectId = 0;//切换年纪的时候重置科目id
                        mPageIndex=1;
                        mTotalCount=0;
                        isRefesh=true;
                        //更新科目筛选的界别
                        Clazz mClazz = EApplication.getInstance().getClazz();
                        // Without a current class the filter and requests use area "0" and school
                        // 0.
                        String schoolArea="0";
                        int schoolID=0;
                        if(mClazz!=null){
                            schoolArea=mClazz.getSchoolArea();
                            schoolID=mClazz.getSchoolID();
                        }
                        // A null subject is passed here, so the rebuilt subject filter has no
                        // preselection for the new grade.
                        item_subject_type.setGradeId(gradeId, null,salesType, schoolArea, schoolID,applyType);
                        getListDataFormNet(mPageIndex, mGradeId,mSubjectId);//刷新数据
                    }
                });
                gradeSelectDialog.show();
            }
        });
        item_subject_type.setOnSubjectSelectListener(new ItemSubjectType.OnSubjectSelectListener() {
            @Override
            public void onSubjectSelect(int selectedStatus, Subject mSubject) {
                // Restarts from page 1 with isRefesh true so the result replaces the current list;
                // unlike grade selection, mTotalCount is not cleared here.
                mPageIndex=1;
                //按科目id筛选
                mSubjectId=mSubject.getSubjectId();
                isRefesh=true;
                //刷新界面
                getListDataFormNet(mPageIndex, mGradeId,mSubjectId);
            }
        });
    }

    @Override
    protected void loadData() {
        getListDataFormNet(mPageIndex, mGradeId,mSubjectId);
    }

    @Override
    protected void init() {

        // A value outside the five constants matches no case, so no title is set and salesType and
        // applyType stay 0.
        switch (mSourceType){
            case TYPE_ALL_GOODS_AND_SERVICE:
                setTitleText("全部商品");
                ll_grade_subject_condition.setVisibility(View.VISIBLE);
                salesType=2;
                applyType=0;
                break;
            case TYPE_HOT_RECOMMEND:
                setTitleText("热门推荐");
                ll_grade_subject_condition.setVisibility(View.GONE);
                salesType = 2;
                applyType=2;
                break;
            case TYPE_NEW_BOOK:
                setTitleText("新书上架");
                ll_grade_subject_condition.setVisibility( View.GONE);
                salesType=2;
                applyType=3;
                break;
            case TYPE_HOT_GOOD_BOOKS:
                setTitleText("精品书籍");
                ll_grade_subject_condition.setVisibility(View.VISIBLE);
                salesType=1;
                applyType=4;
                break;
            case TYPE_HOT_GOOD_SERVICE:
                setTitleText("优质服务");
                ll_grade_subject_condition.setVisibility(View.VISIBLE);
                salesType=0;
                applyType=5;
                tx_no_data_tips.setText("该地区暂时没有相关服务哦");
                break;
        }

        btn_grade_condition.setText(EApplication.getInstance().getGrade().getGradeName());
        // The starting grade is the application's current grade; a subject passed in the intent
        // narrows the first request through mSubjectId.
        mGradeId = EApplication.getInstance().getGrade().getGradeId();
        if(mSubject!=null){
            mSubjectId=mSubject.getSubjectId();
        }
        Clazz mClazz = EApplication.getInstance().getClazz();
        String schoolArea="0";
        int schoolID=0;
        if(mClazz!=null){
             schoolArea=mClazz.getSchoolArea();
             schoolID=mClazz.getSchoolID();
        }
        item_subject_type.setGradeId(mGradeId, mSubject,salesType,schoolArea, schoolID,applyType);
        mBookOrServiceAdapter = new BookOrServiceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mBookOrServiceAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // Draws a 1-unit light gray divider between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.light_gray15)));
    }



    /*---------------------------上下拉刷新------------------------------*/
    protected boolean isRefesh = true;
    /**
     * Holds the next page to request, not the last one loaded. Success raises it only when a page
     * returns rows, so after pages 1 and 2 load it is 3.
     */
    private int mPageIndex = 1;
    /**
     * Set true only by a refresh that returns no rows; an empty load-more leaves it as it was, so
     * the list stays visible.
     */
    protected boolean isEmpty = false;
    /**
     * Total reported by the server. It is compared with the adapter size to decide whether more
     * pages exist.
     */
    private int mTotalCount=0;//查询出数据的总数

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // mPageIndex already points past the last loaded page, so this asks for the following page
        // and the callback appends it.
        isRefesh = false;
        getListDataFormNet(mPageIndex, mGradeId,mSubjectId);//刷新界面
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isRefesh = true;
        mPageIndex=1;
        // Always asks for page 1; the callback replaces the list and moves mPageIndex to 2 if rows
        // arrive.
        getListDataFormNet(1, mGradeId,mSubjectId);//刷新界面
    }

    /**
     * 按来源类型请求列表数据
     */
    private void getListDataFormNet(int pageIndex, int gradeId,int subjectId) {
        // When offline, both refresh indicators are stopped and the empty layout is shown; the
        // adapter keeps its rows and no request is made.
        if (!NetworkUtils.isOnline()){
            ToastUtil.INSTANCE.toastCenterNoNetError();
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            showEmptyView();
            return;
        }
        // The progress indicator shown here is hidden in each of the callback's three paths.
        showCricleProgress();
        Clazz mClazz = EApplication.getInstance().getClazz();
        String schoolArea="0";
        int schoolID=0;
        if(mClazz!=null){
            schoolArea=mClazz.getSchoolArea();
            schoolID=mClazz.getSchoolID();
        }
        // Every branch asks for pages of 10. The all-goods branch uses getBookOrServiceList with
        // fixed 2 and null arguments. The other branches pass their own constant value (2, 3, 4 or
        // 5) as the list type.
        switch (mSourceType){
            case TYPE_ALL_GOODS_AND_SERVICE:
                //全部商品
                EpaperDao.getInstance().getBookOrServiceList(EApplication.BRAND_ID, pageIndex, 10, schoolID,
                        gradeId, subjectId, 2,schoolArea,null, baseExtCallBack);

                break;
            case TYPE_HOT_RECOMMEND:
                //热门推荐
                EpaperDao.getInstance().getBookOrServiceListByType(EApplication.BRAND_ID, 2, pageIndex, 10, schoolID,
                                gradeId, subjectId, schoolArea, baseExtCallBack);
                break;
            case TYPE_NEW_BOOK:
                //新书上架
                EpaperDao.getInstance().getBookOrServiceListByType(EApplication.BRAND_ID, 3, pageIndex, 10, schoolID,
                                gradeId, subjectId, schoolArea, baseExtCallBack);
                break;
            case TYPE_HOT_GOOD_BOOKS:
                //精品书籍
                EpaperDao.getInstance().getBookOrServiceListByType(EApplication.BRAND_ID, 4, pageIndex, 10, schoolID,
                                gradeId, subjectId, schoolArea, baseExtCallBack);
                break;
            case TYPE_HOT_GOOD_SERVICE:
                //优质服务
                EpaperDao.getInstance().getBookOrServiceListByType(EApplication.BRAND_ID, 5, pageIndex, 10, schoolID,
                                gradeId, subjectId, schoolArea, baseExtCallBack);
                break;
        }

    }



    /**
     * One callback serves every request. isRefesh is read when the response arrives, not when the
     * request was made.
     */
    BaseExtCallBack baseExtCallBack = new BaseExtCallBack(this){

        @Override
        public void failed(int code, Object response) {
            super.failed(code, response);
            boolean handleErr = true;
            // For codes 17, 27 and 10004 only the progress indicator is hidden here. The refresh
            // indicators, toast and empty layout are left untouched.
            handleErr &= code != 17;
            handleErr &= code != 27;
            handleErr &= code != 10004;
            if(handleErr){
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                ToastUtil.INSTANCE.toastCenterError(R.string.connect_server_error);
                showEmptyView();
            }
            hideCricleProgress();
        }

        @Override
        public void failed(Object response) {
            super.failed(response);
            hideCricleProgress();
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            ToastUtil.INSTANCE.toastCenterError(R.string.connect_server_error);
            showEmptyView();
        }

        @Override
        public void success(Object response) {
            // A null response leaves the list null and keeps the previous mTotalCount.
            BasePaging basePaging = (BasePaging) response;
            List epaperListList = null;
            if (basePaging != null) {
                epaperListList = basePaging.getPageList();
                mTotalCount = basePaging.getTotalCount();
            }
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();

            if (isRefesh) {
                // On refresh the adapter gets the new page even when it is null or empty, which
                // clears the old rows; the page index only advances if rows came back.
                if (epaperListList != null && epaperListList.size() > 0) {
                    isEmpty = false;
                    mPageIndex++;
                } else {
                    isEmpty = true;
                }
                mBookOrServiceAdapter.setDataList(epaperListList);
            } else {
                // On load-more a non-empty page is appended. An empty page sets the footer to
                // no-more, but the total check below then overrides the footer state.
                if (epaperListList != null && epaperListList.size() > 0) {
                    isEmpty = false;
                    mBookOrServiceAdapter.addDataList(epaperListList);
                    mPageIndex = mPageIndex + 1;
                } else {
                    pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                }
            }

            /*----------------------------处理上拉加载模块------------------------------*/
            if(mTotalCount == mBookOrServiceAdapter.getDataList().size()){
                // The footer depends on loaded rows versus the server total. For example, with a
                // total of 25, pages of 10, 10 and 5 give 25 and the footer shows no-more; at 20
                // it is hidden so pulling up can load again.
                pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
            }else{
                pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_HIDDEN);
            }

            // isEmpty reflects the last refresh, so a failed load-more never switches to the empty
            // layout by itself.
            if(!isEmpty){
                //数据不为空的情况下
                showNormalView();
            }else{
                //数据为空的情况了
                showEmptyView();
            }
            hideCricleProgress();
        }
    };

    /**
     * The list container and the empty layout are always shown one at a time.
     */
    public void showNormalView() {
        rel_search_empty.setVisibility(View.GONE);
        pullToRefreshView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        // The pull container is hidden along with the list whenever the empty layout is shown.
        rel_search_empty.setVisibility(View.VISIBLE);
        pullToRefreshView.setVisibility(View.GONE);
    }
}
