/*
 * Runs package downloads as a single shared instance, then unzips each finished archive into the
 * package directory and records every step in DownLoadDB. Construction reloads unfinished records
 * from the database and restarts each one according to its stored status. addTask and resumeTask
 * build a FileDownloader task tagged with the DownLoadInfo bean and store it in taskSparseArray,
 * keyed by version id for type 1 and by chapter id otherwise. The shared listener reads the bean
 * back from the task tag, updates its status and progress, persists it on the DB thread and posts
 * a DownloadEvent. On completion the archive goes to ZipHelper, and unzip success sets status 3
 * and drops the bean from mUnCompletedTastList.
 */
package com.obsavik.epaper.util.download;

import android.text.TextUtils;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached only through getInstance. Callers and listener callbacks all change the same bean
 * objects held in mUnCompletedTastList.
 */
public class DownLoad {
    private static final String TAG = "DownLoad";
    public static final String DEFUALT_DOWNLOAD_DIR = BaseSystem.getDownloadPath();//包下载路径
    /**
     * Unzip destination passed to ZipHelper. Per-package folders under it come from
     * ESystem.getPackagesCatalogue.
     */
    public static final String DEFUALT_PACKAGE_DIR = BaseSystem.getPackagesPath();//包解压路径
    /**
     * Filled from DownLoadDB in the constructor. Lookups use equals through indexOf and contains,
     * so an equal bean from a caller maps onto the tracked instance. Entries leave only on unzip
     * success or stopTask.
     */
    private List<DownLoadInfo> mUnCompletedTastList;
    /**
     * Holds the live task for each bean, keyed by version id when type is 1 and by chapter id
     * otherwise. startFileDownload puts the entry, and the completed and paused callbacks remove
     * it.
     */
    private Map<String, BaseDownloadTask> taskSparseArray = new HashMap<>();//所有下载任务列表
    /**
     * Scale for stored progress, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
     */
    public static final int FULL_PROGRESS = 100;


    private static DownLoad instance;

