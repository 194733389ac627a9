/*
 * Lists unfinished downloads and lets the user tap a row to pause, resume or start it. init
 * registers with the download event bus, then reads the uncompleted rows from the download
 * database on a worker thread and hands them to the UI thread, which builds the adapter. Download
 * events arriving on the main thread patch the matching row in place and refresh the list.
 * onDestroy unregisters from the bus.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.adapter.CatalogAdapter;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.util.ArrayList;
import java.util.List;

public class LoadingFileActivity extends BaseActivity {
    private ListView mLoadingLv;
    /**
     * Starts as an empty list and is replaced wholesale by the query result. Until that happens,
     * events find no matching row.
     */
    private List<DownLoadInfo> mList;
    private CatalogAdapter mDirectoryAdapter;
    private LinearLayout llEmpty;

    @Override
    protected int setView() {
        return R.layout.activity_loading_files;
    }

    @Override
    protected void findViews() {
        mLoadingLv = findViewById(R.id.loading_files_lv);
        llEmpty = findViewById(R.id.ll_empty);
        llEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        mLoadingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift list positions, so subtracting their count maps the clicked
                // position to an index in mList. For example, one header and position 3 give index
                // 2.
                int index = position - mLoadingLv.getHeaderViewsCount();
                DownLoadInfo info = mList.get(index);

                // Download status codes: 1/2 running, 4 paused, 0/5/25/26 need (re)start
                switch (info.getStatus()) {
                    case 1:
                    case 2:
                        DownLoad.getInstance().pauseTask(info);
                        break;

                    case 4:
                        DownLoad.getInstance().resumeTask(info);
                        break;

                    case 0:
                    case 5:
                    case 25:
                    case 26:
                        // When storage can't hold the download, a dialog is shown and the method
                        // returns, so no task is queued.
                        if (DialogUtil.sdIsFullForDownload(info)) {
                            DialogUtil.showSdFullDialog(LoadingFileActivity.this, info.getSize());
                            return;
                        }
                        DownLoad.getInstance().addTask(info);
                        break;
                }
            }
        });
    }

    @Override
    protected void init() {
        mList = new ArrayList<>();
        // Registration comes before the query starts. Events posted while loading are still
        // delivered, but they are ignored until mList holds the matching entry.
        EventBus.getDownLoadInstance().register(this);

        setTitleText(R.string.loading_flies);
        // The database read runs off the UI thread. The trailing 10 is passed to the thread helper
        // as it stands.
        ThreadTask.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {

                final List<DownLoadInfo> list = DownLoadDB.queryUnCompletedList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning mList here, on the UI thread, means the click and event
                        // handlers, which also run on that thread, never see it swapped mid-use.
                        mList = list;
                        showLlEmpty();
                        mDirectoryAdapter = new CatalogAdapter(LoadingFileActivity.this, mList, false, 2);
                        mLoadingLv.setAdapter(mDirectoryAdapter);
                    }
                });

            }
        }, 10);

    }

    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        DownLoadInfo info = event.getInfo();
        // contains and indexOf rely on DownLoadInfo equality, so the event's object can be a
        // different instance from the listed one. Only its status and progress are copied onto the
        // listed entry.
        if (mList.contains(info)) {
            DownLoadInfo downLoadInfo = mList.get(mList.indexOf(info));
            downLoadInfo.setStatus(info.getStatus());
            downLoadInfo.setProgress(info.getProgress());
            mDirectoryAdapter.notifyDataSetChanged();
        }
    }

    public void showLlEmpty() {
        // This only shows the empty view. A null or empty list both count as empty.
        if (mList == null || mList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDownLoadInstance().unregister(this);
    }
}
