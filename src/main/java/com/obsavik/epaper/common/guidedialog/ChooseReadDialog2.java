/*
 * Goes straight to a reading screen without showing any choice. Each constructor stores the launch
 * arguments and calls toGo at once, so creating an instance is itself the navigation. toGo uses
 * the same resource-type test as ChooseReadDialog but always picks the first mode of each branch,
 * and it forwards contentId to both jump calls. Exceptions during construction are caught, so a
 * null resourceType results in no navigation.
 */
package com.obsavik.epaper.common.guidedialog;

import android.app.Activity;
import android.util.Log;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.util.download.DownLoadInfo;

public class ChooseReadDialog2 {

    Activity activity;

    private String workId;
    private DownLoadInfo mDownLoadInfo;
    private Module module;
    private int position;
    private int requestCode;
    private String resourceType;
    private int mServiceId;
    private long effectiveDate;

    private String classId;
    private int contentId;

    public ChooseReadDialog2(Activity activity, String workId, DownLoadInfo mDownLoadInfo, Module module, int position, final String resourceType, int requestCode, int mServiceId,long effectiveDate) {
        // Delegates with a null classId; this path also leaves contentId at 0.
        this(activity, workId, mDownLoadInfo, module, position, resourceType, requestCode, mServiceId, null,effectiveDate);
    }

    public ChooseReadDialog2(Activity activity, String workId, DownLoadInfo mDownLoadInfo, Module module, int position, final String resourceType, int requestCode, int mServiceId, String classId,long effectiveDate) {
        try {
            this.resourceType = resourceType;
            this.mServiceId = mServiceId;
            this.activity = activity;
            this.workId = workId;
            this.mDownLoadInfo = mDownLoadInfo;
            this.module = module;
            this.position = position;
            this.requestCode = requestCode;
            this.effectiveDate = effectiveDate;
            this.classId = classId;
            // Zero is the contentId used when the caller supplies none.
            this.contentId = 0;
            toGo();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public ChooseReadDialog2(Activity activity, String workId, DownLoadInfo mDownLoadInfo, Module module, int position, final String resourceType, int requestCode, int mServiceId, String classId, long effectiveDate, int contentId) {
        try {
            this.resourceType = resourceType;
            this.mServiceId = mServiceId;
            this.activity = activity;
            this.workId = workId;
            this.mDownLoadInfo = mDownLoadInfo;
            this.module = module;
            this.position = position;
            this.requestCode = requestCode;
            this.effectiveDate = effectiveDate;
            this.classId = classId;
            this.contentId = contentId;
            // toGo runs last, so every field it reads has already been set.
            toGo();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void toGo() {

        Log.e("===","toGo: "+resourceType);

        // Only this id is tested, with no separate practice-type branch, so any other value takes
        // the word path.
        if (resourceType.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {

            // 读文
            // 跳转页面类型  1-逐句跟读   11-全文跟读  21-篇章朗读
            if (classId == null && EApplication.getInstance().getClazz() != null) {
                // The result is kept in classId and stays null when the application has no current
                // class.
                classId = String.valueOf(EApplication.getInstance().getClazz().getClassId());
            }
            // Mode 1 is fixed here, and contentId is passed where ChooseReadDialog passes 0.
            EpaperJumpManager.jumpToSentenceRead(R.string.go_back, activity, workId, mDownLoadInfo, module, null, position, 1, requestCode, mServiceId, classId, contentId, null, effectiveDate);
        } else {

            // 读词（生字表）
            // 跳转选项 1=重点词   2=生字表
            int mShowOption = 1;

            if (classId == null && EApplication.getInstance().getClazz() != null) {
                classId = String.valueOf(EApplication.getInstance().getClazz().getClassId());
            }
            // Uses the jump overload that takes contentId as its last argument.
            EpaperJumpManager.jumpToWordRead(R.string.go_back, activity, workId, mDownLoadInfo, module, null, position, mShowOption, requestCode, classId, null, mServiceId, false, null, effectiveDate,contentId);
        }
    }
}
