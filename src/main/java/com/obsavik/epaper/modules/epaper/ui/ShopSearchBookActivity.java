/*
 * Searches the book and service catalogue, first showing a list of hot keywords fetched from the
 * server. A search starts from the Enter key, a hot-word tap, a grade or subject choice, or a pull
 * on the list, and each goes through getListDataFormNet with the current text, grade and subject.
 * The fields mPageIndex, isRefesh, mTotalCount and isEmpty are shared between the callers and the
 * success callback. Together they decide whether a response replaces or extends the rows, and
 * which footer state and panel to show. init reads views captured in findViews, so findViews must
 * run first.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.BookOrServiceAdapter;
import com.obsavik.epaper.modules.epaper.adapter.HotWordAdapter;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.Grade;
import com.obsavik.epaper.modules.epaper.bean.SearchBookKeyNameBean;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.widget.GradeSelectDialog;
import com.obsavik.epaper.widget.ItemSubjectType;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.epaper.widget.RecycleViewDivider;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own header, footer and hot-word click listener, so every list load from the UI
 * passes through getListDataFormNet.
 */
public class ShopSearchBookActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_hot_word;
    private ListView lv_hot_word;
    private LinearLayout ll_grade_subject_condition;
    private RelativeLayout rel_search_empty;
    public RecyclerView recyclerView;
    private PullToRefreshView pullToRefreshView;
    private ItemSubjectType item_subject_type;
    private TextView btn_grade_condition;
    private EditText edt_searching_book_str;

    /**
     * True means the next successful response replaces the adapter rows, and false means it is
     * appended. Each caller sets it before requesting.
     */
    protected boolean isRefesh = true;
    /**
     * Holds the next page to request. It starts at 1 and the success callback increments it only
     * when a non-empty page arrives; for example, after page 1 loads it is 2, so a footer pull
     * asks for page 2.
     */
    private int mPageIndex = 1;
    private BookOrServiceAdapter mBookOrServiceAdapter;
    private int mGradeId;
    private int mSubjectId;
    /**
     * Changed only when a page has items or a refresh returns none, so an empty append keeps the
     * previous value.
     */
    protected boolean isEmpty = false;
    private HotWordAdapter hotWordAdapter;
    /**
     * Shared with hotWordAdapter: loadHotWord appends to it and onItemClick indexes into it.
     */
    private List<SearchBookKeyNameBean> searchBookKeyNameBeanList = new ArrayList<SearchBookKeyNameBean>();
    /**
     * Total reported by the last non-null page, compared with the adapter size to choose the
     * footer state.
     */
    private int mTotalCount = 0;

    @Override
    protected int setView() {
        return R.layout.activity_shop_searchbook;
    }

    @Override
    protected void findViews() {
        ll_hot_word = (LinearLayout)findViewById(R.id.ll_hot_word);
        lv_hot_word = (ListView)findViewById(R.id.lv_hot_word);
        ll_grade_subject_condition = (LinearLayout)findViewById(R.id.ll_grade_subject_condition);
        rel_search_empty = (RelativeLayout)findViewById(R.id.rel_search_empty);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.ptr_shop_search);
        item_subject_type = (ItemSubjectType) findViewById(R.id.item_subject_type);
        btn_grade_condition = (TextView) findViewById(R.id.btn_grade_condition);
        edt_searching_book_str = (EditText) findViewById(R.id.edt_searching_book_str);
        edt_searching_book_str.setSingleLine();

    }

    @Override
    protected void initEvent() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        findViewById(R.id.btn_select_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a grade resets subject, page and total, rebuilds the subject bar,
                // reloads page 1 in replace mode, and stores the grade on the application.
                GradeSelectDialog gradeSelectDialog = new GradeSelectDialog(ShopSearchBookActivity.this,
                        new GradeSelectDialog.OnGradeSelectListener() {
                            @Override
                            public void onGradeSelect(int gradId, String gradeName) {
                                btn_grade_condition.setText(gradeName);
                                mGradeId = gradId;
                                // 0 is sent as the subject id until a subject is picked in the
                                // rebuilt bar.
                                mSubjectId = 0;
                                mPageIndex = 1;
                                mTotalCount = 0;
                                isRefesh = true;
                                int schoolId;
                                String schoolArea;
                                // Without a class, area "0" and school id 0 are passed.
                                Clazz clazz = EApplication.getInstance().getClazz();
                                if (clazz != null){
                                    schoolArea = clazz.getSchoolArea();
                                    schoolId = clazz.getSchoolID();
                                }else {
                                    schoolArea = "0";
                                    schoolId = 0;
                                }
                                item_subject_type.setGradeId(gradId, null, 2,schoolArea,schoolId,0);
                                getListDataFormNet(mPageIndex, mGradeId, mSubjectId);
                                Grade mgrade = new Grade();
                                mgrade.setGradeId(mGradeId);
                                mgrade.setGradeName(gradeName);
                                // Stored globally so init shows this grade the next time the
                                // screen opens.
                                EApplication.getInstance().setGrade(mgrade);

                            }
                        });
                gradeSelectDialog.show();
            }
        });

        item_subject_type.setOnSubjectSelectListener(new ItemSubjectType.OnSubjectSelectListener() {
            @Override
            public void onSubjectSelect(int position, Subject subject) {
                // A subject change keeps the grade and restarts at page 1 in replace mode.
                mPageIndex = 1;
                mSubjectId = subject.getSubjectId();
                isRefesh = true;
                getListDataFormNet(mPageIndex, mGradeId, mSubjectId);

            }
        });

        findViewById(R.id.iv_clear_keywords).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text sends no request, so the current rows stay until the next
                // search.
                edt_searching_book_str.setText("");
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Read on every key event but used only to skip the request when Enter is pressed with
        // blank text.
        final String keyword = edt_searching_book_str.getText().toString().trim();
        CWLog.d(TAG,"putkeywods#####indispatch#####"+keyword);
        // Only the down half of Enter starts a search and is consumed. Every other event,
        // including Enter's up half, goes to the default dispatch.
        if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
            //加入隐藏键盘
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            mPageIndex = 1;
            isRefesh = true;
            // With blank text the page and mode are still reset, but no request is sent and Enter
            // is still consumed.
            if(!TextUtils.isEmpty(keyword)) {
                getListDataFormNet(mPageIndex, mGradeId, mSubjectId);
            }
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void loadData() {
            // The adapter wraps the shared list, so the later addAll plus notifyDataSetChanged
            // shows new words.
            hotWordAdapter = new HotWordAdapter(searchBookKeyNameBeanList);
            lv_hot_word.setAdapter(hotWordAdapter);
            lv_hot_word.setOnItemClickListener(this);

            // Each successful response appends to the list without clearing it first.
            loadHotWord();

    }

    @Override
    protected void init() {
        setTitleText("搜索");
        TAG = "searchTag";
        setBackImg(R.mipmap.nav_btn_return_down);
        // Reads the grade stored on the application and uses its result directly.
        btn_grade_condition.setText(EApplication.getInstance().getGrade().getGradeName());
        mGradeId = EApplication.getInstance().getGrade().getGradeId();
        int schoolId;
        String schoolArea;
        Clazz clazz = EApplication.getInstance().getClazz();
        if (clazz != null){
            schoolArea = clazz.getSchoolArea();
            schoolId = clazz.getSchoolID();
        }else {
            schoolArea = "0";
            schoolId = 0;
        }
        // Builds the subject bar with the same arguments that the grade dialog uses.
        item_subject_type.setGradeId(mGradeId, null, 2,schoolArea,schoolId,0);

        mBookOrServiceAdapter = new BookOrServiceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mBookOrServiceAdapter);

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                ShopSearchBookActivity.this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.light_gray15)));
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Requests mPageIndex, the page after the last one loaded, and appends the result.
        isRefesh = false;
        getListDataFormNet(mPageIndex, mGradeId, mSubjectId);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Always asks for page 1 and replaces the rows.
        isRefesh = true;
        mPageIndex = 1;
        getListDataFormNet(1, mGradeId, mSubjectId);

    }

    private void loadHotWord() {
        // When offline it shows a toast, ends the header animation and sends no request.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            pullToRefreshView.onHeaderRefreshComplete();
            return;
        }
        SchoolDetail mSchoolDetail = EApplication.getInstance().getSchoolDetail();
        try {
            int schoolid = 0;
            // School id is 0 without school details, and brand and school go to the request as
            // strings.
            if (mSchoolDetail != null)
                schoolid = mSchoolDetail.getSchoolId();
            EpaperRequest.getBookKey(EApplication.BRAND_ID + "", schoolid + "", new BaseExtCallBack(this) {

                @Override
                public void success(Object result) {
                    super.success(result);
                    if(result !=null){
                        // The cast expects the callback to deliver a list of
                        // SearchBookKeyNameBean.
                        List<SearchBookKeyNameBean> resultList = (List<SearchBookKeyNameBean>)result;
                        if (resultList !=null) {
                            CWLog.d(ShopSearchBookActivity.this.TAG,"getbookkey英语，数学"+resultList.size());
                            // Only a non-empty result switches to the hot-word panel, while an
                            // empty one leaves the views as they are.
                            if (resultList.size() > 0) {
                                searchBookKeyNameBeanList.addAll(resultList);
                                showHotWordView();
                                hotWordAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void failed(int resultCode, Object resultMsg) {
                    super.failed(resultCode, resultMsg);
                    CWLog.d(ShopSearchBookActivity.this.TAG,"shopERRORCODE####"+resultCode);
                    ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.connect_server_error, resultCode );
                    // A failure with a code shows the empty panel, while the other failure only
                    // toasts.
                    showEmptyView();
                }

                @Override
                public void failed(Object error) {
                    super.failed(error);
                    ToastUtil.INSTANCE.toastCenterError(R.string.connect_server_error);
                }
            });

        } catch (Exception e) {

        }
    }

    private void getListDataFormNet(int pageindex, int gradeId, int subjectId) {
        // Both header and footer animations are ended because either pull may have started this
        // call.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            pullToRefreshView.onHeaderRefreshComplete();

            pullToRefreshView.onFooterRefreshComplete();
            return;
        }

        // Single-argument URLEncoder.encode uses the platform default charset, and a space becomes
        // '+'.
        final String keywords = edt_searching_book_str.getText() != null?edt_searching_book_str.getText().toString().trim():null;
        // Switches to the result panels before the request, hiding the hot words.
        showNormalView();
        String myKeywords = URLEncoder.encode(keywords);
        CWLog.d(TAG, "################最终的myKeyWords######" + myKeywords);
        String schoolArea;
        Clazz clazz = EApplication.getInstance().getClazz();
        if (clazz != null){
            schoolArea = clazz.getSchoolArea();
        }else {
            schoolArea = "0";
        }
        // The grade, subject, encoded keyword and class area vary per call, and the other literal
        // arguments are passed as they stand.
        EpaperDao.getInstance().getBookOrServiceList(EApplication.BRAND_ID, pageindex,10,0, gradeId, subjectId, 2,schoolArea,myKeywords, new BaseExtCallBack(this) {
            @Override
            public void failed(int resultCode, Object resultMsg) {
                super.failed(resultCode, resultMsg);
                // With codes 17, 27 or 10004 nothing changes: the panels, refresh animations and
                // toast stay as they were. Any other code shows the empty panel, ends both
                // animations and toasts.
                if (resultCode != 17 & resultCode != 27 & resultCode != 10004) {
                    showEmptyView();
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    ToastUtil.INSTANCE.toastCenterError( R.string.connect_server_error );
                }
            }

            @Override
            public void failed(Object error) {
                super.failed(error);
                showEmptyView();
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                ToastUtil.INSTANCE.toastCenterError( R.string.connect_server_error );

            }

            @Override
            public void success(Object result) {
                List bookOrServices = null;
                // A null page counts as empty and leaves mTotalCount at its previous value.
                BasePaging paging = (BasePaging) result;
                if (paging != null) {
                    bookOrServices = paging.getPageList();
                    mTotalCount = paging.getTotalCount();
                }
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                // Refresh mode passes the list to setDataList even when it is null or empty, and
                // marks the screen empty in that case.
                if (isRefesh) {
                    if (bookOrServices != null && bookOrServices.size() > 0) {
                        isEmpty = false;
                        mPageIndex++;
                    } else {
                        isEmpty = true;
                    }
                    mBookOrServiceAdapter.setDataList(bookOrServices);
                } else {
                    // An empty page in append mode keeps the existing rows and sets the footer to
                    // no-more.
                    if (bookOrServices != null && bookOrServices.size() > 0) {
                        isEmpty = false;
                        mBookOrServiceAdapter.addDataList(bookOrServices);
                        mPageIndex++;
                    } else {
                        pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    }
                }
                // For example, with a total of 25 and pages of 10, the footer stays hidden at 10
                // and 20 rows so a pull can fetch more, and turns to no-more at 25. When the
                // counts differ, this also replaces a no-more set just above.
                if (mTotalCount == mBookOrServiceAdapter.getDataList().size()) {
                    pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                }else {
                    pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_HIDDEN);
                }
                // isEmpty may come from this response or from an earlier one if this append was
                // empty.
                if (isEmpty) {
                    showEmptyView();
                } else {
                    showNormalView();
                }

                hideMiddleProgressBar();

            }
        });
    }

    /**
     * INVISIBLE keeps the result list's layout space, while GONE panels give theirs up.
     */
    public void showHotWordView(){
        ll_hot_word.setVisibility(View.VISIBLE);
        rel_search_empty.setVisibility(View.GONE);
        ll_grade_subject_condition.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the filters and results and hides the hot words and empty notice.
     */
    public void showNormalView() {
        ll_hot_word.setVisibility(View.GONE);
        ll_grade_subject_condition.setVisibility(View.VISIBLE);
        rel_search_empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the filters visible so the user can change grade or subject from the empty state.
     */
    public void showEmptyView() {
        ll_hot_word.setVisibility(View.GONE);
        ll_grade_subject_condition.setVisibility(View.VISIBLE);
        rel_search_empty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyowrds = "";
        // Positions past the end of the shared list are ignored.
        if(position < searchBookKeyNameBeanList.size()){
            keyowrds = searchBookKeyNameBeanList.get(position).keyName;
            edt_searching_book_str.setText(keyowrds);

            getListDataFormNet(mPageIndex, mGradeId, mSubjectId);
        }
    }
}
