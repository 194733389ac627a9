/*
 * Downloads word book packages with FileDownloader and unzips each into one package folder,
 * through a single shared instance. Unfinished entries are read from DownLoadDB when the instance
 * is built and resumed by their stored status, so the first getInstance call can already start
 * downloads or unzips. Each step sets a numeric status on the shared DownLoadInfo, saves it on the
 * database thread and posts a DownloadEvent. The download listener finds that object again through
 * the task tag, and running tasks are kept by book id so they can be paused.
 */
package com.obsavik.epaper.modules.reciteWords.util.download;

import android.text.TextUtils;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.event.EventBusFactory.DownloadEvent;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ZipHelper;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完成智能化判断，在需要下载的时候，判断该下载任务是否完成，未完成则能继续完成完成该任务，完成该任务但是解压失败也会自动解压
 */


class BaseDownLoad {
    /**
     * Root folder for every unzip, read once when the class is loaded.
     */
    public static final String DEFUALT_PACKAGE_DIR = ESystem.getReciteWordBookPath();
    private static BaseDownLoad instance;

    /**
     * Holds at most one task per book id; a new start for the same book replaces the entry. The
     * completed and paused callbacks remove the entry, while error does not.
     */
    private Map<String, BaseDownloadTask> taskSparseArray = new HashMap<>();
    /**
     * Lookups go through DownLoadInfo.equals, so a caller's object that equals a listed one is
     * swapped for the listed instance, and status changes land on the object the list holds.
     */
    private List<DownLoadInfo> mUnCompletedTastList;//记录未完成的记录

    private static final String TAG = "BaseDownLoad";

    /**
     * Loads and resumes unfinished work as part of construction, before instance is assigned.
     */
    private BaseDownLoad() {
        setUncompleteTaskList();
    }

