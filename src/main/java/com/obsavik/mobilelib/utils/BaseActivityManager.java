/*
 * Tracks the app's live activities as an ordered list of ActivityInfo records, newest last, so
 * callers can look up, test for, or finish activities by class name and tag. A single shared
 * instance comes from getInstance. Activities register through addActivity and leave through
 * removeActivity, and a parallel list of class names mirrors those two calls for quick class
 * lookups. A record's identity is its class name joined with its tag, which drives contains,
 * indexOf and remove. The manager also holds a main activity and a RefreshLate callback that other
 * code reads and sets.
 */
package com.obsavik.mobilelib.utils;

import android.app.Activity;

import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.ui.BaseActivity2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 移动端Activity管理类
 * 保存当前活动的activity信息。
 */

public class BaseActivityManager {
    private static final String TAG = "BaseActivityManager";
    // 存放Activity容器
    private CopyOnWriteArrayList<ActivityInfo> activityList = new CopyOnWriteArrayList<ActivityInfo>();
    /**
     * Kept in step with activityList by addActivity and removeActivity. The same class name may
     * appear several times when one class is registered under different tags, and each remove
     * drops only one occurrence.
     */
    private ArrayList<String> activityListClassName = new ArrayList<String>();

    public int getActivityListSize() {
        if (activityList != null) {
            return activityList.size();
        }
        return 0;
    }

    private static BaseActivityManager instance;
    // 主页面Activity
    private Activity mainActivity;
    // 需要刷新的Activity
    private RefreshLate refreshLater;

    private BaseActivityManager() {

    }

    /**
     * 单例
     */
    public static BaseActivityManager getInstance() {
        // Created on the first call and reused by every later call.
        if (instance == null) {
            instance = new BaseActivityManager();
        }
        return instance;
    }

    /**
     * 获取主页面活动
     *
     * @return 返回主页面活动
     */
    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * 设置主页面活动
     *
     * @param mainActivity 一般为mainActivity
     */
    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 通过活动和活动标签来保持此页面信息
     *
     * @param actInfo 活动信息
     */
    public void addActivity(ActivityInfo actInfo) {
        // contains matches by class name plus tag, so re-registering an existing pair drops the
        // old record first. The new record is then appended, which puts it on top of the stack.
        if (activityList.contains(actInfo)) {
            activityList.remove(actInfo);
            activityListClassName.remove(actInfo.className);
        }
        activityList.add(actInfo);
        activityListClassName.add(actInfo.className);
    }

    /**
     * 移除对应的activity
     *
     * @param actInfo 活动信息
     */
    public void removeActivity(ActivityInfo actInfo) {
        // Removal matches on class name plus tag via equals, so a different ActivityInfo object
        // with the same pair also removes the stored one.
        activityListClassName.remove(actInfo.className);
        activityList.remove(actInfo);
    }

    public void removeNeedFinishAct(Activity activity) {
        needFinishActList.remove(activity);
    }

    private List<Activity> needFinishActList = new ArrayList<Activity>();

    /**
     * Finishes each activity in the given list in order; callers pass their own list, not the
     * field of the same name.
     */
    private void finishNeedFinishAct(List<Activity> needFinishActList) {
        for (Activity ac : needFinishActList) {
            ac.finish();
        }
    }


    /**
     * Record for one registered activity. Two records are equal when className followed by
     * activityTag forms the same string; for example "com.x.MainActivity" with tag "home" gives
     * "com.x.MainActivityhome".
     */
    public static class ActivityInfo {
        private Activity baseAct;
        private String activityTag;
        private String className;

        /**
         * 活动信息构造
         *
         * @param baseAct     活动
         * @param activityTag 活动标识
         */
        public ActivityInfo(BaseActivity baseAct, String activityTag) {
            this.baseAct = baseAct;
            this.activityTag = activityTag;
            this.className = baseAct.getClass().getName();
        }
        public ActivityInfo(BaseActivity2 baseAct, String activityTag) {
            this.baseAct = baseAct;
            this.activityTag = activityTag;
            this.className = baseAct.getClass().getName();
        }

        /**
         * Probe-only constructor used by getActivity: it carries no activity, just the name and
         * tag that equals needs.
         */
        private ActivityInfo(String className, String activityTag) {
            this.className = className;
            this.activityTag = activityTag;
        }

