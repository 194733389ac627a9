/*
 * Static helpers that build and show CWDialog-based prompts for the app's screens: error messages
 * picked from a Volley error or message, storage-full warnings, Wi-Fi download confirmations, exit
 * confirmations, top-anchored hint windows and a record-audio permission prompt. Two free-space
 * checks report when storage is too low to download or work. The Wi-Fi confirmation variants share
 * one flow: when the continue button is pressed and the device is online, the calling screen shows
 * its download progress, then the DownLoad singleton either resumes or adds the task; when
 * offline, a toast appears instead. The only state kept between calls is the cached permission
 * dialog.
 */
package com.obsavik.epaper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.epaper.ui.NewContentActivity2;
import com.obsavik.epaper.modules.evaluate.ui.SymbolVideoActivity;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerPhotoBean;
import com.obsavik.epaper.modules.scan.ui.NewTypeQrDetailActivity;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.MaterialItemView;
import com.obsavik.epaper.widget.TeacherCommentDialog;
import com.obsavik.epaper.widget.TopWarningMsgDialog;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtil {
    /**
     * Request code handed to XXPermissionTool when asking for RECORD_AUDIO. The finish listener
     * passed with it ignores the code it gets back.
     */
    private final static int CODE_REQUEST_RECORD_AUDIO_PERMISSION = 8801;
    /**
     * Chooses the message from the runtime type of result. Null, an unmatched type, an empty
     * String or an Integer 0 give the unknown-error text. A NoConnectionError gives the connection
     * text, a String is shown as it is, and a nonzero Integer is read as a string resource id. A
     * TimeoutError shows nothing.
     */
    public static void showErrorDialog(Activity act, Object result) {
        // Returns before any dialog is built for an activity that is finishing, so no window is
        // attached to a screen being torn down.
        if (act.isFinishing())
            return;

        if (result == null) {
            showDialog(act, R.string.unknown_error);
        } else if (result instanceof NoConnectionError) {
            showDialog(act, R.string.connect_disable);
        } else if (result instanceof TimeoutError) {
            // 超时不提示
        } else if (result instanceof String) {
            // Reaching this branch means result is a String, so toString returns the text itself.
            String errorKey = result.toString();
            if (TextUtils.isEmpty(errorKey)) {
                showDialog(act, act.getString(R.string.unknown_error));
            } else {
                showDialog(act, errorKey);
            }
        } else if (result instanceof Integer) {
            // Integer results are string resource ids. 0 is not a usable id, so it is swapped for
            // unknown_error before the lookup. For example, result 0 is shown as the unknown-error
            // text.
            int errorKey = (Integer) result;
            if (errorKey == 0)
                errorKey = R.string.unknown_error;
            showDialog(act, errorKey);
        } else {
            showDialog(act, R.string.unknown_error);
        }
    }

    /**
     * Unlike the one-argument overload, the type of result does not matter here. Its toString text
     * is always what gets shown, unless errorCode is one of the two codes that suppress the dialog
     * entirely.
     */
    public static void showErrorDialog(Activity act, int errorCode, Object result) {

        // 这两种错误码不弹窗
        if (errorCode == ErrorCodeConstants.ACCESS_TOKEN_ERROR ||
                errorCode == 27) {
            return;
        }
        // An empty text falls back to the unknown-error string, the same way the one-argument
        // overload treats an empty String.
        String errorKey = result.toString();
        if (TextUtils.isEmpty(errorKey)) {
            showDialog(act, act.getString(R.string.unknown_error));
        } else {
            showDialog(act, errorKey);
        }
    }

    /**
     * Resolves the resource through the activity and defers to the String overload, so both paths
     * go through its finishing check.
     */
    private static void showDialog(Activity act, int resourcesId) {
        showDialog(act, act.getString(resourcesId));
    }

    /**
     * 只有"确定"按钮的出错提示
     * @param activity
     * @param str
     */

    private static void showDialog(final Activity activity, String str) {
        // Repeats the finishing check because showErrorDialog(int, Object) reaches here without
        // doing one itself.
        if (activity.isFinishing()) return;

        // The click listener closes over this instance and dismisses it. The true flag and the
        // selector drawable are CWDialog options, and showSdFullDialog passes the same ones.
        final CWDialog errorDialog = new CWDialog(activity);
        errorDialog.setMessage(str).setPositiveButton(activity.getString(android.R.string.ok),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        errorDialog.dismiss();

                    }
                }, true, activity.getResources().getDrawable(R.drawable.dialog_floor_selector)).show();
    }

    /**
     * 检查sd卡空间是否已满
     *
     * @param downLoadInfo
     * @return
     */
    public static boolean sdIsFull(DownLoadInfo downLoadInfo) {
        // True only when the book and chapter package folder exists and has less than 20 MiB free
        // (20 * 1024 * 1024 = 20,971,520 bytes). A null info or a folder that does not exist yet
        // gives false.
        if (downLoadInfo != null) {
            String saveParent = ESystem.getPackagesCatalogue(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
            File saveParentFile = new File(saveParent);

            // 剩余空间小于20M, 设为空间不足
            if (saveParentFile.exists() && saveParentFile.getFreeSpace() < 20 * 1024 * 1024) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the shared download directory rather than a per-chapter folder. The threshold is five
     * times the download size read as megabytes. For example, size "12.5" needs 12.5 * 5 * 1048576
     * = 65,536,000 bytes free. A null info or a missing directory gives false.
     */
    public static boolean sdIsFullForDownload(DownLoadInfo downLoadInfo) {
        if (downLoadInfo != null) {
            String saveParent = ESystem.getDownloadPath();
            File saveParentFile = new File(saveParent);
            String downloadSize = downLoadInfo.getSize();
            // 剩余空间小于下载大小(默认20)的5倍(M), 设为空间不足

            double size = 20;
            // Only a value with no "B" in it is parsed as a number of megabytes. An empty size, or
            // one carrying unit text with that letter, keeps the default 20, which gives a 100 MiB
            // threshold.
            if (!TextUtils.isEmpty(downloadSize) && !downloadSize.contains("B")) {
                size = Double.parseDouble(downloadSize);
            }
            if (saveParentFile.exists() && saveParentFile.getFreeSpace() < size * 5 * 1024 * 1024) {
                return true;
            }
        }

        return false;
    }

    /**
     * 显示SD卡已满提示
     *
     * @param activity
     */
    public static void showSdFullDialog(Activity activity) {
        // Hides whichever download progress is on screen before warning. On MainActivity, this
        // happens only when the current fragment is a HomeWorkFragment. On any other BaseActivity,
        // the activity's own progress is hidden. An activity that is not a BaseActivity goes
        // straight to the dialog.
        if (activity != null && activity instanceof BaseActivity) {
            if (activity instanceof MainActivity) {
                MainActivity act = (MainActivity) activity;
                if (act.getCurFragment() != null &&
                        act.getCurFragment() instanceof HomeWorkFragment) {
                    HomeWorkFragment fram = (HomeWorkFragment) act.getCurFragment();
                    fram.hideDownloadProgress();
                }

            } else {
                BaseActivity act = (BaseActivity) activity;
                act.hideDownloadProgress();
            }
        }
        // A null tip selects the do-work wording rather than the download wording.
        DialogUtil.showSdFullDialog(activity, null);
    }
    /**
     * 显示SD卡已满提示
     *
     * @param activity
     * @param addtip 非空时显示下载的提示, 否则显示做作业的提示
     */
    public static void showSdFullDialog(Activity activity, String addtip) {
        // The text of addtip is never displayed. Only whether it is empty matters: non-empty picks
        // the download message, and empty or null picks the do-work message.
        final CWDialog errorDialog = new CWDialog(activity);
        String message = null;
        if (!TextUtils.isEmpty(addtip)) {
            message = activity.getString(R.string.error_sd_full_download);
        } else {
            message = activity.getString(R.string.error_sd_full_do_work);
        }

        errorDialog.setMessage(message)
                .setPositiveButton(activity.getString(android.R.string.ok),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                errorDialog.dismiss();
                            }
                        }, true, activity.getResources().getDrawable(R.drawable.dialog_floor_selector)).show();
    }

    /**
     * 显示WIFI提示
     *
     * @param activity
     * @param downLoadInfo
     */
    public static void showWIFIDialog(Activity activity, DownLoadInfo downLoadInfo) {
        // With no fragment, progress is shown on the activity itself, but only if it is a
        // BaseActivity.
        showWIFIDialog(activity, downLoadInfo, null);
    }

    /**
     * 显示WIFI提示
     *
     * @param act
     * @param downLoadInfo
     * @param fragment
     */
    public static void showWIFIDialog(final Activity act,
                                      final DownLoadInfo downLoadInfo, final BaseFragment fragment) {
        // A NullPointerException thrown while building or showing the dialog is swallowed, so in
        // that case nothing appears and the caller is not told. This try does not cover the click
        // listener, which runs later.
        try {
            CWDialog dialog = new CWDialog(act);
            dialog.setMessage(R.string.is_wifi_hint);

            dialog.setPositiveButton(R.string.continuation_download, new OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Connectivity is checked when the button is pressed, not when the dialog
                    // opens. When offline, only a toast is shown and no task is queued.
                    if (NetworkUtils.isOnline()) {
                        try {
                            // A given fragment takes priority over the activity for showing
                            // progress. Exceptions from these UI calls are swallowed so the
                            // download below still starts.
                            if (fragment != null) {
                                fragment.showDownloadProgress();
                                fragment.showCancelButtonOfDownloadProgress();
                            } else if (act != null && act instanceof BaseActivity) {
                                BaseActivity activity = (BaseActivity) act;
                                activity.showDownloadProgress();
                                activity.showCancelButtonOfDownloadProgress();

                            }
                        } catch (Exception e) {
                        }

                        // Status 4 resumes the existing task. Any other status, or a null info,
                        // goes to addTask. The same rule is repeated in every Wi-Fi variant below.
                        if (downLoadInfo != null && downLoadInfo.getStatus() == 4) {
                            DownLoad.getInstance().resumeTask(downLoadInfo);
                        } else {
                            DownLoad.getInstance().addTask(downLoadInfo);
                        }
                    } else {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                }
            });
            // The cancel button has no listener, so it only closes the dialog. Touching outside
            // the dialog closes it too.
            dialog.setNegativeButton(R.string.cancel_download, null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } catch (NullPointerException e) {
        }

    }

    /**
     * Shows the hint as a banner at the top centre. The vertical offset is yDimension in dp,
     * converted to pixels. When yDimension is zero or negative, the offset is 45 dp instead, so
     * the call dip2px(context, 45) is used.
     */
    public static void showTopHintDialog(Context context, String hint, int yDimension) {
        TopWarningMsgDialog dialog = new TopWarningMsgDialog(context, hint);

        Window window = dialog.getWindow();
        // Clearing the dim flag leaves the screen underneath undimmed, so the hint sits over the
        // content rather than blocking it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        if (yDimension > 0) {
            wl.y = DisplayUtils.dip2px(context, yDimension);
        } else {
            wl.y = DisplayUtils.dip2px(context, 45);
        }
        // Horizontal centring comes from the gravity, so x is reset to 0 to avoid any sideways
        // shift.
        wl.x = 0;
        window.setAttributes(wl);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same placement rules as showTopHintDialog. The only difference is the window animation
     * style, which is applied before the window is positioned.
     */
    public static void showTopHintDialogWithAnim(Context context, String hint, int yDimension) {
        TopWarningMsgDialog dialog = new TopWarningMsgDialog(context, hint);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_window_anim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        if (yDimension > 0) {
            wl.y = DisplayUtils.dip2px(context, yDimension);
        } else {
            wl.y = DisplayUtils.dip2px(context, 45);
        }
        wl.x = 0;
        window.setAttributes(wl);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The buttons are placed against their labels: the positive slot shows "cancel" and only
     * closes the dialog. The negative slot shows "ok", dismisses the dialog and finishes the
     * activity.
     */
    public static void showConfirmEndDialog(final Activity context) {
        CWDialog dialog = new CWDialog(context);
        dialog.setMessage(R.string.confirm_back_work);
        dialog.setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.finish();
                    }
                }).show();
    }

    /**
     * On confirm, saves the in-progress online answer before leaving. The answer text and the
     * photo list are serialized under their keys, the photo key gets shared int 1, and totalTime
     * is stored when a time key is given. The dialog then dismisses and finishes the activity.
     * When isSubmitting is true, the message warns that a submission is in progress.
     */
    public static void showConfirmEndOnlineAnswerDialog(final Activity activity, final String answerJson, final String onLineAnswerKey, boolean isSubmitting, final String onLineAnswerPhotoKye, final List<OnlineAnswerPhotoBean> onlineAnswerPhotoBeens, final String saveTimeKey, final int totalTime) {
        CWDialog dialog = new CWDialog(activity);
        if(isSubmitting){
            dialog.setMessage("作业正在提交中，是否确定退出？");
        }else{
            dialog.setMessage(R.string.confirm_back_work);
        }
        dialog.setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is skipped only when it equals the exact quoted text "[]",
                        // including its quote marks. Every other value is serialized.
                        if (!"\"[]\"".equals(answerJson)) {
                            SerializableManager.getInstance().serialize(onLineAnswerKey, answerJson);
                        }
                        // The list is cast to Serializable, so the List implementation the caller
                        // passes must implement it, or the cast throws ClassCastException.
                        SerializableManager.getInstance().serialize(onLineAnswerPhotoKye, (Serializable) onlineAnswerPhotoBeens);
                        // The photo key is used twice: once for the serialized list and once for
                        // this CWSys shared int.
                        CWSys.setSharedInt(onLineAnswerPhotoKye, 1);
                        if(!TextUtils.isEmpty(saveTimeKey)) {
                            CWSys.setSharedInt(saveTimeKey, totalTime);
                        }
                        dialog.dismiss();
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 显示评语弹窗
     * @param context
     * @param cslContent
     */
    public static void showCommentDialog(Context context, String cslContent) {
        // Places the comment dialog at the top centre, 60 dp down, with no horizontal shift.
        // Tapping outside closes it.
        TeacherCommentDialog dialog = new TeacherCommentDialog(context, cslContent);

        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.y = DisplayUtils.dip2px(context, 60);
        wl.x = 0;
        // Assigning flags replaces the whole field instead of adding to it. The dim flag cleared
        // above is set again, so this dialog ends up dimmed behind, and any other flags read from
        // getAttributes are dropped.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wl);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void showFailedToastByErrorType(Context context,
                                                  Object errorObject) {
        // Of all the error types, only AuthFailureError produces feedback, a token-expired toast.
        // A null error, connection and timeout errors and any other type produce nothing.
        if (errorObject == null) {
            return;
        }

        if (errorObject instanceof AuthFailureError) {
            // 您的登录已过期，请重新登录
            if (context != null) {
                ToastUtil.INSTANCE.toastCenterError(R.string.token_expire);
            }

        } else if (errorObject instanceof NoConnectionError) {
            // 不提示

        } else if (errorObject instanceof TimeoutError) {
            // 不提示

        }
    }
    /**
     * Delegates to the permission prompt. Its boolean result changes nothing here, because the
     * method ends either way.
     */
    public static void showSettingPermissions(BaseActivity activity) {
        if (showgetRecordPermissDialog(activity))
            return;

    }
    /**
     * Kept across calls while shown for the same activity. Choosing "ok" or "no" drops it, and a
     * call from another activity builds a fresh one.
     */
    private static CWDialog getRecordPermissDialog;

    /**
     * When XXPermissionTool reports RECORD_AUDIO as already held, this goes straight to the system
     * request path. Otherwise it shows the explanation dialog, reusing the cached one when it can.
     * Both paths return true.
     */
    private static boolean showgetRecordPermissDialog(final BaseActivity context) {
        if (XXPermissionTool.isHasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            checkRecordAudioPermiss(context);
            return true;
        }
        // The dialog's context may be a wrapper, so getActivity unwraps it before comparing it
        // with the caller. A dialog built for another activity is replaced rather than shown on
        // the wrong screen.
        if (getRecordPermissDialog == null || getActivity(getRecordPermissDialog.getContext()) != context) {
            getRecordPermissDialog = new CWDialog(context);
            getRecordPermissDialog.setTitle(R.string.get_permiss_title);
            getRecordPermissDialog.setTitleTextColor(Color.BLACK);
            getRecordPermissDialog.setMessage(context.getString(R.string.get_record_permiss_content), 16,
                    Color.BLACK,Gravity.LEFT);

            getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok,
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getRecordPermissDialog.dismiss();
                            // Clearing the static after dismissal makes the next call build a
                            // fresh dialog. The "no" button does the same.
                            getRecordPermissDialog = null;
                            // The runtime request happens only after the user picks "ok". Picking
                            // "no" just drops the dialog.
                            checkRecordAudioPermiss(context);
                        }
                    });
            getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no,
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getRecordPermissDialog.dismiss();
                            getRecordPermissDialog = null;
                        }
                    });
        }
        getRecordPermissDialog.show();
        return true;
    }

    /**
     * Follows the base-context chain until it reaches an Activity or a context that is not a
     * wrapper. For example, a ContextThemeWrapper around an activity yields that activity. If the
     * chain ends without an Activity, the result is null.
     */
    private static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        return null;
    }

    /**
     * 检查录音权限
     *
     * @param context
     * @return
     */
    private static boolean checkRecordAudioPermiss(BaseActivity context) {
        // The request is made only when both the device and the app's target SDK are API 23 or
        // higher. Otherwise nothing is asked. True is returned in every case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> checkList = new ArrayList<>();
            Map<String, String> permissions = new HashMap<>();

            checkList.add(Manifest.permission.RECORD_AUDIO);
            // The map pairs the permission name with a readable label, which is passed to
            // XXPermissionTool along with the list.
            permissions.put(Manifest.permission.RECORD_AUDIO, "录音权限");

            // The finish callback is empty, so the result of the request is not acted on here.
            XXPermissionTool.checkPermissions(context,checkList,permissions, CODE_REQUEST_RECORD_AUDIO_PERMISSION,
                    new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                        @Override
                        public void onCheckPermissionsFinished(int requestCode) {

                        }
                    });

        }
        return true;
    }
    /**
     * 显示WIFI提示
     *
     * @param act
     * @param downLoadInfo
     */

    public static void showWIFIDialogOfCatalog(final Activity act, final DownLoadInfo downLoadInfo, final CatalogueInfo info, final CatalogNewActivity.Hoder holder) {
        // Catalogue variant. When continue is pressed and the device is online, only a
        // CatalogNewActivity shows its download dialog for this info, catalogue entry and holder,
        // and then starts or resumes the task. With any other activity, pressing continue does
        // nothing.
        try {
            CWDialog dialog = new CWDialog(act);
            dialog.setMessage(R.string.is_wifi_hint);

            dialog.setPositiveButton(R.string.continuation_download, new OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (NetworkUtils.isOnline()) {
                        if (act instanceof CatalogNewActivity) {
                            CatalogNewActivity catalogActivity = (CatalogNewActivity) act;
                            // The progress dialog is shown before the task is queued, following
                            // the same order as showWIFIDialog.
                            catalogActivity.showDownloadDialog(downLoadInfo, info, holder);

                            if (downLoadInfo != null && downLoadInfo.getStatus() == 4) {
                                DownLoad.getInstance().resumeTask(downLoadInfo);
                            } else {
                                DownLoad.getInstance().addTask(downLoadInfo);
                            }
                        }
                    } else {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                }
            });
            dialog.setNegativeButton(R.string.cancel_download, null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } catch (NullPointerException e) {
        }

    }
    /**
     * Content variant. NewContentActivity2 gets the content, holder and position for its download
     * dialog. SymbolVideoActivity shows its own download dialog with no arguments. Both then start
     * or resume the task, and any other activity does nothing.
     */
    public static void showWIFIDialogOfNewContent(final Activity activity, final DownLoadInfo info, final ModuleContent moduleContent,
                                                  final NewContentActivity2.Hoder holder, final int position){
        try {
            CWDialog dialog = new CWDialog(activity);
            dialog.setMessage(R.string.is_wifi_hint);
            dialog.setPositiveButton(R.string.continuation_download, (dialogInterface, which) -> {
                if (NetworkUtils.isOnline()) {
                    if (activity instanceof NewContentActivity2){
                        ((NewContentActivity2) activity).showDownloadDialog(info, moduleContent, holder, position);

                        if (info != null && info.getStatus() == 4) {
                            DownLoad.getInstance().resumeTask(info);
                        } else {
                            DownLoad.getInstance().addTask(info);
                        }
                    }else if (activity instanceof SymbolVideoActivity) {
                        ((SymbolVideoActivity) activity).showDownloadDialog();
                        if (info != null && info.getStatus() == 4) {
                            DownLoad.getInstance().resumeTask(info);
                        } else {
                            DownLoad.getInstance().addTask(info);
                        }
                    }
                } else {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }
            });
            dialog.setNegativeButton(R.string.cancel_download, null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (NullPointerException e) {

        }
    }

    /**
     * The view must be a MaterialItemView, since it is cast without a check when the button is
     * pressed. The cast sits outside the NullPointerException catch, because it runs later, inside
     * the listener.
     */
    public static void showWIFIDialogOfNewContentView(final Activity activity, final View view, final DownLoadInfo info,
                                                      final ModuleContent moduleContent,  MaterialItemView.Hoder holder, int position){

        try {
            CWDialog dialog = new CWDialog(activity);
            dialog.setMessage(R.string.is_wifi_hint);
            dialog.setPositiveButton(R.string.continuation_download, (dialogInterface, which) -> {
                if (NetworkUtils.isOnline()) {

                    ((MaterialItemView) view).showDownloadDialog(moduleContent, holder, position);
                    if (info != null && info.getStatus() == 4) {
                        DownLoad.getInstance().resumeTask(info);
                    } else {
                        DownLoad.getInstance().addTask(info);
                    }
                }else {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }
            });
            dialog.setNegativeButton(R.string.cancel_download, null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (NullPointerException e) {

        }

    }
    /**
     * QR detail variant. The type value is passed through unchanged to
     * NewTypeQrDetailActivity.showDownloadDialog along with the holder. Activities of any other
     * class get no download.
     */
    public static void showWIFIDialogOfNewTypeQrDetail(final Activity act, final DownLoadInfo downLoadInfo, final NewTypeQrDetailActivity.Hoder holder, final int type) {
        try {
            CWDialog dialog = new CWDialog(act);
            dialog.setMessage(R.string.is_wifi_hint);

            dialog.setPositiveButton(R.string.continuation_download, new OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (NetworkUtils.isOnline()) {
                        if(act instanceof NewTypeQrDetailActivity){

                            NewTypeQrDetailActivity newTypeQrDetailActivity = (NewTypeQrDetailActivity) act;
                            newTypeQrDetailActivity.showDownloadDialog(downLoadInfo, holder, type);
                            if (downLoadInfo != null && downLoadInfo.getStatus() == 4) {
                                DownLoad.getInstance().resumeTask(downLoadInfo);
                            } else {
                                DownLoad.getInstance().addTask(downLoadInfo);
                            }
                        }
                    } else {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                }
            });
            dialog.setNegativeButton(R.string.cancel_download, null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } catch (NullPointerException e) {
        }

    }


    /**
     * The button in the negative slot, labelled negativeText and coloured light green, runs the
     * optional callback and then dismisses. The positive-slot button, labelled positiveText, only
     * dismisses. A null listener still lets both buttons close the dialog.
     */
    public static void showConfirmDialog(Context context, final CharSequence message, final CharSequence negativeText, final CharSequence positiveText,
                                         final OnConfirmClickListener onConfirmClickListener) {
        CWDialog dialog = new CWDialog(context);
        dialog.setMessagWidePadding(message).setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick();
                }
                dialog.dismiss();
            }
        }).setNegativeButtonTextColor(com.obsavik.mobilelib.R.color.color_light_green).show();

        // Registered after show, so it applies to cancellations that come later. Cancelling by
        // back press or outside touch just dismisses and never runs the confirm callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }
    /**
     * Callback run only by the light-green confirming button in showConfirmDialog, before that
     * dialog is dismissed.
     */
    public interface OnConfirmClickListener {
        public void onConfirmClick();
    }

}