    /**
     * The first call builds the instance, and that reads the database and may start downloads
     * before it returns.
     */
    public static DownLoad getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * Checks again under the class lock, so two threads racing past the unsynchronized null test
     * create only one instance.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new DownLoad();
        }
    }

    private DownLoad() {
        setUncompleteTaskList();
    }

    /**
     * Swaps in the tracked equal bean when one exists, so status changes reach the object that
     * listeners and the list share. A bean without a URL is dropped silently, and any exception is
     * swallowed.
     */
    public void addTask(DownLoadInfo bean) {
        try {
            DownLoadInfo tempBean = getCurrentBean(bean);
            if (tempBean != null) {
                bean = tempBean;
            }

            if (bean == null || TextUtils.isEmpty(bean.getUrl())) {//若URL不存在 表明当前包为无效数据
                return;
            }
            //为保存的路径赋值
            if (TextUtils.isEmpty(bean.getSavePath())) {
                // The save path is derived from the URL only when none is set, so an existing path
                // is kept across retries.
                bean.setSavePath(FileUtil.getSavePathByUrl(bean.getUrl()));
            }
            // The bean is appended only if no equal bean is present, whatever its status, including
            // status 5 as set by the error callback.
            if (!mUnCompletedTastList.contains(bean)) {
                mUnCompletedTastList.add(bean);
            }
            // Starting the task puts a new map entry for the same key, replacing any earlier task
            // reference.
            startFileDownload(bean);
            insertDetailToDB(bean);
            EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(bean, null));
            Log.e("MyWorkFragment", "addTask:tempBean.getStatus()== " + bean.getStatus());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }



    /**
     * 开始解压任务
     *
     * @param bean
     */
    private void startUpZip(DownLoadInfo bean) {
        CWLog.i("se7en", "STATU_UPZIPING");
        DownLoadInfo tempBean = getCurrentBean(bean);
        if (tempBean != null) {
            bean = tempBean;
        }
        if (bean == null)
            return;
        Log.d("xixin", "-------------\u70b9\u51fb18---\u89e3\u538b\u4e86");

        // Status 22 is persisted before unzipping, so a restart finds it and resumeUnCompletedList
        // calls startUpZip again.
        bean.setStatus(22);
        insertDetailToDB(bean);
        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(bean, null));
        Log.d("upzip", "##########" + "DownLoad" + " startUpZip" + "##########");
        // Copy for use inside the anonymous callback, which needs an effectively final variable.
        DownLoadInfo finalBean = bean;

        ZipHelper.getInstance().addToUpZipTask(bean.getSavePath(), DEFUALT_PACKAGE_DIR, new BaseCallBack() {
            @Override
            public void success(Object data) {
                CWLog.e(TAG, "##########" + "upzip success" + "##########");
                // The key is set before status 3 and the database write, so the stored record can
                // be found by isPackageExist(key).
                setKey(finalBean);
                finalBean.setStatus(3);
                if (finalBean != null)
                    Log.e("MyWorkFragment", "success: \u89e3\u538b\u6210\u529f" + finalBean.getModuleId());
                // After removal, resumeUnCompletedList never sees this bean again, and
                // getCurrentBean returns null for it.
                mUnCompletedTastList.remove(finalBean);
                insertDetailToDB(finalBean);
                CWLog.e("xixin", "-------------\u70b9\u51fb19---\u6210\u529f\u4e86" + finalBean.getStatus());
                EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(finalBean, null));
            }

            @Override
            public void failed(Object error) {
                Log.d("upzip", "##########" + "DownLoad" + " failed" + "##########");
                // Removes the half-extracted book/chapter folder. Status 26 keeps the bean in the
                // list, and the resume loop sends it back through addTask.
                FileUtils.delete(ESystem.getPackagesCatalogue(finalBean.getBookId(), finalBean.getChapterId()));
                finalBean.setStatus(26);
                insertDetailToDB(finalBean);
                Log.e("xixin", "-------------\u70b9\u51fb20---\u89e3\u538b\u5931\u8d25\u4e86" + finalBean.getStatus());
                EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(finalBean, null));
            }

            @Override
            public void failed(int errorCode, Object error) {
                // The error code is ignored and both failure forms take the same path.
                failed(error);
            }
        });
    }

    /**
     * 更新Practice Key
     *
     * @param bean
     */
    private void setKey(DownLoadInfo bean) {
        CWLog.i("se7en", "completed");
        bean.setKey(FileUtil.getKey(bean.getBookId(),
                bean.getChapterId()));
    }

    /**
     * 暂停文件下载任务
     *
     * @param bean
     */
    public void pauseTask(DownLoadInfo bean) {
        DownLoadInfo tempBean = getCurrentBean(bean);
        if (tempBean == null) {
            mUnCompletedTastList.add(bean);
            tempBean = bean;
        }
        tempBean.setStatus(4);
        insertDetailToDB(tempBean);
        Log.i("lqi", "----------------------pauseTask-----------ChapterId: ----------" + tempBean.getChapterId());
        BaseDownloadTask task;
        if (bean.getType() == 1) {
            task = taskSparseArray.get(tempBean.getVersionId());
        } else {
            task = taskSparseArray.get(tempBean.getChapterId());
        }
        if (task == null)
            return;
        // Pausing triggers the listener's paused callback, which clears the map entry for this
        // bean.
        FileDownloader.getImpl().pause(task.getId());
        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
        Log.e("MyWorkFragment", "pauseTask:tempBean.getStatus()== " + tempBean.getStatus());

    }

    /**
     * 继续下载
     *
     * @param bean
     */
    public void resumeTask(DownLoadInfo bean) {
        CWLog.i("se7en", "resumeTask");
        Log.d("xixin", "-----------\u6682\u505c\u72b6\u6001--------");
        DownLoadInfo tempBean = getCurrentBean(bean);
        if (tempBean == null) {
            mUnCompletedTastList.add(bean);
        } else {
            bean = tempBean;
        }
        bean.setStatus(2);
        Log.d("xixin", "-----------\u6682\u505c\u72b6\u6001\u6539\u53d8\u72b6\u6001--------"+bean.getStatus());
        insertDetailToDB(bean);
        startFileDownload(bean);
        Log.e("MyWorkFragment", "resumeTask:tempBean.getStatus()== " + bean.getStatus());
        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(bean, null));

    }

    /**
     * 停止下载
     *
     * @param bean
     */
    public void stopTask(DownLoadInfo bean) {
        CWLog.i("se7en", "stopTask");
        DownLoadInfo tempBean = getCurrentBean(bean);
        if (tempBean == null) {
            tempBean = bean;
        }
        BaseDownloadTask task;
        if (bean.getType() == 1) {
            task = taskSparseArray.get(tempBean.getVersionId());
        } else {
            task = taskSparseArray.get(tempBean.getChapterId());
        }
        if (task == null)
            return;
        FileDownloader.getImpl().pause(task.getId());
        if (mUnCompletedTastList.contains(tempBean)) {
            mUnCompletedTastList.remove(tempBean);
        }
        Log.d("xixin", "-------------\u70b9\u51fb21---\u4e0b\u8f7d\u72b6\u6001\u53d8\u62100");

        tempBean.setStatus(0);
        insertDetailToDB(tempBean);
        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
    }

    /**
     * 停止所有下载
     */
    public void stopTaskList() {
        // A backward index loop is used because stopTask removes entries from this list while the
        // loop runs.
        for (int i = mUnCompletedTastList.size() - 1; i >= 0; i--) {
            DownLoadInfo b = mUnCompletedTastList.get(i);
            if ((b.getStatus() == 1 || b.getStatus() == 2)) {
                Log.d("xixin", "-------------\u70b9\u51fb24---stopTaskList");
                stopTask(b);
            }

        }
    }

    /**
     * 从未完成列表中获取与之相等的任务实例
     *
     * @param bean
     */
    public DownLoadInfo getCurrentBean(DownLoadInfo bean) {
        int index = mUnCompletedTastList.indexOf(bean);
        if (index != -1) {
            return mUnCompletedTastList.get(index);
        }
        return null;
    }


    /**
     * Dispatches by persisted status. Statuses not listed, such as 3 or 24, are left untouched.
     */
    public void resumeUnCompletedList() {
        try {
            // Status 5, 25 and 26 go through addTask, which may change this same list, so the
            // loop walks a copy of it and every entry is resumed.
            for (DownLoadInfo b : new ArrayList<>(mUnCompletedTastList)) {
                int status = b.getStatus();
                switch (status) {
                    case 0:
                    case 1:
                    case 2:
                    case 4://暂停未重启程序状态
                        resumeTask(b);
                        break;
                    case 5:
                    case 25:
                    case 26:
                        addTask(b);
                        break;
                    case 22:
                        startUpZip(b);
                        break;
                }
            }
        } catch (ConcurrentModificationException e) {
            // 遍历期间列表被修改时放弃剩余任务
        }

    }


    /**
     * 更新本地下载列表
     */
    private void setUncompleteTaskList() {
        // Replaces the list with the query result. The size call needs the query to return a list,
        // not null.
        mUnCompletedTastList = DownLoadDB.queryUnCompletedList();
        if (mUnCompletedTastList.size() > 0)
            resumeUnCompletedList();
    }

    /**
     * Returns the field itself, so callers see later additions and removals.
     */
    public List<DownLoadInfo> getUnCompletedList() {
        return mUnCompletedTastList;
    }

    /**
     * The write runs later on the DB thread, so it stores whatever state the bean has at that
     * moment, not at call time.
     */
    private void insertDetailToDB(final DownLoadInfo bean) {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                DownLoadDB.insertDetail(bean);
            }
        }, 10);
    }

    /**
     * 检查包是否已经下载并解压缩成功
     *
     * @param key
     */
    public DownLoadInfo isPackageExist(String key) {
        DownLoadInfo dbBean = DownLoadDB.queryDownloadInfoByKey(key);
        if (dbBean == null || dbBean.getStatus() != 3 || !new File(ESystem.getPackagesCatalogue(dbBean.getBookId(), dbBean.getChapterId())).exists()) {
            return null;
        }
        return dbBean;
    }

    /**
     * 检查包是否已经下载并解压缩成功
     *
     * @param bookId
     * @param chapterId
     */
    public DownLoadInfo isPackageExist(String bookId, String chapterId) {
        // Same rule as the key variant, looked up by book and chapter.
        DownLoadInfo dbBean = DownLoadDB.queryDownloadInfoByBookIdAndChapterId(bookId, chapterId);
        if (dbBean == null || dbBean.getStatus() != 3 || !new File(ESystem.getPackagesCatalogue(bookId, chapterId)).exists()) {
            return null;
        }
        return dbBean;
    }

    /**
     * Same rule, but with module and version in both the lookup and the folder path from
     * getPackagesCatalogueNew.
     */
    public DownLoadInfo isPackageExist_New(String bookId, String chapterId, String moudleId, String versionId) {
        DownLoadInfo dbBean = DownLoadDB.queryDownloadInfoByBookIdAndChapterIdAndMouldAndVersionID(bookId, chapterId, moudleId, versionId);
        if (dbBean == null || dbBean.getStatus() != 3 || !new File(ESystem.getPackagesCatalogueNew(bookId, chapterId, moudleId, versionId)).exists()) {
            return null;
        }
        return dbBean;
    }

    /**
     * 获取已经保存下来的ZIP包路径
     *
     * @param bookId
     * @param chapterId
     */
    public String getDownloadPathById(String bookId, String chapterId) {
        DownLoadInfo dbBean = DownLoadDB.queryDownloadInfoByBookIdAndChapterId(bookId, chapterId);
        if (dbBean == null) {
            return "";
        }
        return dbBean.getSavePath();
    }


    /**
     * 删除列表中的课程包
     *
     * @param list
     */
    public void deletePackages(List<DownLoadInfo> list) {
        Log.d("xixin", "-------------\u70b9\u51fb23---deletePackages");

        if (list == null || list.size() == 0)
            return;
        for (DownLoadInfo bean : list) {
            try {
                stopTask(bean);
                FileUtils.delete(ESystem.getPackagesCatalogue(bean.getBookId(), bean.getChapterId()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Deletes the extracted folder and sets status 25, which the resume loop later routes through
     * addTask.
     */
    public void deleteTask(DownLoadInfo bean) {
        FileUtils.delete(ESystem.getPackagesCatalogue(bean.getBookId(), bean.getChapterId()));
        bean.setStatus(25);
        insertDetailToDB(bean);
        EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(bean, null));
    }

    /**
     * One listener serves every task. The bean comes back from the tag set in startFileDownload.
     */
    FileDownloadListener mFileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownLoadInfo tempBean = (DownLoadInfo) task.getTag();

            // Status 1 marks a task queued but not yet transferring.
            tempBean.setStatus(1);
            Log.i("lqi", "---pending: ");

            insertDetailToDB(tempBean);
            EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
        }


        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            Log.i("lqi", "-connected--total: " + totalBytes);
            DownLoadInfo tempBean = (DownLoadInfo) task.getTag();
            if (tempBean == null)
                return;
            // Stores the total size reported on connection and persists it.
            tempBean.setLength(totalBytes);
            insertDetailToDB(tempBean);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Skips zero-byte reports. Progress and status 2 are posted as events but not written
            // to the database here.
            if (soFarBytes == 0) return;
            DownLoadInfo tempBean = (DownLoadInfo) task.getTag();
            // For example, 300 of 1200 bytes gives 0.25, stored as 25.
            float progress = (float) soFarBytes / totalBytes;
            tempBean.setProgress((int) (progress * FULL_PROGRESS));

            tempBean.setStatus(2);
            System.out.println("lqi -progress: " + progress);
            EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Log.i("lqi", "---completed: ");
            DownLoadInfo tempBean = (DownLoadInfo) task.getTag();

            if (task != null) {
                task.getUrl();
            }
            // The finished task is dropped from the map using the same key rule as
            // startFileDownload.
            if (tempBean.getType()==1){
                taskSparseArray.remove(tempBean.getVersionId());
            }else {
                taskSparseArray.remove(tempBean.getChapterId());
            }
            // Status 24 comes before the unzip starts, so it never overwrites the unzip thread's status
            // 3 (or a full card's 5) on this object, which every event carries.
            tempBean.setStatus(24);
            EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
            // When storage is judged full for this bean, the package is marked deleted instead of
            // unzipped.
            if (DialogUtil.sdIsFullForDownload(tempBean)){
                deleteTask(tempBean);
            }else{
                startUpZip(tempBean);
            }
            CWLog.e(DownLoad.TAG, "completed:\u4e0b\u8f7d\u6210\u529f ");
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("lqi", "---paused: ");
            DownLoadInfo tempBean = (DownLoadInfo) task.getTag();
            // Status 4 is persisted and the map entry removed, so a later pause or stop finds no
            // task until resumeTask starts a new one.
            tempBean.setStatus(4);
            insertDetailToDB(tempBean);
            if (tempBean.getType()==1){
                taskSparseArray.remove(tempBean.getVersionId());
            }else {
                taskSparseArray.remove(tempBean.getChapterId());
            }
            EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.i("lqi", "---error: ");
            String errorStr = " ";
            if (task != null) {
                errorStr = "errorCode" + task + "##############" + task.getUrl();
            }
            // The partial file at the save path is deleted before status 5 is persisted, so a
            // retry through addTask downloads from scratch.
            DownLoadInfo tempBean = (DownLoadInfo) task.getTag();
            //下载失败时删除残留文件
            File f = new File(tempBean.getSavePath());
            if (f.exists()) {
                f.delete();
            }
            tempBean.setStatus(5);
            CWLog.e(TAG, "\u4e0b\u8f7d\u5931\u8d25: " + errorStr + "   " + e.getMessage());
            insertDetailToDB(tempBean);
            EventBus.getDownLoadInstance().post(new EventBusFactory.DownloadEvent(tempBean, null));
        }

        /**
         * download has been finished, but when link the file the exception occurred.
         */
        @Override
        protected void warn(BaseDownloadTask task) {
            Log.i("lqi", "---warn: ");
        }

    };

    /**
     * 文件下载
     */
    private void startFileDownload(DownLoadInfo bean) {
        // Network threads are limited to one on the shared downloader each time a task starts.
        FileDownloader instance = FileDownloader.getImpl();
        instance.setMaxNetworkThreadCount(1);
        // Up to 15 automatic retries before the error callback. The bean tag is how every callback
        // finds its record.
        BaseDownloadTask baseDownloadTask = instance.create(bean.getUrl())
                .setPath(bean.getSavePath())
                .setAutoRetryTimes(15)
                .setTag(bean)
                .setListener(mFileDownloadListener);
        if (bean.getType()==1){
            // Type 1 packages are keyed by version id and others by chapter id, matching the
            // lookups in pauseTask, stopTask and the listener.
            taskSparseArray.put(bean.getVersionId(), baseDownloadTask);
        }else {
            taskSparseArray.put(bean.getChapterId(), baseDownloadTask);
        }

        // Starts the task asynchronously. Results arrive through mFileDownloadListener.
        baseDownloadTask.start();
    }


}
