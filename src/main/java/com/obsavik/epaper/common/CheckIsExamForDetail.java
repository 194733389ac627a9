/*
 * Decides whether a student may open a paper's details, keep answering, or see the answers, and
 * shows a short toast explaining each refusal. The enum's single instance holds one paper's
 * settings, which checkExamATime stores. isOrNotWatchDetails judges only against those stored
 * values, so checkExamATime must run first for its checks to apply. isOrNotDowork and
 * isOrNotSeeWorkAnswer read the settings straight from the passed MyWork and WorkContents and
 * leave the stored state alone. Times are compared directly and multiplied by 1000 only to build a
 * Date for display.
 */
package com.obsavik.epaper.common;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.widget.toast.ZToast;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum CheckIsExamForDetail {

    INSTANCE;
    /**
     * Stays null until checkExamATime runs. A non-empty contentIndexId never equals null, so until
     * then isOrNotWatchDetails returns true for every id.
     */
    private String contentId = null;
    /**
     * Release time, compared against nowDate and multiplied by 1000 only when it is formatted for
     * the toast. Both fields stay -1 until checkExamATime runs.
     */
    private long effectiveDate = -1;
    private long nowDate = -1;
    private int examMode = 0;//答题模式
    private int seeWorkMode = 0;//查看试卷结果模式 0 老师可查看 1，当测验结束系统统一发布 2老师设置不能看查看答案
    private int submitMode = 0;//能否提交 0 允许提交
    /**
     * Toast choices for isOrNotWatchDetails when the release time is still ahead; any other flag
     * value shows no toast but still refuses. In the other two checks, FLAGE_SHOW_SUBMIT_SUCCESS
     * grants access before any other test runs.
     */
    private static final int FLAGE_NO_TOAST = -1;
    private static final int FLAGE_SHOW_DELAY = 0;
    private static final int FLAGE_SHOW_SUBMIT_SUCCESS = 1;

    /**
     * Overwrites all six stored settings at once. The enum has a single shared instance, so a
     * later call for another paper replaces these values for every caller.
     */
    public void checkExamATime(long effectiveDate, String contentId,
                               long nowDate, int examMode,int seeWorkMode, int submitMode) {
        this.effectiveDate = effectiveDate;
        this.contentId = contentId;
        this.nowDate = nowDate;
        this.examMode = examMode;
        this.seeWorkMode = seeWorkMode;
        this.submitMode = submitMode;
    }
    /**
     * @return true 可查看 false不可
     */
    public boolean isOrNotWatchDetails(BaseActivity context, String contentIndexId, int flage) {
        // A missing or empty id skips every check and allows viewing.
        if( contentIndexId == null
                || contentIndexId.equals("")) {
            return true;
        }
        // The stored settings apply only to the paper whose id was stored; any other id is
        // allowed. Mode 0 allows at once, mode 2 refuses with a toast, and any other mode falls
        // through to the time test.
        if (contentIndexId.equals(contentId)) {
            if (seeWorkMode == 0) {
                return true;
            }else if (seeWorkMode == 2 ){
                ZToast.makeText(context,context.getString(R.string.teacher_set_answer_not_to_be_seen), 1000).show();
                return false;
            }
            String str = null;
            // Refuses while the release time is still ahead. With nowDate 1000 and effectiveDate
            // 4600 the result is false, and FLAGE_SHOW_DELAY adds a toast naming the release
            // moment by month, day, hour and minute in the device's time zone. Once nowDate
            // reaches 4600 the method returns true.
            if( nowDate < effectiveDate ) {
                SimpleDateFormat sf = new SimpleDateFormat("M月d号 H:mm");
                str = sf.format(new Date(effectiveDate * 1000));
                switch ( flage ){
                    case FLAGE_NO_TOAST:

                        break;
                    case FLAGE_SHOW_DELAY:
                        ZToast.makeText(context,str + "后才可查看哦",1000).show();
                        break;
                    case FLAGE_SHOW_SUBMIT_SUCCESS:
                        ZToast.makeText(context,"提交成功," + str + "后才可查看哦",1000).show();
                        break;
                }
                return false;
            }

        }
        return true;
    }

    /**
     * workinfo is read before the null test on workContentsInfo, so it must be non-null even when
     * that test would refuse.
     */
    public boolean isOrNotDowork(BaseActivity context, MyWork workinfo,
                                 WorkContents workContentsInfo, int flage, long nowdate ) {
        if( flage == FLAGE_SHOW_SUBMIT_SUCCESS ) {
            return true;
        }
        long effectiveDate = workinfo.getEffectiveDate();
        if (workContentsInfo == null){
            return false;
        }
        int examMode = workContentsInfo.getExamMode(); //答题模式
        int seeWorkMode = workContentsInfo.getSeeWorkMode(); //查看是否能查看答案时间 ‘ 0 老师可查看 1，当测验结束系统统一发布 2老师设置不能看查看答案
        int submitMode = workContentsInfo.getSubmitMode(); //能否提交 0 允许提交
        // In mode 2, submitMode 0 allows answering at any time. Otherwise answering is allowed
        // only while nowdate is before effectiveDate: 4599 against 4600 is allowed, while 4600 is
        // refused. Mode 1 always refuses, and every other mode allows.
        if( examMode == 2 ) {
            if( submitMode == 0 ) { //允许提交
                return true;
            }
            if( nowdate >= effectiveDate ) {
                ZToast.makeText(context,"考试截止你已无法继续考试", 1000).show();
                return false;
            }
            return true;
        } else if( examMode == 1){ //机房考试，不能做
            ZToast.makeText(context,"机房考试你已缺考无法继续考试", 1000).show();
            return false;
        }
        return true;
    }
    public boolean isOrNotSeeWorkAnswer(BaseActivity context, MyWork workinfo,
                                 WorkContents workContentsInfo, int flage ) {
        if( flage== FLAGE_SHOW_SUBMIT_SUCCESS ) {
            return true;
        }
        // Same precondition on workinfo as isOrNotDowork. Unlike that method, the current time
        // here comes from workContentsInfo rather than from a parameter.
        long effectiveDate = workinfo.getEffectiveDate();
        if (workContentsInfo == null){
            return false;
        }
        long nowdate = workContentsInfo.getNowDate();
        int examMode = workContentsInfo.getExamMode(); //答题模式
        int seeWorkMode = workContentsInfo.getSeeWorkMode(); //查看是否能查看答案时间 ‘ 0 老师可查看 1，当测验结束系统统一发布 2老师设置不能看查看答案
        int submitMode = workContentsInfo.getSubmitMode(); //能否提交 0 允许提交
        // Same order as isOrNotWatchDetails: mode 0 allows and mode 2 refuses. Any other mode
        // waits for effectiveDate and always shows the delay toast when it refuses.
        if( seeWorkMode == 0 ) {
            return true;
        } else if ( seeWorkMode == 2) {
            ZToast.makeText(context,context.getString(R.string.teacher_set_answer_not_to_be_seen),1000).show();
            return false;
        } else  if( nowdate < effectiveDate ) {
            SimpleDateFormat sf = new SimpleDateFormat("M月d号 H:mm");
            String str = sf.format(new Date(effectiveDate * 1000));
            ZToast.makeText(context,str  + "后才可查看哦",1000).show();
            return false;
        }
        return true;
    }
}
