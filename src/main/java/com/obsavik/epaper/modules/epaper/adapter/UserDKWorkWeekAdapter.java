/*
 * Renders one cell per check-in day of a single work, taken from the `DkWorkDetail`'s day list.
 * Each cell shows the date, or "今天" when the day is today, plus the weekday. A state is chosen
 * from the work's `isStart` value, the day's `isDk` flag, and how the day's number compares with
 * today's. The states are a check image, a "未完成" (not done) label, a highlighted "待完成" (pending)
 * cell for today, or a not-started text. The view fields are shared by all calls and reassigned on
 * each `getView`, so they point only at the cell being built.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.DKWorkDays;
import com.obsavik.epaper.modules.evaluate.bean.DkWorkDetail;

import java.util.Calendar;

public class UserDKWorkWeekAdapter extends BaseAdapter {
    private Context mContext;
    private DkWorkDetail dkWorkDetail;
    /**
     * Reassigned at the start of every `getView` call, so they are meaningful only inside that
     * call.
     */
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private TextView isDKText;
    private TextView weekText;
    private TextView dateText;
    private TextView isStartText;


    public UserDKWorkWeekAdapter(Context mContext, DkWorkDetail dkWorkDetail) {
        this.mContext = mContext;
        this.dkWorkDetail = dkWorkDetail;
    }

    @Override
    public int getCount() {
        // The cell count equals the size of the detail's day list.
        return dkWorkDetail.getDkworkdays().size();
    }

    @Override
    public Object getItem(int position) {
        return dkWorkDetail.getDkworkdays().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and `convertView` is not reused. This means each
        // cell starts from the layout defaults, so the white text set in the today branch never
        // carries over to another cell.
        convertView = View.inflate(mContext, R.layout.activity_user_dk_work_child, null);
        relativeLayout = (RelativeLayout) convertView.findViewById(R.id.user_dk_child_layout);
        imageView = (ImageView) convertView.findViewById(R.id.user_dk_isdk_img);
        isDKText = (TextView) convertView.findViewById(R.id.user_dk_isdk_text);
        weekText = (TextView) convertView.findViewById(R.id.user_dk_child_week_text);
        dateText = (TextView) convertView.findViewById(R.id.user_dk_child_date);
        isStartText = (TextView) convertView.findViewById(R.id.user_dk_child_isStart_text);
        DKWorkDays dkWorkDays = dkWorkDetail.getDkworkdays().get(position);
        // `dkDate` is in seconds and is converted to milliseconds for Calendar and the format
        // helpers.
        long date = dkWorkDays.getDkDate();
        Calendar after = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        after.setTimeInMillis(date * 1000L);
        now.setTimeInMillis(System.currentTimeMillis());
        // Both the year and the day-of-year must match, because day-of-year values repeat every
        // year.
        if ((after.get(after.YEAR) == now.get(now.YEAR)) && (after.get(after.DAY_OF_YEAR) == now.get(now.DAY_OF_YEAR))) {
            dateText.setText("今天");
        } else {
            dateText.setText(CWUtils.formatDate6(date * 1000L));
        }

        weekText.setText(CWUtils.formatDateToWeek2(date * 1000L));
        // The whole work has not started: the check status and weekday are hidden and only the
        // not-started text shows.
        if (dkWorkDetail.getIsStart() == 0) {
            relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button));
            isDKText.setVisibility(View.GONE);
            weekText.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            isStartText.setVisibility(View.VISIBLE);
        } else if (dkWorkDetail.getIsStart() == 2) {
            if (dkWorkDays.getIsDk() == 1) {
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button));
                imageView.setVisibility(View.VISIBLE);
                weekText.setVisibility(View.VISIBLE);
                isDKText.setVisibility(View.GONE);
                isStartText.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button));
                isDKText.setText("未完成");
                weekText.setVisibility(View.VISIBLE);
                isDKText.setTextColor(mContext.getResources().getColor(R.color.viewfinder_laser));
                isDKText.setVisibility(View.VISIBLE);
                isStartText.setVisibility(View.GONE);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            // In-progress work: a checked-in day shows the image whatever its date.
            if (dkWorkDays.getIsDk() == 1) {
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button));
                imageView.setVisibility(View.VISIBLE);
                weekText.setVisibility(View.VISIBLE);
                isDKText.setVisibility(View.GONE);
                isStartText.setVisibility(View.GONE);
            } else if (dkWorkDays.getIsDk() == 0 && dkWorkDetail.getTodayDate() != null && dkWorkDetail.getTodayDate().getDkDateNum() > dkWorkDays.getDkDateNum()) {
                imageView.setVisibility(View.GONE);
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button));
                isDKText.setText("未完成");
                weekText.setVisibility(View.VISIBLE);
                isDKText.setTextColor(mContext.getResources().getColor(R.color.viewfinder_laser));
                isDKText.setVisibility(View.VISIBLE);
                isStartText.setVisibility(View.GONE);
            } else if (dkWorkDays.getIsDk() == 0 && dkWorkDetail.getTodayIsDkDay() == 1 && dkWorkDetail.getTodayDate().getDkDateNum() == dkWorkDays.getDkDateNum()) {
                imageView.setVisibility(View.GONE);
                isDKText.setText("待完成");
                dateText.setText("今天");
                weekText.setVisibility(View.VISIBLE);
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button2));
                isDKText.setTextColor(mContext.getResources().getColor(R.color.white));
                weekText.setTextColor(mContext.getResources().getColor(R.color.white));
                isDKText.setVisibility(View.VISIBLE);
                isStartText.setVisibility(View.GONE);
            } else {
                // Remaining days, such as future ones, show only the not-started text, like a work
                // that has not begun.
                relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.user_dk_button));
                isDKText.setText("暂未开始");
                isDKText.setVisibility(View.GONE);
                weekText.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                isStartText.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
