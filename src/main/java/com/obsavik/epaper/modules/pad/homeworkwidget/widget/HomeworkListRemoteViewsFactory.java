/*
 * Builds the rows of the homework widget's collection view, one RemoteViews per MyWork: a header
 * with send day, send time and book name, then one child row per work content with an icon, the
 * resource name and a done or not-done label. The rows come from mHomeworkList, which
 * onDataSetChanged replaces with whatever DataProvider.getHomeworkList() returns; getCount and
 * getViewAt then read it. Until the first onDataSetChanged, the list is the empty one from the
 * field initializer. Each row carries a fill-in intent holding the work id, and onDestroy clears
 * the held list.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.pad.homeworkwidget.presenter.DataProvider;

import java.util.ArrayList;
import java.util.List;

class HomeworkListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final String TAG = "HomeworkListRemoteViewsFactory";
    /**
     * Starts empty so getCount returns 0 before the first data load. Afterwards it holds whatever
     * reference DataProvider returned, possibly null.
     */
    private List<MyWork> mHomeworkList = new ArrayList<>();

    private Context mContext;

    // 已完成 描述
    private static final String HAS_DONE = "已完成";
    // 未完成 描述
    private static final String HAS_NOT_DONE = "未完成";


    /**
     * Every row is built from the same widget_item_homework layout, so there is one view type.
     */
    private static final int VIEW_TYPE_COUNT = 1;

    public HomeworkListRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        System.out.println("HomeworkListRemoteViewsFactory");

    }

    @Override
    public void onCreate() {
        System.out.println("getHomeWorks");
    }

    @Override
    public int getCount() {
        // A null list, possible if DataProvider returned null, counts as zero rows.
        if (mHomeworkList == null) {
            return 0;
        }
        System.out.println("getHomeWorks");
        return mHomeworkList.size();
    }


    /**
     * No bounds check here; position must be below getCount(), as the host guarantees for
     * getViewAt.
     */
    private MyWork getHomeWorks(int position) {
        System.out.println("getHomeWorks");
        return mHomeworkList.get(position);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Returns null for an empty or null list, so getHomeWorks is never asked to index into
        // nothing.
        if (getCount() == 0) {
            return null;
        }
        System.out.println("getViewAt");
        MyWork myWork = getHomeWorks(position);

        // Each call inflates a fresh RemoteViews, and nothing is cached between positions.
        return applyHomeworkBeanView(mContext, myWork);
    }


    private void setRemoteViewsTextSize(RemoteViews remoteViews, int viewId, int textSize) {
        // Halves the given size with integer division before applying it in sp, e.g. 29 becomes
        // 14sp.
        remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, textSize / 2);
    }


    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view while rows are built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        System.out.println("getViewTypeCount1");
        return VIEW_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        System.out.println("hasStableIds");
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Runs when the host is told the widget data changed. Later getCount and getViewAt calls
        // read the list fetched here.
        mHomeworkList = getHomeWorks();
    }

    private List<MyWork> getHomeWorks() {
        List<MyWork> homeworkList = DataProvider.getHomeworkList();
        return homeworkList;
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy");
        // Clears the list object the field refers to, which after onDataSetChanged is the one
        // DataProvider returned.
        if (mHomeworkList != null) {
            mHomeworkList.clear();
        }
    }


    /**
     * Returns null for a null homework. Otherwise it clears the container, adds the header, then
     * adds one child per work content in list order, and finally attaches the click fill-in
     * intent.
     */
    public static RemoteViews applyHomeworkBeanView(Context context, MyWork mHomework) {
        if (mHomework == null) {
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_item_homework);

        RemoteViews headView = new RemoteViews(context.getPackageName(), R.layout.widget_item_textview_head);
        // Drops any children the item layout declares inside the container, so it holds only the
        // header and the content rows added below.
        remoteViews.removeAllViews(R.id.ll_widget_item_container);
        headView.setViewVisibility(R.id.ll_item_head, View.VISIBLE);
        // The send date is treated as seconds, and multiplying by 1000L gives milliseconds in long
        // arithmetic, e.g. 1,700,000,000 becomes 1,700,000,000,000 with no int overflow.
        headView.setTextViewText(R.id.tv_item_group_data, CWUtils.getWidgetWorkTimeDay(mHomework.getSendDate() * 1000L));

        headView.setTextViewText(R.id.tv_item_group_time, CWUtils.getWidgetWorkTimeHour(mHomework.getSendDate() * 1000L));

        // A null or empty book name hides the view instead of showing blank text.
        if (mHomework.getBookName() == null || "".equals(mHomework.getBookName())) {
            headView.setViewVisibility(R.id.tv_item_group_book_name, View.GONE);
        } else {
            headView.setTextViewText(R.id.tv_item_group_book_name, mHomework.getBookName() + "");
        }
        remoteViews.addView(R.id.ll_widget_item_container, headView);
        addMyWorkContents(context, remoteViews, mHomework);

        //点击事件
        Intent fillInIntent = new Intent();
        Bundle bundle = new Bundle();
        //点击跳转 itemTag 可用做给 data
        bundle.putString("WIDGET_HOMEWORK_ITEM_DATA", mHomework.getWorkId());
        fillInIntent.putExtras(bundle);
        // The intent is set on the whole container, so a click anywhere on the row sends the work
        // id.
        remoteViews.setOnClickFillInIntent(R.id.ll_widget_item_container, fillInIntent);
        return remoteViews;
    }

    /**
     * 添加 各个子 布局
     */
    private static void addMyWorkContents(Context context, RemoteViews remoteViews, MyWork mHomework) {
        // Null contents leave only the header; an empty list adds nothing either.
        if (mHomework.getWorkContents() == null)
            return;

        List<WorkContents> allWorkContentsList = mHomework.getWorkContents();
        if (allWorkContentsList.size() > 0) {
            for (int i = 0; i < allWorkContentsList.size(); i++) {
                WorkContents workContents = allWorkContentsList.get(i);

                RemoteViews remoteViewsChild = new RemoteViews(context.getPackageName(), R.layout.widget_item_textview_content);

                // The judged state picks both label and colour. Done rows are green and may be
                // relabelled by specialType, while not-done rows are white.
                if (judgeHomeworkItemState(workContents).equals(HAS_DONE)) {

                    remoteViewsChild.setTextViewText(R.id.tv_homework_state, HAS_DONE);


                    // specialType returns an empty string unless module and status match one of
                    // its cases, e.g. a listen-speak exam with status 16. Only then does its text
                    // replace the done label.
                    String specialText = specialType(workContents);
                    if (!TextUtils.isEmpty(specialText)) {
                        remoteViewsChild.setTextViewText(R.id.tv_homework_state, specialText);
                    }
                    remoteViewsChild.setTextColor(R.id.tv_homework_state, context.getResources().getColor(R.color.color_light_green));
                } else {
                    remoteViewsChild.setTextViewText(R.id.tv_homework_state, HAS_NOT_DONE);
                    remoteViewsChild.setTextColor(R.id.tv_homework_state, context.getResources().getColor(R.color.color_ffffff));

                }

                setItemHeadBitmap(remoteViewsChild, workContents, R.id.iv_item_content_icon);
                remoteViewsChild.setTextViewText(R.id.tv_item_text_content, workContents.getResourceName());

                remoteViews.addView(R.id.ll_widget_item_container, remoteViewsChild);
            }


        }
    }


    // 按模块 id 选择图标
    private static void setItemHeadBitmap(RemoteViews v, WorkContents mWorkContents, int idControl) {
        int resId;
        // Repeat and sentence repeat share one icon, and the two video modules share another. Any
        // module not listed falls back to the listen-exam icon.
        if (mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT || mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_SENTENCE_REPEAT) {
            resId = R.mipmap.ic_widget_item_follow_up;
        } else if (mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION) {
            resId = R.mipmap.ic_widget_item_listen_write;
        } else if (mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM) {
            resId = R.mipmap.ic_widget_item_listen_exam;
        } else if (mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN || mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_VIDEO_EXPLAIN_NEW) {
            resId = R.mipmap.ic_widget_item_video;
        } else if (mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
            resId = R.mipmap.ic_widget_item_online_answer;
        } else if (mWorkContents.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_INTERACTIVE_TUTORIAL) {
            resId = R.mipmap.ic_widget_item_interaction;
        } else {
            resId = R.mipmap.ic_widget_item_listen_exam;
        }

        v.setImageViewResource(idControl,
                resId);
    }


    /**
     * Only consulted for contents already judged done. For listen-speak exam, status 16 and status
     * 15 give different texts; for online answer, statuses 15 and 17 give the same text. Every
     * other combination returns "", which the caller treats as keeping the done label.
     */
    private static String specialType(WorkContents mWorkContents) {
        String text = "";
        if (mWorkContents.moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_LISTEN_SPEAK_EXAM) {
            if (mWorkContents.workStatus == 16) {
                text = "评分中";
            } else if (mWorkContents.workStatus == 15) {
                text = "批改中";
            }
        } else if (mWorkContents.moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_ONLINE_ANSWER) {
            if (mWorkContents.workStatus == 15 || mWorkContents.workStatus == 17) {
                // 批改中
                text = "批改中";
            }
        }
        return text;
    }


    /**
     * 判断作业内容 状态
     *
     * @return 已完成 或 未完成
     */
    private static String judgeHomeworkItemState(WorkContents work) {

        boolean flag = true;
        String dowkId = work.getDoWorkId();
        // The null test comes before length(), so || short-circuits on a null id and length() is
        // never called on it.
        boolean hasDoWorkid = !("".equals(dowkId) || dowkId == null || dowkId.length() <= 0);
        int submitCount = work.getSubmitCount();
        // No submission, or no do-work id, means not done.
        if (submitCount <= 0 || !hasDoWorkid) {
            flag = false;
        } else {
            String requrement = work.requirementContent;
            // By operator precedence, the repeat module parses its requirement even when it is
            // empty, while sentence repeat parses only a non-empty one. Gson returns null for
            // empty or null input, so getReadtimes then throws, and the catch marks the content
            // not done.
            if (work.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT || (work.getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_SENTENCE_REPEAT && !TextUtils.isEmpty(requrement))) {
                try {
                    Gson gson = new Gson();
                    RequirementContent requirementBean = gson.fromJson(requrement, RequirementContent.class);
                    int m = requirementBean.getReadtimes();
                    // Done only once submissions reach the required read count: readtimes 3 with 2
                    // submissions is not done, while 3 submissions is done.
                    if (m > work.getSubmitCount()) {
                        flag = false;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                    flag = false;
                }

            }
        }
        return flag ? HAS_DONE : HAS_NOT_DONE;
    }
}
