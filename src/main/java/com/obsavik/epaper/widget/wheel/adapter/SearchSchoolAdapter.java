/*
 * Shows school search results, colouring each occurrence of the search keyword in a school name
 * and appending the area in parentheses. The keyword is escaped so regex metacharacters are
 * matched literally, and every match gets its own colour span. The keyword used for highlighting
 * is the one passed to setData. Until setData is called it is null and names are shown without
 * highlighting.
 */
package com.obsavik.epaper.widget.wheel.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.SchoolDetails;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSchoolAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SchoolDetails> totalSchoolDetails;
    private Context context;
    private String mKewWords;

    public SearchSchoolAdapter(Context context, List<SchoolDetails> totalSchoolDetails, String keyword) {
        this.context = context;
        this.totalSchoolDetails = totalSchoolDetails;
        inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        return totalSchoolDetails == null ? 0 : totalSchoolDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return totalSchoolDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_search_school_item, null);

            holder.cityNameTv = (TextView) convertView.findViewById(R.id.city_name_tv);
            holder.area_text = (TextView) convertView.findViewById(R.id.area_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final SchoolDetails school = totalSchoolDetails.get(position);

        //处理搜索
        int color = context.getResources().getColor(R.color.black);
        SpannableString spannableString = matcherSearchTitle(color, school.getSchoolName(), mKewWords);
        holder.cityNameTv.setText(spannableString);
        holder.area_text.setText("(" + school.getAreaName() + ")");


        return convertView;
    }

    private class ViewHolder {
        private TextView cityNameTv;
        private TextView area_text;
    }


    /**
     * 改变某一文字的颜色
     *
     * @param color    颜色值
     * @param text     全部文字
     * @param keywords 关键字
     * @return SpannableString
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keywords) {
        // With text "No.1 School" and keyword "No.1", the escaped keyword "No\.1" is found in the
        // escaped text. The pattern then matches "No.1" at 0 to 4, and that range is coloured.
        SpannableString s = new SpannableString(text);
        String keyword = escapeExprSpecialWord(keywords);
        // An empty or null keyword skips highlighting and returns the plain text. The containment
        // check skips compiling a pattern when there is nothing to match.
        if (!TextUtils.isEmpty(keyword) && escapeExprSpecialWord(text).contains(keyword)) {
            try {
                Matcher m = Pattern.compile(keyword).matcher(s);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match from
                    // taking on the colour.
                    s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception exception) {
            }
        }


        return s;
    }

    /**
     * Prefixes each regex metacharacter with a backslash, so "(a)" becomes "\(a\)". Null or empty
     * input is returned unchanged.
     */
    public static String escapeExprSpecialWord(String keyword) {
        try {
            if (!TextUtils.isEmpty(keyword)) {
                // The backslash comes first so that backslashes added by later escapes are not
                // escaped a second time.
                String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
                for (String key : fbsArr) {
                    if (keyword.contains(key)) {
                        keyword = keyword.replace(key, "\\" + key);
                    }
                }
            }
        } catch (Exception exception) {
            return "";
        }

        return keyword;
    }


    /**
     * Sets the results and the keyword together, so the next getView pass highlights against the
     * new keyword.
     */
    public void setData(final List<SchoolDetails> totalSchoolDetails, String mKewWords) {
        this.totalSchoolDetails = totalSchoolDetails;
        this.mKewWords = mKewWords;
        this.notifyDataSetChanged();
    }
}
