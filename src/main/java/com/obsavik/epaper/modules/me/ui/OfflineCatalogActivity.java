/*
 * Shows the downloaded files of one book, passed in through the intent, and lets the user select
 * some of them and delete them. The right button toggles edit mode: it shows or hides the delete
 * bar, and on leaving it unchecks every selected record. In edit mode, item clicks flip each
 * record's check flag, and checkItem keeps delList in step with those flags. delete removes the
 * selected records from the list, closes the screen when none remain, and passes the selection to
 * DownLoad to delete the packages. Completed download events append the record to the list.
 */
package com.obsavik.epaper.modules.me.ui;

import android.view.View;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.me.adapter.OfflineCatalogAdapter;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.listview.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存目录
 */

public class OfflineCatalogActivity extends BaseActivity {

    private OfflineCatalogAdapter mAdapter;
    private SlideListView mListView;
    private boolean isEditting;
    private View delLayout;
    private boolean isCheckAll;
    private List<DownLoadInfo> mDownLoadInfos;
    private CWDialog dialog;
    private int mServiceId;
    /**
     * Selected records; created lazily in checkItem and null until the first selection.
     */
    private List<DownLoadInfo> delList;

    @Override
    protected void init() {
        mDownLoadInfos = new ArrayList<>();
        EventBus.getDownLoadInstance().register(this);
        setTitleText(getIntent().getStringExtra("INTENT_FLAG_STR"));
        // Replaces the list created above; if the extra is missing this is null, and init stops
        // before creating the adapter or setting the button text.
        mDownLoadInfos = (ArrayList<DownLoadInfo>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        if (mDownLoadInfos == null)
            return;
        mAdapter = new OfflineCatalogAdapter(this, mDownLoadInfos, mListView);
        mListView.setAdapter(mAdapter);
        setRightBtnText(R.string.compile);
    }

    @Override
    protected int setView() {
        return R.layout.activity_offline_files;
    }

    @Override
    protected void findViews() {
        mListView = (SlideListView) findViewById(R.id.offline_files_lv);
        delLayout = findViewById(R.id.offline_files_del_ll);
    }

    @Override
    protected void initEvent() {
        setRightBtnListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                // Each tap flips the mode; the adapter is told the new mode below so rows can
                // render their edit state.
                isEditting = !isEditting;
                if (isEditting) {
                    setRightBtnText(R.string.cancel);
                    delLayout.setVisibility(View.VISIBLE);
                } else {
                    setRightBtnText(R.string.compile);
                    delLayout.setVisibility(View.GONE);
                    // Leaving edit mode unchecks and drops every selection, so the next edit
                    // session starts empty.
                    clearDeleteList();
                }
                mAdapter.setEdit(isEditting);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDownLoadInstance().unregister(this);
    }

    public void onItemClick(int position) {
        DownLoadInfo info = mDownLoadInfos.get(position);
        // Outside edit mode a click changes nothing here.
        if (isEditting) {
            if (info.isCheck()) {
                info.setIsCheck(false);
                checkItem(info, false);
            } else {
                info.setIsCheck(true);
                checkItem(info, true);
            }
        }
    }

    private void checkItem(DownLoadInfo info, boolean isCheck) {
        if (delList == null) {
            delList = new ArrayList<>();
        }
        if (isCheck) {
            // The contains guard keeps each record in delList at most once, so select-all after
            // manual picks adds no duplicates.
            if (!delList.contains(info)) {
                delList.add(info);
            }
        } else {
            delList.remove(info);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置全选
     *
     * @param isCheckAll true，全选/false,全不选
     */
    public void setCheckAll(boolean isCheckAll) {
        // Routes every item through checkItem, so delList ends up holding all items or none; the
        // adapter is refreshed once per item.
        for (int i = 0; i < mDownLoadInfos.size(); i++) {
            mDownLoadInfos.get(i).setIsCheck(isCheckAll);
            checkItem(mDownLoadInfos.get(i), isCheckAll);
        }
    }

    /**
     * 清空删除列表
     */
    public void clearDeleteList() {
        if (delList != null) {
            for (DownLoadInfo info : delList) {
                if (info != null) {
                    info.setIsCheck(false);
                }
            }
            delList.clear();
        }
    }

    public void onEventMainThread(EventBusFactory.DownloadEvent event) {
        DownLoadInfo info = event.getInfo();
        // 3: 下载完成
        if (info.getStatus() == 3) {
            mDownLoadInfos.add(info);
            mAdapter.notifyDataSetChanged();
        }
    }
    public void checkAll(View v) {
        // isCheckAll changes only here, so successive taps alternate between selecting all and
        // clearing all.
        isCheckAll = !isCheckAll;
        setCheckAll(isCheckAll);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除选中项
     *
     * @param v
     */
    public void delete(View v) {
        // With nothing selected, delete does nothing.
        if (delList == null || delList.isEmpty()) {
            return;
        }
        if (mDownLoadInfos != null) {
            mDownLoadInfos.removeAll(delList);
        }
        // When every item was removed the screen closes, but the refresh and package deletion
        // below still run.
        if (mDownLoadInfos.isEmpty()) {
            hideRightBtn();
            delLayout.setVisibility(View.GONE);
            finish();
        }
        mAdapter.notifyDataSetChanged();
        // delList still holds the selected records here, since only mDownLoadInfos was changed.
        deleteFromLocation(delList);
    }

    /**
     * 从本地删除信息
     *
     * @param delList 删除列表
     */
    public void deleteFromLocation(List<DownLoadInfo> delList) {
        DownLoad.getInstance().deletePackages(delList);
    }
}
