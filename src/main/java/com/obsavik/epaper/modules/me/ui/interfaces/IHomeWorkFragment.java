/*
 * Interface for a homework list screen. Its callbacks cover local and network list results, a
 * circular progress dialog, a download progress bar with its cancel button, toasts, a WiFi prompt
 * given a download's info, and message handling. It only declares methods and fixes no call order.
 */
package com.obsavik.epaper.modules.me.ui.interfaces;

import android.os.Message;

import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.util.download.DownLoadInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public interface IHomeWorkFragment {

    void loadLocalDataSucess(Object object);

    boolean _isProgressBarShowing();

    void _showCricleProgress(String message);

    /**
     * Gets the parsed page and a CopyOnWriteArrayList of items, which can be iterated while
     * another thread changes it.
     */
    void getMyWorkListSucess(BasePaging<MyWork> result, CopyOnWriteArrayList<MyWork> list);

    void _hideCricleProgress();

    void getMyWorkListFail(Object object, String message);

    void refreshNetData(boolean isRefresh);

    void notifyDataSetChanged();

    void setEnablePullLoadMoreDataStatus(boolean isRefresh);

    void _showToastSuccess(int resId);

    void _showToastError(int resId);

    boolean handleMessage(Message msg);

    boolean _isDownloadProgressBarShowing();

    void _showCancelButtonOfDownloadProgress();

    void _hideCancelButtonOfDownloadProgress();

    void _hideDownloadProgress();

    void _showWIFIDialog(DownLoadInfo info);

    void getNetMsgCount();

    void _showDownloadProgress(String message);

    void _updateDownloadProgress(int prog);

    void _hideDownloadHorizontalProgressBar();
}
