/*
 * Checks a server for a newer APK, prompts the user, then downloads and installs it. The excute
 * overload that takes an appId asks a JSON endpoint and parses the reply with Gson. It passes the
 * data to showUpdate, whose confirm button leads through a storage-permission dialog and a runtime
 * check to startUpdate, which builds an UpdateVersion and starts its download. The static fields
 * isUpgraded (guarded by the async lock), versionTooLow and isAutoUpdate are shared by every
 * instance and by the nested class. Once versionTooLow is set, it removes the user's dismiss
 * buttons and makes a failed or finished download close the Activity.
 */
package com.obsavik.mobilelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.AsyncDownload;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.google.gson.Gson;
import com.network.NetWorkRequest;
import com.network.RequestCallBack;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.ApkUpdateInfoNew;
import com.obsavik.mobilelib.ui.InstallActivity;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.xml.UpdateXmlHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CWUpdate {
    /**
     * APK升级信息
     */
    public static final  String APK_UPDATE_CONFIG= "APK_UPDATE_CONFIG";
    /**
     * Key of a stored long timestamp read in excute(boolean); a value of zero or less, including
     * the default -1, means the no-remind flag is false.
     */
    private static final String APK_UPDATE_EXPIRE_CONFIG = "APK_UPDATE_EXPIRE_CONFIG";
    public static final  String APK_UPDATE_SERVICE_VERSION_CODE = "APK_UPDATE_SERVICE_VERSION_CODE";
    /**
     * Result codes passed to Callback.excuteSelfMethod(Object...); a failed APK download sends
     * UPDATE_FLAG_ERROR followed by UPDATE_FLAT_DOWNLAOD_APK_ERROR in one call.
     */
    public static final  int UPDATE_FLAG_ERROR = -1;
    public static final  int UPDATE_FLAT_DOWNLAOD_APK_ERROR = -2;
    public static final  int COMPLETE = 4;
    public static final  int UPDATE_CANCEL = 3;
    public static final  int UPDATE_BACKGROUND = 2;
    public static final int UPDATE_FLAG_ISLATEST=1;
    /**
     * Timeout in milliseconds, applied with zero retries, only when excute(boolean) runs as an
     * automatic check.
     */
    private static final  int REQUEST_TIME_OUT = 5000;
    /**
     * Request code handed to XXPermissionTool.checkPermissions when asking for storage access.
     */
    public static final int CODE_REQUEST_WRITESD_PERMISSION=8800; //请求写sdcard权限

    /**
     * Host for every dialog built here, and the Activity finished when a forced update is refused
     * or fails.
     */
    private Activity mContext;
    private Callback mCallback;
    private String url;
    /**
     * Request of the XML check, kept so the timer task can tell whether one is pending; the task
     * sets it back to null.
     */
    private HttpRequest request;
    private Timer mTimer;
    private int update_expire_time = 0;
    private CWDialog mDialog;
    /**
     * Result of the elapsed-time test in excute(boolean), recomputed on each call.
     */
    private boolean noRemainMe;
    /**
     * Built lazily on the first call to showGetSDcardPermissDialog and reused afterwards, so its
     * buttons keep the info from that first call.
     */
    private CWDialog getSDcardPermissDialog; //获取SD卡权限的弹窗

    /**
     * 请求未完成时取消请求并回调失败
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (request != null && !isUpgraded) {
                BaseRequestUtil.getInstance().cancelAll(CWUpdate.this);
                request = null;
                if (mCallback != null) {
                    mCallback.excuteSelfMethod();
                    mCallback.excuteSelfMethod(UPDATE_FLAG_ERROR);
                }
                synchronized (async) {
                    isUpgraded = true;
                }
                CWLog.d("debug", "update cancel");
            }
        }
    };

    public CWUpdate(Activity context, String url, Callback callback) {
        this.mContext = context;
        this.url = url;
        this.mCallback = callback;
    }

    /**
     * Static lock shared by all instances; isUpgraded marks that a result of the current check was
     * handled and is reset at the start of each excute call.
     */
    private static Object async = new Object();
    private static boolean isUpgraded = false;
    /**
     * Only ever set to true in this file, so after one forced update every later dialog and
     * download in the process behaves as forced.
     */
    private static boolean versionTooLow = false;
    private static boolean isAutoUpdate = false;

    /**
     * Resets isUpgraded, derives noRemainMe from the stored timestamp, then queues an XML
     * HttpRequest through BaseRequestUtil tagged with this instance so it can be cancelled as a
     * group.
     */
    public void excute(boolean isAutoUpdate) {
        synchronized (async) {
            isUpgraded = false;
        }
        CWUpdate.isAutoUpdate = isAutoUpdate;
        long timeStamp = CWSys.getSharedLong(APK_UPDATE_EXPIRE_CONFIG, -1);
        boolean noRemind;
        if (timeStamp > 0) {
            Log.d("updatetest", "######time##########" + timeStamp);
            // The millisecond difference is divided by 86,400: a difference of 2,592,000 gives 30,
            // so noRemind is true, while 2,678,400 gives 31 and false.
            int day = (int) ((System.currentTimeMillis() - timeStamp) / (24 * 3600));
            Log.d("updatetest", "######day##########" + day);
            noRemind = day <= 30;
            Log.d("updatetest", "######temp##########" + noRemind);
        } else {
            noRemind = false;
            Log.d("updatetest", "######else##########");
        }
        noRemainMe = noRemind;
        // Errors can arrive by two paths: the Volley ErrorListener reports without looking at
        // isUpgraded, while ResponseCallback.error reports at most once per check.
        request = new HttpRequest(url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                CWLog.i("erron", "))))");
                if (null != mCallback) {
                    mCallback.excuteSelfMethod(UPDATE_FLAG_ERROR);
                    mCallback.excuteSelfMethod();
                }
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorType, String errorDesc) {

                synchronized (async) {
                    if (isUpgraded)
                        return;

                    isUpgraded = true;
                }
                CWLog.e("debug", "update app error    errorType:" + errorType);
                if (mCallback != null) {
                    mCallback.excuteSelfMethod(UPDATE_FLAG_ERROR);
                    mCallback.excuteSelfMethod();
                }

            }

            @Override
            public void success(BaseRequest.XmlHandler data) {
                // Success only signals complete(); the parsed XmlHandler data is not read here.
                mCallback.complete();
            }

        });

        if (isAutoUpdate) {
            // DefaultRetryPolicy takes timeout, retry count and backoff multiplier, so an
            // automatic check fails after 5 s with no second attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIME_OUT, 0, 1f));
        }

        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_XML);
        request.setXmlHandler(new UpdateXmlHandler());
        // Tagging with this instance is what lets cancelAll(CWUpdate.this) in the timer task
        // remove the request.
        BaseRequestUtil.getInstance().add(request, CWUpdate.this);
    }


    /**
     * JSON variant: sends appId and the system version as query parameters through NetWorkRequest
     * and routes the reply into showUpdate or the callback.
     */
    public void excute(String appId, boolean isAutoUpdate) {
        synchronized (async) {
            isUpgraded = false;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("appId", appId);
        params.put("version", BaseSystem.getSystemVersion());
        NetWorkRequest.getInstance().get().url(url).addParams(params).execute(new RequestCallBack.DataCallback() {
            @Override
            public void onDataSuccess(Object data) {
                // complete() fires before the reply is parsed, so the caller hears of it even when
                // the data turns out empty.
                mCallback.complete();
                ApkUpdateInfoNew info = new Gson().fromJson(String.valueOf(data), ApkUpdateInfoNew.class);
                // A reply without a data section counts as already latest and reports
                // UPDATE_FLAG_ISLATEST.
                if (info != null && info.getData() != null) {
                    // The server version is stored before the duplicate test, so it is saved even
                    // when this reply is then ignored.
                    CWSys.setSharedString(APK_UPDATE_SERVICE_VERSION_CODE, info.getData().getVersion());
                    synchronized (async) {
                        // Only an optional update (type 0) is dropped once a result has been
                        // handled; any other type still goes on to show the dialog.
                        if (isUpgraded && info.getData().getUpdateType() == 0) {
                            return;
                        }
                        isUpgraded = true;
                    }

                    BaseSystem.getSystemVersionCode(mContext);

                    // Setting the static flag hides the later button in showUpdate and the cancel
                    // and background buttons of the download dialog, and makes failure or
                    // completion finish the Activity.
                    if (info.getData().getUpdateType() == 1) { //强制更新
                        versionTooLow = true;
                    }

                    showUpdate(info.getData());

                } else {

                    if (null != mCallback) {
                        mCallback.excuteSelfMethod(UPDATE_FLAG_ISLATEST);
                        mCallback.excuteSelfMethod();
                    }

                }
            }

            @Override
            public void onErrors(Integer errorCode, String errorMsg) {
                synchronized (async) {
                    // An error after a result was already handled for this check is ignored.
                    if (isUpgraded)
                        return;

                    isUpgraded = true;
                }
                CWLog.e("debug", "update app error    errorType:" + errorCode + "===" + errorMsg);
                if (null != mCallback) {
                    mCallback.excuteSelfMethod(UPDATE_FLAG_ERROR);
                    mCallback.excuteSelfMethod();
                }
            }
        });


    }

    /**
     * Warns that the version is too low. OK reopens showUpdate, while Cancel lets the callback
     * handle exit and otherwise finishes the Activity, then reports UPDATE_BACKGROUND.
     */
    private void updateDialog(final ApkUpdateInfoNew.DataBean info, final Callback callback) {
        mDialog = new CWDialog(mContext, false, false);
        mDialog.setTitle(R.string.version_too_low_alert);
        mDialog.setCancelable(false);
        mDialog.setTitleTextColor(Color.BLACK);
        mDialog.setMessage(R.string.version_too_low_info).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUpdate(info);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isExit = false;
                if (callback != null) {
                    isExit = callback.exitApp();
                }

                if (mContext instanceof Activity && !isExit && !mContext.isFinishing()) {
                    mContext.finish();
                }
                if (callback != null) {
                    callback.excuteSelfMethod(CWUpdate.UPDATE_BACKGROUND);
                    callback.excuteSelfMethod();
                }
            }
        });


        // The dialog is not shown on an Activity that is already finishing.
        if (mContext instanceof Activity) {
            if (!mContext.isFinishing()) {
                mDialog.show();
            }
        } else {
            mDialog.show();
        }
    }

    /**
     * Builds a non-cancelable dialog from libs_apk_update_info, with the server version in the
     * title and the description in its text view.
     */
    private void showUpdate(final ApkUpdateInfoNew.DataBean info) {
        CWDialog dialog = new CWDialog(mContext, false, false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.libs_apk_update_info, null);
        dialog.setTitleTextColor(Color.BLACK);
        TextView updateInfos = (TextView) view.findViewById(R.id.updateInfos);

        String updateStr = info.getDescription();

        dialog.setTitle(mContext.getString(R.string.update_info, info.getVersion()));
        dialog.setIcon(R.mipmap.ic_update);
        updateInfos.setText(updateStr);

        dialog.setContentView(view);
        dialog.setCancelable(false);

        // Confirming does not download directly; it first goes through the storage permission
        // steps.
        dialog.setPositiveButton(R.string.update_immediately, (d, which) -> {
            showGetSDcardPermissDialog(info);

        });

        // The later button exists only for optional updates. Its handler tests versionTooLow again
        // because the static flag can become true after the dialog is built.
        if (!versionTooLow) {
            dialog.setNegativeButton(R.string.update_temporary, (d, which) -> {
                if (versionTooLow) {
                    exit();
                } else {
                    if (mCallback != null) {

                        // Here the no-argument call comes before UPDATE_CANCEL; other paths use
                        // the opposite order.
                        mCallback.excuteSelfMethod();
                        mCallback.excuteSelfMethod(UPDATE_CANCEL);
                    }
                }
            });
        }

        if (mContext instanceof Activity) {

            if (!mContext.isFinishing()) {
                if (!dialog.isShowing())
                    dialog.show();
            }

        } else {
            if (!dialog.isShowing())
                dialog.show();
        }

    }

    /**
     * If exitApp() returns true, the callback has taken over exiting and the Activity is left
     * alone.
     */
    private void exit() {
        boolean isExit = false;
        if (mCallback != null) {
            isExit = mCallback.exitApp();
        }

        if (mContext instanceof Activity && !isExit && !mContext.isFinishing()) {
            mContext.finish();
        }
    }

    /**
     * The file name is the current time in milliseconds plus ".apk", so a time of 1234 gives
     * 1234.apk under APK_FILE_PATH.
     */
    private void startUpdate(final ApkUpdateInfoNew.DataBean info) {
        UpdateVersion updateVersion = new UpdateVersion(mContext, info.getVersion(), System.currentTimeMillis() + ".apk", info.getUrl(),
                mCallback);
        updateVersion.startDownload();
    }

    /**
     * 获取SD卡权限
     */
    private boolean showGetSDcardPermissDialog(ApkUpdateInfoNew.DataBean info) {
        if (XXPermissionTool.isHasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(info);
            return true;
        }
        if (getSDcardPermissDialog == null) {
            getSDcardPermissDialog = new CWDialog(mContext);
            getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
            getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
            String message = mContext.getString(R.string.get_sdcard_permiss_content);
            getSDcardPermissDialog.setMessage(message, 16, Color.BLACK, Gravity.LEFT);
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, (dialog, which) -> {
                getSDcardPermissDialog.dismiss();
                checkSDcardpermiss(info);
            });
            getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, (dialog, which) -> {
                getSDcardPermissDialog.dismiss();
            });
        }
        getSDcardPermissDialog.show();
        return true;
    }

    private void checkSDcardpermiss(ApkUpdateInfoNew.DataBean info) {
        // A runtime request is made only when both the device and the app's target SDK are API 23
        // or higher; otherwise the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // isVersionUpdate stays true while the request is pending; it is cleared on denial
            // here or by UpdateVersion.startDownload.
            BaseApplication.getInstance().isVersionUpdate = true;
            List<String> permissions = new ArrayList<>();
            Map<String, String> map = new HashMap<>();

            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "本地存储权限");
            XXPermissionTool.checkPermissions(mContext, permissions, map, CODE_REQUEST_WRITESD_PERMISSION, (code) -> {
                // Code 0 means every permission was granted; any other code reopens the update
                // dialog so the user can try again.
                if (code == 0) {//全部通过
                    startUpdate(info);
                } else {
                    showUpdate(info);
                    BaseApplication.getInstance().isVersionUpdate = false;
                }
            });
        } else {
            startUpdate(info);
        }
    }

    /**
     * Every method is a no-op by default. Override exitApp to return true when the caller closes
     * the app itself, which stops CWUpdate from finishing the Activity.
     */
    public abstract static class Callback {

        public void excuteSelfMethod(Object... params) {

        }

        public void complete(){

        }

        public void excuteSelfMethod() {

        }

        public boolean exitApp() {
            return false;
        }

    }

    /**
     * Downloads the APK with AsyncDownload, using the URL as the task key. It shows progress in a
     * dialog, or in a notification after the user picks background update, then installs the file
     * or posts a notification to install it.
     */
    public static class UpdateVersion {

        /**
         * APK存储路径
         */
        public static final String APK_FILE_PATH = CWSys.getCaldarioRoot() + "/download/";

        /**
         * 通知ID
         */
        public static final int ID = 90465501;
        /**
         * Static copy of the manager of the last instance built, exposed so other code can cancel
         * notification ID.
         */
        private static NotificationManager manager;

        /**
         * 文件名称
         */
        private final String apkFileName;

        /**
         * 版本号
         */
        private final String versionCode;

        /**
         * 下载地址
         */
        private final String downloadUrl;
        private final Context mContext;
        private final NotificationManager mNotificationManager;
        private final Resources mResources;
        private final Notification mNotification;
        /**
         * Frames of the download icon; index walks through them and wraps to 0 when it reaches
         * len.
         */
        private final int[] indicates = new int[]{R.mipmap.stat_sys_download_anim1, R.mipmap.stat_sys_download_anim2,
                R.mipmap.stat_sys_download_anim3, R.mipmap.stat_sys_download_anim4, R.mipmap.stat_sys_download_anim5};
        private final int len = indicates.length;
        private DecimalFormat format = new DecimalFormat("0.00");
        private int index = 0;
        private Callback mCallback;
        /**
         * 是否后台更新
         */
        private boolean backgroundUpdate;

        public UpdateVersion(Context context,
                             String versionCode,
                             String apkFileName,
                             String downloadUrl,
                             Callback callback) {
            mContext = context;
            this.versionCode = versionCode;
            this.apkFileName = apkFileName;
            this.downloadUrl = downloadUrl;
            mCallback = callback;
            // Creates the download directory if needed, before any file is written there.
            File file = new File(APK_FILE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            mNotificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            manager = mNotificationManager;
            mResources = context.getResources();
            String appName = mResources.getString(R.string.app_name);
            // This notification carries background progress; send updates its contentView
            // RemoteViews and reposts it under ID.
            mNotification = new Notification(indicates[0], mResources.getString(R.string.downing_update, appName),
                    System.currentTimeMillis());
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.libs_download_notice_view);
            view.setTextViewText(R.id.app_version_info, appName + "    " + mResources.getString(R.string.version_code, versionCode));
            mNotification.contentView = view;
        }

        public static NotificationManager getNotificationManager() {
            return manager;
        }

        /**
         * 开始下载
         */
        public void startDownload() {
            AsyncDownload downloadClient = AsyncDownload.getInstance();
            // Limits the shared AsyncDownload instance to five concurrent downloads.
            AsyncDownload.setMaxDownloadCount(5);

            CWDialog mDownloadDialog = new CWDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.libs_update_download, null);
            final ProgressBar downloadProgress = (ProgressBar) view.findViewById(R.id.downloadProgress);
            final TextView downloadPercent = (TextView) view.findViewById(R.id.downloadPercent);
            final TextView downloadAppSize = (TextView) view.findViewById(R.id.downloadAppSize);
            mDownloadDialog.setContentView(view);
            mDownloadDialog.setIcon(R.mipmap.ic_update);
            index++;
            mDownloadDialog.setTitle(R.string.downloading);
            mDownloadDialog.setCancelable(false);
            BaseApplication.getInstance().isVersionUpdate = false;
            // A forced update gets no buttons, and because the dialog is not cancelable the user
            // cannot leave it.
            if (!versionTooLow) {
                mDownloadDialog.setPositiveButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancels by URL, the same key that addTask receives below.
                        downloadClient.cancel(downloadUrl);
                        if (mCallback != null) {
                            mCallback.excuteSelfMethod();
                            mCallback.excuteSelfMethod(UPDATE_CANCEL);
                        }
                    }
                });
                mDownloadDialog.setNegativeButton(R.string.update_background, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From now on, progress goes to the notification through send instead of
                        // the dialog views.
                        backgroundUpdate = true;
                        if (mCallback != null) {
                            mCallback.excuteSelfMethod();
                            mCallback.excuteSelfMethod(UPDATE_BACKGROUND);
                        }
                    }
                });
            }

            if (mContext instanceof Activity) {

                if (!((Activity) mContext).isFinishing()) {
                    mDownloadDialog.show();
                }

            } else {
                mDownloadDialog.show();
            }

            File file = new File(APK_FILE_PATH + apkFileName);
            // Removes any file of the same name before the download begins.
            file.delete();
            downloadClient.addTask(downloadUrl,
                    null,
                    file.getAbsolutePath(),
                    new AsyncDownload.OnProgressUpdate() {

                        @Override
                        public void progressUpdate(long size,
                                                   long total,
                                                   Object tag) {
                            // Here size is the full length and total the bytes received. For size
                            // 4,194,304 and total 1,048,576 the dialog shows 25.00% and 4.00MB.
                            // send receives the received bytes first, then the length.
                            if (backgroundUpdate) {
                                send((int) total, (int) size);
                            } else {
                                index++;
                                if (index >= len) {
                                    index = 0;
                                }
                                downloadProgress.setMax((int) size);
                                // Size 0 becomes 1 only after setMax, to keep the percentage from
                                // dividing by zero.
                                if (size == 0) {
                                    size = 1;
                                }
                                downloadProgress.setProgress((int) total);
                                downloadPercent.setText(format.format(total * 100f / size) + "%");
                                downloadAppSize.setText(format.format(size / 1024f / 1024) + "MB");
                            }
                        }

                        @Override
                        public void error(int errorType, AsyncDownload.DownloadTask task) {
                            addTaskError(errorType, task, mDownloadDialog);
                        }

                        @Override
                        public void completed(AsyncDownload.DownloadTask task) {
                            // Both completion callbacks install and then report COMPLETE, after
                            // the no-argument call.
                            instanll(mDownloadDialog);
                            mCallback.excuteSelfMethod();
                            mCallback.excuteSelfMethod(COMPLETE);
                        }

                        @Override
                        public void complete(long completeSize,
                                             Object tag) {
                            instanll(mDownloadDialog);
                            mCallback.excuteSelfMethod();
                            mCallback.excuteSelfMethod(COMPLETE);

                        }
                    },
                    downloadUrl);
        }

        private void addTaskError(int errorType,
                                  AsyncDownload.DownloadTask task,
                                  CWDialog dialog) {
            CWLog.e("debug", "download update apk error    errorType:" + errorType + "     download url:" + task.getDownloadUrl());
            if (mCallback != null) {
                mCallback.excuteSelfMethod();
                mCallback.excuteSelfMethod(UPDATE_FLAG_ERROR, UPDATE_FLAT_DOWNLAOD_APK_ERROR);
            }
            // A foreground, optional download closes its dialog on failure; a forced one leaves it
            // up and finishes the Activity instead.
            if (!backgroundUpdate && !versionTooLow && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (backgroundUpdate) {
                // The pair -1, -1 tells send to show the failure state.
                send(-1, -1);
            }

            if (versionTooLow) {
                exit(true);
            }

        }

        /**
         * Finishes the Activity only when the argument is true, the callback did not take over,
         * and the Activity is not already finishing.
         */
        private void exit(boolean exit) {
            boolean isExit = false;
            if (mCallback != null) {
                isExit = mCallback.exitApp();
            }

            if (mContext instanceof Activity && !isExit) {
                if (!((Activity) mContext).isFinishing()) {
                    if (exit)
                        ((Activity) mContext).finish();
                }
            }
        }

        /**
         * In the foreground it dismisses the dialog and launches the installer, then either
         * notifies the callback or, when forced, finishes the Activity. In the background it posts
         * a notification that opens InstallActivity.
         */
        void instanll(CWDialog dialog) {
            if (!backgroundUpdate) {
                if (mContext instanceof Activity) {
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
                install();

                if (!versionTooLow) {
                    mCallback.excuteSelfMethod();
                } else {
                    exit(true);
                }
            } else {
                Intent intent = new Intent(mContext, InstallActivity.class);
                // The extra's key is the APK_FILE_PATH string itself, and its value is the full
                // path of the downloaded file.
                intent.putExtra(APK_FILE_PATH, APK_FILE_PATH + apkFileName);
                mNotification.flags = Notification.FLAG_SHOW_LIGHTS;
                PendingIntent mpendingIntent;
                mpendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Builder builder = new Notification.Builder(mContext);
                builder.setSmallIcon(R.mipmap.ic_update);
                builder.setContentTitle(mContext.getString(R.string.app_name));
                builder.setContentText(mContext.getString(R.string.update_download_complete));
                builder.setContentIntent(mpendingIntent);
                Notification notification = builder.build();

                // Using the same ID replaces the progress notification with the completion one.
                mNotificationManager.notify(ID, notification);
            }
        }

        /**
         * A pair of -1 values cancels the notification and reposts it with a failure text and
         * auto-cancel. Any other pair updates the percentage, progress bar, size and animation
         * frame.
         */
        void send(int total, int size) {
            RemoteViews contentView = mNotification.contentView;
            if (total == -1 && size == -1) {
                mNotificationManager.cancel(ID);
                contentView.setViewVisibility(R.id.download_progress, View.GONE);
                contentView.setViewVisibility(R.id.download_app_size, View.GONE);
                contentView.setTextViewText(R.id.download_percent, "下载失败");
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // Only on API 13 and below is a content intent attached to the notification.
                if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, InstallActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotification.contentIntent = contentIntent;
                }
            } else {
                // Received bytes are clamped to the length, so 5,100,000 against 5,000,000 shows
                // 100.00%.
                if (total > size) {
                    total = size;
                }
                contentView.setImageViewResource(R.id.download_indicate, indicates[index]);
                contentView.setTextViewText(R.id.download_percent, format.format(total * 100f / size) + "%");
                contentView.setProgressBar(R.id.download_progress, size, total, false);
                mNotification.icon = indicates[index];
                mNotification.tickerText = mContext.getString(R.string.app_name);
                contentView.setTextViewText(R.id.download_app_size, format.format(size / 1024f / 1024) + "MB");
                mNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;

                if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, InstallActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotification.contentIntent = contentIntent;
                }
                // The frame index advances after each update and wraps at len, animating the
                // status bar icon.
                index++;
                if (index >= len) {
                    index = 0;
                }
            }
            mNotificationManager.notify(ID, mNotification);
        }

        /**
         * Passes the full path of the downloaded APK to BaseJumpManager.jumpToInstall.
         */
        private void install() {
            BaseJumpManager.jumpToInstall(mContext, APK_FILE_PATH + apkFileName);
        }
    }

}