    protected static BaseDownLoad getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from building two
     * instances.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new BaseDownLoad();
        }
    }

    //暂停任务
    public void pauseTask(DownLoadInfo downloadobj) {
        // An object not in the list is appended, so it is tracked from now on; a listed one
        // replaces the argument.
        DownLoadInfo tempBean = getCurrentBean(downloadobj);

        if (tempBean == null) {
            mUnCompletedTastList.add(downloadobj);
        } else {
            downloadobj = tempBean;
        }

        // Status 4 is saved before the running task is looked up, so it is stored even when no
        // task runs for this book id.
        downloadobj.setStatus(4);
        insertDetailToDB(downloadobj);
        Log.i("lqi", "----------------------pauseTask-----------ChapterId: ----------" + downloadobj.getChapterId());
        BaseDownloadTask baseDownloadTask = taskSparseArray.get(downloadobj.getBookId());
        // Without a running task the method ends here: no pause is requested and no event is
        // posted.
        if (baseDownloadTask == null) {
            return;
        }
        // The listener's paused callback then also sets status 4, saves it and removes the map
        // entry.
        FileDownloader.getImpl().pause(baseDownloadTask.getId());
        EventBus.getDownLoadInstance().post(new DownloadEvent(downloadobj, null));
        Log.e("MyWorkFragment", "pauseTask:tempBean.getStatus()== " + downloadobj.getStatus());
    }


    //恢复任务
    public void resumeTask(DownLoadInfo downloadInfo) {
        CWLog.i("se7en", "resumeTask");
        Log.d("xixin", "-----------暂停状态--------");
        DownLoadInfo tempBean = getCurrentBean(downloadInfo);
        if (tempBean == null) {
            mUnCompletedTastList.add(downloadInfo);
        } else {
            downloadInfo = tempBean;
        }

        downloadInfo.setStatus(2);
        Log.d("xixin", "-----------暂停状态改变状态--------" + downloadInfo.getStatus());
        insertDetailToDB(downloadInfo);
        // Starts a new FileDownloader task for the same URL and save path, which also replaces
        // this book's map entry.
        startFileDownload(downloadInfo);
        Log.e("MyWorkFragment", "resumeTask:tempBean.getStatus()== " + downloadInfo.getStatus());
        EventBus.getDownLoadInstance().post(new DownloadEvent(downloadInfo, null));


    }


    public void addTask(DownLoadInfo downloadobj) {
        // Any exception in these steps ends addTask without saving or posting.
        try {
            //查找未完成列表中缓存的obj，以防没有传入必要的参数
            DownLoadInfo tempBean = getCurrentBean(downloadobj);

            tempBean = tempBean != null ? tempBean : downloadobj;
            // An object with no URL, whether listed or not, is ignored.
            if (tempBean == null || TextUtils.isEmpty(tempBean.getUrl())) {
                return;
            }
            //保存路径
            if (TextUtils.isEmpty(tempBean.getSavePath())) {
                // An empty save path is derived from the URL through FileUtil.
                tempBean.setSavePath(FileUtil.getSavePathByUrl(tempBean.getUrl()));
            }
            // An entry is appended only if it is not already present, whatever its status.
            if (!mUnCompletedTastList.contains(tempBean)) {
                mUnCompletedTastList.add(tempBean);
            }
            //开启文件下载
            startFileDownload(tempBean);


            insertDetailToDB(tempBean);
            EventBus.getDownLoadInstance().post(new DownloadEvent(tempBean, null));
            Log.e(TAG, "addTask:tempBean.getStatus()== " + tempBean.getStatus());
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }


    //插入详情到数据库中去
    private void insertDetailToDB(final DownLoadInfo bean) {
        // The write runs on ThreadTask's database executor, so callers, the download listener
        // included, do not wait for the database.
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                DownLoadDB.insertDetail(bean);
            }
        }, 10);

    }


    public void deleteTask(DownLoadInfo downloadobj) {
        // Deletes the folder for this book and chapter, then marks the entry with status 5. The
        // entry stays in the unfinished list, where resumeUnCompletedList would hand it to
        // addTask.
        FileUtils.delete(ESystem.getPackagesCatalogue(downloadobj.getBookId(), downloadobj.getChapterId()));
        downloadobj.setStatus(5);
        insertDetailToDB(downloadobj);
        EventBus.getDownLoadInstance().post(new DownloadEvent(downloadobj, null));
    }

    //开始解压任务
    private void startUpZip(final DownLoadInfo downloadInfo) {
        CWLog.i("se7en", "STATU_UPZIPING");
        // Like addTask, this prefers the listed instance, so the status change reaches every
        // holder of that object.
        DownLoadInfo tempBean = getCurrentBean(downloadInfo);
        tempBean = tempBean != null ? tempBean : downloadInfo;
        if (tempBean == null) {
            return;
        }


        Log.d("xixin", "-------------点击18---解压了");
        // Status 22 is saved before the unzip starts, so an interrupted unzip is found again and
        // restarted by resumeUnCompletedList.
        tempBean.setStatus(22);
        insertDetailToDB(tempBean);
        EventBus.getDownLoadInstance().post(new DownloadEvent(tempBean, null));

        final DownLoadInfo tempbean = tempBean;
        Log.d("upzip", "##########DownLoad startUpZip##########");
        // Unzips the saved file into DEFUALT_PACKAGE_DIR; the callback runs when ZipHelper
        // finishes.
        ZipHelper.getInstance().addToUpZipTask(tempBean.getSavePath(), DEFUALT_PACKAGE_DIR, new BaseCallBack() {
            @Override
            public void success(Object o) {
                CWLog.e("BaseDownLoad", "##########upzip success##########");
                tempbean.setStatus(3);
                if (tempbean != null) {
                    Log.e("MyWorkFragment", "success: 解压成功" + tempbean.getModuleId());
                }
                // Only a successful unzip removes the entry from the unfinished list.
                mUnCompletedTastList.remove(tempbean);
                insertDetailToDB(tempbean);
                CWLog.e("xixin", "-------------点击19---成功了" + tempbean.getStatus());
                EventBus.getDownLoadInstance().post(new DownloadEvent(tempbean, null));


            }

            @Override
            public void failed(Object o) {
                Log.d("upzip", "##########DownLoad failed##########");
                // A failed unzip deletes the extracted folder derived from the save path, not the
                // downloaded file. It then sets status 5, so a later resumeUnCompletedList passes
                // the entry to addTask.
                if (tempbean.getSavePath() != null) {
                    deleteReciteWordBookFile(tempbean.getSavePath());
                }
                tempbean.setStatus(5);

                insertDetailToDB(tempbean);
                Log.e("xixin", "-------------点击20---解压失败了" + tempbean.getStatus());

                EventBus.getDownLoadInstance().post(new DownloadEvent(tempbean, null));
            }

            @Override
            public void failed(int errorCode, Object o) {
                // Failures that carry a code are handled exactly like those without one.
                failed(o);
            }
        });
    }

    /**
     * Returns null for an object not in the list.
     */
    public DownLoadInfo getCurrentBean(DownLoadInfo downloadobj) {
        int index = mUnCompletedTastList.indexOf(downloadobj);
        if (index != -1) {
            return mUnCompletedTastList.get(index);
        } else {
            return null;
        }
    }

    public void resumeUnCompletedList() {
        // A ConcurrentModificationException ends the loop, and the entries after it are not
        // resumed until the next call.
        try {
            for (DownLoadInfo downLoadObj : mUnCompletedTastList) {
                // Statuses 0, 1, 2 and 4 restart the download, 22 restarts the unzip and 5 starts
                // the download again. Any other status, such as 3 or 24, is skipped.
                switch (downLoadObj.getStatus()) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        resumeTask(downLoadObj);
                        break;
                    case 22:
                        startUpZip(downLoadObj);
                        break;
                    case 5:
                        addTask(downLoadObj);
                        break;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();

        }

    }

    private void setUncompleteTaskList() {

        // Called only from the constructor; the list is filled from the database and resumed when
        // it is not empty.
        mUnCompletedTastList = DownLoadDB.queryUnCompletedList();
        if (mUnCompletedTastList.size() > 0) {
            resumeUnCompletedList();
        }


    }

    /**
     * 删除解压的图书
     */
    public void deleteReciteWordBookFile(String reciteWordBookPath) {
        Log.d("xixin", "-------------点击23---deleteReciteWordBookFile");
        try {
            FileUtils.delete(getUpZipFilePath(reciteWordBookPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getUpZipFilePath(String reciteWordBookPath) {
        // Example: "/data/books/unit1.zip" gives "/unit1.zip", keeping the slash, then "/unit1",
        // which ESystem.getPackagesReciteWord turns into the folder path.
        String filePath = reciteWordBookPath.substring(reciteWordBookPath.lastIndexOf("/"));
        // A file name without a dot makes indexOf return -1 and substring throw;
        // deleteReciteWordBookFile catches that and deletes nothing.
        filePath = filePath.substring(0, filePath.indexOf("."));
        filePath = ESystem.getPackagesReciteWord(filePath);
        return filePath;

    }


    /**
     * 启动文件下载
     *
     * @param downLoadObj 下载任务对象
     */
    private void startFileDownload(DownLoadInfo downLoadObj) {
        FileDownloader fileDownloader = FileDownloader.getImpl();
        // With one network thread, queued downloads run one after another.
        fileDownloader.setMaxNetworkThreadCount(1);
        // The DownLoadInfo is set as the task tag, which is how every listener callback gets back
        // to the object. Failed attempts are retried up to 15 times before the error callback.
        BaseDownloadTask baseDownloadTask = fileDownloader
                .create(downLoadObj.getUrl())
                .setPath(downLoadObj.getSavePath())
                .setAutoRetryTimes(15)
                .setTag(downLoadObj)
                .setListener(mFileDownloadListener);
        taskSparseArray.put(downLoadObj.getBookId(), baseDownloadTask);
        baseDownloadTask.start();

    }


    /**
     * 定义的文件下载监听器
     */
    FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            //准备
            DownLoadInfo localDownLoadObj = (DownLoadInfo) task.getTag();
            // Status 1 is saved and posted.
            localDownLoadObj.setStatus(1);
            Log.i("lqi", "---pending: ");
            insertDetailToDB(localDownLoadObj);
            EventBus.getDownLoadInstance().post(new DownloadEvent(localDownLoadObj, null));
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            //已连接上
            //保存文件总大小
            Log.i("lqi", "-connected--total: " + totalBytes);
            DownLoadInfo localDownLoadObj = (DownLoadInfo) task.getTag();
            if (localDownLoadObj == null) {
                return;
            }
            // The total size is saved, but no event is posted.
            localDownLoadObj.setLength(totalBytes);

            insertDetailToDB(localDownLoadObj);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            //正在下载
            if (soFarBytes == 0) {
                return;
            }
            // Calls with no bytes yet are ignored. Example: 512 of 2048 bytes gives a ratio of
            // 0.25 and a progress of 25.
            DownLoadInfo localDownLoadObj = (DownLoadInfo) task.getTag();

            //更新当前下载进度
            float ratio = (float) soFarBytes / totalBytes;
            localDownLoadObj.setProgress((int) (ratio * 100));
            // Progress and status 2 are only posted, not saved, so the database keeps the values
            // of the last saved step.
            localDownLoadObj.setStatus(2);
            System.out.println("lqi -progress: " + ratio);
            EventBus.getDownLoadInstance().post(new DownloadEvent(localDownLoadObj, null));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            //完成整个文件，开始解压
            Log.i("lqi", "---completed: ");
            DownLoadInfo localDownLoadObj = (DownLoadInfo) task.getTag();

            String errorCode = "";
            if (task != null) {
                errorCode = "errorCode" + task + "##############" + task.getUrl();
            }

            // The finished task is dropped from the map, so pauseTask no longer finds it for this
            // book.
            taskSparseArray.remove(localDownLoadObj.getBookId());
            // Status 24 is set before the unzip starts: the unzip thread's status 3 (or the status 5
            // of a full card) must not be overwritten, as every event carries this same object.
            localDownLoadObj.setStatus(24);
            EventBus.getDownLoadInstance().post(new DownloadEvent(localDownLoadObj, null));
            //查询sd卡的空间，如果不可用，删除文件
            if (DialogUtil.sdIsFullForDownload(localDownLoadObj)) {
                // When SD storage is judged full, the package folder is deleted and the entry gets
                // status 5 instead of being unzipped.
                deleteTask(localDownLoadObj);
            } else {
                startUpZip(localDownLoadObj);
            }
            CWLog.e(TAG, "completed:下载成功:" + 0 + " " + errorCode);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            //暂停
            Log.i("lqi", "---paused: ");

            DownLoadInfo downLoadObj = (DownLoadInfo) task.getTag();
            downLoadObj.setStatus(4);
            insertDetailToDB(downLoadObj);
            // Removing the map entry means a later pauseTask for this book will not call pause
            // again.
            taskSparseArray.remove(downLoadObj.getBookId());
            EventBus.getDownLoadInstance().post(new DownloadEvent(downLoadObj, null));

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            //下载失败
            Log.i("lqi", "---error: ");
            String errorCode = "";
            if (task != null) {
                errorCode = "errorCode" + task + "##############" + task.getUrl();
            }
            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_DOWNLOAD_RES,
                    errorCode, "[下载失败]");

            DownLoadInfo downLoadObj = (DownLoadInfo) task.getTag();
            // The partial file is deleted, so the next attempt downloads from the start; the map
            // entry stays in place.
            File file = new File(downLoadObj.getSavePath());
            if (file.exists()) {
                file.delete();
            }
            downLoadObj.setStatus(5);
            CWLog.e(TAG, "下载失败:" + " " + errorCode + "   " + e.getMessage());
            insertDetailToDB(downLoadObj);
            EventBus.getDownLoadInstance().post(new DownloadEvent(downLoadObj, null));

        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Warnings are only logged; the status and events stay as they were.
            Log.i("lqi", "---warn: ");
        }
    };


}
