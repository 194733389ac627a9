/*
 * Submits homework answers in two stages: the answer's local file is first uploaded through
 * ALiYunManager, and when the listener reports success with a URL, the answer's JSON is sent to
 * the server through EpaperDao. One shared instance keeps a list of pending upload tasks, matched
 * by local file path. Both submitAnswer and the listener callbacks read and change that list under
 * a lock on it. Status changes are posted on EventBus and, on most paths, written to
 * StudyRecordDB, so screens and the local cache follow progress. release cancels in-progress
 * uploads and unregisters the listener, after which getInstance builds a fresh instance.
 */
package com.obsavik.epaper.modules.me.util;

import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFileHelper
{

    /**
     * Shared instance, created lazily by getInstance and set back to null by release.
     */
    private static UploadFileHelper instance;

    // 提交作业 token 错误
    private static final int SUBMIT_WORK_TOKEN_FAIL = -100;
    // 提交作业网络链接错误
    private static final int SUBMIT_WORK_CONNECT_FAIL = -101;
    // 提交作业URL为空
    private static final int FILE_URL_EMPTY = -102;
    // 退出时停止上传
    private static final int EXIT_PAUSE = -103;
    //文件已存在
    public static final int ERROR_CODE_FILE_EXISTS = -104;
    //上传的socket超时
    public static final int ERROR_CODE_SOCKET_TIME_OUT = -105;

    //  上传文件句柄列表
    private List<UploadFileTask> mUploadFileList = new ArrayList<UploadFileTask>();
    /**
     * Callback and handler from the latest submitAnswer call; checkUploadResult uses them when any
     * upload finishes, so a later submission replaces what an earlier upload's completion reports
     * to.
     */
    private BaseCallBack mBaseCallBack;
    private Handler mHandler;

    /**
     * Work type of the most recent submitAnswer; every later upload completion uses it, whichever
     * submission started that upload.
     */
    private int mWorkType = 0;

    /**
     * Pairs an answer with its user id; equality depends only on the answer's local file path, so
     * a probe task built from a path alone finds the stored entry in the list.
     */
    public static class UploadFileTask {

        public Answer answer;
        public long userId;

        public UploadFileTask(Answer answer, long userId) {
            super();
            this.answer = answer;
            this.userId = userId;
        }

        @Override
        public boolean equals(Object o) {

            UploadFileTask task = (UploadFileTask) o;

            // Two tasks are equal only when both have answers and this one's local path is
            // non-null and matches; a task whose path is null equals nothing, itself included.
            if (answer != null && answer.getDoWorkLocalPath() != null &&
                task.answer != null) {
                return answer.getDoWorkLocalPath().equals(
                    task.answer.getDoWorkLocalPath());
            }
            return false;
        }
    }

    /**
     * Receives upload events; each callback turns its object into a string and compares it with
     * the tasks' local paths, which submitAnswer passes to ALiYunManager.add as both arguments.
     */
    private ALiYunManager.ALiYunListener listener = new ALiYunManager.ALiYunListener() {

        @Override
        public void onSuccess(Object object, String url) {

            String logInfo = " ";
            if (object != null){
                logInfo = object.toString();
            }
            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_ALIYUN_SUBMIT_WORK_RESULT,logInfo,"[阿里云上传成功]");
            // Same lock as in submitAnswer, so no task is added while the list is being walked.
            synchronized (mUploadFileList) {
                String path = String.valueOf(object);
                Iterator<UploadFileTask> it = mUploadFileList.iterator();

                while (it.hasNext()) {
                    UploadFileTask task = it.next();
                    if (task != null && path != null && task.answer != null
                        && task.answer.getDoWorkLocalPath() != null
                        && path.equals(task.answer.getDoWorkLocalPath())) {

                        // Removing through the iterator avoids ConcurrentModificationException;
                        // the task leaves the pending list before its answer JSON is sent.
                        it.remove();
                        checkUploadResult(url, task, mWorkType);
                    }
                }
            }

        }

        @Override
        public void onProgress(Object object, long arg1, long arg2) {

            // Builds a probe whose only meaningful field for equals is the path, then indexOf
            // locates the stored task; this lookup takes no lock on the list.
            Answer answer = new Answer();
            answer.setDoWorkLocalPath(String.valueOf(object));
            UploadFileTask task = new UploadFileTask(answer, 0);
            int index = mUploadFileList.indexOf(task);
            if (index >= 0) {
                task = mUploadFileList.get(index);
                //上传音频的需要设置上传的状态为上传中
                task.answer.setSubmitStatus(Answer.SubmitStatus.WORK_SUBMITING);
                // Percentage with multiplication first to keep integer precision: 300 of 1200
                // bytes gives 300*100/1200 = 25. arg2 must be positive, since long division by
                // zero throws.
                task.answer.setProgress((int) (arg1 * 100 / arg2));
                EventBus.getDefault().post(task.answer);
            }
        }

        @Override
        public void onFailure(Object object, int errorCode) {
            String logInfo = " ";
            if (object != null){
                // Appends the error code after a separator so the feedback log keeps both the path
                // and the code.
                logInfo = object.toString() + "######"+errorCode;
            }
            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_ALIYUN_SUBMIT_WORK_RESULT,logInfo,"[阿里云上传失败]");

            synchronized (mUploadFileList) {
                String path = String.valueOf(object);
                Iterator<UploadFileTask> it = mUploadFileList.iterator();

                while (it.hasNext()) {
                    UploadFileTask task = it.next();
                    if (task != null && path != null &&
                        path.equals(task.answer
                            .getDoWorkLocalPath())) {
                        // Progress is reset and the task dropped; the status becomes file-upload
                        // failure with a message embedding the code, e.g. -105 yields "...(-105)".
                        task.answer.setProgress(0);
                        it.remove();
                        updateSendStatus(task.answer, Answer.SubmitStatus.WORK_FILE_SUBMIT_FAILE,
                            getErrorMsg(errorCode));
                    }
                }
            }

        }
    };

    /**
     * Builds the user-facing retry text carrying the numeric code, so the negative codes above
     * appear in the UI message.
     */
    private String getErrorMsg(int errorCode) {
        return "作业提交失败,点击重新提交（" + errorCode + ")";
    }

    private UploadFileHelper() {

        // The listener is registered once per instance; release unregisters it before the instance
        // is dropped.
        ALiYunManager.getInstance().registerListener(listener);
    }

    /**
     * Lazy creation without a lock, so it relies on being called from one thread.
     */
    public static UploadFileHelper getInstance() {

        if (instance == null) {
            instance = new UploadFileHelper();
        }

        return instance;
    }

    /**
     * 提交答案
     * 
     * @param answer
     * @param userId
     */
    public synchronized void submitAnswer(final Answer answer, long userId,
        final BaseCallBack baseCallBack, Handler handler, int workType) {

        mWorkType = workType; //设置作业类型

        mBaseCallBack = baseCallBack;
        mHandler = handler;


        switch (answer.getSubmitStatus()) {
        case Answer.SubmitStatus.WORK_SUBMIT_FAILE:
            if (baseCallBack != null) {
                baseCallBack.failed(null);
            }
            break;
        case Answer.SubmitStatus.WORK_SUBMITING:
            if (answer != null && answer.getDoWorkPackageUrl() != null &&
                answer.getDoWorkPackageUrl().startsWith("http://")) {
                // 已经完成上传阿里云

                if (baseCallBack != null && handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Success is posted before the JSON is sent, so the caller hears
                            // success when resubmission starts, not when it finishes.
                            baseCallBack.success();
                        }
                    });
                }

                sendAnswerJson(answer, baseCallBack, handler, mWorkType);
                return;
            }
            break;
        case Answer.SubmitStatus.WORK_SUBMIT_SUCCUED:
            return;
        case Answer.SubmitStatus.SUBMIT_WORK_NO_CLASS_ERROR:
            sendAnswerJson(answer, baseCallBack, handler, workType);
            return;
        default:
            break;
        }

        synchronized (mUploadFileList) {
            // 阿里云上传
            UploadFileTask task = new UploadFileTask(answer, userId);

            // A second submit for the same local path while its upload is pending is ignored, with
            // no callback.
            if (mUploadFileList.contains(task)) {
                return;
            }

            mUploadFileList.add(task);
        }

        //先设置作业上传状态， 防刷检查使用
        answer.setSubmitStatus(Answer.SubmitStatus.WORK_SUBMITING);
        // The row id is adopted only when the answer has none yet (_id 0), so an answer loaded
        // from the database keeps its id.
        long id = StudyRecordDB.insertWorkData(answer);
        if (answer.get_id() == 0) {
            answer.set_id(id);
        }
        EventBus.getDefault().post(answer);

        // 先将答案上传阿里云
        ALiYunManager.getInstance()
            .add(answer.getDoWorkLocalPath(), answer.getDoWorkLocalPath());

        if (baseCallBack != null && handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Here success means the upload was queued; the server result arrives later
                    // through checkUploadResult and sendAnswerJson.
                    baseCallBack.success();
                }
            });
        }
    }

    /**
     * Serializes the answer and hands it to EpaperDao; each outcome updates the status, the cache,
     * EventBus and the caller's callback.
     */
    private void sendAnswerJson(final Answer answer,
        final BaseCallBack baseCallBack, Handler handler, int workType) {
        //更新缓存
        if (answer.getSubmitStatus() != Answer.SubmitStatus.WORK_SUBMITING) {
            updateSendStatus(answer, Answer.SubmitStatus.WORK_SUBMITING, "");
        }

        Log.e("sendAnswerJson", "sendAnswerJson: workType =="+workType );
        String jsonString;
        jsonString = answer.toString();
        try{

            // Answer.toString is parsed as JSON and, if it has workAnswers, that field is replaced
            // by a JSONArray parsed from getWorkAnswers, so it is sent as an array; on any parse
            // error the failure is logged and the raw toString is sent.
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("workAnswers")){
                JSONArray jsonArray = new JSONArray(answer.getWorkAnswers());
                jsonObject.remove("workAnswers");
                jsonObject.put("workAnswers",jsonArray);
                jsonString = jsonObject.toString();
            }

        } catch (Exception e) {
            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_SUBMIT_WORK, "Answer 对象转换成json 错误","doworkId=="+answer.getWorkId());
            e.printStackTrace();
        }

        EpaperDao.getInstance().submitWork(jsonString, workType, answer,
            new BaseCallBack() {

                @Override
                public void success(Object data) {

                    // 提交数据到服务器成功
                    // 删除本地缓存数据
                    // 删除文件
                    // 修改状态 完成
                    if (baseCallBack != null) {
                        // Called directly on EpaperDao's callback thread, unlike the failure
                        // paths, which post through the handler.
                        baseCallBack.success(data);
                    }

                    // Module 5 answers carrying an old work id also trigger a server update for
                    // that old record.
                    if (answer.getModuleId() == 5 &&
                        !TextUtils.isEmpty(answer.getOldDoWorkId())) {
                        updateUnitTestWork(answer);
                    }
                    answer.setSubmitStatus(Answer.SubmitStatus.WORK_SUBMIT_SUCCUED);
                    EventBus.getDefault().post(answer);
                    CWLog.d("debug","答案提交成功！");
                    // The cached row and local file are removed off the calling thread, after
                    // observers have seen the success status.
                    ThreadTask.getInstance().executorOtherThread(
                        new Runnable() {

                            @Override
                            public void run() {

                                StudyRecordDB.deleteDataById(answer.get_id()
                                    + "");
                                FileUtils.delete(answer.getDoWorkLocalPath());
                            }
                        }, 10);
                }

                // An AuthFailureError maps to the token code -100; any other failure maps to the
                // connection code -101. Both are written as a data-submission failure.
                @SuppressWarnings("deprecation")
                @Override
                public void failed(final Object data) {

                    // 提交数据到服务器失败
                    if (data instanceof AuthFailureError) {
                        // Token失效
                        updateSendStatus(answer, Answer.SubmitStatus.WORK_SUBMIT_FAILE,
                            getErrorMsg(SUBMIT_WORK_TOKEN_FAIL));

                    } else {
                        updateSendStatus(answer, Answer.SubmitStatus.WORK_SUBMIT_FAILE,
                            getErrorMsg(SUBMIT_WORK_CONNECT_FAIL));
                    }
                    if (baseCallBack != null && handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                baseCallBack.failed(data);
                            }
                        });
                    }

                }

                // The server's code becomes the answer's status itself and is shown in the
                // message.
                @Override
                public void failed(int errorCode,final Object data) {
                    // 提交数据到服务器失败
                    updateSendStatus(answer, errorCode,
                            getErrorMsg(errorCode));
                    if (baseCallBack != null && handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                baseCallBack.failed(errorCode,data);
                            }
                        });
                    }

                }
            });

    }

    /**
     * On success the answer is re-posted so observers refresh; both failure callbacks do nothing.
     */
    private void updateUnitTestWork(final Answer answer) {
        EpaperDao.getInstance().updateUnitTestWork(answer.getOldDoWorkId(),
            new BaseCallBack() {

                @Override
                public void success(Object data) {
                    // 修改状态 完成
                    if (answer != null) {
                        EventBus.getDefault().post(answer);
                    }
                }

                @Override
                public void failed(Object data) {


                }

                @Override
                public void failed(int code,Object object) {

                }
            });
    }

    /**
     * Order is status, message, EventBus post, then the database write on the DB thread, so
     * observers may see the change before it is stored.
     */
    private void updateSendStatus(Answer answer, int status, String logInfo) {
        answer.setSubmitStatus(status);
        answer.setLogInfo(logInfo);
        EventBus.getDefault().post(answer);
        insertAnswer(answer); // 更新数据库
    }

    private void checkUploadResult(String url, UploadFileTask task, int workType) {
        // TextUtils.isEmpty covers both null and "", so either fails the upload with code -102
        // instead of sending JSON.
        if (TextUtils.isEmpty(url)) {
            task.answer.setDoWorkPackageUrl(url);
            updateSendStatus(task.answer, Answer.SubmitStatus.WORK_FILE_SUBMIT_FAILE,
                getErrorMsg(FILE_URL_EMPTY));
            return;
        } else {
            task.answer.setDoWorkPackageUrl(url);
            // 文件上传阿里云成功, 继续提交作业数据

            insertAnswer(task.answer); // 更新缓存
            if (mBaseCallBack != null && mHandler != null) {
                sendAnswerJson(task.answer, mBaseCallBack, mHandler, workType);
            } else if (mBaseCallBack != null) {
                sendAnswerJson(task.answer, mBaseCallBack, null, workType);
            } else {
                sendAnswerJson(task.answer, null, null, workType);
            }
        }
    }

    /**
     * Writes the answer on the DB thread; a SQLiteException is swallowed, so a failed cache write
     * never stops the submission flow.
     */
    private void insertAnswer(final Answer answer) {
        ThreadTask.getInstance().executorDBThread(new Runnable() {

            @Override
            public void run() {

                try {
                    StudyRecordDB.insertWorkData(answer);
                } catch (SQLiteException e) {

                }

            }
        }, 10);

    }

    /**
     * Returns the stored task equal by path to the probe, or null; it takes no lock on the list.
     */
    public UploadFileTask getUploadFileTask(UploadFileTask task) {

        if (mUploadFileList.contains(task)) {
            task = mUploadFileList.get(mUploadFileList.indexOf(task));
            return task;
        }
        return null;
    }

    /**
     * Only tasks still in progress are cancelled and marked failed with code -103; tasks stay in
     * the list until release clears it.
     */
    private void stopUploadList() {
        synchronized (mUploadFileList) {
            for (int i = 0; i < mUploadFileList.size(); i++) {
                UploadFileTask task = mUploadFileList.get(i);
                if (task.answer.getSubmitStatus() == Answer.SubmitStatus.WORK_SUBMITING) {
                    ALiYunManager.getInstance().cancel(
                        task.answer.getDoWorkLocalPath());
                    updateSendStatus(task.answer, Answer.SubmitStatus.WORK_FILE_SUBMIT_FAILE,
                            getErrorMsg(EXIT_PAUSE));
                }
            }
        }
    }

    /**
     * Cancels and marks uploads before clearing the list, then unregisters the listener and drops
     * the instance so the next getInstance starts fresh.
     */
    public void release() {
        stopUploadList();
        mUploadFileList.clear();
        ALiYunManager.getInstance().unRegisterListener(listener);
        instance = null;
    }

    /**
     * 获取上传任务列表
     * 
     * @return
     */
    public List<UploadFileTask> getUploadTaskList() {
        // Returns the live list, not a copy; the listener callbacks lock on this same object.
        return mUploadFileList;
    }

}
