/*
 * Decides whether a word book must be fetched and then drives the shared BaseDownLoad singleton.
 * It also turns a local word book file into database rows. downLoadFile first reads a stored URL
 * hash for the doubled book id, then checks whether the book's table holds data, and reports
 * downloadAlready only when both checks pass; otherwise it starts or resumes a task.
 * getWordBookList deserializes a local file, then replaces the word table through
 * instertWord2Table, reporting each stage through DeserializeCallBack. Every check and insert is
 * asynchronous and answers through callbacks.
 */
package com.obsavik.epaper.modules.reciteWords.util.download;

import android.content.Context;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.db.DBCallBack;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.bean.ReciteWordBookBean;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.DBManagerAsyn;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.DBWordBookStateManagerAsyn;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.List;

/**
 * 功能描述： 单词书 下载处理  DownloadCallBack 作用 开始下载 或 已经下载好了
 */

public class WordBookDownloadManager {

    private static String TAG = "WordDownloadManager";

    /**
     * Private constructor: every member is static, so the class is used without instances.
     */
    private WordBookDownloadManager() {
    }


    /**
     * A null bookId or url returns without calling any callback. Otherwise the outcome reaches
     * downloadCallBack later, from inside the database callbacks, not before this method returns.
     */
    public static void downLoadFile(final String bookId, final String url, final DownloadCallBack downloadCallBack) {
        if (bookId == null || url == null) {
            return;
        }

        // The download record and URL hash are keyed by the id written twice, so "12" becomes
        // "1212", while the table check below uses the plain id.
        final String bookId_ = bookId + bookId;

        checkWordBookIsExist(bookId_, new CallBack() {
            @Override
            public void result(int hashCode) {
                // -1 means no hash is stored. A stored hash from a different URL forces a new
                // download even when the table is already filled.
                if (hashCode != -1 && url.hashCode() == hashCode) {
                    checkTableDateIsExist(bookId, new CallBack() {
                        @Override
                        public void result(int state) {
                            int TABLE_DATE_EXISTENCE = 2;//判断表存在 数据存在
                            // Any state other than 2 (table and data both present) falls through
                            // to a download.
                            if (state == TABLE_DATE_EXISTENCE) {
                                if (downloadCallBack != null) {
                                    downloadCallBack.downloadAlready();
                                }
                                CWLog.e(TAG, "checkWordBookIsExistORNoData 书籍列表已存在");
                            } else {
                                downLoadFileChecked(bookId_, url, downloadCallBack);
                            }
                        }
                    });
                } else {
                    downLoadFileChecked(bookId_, url, downloadCallBack);
                }
            }
        });
    }

    /**
     * Single-int reply, used both for the URL hash and for the table state.
     */
    public interface CallBack {
        void result(int tag);
    }

    public static void pauseTask(DownLoadInfo downLoadInfo) {
        BaseDownLoad.getInstance().pauseTask(downLoadInfo);
    }

