/*
 * Shows a list of textbook entries, one row per EpaperInfo, with a rounded cover, the product
 * name, a grade line, a free badge and an exam badge. The list passed to the constructor is the
 * one shown. addAll, add and clear change that same list, and only addAll asks the view to
 * refresh. The fromAddBook flag decides whether a row may show its owning service line at all.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 ：添加教材数据适配器
 */

public class AddBookAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Modes read only by addAll; ADD_TYPE_ALL is also the field's default value.
     */
    public static final int ADD_TYPE_ALL = 0;
    public static final int ADD_TYPE_YES = 1;
    public static final int ADD_TYPE_NO = 2;

    private int addType = 0;

    private List<EpaperInfo> mEpaperInfos;

    private List<EpaperInfo> epaperInfos;

    /**
     * When false, the service line stays hidden on every row, whatever the entry holds.
     */
    private boolean mFromAddBook;

    public interface onAddClickListener{
        void onAddClick(View view, EpaperInfo epaperInfo);
    }

    private onAddClickListener mOnAddClickListener;

    public void setOnAddClickListener(onAddClickListener onAddClickListener){
        mOnAddClickListener = onAddClickListener;
    }

    /**
     * The list may be null: getCount then reports 0, and addAll creates a new list before
     * appending.
     */
    public AddBookAdapter(Context context,int addType,List<EpaperInfo> epaperInfos,boolean fromAddBook){
        this.mContext = context;
        this.addType = addType;
        this.mEpaperInfos = epaperInfos;
        mFromAddBook = fromAddBook;
    }

    @Override
    public int getCount() {
        return mEpaperInfos == null ? 0 : mEpaperInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mEpaperInfos == null ? null : mEpaperInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = View.inflate(mContext,R.layout.adapter_add_book,null);
        }

        ImageView bookIcon = ViewHolder.get(convertView,R.id.item_book_icon);
        TextView bookName = ViewHolder.get(convertView, R.id.tv_book_name);
        TextView bookGrade= ViewHolder.get(convertView, R.id.item_book_grade);
        TextView bookServiceName = ViewHolder.get(convertView, R.id.tv_service_name);
        ImageView ivFree = ViewHolder.get(convertView,R.id.img_item_free);
        //考试标志
        ImageView kaoshi = ViewHolder.get(convertView, R.id.kao_shi);
        ImageView itemBook = ViewHolder.get(convertView, R.id.iv_arrow);
        EpaperInfo epaperInfo = (EpaperInfo) getItem(position);
        bookName.setText(epaperInfo.getProductName());
        // Cover load errors, including OutOfMemoryError, are swallowed so that one bad cover does
        // not stop the list from drawing.
        try
        {
            RequestOptions requestOptions = new RequestOptions();
            // Glide's RoundedCorners takes its radius in pixels, so covers get 6-pixel rounded
            // corners.
            requestOptions = requestOptions.bitmapTransform(new RoundedCorners(6));
            Glide.with(mContext).load(epaperInfo.getCover()).apply(requestOptions).into(bookIcon);
        }
        catch (OutOfMemoryError | Exception e)
        {
            // 封面加载失败时忽略
        }
        //年级
        if(!TextUtils.isEmpty(epaperInfo.getGradeName())){
            bookGrade.setText(mContext.getString(R.string.book_grade, epaperInfo.getGradeName()));
        }else {
            String grade = EConstants.GRADE_DATA.get(epaperInfo.getGrade());
            if(TextUtils.isEmpty(grade)){
                grade = "无";
            }
            bookGrade.setText(mContext.getString(R.string.book_grade, grade));
        }

        // This visibility is always replaced by the block below, which makes the final decision.
        if (mFromAddBook){
                bookServiceName.setVisibility(View.VISIBLE);
        }else{
            bookServiceName.setVisibility(View.INVISIBLE);
        }

        // The service line is visible only when the entry has a server name and its sales type is
        // 0. For example, a named service with sales type 1 stays invisible. The text is still
        // filled, with "无" when the name is empty.
        if(mFromAddBook){

            String serverName = epaperInfo.getServerName();
            //归属
            bookServiceName.setText(mContext.getString(R.string.subordinate_service,TextUtils.isEmpty(serverName) ? "无" : serverName));
            if(TextUtils.isEmpty(serverName)){ //无归属服务
                bookServiceName.setVisibility(View.INVISIBLE);
            }else{ //有归属服务
                if (epaperInfo.getSalesType() ==  0) {
                    bookServiceName.setVisibility(View.VISIBLE);
                }else {
                    bookServiceName.setVisibility(View.INVISIBLE);
                }
            }

        }else{
            bookServiceName.setVisibility(View.INVISIBLE);
        }
        // Rows are reused, so each badge is set in both directions. GONE removes the badge from
        // the layout instead of leaving a blank space.
        if(epaperInfo.getIsFree()==1){
            ivFree.setVisibility(View.VISIBLE);
        }else {
            ivFree.setVisibility(View.GONE);
        }

        if(epaperInfo.getRequired()==1){
            kaoshi.setVisibility(View.VISIBLE);
        }else {
            kaoshi.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * With a non-null argument, every addType branch appends all items in their given order and
     * then refreshes. A null argument changes nothing and skips the refresh.
     */
    public void addAll(List<EpaperInfo> epaperInfos){
        if(mEpaperInfos == null){
            mEpaperInfos = new ArrayList<>();
        }
        if(epaperInfos != null){
            switch (addType){
                case ADD_TYPE_ALL:
                    mEpaperInfos.addAll(epaperInfos);
                    break;
                case ADD_TYPE_YES:
                    for(EpaperInfo epaperInfo : epaperInfos){
                        mEpaperInfos.add(epaperInfo);
                    }
                    break;
                case ADD_TYPE_NO:
                    for(EpaperInfo epaperInfo : epaperInfos){
                        mEpaperInfos.add(epaperInfo);
                    }
                    break;
                default:
                    for(EpaperInfo epaperInfo : epaperInfos){
                        mEpaperInfos.add(epaperInfo);
                    }
                    break;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does not refresh, so the caller must call notifyDataSetChanged for the rows to disappear.
     */
    public void clear(){
        if(mEpaperInfos != null){
            mEpaperInfos.clear();
        }
    }

    /**
     * Returns the list the adapter shows, so changes made through it appear on the next refresh.
     */
    public List<EpaperInfo> getEpaperInfos(){
        return mEpaperInfos;
    }

    /**
     * Does nothing while the list is null and does not refresh the view.
     */
    public void add(EpaperInfo epaperInfo){
        if(mEpaperInfos != null){
            mEpaperInfos.add(epaperInfo);
        }
    }
}
