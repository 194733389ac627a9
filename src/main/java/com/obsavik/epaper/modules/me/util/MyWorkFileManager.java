/*
 * Downloads a file and then unpacks it into the answers directory, reporting each stage through
 * the download record's status, a post on the download event bus and an optional callback.
 * addWorkToDownLoad records the task in mUnCompletedTastList and hands the transfer to
 * AsyncDownload on a worker thread. Either completion callback calls startUpZip, which reads the
 * first ZIP entry name and queues the unpack with ZipHelper on another worker thread. A successful
 * unpack sets status 3, posts an event, drops the task from the list and calls the callback. A
 * failed unpack deletes that entry from the answers directory, sets status 5 and posts an event.
 * The single instance is shared, so every caller shares the pending list.
 */
package com.obsavik.epaper.modules.me.util;

import android.text.TextUtils;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.volley.AsyncDownload;
import com.caldario.zip.ZipUtils;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyWorkFileManager {

    public static String TAG = "MyWorkFileManager";

    private static MyWorkFileManager me;
    /**
     * Tasks are added when queued and removed only after a successful unpack, so a download error
     * or a failed unpack leaves them here; indexOf relies on DownLoadInfo equality to skip adding
     * the same record twice.
     */
    private List<DownLoadInfo> mUnCompletedTastList = new ArrayList<>();
    private AsyncDownload mDownLoad;

    public static final String DEFUALT_DOWNLOAD_DIR =  BaseSystem.getDownloadPath();

    public static final String DEFUALT_PACKAGE_DIR =  BaseSystem.getPackagesPath();

    private MyWorkFileManager() {
        mDownLoad = AsyncDownload.getInstance();
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two threads
     * that both saw null from each building one.
     */
    public static MyWorkFileManager getInstance() {
        if (me == null) {
            synchronized (MyWorkFileManager.class) {
                if (me == null) {
                    me = new MyWorkFileManager();
                }
            }
        }

        return me;
    }

    public void addWorkToDownLoad(DownLoadInfo bean) {
        // Passes a null callback; every callback use below checks for null first.
        addWorkToDownLoad(bean, null);
    }

    public void addWorkToDownLoad(DownLoadInfo downLoadInfo, BaseCallBack baseCallBack) {
        String downLoadUrl = downLoadInfo.getUrl();
        String saveLocalUrl = downLoadInfo.getSavePath();

        // If either value is empty the call ends silently: nothing is queued and the callback is
        // not told.
        if (TextUtils.isEmpty(saveLocalUrl) || TextUtils.isEmpty(downLoadUrl)) {
            return;
        }

        if (mUnCompletedTastList.indexOf(downLoadInfo) == -1) {
            mUnCompletedTastList.add(downLoadInfo);
        }

        ThreadTask.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {
                // Progress is ignored, and completed and complete both lead to startUpZip, so the
                // unpack step is the same whichever one the library reports.
                mDownLoad.addTask(downLoadUrl, null, saveLocalUrl,
                    new AsyncDownload.OnProgressUpdate() {
                        @Override
                        public void progressUpdate(long progress, long total,
                                                   Object downloadIds) {

                        }

                        @Override
                        public void error(int code, AsyncDownload.DownloadTask downloadFile) {
                            // On a download error the callback gets a failure message, but the
                            // record's status is not changed, no event is posted and the record
                            // stays in mUnCompletedTastList.
                            if (baseCallBack != null) {
                                baseCallBack.failed("下载错误");
                            }
                        }

                        @Override
                        public void completed(AsyncDownload.DownloadTask downloadFile) {
                            startUpZip(downLoadInfo, baseCallBack);
                        }

                        @Override
                        public void complete(AsyncDownload.DownloadTask downloadFile) {
                            startUpZip(downLoadInfo, baseCallBack);
                        }
                    }, saveLocalUrl);
            }
        }, 10);
    }

    /**
     * Runs after a finished download: it sets status 22 on the record before queuing the unpack,
     * then status 3 after a successful unpack or 5 after a failed one, each of the latter posted
     * as a DownloadEvent.
     */
    private void startUpZip(final DownLoadInfo bean, final BaseCallBack callBack) {

        //下载完成开始解压
        bean.setStatus(22);
        new File(bean.getSavePath()).getName();
        Log.d("upzip", "##########MyWork startUpZip##########");
        ThreadTask.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {
                // Only the first name returned for the saved file is kept, and it is used solely
                // to clean the answers directory if unpacking fails; it stays empty when the list
                // is empty.
                List<String> list = ZipUtils.getZIPFiles(new File(bean.getSavePath()));
                String zipFile = "";
                if (list.size() > 0) {
                    zipFile = list.get(0);
                } else {
                    zipFile = "";
                }
                CWLog.d(TAG, "startUpZip " + zipFile);
                final String zipFile2 = zipFile;
                // Unpacks the saved file into ESystem.getAnswersPath(); the callbacks below run
                // when ZipHelper finishes.
                ZipHelper.getInstance().addToUpZipTask(bean.getSavePath(), ESystem.getAnswersPath(), new BaseCallBack() {
                    @Override
                    public void success(Object bean2) {
                        Log.d("upzip", "##########success##########" + bean2.toString());
                        bean.setStatus(3);
                        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(bean, null));
                        // Success is the only path that removes the record from the pending list.
                        mUnCompletedTastList.remove(bean);
                        CWLog.d(TAG, "解压完成" + bean.getSavePath());
                        if (callBack != null) {
                            callBack.success(bean2);
                        }
                    }

                    @Override
                    public void failed(Object msg) {
                        Log.d("upzip", "##########failed##########" + msg.toString());
                        // 解压失败，删除已解压的内容
                        if (!TextUtils.isEmpty(zipFile2)) {
                            // Deletes the path in the answers directory named after the first
                            // entry; this runs only when a name was found, so otherwise the
                            // directory is left as is.
                            FileUtils.delete(ESystem.getAnswersPath() + File.separator + zipFile2);
                        }
                        bean.setStatus(5);
                        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(bean, null));
                        if (callBack != null) {
                            callBack.failed(msg);
                        }
                    }

                    @Override
                    public void failed(int code, Object object) {
                        Log.d("upzip", "##########failed##########" + object.toString());
                        if (callBack != null) {
                            callBack.failed(code, object);
                        }
                    }
                });
            }
        }, 10);
    }
}