    /**
     * downloadStart is sent before any task lookup, so the caller hears that a download began even
     * when an existing task is only resumed.
     */
    private static void downLoadFileChecked(String bookId, String url, DownloadCallBack downloadCallBack) {
        try {
            if (downloadCallBack != null) {
                downloadCallBack.downloadStart();
            }

            DownLoadInfo downLoadInfoParam = new DownLoadInfo();
            // The probe carries only the save path that DownLoadDB recorded for the doubled id; an
            // unknown id gives an empty path.
            downLoadInfoParam.setSavePath(getDownloadPathByBookId(bookId));

            DownLoadInfo currentDownLoad = BaseDownLoad.getInstance().getCurrentBean(downLoadInfoParam);
            // 状态 5、25、26 时重新下载
            if (currentDownLoad == null || currentDownLoad.getStatus() == 5
                    || currentDownLoad.getStatus() == 25
                    || currentDownLoad.getStatus() == 26) {
                // No task, or a task in status 5, 25 or 26, is replaced by a fresh task built from
                // the URL.
                downloadNewFile(bookId, url);
            } else {
                CWLog.e(TAG, "downloadNewFile");
                // Any other existing task is paused and resumed to restart its transfer; a task in
                // status 4 gets one more resume.
                BaseDownLoad.getInstance().pauseTask(currentDownLoad);
                BaseDownLoad.getInstance().resumeTask(currentDownLoad);
                switch (currentDownLoad.getStatus()) {
                    case 4: {
                        BaseDownLoad.getInstance().resumeTask(currentDownLoad);
                        break;
                    }
                    case 5:
                    case 25:
                    case 26: {
                        BaseDownLoad.getInstance().addTask(currentDownLoad);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
            if (downloadCallBack != null) {
                downloadCallBack.downloadStart();
            }
        }

    }

    /**
     * New tasks start at status 1. They save to a path derived from the URL alone and store the
     * doubled id as their book id.
     */
    private static void downloadNewFile(String bookId, String url) {
        CWLog.e(TAG, "downloadNewFile");
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.setBookId(bookId);
        downLoadInfo.setUrl(url);
        downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(url));
        downLoadInfo.setStatus(1);
        BaseDownLoad.getInstance().addTask(downLoadInfo);
    }

    /**
     * Falls back to an empty path when no download record matches the doubled id.
     */
    private static String getDownloadPathByBookId(String bookId) {
        DownLoadInfo downLoadInfo = DownLoadDB.queryDownloadInfoByDoubleBookId(bookId);
        if (downLoadInfo == null) {
            return "";
        }
        return downLoadInfo.getSavePath();
    }


    /**
     * Messages passed to DeserializeCallBack and shown in toasts and logs.
     */
    private static final String deserializeSuccessStr = "反序列化成功";
    private static final String deserializeErrorStr = "获取本地Modules失败";
    private static String insertDBFailStr = "插入数据库失败";
    private static String insertDBSuccessStr = "插入数据库成功";

    /**
     * deserializesuccess fires as soon as the file is read and before the insert, so a caller may
     * see it followed by insertDBFail. The book's versionId, not a book id, names the word table.
     */
    public static void getWordBookList(Context context, String filePath, final DeserializeCallBack deserializeCallBack) {
        try {
            EpaperDao.getInstance().getSerializableObjects(filePath, ReciteWordBookBean.class, new BaseExtCallBack(context, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                @Override
                public void success(final Object object) {
                    if (deserializeCallBack != null) {
                        deserializeCallBack.deserializesuccess(deserializeSuccessStr);
                    }
                    try {
                        // 将数据插入数据库 ; 回调处理
                        final ReciteWordBookBean logBean = (ReciteWordBookBean) object;
                        CWLog.d(TAG, "读取本地资源成功" + logBean.toString());
                        instertWord2Table(logBean.getVersionId() + "", logBean.getWordList(), deserializeCallBack);
                    } catch (Exception e) {
                        e.getStackTrace();
                        if (deserializeCallBack != null) {
                            deserializeCallBack.insertDBFail(object);
                        }
                    }
                }

                @Override
                public void failed(int code, final Object object) {
                    if (deserializeCallBack != null) {
                        deserializeCallBack.deserializeFail(object);
                    }
                    FeedbackUtil.getInstance().addFeedbackLog(5
                            , deserializeErrorStr, "本地读资源", true);
                    ToastUtil.INSTANCE.toastCenterError(deserializeErrorStr);
                    CWLog.d(TAG, deserializeErrorStr + code + " : " + object.toString());
                    super.failed(code, object);
                }

                @Override
                public void failed(final Object object) {
                    FeedbackUtil.getInstance().addFeedbackLog(5
                            , deserializeErrorStr, "本地读取资源");
                    ToastUtil.INSTANCE.toastCenterError(deserializeErrorStr);
                    CWLog.d(TAG, deserializeErrorStr + object.toString());
                    if (deserializeCallBack != null) {
                        deserializeCallBack.deserializeFail(object);
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
            if (deserializeCallBack != null) {
                deserializeCallBack.deserializeFail(e.getMessage());
            }
        }

    }


    /**
     * 检查书籍是否已经存在并能用
     */
    private static void checkWordBookIsExist(String bookId_, final CallBack callBack) {
        // The database reply is unboxed to int, so it must be an Integer; -1 marks an absent hash.
        DBWordBookStateManagerAsyn.getInstance().queryWordBookUrlHashCodeAsyn(bookId_, new DBCallBack() {
            @Override
            public void dbResult(Object str) {
                if (callBack != null) {
                    callBack.result((int) str);
                }
            }
        });
    }

    /**
     * 检查表和数据是否存在
     */
    private static void checkTableDateIsExist(String bookId, final CallBack callBack) {
        // Replies with a state int, where 2 means the table and its data both exist.
        DBManagerAsyn.getInstance().executeCheckTableAndData(bookId, new DBCallBack() {
            @Override
            public void dbResult(Object str) {
                if (callBack != null) {
                    callBack.result((int) str);
                }
            }
        });
    }

    private static void instertWord2Table(String bookId, final List<WordDetail> wordDetails, final DeserializeCallBack deserializeCallBack) {
        // An existing table is dropped and recreated, so the new word list fully replaces the old
        // rows instead of merging with them.
        if (DBManagerAsyn.getInstance().checkTableIsExist(bookId)) {
            DBManagerAsyn.getInstance().dropTable(bookId);
            DBManagerAsyn.getInstance().creatTable(bookId);
        }

        // The reply must be a Boolean; it selects insertDBsuccess or insertDBFail.
        DBManagerAsyn.getInstance().addAsynIfNoExist(bookId, wordDetails, new DBCallBack() {
            @Override
            public void dbResult(Object result) {
                CWLog.d(TAG, "插入数据库成功" + result.toString());
                boolean isSuccess = (boolean) result;
                if (deserializeCallBack != null) {
                    if (!isSuccess) {
                        deserializeCallBack.insertDBFail(insertDBFailStr);
                    } else {
                        deserializeCallBack.insertDBsuccess(insertDBSuccessStr);
                    }
                }
            }
        });
    }

    /**
     * 获取 本地 压缩包的文件夹
     */
    public static String getUpZipFilePath(String downloadUrl) {
        String hash = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        String fileName = hash.substring(0, hash.indexOf("."));
        return ESystem.getPackagesReciteWord(fileName);
    }

    public static void deleteReciteWordBookFile(String bookId) {
        BaseDownLoad.getInstance().deleteReciteWordBookFile(bookId);
    }
}
