/*
 * Lists services in a popup, one row per ServiceDetail, showing its type name and an image that is
 * hidden for the currently selected service. addAll skips services marked deleted and refreshes,
 * and clear empties the list and refreshes. Rows cache their views in a ViewHolder stored as the
 * row's tag.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;

import java.util.ArrayList;
import java.util.List;

public class AddBookPopupAdapter extends BaseAdapter {

    private Context mContext;

    private List<ServiceDetail> mList;

    public AddBookPopupAdapter(Context context,List<ServiceDetail> list){
        this.mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; for a non-empty list an out-of-range position
        // still fails in get.
        return mList == null || mList.isEmpty() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows look up their views once and keep them in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_popup, null);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.item_pop_title);
            holder.imgView = (ImageView) convertView
                    .findViewById(R.id.item_pop_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mList.get(position).getServiceTypeName());
        //当前选中服务
        if(mList.get(position).isSelect()){
            holder.imgView.setVisibility(View.GONE);
        }else{
            holder.imgView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView textView;
        ImageView imgView;
    }

    /**
     * Only services with isDeleted false are appended, in order. A null argument leaves the list
     * as it is and skips the refresh.
     */
    public void addAll(List<ServiceDetail> services){
        if(mList == null){
            mList = new ArrayList<>();
        }

        if(services != null){
            for(ServiceDetail serviceDetail : services){
                if(!serviceDetail.isDeleted()){
                    mList.add(serviceDetail);
                }
            }
            notifyDataSetChanged();
        }
    }


    public void clear(){
        if(mList != null){
            mList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, or null if no list has been set or created yet.
     */
    public List<ServiceDetail> getServiceDetails(){
        if(mList != null){
            return mList;
        }else
            return null;
    }
}
