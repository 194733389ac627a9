/*
 * Shows downloadable chapters as rows with a title, a size in MB, a horizontal progress bar, a
 * circular button and a speed label. All of these are driven by each DownLoadInfo's numeric status
 * and by the LIST_TYPE given at construction. getView reuses rows through a tag-held ViewHolder
 * and hands state to dealCircleProgress. That method can pull live progress from the DownLoad
 * singleton, pause a task or drop a finished row. Speed figures come from getNetSpeed, which
 * shares one byte-count baseline across all rows.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.LoadingFileActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.util.download.ProgressCircle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录适配器
 *
 */
public class CatalogAdapter extends BaseAdapter {
    //内部Activity面板调用、则隐藏下载button
    private boolean isHideDownloadBtn = false;
    private List<DownLoadInfo> mList;
    private LayoutInflater mInflater;
    private Handler mHandler = new Handler();
    /**
     * Device-wide received-bytes counter captured at construction, replaced by getNetSpeed on each
     * call.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    /**
     * Selects per-list behaviour in dealCircleProgress: values 1 and 2 change how status 3 is
     * handled, and value 3 hides the button and speed on status-3 rows.
     */
    private int LIST_TYPE;
    private Context mContext;
    public CatalogAdapter(Context context,List<DownLoadInfo> list,boolean isHideDownloadBtn,int LIST_TYPE) {
        mInflater = LayoutInflater.from(context);
        // A null list is replaced with an empty one, so code below reads mList without needing it
        // to be non-null.
        if (list == null){
            mList = new ArrayList<>();
        }else {
            this.mList = list;
        }
        this.isHideDownloadBtn = isHideDownloadBtn;
        this.LIST_TYPE =  LIST_TYPE;
        mContext = context;
    }


