/*
 * Adapts a list of services to a RecyclerView, but every view holder wraps the one view passed to
 * the constructor instead of a view inflated per item. The list only sets the item count. Binding
 * writes the item position into the view's tag, and a click on that view reads the tag back and
 * forwards it to the listener registered through setOnItemClickListener.
 */
package com.obsavik.epaper.modules.bookstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.bookstore.bean.GoodServicesBean;

import java.util.List;

public class BestserviceAdapter extends RecyclerView.Adapter<BestserviceAdapter.MyViewHolder>implements View.OnClickListener {
    private List<GoodServicesBean> goodServices;
    private Context context;
    private View inflate;

    public BestserviceAdapter(Context context, List<GoodServicesBean> goodServices,View inflate){
        this.context=context;
        this.goodServices=goodServices;
        this.inflate=inflate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        // The adapter handles the clicks itself so that onClick can turn the tag into a position.
        // Because the view is shared, each call sets the same listener on it again.
        inflate.setOnClickListener(this);
        return myViewHolder;
    }

    /**
     * Binding only stores the position in the view's tag, so each item shows whatever the supplied view already contains.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw, and an empty list shows no
        // items.
        return goodServices.size();
    }



    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_buy_num;
        TextView tv_goodservice_title;
        ImageView iv_service_face;
        TextView tv_period;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_service_face = itemView.findViewById(R.id.iv_service_face);
            tv_goodservice_title = itemView.findViewById(R.id.goodservice_title);
            tv_period = itemView.findViewById(R.id.tv_period);
            tv_buy_num = (TextView) itemView.findViewById(R.id.tv_buy_num);
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. Otherwise the position passed on is the
        // Integer that onBindViewHolder stored in the tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener ;
    }
}
