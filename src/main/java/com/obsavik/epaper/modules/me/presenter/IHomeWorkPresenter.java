/*
 * Contract for a homework list presenter: item clicks and menus addressed by group and child
 * position, paged loading of the list, download progress and event handling, and a broadcast
 * receiver handed to its owner.
 */
package com.obsavik.epaper.modules.me.presenter;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;

/**
 * 作业列表的业务操作
 */
public interface IHomeWorkPresenter {

    boolean onChildClick(MyWork myWork, WorkContents workContents, int groupPosition, int childPosition, int doWorkType, boolean isClassWork);

    void onDownloadProgressDismissListener(DialogInterface dialog);

    void loadLocalData(String localFileName);

    /**
     * pageNo and pageSize select the page; isPull and isCache are passed through for
     * implementations to act on.
     */
    void getMyWorkList(int pageNo, int pageSize, int serviceType, boolean isPull, boolean isCache);

    void setBottomMenuDialog(MyWork myWork, WorkContents workContents, int groupPosition, int childPosition, int doWorkType);

    void checkExamATime(int groupPosition, int position, int doWorkType);

    void initJumpToParam(MyWork currentMyWork, WorkContents currentWorkContents, int groupPosition, int childPosition, int doWorkType);

    void onEventMainThread(EventBusFactory.DownloadEvent downloadEvent);

    BroadcastReceiver getBroadcastReceiver();
}
