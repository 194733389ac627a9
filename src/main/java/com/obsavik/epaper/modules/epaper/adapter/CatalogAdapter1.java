/*
 * Feeds an ExpandableListView with a catalogue tree in which each top-level CatalogueInfo is a
 * group row and each of its children is drawn as its own nested ExpandableListView, backed by a
 * new CatalogAdapter2 holding that child, so a third level shows inside. A group row shows
 * download progress only when it has no children and an entry in mDownLoadInfoList has a matching
 * chapter id; that entry's status picks how the ProgressCircle and horizontal bar are drawn. Taps
 * on nested headers and nested children go to the SecondGroupClick and ThirdGroupClick callbacks
 * passed to the constructor. setDownLoadInfoList must supply a non-empty list before any row can
 * show progress.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.me.ui.LoadingFileActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.util.download.ProgressCircle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level adapter; every child row it returns is a fully built nested list rather than a plain
 * item view.
 */
public class CatalogAdapter1 extends BaseExpandableListAdapter {


    //定义一个接口
    public interface SecondGroupClick {
        /**
         * Receives the second-level entry whose nested header was tapped.
         */
        public void SecondGroupClick(CatalogueInfo catalogueInfo);

    }

    public interface ThirdGroupClick {
        /**
         * Receives the third-level entry, found by child index among the tapped second-level
         * entry's children.
         */
        public void ThirdGroupClick(CatalogueInfo catalogueInfo);

    }


    private Context mContext;


    private LayoutInflater mInflater;
    /**
     * Held by reference, so setAll, removeAll and the completed-download removal change the
     * caller's list as well.
     */
    private List<CatalogueInfo> catalogueInfos;
    /**
     * 第二级点击的接口回调
     **/
    private SecondGroupClick secondGroupClick;


    /**
     * 第三级点击的接口回调
     **/
    private ThirdGroupClick thirdGroupClick;
    /**
     * Overwritten on each getGroupView call, so it only holds the match for the row drawn last.
     */
    private DownLoadInfo downLoadInfo;
    /**
     * Starts empty, is replaced rather than copied by setDownLoadInfoList, and the same list is
     * handed to every nested CatalogAdapter2.
     */
    List<DownLoadInfo> mDownLoadInfoList = new ArrayList<>();


    /**
     * Replaced on each getChildView call, so it refers to the adapter of the nested list built
     * most recently.
     */
    private CatalogAdapter2 treeViewAdapter;
    private int LIST_TYPE;
    private boolean isHideDownloadBtn = false;

    /**
     * Recomputed by onlyOneCatalogue on every group view: true when no top-level entry has
     * children.
     */
    private boolean noMore = true;

    /**
     * 上一次的接收量
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    /**
     * getNetSpeed reads and updates total_data, the byte count from its previous call.
     */
    private Handler mHandler = new Handler();

    public CatalogAdapter1(Context context, List<CatalogueInfo> catalogueInfo, boolean isHideDownloadBtn, int LIST_TYPE, SecondGroupClick secondGroupClick, ThirdGroupClick thirdGroupClick) {

        this.mContext = context;
        this.secondGroupClick = secondGroupClick;
        this.thirdGroupClick = thirdGroupClick;
        this.catalogueInfos = catalogueInfo;
        this.isHideDownloadBtn = isHideDownloadBtn;
        this.LIST_TYPE = LIST_TYPE;


        mInflater = LayoutInflater.from(context);


    }


