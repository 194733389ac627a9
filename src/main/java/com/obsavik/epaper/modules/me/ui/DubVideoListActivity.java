/*
 * Lists dubbing videos for the current class grade in a two-column grid with pull-to-refresh and
 * load-more, fetching ten items per page from EpaperDao. loadData, onRefresh and the retry button
 * all restart at page 1 with mIsRefesh set, so the response replaces the list. onLoadMore advances
 * mPageIndex and appends instead. Tapping an item opens the detail screen with that WorkContent
 * and no work, class or content id.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.DubVideoListAdapter;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.SpaceItemDecoration;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音视频列表
 */

public class DubVideoListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView mRvBookDesk;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private LinearLayout list_nodata;
    private ViewGroup listviewgroup;
    private Button btn_retry;
    /**
     * True when the pending response should replace the list and false when it should append; set
     * just before each request.
     */
    private boolean mIsRefesh;
    private DubVideoListAdapter mDubVideoListAdapter;
    /**
     * Backs the adapter; a refresh swaps this reference for the returned list, and item clicks
     * look up positions here.
     */
    private List<WorkContent> mWorkContentList = new ArrayList<>();
    /**
     * One-based page number of the last requested page; a failed load-more moves it back.
     */
    private int mPageIndex = 1;
    /**
     * Stays 0 when no class is set on the application, and that 0 is passed as the grade filter.
     */
    private int gradeId;
    private String title;


    @Override
    protected int setView() {
        return R.layout.fragment_book_desk;
    }

    @Override
    protected void findViews() {
        mRvBookDesk = (RecyclerView) findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_toLoad_layout);
        list_nodata = (LinearLayout) findViewById(R.id.ll_no_net);
        listviewgroup = (ViewGroup) findViewById(R.id.listviewgroup);
        btn_retry = (Button) findViewById(R.id.btn_retry);
    }

    @Override
    protected void initEvent() {
        title = "趣配音";
        setTitleText(title);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Retry reruns loadData, which checks connectivity again before showing the list.
        btn_retry.setOnClickListener((v) -> loadData());

    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // Two columns with 10-unit spacing on each side, between items and at the edges.
        mRvBookDesk.setLayoutManager(new GridLayoutManager(this,2));
        SpaceItemDecoration totalSpaceItem = new SpaceItemDecoration(this,10,10,10);
        mRvBookDesk.addItemDecoration(totalSpaceItem);
        mDubVideoListAdapter = new DubVideoListAdapter(R.layout.item_view_dub_video, mWorkContentList);
        mRvBookDesk.setAdapter(mDubVideoListAdapter);
        mDubVideoListAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                WorkContent mWorkContent = mWorkContentList.get(position);
                if(null != mWorkContent) {
                    // An empty workId, class id "0" and content id 0 mark an item opened from the
                    // list rather than from an assignment.
                    MeJumpManager.jumpToDubVideoDetailActivity(1012, R.string.go_back, DubVideoListActivity.this, "", mWorkContent, "0",0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        if(null != EApplication.getInstance().getClazz()){
            gradeId = EApplication.getInstance().getClazz().getGradeId();
        }
    }

    @Override
    protected void loadData() {
        // Unlike onRefresh, this checks connectivity first and swaps between the no-network view
        // and the list container.
        mIsRefesh = true;
        mPageIndex = 1;
        if (!NetworkUtils.isOnline()) {
            list_nodata.setVisibility(View.VISIBLE);
            listviewgroup.setVisibility(View.GONE);
        } else {
            list_nodata.setVisibility(View.GONE);
            listviewgroup.setVisibility(View.VISIBLE);
            getBookBooksFromNet(mPageIndex);
        }
    }

    /**
     * Every outcome hides the progress bar and stops both swipe indicators, so the layout never
     * stays stuck refreshing or loading.
     */
    public void getBookBooksFromNet(final int pageIndex) {
        showProgressLoading();
        EpaperDao.getInstance().getDubbingVideoList(gradeId, pageIndex, 10, new BaseExtCallBack(this) {
            @Override
            public void failed(int i, Object o) {
                super.failed(i, o);
                dismissProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                mSwipeToLoadLayout.setLoadingMore(false);
                // Rolls back only a failed load-more that is still the newest request. For
                // example, if loading page 3 fails, mPageIndex returns to 2 and the next load-more
                // asks for page 3 again; a failed page 1 is never rolled back.
                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex--;
            }

            @Override
            public void failed(Object o) {
                super.failed(o);
                dismissProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                mSwipeToLoadLayout.setLoadingMore(false);
                if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex--;
            }
            @Override
            public void success(Object o) {
                dismissProgress();
                mSwipeToLoadLayout.setRefreshing(false);
                mSwipeToLoadLayout.setLoadingMore(false);
                if (o != null) {
                    List<WorkContent> list;
                    try {
                        if (o instanceof ArrayList) {
                            list = (ArrayList<WorkContent>)o;
                            // The flag is read when the response arrives, not when the request was
                            // sent, so it reflects the last refresh or load-more call.
                            if(mIsRefesh) {
                                if (list != null && list.size() >= 0) {
                                    mWorkContentList = list;
                                    mDubVideoListAdapter.setNewData(mWorkContentList);
                                }
                            }else{
                                if(null != list && list.size() >= 0) {
                                    mDubVideoListAdapter.addData(list);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        mIsRefesh = true;
        mPageIndex = 1;
        getBookBooksFromNet(mPageIndex);
    }

    @Override
    public void onLoadMore() {
        mIsRefesh = false;
        // The page advances before the request; the failure callbacks undo this step.
        mPageIndex++;
        getBookBooksFromNet(mPageIndex);
    }


    private void showProgressLoading() {
        showMiddleProgressBar(title);
    }

    private void dismissProgress() {
        hideMiddleProgressBar();
    }
}