    @Override
    public int getCount() {
        if(mList != null && !mList.isEmpty()){
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(mList != null && !mList.isEmpty()){
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated, and recycled rows reuse the
        // holder stored in the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.adapter_directory_item, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.directory_item_title_tv);//标题
            holder.progressCircle = (ProgressCircle) convertView.findViewById(R.id.directory_item_min_pb);//按钮
            holder.horPb = (ProgressBar) convertView.findViewById(R.id.directory_item_hor_pb);//进度
            holder.sizeTv = (TextView) convertView.findViewById(R.id.size_tv);//文件大小
            holder.speedTv = (TextView) convertView.findViewById(R.id.down_speed__tv);//下载速度
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DownLoadInfo info = null;
        // If the list shrank after the ListView asked for this position, get throws. The row is
        // then returned unbound and a refresh is requested so the count catches up.
        try {
            info = mList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            // 列表已变化，刷新后返回
            notifyDataSetChanged();
            return convertView;
        }

        holder.titleTv.setText(info.getChapterName());//标题
        holder.sizeTv.setText(info.getSize()+" MB");//文件大小
        dealCircleProgress(info, holder.horPb, holder.progressCircle, holder.speedTv);//下载按钮

        if (isHideDownloadBtn){
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * 更改进度条、圆圈状态显示
     *
     * @param info
     * @param progressBar
     * @param progressCircle
     * @param speedTv
     */
    private void dealCircleProgress(DownLoadInfo info, ProgressBar progressBar, ProgressCircle progressCircle, TextView speedTv) {
        // This branch leaves the horizontal progress bar untouched, so it keeps whatever progress
        // and visibility the recycled row last had.
        if (isHideDownloadBtn || (LIST_TYPE == 3 && info.getStatus() == 3)) {
            progressCircle.setVisibility(View.GONE);
            speedTv.setVisibility(View.GONE);
        } else {
            // The error flag and visibilities are reset first because a recycled row may carry
            // state from a different status.
            progressCircle.setIsError(false);
            progressCircle.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Log.i("CatalogStatus", "---LoadingFileActivity Item  info Status: ---" + info.getStatus());
            switch (info.getStatus()) {
                case 22:
                    progressBar.setProgress(100);
                    progressCircle.initToLoading();
                    break;
                case 0:
                case 23:
                    progressBar.setProgress(0);
                    progressCircle.updateDownloadProgress(0);
                    // An entry with no URL is drawn in the normal state but flagged as an error.
                    progressCircle.setIsError(TextUtils.isEmpty(info.getUrl()));
                    progressCircle.initToNormal();
                    break;
                case 4:
                    progressBar.setProgress(info.getProgress());
                    progressCircle.initToPause();
                    break;
                case 1:
                    progressBar.setProgress(0);
                    progressCircle.initToLoading();
                    break;
                case 2:
                    // The bean held by DownLoad carries the live progress, and it is copied onto
                    // the list item so later binds start from it. Progress is 0–100: a value of 45
                    // fills the bar to 45 and the circle to 0.45.
                    DownLoadInfo downLoadInfo = DownLoad.getInstance().getCurrentBean(info);
                    if (downLoadInfo != null) {
                        info.setProgress(downLoadInfo.getProgress());
                    }
                    // getNetSpeed returns bytes received since its previous call rather than per
                    // second, so 51200 bytes shows "50 kb/s". When several status-2 rows bind in
                    // one pass, later rows see only the bytes received after the earlier row's
                    // call.
                    speedTv.setText(getNetSpeed()/1024 + " kb/s");
                    progressBar.setProgress(info.getProgress());
                    progressCircle.updateDownloadProgress(info.getProgress() / 100.0f);
                    break;
                case 5:
                case 25:
                case 26:
                    progressBar.setProgress(0);
                    Log.i("CatalogFiles", getClass().getName() + "DownloadStatus.STATU_FAILED");
                    progressCircle.initToFAILED();
                    break;
                case 3:
                    if (LIST_TYPE == 1){ //列表一 显示已完成列表
                        // The path from ESystem.getPackagesCatalogue is checked for existence.
                        // When it exists the row shows completed; otherwise only the stored
                        // progress is zeroed and the circle is not re-initialised.
                        String zipFilePath = ESystem.getPackagesCatalogue(info.getBookId(),info.getChapterId());
                        Log.i("CatalogFiles","LIST_ALL"+zipFilePath);
                        File zipFile = new File(zipFilePath);
                        if (zipFile.exists()){
                            progressBar.setProgress(0);
                            progressCircle.initToCompleted();
                        }else {
                            info.setProgress(0);
                        }
                        speedTv.setVisibility(View.GONE);
                    }else if (LIST_TYPE == 2){ //列表二 检查解压文件夹是否存在 不存在则继续下载
                        String zipFilePath = ESystem.getPackagesCatalogue(info.getBookId(),info.getChapterId());
                        Log.i("CatalogFiles","LIST_DOWNLOADING"+zipFilePath);
                        File zipFile = new File(zipFilePath);
                        if (zipFile.exists()){
                            // The finished row is removed from mList while it is being bound, and
                            // a LoadingFileActivity host is told to show its empty view. The
                            // refresh is posted 10 ms later on a new Handler for this thread's
                            // looper, so it runs after the current getView pass rather than inside
                            // it.
                            mList.remove(info);
                            if (mContext instanceof LoadingFileActivity){
                                ((LoadingFileActivity)mContext).showLlEmpty();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            },10);
                        }else {
                            DownLoad.getInstance().pauseTask(info); //设置为暂停 让Download逻辑自己走完该继续啥继续啥。
                        }
                        speedTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 返回自上次调用以来接收的字节数
     *
     * @return
     */
    private long getNetSpeed() {
        // Subtracts the stored device total from the current one, then stores a fresh reading as
        // the new baseline for the next call.
        long data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return data;
    }

    private class ViewHolder{
        TextView titleTv;//标题
        ProgressCircle progressCircle;//按钮
        ProgressBar horPb;//进度
        TextView sizeTv;//文件大小
        TextView speedTv;//下载速度
    }
}
