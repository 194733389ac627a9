/*
 * Singleton data-access object for the e-paper module. Most public methods pass their arguments
 * and callback straight to static EpaperRequest calls. submit and submitDubingVideo wrap the
 * callback to adjust success and failure handling. The file-reading and answer-packing methods do
 * their work on ThreadTask's DB executor and post results back through a main-looper Handler, so
 * callers get their callbacks on the UI thread. packSubmitAnswer writes answer JSON files under a
 * uuid-keyed answers directory, then either zips and uploads them or stores a local study record.
 * release drops pending posts and the shared instance, so the next getInstance call builds a fresh
 * object.
 */
package com.obsavik.epaper.modules.epaper.dao;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.DeleteEP;
import com.obsavik.epaper.modules.epaper.bean.LearnRecord;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.bean.VideoExplainWorkAnswers;
import com.obsavik.epaper.modules.epaper.util.UnicodeReader;
import com.obsavik.epaper.modules.evaluate.bean.DKAnswer;
import com.obsavik.epaper.modules.evaluate.bean.SubmitResult;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.modules.me.util.UploadFileHelper;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerSubMitResultBean;
import com.obsavik.epaper.modules.scan.bean.QRCodeInfo;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.Main;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ZipHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The only state is the lazily created shared instance and a handler bound to the main looper.
 */
public class EpaperDao {
    /**
     * Null until the first getInstance call, and null again after release.
     */
    private static EpaperDao instance;

    /**
     * Checks without locking first so that calls after creation skip synchronization; only a
     * caller that sees null enters syncInit.
     */
    public static EpaperDao getInstance() {
        if (instance == null)
            syncInit();
        return instance;
    }

    /**
     * Re-checks under the class lock because another thread may have created the instance while
     * this one waited, so concurrent first calls still construct one object.
     */
    private static synchronized void syncInit() {
        if (instance == null)
            instance = new EpaperDao();
    }

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread; the
     * background methods deliver all their callbacks through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private EpaperDao() {
    }

    /**
     * Like most methods in this class, this only forwards to EpaperRequest; the caller's callback
     * receives whatever EpaperRequest reports, unchanged.
     */
    public void getAdvisor(long id, long stamp, BaseCallBack callBack) {
        EpaperRequest.getAdvisor(id, stamp, callBack);
    }

    public void getServiceBooks(long id, int pageSize, int nextAnchor, int order, BaseCallBack callBack) {
        EpaperRequest.getServiceBooks(id, pageSize, nextAnchor, order, callBack);
    }

    public void getEpageBookcase(int pageSize, int nextAnchor, int order, BaseCallBack callBack) {
        EpaperRequest.getEpageBookcase(pageSize, nextAnchor, order, callBack);
    }

    public void getEpageBookcaseAll(int order, BaseCallBack callBack) {
        EpaperRequest.getEpageBookcaseAll(order, callBack);
    }

    public void getBookListByServiceID(int serviceID, String stamp, int pageSize, int order, BaseCallBack callBack) {
        EpaperRequest.getBookListByServiceID(serviceID, stamp, pageSize, order, callBack);
    }

    public void getBookCatalogue(String packageID, String versionId, Object responseBean, BaseCallBack callBack) {
        EpaperRequest.getBookCatalogue(packageID, versionId, responseBean, callBack);
    }

    public void getCatalogueResourceList(String packageID, String versionId, Object responseBean, boolean isShow, BaseCallBack callBack) {
        EpaperRequest.getCatalogueResourceList(packageID, versionId, responseBean, isShow, callBack);
    }

    public void getReceiveBookchapters(int brankId, int gradeId, String stamp, BaseCallBack callBack) {
        EpaperRequest.getReceiveBookchapters(brankId, gradeId, stamp, callBack);
    }

    public void getAdverts(int scope, long id, BaseCallBack callBack) {
        EpaperRequest.getAdverts(scope, id, callBack);
    }

    public void getMyWork(int contentType, int count, int nextAnchor, int workType, int packageID, boolean result, boolean ds, BaseCallBack callBack) {
        EpaperRequest.getMyWork(contentType, count, nextAnchor, workType, packageID, result, ds, callBack);
    }

