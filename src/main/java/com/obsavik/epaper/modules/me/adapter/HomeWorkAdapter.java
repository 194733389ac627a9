/*
 * Feeds an ExpandableListView with homework assignments: each MyWork in the shared list is a group
 * row, and each of its WorkContents entries is a child row. The get*View methods inflate a row or
 * reuse a recycled one, keep its subviews in a holder stored as the view tag, and pass the holder
 * to setGroupView or setChildView, which fill it from the current item. Child binding first
 * chooses the submitted style (show_score) or the unfinished style (showUnfinishedHomework). It
 * then applies module-specific icons, reading counts and hint text. The group's message icon opens
 * a HomeWorkHintDialog, placed by offsets computed from the icon's screen position.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.google.gson.Gson;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.widget.HomeWorkHintDialog;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeWorkAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private Activity mActivity;
    /**
     * Stored as passed in, so the adapter reads whatever the caller's list holds at the time of
     * each call.
     */
    private List<MyWork> myWorks;
    private boolean isundoWork;
    /**
     * A value of 1 makes child rows read errorWorkId, errorWorkScore and errorNum and skip the
     * redo state; any other value uses doWorkId and workScore.
     */
    private int workType;
    /**
     * When true, the group message icon is always shown and the reading hint for modules 10 and
     * 127 stays hidden.
     */
    private boolean isClassWork;
    private final int HOMEWORK_STATU_NORMAL = 0;
    private final int HOMEWORK_STATU_DELETE = 1;
    /**
     * Passed to TextView.setTextSize, which treats a bare number as sp: the smaller size is for
     * status words, the larger for numeric scores.
     */
    private int TEXT_SIZE_ZH = 14;
    private int TEXT_SIZE_EN = 18;

    /**
     * The same activity serves as the Context for inflation and resources and as mActivity.
     */
    public HomeWorkAdapter(Activity mContext, List<MyWork> myWorks, boolean isundoWork, int workType, boolean isClassWork) {
        this.mContext = mContext;
        this.mActivity = mContext;
        this.myWorks = myWorks;
        this.isundoWork = isundoWork;
        this.workType = workType;
        this.isClassWork = isClassWork;
    }

    @Override
    public int getGroupCount() {
        return myWorks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group index reports no children instead of failing on the list lookup.
        if (groupPosition < myWorks.size()) {
            return myWorks.get(groupPosition).getWorkContents().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return myWorks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return myWorks.get(groupPosition).getWorkContents().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return myWorks.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return myWorks.get(groupPosition).getWorkContents().size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        // A new view gets a fresh holder stored in its tag, while a recycled view brings its
        // holder back; setGroupView then rebinds it so values from the previous group do not stay
        // on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_work_group_layout, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.item_my_group_parent_view = convertView.findViewById(R.id.item_my_group_parent_view);
            groupViewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.item_my_group_time_tv);
            groupViewHolder.iv_my_group_msg = (ImageView) convertView.findViewById(R.id.iv_my_group_msg);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        setGroupView(groupPosition, groupViewHolder);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Same recycling scheme as the group rows, with the child holder kept in the view tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_home_work_child_layout, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_work_child_name = (TextView) convertView.findViewById(R.id.tv_work_child_name);
            childViewHolder.child_diveder = convertView.findViewById(R.id.child_diveder);
            childViewHolder.tv_hint_msg = (TextView) convertView.findViewById(R.id.tv_hint_msg);
            childViewHolder.tv_reRead = (TextView) convertView.findViewById(R.id.tv_reRead);
            childViewHolder.tv_work_description = (TextView) convertView.findViewById(R.id.tv_work_description);
            childViewHolder.tv_score_obtain = (TextView) convertView.findViewById(R.id.tv_score_obtain);
            childViewHolder.iv_work_type_icon = (ImageView) convertView.findViewById(R.id.iv_work_type_icon);
            childViewHolder.iv_work_type_kaoshi_icon = (ImageView) convertView.findViewById(R.id.iv_work_type_kaoshi_icon);
            childViewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            childViewHolder.tv_total_score = (TextView) convertView.findViewById(R.id.tv_total_score);
            childViewHolder.word_repeat_area = (ViewGroup) convertView.findViewById(R.id.word_repeat_area);
            childViewHolder.work_btn_area = (ViewGroup) convertView.findViewById(R.id.work_btn_area);
            childViewHolder.ll_tv_hint_msg = (ViewGroup) convertView.findViewById(R.id.ll_tv_hint_msg);
            childViewHolder.work_tips_lay = (LinearLayout) convertView.findViewById(R.id.work_tips_lay);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        setChildView(groupPosition, childPosition, childViewHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private void setGroupView(final int groupPosition, final GroupViewHolder groupViewHolder) {

        try {

            final MyWork myWork = myWorks.get(groupPosition);
            // A group whose isDel equals HOMEWORK_STATU_DELETE still counts as a group, but its
            // content view is set to GONE so it takes no space.
            if (myWork.getIsDel() == HOMEWORK_STATU_DELETE) {
                groupViewHolder.item_my_group_parent_view.setVisibility(View.GONE);
            } else {
                groupViewHolder.item_my_group_parent_view.setVisibility(View.VISIBLE);

                final String workName = mContext.getResources().getString(R.string.str_homework_name) + "  " + myWork.getWorkName();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // Dates arrive in seconds. Multiplying by the long 1000L gives milliseconds in
                // long arithmetic, so a seconds value near 1.7 billion does not overflow int.
                String deadLineDate = CWUtils.formatDate5(myWork.getEffectiveDate() * 1000L);
                String deadLineTime = sdf.format(Long.valueOf(myWork.getEffectiveDate() * 1000L));
                String deadLineWeek = CWUtils.formatDateToWeek2(myWork.getEffectiveDate() * 1000L);
                String deadLineStr = mContext.getResources().getString(R.string.str_dead_line) + "  " + deadLineDate + "(" + deadLineWeek + ")" + deadLineTime;

                String returnSetting = "";
                // Only auto-return mode 1 appends the threshold line; for example, a percent of 60
                // adds a line saying work below 60% of full marks is returned automatically.
                if (myWork.getAutoRefuseMode() == 1) {
                    returnSetting = "\n\n退回设置：低于满分的" + myWork.getAutoRefusePercent() + "%则自动退回";
                }
                final String description = mContext.getResources().getString(R.string.str_homework_message) + "  " + myWork.getWorkMessage() + returnSetting;

                //赋值
                String sendTime = CWUtils.getWorkTime(myWork.getSendDate() * 1000L);
                groupViewHolder.mTimeTv.setText(sendTime);
                // Class work always shows the icon and passes the description only when the
                // message is non-empty. Other work shows the icon only when a message exists. The
                // listener is set on every bind because the icon view is recycled.
                if (isClassWork) {
                    groupViewHolder.iv_my_group_msg.setVisibility(View.VISIBLE);
                    groupViewHolder.iv_my_group_msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myWork.getWorkMessage() != null && !"".equals(myWork.getWorkMessage())) {
                                showHomeWorkHintDialog(v, groupViewHolder.iv_my_group_msg, workName, deadLineStr, description);
                            } else {
                                showHomeWorkHintDialog(v, groupViewHolder.iv_my_group_msg, workName, deadLineStr, "");
                            }
                        }
                    });
                } else {
                    if (myWork.getWorkMessage() != null && myWork.getWorkMessage().length() > 0) {
                        groupViewHolder.iv_my_group_msg.setVisibility(View.VISIBLE);
                        groupViewHolder.iv_my_group_msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHomeWorkHintDialog(v, groupViewHolder.iv_my_group_msg, workName, deadLineStr, description);
                            }
                        });
                    } else {
                        groupViewHolder.iv_my_group_msg.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    private void setChildView(final int groupPosition, final int childPosition, ChildViewHolder childViewHolder) {
        // The divider above a child is hidden only for the first child of each group.
        if (childPosition == 0) {
            childViewHolder.child_diveder.setVisibility(View.GONE);
        } else {
            childViewHolder.child_diveder.setVisibility(View.VISIBLE);
        }
        final MyWork myWork = myWorks.get(groupPosition);
        final WorkContents work = myWork.getWorkContents().get(childPosition);
        String tagName = work.getResourceName();
        int moduleType = work.getModuleId();

        //按模块类型设置右边距
        try {
            // Modules 123 and 126 get a wider right padding on the name. A missing dimension
            // resource is caught, leaving the padding unchanged.
            if (moduleType == 123 || moduleType == 126) {
                float paddingRight = mContext.getResources().getDimension(R.dimen.dp_15);
                childViewHolder.tv_work_child_name.setPadding(0, 0, (int) paddingRight, 0);
            } else {
                float paddingRight = mContext.getResources().getDimension(R.dimen.dp_3);
                childViewHolder.tv_work_child_name.setPadding(0, 0, (int) paddingRight, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tagName)) {
            childViewHolder.tv_work_child_name.setText("");
        } else {
            childViewHolder.tv_work_child_name.setText(tagName);
            // The exam icon is updated only when the name is non-empty; examMode 1 picks one image
            // and any other non-zero mode picks the other.
            if (work.getExamMode() != 0) {
                childViewHolder.iv_work_type_kaoshi_icon.setVisibility(View.VISIBLE);
                if (work.getExamMode() == 1) {
                    childViewHolder.iv_work_type_kaoshi_icon.setImageResource(R.mipmap.kaoshi_green);
                } else {
                    childViewHolder.iv_work_type_kaoshi_icon.setImageResource(R.mipmap.ceshi_icon);
                }
            } else {
                childViewHolder.iv_work_type_kaoshi_icon.setVisibility(View.GONE);
            }
        }
        boolean haveSubmitValue;
        // A submission counts only when the relevant id has more than one character: workType 1
        // checks errorWorkId, and every other type checks doWorkId.
        if (workType == 1) {
            haveSubmitValue = work.getErrorWorkId() != null && work.getErrorWorkId().length() > 1;
        } else {
            haveSubmitValue = (work.getDoWorkId() != null && work.getDoWorkId().length() > 1);
        }

        if ((work.getSubmitCount() > 0) && haveSubmitValue) {
            if (TextUtils.isEmpty(work.getCommentContent())) {
                childViewHolder.tv_comment.setVisibility(View.GONE);
            } else {
                childViewHolder.tv_comment.setVisibility(View.VISIBLE);
            }
        } else {
            childViewHolder.tv_comment.setVisibility(View.GONE);
        }

        // Reset on each bind because show_score may hide the button area and
        // showUnfinishedHomework may show the tips layout on a recycled row.
        childViewHolder.work_btn_area.setVisibility(View.VISIBLE);
        childViewHolder.work_tips_lay.setVisibility(View.GONE);

        if ((work.getSubmitCount() > 0) && haveSubmitValue) {
            show_score(childViewHolder, work, haveSubmitValue, myWork);
        } else {
            showUnfinishedHomework(childViewHolder, work);
        }

        String requirementContent = work.requirementContent;
        // Stays -1 when the module is not 10 or 127, when the requirement JSON is empty, or when
        // parsing fails. Any non-negative submit count then passes the >= test below, so no
        // remaining count is shown.
        int readingTicks = -1;
        if (moduleType == 10 || moduleType == 127) {
            if (!TextUtils.isEmpty(requirementContent)) {
                try {
                    Gson gson = new Gson();
                    RequirementContent requirement = gson.fromJson(requirementContent, RequirementContent.class);
                    readingTicks = requirement.getReadtimes();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

        // These resets run after show_score, so the module branch below decides these three views
        // last, including tv_reRead, which showRepeatArea had hidden.
        childViewHolder.tv_work_description.setVisibility(View.GONE);
        childViewHolder.ll_tv_hint_msg.setVisibility(View.GONE);
        childViewHolder.tv_reRead.setVisibility(View.GONE);

        if (10 == moduleType || 127 == moduleType) {

            // For example, readtimes 3 with submitCount 1 shows the re-read label and x2;
            // submitCount 0 shows x3 without the label; a count of 3 or more hides the count.
            if (work.getSubmitCount() >= readingTicks) {
                childViewHolder.tv_work_description.setVisibility(View.GONE);
            } else {
                if (work.getSubmitCount() <= 0) {
                    childViewHolder.tv_reRead.setVisibility(View.GONE);
                } else {
                    childViewHolder.tv_reRead.setVisibility(View.VISIBLE);
                }
                childViewHolder.tv_work_description.setVisibility(View.VISIBLE);
                childViewHolder.tv_work_description.setText("x" + (readingTicks - work.getSubmitCount()));
            }

            if (!isClassWork) {
                //非班级作业时显示要求次数与已读次数
                childViewHolder.ll_tv_hint_msg.setVisibility(View.VISIBLE);
                CharSequence spannableStringTemp = wordDyeing("老师要求读" + readingTicks + "次，",
                        "已读" + work.getFeedbackCount() + "次");
                childViewHolder.tv_hint_msg.setText(spannableStringTemp);
            } else {
                childViewHolder.ll_tv_hint_msg.setVisibility(View.GONE);
            }

            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.label_gd_normal);
        } else if (30 == moduleType) {
            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.labe_dictation);
        } else if (15 == moduleType) {
            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.label_tsmk_normal);
        } else if (123 == moduleType || 126 == moduleType) {
            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.label_spjj_normal);
        } else if (124 == moduleType) {
            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.label_zxzd_normal);
        } else if (66 == moduleType) {
            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.label_hdjc_normal);
        } else if (129 == moduleType) {
            childViewHolder.iv_work_type_icon.setImageResource(R.mipmap.label_spjj_normal);
        }

        // Error-work mode replaces any reading hint set above with the red error count, so this
        // step must stay after the module branch.
        if (workType == 1) {
            childViewHolder.ll_tv_hint_msg.setVisibility(View.VISIBLE);
            childViewHolder.tv_hint_msg.setText(wordErrorDyeing("错" + work.getErrorNum() + "题"));
        }
    }

    private void showRepeatArea(ChildViewHolder childViewHolder) {
        childViewHolder.word_repeat_area.setVisibility(View.VISIBLE);
        childViewHolder.tv_reRead.setVisibility(View.GONE);
    }

    private void showUnfinishedHomework(ChildViewHolder childViewHolder, final WorkContents work) {

        CharSequence statusStr = "";
        // A returned item (feedback 1) outside error-work mode gets the 重做 label. A codeId of 999
        // also shows a tips bar that shows a centred error toast when tapped. Every other case
        // gets the 未完成 label.
        if (work.feedback == 1 && workType != 1) {
            statusStr = "重做";
            if (work.getCodeId() == 999) {
                childViewHolder.work_tips_lay.setVisibility(View.VISIBLE);
                childViewHolder.work_tips_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.INSTANCE.toastCenterError(R.string.tea_return_work);
                    }
                });
            } else {
                childViewHolder.work_tips_lay.setVisibility(View.GONE);
            }
        } else {
            statusStr = "未完成";
        }

        childViewHolder.word_repeat_area.setVisibility(View.VISIBLE);
        // Size and colour are set along with the text because show_score may have left the large
        // green score style on this recycled view.
        setTextGotScore(childViewHolder.tv_score_obtain, TEXT_SIZE_ZH, mContext.getResources().getColor(R.color.color_AAB2AE), statusStr);
        childViewHolder.tv_total_score.setVisibility(View.GONE);
    }

    //显示分数
    private void show_score(ChildViewHolder itemHolder, WorkContents mWork, boolean isSubmit, MyWork myWork) {
        mWork.getNowDate();
        myWork.getEffectiveDate();
        int seeWorkMode = mWork.getSeeWorkMode();
        int showScoreMode = mWork.getShowScoreMode();
        float workScore = mWork.getWorkScore();
        String worked = mWork.getActualScore() + "";

        int moduleType = mWork.getModuleId();
        int workStatus = mWork.getWorkStatus();

        String TOTAL_SCRO;
        // For example, a workScore of 0.0 becomes "0.0", which subZeroAndDot trims to "0". That is
        // replaced by "100" and then becomes "100分", while 85.5 becomes "85.5分".
        if (workType == 1) {
            TOTAL_SCRO = subZeroAndDot(mWork.getErrorWorkScore() + "");
        } else {
            TOTAL_SCRO = subZeroAndDot(workScore + "");
        }
        // Module 66 keeps a bare number here so that Double.valueOf can parse it further down.
        if (moduleType != 66) {
            if (TOTAL_SCRO.equals("0") || TOTAL_SCRO.equals("0.00") || TOTAL_SCRO.equals("0.00")) {
                TOTAL_SCRO = "100";
            }
            TOTAL_SCRO = TOTAL_SCRO + "分";
        }

        // Starts from the large green numeric style; status words set through setTextGotScore
        // switch back to the small size.
        itemHolder.tv_score_obtain.setTextSize(TEXT_SIZE_EN);
        itemHolder.tv_score_obtain.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
        itemHolder.tv_total_score.setVisibility(View.VISIBLE);
        itemHolder.ll_tv_hint_msg.setVisibility(View.GONE);
        // For these four modules, workStatus 16 shows the 评分中 status instead of the actual score;
        // any other status shows the score.
        if ((10 == moduleType) || (127 == moduleType) || 129 == moduleType || 30 == moduleType
                ) {

            showRepeatArea(itemHolder);

            itemHolder.tv_total_score.setText(TOTAL_SCRO);
            if (workStatus == 16) {
                setTextGotScore(itemHolder.tv_score_obtain, TEXT_SIZE_ZH, mContext.getResources().getColor(R.color.color_light_green), "评分中");
            } else {
                itemHolder.tv_score_obtain.setText(worked);
            }

        } else if (15 == moduleType) {
            //显示复读区域
            showRepeatArea(itemHolder);

            itemHolder.tv_total_score.setText(TOTAL_SCRO);
            // Module 15 shows 评分中 for status 16 and 批改中 for status 15; any other status shows the
            // actual score.
            if (workStatus == 16 || workStatus == 15) {
                if (workStatus == 16) {
                    setTextGotScore(itemHolder.tv_score_obtain, TEXT_SIZE_ZH, mContext.getResources().getColor(R.color.color_light_green), "评分中");
                } else if (workStatus == 15) {
                    setTextGotScore(itemHolder.tv_score_obtain, TEXT_SIZE_ZH, mContext.getResources().getColor(R.color.color_light_green), "批改中");
                }
            } else {
                itemHolder.tv_score_obtain.setText(worked);
            }

        } else if (124 == moduleType || 15 == moduleType) {
            //显示复读区域
            showRepeatArea(itemHolder);

            itemHolder.tv_total_score.setText(TOTAL_SCRO);
            // Statuses 15 and 17 show 批改中, 16 shows 评分中, and any other status shows the actual
            // score.
            if (workStatus == 16 || workStatus == 15 || workStatus == 17) {
                if (workStatus == 15 || workStatus == 17) {
                    setTextGotScore(itemHolder.tv_score_obtain, TEXT_SIZE_ZH, mContext.getResources().getColor(R.color.color_light_green), "批改中");
                } else {
                    setTextGotScore(itemHolder.tv_score_obtain, TEXT_SIZE_ZH, mContext.getResources().getColor(R.color.color_light_green), "评分中");
                }
            } else {
                itemHolder.tv_score_obtain.setText(worked);
            }

        } else if (123 == moduleType || 126 == moduleType) {

            // Modules 123 and 126 show no score at all, because the whole button area is hidden.
            itemHolder.work_btn_area.setVisibility(View.GONE);
        } else if (66 == moduleType) {
            // Double.valueOf accepts both whole and fractional totals such as "20" and "85.5".
            // Module 66 skipped the 分 suffix above, so it is added only here.
            if (isSubmit && Double.valueOf(TOTAL_SCRO) > 0) {
                TOTAL_SCRO = TOTAL_SCRO + "分";
                itemHolder.tv_total_score.setText(TOTAL_SCRO);
                itemHolder.tv_score_obtain.setText(worked);
            } else {
                // For module 66, a zero total hides the score area instead of showing it.
                itemHolder.work_btn_area.setVisibility(View.GONE);
            }
        } else {
            // Any other module only reveals the repeat area.
            showRepeatArea(itemHolder);
        }

    }

    /**
     * 设置得分的文字
     */
    private void setTextGotScore(TextView tvScoreObtain, int TEXT_SIZE, int color, CharSequence text) {
        tvScoreObtain.setTextSize(TEXT_SIZE);
        tvScoreObtain.setTextColor(color);
        tvScoreObtain.setText(text);
    }

    /**
     * Colours one character of each part: the character just before the first 次 in str1 in red,
     * and the second-to-last character of the joined text in green. For example, 老师要求读3次， with
     * 已读2次 colours the 3 and the 2. str1 must contain 次, or the start index is negative and
     * setSpan throws.
     */
    public CharSequence wordDyeing(String str1, String str2) {
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#F67177"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#52CC8F"));

        SpannableStringBuilder builder = new SpannableStringBuilder(str1);
        builder.setSpan(span1, str1.indexOf("次") - 1, str1.indexOf("次"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(str2);
        builder.setSpan(span2, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Colours the whole string red as a single span, for example 错2题.
     */
    public CharSequence wordErrorDyeing(String str) {
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#F67177"));
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(span1, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * 使用正则表达式去掉多余的.与0
     *
     * @param s
     * @return
     */
    private static String subZeroAndDot(String s) {
        // Only strings with a dot after index 0 are trimmed, so an integer like "100" keeps its
        // zeros. "85.50" becomes "85.5" and "90.0" becomes "90".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    private void showHomeWorkHintDialog(View view, ImageView iv_my_group_msg, String workName, String deadLineStr, String description) {
        final View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_home_work_hint, null);
        //获取点击位置
        int[] location = new int[2];
        iv_my_group_msg.getLocationOnScreen(location);
        int width = iv_my_group_msg.getWidth();
        int height = iv_my_group_msg.getHeight();

        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        int screenHeight = DisplayUtils.getScreenHeight(mContext);
        // Measuring with spec 0 (UNSPECIFIED) lets the unattached dialog view report its natural
        // size before it is shown.
        rootView.measure(0, 0);
        int xOffset = rootView.getMeasuredWidth();
        int yOffset = rootView.getMeasuredHeight();

        // For example, a screen 1080 wide, a dialog 400 wide and an icon at x 900 with width 60
        // give 540 - 200 - 180 + 30 = 190.
        int x = (screenWidth / 2 - xOffset / 2) - (screenWidth - location[0]) + width / 2;
        // For example, a screen 1920 high, a dialog 300 high, an icon at y 400 with height 60 and
        // a status bar of 60 give -(960 - 150 - 400 + 30 - 60) = -380.
        int y = -(screenHeight / 2 - yOffset / 2 - location[1] + DisplayUtils.getStatusBarHeight(mContext) / 2 - height);

        CWLog.i("X轴的偏移量", x + "");
        CWLog.i("Y轴的偏移量", y + "");

        final HomeWorkHintDialog homeWorkHintDialog = new HomeWorkHintDialog(mContext, rootView, workName, deadLineStr, description, x, y, true);
        homeWorkHintDialog.show();
        // Tapping the dialog's header view dismisses the dialog.
        rootView.findViewById(R.id.rll_group_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeWorkHintDialog.dismiss();
            }
        });
    }

    public static class ChildViewHolder {
        public TextView tv_work_child_name;

        View child_diveder;
        public ViewGroup ll_tv_hint_msg;
        public TextView tv_hint_msg;
        public TextView tv_reRead;
        public TextView tv_work_description;
        public TextView tv_comment;

        public TextView tv_total_score;
        public TextView tv_score_obtain;

        public ViewGroup word_repeat_area;
        public ImageView iv_work_type_icon;
        public ImageView iv_work_type_kaoshi_icon;

        public ViewGroup work_btn_area;

        public LinearLayout work_tips_lay;
    }

    private class GroupViewHolder {
        private TextView mTimeTv;
        private View item_my_group_parent_view;
        private ImageView iv_my_group_msg;
    }
}
