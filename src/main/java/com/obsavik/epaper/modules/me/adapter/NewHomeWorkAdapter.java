/*
 * List adapter for homework assignments. Each assignment row shows its name, a due-time line and a
 * nested list of its contents, drawn by NewHomeWorkChildAdapter. Tapping a content item is
 * debounced and needs a network connection. It then goes through a storage-permission explanation
 * dialog and a runtime permission check, and finally reaches HomeWorkPresenter.onChildClick with
 * the work, the content and both positions. Rows whose delete status equals HOMEWORK_STATU_DELETE
 * are hidden.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.presenter.HomeWorkPresenter;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.mobilelib.widget.NoScrollListView;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caller owns the list of works and this adapter only reads it, so the caller must call
 * notifyDataSetChanged after changing it.
 */
public class NewHomeWorkAdapter extends BaseAdapter {
    private final Context mContext;
    private final boolean isClassWork;
    Activity mActivity;
    private  final List<MyWork> myWorks;
    /**
     * A work whose getIsDel value equals this constant has its row group hidden, and any other
     * value shows it.
     */
    private final int HOMEWORK_STATU_DELETE=0x01;
    private final HomeWorkPresenter homeWorkPresenter;


    public NewHomeWorkAdapter(Activity context, List<MyWork> myWorks, boolean isPause, int pos, boolean isClassWork, HomeWorkPresenter homeWorkPresenter) {
        this.mContext = context;
        this.mActivity = context;
        this.myWorks = myWorks;
        this.isClassWork=isClassWork;
        this.homeWorkPresenter = homeWorkPresenter;
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter, but getItem and the row binding still index the
        // list directly.
        return myWorks == null ? 0 : myWorks.size();
    }

    @Override
    public Object getItem(int i) {
        return myWorks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so they are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewHomeWorkAdapter.ViewHolder viewHolder = null;
        // The row is inflated once, and its child views are cached in the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new NewHomeWorkAdapter.ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_work_item, parent, false);
            viewHolder.home_work_name_text = (TextView) convertView.findViewById(R.id.home_work_name_text);
            viewHolder.work_content_list = (NoScrollListView) convertView.findViewById(R.id.work_content_list);
            viewHolder.work_end_time = (TextView) convertView.findViewById(R.id.work_end_time);
            viewHolder.work_group = (LinearLayout) convertView.findViewById(R.id.work_group);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewHomeWorkAdapter.ViewHolder) convertView.getTag();
        }
        setGroupView(position, viewHolder);
        return convertView;
    }


    private class ViewHolder {
        private TextView home_work_name_text;
        private NoScrollListView work_content_list;
        private TextView work_end_time;
        private LinearLayout work_group;
    }


    /**
     * Rounds dp to pixels at the screen density: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
     * which becomes 28 px.
     */
    public static int dip2px(Context context, float dipValue) {

        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);
    }


    private void setGroupView(final int groupPosition, NewHomeWorkAdapter.ViewHolder groupViewHolder) {
        // Any exception during binding is caught, leaving the row partly or wholly unbound instead
        // of crashing the list.
        try {
            final MyWork mHomeWorkDetail = myWorks.get(groupPosition);
            int isDel = mHomeWorkDetail.getIsDel();
            switch (isDel) {
                case HOMEWORK_STATU_DELETE:
                    groupViewHolder.work_group.setVisibility(View.GONE);
                    break;
                default:
                    groupViewHolder.work_group.setVisibility(View.VISIBLE);
                    // The effective date is in seconds and is multiplied by 1000 for millisecond
                    // formatters. The due line is built as date, then the weekday in parentheses,
                    // then HH:mm.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                   String endDate= CWUtils.formatDate5(mHomeWorkDetail.getEffectiveDate() * 1000L);
                    String formatTime = simpleDateFormat.format(mHomeWorkDetail.getEffectiveDate()*1000L);
                    String weekTime=CWUtils.formatDateToWeek2(mHomeWorkDetail.getEffectiveDate() * 1000L);
                    String endTime =endDate+"("+weekTime+")"+formatTime;
                    groupViewHolder.home_work_name_text.setText(mHomeWorkDetail.getWorkName());
                    groupViewHolder.work_end_time.setText(endTime);
                    // A new child adapter is created on every bind because the row may be showing
                    // a different work than before.
                    NewHomeWorkChildAdapter contentAdapater = new NewHomeWorkChildAdapter(mContext, mHomeWorkDetail.getWorkContents());
                    groupViewHolder.work_content_list.setAdapter(contentAdapater);
                    groupViewHolder.work_content_list.setOnItemClickListener((parent, view, childPosition, id) -> {
                        // Taps that come too soon after the previous one are dropped.
                        if (!DoubleClickCheckUtils.vertifyDuration()) return;
                        final MyWork mCurrentMyWork = myWorks.get(groupPosition);
                        final WorkContents mCurrentWorkContents = mHomeWorkDetail.getWorkContents().get(childPosition);
                        // Offline taps show a no-network toast and go no further, so the
                        // permission flow only starts when online.
                        if (!NetworkUtils.isOnline()){
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                            return;
                        }
                        showGetPermissDialog(mCurrentMyWork,mCurrentWorkContents,groupPosition,childPosition);
                    });
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Created on first need and kept for reuse. Its negative button is set only at creation.
     */
    private  CWDialog getSDcardPermissDialog;
    private  final int CODE_REQUEST_WRITESD_PERMISSION = 8800;

    /**
     * 权限tips
     */
    private boolean showGetPermissDialog(MyWork mCurrentMyWork, WorkContents mCurrentWorkContents, int groupPosition, int chilePosition){
        // With storage permission already granted, the explanation dialog is skipped.
        if (XXPermissionTool.isHasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(mCurrentMyWork,mCurrentWorkContents,groupPosition,chilePosition);
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(mActivity);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(mActivity.getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                    }
                });
            }
            // The positive button is rebound on every call, so it carries the latest tapped item
            // and not the one from when the dialog was first created.
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getSDcardPermissDialog.dismiss();
                    checkSDcardpermiss(mCurrentMyWork,mCurrentWorkContents,groupPosition,chilePosition);
                }
            });
            getSDcardPermissDialog.show();
        }
        // Always returns true, and callers here ignore the result.
        return true;

    }

    /**
     * 权限
     */
    private boolean checkSDcardpermiss(MyWork mCurrentMyWork, WorkContents mCurrentWorkContents, int groupPosition, int childPosition) {
        // Runtime permission requests apply only on API 23 or later when the app also targets 23
        // or later. Otherwise the click goes straight to the presenter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> perList = new ArrayList<>();
            Map<String, String> permMap = new HashMap<>();
            perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Maps the permission to the label that XXPermissionTool shows for it.
            permMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");

            XXPermissionTool.checkPermissions(mActivity,  perList, permMap, CODE_REQUEST_WRITESD_PERMISSION, resultCode -> {
                // Only result code 0 forwards the click, and any other result drops it silently.
                if (resultCode == 0) {
                    homeWorkPresenter.onChildClick(mCurrentMyWork,mCurrentWorkContents,groupPosition,childPosition,0,isClassWork);
                }
            });
        } else {
            homeWorkPresenter.onChildClick(mCurrentMyWork,mCurrentWorkContents,groupPosition,childPosition,0,isClassWork);
        }
        return true;
    }
}