    public void getmygrade(int gradeId, String subjectId, BaseCallBack callBack) {
        EpaperRequest.getmygrade(gradeId, subjectId, callBack);
    }

    public void setWorkNotifyRead(String workid, BaseCallBack callBack) {
        EpaperRequest.setWorkNotifyRead(workid, callBack);
    }

    public void getCatalogueInfo(String packageID, String versionId, BaseCallBack callBack) {
        EpaperRequest.getCatalogueInfo(packageID, versionId, callBack);
    }

    public void getCatalogueInfoNew(String packageID, String versionId, String gradeId, String subjectId, BaseCallBack callBack) {
        // Uses the longer EpaperRequest.getCatalogueInfo overload, which adds grade and subject
        // ids to the package and version ids.
        EpaperRequest.getCatalogueInfo(packageID, versionId, gradeId, subjectId, callBack);
    }

    /**
     * @param nextAnchor int
     * @param gradeId    int
     * @param subjectId  int
     * @param callBack   BaseCallBack
     */
    public void getBookOrServiceList(int contentType, int nextAnchor, int pageSize, int order, int gradeId,
                                     int subjectId, int serviceId, String tag, String stamp, BaseCallBack callBack) {
        EpaperRequest.getBookOrServiceList(contentType, nextAnchor, pageSize, order, gradeId, subjectId, serviceId
                , tag, stamp, callBack);
    }

    /**
     * @param nextAnchor int
     * @param gradeId    int
     * @param subjectId  int
     * @param callBack   BaseCallBack
     */
    public void getBookOrServiceListByType(int contentType, int nextAnchor, int pageSize, int order, int gradeId,
                                           int subjectId, int serviceId, String tagid, BaseCallBack callBack) {
        EpaperRequest.getBookOrServiceListByType(contentType, nextAnchor, pageSize, order, gradeId, subjectId, serviceId
                , tagid, callBack);
    }


    public void getSubjectListByGrade(int gradeId, int contentType, int nextAnchor, String
            stamp, int pageSize, int order, BaseCallBack callBack) {
        EpaperRequest.getSubjectListByGrade(gradeId, contentType, nextAnchor, stamp, pageSize, order, callBack);
    }


    public void submitWork(String userID, int type, Answer answer, BaseCallBack callBack) {
        // Takes the work id and content id from the answer and asks for
        // OnlineAnswerSubMitResultBean as the result type; answer must be non-null.
        submit(userID, type, answer.getWorkId(), answer.getContentId(), OnlineAnswerSubMitResultBean
                .class, callBack);
    }

    public void submitReadWork(String userID, int type, String workID, int contentId, BaseCallBack callBack) {
        // Same submit path as submitWork, but the result is parsed as SubmitResult.
        submit(userID, type, workID, contentId, SubmitResult.class, callBack);
    }

    /**
     * 提交作业
     *
     * @param userID
     * @param type
     * @param workID
     * @param contentId
     * @param clazz            返回结果的类型
     * @param callBack         BaseCallBack
     */
    public void submit(String userID, int type, String workID, int contentId, final Class clazz,
                       final BaseCallBack callBack) {
        // The anonymous wrapper sits between EpaperRequest and the caller's callback, which is
        // used without a null check and so must not be null.
        EpaperRequest.submit(userID, type, workID, clazz, new BaseCallBack() {
            @Override
            public void success(Object jsonExtData) {
                // Requests a user-point refresh before the submit result is handed to the caller;
                // the result data itself is passed through untouched.
                MeDao.getInstance().getUserPoint();
                callBack.success(jsonExtData);
            }

            @Override
            public void failed(int type, Object exceptionMessage) {
                // String.valueOf turns a null message into the text "null".
                String message = String.valueOf(exceptionMessage);
                // Only these two submit status codes get a fixed message (no class joined, paper
                // code not found); any other type keeps the original message text.
                switch (type) {
                    case Answer.SubmitStatus.SUBMIT_WORK_NO_CLASS_ERROR:
                        message = "未加入班级！";
                        break;
                    case Answer.SubmitStatus.SUBMIT_WORK_CARD_NOT_EXIST:
                        message = "试卷编码不存在！";
                        break;
                }
                // getUrl() is called on this wrapper, so the URL recorded on it is copied to the
                // caller's callback before the failure is reported.
                callBack.setUrl(getUrl());
                callBack.failed(type, message);
            }

            @Override
            public void failed(Object exceptionMessage) {
                callBack.setUrl(getUrl());
                callBack.failed(exceptionMessage);
            }
        });
    }

