/*
 * Routes a tap on a textbook module to the screen or dialog that handles it, choosing by module
 * id. Both overloads take the same path: ids 126 and 123 open a video screen at once. Otherwise
 * localFlag either opens the module directly or first asks the server, through
 * EpaperRequest.checkValid, whether the service is valid. After that check the code opens the
 * module, opens the purchase screen, or hands the response to the caller's callback. The overloads
 * differ only in what hides the download progress indicator: the activity in one, a
 * MaterialItemView in the other.
 */
package com.obsavik.epaper.util;

import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.ChooseReadDialog2;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.MaterialItemView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Only static routing methods and no instance state, so callers invoke the methods without
 * creating an object.
 */
public class ServicePermissionJudgeUtil {
    private static final String TAG = "ServicePermissionJudgeU";

    /**
     * Routes one module and hides progress through baseActivity. A downLoadInfo of type 1 supplies
     * the module id as text; otherwise the id comes from mModule. In server mode downLoadInfo's
     * book and chapter ids are always sent. A serviceId of -1 means no service: the request goes
     * out with an empty service id, and a failed check reaches baseCallBack instead of the
     * purchase screen. isOnLike is used only by the type-1 video jump.
     */
    public static void servicePermissionFilter2(final BaseActivity baseActivity, final DownLoadInfo downLoadInfo,
                                                final Module mModule, EpaperInfo epaperInfo, final ModuleContent moduleContent,
                                                final int serviceId, final List<EpaperInfo.Server> ServerList, final int moduleIndex,
                                                boolean isOnLike, final boolean localFlag, final BaseCallBack baseCallBack) {
        // The try covers only the synchronous work. A non-numeric module id, a null mModule or
        // moduleContent where one is dereferenced, or a null downLoadInfo in server mode lands in
        // the catch below. Exceptions thrown later inside the request callbacks do not.
        try {
            int moduleId;
            // 视频讲解
            if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                // The id arrives as a String and is parsed. For example "126" becomes 126 and
                // takes the video branch, while "abc" throws NumberFormatException and the catch
                // hides the progress.
                moduleId = Integer.parseInt(downLoadInfo.getModuleId());
                // Ids 126 and 123 return before the service-id text is built. These modules never
                // go through the localFlag switch or the server check.
                if (moduleId == 126 || moduleId == 123) {
                    // The type-1 video variant gets no Module, index 0 and null server data. It is
                    // passed only the download info, epaperInfo and isOnLike.
                    ViedoJumpManager.jumpToNewVideoExplationActivityPreView(
                            R.string.go_back, baseActivity, downLoadInfo, null, 0, null,
                            null, 0, isOnLike, epaperInfo);
                    // The indicator is hidden after the jump is issued, and the return skips all
                    // later routing.
                    baseActivity.hideDownloadProgress();
                    return;
                }
            } else {
                // This branch runs when downLoadInfo is null or not type 1, so mModule and its
                // module info must be non-null here.
                moduleId = mModule.getModuleInfo().getModuleId();
                if (moduleId == 126 || moduleId == 123) {
                    // The module-based video jump needs moduleContent for the resource name, and
                    // it forwards serviceId, the server list and epaperInfo.
                    ViedoJumpManager.jumpToNewVideoExplationActivity(
                            R.string.go_back, baseActivity, downLoadInfo, mModule, moduleIndex,
                            null, moduleContent.getResourceName(), serviceId,
                            ServerList, epaperInfo, null);
                    baseActivity.hideDownloadProgress();
                    return;
                }
            }


            // The -1 sentinel becomes an empty string and any other id becomes its decimal text.
            // For example 42 becomes "42". Only the server request reads this value.
            String serviceIdStr = "";
            if (serviceId == -1) {
                serviceIdStr = "";
            } else {
                serviceIdStr += serviceId;
            }


            // With localFlag true the server check is skipped and the switch runs at once. With
            // false, the request path is taken and downLoadInfo must be non-null for its ids.
            if (localFlag) {
                // Taken from downLoadInfo for type 1, else from moduleContent. Only the read
                // dialogs in cases 10 and 127 consume it.
                String eRecordType = "";
                if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                    eRecordType = downLoadInfo.getResourceType();
                } else {
                    eRecordType = moduleContent.getResourceType();
                }
                // For ids that ListenSpeakUtil reports as online-answer, listen-speak or
                // interactive-tutorial modules, the indicator is left showing. For every other id
                // it is hidden before the switch runs.
                if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(moduleId)) {
                    baseActivity.hideDownloadProgress();
                }
                // Each case here has a copy in the valid-response switch below and in the second
                // overload. Changing one route means changing all four switches the same way.
                switch (moduleId) {
                    case 5: // 听写
                        // For case 5 the JSON path has two sources. Type 1 builds it from the
                        // book, chapter, module and version ids; other types build it from
                        // moduleContent's resource file.
                        String jsonPath = "";
                        // getType is called without a null check, so case 5 requires a non-null
                        // downLoadInfo even though the id may have come from mModule.
                        if (downLoadInfo.getType() == 1){
                            jsonPath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(),
                                    downLoadInfo.getChapterId(), downLoadInfo.getModuleId(),
                                    downLoadInfo.getVersionId());
                        } else {
                            jsonPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
                        }
                        File jsonFile = new File(jsonPath);
                        // The dictation screen opens only when the JSON file is already on disk.
                        // Otherwise a toast is shown and nothing opens.
                        if (jsonFile.exists()) {
                            EpaperJumpManager.jumpToDictaion(R.string.go_back, baseActivity,
                                    downLoadInfo, mModule, moduleIndex);
                        } else {
                            CWToast.makeText(baseActivity, R.string.offline_answer,
                                    1, true).setToastType(2).show();
                        }
                        break;
                    case 10: // 朗读
                        // Storage is checked before recording starts. If storage is full, a dialog
                        // is shown and the method returns without opening the read dialog.
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(baseActivity);
                            return;
                        }
                        // The new dialog is not kept in any variable; constructing it is the whole
                        // action of this case.
                        new ChooseReadDialog2(baseActivity, "0", downLoadInfo, mModule,
                                moduleIndex, eRecordType, -1, serviceId, -1L);
                        break;
                    case 7: // 时文助手
                        // Case 7 has no storage or file check and jumps straight to its screen.
                        MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, baseActivity,
                                downLoadInfo, mModule, moduleIndex);
                        break;
                    case 15: // 口语作业
                        // Same storage guard as case 10, applied before the recording-based
                        // homework screen opens.
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(baseActivity);
                            return;
                        }
                        // The two jumps take different arguments. Type-1 info uses the newer jump
                        // without module or index, and other types pass mModule and moduleIndex to
                        // the older jump.
                        if (downLoadInfo.getType() == 1) {
                            EpaperJumpManager.jumpToListenSpeakWorkNew(
                                    R.string.go_back, baseActivity, false, "0", 0,
                                    downLoadInfo, null,
                                    "", 1, serviceId, null, 0, 0);
                        } else {
                            EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back,
                                    baseActivity, "0", downLoadInfo,
                                    mModule, moduleIndex, null,
                                    " ", "", 1, serviceId, null, 0, 0, false);
                        }
                        break;
                    case 66: // 互动跟导
                        // The JSON resource path is written onto the shared downLoadInfo before
                        // the jump, so the caller's object is changed too. When moduleContent is
                        // null the field keeps whatever value it had.
                        if (moduleContent != null) {
                            downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
                                    .getResourceFile());
                        }
                        MeJumpManager.jumpToInteractiveTutorialCordovaActivity(baseActivity,
                                moduleContent, mModule, downLoadInfo, moduleIndex, serviceId,
                                2, "", 0, 23);
                        break;
                    case 124: // 在线作答
                        // Same path preparation as case 66, followed by the online-answer screen
                        // with the same fixed trailing arguments.
                        if (moduleContent != null) {
                            downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(
                                    moduleContent.getResourceFile());
                        }
                        MeJumpManager.jumpToOnlineAnswerCordovaActivity2(baseActivity,
                                moduleContent, mModule, downLoadInfo, moduleIndex,
                                serviceId, 2, "", 0, 23);
                        break;
                    case 30:// 听写（新）
                        // The value is the current class id as text, or "" when the application
                        // has no class set. For example a class id of 7 gives "7".
                        String userId = EApplication.getInstance().getClazz() != null ? EApplication.getInstance().getClazz().getClassId() + "" : "";
                        EpaperJumpManager.jumpToDictaionNew(R.string.go_back,
                                baseActivity, "0", downLoadInfo, mModule, moduleIndex, -1, userId, null, serviceId, false, null, -1);
                        break;
                    // Case 127 behaves exactly like case 10: the same storage guard and the same
                    // read dialog with the same arguments.
                    case 127:
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(baseActivity);
                            return;
                        }
                        new ChooseReadDialog2(baseActivity, "0", downLoadInfo, mModule,
                                moduleIndex, eRecordType, -1, serviceId, -1L);
                        break;
                    default:
                        // Unknown ids only show a toast. The indicator was already hidden above
                        // unless ListenSpeakUtil claimed the id.
                        CWToast.makeText(baseActivity, R.string.unknown_type,
                                1, true).setToastType(2).show();
                        break;
                }
            } else {
                // The check is asynchronous. Everything in the anonymous callback runs after this
                // method has returned, outside the surrounding try/catch. The brand id is sent as
                // decimal text.
                EpaperRequest.checkValid(EApplication.BRAND_ID + "", serviceIdStr,
                        downLoadInfo.getBookId(), downLoadInfo.getChapterId(), null, new BaseExtCallBack(baseActivity) {
                            @Override
                            public void success(Object response) {
                                // A null response only hides the indicator; the module is neither
                                // opened nor reported to baseCallBack.
                                if (response == null) {
                                    baseActivity.hideDownloadProgress();
                                } else {
                                    // Recomputed here because the copy in the localFlag branch is
                                    // out of scope. The same rule applies: type 1 reads
                                    // downLoadInfo, others read moduleContent.
                                    String eRecordType = "";
                                    if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                                        eRecordType = downLoadInfo.getResourceType();
                                    } else {
                                        eRecordType = moduleContent.getResourceType();
                                    }
                                    // The indicator is hidden early for the same set of ids as in
                                    // local mode, before validity is known.
                                    if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(moduleId)) {
                                        baseActivity.hideDownloadProgress();
                                    }
                                    // The response is cast directly. A value of any other type
                                    // throws ClassCastException inside the callback.
                                    CheckValidBean checkBean = (CheckValidBean) response;
                                    // Only isValid equal to 1 opens the module. Any other value
                                    // goes to the purchase-or-callback branch.
                                    if (checkBean != null && checkBean.isValid == 1) {
                                        //直接开始
                                        switch (moduleId) {
                                            case 5: // 听写
                                                String jsonPath = "";
                                                // Same file-existence rule as in local mode: without
                                                // the JSON file on disk the dictation screen does
                                                // not open.
                                                if (downLoadInfo.getType() == 1){
                                                    jsonPath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(),
                                                            downLoadInfo.getChapterId(), downLoadInfo.getModuleId(),
                                                            downLoadInfo.getVersionId());
                                                } else {
                                                    jsonPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
                                                }
                                                File jsonFile = new File(jsonPath);
                                                if (jsonFile.exists()) {
                                                    EpaperJumpManager.jumpToDictaion(R.string.go_back, baseActivity,
                                                            downLoadInfo, mModule, moduleIndex);
                                                } else {
                                                    CWToast.makeText(baseActivity, R.string.offline_answer,
                                                            1, true).setToastType(2).show();
                                                }
                                                break;
                                            case 10: // 朗读
                                                // If storage is full, the return ends success()
                                                // early. The dialog is shown but super.success below
                                                // is skipped for this case, and likewise for cases
                                                // 15 and 127.
                                                if (DialogUtil.sdIsFull(downLoadInfo)) {
                                                    DialogUtil.showSdFullDialog(baseActivity);
                                                    return;
                                                }
                                                new ChooseReadDialog2(baseActivity, "0",
                                                        downLoadInfo, mModule, moduleIndex, eRecordType, -1, serviceId, -1);
                                                break;
                                            case 7: // 时文助手
                                                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back,
                                                        baseActivity, downLoadInfo, mModule, moduleIndex);
                                                break;
                                            case 15: // 口语作业
                                                if (DialogUtil.sdIsFull(downLoadInfo)) {
                                                    DialogUtil.showSdFullDialog(baseActivity);
                                                    return;
                                                }
                                                if (downLoadInfo.getType() == 1) {
                                                    EpaperJumpManager.jumpToListenSpeakWorkNew(
                                                            R.string.go_back, baseActivity, false, "0", 0,
                                                            downLoadInfo, null,
                                                            "", 1, serviceId, null, 0, 0);
                                                } else {
                                                    EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back,
                                                            baseActivity, "0", downLoadInfo,
                                                            mModule, moduleIndex, null,
                                                            " ", "", 1, serviceId, null, 0, 0, false);
                                                }
                                                break;
                                            case 66: // 互动跟导
                                                // The shared downLoadInfo is changed here as well,
                                                // so a retry after a valid check sees the path set
                                                // by this call.
                                                if (moduleContent != null) {
                                                    downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
                                                            .getResourceFile());
                                                }
                                                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(baseActivity, moduleContent,
                                                        mModule, downLoadInfo, moduleIndex, serviceId, 2, "", 0, 23);
                                                break;
                                            case 124: //在线作答
                                                if (moduleContent != null) {
                                                    downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
                                                            .getResourceFile());
                                                }
                                                MeJumpManager.jumpToOnlineAnswerCordovaActivity2(baseActivity, moduleContent,
                                                        mModule, downLoadInfo, moduleIndex, serviceId, 2, "", 0, 23);
                                                break;
                                            case 30:// 听写（新）
                                                // Same class-id text as local mode, or "" when no
                                                // class is set.
                                                String userId = EApplication.getInstance().getClazz() != null ? EApplication.getInstance().getClazz().getClassId() + "" : "";
                                                EpaperJumpManager.jumpToDictaionNew(R.string.go_back,
                                                        baseActivity, "0", downLoadInfo, mModule, moduleIndex, -1, userId, null, serviceId, false, null, -1);
                                                break;
                                            case 127:
                                                if (DialogUtil.sdIsFull(downLoadInfo)) {
                                                    DialogUtil.showSdFullDialog(baseActivity);
                                                    return;
                                                }
                                                new ChooseReadDialog2(baseActivity, "0",
                                                        downLoadInfo, mModule, moduleIndex, eRecordType, -1, serviceId, -1);
                                                break;
                                            default:
                                                CWToast.makeText(baseActivity, R.string.unknown_type,
                                                        1, true).setToastType(2).show();
                                                break;
                                        }
                                    } else {
                                        // A real service id that fails the check hides the
                                        // indicator and opens the purchase screen, passing the
                                        // server's message from checkBean.msg.
                                        if (serviceId != -1) {
                                            baseActivity.hideDownloadProgress();
                                            MeJumpManager.jumpBuyService(baseActivity, R.string.go_back, serviceId, -1, 104, checkBean.msg);
                                        } else {
                                            // Without a service id the raw response goes back to
                                            // the caller. If no callback was given, nothing
                                            // further happens, and the indicator stays as it was
                                            // after the early hide above.
                                            if (baseCallBack != null) {
                                                baseActivity.hideDownloadProgress();
                                                baseCallBack.success(response);
                                            }
                                        }
                                    }
                                }
                                // Reached on every path except the storage-full returns inside the
                                // switch.
                                super.success(response);
                            }

                            @Override
                            public void failed(int requestCode, Object data) {
                                // The base class runs first, then this code shows toasts and
                                // notifies the caller.
                                super.failed(requestCode, data);
                                // 错误码17、27不提示，5201带错误码提示
                                if (data != null) {
                                    // Codes 17 and 27 show nothing. Code 5201 shows the returned
                                    // data with its code, and any other code shows the generic
                                    // network or server message. A null data value suppresses
                                    // every toast.
                                    if (requestCode != 17
                                            && requestCode != 27) {
                                        if (requestCode == 5201) {
                                            ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(data.toString(), requestCode);
                                        } else {
                                            ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                                        }
                                    }
                                }
                                // The caller is notified before the indicator is hidden.
                                if (baseCallBack != null) {
                                    baseCallBack.failed(requestCode, data);
                                }
                                baseActivity.hideDownloadProgress();
                            }

                            @Override
                            public void failed(Object data) {
                                // The single-argument failure always shows the generic message,
                                // whatever the data. It hides the indicator before notifying the
                                // caller, the reverse of the order used for the coded failure.
                                super.failed(data);
                                ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                                baseActivity.hideDownloadProgress();
                                if (baseCallBack != null) {
                                    baseCallBack.failed(data);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Apart from this call, the catch only hides the indicator; baseCallBack is not told
            // about the exception.
            e.getStackTrace();
            // baseActivity may itself be the null value that caused the exception, so it is
            // checked before use.
            if (baseActivity != null) {
                baseActivity.hideDownloadProgress();
            }
        }
    }

    /**
     * Same routing as the overload above, but every progress hide goes through the
     * MaterialItemView view. baseActivity is still used for navigation, dialogs, toasts and the
     * request callback. Except inside the catch, view is used without a null check, so it must be
     * non-null on every normal path.
     */
    public static void servicePermissionFilter2(final BaseActivity baseActivity, final MaterialItemView view,
                                                final DownLoadInfo downLoadInfo,
                                                final Module mModule, EpaperInfo epaperInfo, final ModuleContent moduleContent,
                                                final int serviceId, final List<EpaperInfo.Server> ServerList, final int moduleIndex,
                                                boolean isOnLike, final boolean localFlag, final BaseCallBack baseCallBack) {
        // As above, only synchronous failures reach the catch. The request callbacks run later and
        // are not covered.
        try {
            int moduleId;
            // 视频讲解
            if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                // Parsed from text. For example "123" selects the video preview, and a non-numeric
                // id ends in the catch, which hides the view's progress.
                moduleId = Integer.parseInt(downLoadInfo.getModuleId());
                if (moduleId == 126 || moduleId == 123) {
                    ViedoJumpManager.jumpToNewVideoExplationActivityPreView(
                            R.string.go_back, baseActivity, downLoadInfo, null, 0, null,
                            null, 0, isOnLike, epaperInfo);
                    // Here the item view, not the activity, hides its own progress before the
                    // early return.
                    view.hideDownloadProgress();
                    return;
                }
            } else {
                // For non-type-1 or null download info, the id comes from mModule, which must then
                // be non-null.
                moduleId = mModule.getModuleInfo().getModuleId();
                if (moduleId == 126 || moduleId == 123) {
                    ViedoJumpManager.jumpToNewVideoExplationActivity(
                            R.string.go_back, baseActivity, downLoadInfo, mModule, moduleIndex,
                            null, moduleContent.getResourceName(), serviceId,
                            ServerList, epaperInfo, null);
                    // The indicator is hidden on the view after the module-based video jump, then
                    // routing stops.
                    view.hideDownloadProgress();
                    return;
                }
            }


            // -1 becomes an empty string, and other ids become decimal text, for example 5 becomes
            // "5". The text is read only by the request.
            String serviceIdStr = "";
            if (serviceId == -1) {
                serviceIdStr = "";
            } else {
                serviceIdStr += serviceId;
            }


            // Local mode opens the module without asking the server. Server mode needs
            // downLoadInfo for the book and chapter ids.
            if (localFlag) {
                String eRecordType = "";
                if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                    eRecordType = downLoadInfo.getResourceType();
                } else {
                    eRecordType = moduleContent.getResourceType();
                }
                // The same ListenSpeakUtil exclusion decides whether the view's indicator stays
                // up.
                if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(moduleId)) {
                    view.hideDownloadProgress();
                }
                // This switch must stay in step with the three other copies in this class.
                switch (moduleId) {
                    case 5: // 听写
                        String jsonPath = "";
                        // getType is called directly, so dictation by local file needs a non-null
                        // downLoadInfo here too.
                        if (downLoadInfo.getType() == 1){
                            jsonPath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(),
                                    downLoadInfo.getChapterId(), downLoadInfo.getModuleId(),
                                    downLoadInfo.getVersionId());
                        } else {
                            jsonPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
                        }
                        File jsonFile = new File(jsonPath);
                        // Opens dictation only when the JSON file exists; otherwise only a toast
                        // appears.
                        if (jsonFile.exists()) {
                            EpaperJumpManager.jumpToDictaion(R.string.go_back, baseActivity,
                                    downLoadInfo, mModule, moduleIndex);
                        } else {
                            CWToast.makeText(baseActivity, R.string.offline_answer,
                                    1, true).setToastType(2).show();
                        }
                        break;
                    case 10: // 朗读
                        // When storage is full, the dialog is shown and the method returns before
                        // any read dialog is created.
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(baseActivity);
                            return;
                        }
                        new ChooseReadDialog2(baseActivity, "0", downLoadInfo, mModule,
                                moduleIndex, eRecordType, -1, serviceId, -1);
                        break;
                    case 7: // 时文助手
                        MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back, baseActivity,
                                downLoadInfo, mModule, moduleIndex);
                        break;
                    case 15: // 口语作业
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(baseActivity);
                            return;
                        }
                        // Type-1 info takes the newer homework jump and other types the
                        // module-based one, with the same arguments as in the activity overload.
                        if (downLoadInfo.getType() == 1) {
                            EpaperJumpManager.jumpToListenSpeakWorkNew(
                                    R.string.go_back, baseActivity, false, "0", 0,
                                    downLoadInfo, null,
                                    "", 1, serviceId, null, 0, 0);
                        } else {
                            EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back,
                                    baseActivity, "0", downLoadInfo,
                                    mModule, moduleIndex, null,
                                    " ", "", 1, serviceId, null, 0, 0, false);
                        }
                        break;
                    case 66: // 互动跟导
                        // Writes the JSON path into the shared downLoadInfo when moduleContent is
                        // present; otherwise the field keeps its earlier value.
                        if (moduleContent != null) {
                            downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
                                    .getResourceFile());
                        }
                        MeJumpManager.jumpToInteractiveTutorialCordovaActivity(baseActivity,
                                moduleContent, mModule, downLoadInfo, moduleIndex, serviceId,
                                2, "", 0, 23);
                        break;
                    case 124: // 在线作答
                        if (moduleContent != null) {
                            downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(
                                    moduleContent.getResourceFile());
                        }
                        MeJumpManager.jumpToOnlineAnswerCordovaActivity2(baseActivity,
                                moduleContent, mModule, downLoadInfo, moduleIndex,
                                serviceId, 2, "", 0, 23);
                        break;
                    case 30:// 听写（新）
                        // Class id as text, or "" when no class is set on the application.
                        String userId = EApplication.getInstance().getClazz() != null ? EApplication.getInstance().getClazz().getClassId() + "" : "";
                        EpaperJumpManager.jumpToDictaionNew(R.string.go_back,
                                baseActivity, "0", downLoadInfo, mModule, moduleIndex, -1, userId, null, serviceId, false, null, -1);
                        break;
                    // Identical to case 10 in this switch.
                    case 127:
                        if (DialogUtil.sdIsFull(downLoadInfo)) {
                            DialogUtil.showSdFullDialog(baseActivity);
                            return;
                        }
                        new ChooseReadDialog2(baseActivity, "0", downLoadInfo, mModule,
                                moduleIndex, eRecordType, -1, serviceId, -1);
                        break;
                    // Unknown ids only show a toast; nothing opens.
                    default:
                        CWToast.makeText(baseActivity, R.string.unknown_type,
                                1, true).setToastType(2).show();
                        break;
                }
            } else {
                // Asynchronous. The callback below hides progress on the captured view, so the
                // view object must still be usable when the response arrives.
                EpaperRequest.checkValid(EApplication.BRAND_ID + "", serviceIdStr,
                        downLoadInfo.getBookId(), downLoadInfo.getChapterId(), null, new BaseExtCallBack(baseActivity) {
                            @Override
                            public void success(Object response) {
                                // A null response hides the view's indicator and does nothing
                                // else.
                                if (response == null) {
                                    view.hideDownloadProgress();
                                } else {
                                    String eRecordType = "";
                                    // eRecordType is rebuilt inside the callback from the captured
                                    // arguments, with the same type-1 rule as in local mode.
                                    if (downLoadInfo != null && downLoadInfo.getType() == 1) {
                                        eRecordType = downLoadInfo.getResourceType();
                                    } else {
                                        eRecordType = moduleContent.getResourceType();
                                    }
                                    if (!ListenSpeakUtil.isOnLineAnswerOrListenSpeakOrInteractiveTutorial(moduleId)) {
                                        view.hideDownloadProgress();
                                    }
                                    // A response that is not a CheckValidBean throws here, inside
                                    // the callback.
                                    CheckValidBean checkBean = (CheckValidBean) response;
                                    // isValid equal to 1 opens the module; any other value is
                                    // treated as not allowed.
                                    if (checkBean != null && checkBean.isValid == 1) {
                                        //直接开始
                                        switch (moduleId) {
                                            case 5: // 听写
                                                String jsonPath = "";
                                                if (downLoadInfo.getType() == 1){
                                                    jsonPath = ESystem.getPackagesJsonPathNew(downLoadInfo.getBookId(),
                                                            downLoadInfo.getChapterId(), downLoadInfo.getModuleId(),
                                                            downLoadInfo.getVersionId());
                                                } else {
                                                    jsonPath = ESystem.getPackagesJsonPath(moduleContent.getResourceFile());
                                                }
                                                File jsonFile = new File(jsonPath);
                                                if (jsonFile.exists()) {
                                                    EpaperJumpManager.jumpToDictaion(R.string.go_back, baseActivity,
                                                            downLoadInfo, mModule, moduleIndex);
                                                } else {
                                                    CWToast.makeText(baseActivity, R.string.offline_answer,
                                                            1, true).setToastType(2).show();
                                                }
                                                break;
                                            case 10: // 朗读
                                                // A storage-full return here skips super.success at
                                                // the end of the callback, as in the activity
                                                // overload.
                                                if (DialogUtil.sdIsFull(downLoadInfo)) {
                                                    DialogUtil.showSdFullDialog(baseActivity);
                                                    return;
                                                }
                                                new ChooseReadDialog2(baseActivity, "0",
                                                        downLoadInfo, mModule, moduleIndex, eRecordType, -1, serviceId, -1);
                                                break;
                                            case 7: // 时文助手
                                                MeJumpManager.jumpToTimeNewsH5Activity(R.string.go_back,
                                                        baseActivity, downLoadInfo, mModule, moduleIndex);
                                                break;
                                            case 15: // 口语作业
                                                if (DialogUtil.sdIsFull(downLoadInfo)) {
                                                    DialogUtil.showSdFullDialog(baseActivity);
                                                    return;
                                                }
                                                if (downLoadInfo.getType() == 1) {
                                                    EpaperJumpManager.jumpToListenSpeakWorkNew(
                                                            R.string.go_back, baseActivity, false, "0", 0,
                                                            downLoadInfo, null,
                                                            "", 1, serviceId, null, 0, 0);
                                                } else {
                                                    EpaperJumpManager.jumpToListenSpeakWork(R.string.go_back,
                                                            baseActivity, "0", downLoadInfo,
                                                            mModule, moduleIndex, null,
                                                            " ", "", 1, serviceId, null, 0, 0, false);
                                                }
                                                break;
                                            case 66: // 互动跟导
                                                // The same shared-object write of the JSON path as
                                                // in case 66 of the local switch.
                                                if (moduleContent != null) {
                                                    downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
                                                            .getResourceFile());
                                                }
                                                MeJumpManager.jumpToInteractiveTutorialCordovaActivity(baseActivity, moduleContent,
                                                        mModule, downLoadInfo, moduleIndex, serviceId, 2, "", 0, 23);
                                                break;
                                            case 124: //在线作答
                                                if (moduleContent != null) {
                                                    downLoadInfo.mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
                                                            .getResourceFile());
                                                }
                                                MeJumpManager.jumpToOnlineAnswerCordovaActivity2(baseActivity, moduleContent,
                                                        mModule, downLoadInfo, moduleIndex, serviceId, 2, "", 0, 23);
                                                break;
                                            case 30:// 听写（新）
                                                String userId = EApplication.getInstance().getClazz() != null ? EApplication.getInstance().getClazz().getClassId() + "" : "";
                                                EpaperJumpManager.jumpToDictaionNew(R.string.go_back,
                                                        baseActivity, "0", downLoadInfo, mModule, moduleIndex, -1, userId, null, serviceId, false, null, -1);
                                                break;
                                            case 127:
                                                if (DialogUtil.sdIsFull(downLoadInfo)) {
                                                    DialogUtil.showSdFullDialog(baseActivity);
                                                    return;
                                                }
                                                new ChooseReadDialog2(baseActivity, "0",
                                                        downLoadInfo, mModule, moduleIndex, eRecordType, -1, serviceId, -1);
                                                break;
                                            default:
                                                CWToast.makeText(baseActivity, R.string.unknown_type,
                                                        1, true).setToastType(2).show();
                                                break;
                                        }
                                    } else {
                                        // With a service id, the view's indicator is hidden and
                                        // the purchase screen opens with the server message.
                                        if (serviceId != -1) {
                                            view.hideDownloadProgress();
                                            MeJumpManager.jumpBuyService(baseActivity, R.string.go_back, serviceId, -1, 104, checkBean.msg);
                                        } else {
                                            // With no service id, the caller's callback receives
                                            // the raw response. Without a callback the view's
                                            // indicator is left as it was.
                                            if (baseCallBack != null) {
                                                view.hideDownloadProgress();
                                                baseCallBack.success(response);
                                            }
                                        }
                                    }
                                }
                                // Runs after routing, on every path that did not return early from
                                // a storage-full case.
                                super.success(response);
                            }

                            @Override
                            public void failed(int requestCode, Object data) {
                                super.failed(requestCode, data);
                                // 错误码17、27不提示，5201带错误码提示
                                if (data != null) {
                                    // The filter is the same as in the activity overload: 17 and
                                    // 27 are silent, 5201 shows the data with its code, other
                                    // codes show the generic message, and null data shows nothing.
                                    if (requestCode != 17
                                            && requestCode != 27) {
                                        if (requestCode == 5201) {
                                            ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(data.toString(), requestCode);
                                        } else {
                                            ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                                        }
                                    }
                                }
                                // The caller hears about the coded failure before the view's
                                // indicator is hidden.
                                if (baseCallBack != null) {
                                    baseCallBack.failed(requestCode, data);
                                }
                                view.hideDownloadProgress();
                            }

                            @Override
                            public void failed(Object data) {
                                // Always shows the generic message, then hides the view's
                                // indicator, then notifies the caller if one was given.
                                super.failed(data);
                                ToastUtil.INSTANCE.toastCenterNoNetErrorOrServerError();
                                view.hideDownloadProgress();
                                if (baseCallBack != null) {
                                    baseCallBack.failed(data);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Only the view's indicator is reset for the exception; the caller's callback is not
            // invoked.
            e.getStackTrace();
            // view may itself be null at this point, so it is checked before hiding progress.
            if (view != null) {
                view.hideDownloadProgress();
            }
        }
    }
}
