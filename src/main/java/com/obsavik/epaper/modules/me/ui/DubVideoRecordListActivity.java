/*
 * Shows a paged list of dubbing video records fetched through EpaperDao, with pull to refresh and
 * load more from SwipeToLoadLayout. loadData checks the network and shows either the no-network
 * panel or the list. loadData, onRefresh and onLoadMore each set mIsRefesh and mPageIndex, then
 * call getBookBooksFromNet. Its callback reads those two fields to decide whether the response
 * replaces the list or is appended to it. Tapping a row opens the detail H5 page for that record's
 * doWorkId.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.DubVideoRecordListAdapter;
import com.obsavik.epaper.modules.epaper.bean.VideoRecord;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DubVideoRecordListActivity extends BaseActivity implements
        OnRefreshListener, OnLoadMoreListener {
    private RecyclerView mRvBookDesk;
    private DubVideoRecordListAdapter mDubVideoRecordListAdapter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * This is the list the adapter displays and the click handler indexes into, so it must stay
     * the same object the adapter holds.
     */
    private List<VideoRecord> mVideoRecordList = new ArrayList<>();
    /**
     * Page numbers start at 1; a refresh resets to 1, and each load more moves one page forward.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    private LinearLayout list_nodata;
    private ViewGroup listviewgroup;
    private Button btn_retry;

    /**
     * Read when a response arrives: true replaces the list, false appends to it.
     */
    private boolean mIsRefesh;
    private String mBookmarkTitle;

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
        setTitleText("配音记录");

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Retry goes through loadData, so the network is checked again and paging restarts from
        // page 1.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {

        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRvBookDesk.setLayoutManager(manager);
        // The adapter is given the same list object as mVideoRecordList, so later appends to the
        // field show up after notifyDataSetChanged.
        mDubVideoRecordListAdapter = new DubVideoRecordListAdapter(R.layout.item_view_dub_video_record,
                mVideoRecordList);
        mRvBookDesk.setAdapter(mDubVideoRecordListAdapter);
        mDubVideoRecordListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is looked up in mVideoRecordList; any exception, such as a position
                // outside the list, is swallowed and the tap does nothing.
                try {
                    VideoRecord videoRecord = mVideoRecordList.get(position);
                    if(videoRecord != null){
                        MeJumpManager.jumpToDubVideoRecordDetailH5Activity(DubVideoRecordListActivity.this,R.string.go_back,"",videoRecord.getDoWorkId());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Resets to refresh mode on page 1. When offline, only the no-network panel is shown and
        // no request is sent.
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
     * pageIndex is the page this call asked for, and the callbacks keep it. mPageIndex may have
     * changed by the time a callback runs.
     */
    public void getBookBooksFromNet(int pageIndex) {
        EpaperDao.getInstance().getDubbingVideoRecordList(pageIndex, mPageSize,
                new BaseExtCallBack(this) {
                    @Override
                    public void failed(int errno, Object strMsg) {
                        super.failed(errno, strMsg);
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        // Rolls back a failed load more: if page 3 fails while mPageIndex is still
                        // 3, it drops to 2, so the next load more asks for page 3 again. If a
                        // refresh has reset mPageIndex to 1 in the meantime, it is left alone.
                        if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex--;
                    }

                    @Override
                    public void failed(Object strMsg) {
                        super.failed(strMsg);
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        if (pageIndex > 1 && mPageIndex == pageIndex) mPageIndex--;
                    }

                    @Override
                    public void success(Object strMsg) {
                        // Both indicators are stopped, whether the request came from refresh or
                        // from load more.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (strMsg != null) {
                                // Only an ArrayList result is used; any other result leaves the
                                // list unchanged.
                                if (strMsg instanceof ArrayList) {
                                    ArrayList<VideoRecord> videoRecordBeanList = (ArrayList<VideoRecord>) strMsg;
                                    if (mIsRefesh) {
                                        if (videoRecordBeanList != null
                                                && videoRecordBeanList.size() >= 0) {
                                            // The field now points to the new list, and the same
                                            // object goes to setNewData, so the click handler and
                                            // later appends use what is displayed.
                                            mVideoRecordList = videoRecordBeanList;
                                            mDubVideoRecordListAdapter.setNewData(mVideoRecordList);
                                        }
                                    } else {
                                        if (videoRecordBeanList != null
                                                && videoRecordBeanList.size() >= 0) {
                                            // Appends the next page to the displayed list, then
                                            // redraws it.
                                            mVideoRecordList.addAll(videoRecordBeanList);
                                            mDubVideoRecordListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Same reset as loadData but without the network check or the panel switching.
        mIsRefesh = true;
        mPageIndex = 1;
        getBookBooksFromNet(mPageIndex);
    }


    @Override
    public void onLoadMore() {
        mIsRefesh = false;
        // The page is advanced before the request; for example, from 2 to 3. The failure handlers
        // undo this if page 3 does not load.
        mPageIndex = mPageIndex + 1;
        getBookBooksFromNet(mPageIndex);
    }


}
