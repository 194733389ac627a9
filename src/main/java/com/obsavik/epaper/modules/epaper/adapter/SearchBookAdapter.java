/*
 * Renders book search results (EpaperInfo) in a list and colours the first occurrence of the
 * current search keyword inside each title. Each row also shows the owning service name, a cover
 * with rounded corners loaded by Glide, free and required markers, and a grade label. setKeyWords
 * only stores the keyword and does not notify, so rows pick it up the next time they are bound.
 * Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.scan.adapter.BaseAdapter;
import com.obsavik.epaper.util.EConstants;

import java.util.List;

public class SearchBookAdapter extends BaseAdapter<EpaperInfo> {
    private Context mContext;
    /**
     * Current search keyword. An empty value means titles are shown without highlighting.
     */
    private String keyWords = "";
    private OnAddClickListener onAddClickListener;

    public SearchBookAdapter(Activity activity, List<EpaperInfo> mBooks, Context context, OnAddClickListener listener) {
        super(activity, mBooks);
        this.mContext = context;
        this.onAddClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // The first use of a row view inflates the layout and caches every child lookup in a
        // ViewHolder stored as the tag; later calls reuse it. Each field below is set in every
        // branch, so a recycled row does not keep state from a previous book.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_search_book, null);
            mViewHolder.tv_bookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            mViewHolder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            mViewHolder.bookIcon = (ImageView) convertView.findViewById(R.id.iv_book_icon);
            mViewHolder.img_item_free = (ImageView) convertView.findViewById(R.id.img_item_free);
            mViewHolder.iv_exam = (ImageView) convertView.findViewById(R.id.iv_exam);
            mViewHolder.tv_book_grade=(TextView)convertView.findViewById(R.id.tv_book_grade);
            mViewHolder.btn_add_book_to_bookcase = (Button) convertView.findViewById(R.id.tv_add_book_to_bookcase);
            mViewHolder.ll_add_book_to_bookcase = (LinearLayout) convertView.findViewById(R.id.ll_add_book_to_bookcase);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        EpaperInfo epaperInfo = mList.get(position);
        if (TextUtils.isEmpty(keyWords) || TextUtils.isEmpty(epaperInfo.getProductName())) {
            mViewHolder.tv_bookName.setText(epaperInfo.getProductName());

        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(epaperInfo.getProductName());

            // Only the first match is coloured, and the match is case-sensitive. Example: the
            // title "English Book 3" with keyword "Book" gives start 8 and end 12, so characters 8
            // to 11 turn green. A keyword that is not in the title gives start -1, and the text is
            // shown without a span. SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to
            // text inserted at either edge.
            int start = epaperInfo.getProductName().indexOf(keyWords);
            int end = start + keyWords.length();
            if (start >= 0) {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#19B200")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mViewHolder.tv_bookName.setText(style);
        }
        String serverName = epaperInfo.getServerName();
        // A placeholder fills the text when there is no server name, but the row is hidden in that
        // case anyway. The line is visible only for a non-empty server name with sales type 0.
        mViewHolder.tv_service_name.setText(mContext.getString(R.string.subordinate_service, TextUtils.isEmpty(epaperInfo.getServerName()) ? "无" : epaperInfo.getServerName()));
        if (TextUtils.isEmpty(serverName)) {
            mViewHolder.tv_service_name.setVisibility(View.GONE);
        } else {
            if (epaperInfo.getSalesType() == 0) {
                mViewHolder.tv_service_name.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.tv_service_name.setVisibility(View.GONE);
            }
        }
        // The cover is loaded with corners rounded to 6 pixels. Any exception from starting the
        // Glide request is swallowed so a bad cover does not break the row.
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(6));
            Glide.with(mContext).load(epaperInfo.getCover()).apply(requestOptions).into(mViewHolder.bookIcon);
        } catch (Exception e) {
        }
        // Only a flag of exactly 1 shows the marker. Any other value hides it, which also resets
        // recycled rows.
        if (epaperInfo.getIsFree() == 1) {
            mViewHolder.img_item_free.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.img_item_free.setVisibility(View.GONE);
        }
        if (epaperInfo.getRequired() == 1) {
            mViewHolder.iv_exam.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.iv_exam.setVisibility(View.GONE);
        }
        // The server-supplied grade name is used first. Otherwise the numeric grade is mapped
        // through EConstants.GRADE_DATA, and the placeholder is used when the map has no entry for
        // it.
        if (!TextUtils.isEmpty(epaperInfo.getGradeName())){
            mViewHolder.tv_book_grade.setText(mContext.getString(R.string.book_grade,epaperInfo.getGradeName()));
        }else {
            String gradeName= EConstants.GRADE_DATA.get(epaperInfo.getGrade());
            mViewHolder.tv_book_grade.setText(mContext.getString(R.string.book_grade,TextUtils.isEmpty(gradeName) ? "无" : gradeName));
        }

        return convertView;
    }

    /**
     * Null and empty input both become an empty string, so getView can call indexOf without a null
     * check.
     */
    public void setKeyWords(String keyWords) {
        if (TextUtils.isEmpty(keyWords)) {
            this.keyWords = "";
        } else {
            this.keyWords = keyWords;
        }
    }

    public interface OnAddClickListener {
        void onAddClick(View v, EpaperInfo epaperInfo);
    }

    private static class ViewHolder {
        TextView tv_bookName;
        public TextView tv_service_name;
        public ImageView bookIcon;
        public ImageView img_item_free;
        public ImageView iv_exam;
        public TextView tv_book_grade;
        public Button btn_add_book_to_bookcase;
        public LinearLayout ll_add_book_to_bookcase;
    }
}
