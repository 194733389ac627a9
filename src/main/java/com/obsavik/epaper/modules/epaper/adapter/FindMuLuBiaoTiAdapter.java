/*
 * Shows a list of ModuleContent entries in a RecyclerView as square tiles, each with a title plus
 * an icon and border chosen by the entry's resource type. The side length given to the constructor
 * is applied to every tile when it is bound. A click listener is registered once per created view.
 * Clicks go to an optional OnItemClickListener together with the position that binding stored in
 * the view's tag, so a tile must be bound before its click can report a position. updateData swaps
 * the backing list and redraws everything.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;

import java.util.List;

public class FindMuLuBiaoTiAdapter extends RecyclerView.Adapter<FindMuLuBiaoTiAdapter.MyViewHolder> implements View.OnClickListener {
    private List<ModuleContent> moduleContents;

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Pixel size used for both the width and the height of each tile's root layout. It is fixed
     * for the adapter's lifetime.
     */
    private final int width;
    public FindMuLuBiaoTiAdapter(List<ModuleContent> moduleContents,int width) {
        this.moduleContents = moduleContents;
        this.width=width;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_mulu_biaoti, parent,
                false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        // 将创建的View注册点击事件
        view.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so RecyclerView rebinds every
     * visible row. getItemCount reads the new list straight away.
     */
    public void updateData(List<ModuleContent> moduleContents){
        this.moduleContents=moduleContents;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FindMuLuBiaoTiAdapter.MyViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.rl_main.getLayoutParams();
        // When the root layout has no params, the size override is skipped and the tile keeps its
        // inflated size.
        if (layoutParams!=null){
            layoutParams.height=width;
            layoutParams.width=width;
            holder.rl_main.setLayoutParams(layoutParams);
        }
        holder.tv_title.setText(moduleContents.get(position).getResourceName());

        // Only entries whose resource type equals this fixed identifier get the first icon and
        // border. Every other value falls to the else branch. A null resource type throws here.
        if (moduleContents.get(position).getResourceType().equals("a7527f97-14e6-44ef-bf73-3039033f128e")){
            holder.iv_img.setImageResource(R.mipmap.icon_danci);
            holder.rl_main.setBackgroundResource(R.drawable.bg_12_line_fad1d1);
        }else {
            holder.iv_img.setImageResource(R.mipmap.icon_wzjz);
            holder.rl_main.setBackgroundResource(R.drawable.bg_12_line_fdd3a9);
        }

        // 将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return moduleContents.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        RelativeLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            iv_img=view.findViewById(R.id.iv_img);
            tv_title=view.findViewById(R.id.tv_title);
            tv_content=view.findViewById(R.id.tv_content);
            rl_main=view.findViewById(R.id.rl_main);
        }
    }

    public void setOnItemClickListener(FindMuLuBiaoTiAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * With no listener registered, the click is ignored. The tag holds the position stored in
     * onBindViewHolder, cast back to int.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // 注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }

    }

    /**
     * Callback that receives the clicked tile view and its bound position in the current list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
