/*
 * Shows the bookstore home page in a RecyclerView, filled first from a serialized cache and then
 * from the network for the current grade, area and school. Startup runs init and then
 * loadLocalData, and loadLocalData always hands on to loadNetData. A cached page therefore shows
 * until the fresh one replaces it, and the fresh page is written back under the same cache key.
 * The grade comes from EApplication; picking one in GradeSelectDialog, or the first
 * checkSlectedGrade call, updates it and reloads. Pull-down refresh reloads the page; pull-up has
 * no paging and just reports no more data.
 */
package com.obsavik.epaper.modules.bookstore.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.bookstore.adapter.BookStoreAdapter;
import com.obsavik.epaper.modules.bookstore.bean.BookstoreDataBean;
import com.obsavik.epaper.modules.bookstore.dao.BookstoreDao;
import com.obsavik.epaper.modules.epaper.bean.Grade;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.widget.GradeSelectDialog;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.epaper.widget.RecycleViewDivider;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class BookstoreFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
    private static final String TAG = "BookstoreFragment";
    private View rootView;

    private TextView tvGrade;
    private RelativeLayout ib_search;

    private RecyclerView recyclerView;
    private PullToRefreshView pullToRefreshView;
    private BookStoreAdapter mBookStoreAdapter;
    /**
     * Used only to delay closing the refresh indicators in loadOver.
     */
    private Handler handler = new Handler();
    /**
     * Chooses which indicator loadOver closes: true means the header, false means the footer.
     */
    private boolean isRefresh = true;
    /**
     * Set true after a successful network load and false after a failure; loadOver reads it to
     * decide whether to mark the footer as having no more data.
     */
    private boolean isNoMoreData = false;
    private ImageButton btnSelectGrade;
    private View btn_select_grade;
    private ImageButton img_btn_search;

    public static BookstoreFragment newInstance() {

        return new BookstoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookstore, container, false);
        findViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before loadLocalData because the cache and network callbacks write into
        // the adapter that init creates.
        init();
        loadLocalData();
    }

    private void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setNestedScrollingEnabled(false);
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.ptr_bookstore_fragment);
        tvGrade = (TextView) rootView.findViewById(R.id.tv_grade);
        ib_search = (RelativeLayout) rootView.findViewById(R.id.ib_search);
        img_btn_search = (ImageButton) rootView.findViewById(R.id.img_btn_search);
        btnSelectGrade = (ImageButton) rootView.findViewById(R.id.ib_go2grade);
        btn_select_grade = rootView.findViewById(R.id.btn_select_grade);
    }

    private void init() {
        mBookStoreAdapter=new BookStoreAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mBookStoreAdapter);
        // Adds an 8 dp gap in light_gray6 between rows, with the dp value converted to pixels for
        // the current screen.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, DisplayUtils.dip2px(getActivity().getApplicationContext(),8), getResources().getColor(R.color.light_gray6)));
        ib_search.setOnClickListener(this);
        img_btn_search.setOnClickListener(this);

    	// Assumes EApplication already holds a grade; its name fills the label until another grade
    	// is picked.
    	tvGrade.setText(EApplication.getInstance().getGrade().getGradeName());
        tvGrade.setOnClickListener(this);
        btnSelectGrade.setOnClickListener(this);
        btn_select_grade.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void loadNetData() {
        CWLog.d(TAG, "loadNetDatabookfragment");
        // When offline, both indicators are closed at once, since no callback will reach loadOver.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
        } else {
            int gradeId = EApplication.getInstance().getGrade().getGradeId();
            Clazz clazz= EApplication.getInstance().getClazz();
            // Without a current class, the request uses school 0 and area "0".
            int schoolId=0;
            String areaId="0";
            if(clazz!=null){
                areaId=clazz.getSchoolArea();
                schoolId=clazz.getSchoolID();
            }
            Log.d(TAG,"######areaId########"+areaId);
            Log.d(TAG,"######gradeId########"+gradeId);
            Log.d(TAG,"######schoolId########"+schoolId);
            Log.d(TAG,"######getActivity()########"+getActivity());
            BookstoreDao.getInstance().getFirstPage(EApplication.BRAND_ID, areaId, gradeId, schoolId, new BaseExtCallBack(getActivity()) {
                @Override
                public void success(Object o) {
                    super.success(o);
                    BookstoreDataBean bookbean = (BookstoreDataBean) o;
                    if(bookbean!=null ){
                        mBookStoreAdapter.setBookstoreDataBean(bookbean);
                        // A successful load fills the whole list, so the footer can be marked as
                        // having no more data.
                        isNoMoreData=true;
                        // The fresh page overwrites the cache that loadLocalData reads on the next
                        // start.
                        SerializableManager.getInstance().serialize("SHARE_KEY_BOOKSTORE_LIST",bookbean);
                    }
                    loadOver();
                }

                @Override
                public void failed(int errorNo, Object strMsg) {
                    super.failed(errorNo, strMsg);
                    ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.connect_server_error,errorNo);
                    // A failure leaves any page already shown in the adapter and keeps the footer
                    // open.
                    isNoMoreData=false;
                    loadOver();
                }

                @Override
                public void failed(Object o) {
                    super.failed(o);
                    isNoMoreData=false;
                    loadOver();
                    ToastUtil.INSTANCE.toastCenterError(R.string.connect_server_error);
                }
            });

        }
    }

    private void loadLocalData(){
        CWLog.d(TAG, "loadLocalDatabookfragment");
        // Each of the three callback outcomes ends in loadNetData, so the network request runs
        // whether the cache read succeeds, returns null or fails.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOKSTORE_LIST", new BaseCallBack() {
            @Override
            public void success(Object o) {
                // A null result leaves the adapter unchanged before the network load.
                if(null!=o){
                    BookstoreDataBean bookstoreDataBean=(BookstoreDataBean)o;
                    mBookStoreAdapter.setBookstoreDataBean(bookstoreDataBean);
                }
                loadNetData();
            }

            @Override
            public void failed(int errorCode, Object o) {
                loadNetData();
            }

            @Override
            public void failed(Object o) {
                loadNetData();
            }
        });
    }

    /**
     * 跳转到选择年级
     */
    private void jumpToSelectGradDialog() {
        GradeSelectDialog dialog = new GradeSelectDialog(getActivity(), new GradeSelectDialog.OnGradeSelectListener() {
            @Override
            public void onGradeSelect(int gradeId, String gradeName) {
            	// The label, the application grade and the request all follow the selection; the
            	// grade is saved before loadNetData because that method reads it back from
            	// EApplication.
            	tvGrade.setText(gradeName);
                //保存年级信息
                Grade gradeNew = new Grade();
                gradeNew.setGradeId(gradeId);
                gradeNew.setGradeName(gradeName);
                EApplication.getInstance().setGrade(gradeNew);
                //加载网络数据
                loadNetData();

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	// Both search views lead to the shop search, and the three grade views all open the grade
    	// dialog.
    	if (id == R.id.ib_search||id==R.id.img_btn_search) {
            EpaperJumpManager.jumpToShopSerachBook(R.string.go_back, mActivity, -1);
        } else if (id == R.id.tv_grade || id == R.id.ib_go2grade || id == R.id.btn_select_grade) {
            jumpToSelectGradDialog();
        }
    }

    private void loadOver() {
        // Waits 500 ms before closing, so the indicator stays visible briefly even when data
        // arrives at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    // The footer is marked only after a successful load; after a failure it keeps
                    // its previous state.
                    if (isNoMoreData) {
                        pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    }
                } else {
                    pullToRefreshView.onFooterRefreshComplete();
                }
            }
        }, 500);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNetData();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // There is no paging: a pull-up closes at once and reports that no more data exists.
        pullToRefreshView.onFooterRefreshComplete();
        pullToRefreshView.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);

    }
    /**
     * Starts false and is set on the first checkSlectedGrade call made while online, so only that
     * call resolves the grade; later calls just reload from cache and network.
     */
    private boolean isChectSlectGarade;

    public void checkSlectedGrade() {
        CWLog.d(TAG, "checkSlectedGradebookfragment");
        // When offline, only a toast appears and the flag stays false, so the next online call
        // still runs the first-time grade check.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        } else {
            if (isChectSlectGarade == false) {
                isChectSlectGarade = true;

                // The saved grade is stored per user, under this key prefix followed by the user
                // id.
                String gradeKey = "SHARE_KEY_GRADE_ID" + SerializableManager.getInstance
                        ().getUserId(true);
                Log.d(TAG,"#########gradeKey###########"+gradeKey);

                Grade grade=null;
                // Any read error is printed and treated like a missing grade, which falls through
                // to the class-list path.
                try {
                    grade= (Grade) CWSys.getSharedSerializable(gradeKey);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(grade==null){
                    Log.d(TAG,"#########null==grade##########");
                    //查看班级列表是否为空
                    //如果班级列表不为空，取当前班级（或第一个班级）的年级，设置默认年级
                    //取相关数据
                    //如果班级列表为空，跳转到选择年级页面
                    MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
                        @Override
                        public void success(Object o) {
                            // A null or empty list takes the else branch, which sets grade 0 named
                            // "range_all" and opens the grade dialog.
                            List<Clazz> clazzList= (List<Clazz>) o;
                            //如果班级列表不为空，取当前班级（或第一个班级）的年级，设置默认年级
                            //取相关数据
                            int gradeId;
                            String areaId;
                            int schoolId;
                            if(clazzList!=null&&clazzList.size()>0){
                                Clazz clazzDefault = EApplication.getInstance().getClazz();
                                int result = 0;
                                if (clazzList != null && !clazzList.isEmpty()) {
                                    // indexOf gives -1 when the current class is not in the
                                    // fetched list, so the first class is used: with classes [A,
                                    // B] and current class C, result becomes 0 and A is chosen.
                                    result = clazzList.indexOf(clazzDefault);
                                    result = result >= 0 ? result : 0;
                                    clazzDefault = clazzList.get(result);
                                } else {
                                    clazzDefault = null;
                                }
                                //缓存默认班级
                                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", clazzDefault);
                                //缓存班级列表
                                SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) clazzList);
                                // The default class and the list are cached under their own keys
                                // and set in EApplication, so later loadNetData calls use this
                                // class's area and school.
                                EApplication.getInstance().setClazzs(clazzList);
                                EApplication.getInstance().setClazz(clazzDefault);
                                gradeId=clazzDefault.getGradeId();
                                areaId=clazzDefault.getSchoolArea();
                                schoolId=clazzDefault.getSchoolID();
                                Log.d(TAG,"#########gradeId233##########"+clazzDefault.getGradeId());
                                Log.d(TAG,"#########areaId233##########"+clazzDefault.getSchoolArea());
                                Log.d(TAG,"#########schoolId233##########"+clazzDefault.getSchoolID());
                                //保存默认grade

                                Grade gradeNew = new Grade();
                                gradeNew.setGradeId(gradeId);
                                // The grade name is looked up from the id through
                                // GradeSelectDialog rather than taken from the class.
                                gradeNew.setGradeName(GradeSelectDialog.getGradeNameById(gradeId));
                                EApplication.getInstance().setGrade(gradeNew);
                                tvGrade.setText(GradeSelectDialog.getGradeNameById(gradeId));
                                // Requests the page directly instead of through loadNetData, so
                                // loadOver never runs here and isNoMoreData stays unchanged.
                                BookstoreDao.getInstance().getFirstPage(EApplication.BRAND_ID, areaId, gradeId, schoolId, new BaseExtCallBack(getActivity()) {
                                    @Override
                                    public void success(Object o) {
                                        super.success(o);
                                        BookstoreDataBean bookbean = (BookstoreDataBean) o;
                                        if (bookbean != null) {
                                            mBookStoreAdapter.setBookstoreDataBean(bookbean);

                                            SerializableManager.getInstance().serialize("SHARE_KEY_BOOKSTORE_LIST", bookbean);
                                        }
                                    }

                                    @Override
                                    public void failed(int errorNo, Object strMsg) {
                                        super.failed(errorNo, strMsg);
                                        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.connect_server_error, errorNo);
                                    }

                                    @Override
                                    public void failed(Object o) {
                                        super.failed(o);
                                        ToastUtil.INSTANCE.toastCenterError(R.string.connect_server_error);
                                    }
                                });

                                }else{
                                //默认年级为全部
                                Grade gradeNew = new Grade();
                                // Grade id 0 is stored before the dialog opens, so if the dialog
                                // is dismissed without a choice, later requests use grade 0.
                                gradeNew.setGradeId(0);
                                gradeNew.setGradeName("range_all");
                                EApplication.getInstance().setGrade(gradeNew);
                                //如果班级列表为空，跳转到选择年级页面
                                jumpToSelectGradDialog();
                            }
                        }

                        @Override
                        public void failed(int errorCode, Object o) {
                            // A failed class-list fetch is only logged: the label and grade stay
                            // as they were, no page is requested, and the flag stays set, so later
                            // calls go to loadLocalData.
                            CWLog.d(TAG,"拉取班级列表失败:"+errorCode);
                        }

                        @Override
                        public void failed(Object o) {
                            CWLog.d(TAG,"拉取班级列表失败:"+o);
                        }
                    });

                }else{
                    Log.d(TAG,"#########null!=grade##########"+grade.getGradeName());
                    // A saved grade only sets the label here; loadNetData still reads the grade
                    // from EApplication, not from this value.
                    tvGrade.setText(grade.getGradeName());
                    loadNetData();
                }
            } else {
                // Later calls show the cached page and then fetch a fresh one.
                loadLocalData();
            }
        }
    }
}