    @Override
    public int getGroupCount() {
        // A null list yields zero groups; a child count is then never asked for.
        return catalogueInfos == null ? 0 : catalogueInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects getChildren() to be non-null for every entry.
        return catalogueInfos == null ? 0 : catalogueInfos.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catalogueInfos != null && !catalogueInfos.isEmpty() ? catalogueInfos.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return catalogueInfos != null && !catalogueInfos.isEmpty() ? catalogueInfos.get(groupPosition).getChildren().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so a child id equals childPosition no matter which group it belongs
        // to.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;


        // Inflates and caches the views once per recycled row; later calls reuse them through the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_threedirectory_item, null);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);

            viewHolder.progressCircle = (ProgressCircle) convertView.findViewById(R.id.directory_item_min_pb);
            viewHolder.horPb = (ProgressBar) convertView.findViewById(R.id.directory_item_hor_pb);
            viewHolder.sizeTV = (TextView) convertView.findViewById(R.id.size_tv);
            viewHolder.speedTV = (TextView) convertView.findViewById(R.id.down_speed__tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTV.setGravity(Gravity.CENTER_VERTICAL);
        viewHolder.nameTV.setText(catalogueInfos.get(groupPosition).getName());


        // 设置背景
        noMore = onlyOneCatalogue(catalogueInfos);
        // Paints the grey background only when some top-level entry has children; otherwise the
        // background is left as it is.
        setParams(convertView, noMore);


        CatalogueInfo category = (CatalogueInfo) getGroup(groupPosition);
        int childCount = category.getChildren().size();
        // Finds the download whose chapter id equals this entry's id, or null when there is none.
        downLoadInfo = getDownLoadInfo(category);

        //如果文件夹下有子文件夹则没有下载线
        if (downLoadInfo != null) {
            if (downLoadInfo != null) {

                //如果一级目录没有子目录，就显示进度条，如果有子目录，显示子目录自己的进度条，在getChildView中显示。
                if (childCount == 0) {
                    // A leaf entry with a matching download draws its own progress; entries with
                    // children leave progress to their nested rows.
                    viewHolder.progressCircle.setVisibility(View.VISIBLE);
                    viewHolder.horPb.setVisibility(View.VISIBLE);
                    dealCircleProgress(downLoadInfo, viewHolder.horPb, viewHolder.progressCircle, viewHolder.sizeTV, viewHolder.speedTV);
                } else {

                    viewHolder.progressCircle.setVisibility(View.GONE);
                    viewHolder.horPb.setVisibility(View.GONE);


                }
            }

        } else {
            // Hides both indicators when there is no matching download, so a reused row does not
            // keep showing another entry's progress.
            viewHolder.progressCircle.setVisibility(View.GONE);
            viewHolder.horPb.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // 获取子目录列表（节点）  两级目录构成，返回Category
        CatalogueInfo category = (CatalogueInfo) getGroup(groupPosition);
        // 判断目录个数
        if (category.getChildren().size() == 0 || category.getChildren() == null) {


            // A group without children gives no child view.
            return null;
        }

        // A new ExpandableListView is built for every child row; convertView is never reused here.
        final ExpandableListView expandableListView = getExpandableListView();


        //第二级列表显示出来，没有滚动条
        expandableListView.setVerticalScrollBarEnabled(false);
        treeViewAdapter = new CatalogAdapter2(mContext, isHideDownloadBtn, LIST_TYPE);

        // The new adapter's own list gets this child added as a group, then is passed back through
        // updateCatalogueInfo.
        List<CatalogueInfo> catalogueInfo = treeViewAdapter.getCatalogueInfo();


        final CatalogueInfo catalogueInfoChild = (CatalogueInfo) getChild(groupPosition, childPosition);


        catalogueInfo.add(catalogueInfoChild);


        treeViewAdapter.updateCatalogueInfo(catalogueInfo);


        // Nested rows look up their progress in the same download list as this adapter.
        treeViewAdapter.setDownLoadInfoList(mDownLoadInfoList);
        expandableListView.setAdapter(treeViewAdapter);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int j, int i, long l) {
                // j is the nested group index and i the child index; i indexes
                // catalogueInfoChild's children.
                thirdGroupClick.ThirdGroupClick(catalogueInfoChild.getChildren().get(i));
                return true;
            }
        });


        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                AbsListView.LayoutParams params = null;

