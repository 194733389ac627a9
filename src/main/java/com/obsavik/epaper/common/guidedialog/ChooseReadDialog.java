/*
 * Offers a choice of reading mode for one work and opens the matching reading screen. The
 * constructor picks the layout by resourceType, stores the launch arguments, and then attaches the
 * shared click listener to the options for that type. A click maps the view id to a mode, fills in
 * a missing class id from the application's current class, calls EpaperJumpManager and dismisses
 * the dialog. Any exception in the constructor is caught, so a null resourceType leaves the dialog
 * without content or listeners.
 */
package com.obsavik.epaper.common.guidedialog;

import android.app.Activity;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.ViewOnClickListener;

public class ChooseReadDialog extends BaseGuideLayerDialog {

    Activity activity;

    private String workId;
    private DownLoadInfo mDownLoadInfo;
    private Module module;
    private int position;
    private int requestCode;
    private String resourceType;
    private int mServiceId;
    private long effectiveDate = -1;

    private String classId;

    public ChooseReadDialog(Activity activity, String workId, DownLoadInfo mDownLoadInfo, Module module, int position, final String resourceType,int requestCode,int mServiceId, String classId, long effectiveDate) {
        super(activity, R.style.read_choose_dialog);
        try {
            this.resourceType = resourceType;
            this.mServiceId = mServiceId;
            // Only this one id gets the sentence layout; every other type, including the one
            // checked first in initEvent, gets the word layout.
            if (resourceType.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {
                setContentView(R.layout.dialog_choose_read);
            } else {
                setContentView(R.layout.dialog_choose_word_read);
            }
            setCanceledOnTouchOutside(true);
            this.activity = activity;
            this.workId = workId;
            this.mDownLoadInfo = mDownLoadInfo;
            this.module = module;
            this.position = position;
            this.requestCode = requestCode;
            this.effectiveDate = effectiveDate;
            this.classId = classId;
            // clickListener is already non-null here because field initializers run before the
            // constructor body.
            initEvent();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public ChooseReadDialog(Activity activity, String workId, DownLoadInfo mDownLoadInfo, Module module, int position, final String resourceType,int requestCode, int mServiceId,long effectiveDate) {
        // Passes a null classId, which the click handler later fills from the application's
        // current class if one exists.
        this(activity, workId, mDownLoadInfo, module, position, resourceType, requestCode, mServiceId,null, effectiveDate);
    }

    private void initEvent() {
        // 练习
        if (resourceType.equals("fcfd6131-cdb6-4eb8-9cb9-031f710a8f15")) {
            findViewById(R.id.dialog_own_practise).setOnClickListener(clickListener);
            findViewById(R.id.dialog_simulate_exam).setOnClickListener(clickListener);
        } else {
            // 读文，读词分开
            if (resourceType.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {
                findViewById(R.id.dialog_read_one_by_one_tv).setOnClickListener(clickListener);
                findViewById(R.id.dialog_read_by_all_tv).setOnClickListener(clickListener);
                findViewById(R.id.dialog_read_a_passage_tv).setOnClickListener(clickListener);
            } else {
                findViewById(R.id.dialog_read_word_repeat).setOnClickListener(clickListener);
                findViewById(R.id.dialog_read_word_through).setOnClickListener(clickListener);
            }
        }
    }

    private ViewOnClickListener clickListener = new ViewOnClickListener() {
        @Override
        public void avertRepeatOnClick(View v) {
            int id = v.getId();
            if (resourceType.equals("992a5055-e9d0-453f-ab40-666b4d7030bb")) {

                // 读文
                // 跳转页面类型  1-逐句跟读   11-全文跟读  21-篇章朗读
                // dialog选项ID  逐句跟读选项：dialog_read_one_by_one_tv  全文跟读选项：dialog_read_by_all_tv  篇章朗读选项：dialog_read_a_passage_tv
                int jumpType = 0;
                // An id that matches none of the three options leaves jumpType at 0, and
                // navigation still happens.
                if (id == R.id.dialog_read_one_by_one_tv) {
                    jumpType = 1;
                } else if (id == R.id.dialog_read_by_all_tv) {
                    jumpType = 11;
                } else if (id == R.id.dialog_read_a_passage_tv) {
                    jumpType = 21;
                }

                // The fallback is stored in the field, so later clicks reuse it; if there is no
                // current class, null is passed on.
                if (classId == null && EApplication.getInstance().getClazz() != null) {
                    classId = String.valueOf(EApplication.getInstance().getClazz().getClassId());
                }
                EpaperJumpManager.jumpToSentenceRead(R.string.go_back, activity, workId, mDownLoadInfo, module, null, position, jumpType, requestCode, mServiceId,classId, 0, null, effectiveDate);
            } else {

                // 读词（生字表）
                // 跳转选项 1=重点词   2=生字表
                int mShowOption = 0;
                // Any id other than the two word options leaves mShowOption at 0.
                if (id == R.id.dialog_read_word_repeat) {
                    // 重点词
                    mShowOption = 1;
                } else if (id == R.id.dialog_read_word_through) {
                    // 生字表
                    mShowOption = 2;
                }

                if (classId == null && EApplication.getInstance().getClazz() != null) {
                    classId = String.valueOf(EApplication.getInstance().getClazz().getClassId());
                }
                EpaperJumpManager.jumpToWordRead(R.string.go_back, activity, workId, mDownLoadInfo, module, null, position, mShowOption, requestCode, classId, null,mServiceId,false, null, effectiveDate);
            }
            // Reached in both branches, after the navigation call has returned.
            dismiss();
        }
    };

    /**
     * dialog出现的动画
     */
    @Override
    public void show() {
        // Set before super.show so the animation applies to this showing; the same style resource
        // also themes the dialog in the constructor.
        getWindow().setWindowAnimations(R.style.read_choose_dialog);
        super.show();
    }

}