    /**
     * 提交配音视频
     *
     * @param userID
     * @param type
     * @param workID
     * @param contentId
     * @param callBack         BaseCallBack
     */
    public void submitDubingVideo(String userID, int type, String workID, int
            contentId, final
                                  BaseCallBack callBack) {
        // Wraps the callback like submit but without the point refresh or the status-to-message
        // mapping; the failure type passes through with its message turned into a string.
        EpaperRequest.submitDubingVideo(userID, type, workID, SubmitResult.class, new BaseCallBack() {
            @Override
            public void success(Object jsonExtData) {
                callBack.success(jsonExtData);
            }

            @Override
            public void failed(int type, Object exceptionMessage) {
                String message = String.valueOf(exceptionMessage);
                callBack.setUrl(getUrl());
                callBack.failed(type, message);
            }

            @Override
            public void failed(Object exceptionMessage) {
                callBack.setUrl(getUrl());
                callBack.failed(exceptionMessage);
            }
        });
    }

    public void updateUnitTestWork(String contentID, BaseCallBack callBack) {
        EpaperRequest.updateUnitTestWork(contentID, callBack);
    }

    /**
     * 读取html什么的
     *
     * @param filePath
     * @param callBack
     */
    public void getResource(final String filePath, final BaseCallBack callBack) {
        // The read runs on ThreadTask's DB executor with 10 passed as its second argument; every
        // outcome is posted through mHandler, and a null callback is tolerated.
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                File resultFile = new File(filePath);
                // A missing file reports the file_no_exist resource id as the failure value and
                // returns before any stream is opened.
                if (!resultFile.exists()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null)
                                callBack.failed(R.string.file_no_exist);
                        }
                    });
                    return;
                }
                FileInputStream is = null;
                BufferedReader br = null;
                final StringBuffer content = new StringBuffer();
                try {
                    is = new FileInputStream(resultFile);
                    // Bytes are decoded through UnicodeReader, with the platform default charset
                    // name as its encoding argument.
                    br = new BufferedReader(new UnicodeReader(is, Charset.defaultCharset().name()));
                    int iCountMax = 1024;
                    int iCount = 0;
                    // The buffer size is the stream's available byte count, capped at 1024, or
                    // 1024 when nothing is reported available. For example, a 300-byte file gets
                    // a 300-char buffer, and a 5000-byte file is read in chunks of up to 1024 chars.
                    iCount = Math.min(is.available(), iCountMax);
                    if (iCount <= 0)
                        iCount = iCountMax;
                    char[] dataChar = new char[iCount];
                    int iCountRead = 0;
                    // Only the count actually read is appended, so a short last chunk adds no
                    // leftover chars; 2500 chars in a 1024-char buffer are read as 1024, 1024 and
                    // 452.
                    while ((iCountRead = br.read(dataChar, 0, iCount)) != -1) {
                        String strData = new String(dataChar, 0, iCountRead);
                        content.append(strData);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null)
                                callBack.failed(R.string.error_file);
                        }
                    });
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (br != null)
                            br.close();
                    } catch (Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null)
                                    callBack.failed(R.string.error_file);
                            }
                        });
                        e.printStackTrace();
                    }

                }
                // The collected text is delivered as a String and also written to the debug log;
                // an existing empty file gives an empty string.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CWLog.d("debug", "a1：" + content);
                        if (callBack != null)
                            callBack.success(content.toString());
                    }
                });
            }

        }, 10);
    }

    /**
     * 读取序列化对象
     *
     * @param filePath
     * @param type
     * @param callBack
     */
    public void getSerializableObjects(String filePath, final Type type, final BaseCallBack
            callBack) {
        // Builds on the asynchronous getResource, whose success is posted to the main thread, so
        // the Gson parse below also runs on the UI thread.
        getResource(filePath, new BaseCallBack() {
            @Override
            public void success(Object jsonExtData) {
                if (callBack != null) {
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for empty input, so an empty file reaches the caller
                        // as success(null) rather than a failure.
                        Object object = gson.fromJson(String.valueOf(jsonExtData), type);
                        callBack.success(object);
                    } catch (JsonSyntaxException e) {
                        e.getStackTrace();
                        // Malformed JSON is reported as the error_file resource id; read failures
                        // from getResource are passed through unchanged by both failed overrides.
                        callBack.failed(R.string.error_file);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object exceptionMessage) {
                if (callBack != null)
                    callBack.failed(exceptionMessage);
            }

            @Override
            public void failed(int type, Object exceptionMessage) {
                if (callBack != null)
                    callBack.failed(type, exceptionMessage);
            }
        });
    }

    /**
     * Synchronous form of the read above, using the same chunked loop on the calling thread;
     * returns "" when the file is missing or closing fails, and the text collected so far when
     * reading throws.
     */
    public String getResource(String filePath) {
        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            return "";
        }
        FileInputStream is = null;
        BufferedReader br = null;
        StringBuffer content = new StringBuffer();
        try {

            is = new FileInputStream(resultFile);
            br = new BufferedReader(new UnicodeReader(is, Charset.defaultCharset().name()));
            int iCountMax = 1024;
            int iCount = 0;
            iCount = Math.min(is.available(), iCountMax);
            if (iCount <= 0)
                iCount = iCountMax;
            char[] dataChar = new char[iCount];
            int iCountRead = 0;
            while ((iCountRead = br.read(dataChar, 0, iCount)) != -1) {
                String strData = new String(dataChar, 0, iCountRead);
                content.append(strData);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }

        }
        return content.toString();
    }

    /**
     * Reads the package's main JSON, takes its QR code file name, parses that file as a QRCodeInfo
     * list and joins the URLs of entries whose type is 9, each followed by a comma; two matches
     * with URLs a and b give "a,b,".
     */
    public String getQRCodeInfo(String packageID, String versionId) {
        StringBuffer qrCodeInfoResult = new StringBuffer();
        try {
            String mainJsonPath = ESystem.getPackagesMainJsonPath(packageID, versionId);
            Gson gson = new Gson();
            Main object = gson.fromJson(getResource(mainJsonPath), Main.class);
            // When the main JSON is missing or empty, getResource returns "" and Gson yields null,
            // so an empty file name is appended to the packages path.
            String entireContentJsonPath = ESystem.getPackagesPath() + File.separator + (object ==
                    null ? "" : object
                    .getQrCodeFile());
            Type types = new TypeToken<List<QRCodeInfo>>() {
            }.getType();
            List<QRCodeInfo> beans = gson.fromJson(getResource(entireContentJsonPath), types);

            if (beans != null) {
                for (QRCodeInfo bean : beans) {
                    if (bean.getType() == 9) {
                        qrCodeInfoResult.append(bean.getUrl() + ",");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan; whatever URLs were appended before it are still
            // returned, or "" if none were.
            e.getStackTrace();
        }
        return qrCodeInfoResult.toString();
    }

    public void packSubmitAnswer(final long userID, final String uuid, final Answer
            userAnswer, final List
                                         userAnswersList, final Type type, final DownLoadInfo downLoadInfo, final
                                 com.obsavik.epaper.modules.epaper.bean.Module moduleDetils, final int
                                         position, final boolean isZipAndSubmit, final int workType, final String
                                         resourceVersionId, final BaseCallBack callBack) {
        // Runs on the DB executor; a null userAnswer returns immediately without calling back.
        // Otherwise the steps fill the answer's metadata, write its files under uuid, then zip and
        // upload or save a local record.
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (userAnswer == null) {
                    return;
                }
                // These fixed values are written into the answer: JSON version, the user answer
                // file name, the creation time in epoch milliseconds and the application brand id.
                userAnswer.setJsonVersion("1.0");
                userAnswer.setUserAnswer("userAnswer.json");
                userAnswer.setCreateTime(System.currentTimeMillis());
                userAnswer.setBrandId(EApplication.BRAND_ID);
                String refAnswerPath = null;
                if (moduleDetils != null) {
                    // position indexes the module's resource list and must be in range; a
                    // reference answer path is set only for the listen-speak exam, video explain
                    // and online answer modules.
                    ModuleContent contentBean = moduleDetils.getResourceList().get(position);
                    int moduleId = moduleDetils.getModuleInfo().getModuleId();
                    if (moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM || moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN || moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
                        // An explicit ref answer file in the package takes precedence; without one
                        // the resource file itself is used, and either way it is recorded under
                        // the name refAnswer.json.
                        if (contentBean.getRefAnswerFile() != null && contentBean.getRefAnswerFile().length() > 0) {
                            refAnswerPath = ESystem.getPackagesPath() + File.separator + contentBean.getRefAnswerFile();
                            userAnswer.setRefAnswer("refAnswer.json");
                        } else {
                            refAnswerPath = ESystem.getPackagesJsonPath(moduleDetils.getResourceList().get(position).getResourceFile());
                            userAnswer.setRefAnswer("refAnswer.json");
                        }
                    }
                    userAnswer.setResourceName(contentBean.getResourceName());
                    // An explicit resourceVersionId overrides the version id of the content entry.
                    if (resourceVersionId != null) {
                        userAnswer.setVersionId(resourceVersionId);
                    } else {
                        userAnswer.setVersionId(contentBean.getVersionId());
                    }
                    userAnswer.setParentVersionId(contentBean.getParentVersionId());
                    userAnswer.setModuleId(moduleId);
                    userAnswer.setResourceType(contentBean.getResourceType());
                }
                // Package and chapter ids come from the download info only when it is given;
                // otherwise they keep their earlier values.
                if (downLoadInfo != null) {
                    userAnswer.setPackageId(downLoadInfo.getBookId());
                    userAnswer.setcId(downLoadInfo.getChapterId());
                }


                File refAnswerFile;
                try {
                    // The main answer JSON is saved before setWorkAnswers is called below, so the
                    // saved file does not carry the answers string built in this call.
                    FileUtils.save(gson.toJson(userAnswer), ESystem.getAnswersMainPath(uuid));
                    if (refAnswerPath != null) {
                        // The target file is created first if absent, then the package's reference
                        // answer is copied over it in the uuid directory.
                        refAnswerFile = new File(ESystem.getAnswersRefAnswerPath(uuid));
                        if (!refAnswerFile.exists()) {
                            refAnswerFile.createNewFile();

                        }
                        FileUtils.copyFile(refAnswerPath, ESystem.getAnswersRefAnswerPath(uuid));
                    }

                    String userAnswersJson;
                    // Without a Type, Gson serializes the raw list by the runtime types of its
                    // elements; with one, it follows the given generic type.
                    if (type == null) {
                        userAnswersJson = gson.toJson(userAnswersList);
                    } else {
                        userAnswersJson = gson.toJson(userAnswersList, type);
                    }
                    FileUtils.save(userAnswersJson, ESystem.getAnswersUserAnswerPath(uuid));
                    // The check comes after the save, so an empty result is still written; a null
                    // list serializes to the text "null" and passes this check.
                    if (TextUtils.isEmpty(userAnswersJson)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(R.string.read_answer_file_error);
                            }
                        });
                        return;
                    }

                    userAnswer.setWorkAnswers(userAnswersJson);
                    if (isZipAndSubmit) {
                        final String zipPath = generateZipFile(uuid);
                        // A null path (compression failed) or a zero-length zip counts as failure
                        // and goes to the else branch.
                        if (!TextUtils.isEmpty(zipPath) && new File(zipPath).length() > 0) {
                            File zipFile = new File(zipPath);
                            // The zip is copied into the upload directory and ZipHelper's
                            // addToUpZipTask is given that copy. On success the original zip path
                            // is recorded as the local path, and UploadFileHelper takes over the
                            // caller's callback together with mHandler and workType.
                            String upZipPath = ESystem.getUploadUpzipHomeworkPath() + File.separator + zipFile.getName();
                            FileUtils.copyFile(zipPath, upZipPath);
                            ZipHelper.getInstance().addToUpZipTask(upZipPath, ESystem.getUploadUpzipHomeworkPath(), new
                                    BaseCallBack() {
                                        @Override
                                        public void success(Object jsonExtData) {

                                            userAnswer.setDoWorkLocalPath(zipPath);
                                            UploadFileHelper.getInstance().submitAnswer(userAnswer, userID, callBack, mHandler, workType);
                                        }

                                        @Override
                                        public void failed(Object exceptionMessage) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callBack.failed("压缩作业出错，请稍后重试");
                                                }
                                            });
                                        }

                                        @Override
                                        public void failed(int type, Object exceptionMessage) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callBack.failed("压缩作业出错，请稍后重试");
                                                }
                                            });
                                        }
                                    });

                        } else {
                            // A failed compression is reported as failed(null) on the main thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //  压缩失败
                                    callBack.failed(null);
                                }
                            });
                        }
                    } else {
                        // Without zipping, the uuid itself is stored as the local path and the
                        // answer is inserted through StudyRecordDB; the value insertWorkData
                        // returns becomes the success result.
                        userAnswer.setDoWorkLocalPath(uuid);
                        final long recod = StudyRecordDB.insertWorkData(userAnswer);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(recod);
                                //保存记录为本地暂存
                            }
                        });
                    }
                } catch (final IOException e) {
                    // An IOException from any file step (save, create or copy) is reported as the
                    // error_file resource id.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(R.string.error_file);
                        }
                    });
                }
            }

        }, 10);
    }


    /**
     * Parses json as a VideoExplainWorkAnswers list and only logs the first element's learn
     * records, with each record's count and type; it changes no state, and Gson parse errors are
     * not caught here.
     */
    public void packSubmitAnswerTest(String json) {

        ////////////////////////////////****************h5学习日志***************///////////////////////////////////////
        Gson gson = new Gson();
        Log.d("caldario", "#######h5测试提交作业流程#########" + json);
        List<VideoExplainWorkAnswers> userAnswerseList = null;
        VideoExplainWorkAnswers videoExplainWorkAnswers = null;
        userAnswerseList = gson.fromJson(json, new TypeToken<List<VideoExplainWorkAnswers>>() {
        }.getType());
        if (userAnswerseList != null && userAnswerseList.size() > 0) {
            Log.d("caldario", "#######userAnswerseList.size()#########" + userAnswerseList.size());
            videoExplainWorkAnswers = userAnswerseList.get(0);
            List<LearnRecord> learn = null;
            if (videoExplainWorkAnswers.getLearnRecods() != null) {
                learn = videoExplainWorkAnswers.getLearnRecods();
                Log.d("caldario", "#######learnRecords.size()#########" + learn.size());
                LearnRecord learnRecord = null;
                for (int i = 0; i < learn.size(); i++) {
                    learnRecord = learn.get(i);
                    Log.d("caldario", "#######record.getCount()#########" + learnRecord.getCount());
                    Log.d("caldario", "#######record.getType()#########" + learnRecord.getType());
                }
            }
        }
    }

    /**
     * Zips the uuid answers directory, whose path is looked up without creating it, into a sibling
     * file with ".zip" appended, so a directory ending in abc becomes abc.zip; returns null when
     * addToZipTask reports false.
     */
    public String generateZipFile(String uuid) {
        List<String> pathsList = new ArrayList<>();
        pathsList.add(ESystem.getAnswersUuidPathNoCreate(uuid));
        String zipFilePath = pathsList.get(0) + ".zip";
        boolean compressRes = ZipHelper.getInstance().addToZipTask(pathsList, zipFilePath);
        CWLog.d("debug", "生成zip包:" + compressRes);
        return !compressRes ? null : zipFilePath;
    }


    public void packSubmitAnswer(final long userID, String uuid, final Answer userAnswer, final List userAnswersList,
                                 final DownLoadInfo downLoadInfo, final com.obsavik.epaper.modules.epaper.bean.Module moduleDetils, final int moduleId, final BaseCallBack callBack) {
        // Fills in the longer overload with no Type, zipping turned on, workType 15 and no version
        // override; its moduleId argument is passed on as the resource-list position.
        packSubmitAnswer(userID, uuid, userAnswer, userAnswersList, null, downLoadInfo, moduleDetils, moduleId, true, 15, null,
                callBack);
    }

    public void release() {
        // Drops Runnables already queued on mHandler, so pending callbacks from background work
        // never run; posts made after this call are not affected.
        mHandler.removeCallbacksAndMessages(null);
        // Clearing the instance makes the next getInstance build a new object with its own
        // handler; code still holding this object keeps using it.
        instance = null;
    }

    public void setBookcaseToServer(int serviceId, String packageId, int opertation, BaseCallBack callBack) {
        EpaperRequest.setBookcaseToServer(serviceId, packageId, opertation, callBack);
    }

    public void setDelBookcaseToServer(int serviceId, String packageId, int opertation, BaseCallBack callBack) {
        EpaperRequest.setDelBookcaseToServer(serviceId, packageId, opertation, callBack);
    }

    public void setDelBookcaseToServerByList(int serviceId, ArrayList<DeleteEP> list, BaseCallBack callBack) {
        EpaperRequest.setDelBookcaseToServerByList(serviceId, list, callBack);
    }

    public void getVideoExplainAnswer(String workId, int contentId, BaseCallBack callBack) {
        // A null workId returns without calling the callback at all.
        if (workId == null) {
            return;
        }
        EpaperRequest.getVideoExplainAnswer(workId, contentId, callBack);
    }

    public void getOnlineAnswer(String workID, BaseCallBack callBack) {
        // Same as above: a null workID returns with no callback.
        if (workID == null) {
            return;
        }
        EpaperRequest.getOnlineAnswer(workID, callBack);
    }

    public void sentenceSubmit(String downloadInfo, BaseCallBack callBack) {
    }

    public void getZipPackageUpdateInfo(String packageId, BaseCallBack callBack) {
        EpaperRequest.getZipPackageUpdateInfo(packageId, callBack);
    }

    /**
     * 复制文件或文件夹
     *
     * @param oldFile 原文件
     * @param newFile 复制后文件
     */
    private void copyFolder(File oldFile, File newFile) throws IOException {
        // Copies a plain file in 1024-byte chunks; for a directory it creates the target with
        // mkdir (one level, so the parent must exist) and recurses into each child by name.
        if (!oldFile.isDirectory()) {
            InputStream inStream = new FileInputStream(oldFile); //读入原文件
            OutputStream fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int byteread;
            // Copying stops when read returns 0 or -1 at end of stream.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } else {
            if (!newFile.exists()) {
                newFile.mkdir();
            }
            //如果是文件夹
            String[] filelist = oldFile.list();
            for (int i = 0; i < filelist.length; i++) {
                File file1 = new File(oldFile, filelist[i]);
                File file2 = new File(newFile, filelist[i]);
                copyFolder(file1, file2);
            }
        }
    }

    public void getAutonomicStudyBooks(int type, BaseCallBack callBack) {
        EpaperRequest.getAutonomicStudyBooks(type, callBack);
    }

    /**
     * 获取可配音书籍对应的视频列表接口
     *
     * @param type
     * @param packageId
     * @param mainUnitId
     * @param subunitId
     * @param callBack
     */
    public void getProductsbybookmark(int type, int packageId, int mainUnitId, int subunitId, BaseCallBack callBack) {
        EpaperRequest.getproductsbybookmark(type, packageId, mainUnitId, subunitId, callBack);
    }


    /**
     * 获取配音视频列表
     *
     * @param type
     * @param count
     * @param nextAnchor
     * @param callBack
     */
    public void getDubbingVideoList(int type, int count, int nextAnchor, BaseCallBack callBack) {
        EpaperRequest.getDubbingVideoList(type, count, nextAnchor, callBack);
    }

    /**
     * 获取配音视频详情
     *
     * @param videoId
     * @param callBack
     */
    public void getDubVideoDetail(String videoId, BaseCallBack callBack) {
        EpaperRequest.getDubVideoDetail(videoId, callBack);
    }

    /**
     * 获取配音视频记录列表
     *
     * @param getType
     * @param type
     * @param callBack
     */
    public void getDubbingVideoRecordList(int getType, int type, BaseCallBack callBack) {
        EpaperRequest.getDubbingVideoRecordList(getType, type, callBack);
    }

    public void setHeadLastBooks(String packageId, int sort, int serviceID, int subUnitID, BaseCallBack callBack) {
        EpaperRequest.setHeadLastBooks(packageId, sort, serviceID, subUnitID, callBack);
    }


    /**
     * 获取书桌首页列表
     *
     * @param subjectID
     * @param type
     * @param callBack
     */
    public void getBookDeskHomePage(int subjectID, int type, BaseCallBack callBack) {
        EpaperRequest.getBookDeskHomePage(subjectID, type, callBack);
    }


    /**
     * 获取书桌书籍具体章节信息
     *
     * @param packageID
     * @param callBack
     */
    public void getBookDeskCatalogue(String packageID, BaseCallBack callBack) {
        EpaperRequest.getBookDeskCatalogue(packageID, callBack);
    }

    /**
     * 获取翻译评测各个平台的系数表
     *
     * @param callBack
     */
    public void getScoreCoefficient(BaseCallBack callBack) {
        EpaperRequest.getScoreCoefficient(callBack);
    }

    /**
     * 获取所有评比标签列表
     *
     * @param callBack
     */
    public void getSymbolsList(BaseCallBack callBack) {
        EpaperRequest.getSymbolsList(callBack);
    }

    /**
     * 获取用户作业列表
     *
     * @param workType   作业类型
     * @param nextAnchor 分页锚点
     * @param count
     * @param callBack
     */
    public void getUserDkWorks(int workType, int nextAnchor, int count, BaseExtCallBack callBack) {
        // Uses BaseExtCallBack instead of BaseCallBack; the call is forwarded unchanged.
        EpaperRequest.getUserDkWorks(workType, nextAnchor, count, callBack);
    }

    /**
     * 查看作业答案详情
     *
     * @param awid     作业Id
     * @param callBack
     */
    public void getUserDkWorkDetails(String awid, BaseExtCallBack callBack) {
        EpaperRequest.getUserDkWorkDetails(awid, callBack);

    }

    public void submitDkWork(DKAnswer content, BaseExtCallBack callBack) {
        // Unlike submit, there is no wrapper here: no point refresh and no message mapping, so the
        // callback gets EpaperRequest's result directly.
        EpaperRequest.submitDkWork(content, callBack);
    }

    /**
     * 获取学校列表
     *
     * @param countyId
     * @param keyword
     * @param cityID
     * @param stamp
     * @param count
     * @param nextAnchor
     * @param callBack
     */
    public void getSchoolList(String countyId, String keyword, String cityID, String stamp, int count, int
            nextAnchor, BaseCallBack callBack) {
        EpaperRequest.getSchoolList(countyId, keyword, cityID, stamp, count, nextAnchor, callBack);
    }

    /**
     * 配音推荐视频列表
     *
     * @param type
     * @param callBack
     */
    public void getDubbingVideoRecommend(int type, BaseCallBack callBack) {
        EpaperRequest.getDubbingVideoRecommend(type, callBack);
    }

    public void getDubbingVideoListByName(int searchType, String contentName, int nextAnchor, int count,
                                          BaseExtCallBack callBack) {
        EpaperRequest.getDubbingVideoListByName(searchType, contentName, nextAnchor, count, callBack);
    }

    public void uploadVoice(String segmentId, int voiceType, File file, BaseCallBack callBack) {
        // The File is handed to EpaperRequest as it is, with no existence check made here.
        EpaperRequest.uploadVoice(segmentId, voiceType, file, callBack);
    }

    //查看书目中某一小节下课后测试的课后测试视频列表
    public void getDubbingVideoListBycId(String packageId, String cId, int nextAnchor, int count,
                                         BaseCallBack callBack) {
        EpaperRequest.getDubbingVideoListBycId(packageId, cId, nextAnchor, count, callBack);
    }
}