        public void setActivity(BaseActivity baseAct) {
            this.baseAct = baseAct;
        }

        public void setActivityTag(String activityTag) {
            this.activityTag = activityTag;
        }

        public Activity getActivity() {
            return baseAct;
        }

        public String getTag() {
            return activityTag;
        }

        @Override
        public String toString() {
            return className + activityTag;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ActivityInfo) {
                return toString().equals(o.toString());
            } else {
                return false;
            }
        }

        /**
         * Marks records that getLowerActivity may return; it is false unless set.
         */
        private boolean isNeedActivityAniamtion;

        public boolean isNeedActivityAniamtion() {
            return isNeedActivityAniamtion;
        }

        public void setNeedActivityAniamtion(boolean isNeedActivityAniamtion) {
            this.isNeedActivityAniamtion = isNeedActivityAniamtion;
        }
    }

    public ActivityInfo getActivity(String name, String tag) {
        // indexOf compares by the class-name-plus-tag string, so the probe finds the stored
        // record. A miss gives -1, and the method returns null.
        int index = activityList.indexOf(new ActivityInfo(name, tag));
        if (index >= 0 && index < activityList.size()) {
            return activityList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Finishes every registered activity that is not already finishing, skipping null records and
     * null activities. The records stay in the list until each is removed through removeActivity.
     */
    public void killAllActivity() {
        if (activityList != null) {
            for (ActivityInfo info : activityList) {
                if(info != null){
                    Activity act = info.getActivity();
                    if(act != null){
                        if(!act.isFinishing()){
                            act.finish();
                        }
                    }
                }

            }
        }
    }

    /**
     * 刷新回调接口
     */
    public interface RefreshLate {
        public void doRefresh();
    }


    public RefreshLate getRefreshLater() {
        return refreshLater;
    }

    public void setRefreshLater(RefreshLate refreshLater) {
        this.refreshLater = refreshLater;
    }

    /**
     * 获取当前已显示的下一个activity
     *
     * @param curActivity 当前活动
     */
    public Activity getLowerActivity(Activity curActivity) {
        // Starts at size minus 2 to skip the topmost record, then walks down. It returns the first
        // record whose activity differs from curActivity and is flagged for animation; with
        // records [A, B, C], it checks B and then A.
        for (int i = activityList.size() - 2; i >= 0; i--) {
            ActivityInfo info = activityList.get(i);
            if (info.getActivity() != curActivity) { // 差异化Activity
                if (info.isNeedActivityAniamtion) { // 需要动画的activity
                    return info.getActivity();
                }
            }
        }
        return null;
    }


    /**
     * 判断acitivity是否存在
     *
     * @param className 类名
     * @param tag       活动标签
     */
    public boolean isActivityExist(String className, String tag) {
        for (ActivityInfo info : activityList) {
            // Same class-name-plus-tag comparison as equals, written out inline.
            if (info.toString().equals(className + tag)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 清除activity容器里除了当前以外的其他activity
     *
     * @param cur 当前活动
     */
    public void clearAllActivityWithOutThis(Activity cur) {
        // Collects every registered activity except cur, then finishes them; their records are not
        // removed here.
        List<Activity> waitToDetroy = new ArrayList<Activity>();
        for (ActivityInfo info : activityList) {
            if (info.getActivity() != cur) { // 差异化Activity
                waitToDetroy.add(info.getActivity());
            }
        }
        finishNeedFinishAct(waitToDetroy);
    }


    /**
     * 得到栈中最上层的activity的className
     */
    public String getTopClassNameInApp() {
        if (activityList != null && activityList.size() > 0) {
            // The last element is the most recently added record, since addActivity always
            // appends.
            return activityList.get(activityList.size() - 1).className;
        }
        return "";
    }

    /**
     * 是否包含活动的名称（包含在栈中的）
     */
    public boolean isContainsActivityInStack(Class className) {
        if (this.activityListClassName != null && className != null) {
            // Compares against Class.getName, which matches the names stored from
            // getClass().getName() in the ActivityInfo constructors.
            return activityListClassName.contains(className.getName());
        } else {
            return false;
        }
    }

}
