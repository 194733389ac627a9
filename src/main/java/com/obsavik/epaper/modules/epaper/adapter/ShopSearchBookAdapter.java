/*
 * Binds a list of search-result books to list rows. Each row shows the product name with the
 * current search keyword colored, the service name, a cover image loaded through the universal
 * ImageLoader, a free badge, an exam badge and a grade label. setKeyWords stores the keyword that
 * getView reads. It does not refresh rows itself, so a new keyword shows only on rows bound after
 * the call. Rows are recycled through a ViewHolder kept in each view's tag, so getView resets
 * every child view for each position.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.scan.adapter.BaseAdapter;
import com.obsavik.epaper.util.EConstants;

import java.util.List;

public class ShopSearchBookAdapter extends BaseAdapter<EpaperInfo> {
    private Context context;
    
    private OnAddClickListener onAddClickListener;
    /**
     * Never null: it starts as "" and setKeyWords maps null or empty input to "". That lets
     * getView pass it to indexOf without a null check.
     */
    private String keyWords = "";

    public ShopSearchBookAdapter(Activity activity, List<EpaperInfo> list,Context context,OnAddClickListener onAddClickListener) {
        super(activity, list);
        this.context = context;
        this.onAddClickListener = onAddClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated and are cached in the tag. A
        // recycled row still shows the previous item's values until each field below is set again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_search_book, null);
            viewHolder.tv_bookName = (TextView) convertView
                    .findViewById(R.id.tv_book_name);
            
            viewHolder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);//"服务来源
            
            viewHolder.bookIcon = (ImageView) convertView
                    .findViewById(R.id.iv_book_icon);
            
            viewHolder.img_item_free = convertView.findViewById(R.id.img_item_free);//"免费"标记
            
            viewHolder.iv_exam = convertView.findViewById(R.id.iv_exam);//"测验"标记
            
            viewHolder.tv_book_grade = convertView.findViewById(R.id.tv_book_grade);//"年级"标记
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        EpaperInfo epaperInfo = mList.get(position);
        // Coloring needs both a keyword and a product name. Otherwise the plain name is set and no
        // span is built.
        if(!TextUtils.isEmpty(keyWords)&&!TextUtils.isEmpty(epaperInfo.getProductName())){
            SpannableStringBuilder productNameStyle=new SpannableStringBuilder(epaperInfo.getProductName());
            // indexOf finds only the first, case-sensitive match. For the name "Math Book 3" and
            // keyword "Book", start is 5 and end is 9, so characters 5 to 8 are colored. With no
            // match start is -1, the span is skipped and the unstyled builder is shown.
            int startIndex=epaperInfo.getProductName().indexOf(keyWords);
            int endIndex=startIndex+keyWords.length();
            if (startIndex>=0){
                productNameStyle.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#19B200")),
                        startIndex,
                        endIndex,
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.tv_bookName.setText(productNameStyle);
        }else{
            viewHolder.tv_bookName.setText(epaperInfo.getProductName());
        }
        viewHolder.tv_service_name.setText(epaperInfo.getServer().getName());
        ImageLoader.getInstance().displayImage(epaperInfo.getCover(),new ImageViewAware(viewHolder.bookIcon),EConstants.getBookCoverOption());
        // Both visibility branches are set so a recycled row never keeps the last item's badge.
        // Only a value of exactly 1 shows the mark; 0 or any other value hides it.
        if(epaperInfo.getIsFree()==1){
            viewHolder.img_item_free.setVisibility(View.VISIBLE);
        }else{
            viewHolder.img_item_free.setVisibility(View.GONE);
        }
        if (epaperInfo.getRequired()==1){
            viewHolder.iv_exam.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_exam.setVisibility(View.GONE);
        }
        // A non-empty gradeName is used first. Otherwise the numeric grade is mapped through
        // EConstants.GRADE_DATA, and an empty or missing entry falls back to a fixed text. The
        // chosen text is then formatted into the book_grade string.
        if (!TextUtils.isEmpty(epaperInfo.getGradeName())) {
            viewHolder.tv_book_grade.setText(context.getString(R.string.book_grade, epaperInfo.getGradeName()));
        }else {
            String gradeData = EConstants.GRADE_DATA.get(epaperInfo.getGrade());
            viewHolder.tv_book_grade.setText(context.getString(R.string.book_grade, TextUtils.isEmpty(gradeData) ? "无" : gradeData));
        }

        return convertView;
    }
    /**
     * Holds the child views found once per inflated row so that binding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {
        TextView tv_bookName;
        public TextView tv_service_name;//"服务来源
        public ImageView img_item_free;//"免费"标记
        public ImageView iv_exam;//"测验"标记
        public TextView tv_book_grade;//"年级"标记
        public LinearLayout ll_add_book_to_bookcase;
        public Button btn_add_book_to_bookcase;
        public ImageView bookIcon;
    }
    /**
     * Null and "" both become "", keeping the non-null rule that getView relies on.
     */
    public void setKeyWords(String keyWords){
        if (TextUtils.isEmpty(keyWords)){
            this.keyWords = "";
        }else{
            this.keyWords = keyWords;
        }
    }
    /**
     * Callback supplied through the constructor that receives the clicked view and the EpaperInfo
     * of its row.
     */
    public interface OnAddClickListener {
        void onAddClick(View view, EpaperInfo epaperInfo);
    }
}
