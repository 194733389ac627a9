/*
 * Runs a network speed test screen that reports three probe results and the device details.
 * testNet resets three completion flags and starts a ticking timeout on mHandler. It then starts
 * three probes on the local test.mp3 one after another without waiting: a handoff to
 * ALiYunManager.addMP3 reported in read_tv, a scoring submission through LswDao reported in
 * speak_tv, and a FileDownloader fetch reported in down_tv. Each probe's callback writes a speed
 * or failure text and sets its flag. Whichever callback finds all three flags set reveals the
 * retry button and stops the timeout. All speeds are computed from the shared start time in timer.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.dao.LswDao;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NetTestActivity extends BaseActivity implements View.OnClickListener {

    private TextView read_tv, speak_tv, down_tv, net_name_tv, phone_type_tv, os_tv, ver_tv;
    private Button net_btn;
    private String path;
    /**
     * isRetry starts true and no shown code assigns it, so the guards in loadData and onClick
     * always pass.
     */
    private boolean isRetry = true;
    /**
     * Start time in milliseconds, set by testNet just before the probes start; every speed divides
     * a constant by the milliseconds elapsed since it.
     */
    private long timer;
    /**
     * Each probe flag turns true when its probe ends by success, failure or timeout; the retry
     * button is shown only once all three are true.
     */
    private boolean read_b = false;
    private boolean speak_b = false;
    private boolean down_b = false;
    //提交的标识
    private final int TIME_OUT = 10000;
    /**
     * Number of ticks since the last testNet, which resets it to 0.
     */
    private int submint_timer = 0;

    // 每秒计一次时，满 30 次后把未完成的项标记为超时
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TIME_OUT:
                    submint_timer++;
                    // testNet sends the first tick at once, so tick n arrives about n-1 seconds
                    // in; the count reaches 30 at roughly 29 seconds, and no further tick is
                    // scheduled after that.
                    if (submint_timer < 30) {
                        mHandler.sendEmptyMessageDelayed(TIME_OUT, 1000);
                    } else {
                        if (!read_b) {
                            read_b = true;
                            read_tv.setText("请求超时");
                        }
                        if (!speak_b) {
                            speak_b = true;
                            speak_tv.setText("请求超时");
                        }
                        if (!down_b) {
                            down_b = true;
                            down_tv.setText("请求超时");
                        }
                        // All three flags were just forced true above, so this check always holds
                        // at this point.
                        if (read_b && speak_b && down_b) {
                            net_btn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected int setView() {
        return R.layout.activity_net_test;
    }

    @Override
    protected void findViews() {
        read_tv = (TextView) findViewById(R.id.read_tv);
        speak_tv = (TextView) findViewById(R.id.speak_tv);
        down_tv = (TextView) findViewById(R.id.down_tv);
        net_name_tv = (TextView) findViewById(R.id.net_name_tv);
        phone_type_tv = (TextView) findViewById(R.id.phone_type_tv);
        os_tv = (TextView) findViewById(R.id.os_tv);
        ver_tv = (TextView) findViewById(R.id.ver_tv);
        net_btn = (Button) findViewById(R.id.net_btn);
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        setNeedCheck(true);
    }

    @Override
    protected void initEvent() {
        net_btn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Registered here and removed in onDestroy, so the listener is attached only while the
        // activity exists.
        ALiYunManager.getInstance().registerListener(aLIyunlistener);
        setTitleText("网络测速");
    }

    @Override
    protected void loadData() {
        // Starts a test as soon as the screen loads its data.
        if (isRetry) {
            testNet();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_btn:
                if (isRetry) {
                    testNet();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ALiYunManager.getInstance().unRegisterListener(aLIyunlistener);
    }

    public void testNet() {
        try {
            submint_timer = 0;
            // Clears any pending tick before sending a new one, so a rerun does not leave two tick
            // chains counting toward the timeout twice as fast.
            mHandler.removeMessages(TIME_OUT);
            mHandler.sendEmptyMessage(TIME_OUT);
            net_btn.setVisibility(View.GONE);
            read_b = false;
            speak_b = false;
            down_b = false;
            // 判断网络是否可用
            if (NetworkUtils.isOnline()) {
                path = ESystem.getProjectFolderPath() + File.separator
                        + "test.mp3";
                // Taken before any probe starts, so each probe's elapsed time also includes the
                // setup of the probes started before it.
                timer = System.currentTimeMillis();
                read_tv.setText("检测中...");
                speak_tv.setText("检测中...");
                down_tv.setText("检测中...");
                net_name_tv.setText("检测中...");
                phone_type_tv.setText("检测中...");
                os_tv.setText("检测中...");
                ver_tv.setText("检测中...");
                File file = new File(path);
                // If test.mp3 is missing, the else branch copies it with FileUtil.copyFile and
                // calls testNet again, which then finds the file; if the copy fails, no probe
                // starts and only the timeout ends the test.
                if (file.exists()) {
                    // The listener below matches results by comparing their tag to the path field,
                    // so path must keep this value until the result arrives.
                    ALiYunManager.getInstance().addMP3(path, path, System.currentTimeMillis());
                    submitspeak(path);
                    downWork();

                    String version = NetTestActivity.this.getAppVersionName(NetTestActivity.this);
                    String net_type = FeedbackUtil.getInstance().GetNetworkType(NetTestActivity.this);
                    //网络类型
                    net_name_tv.setText(net_type);
                    //手机系统
                    os_tv.setText("Android" + android.os.Build.VERSION.RELEASE);
                    //手机型号
                    phone_type_tv.setText(android.os.Build.MODEL);
                    //软件版本
                    ver_tv.setText(version);
                } else {
                    // This local path shadows the field but holds the same value.
                    String path = ESystem.getProjectFolderPath() + File.separator + "test.mp3";
                    file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (FileUtil.copyFile(NetTestActivity.this, "test.mp3", file)) {
                        testNet();
                    }
                }
            } else {
                // Offline, all flags are set true at once, so later timeout ticks change no text
                // and the button is shown immediately.
                read_b = true;
                speak_b = true;
                down_b = true;
                String version = NetTestActivity.this.getAppVersionName(NetTestActivity.this);
                read_tv.setText("上传失败");
                speak_tv.setText("上传失败");
                down_tv.setText("下载失败");
                net_name_tv.setText("网络未连接");
                os_tv.setText("Android" + android.os.Build.VERSION.RELEASE);
                phone_type_tv.setText(android.os.Build.MODEL);
                ver_tv.setText(version);
                net_btn.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any exception is caught and discarded; getStackTrace only returns the trace, so
            // nothing is logged.
            ex.getStackTrace();
        }

    }


    private ALiYunManager.ALiYunListener aLIyunlistener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onProgress(Object tag, long readBytes, long totalBytes) {

        }

        @Override
        public void onSuccess(Object tag, String url) {
            // Results whose tag is not this test's path are ignored.
            if (tag.toString().equals(path)) {
                read_b = true;
                // Example: 3600 ms elapsed gives 288000 / 3600 = 80, shown as "80kb/s". A zero
                // elapsed time would throw ArithmeticException here.
                long speed = 288000 / (System.currentTimeMillis() - timer);
                read_tv.setText(speed + "kb/s");
                if (read_b && speak_b && down_b) {
                    net_btn.setVisibility(View.VISIBLE);
                    if (mHandler.hasMessages(TIME_OUT)) {
                        mHandler.removeMessages(TIME_OUT);
                    }
                }
            }
        }

        @Override
        public void onFailure(Object tag, int errorCode) {
            // Marks the probe as finished even on failure, so the button can still appear.
            if (tag.toString().equals(path)) {
                read_tv.setText("上传失败");
                read_b = true;
                if (read_b && speak_b && down_b) {
                    net_btn.setVisibility(View.VISIBLE);
                    if (mHandler.hasMessages(TIME_OUT)) {
                        mHandler.removeMessages(TIME_OUT);
                    }
                }
            }
        }
    };

    /**
     * Fills the version string resource with the package's versionName; any exception while
     * looking it up yields "未知版本".
     */
    private String getAppVersionName(Context context) {

        String versionName = "";
        try {
            versionName = context.getString(R.string.version,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                            .versionName);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "未知版本";
        }
        return versionName;
    }


    //开始上传测速
    public void submitspeak(String path) {
        // Builds an answer with a fresh random UUID, a fixed reference score and version id,
        // answer type 5, and a single content entry holding the local file path, then submits it
        // through LswDao.submitMakeScore.
        LswAnswer answer = new LswAnswer();
        answer.setWorkSaveUUid(UUID.randomUUID().toString());
        answer.setRefScore(100.00f);
        answer.setVersionId("925645624554");
        List<AnswerContent> answerContents = new ArrayList<AnswerContent>();
        AnswerContent answerContent = new AnswerContent();
        answerContent.setContent(path);
        answerContents.add(answerContent);
        answer.setAnswerContents(answerContents);
        answer.setAnswerType(5);

        LswDao.getInstance().submitMakeScore(answer,
                false, new BaseExtCallBack(NetTestActivity.this, String.valueOf(getUserInfoBase().getUserId())) {
                    @Override
                    public void success(Object data) {
                        // Uses the same formula and start time as the read probe; for example,
                        // 1800 ms elapsed gives 160, shown as "160kb/s".
                        long speed = 288000 / (System.currentTimeMillis() - timer);
                        speak_tv.setText(speed + "kb/s");
                        speak_b = true;
                        if (read_b && speak_b && down_b) {
                            net_btn.setVisibility(View.VISIBLE);
                            if (mHandler.hasMessages(TIME_OUT)) {
                                mHandler.removeMessages(TIME_OUT);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, Object data) {
                        super.failed(code, data);
                        // Sends the coded failure into the single-argument failed, so both failure
                        // paths end in the same text and flag update.
                        failed(data);
                    }

                    @Override
                    public void failed(Object data) {
                        speak_tv.setText("上传失败");
                        speak_b = true;
                        if (read_b && speak_b && down_b) {
                            net_btn.setVisibility(View.VISIBLE);
                            if (mHandler.hasMessages(TIME_OUT)) {
                                mHandler.removeMessages(TIME_OUT);
                            }
                        }
                    }
                });
    }

    private BaseDownloadTask task;

    /**
     * Read once when the activity is constructed, from local configuration under the FILE_HOST
     * key.
     */
    private String fileHost = com.caldario.libs.utils.LocalConfigUtils.getUrl("FILE_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER);
    /**
     * An empty host falls back to the fixed host; the fixed resource path is appended in either
     * case.
     */
    private String down_path = (android.text.TextUtils.isEmpty(fileHost) ? "https://file.example/" : fileHost) + "epaper/20171004165822/catalogue_6803_1081604_v1507107502.res";

    public void downWork() {
        try {
            FileDownloader fileDownloader = FileDownloader.getImpl();
            // Limits FileDownloader to two concurrent network threads.
            fileDownloader.setMaxNetworkThreadCount(2);
            // Cancels a still-running earlier task, because all tasks share fileDownloadListener
            // and an older task finishing would otherwise set down_b for the new run.
            if (task != null && task.isRunning()) {
                task.cancel();
            }
            // Forcing a re-download keeps an existing test.zip from counting as already complete;
            // the tag is made unique by the current time, and one automatic retry is allowed.
            task = fileDownloader.create(down_path)
                    .setPath(ESystem.getProjectFolderPath() + File.separator + "test.zip")
                    .setAutoRetryTimes(1).setTag("test" + System.currentTimeMillis())
                    .setForceReDownload(true).setListener(fileDownloadListener);
            task.start();


        } catch (Exception we) {
            we.getStackTrace();
        }

    }


    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes,
                               int totalBytes) {
            CWLog.d("down", "down_penging");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag,
                                 boolean isContinue, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes,
                                int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            try {
                down_b = true;
                // The flags are checked before the speed text is set, so the button may appear a
                // moment before down_tv updates.
                if (read_b && speak_b && down_b) {
                    net_btn.setVisibility(View.VISIBLE);
                    if (mHandler.hasMessages(TIME_OUT)) {
                        mHandler.removeMessages(TIME_OUT);
                    }
                }
                // Example: 500 ms elapsed gives 2048, which is over 1000, so integer division
                // shows "2Mb/s"; 2000 ms gives 512, shown as "512kb/s". A zero elapsed time
                // throws, and the catch below swallows it.
                long speed = 1024000 / (System.currentTimeMillis() - timer);
                if (speed > 1000) {
                    long speedMB = speed / 1000;
                    down_tv.setText(speedMB + "Mb/s");
                } else {
                    down_tv.setText(speed + "kb/s");
                }
                // The downloaded test.zip is deleted once measured, so each run fetches it fresh.
                String path = ESystem.getProjectFolderPath() + File.separator + "test.zip";
                File file = new File(path);
                if (file.exists()) {
                    FileUtil.deleteDir(file);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes,
                              int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            down_tv.setText("下载失败");
            down_b = true;
            // Cancels the failed task before the completion check.
            task.cancel();
            if (read_b && speak_b && down_b) {
                net_btn.setVisibility(View.VISIBLE);
                if (mHandler.hasMessages(TIME_OUT)) {
                    mHandler.removeMessages(TIME_OUT);
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Only logged; no flag changes, so the download probe stays unfinished until
            // completed, error or the timeout.
            CWLog.d("down", "down_warn");
        }
    };

}