                // Fixes the height at one row for the header plus one per child: with 3 children
                // and a 48px dimension, (3 + 1) × 48 = 192px.
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (catalogueInfoChild.getChildren().size() + 1) * (int) mContext.getResources().getDimension(R.dimen.book_list_height));

                expandableListView.setLayoutParams(params);
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int j, long l) {


                //回调  并传参过去
                secondGroupClick.SecondGroupClick(catalogueInfoChild);
                // Returning true consumes the click, so the nested header does not collapse and
                // stays expanded.
                return true;
            }
        });

        // 展开所有三级目录
        for (int i = 0; i < catalogueInfo.size(); i++) {
            // The listeners are set before this loop, so expanding also runs onGroupExpand and
            // sets the nested height.
            expandableListView.expandGroup(i);
        }


        return expandableListView;
    }

    public ExpandableListView getExpandableListView() {


        mContext.getResources().getDimension(R.dimen.book_list_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ExpandableListView expandableListView = new ExpandableListView(mContext);
        expandableListView.setLayoutParams(params);
        // Removes the default expand arrow from nested headers.
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setParams(View view, boolean noMore) {
        if (!noMore) {
            view.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }

    }


    /**
     * 判断一级目录下是否有二级目录
     */
    public boolean onlyOneCatalogue(List<CatalogueInfo> catalogueInfo) {

        // Returns false at the first entry with children and true when none has any or the list is
        // empty; it also sets the noMore field. For child sizes [0, 2, 0] it stops at the second
        // entry with false.
        for (CatalogueInfo infos : catalogueInfo) {
            if (infos.getChildren().size() == 0) {
                noMore = true;
            } else {
                noMore = false;
            }
            if (noMore == false) {
                return noMore;
            }
        }
        return true;
    }


    private DownLoadInfo getDownLoadInfo(CatalogueInfo catalogueInfo) {


        // Linear scan where the first matching chapter id wins; a null or empty list yields null.
        if (mDownLoadInfoList != null && mDownLoadInfoList.size() > 0) {

            // 从下载模块取得 downloadInfoC 的bean
            for (int i = 0; i < mDownLoadInfoList.size(); i++) {
                //判断id一样才返回值用于展示
                if (mDownLoadInfoList.get(i).getChapterId().equals(catalogueInfo.getId())) {
                    return mDownLoadInfoList.get(i);
                }
            }

        }
        return null;
    }


    /**
     * 动态处理progresscircle管理
     *
     * @param datainfo
     * @param horPb      directory_item_hor_pb
     * @param proCircle  directory_item_min_pb
     * @param sizeTV     size_tv
     * @param downSpeeTV down_speed__tv
     */
    private void dealCircleProgress(DownLoadInfo datainfo,
                                    ProgressBar horPb, final ProgressCircle proCircle, TextView sizeTV,
                                    TextView downSpeeTV) {
        // Clears any error first so a reused circle starts clean; only the status-0 branch can set
        // it again.
        proCircle.setIsError(false);


        switch (datainfo.getStatus()) {

            case 0:
                proCircle.updateDownloadProgress(0);
                // The circle is marked as an error when the download has no URL.
                proCircle.setIsError(TextUtils.isEmpty(datainfo.getUrl()));

                proCircle.initToNormal();

                break;

            // 解压中
            case 22:
                CWLog.e("TAT", "C1 ====== DownloadStatus.STATUS_UPZIPING");
                // 解压时进度设为100
                horPb.setProgress(100);
                // The bar is full and the circle shows loading during extraction.
                proCircle.initToLoading();
                break;

            case 1:
                proCircle.initToLoading();
                break;

            // 下载失败
            case 5:
            case 25:
            case 26:

                // A failed download resets the bar to zero and shows the failed state.
                horPb.setProgress(0);

                Log.i("se7en", this.getClass().getName() + "DownloadStatus.STATU_FAILED" + datainfo.getChapterName());

                proCircle.initToFAILED();
                break;

            case 4:
                // A paused download keeps its stored progress on the bar.
                horPb.setProgress(datainfo.getProgress());

                proCircle.initToPause();
                break;

            // 下载中
            case 2:
                // Uses live progress from the downloader's current bean when it has one, else the
                // stored value; progress is a percent, so 45 becomes 0.45f for the circle.
                DownLoadInfo downLoadInfo = DownLoad.getInstance().getCurrentBean(datainfo);
                if (downLoadInfo != null) {
                    datainfo.setProgress(downLoadInfo.getProgress());

                }
                proCircle.updateDownloadProgress(datainfo.getProgress() / 100.0f);

                break;

            // 下载完成
            case 3:
                CWLog.e("TAT", "C1 ====== DownloadStatus.STATUS_COMPLETED !!!!!!!!!");

                // 1: LIST_ALL, 2: LIST_DOWNLOADING
                if (LIST_TYPE == 1) {
                    // Completion is shown only when the package path exists on disk; if it does
                    // not, the circle is left unchanged.
                    String packagesCatalogue = ESystem.getPackagesCatalogue(datainfo.getBookId(), datainfo.getChapterId());
                    Log.i("se7en", "LIST_ALL" + packagesCatalogue);
                    File file = new File(packagesCatalogue);
                    if (file.exists()) {

                        proCircle.initToCompleted();
                    }
                } else if (LIST_TYPE == 2) {


                    String packagesCatalogue = ESystem.getPackagesCatalogue(datainfo.getBookId(), datainfo.getChapterId());
                    Log.i("se7en", "LIST_DOWNLOADING" + packagesCatalogue);

                    File file = new File(packagesCatalogue);
                    if (file.exists()) {

                        // Runs backwards so that removing an item does not shift the indices still
                        // to be visited.
                        for (int i = catalogueInfos.size() - 1; i >= 0; i--) {
                            if (datainfo.getChapterId().equals(catalogueInfos.get(i).getId())) {
                                catalogueInfos.remove(i);
                            }
                        }
                        // Lets the hosting LoadingFileActivity update its empty-state view after
                        // the finished entry is removed.
                        if (mContext instanceof LoadingFileActivity) {
                            ((LoadingFileActivity) mContext).showLlEmpty();
                        }


                        // 延迟10ms刷新
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The refresh is posted rather than called here, so the row count
                                // changes only after the current getGroupView pass has returned.
                                notifyDataSetChanged();
                            }
                        }, 10);
                    }


                }
                break;
        }
    }

    /**
     * 下载速度计算
     */
    private long getNetSpeed() {
        // Counts bytes received device-wide since the last call: with total_data at 1,000,000 and
        // the counter now at 1,050,000, it returns 50,000.
        long currentReceivedData = TrafficStats.getTotalRxBytes();
        long speed = currentReceivedData - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return speed;
    }


    private static class ViewHolder {
        TextView nameTV;

        ProgressCircle progressCircle;
        ProgressBar horPb;

        TextView sizeTV;
        TextView speedTV;
    }

    /**
     * Copies the new entries into the existing list object; a null argument is ignored and no
     * refresh is triggered.
     */
    public void setAll(List<CatalogueInfo> catalogueInfos) {
        if (catalogueInfos != null) {
            this.catalogueInfos.clear();
            this.catalogueInfos.addAll(catalogueInfos);
        }
    }

    /**
     * Replaces the list reference instead of appending; a null argument keeps the current list,
     * and the view is refreshed only when isRefresh is true.
     */
    public void addAll(List<CatalogueInfo> catalogueInfos, boolean isRefresh) {
        if (this.catalogueInfos == null) {
            this.catalogueInfos = new ArrayList<CatalogueInfo>();
        }
        if (catalogueInfos != null) {
            this.catalogueInfos = catalogueInfos;
            //是否需要刷新
            if (isRefresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the list in place without refreshing the view.
     */
    public void removeAll() {
        if (this.catalogueInfos != null) {
            this.catalogueInfos.clear();
        }
    }


    /**
     * A null or empty argument is ignored, so the previous download list stays in use and cannot
     * be cleared through this method.
     */
    public void setDownLoadInfoList(List<DownLoadInfo> downLoadInfo) {

        if (downLoadInfo != null && downLoadInfo.size() > 0) {
            mDownLoadInfoList = downLoadInfo;

        }
    }

}
