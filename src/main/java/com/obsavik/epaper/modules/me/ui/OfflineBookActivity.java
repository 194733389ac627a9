/*
 * Lists downloaded books built from completed download records, and lets the user open one book's
 * files or jump to the screen of unfinished downloads. Each resume starts a task on the DB thread.
 * That task counts unfinished downloads, reloads the completed records and builds one display
 * entry per group of records that tempList treats as equal. The UI thread then swaps those entries
 * into the adapter's list and updates the pending-count badge. A download event with status 3 runs
 * the same refresh. The click handler depends on mPapers staying index-aligned with the list rows.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.me.adapter.OfflineBookAdapter;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.FileUtil;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.widget.IndicateText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存书本界面
 */

public class OfflineBookActivity extends BaseActivity {

    private ListView offlineLv;
    /**
     * Completed download records from the last refresh; reassigned by the DB task and read by the
     * click handler to collect one book's files.
     */
    private List<DownLoadInfo> mOfflineFileList;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<EpaperInfo> mPapers;
    private OfflineBookAdapter mAdapter;
    private LinearLayout llEmpty;
    private View imgView;
    private IndicateText itCount;
    /**
     * Service id from the intent, -1 when the extra is absent, passed on unchanged to the files
     * screen.
     */
    private int mServiceId;

    @Override
    protected int setView() {
        return R.layout.activity_offline_directory;

    }

    @Override
    protected void findViews() {
        offlineLv = (ListView) findViewById(R.id.offline_directory_lv);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        itCount = (IndicateText) findViewById(R.id.right_indicate_text);
    }

    @Override
    protected void initEvent() {
        offlineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPapers, which mirrors the adapter rows after the last refresh.
                String bookId = mPapers.get(position).getPackageId();
                ArrayList<DownLoadInfo> selectedBook = new ArrayList<>();
                // Collects every completed record whose book id matches; for example, three
                // downloaded chapters of one book give a three-item list.
                for (DownLoadInfo book : mOfflineFileList) {
                    if (book.getBookId().equals(bookId))
                        selectedBook.add(book);
                }
                MeJumpManager.jumpToOfflineFiles(OfflineBookActivity.this, selectedBook, mPapers.get(position).getProductName(), R.string.go_back, mServiceId);
            }
        });

        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                MeJumpManager.jumpToLoadingFiles(OfflineBookActivity.this, R.string.go_back);
            }
        });
    }

    @Override
    protected void init() {
        setTitleText(R.string.offline_flies);
        // Matched by the unregister call in onDestroy; download events arrive in
        // onEventMainThread.
        EventBus.getDownLoadInstance().register(this);
        mPapers = new ArrayList<>();
        mOfflineFileList = new ArrayList<>();
        mAdapter = new OfflineBookAdapter(this, mPapers);
        offlineLv.setAdapter(mAdapter);
        // Read after the adapter is set up; it is only passed through to the next screen.
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both database queries and the folder-size scan in getOffLineList run here, off the UI
        // thread.
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                int count = DownLoadDB.queryUnCompletedList().size();
                mOfflineFileList = DownLoadDB.queryCompletedList();
                final List<EpaperInfo> tempList = getOffLineList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With zero pending downloads the right button and badge are hidden;
                        // otherwise the badge shows the count, e.g. 2 pending shows "2".
                        if (count == 0) {
                            hideRightBtn();
                            itCount.setVisibility(View.GONE);
                        } else {
                            setRightBtnBG(R.drawable.selector_icon_downing);
                            itCount.setVisibility(View.VISIBLE);
                            itCount.setText(count + "");
                        }
                        // Only the UI thread mutates mPapers, and notifyDataSetChanged follows
                        // right after the refill.
                        mPapers.clear();
                        mPapers.addAll(tempList);
                        mAdapter.notifyDataSetChanged();

                    }
                });
            }
        }, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDownLoadInstance().unregister(this);
    }

    /**
     * 显示ll_empty
     */
    public void showLlEmpty() {
        // The null check makes this a no-op if views are not bound yet or the layout lacks
        // ll_empty.
        if (llEmpty != null)
            llEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏ll_empty
     */
    public void hideLlEmpty() {
        if (llEmpty != null)
            llEmpty.setVisibility(View.GONE);
    }

    /**
     * Any download that reaches status 3 reruns onResume to rebuild both lists; events with null
     * info are ignored.
     */
    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        DownLoadInfo download = event.getInfo();
        if (download != null) {
            // 3: 下载完成
            if (download.getStatus() == 3) {
                onResume();
            }
        }
    }

    private List<EpaperInfo> getOffLineList() {
        List<EpaperInfo> tempList = new ArrayList<>();
        for (DownLoadInfo m : mOfflineFileList) {
            try {
                // A record is listed only if its package folder still exists on disk; records with
                // missing folders are skipped.
                String filePath = ESystem.getPackagesCatalogue(m.getBookId(), m.getChapterId());
                File file = new File(filePath);
                if (file.exists()) {
                    EpaperInfo bean = new EpaperInfo();
                    bean.setPackageId(m.getBookId() + "");
                    bean.setProductName(m.getBookName());
                    bean.setCover(m.getIconUrl());
                    bean.setIsFree(m.getIsFree());
                    bean.setRequired(m.getIsKaoShi());
                    long fileLength = FileUtil.getFolderSize(file);

                    // Grouping relies on EpaperInfo equality: a match adds this folder's bytes to
                    // length and increments size; for example, chapters of 3 MB and 5 MB give
                    // length 8 MB and size 2.
                    if (tempList.contains(bean)) {
                        EpaperInfo b = tempList.get(tempList.indexOf(bean));
                        b.setLength(b.getLength() + fileLength);
                        b.setSize(b.getSize() + 1);
                    } else {
                        bean.setLength(fileLength);
                        bean.setSize(1);
                        tempList.add(bean);
                    }
                }
            } catch (Exception e) {
                // A failure on one record is printed and that record skipped, while the loop goes
                // on with the rest.
                e.printStackTrace();
            }
        }
        return tempList;
    }


}
