/*
 * Shows one expandable row per check-in work, and each group has exactly one child that holds that
 * work's details. The group row shows the work's send time, and its icon opens a popup with the
 * deadline, placed from the icon's position on screen. The child row shows the work name, which
 * weekdays are check-in days, a status label, and a progress count with the day number coloured.
 * The adapter and its callers share one list: `getUserDkWorks` hands out that list, `addAll`
 * appends to it and refreshes, and `clear` empties it without refreshing.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.UserDkWork;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.widget.DKWorkDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDKListAdapter extends BaseExpandableListAdapter {
    /**
     * Selects a branch in `addAll`; every branch there appends all incoming items in order.
     */
    public static final int ADD_TYPE_ALL = 0;
    public static final int ADD_TYPE_YES = 1;
    public static final int ADD_TYPE_NO = 2;
    private Context mContext;
    private List<UserDkWork> userDkWorks;
    private int addType;
    /**
     * Parallel to `numberStr`: the weekday digit at index i maps to the Chinese numeral at the
     * same index, so "3" at index 2 maps to "三".
     */
    private String cheStr[] = new String[]{"一", "二", "三", "四", "五", "六", "七"};
    /**
     * Must stay in ascending order, because `setChildView` looks digits up here with
     * `Arrays.binarySearch`.
     */
    private String numberStr[] = new String[]{"1", "2", "3", "4", "5", "6", "7"};


    /**
     * Returns the same list reference the adapter renders, not a copy.
     */
    public List<UserDkWork> getUserDkWorks() {
        return userDkWorks;
    }

    /**
     * The list is kept by reference and may be null; `getGroupCount` then reports 0, and `addAll`
     * creates a new list.
     */
    public UserDKListAdapter(Context mContext, List<UserDkWork> userDkWorks, int addType) {
        this.mContext = mContext;
        this.userDkWorks = userDkWorks;
        this.addType = addType;
    }

    @Override
    public int getGroupCount() {
        return userDkWorks == null ? 0 : userDkWorks.size();
    }

    /**
     * Each work has a single child row that shows the same work's details.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return userDkWorks == null ? 0 : userDkWorks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return userDkWorks == null ? 0 : userDkWorks.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are positions; with one child per group the child id is always 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // View-holder pattern: child views are looked up once at inflation and reused through the
        // tag on recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_user_dk_list_parent, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.item_my_group_parent_view = convertView.findViewById(R.id.dk_my_group_parent_view);
            groupViewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.dk_my_group_time_tv);
            groupViewHolder.iv_my_group_msg = (ImageView) convertView.findViewById(R.id.dk_my_group_msg);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (userDkWorks != null) {
            final UserDkWork userDkWorkBean = userDkWorks.get(groupPosition);
            final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // The effective date is in seconds; multiplying by the long literal turns it into
            // milliseconds and keeps the product in long arithmetic.
            final long time = userDkWorkBean.getEffectiveDate() * 1000L;
            String formatDate5 = CWUtils.formatDate5(time);
            String timeStr = format.format(time);

            String formatDateToWeek = CWUtils.formatDateToWeek2(time);

            // The deadline text is built as the resource prefix, two spaces, the date, the weekday
            // in parentheses, then HH:mm. It is computed on each bind but shown only when the icon
            // is tapped.
            final String endTime = mContext.getResources().getString(R.string.str_dead_line)+"  "+formatDate5 + "(" + formatDateToWeek + ")" + timeStr;
            // The visible group text comes from the send date, not from the deadline.
            String workTime = CWUtils.getWorkTime(userDkWorkBean.getSendDate() * 1000L);
            groupViewHolder.mTimeTv.setText(workTime);
            // A final copy is needed so the anonymous listener can capture the holder.
            final GroupViewHolder finalGroupViewHolder = groupViewHolder;
            // The listener is replaced on every bind, so a recycled row opens the deadline of its
            // current work.
            groupViewHolder.iv_my_group_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHomeWorkHintDialog(v, finalGroupViewHolder.iv_my_group_msg, "", endTime, "");
                }
            });
        }
        return convertView;
    }

    private class GroupViewHolder {
        private ImageView iv_my_group_msg;
        private TextView mTimeTv;
        private View item_my_group_parent_view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_user_dk_list_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.dk_total_day = (TextView) convertView.findViewById(R.id.dk_total_day);
            childViewHolder.dk_work_child_name = (TextView) convertView.findViewById(R.id.dk_work_child_name);
            childViewHolder.dk_work_dkrule_text = (TextView) convertView.findViewById(R.id.dk_work_dkrule_text);
            childViewHolder.dk_zt_obtain = (TextView) convertView.findViewById(R.id.dk_zt_obtain);
            childViewHolder.dk_work_btn_area = (ViewGroup) convertView.findViewById(R.id.dk_work_btn_area);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Binding is kept separate from inflation so recycled child views are refilled with the
        // current group's data.
        setChildView(groupPosition, childPosition, childViewHolder);
        return convertView;
    }

    private void setChildView(int groupPosition, int childPosition, final ChildViewHolder childViewHolder) {
        if (userDkWorks != null) {
            UserDkWork userDkWorkBean = userDkWorks.get(groupPosition);
            childViewHolder.dk_work_child_name.setText(userDkWorkBean.getWorkName());
            String dkRule = userDkWorkBean.getDkRule();
            // `dkRule` is a comma-separated list of weekday digits 1 to 7. For example, "1,3,5"
            // renders as "打卡规则: 周 一, 三, 五".
            String[] split = dkRule.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            // Any rule with seven entries is shown as every day, without checking which digits
            // they are.
            if (split.length == 7) {
                childViewHolder.dk_work_dkrule_text.setText("打卡规则: 每天");
            } else {
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    // Binary search on the sorted digit array gives the index into `cheStr`. For
                    // example, "5" gives index 4, which maps to "五".
                    int inde = Arrays.binarySearch(numberStr, s);
                    // The last weekday is appended without the trailing ", " separator.
                    if (i == split.length - 1) {
                        stringBuffer.append(cheStr[inde]);
                    } else {
                        stringBuffer.append(cheStr[inde] + ", ");
                    }
                }
                childViewHolder.dk_work_dkrule_text.setText("打卡规则: 周 " + stringBuffer.toString());
            }

            // `isStart` 1 means in progress, 0 means not started, and any other value is treated
            // as ended.
            if (userDkWorkBean.getIsStart() == 1) {
                childViewHolder.dk_zt_obtain.setText("进行中");
                if (userDkWorkBean.getTodayDate() != null) {
                    childViewHolder.dk_zt_obtain.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
                    // The shown day is `dkDateNum` + 1. For example, `dkDateNum` 4 with 21 days
                    // gives "已进行5/21天". The three-character prefix puts the number at index 3.
                    String text = "已进行" + (userDkWorkBean.getTodayDate().getDkDateNum() + 1) + "/" + userDkWorkBean.getDkdays() + "天";
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));
                    // The span end follows the digit count: a two-digit day such as 12 covers
                    // indices 3 to 5, and one digit covers 3 to 4.
                    if ((userDkWorkBean.getTodayDate().getDkDateNum() + 1) >= 10) {
                        style.setSpan(greenSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ((userDkWorkBean.getTodayDate().getDkDateNum() + 1) < 10) {
                        style.setSpan(greenSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(greenSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    childViewHolder.dk_total_day.setText(style);

                } else {
                    // In progress with no today entry, the count shows 0 days done, with the
                    // single digit coloured.
                    childViewHolder.dk_zt_obtain.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
                    String text = "已进行" + 0 + "/" + userDkWorkBean.getDkdays() + "天";
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));
                    style.setSpan(greenSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childViewHolder.dk_total_day.setText(style);
                }

            } else if (userDkWorkBean.getIsStart() == 0) {
                // Not started: a fixed "0/N" count with the label in the `grade_red` colour.
                childViewHolder.dk_zt_obtain.setText("未开始");
                childViewHolder.dk_zt_obtain.setTextColor(mContext.getResources().getColor(R.color.grade_red));
                String text = "已进行" + 0 + "/" + userDkWorkBean.getDkdays() + "天";
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));
                style.setSpan(greenSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                childViewHolder.dk_total_day.setText(style);
            } else {
                childViewHolder.dk_zt_obtain.setText("已结束");
                childViewHolder.dk_zt_obtain.setTextColor(mContext.getResources().getColor(R.color.ls_text_color));
                // Ended works show the full count, for example "已进行21/21天", with indices 3 to 5
                // colouring "21".
                int dkdays = userDkWorkBean.getDkdays();
                String text = "已进行" + dkdays + "/" + dkdays + "天";
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));
                if (dkdays >= 10) {
                    style.setSpan(greenSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (dkdays < 10) {
                    style.setSpan(greenSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    style.setSpan(greenSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                childViewHolder.dk_total_day.setText(style);
            }
        }
    }

    public static class ChildViewHolder {
        public TextView dk_total_day;
        public TextView dk_work_child_name;
        public TextView dk_work_dkrule_text;
        public TextView dk_zt_obtain;
        public ViewGroup dk_work_btn_area;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Creates the list if it is null. A null argument changes nothing and skips the refresh;
     * otherwise the items are appended and the view is notified.
     */
    public void addAll(List<UserDkWork> courseBeen) {
        if (userDkWorks == null) {
            userDkWorks = new ArrayList<UserDkWork>();
        }
        if (courseBeen != null) {
            switch (addType) {
                case ADD_TYPE_ALL:
                    userDkWorks.addAll(courseBeen);
                    break;
                case ADD_TYPE_YES:
                    for (UserDkWork course : courseBeen) {
                        userDkWorks.add(course);
                    }
                    break;
                default:
                    for (UserDkWork course : courseBeen) {
                        userDkWorks.add(course);
                    }
                    break;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call `notifyDataSetChanged`, so the list view updates only when a later `addAll` or
     * another notify runs.
     */
    public void clear() {
        if (userDkWorks != null) {
            userDkWorks.clear();
        }
    }

    /**
     * Builds the deadline popup and computes the offsets passed to `DKWorkDialog` from the icon's
     * screen position and the popup's natural size. Only the content string is handed to the
     * dialog here.
     */
    private void showHomeWorkHintDialog(View v, ImageView imageView, String title, String content, String submitTitle) {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_dk_work, null);
        int xy[] = new int[2];
        imageView.getLocationOnScreen(xy);
        int width = imageView.getWidth();
        int height = imageView.getHeight();

        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        int screenHeight = DisplayUtils.getScreenHeight(mContext);
        // Measuring with zero specs (UNSPECIFIED) gives the content's natural size before it is
        // attached, which the offset maths needs.
        contentView.measure(0, 0);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();

        // Example: screen 1080 wide, popup 600, icon at x 900 and 60 wide gives (540 - 300) -
        // (1080 - 900) + 30 = 90.
        int xOff = (screenWidth / 2 - measuredWidth / 2) - (screenWidth - xy[0]) + width / 2;

        // Example: screen 1920 high, popup 400, icon at y 500 and 60 high, status bar 60 gives 960
        // - 200 - 500 + 30 - 60 = 230, which is then negated to -230.
        int yOff = (screenHeight / 2 - measuredHeight / 2 - xy[1] + DisplayUtils.getStatusBarHeight(mContext) / 2 - height);
        yOff = -yOff;
        CWLog.i("X轴的偏移量", "" + xOff);
        CWLog.i("Y轴的偏移量", "" + yOff);
        final DKWorkDialog jinhuaDialog = new DKWorkDialog(mContext, contentView, content, xOff, yOff, true);
        jinhuaDialog.show();
        // Tapping the popup's header area dismisses it.
        contentView.findViewById(R.id.rll_group_head).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jinhuaDialog.dismiss();
                    }
                }
        );
    }

}
