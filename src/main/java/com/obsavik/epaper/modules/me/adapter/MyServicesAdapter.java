/*
 * Shows the user's bought, trial and expired services or books in a RecyclerView. Rows are loaded
 * only through addAll, which creates the backing list on first use and drops entries marked
 * deleted; clear empties that list in place. Each bind picks the service or book logo by sales
 * type, then chooses the status texts, tag and arrow image from the bought, expired, sign and
 * isShow flags. getItemViewType marks VIP and unexpired rows as not deletable and the rest as
 * deletable, while onCreateViewHolder builds the same holder for both.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.EConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务Adapter
 */
public class MyServicesAdapter extends RecyclerView.Adapter<MyServicesAdapter.MyServicesViewHolder> {
    private static final String TAG = "MyServicesAdapter";
    public static final int VIEWTYPE_DELETEABLE = 1;
    public static final int VIEWTYPE_DISDELETEABLE = 2;

    /**
     * Public and null until addAll is first called; getItemCount treats null as zero rows.
     */
    public List<ServiceDetail> mServiceDetails;
    private Context mContext;
    private EApplication application;
    private Handler mHanlder = new Handler();

    public MyServicesAdapter(Context context, List<ServiceDetail> serviceDetails) {
        this.mContext = context;
    }

    @Override
    public MyServicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row takes the RecyclerView's
        // layout parameters without being added to it here.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_my_services, parent, false);
        MyServicesViewHolder holder = new MyServicesViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyServicesViewHolder holder, int position) {
        ServiceDetail serviceDetail = mServiceDetails.get(position);
        // The row view carries its ServiceDetail as a tag, so code holding only the view can find
        // the service it shows.
        holder.itemView.setTag(serviceDetail);
        ImageView avatarImg = null;
        String avatar = serviceDetail.getLogoUrl();

        // Sales type 0 is drawn with the service logo and any other value with the book logo; the
        // logo not chosen is hidden.
        if (serviceDetail.getSalesType() == 0) {//代表是"服务"
            holder.myServicesLogo.setVisibility(View.VISIBLE);// 显示logo
            holder.myBookLogo.setVisibility(View.GONE);//隐藏图书的logo
            avatarImg = holder.myServicesLogo;
        } else {//代表是"图书"
            holder.myServicesLogo.setVisibility(View.GONE);// 隐藏logo
            holder.myBookLogo.setVisibility(View.VISIBLE);//显示图书的logo
            avatarImg = holder.myBookLogo;
        }

        avatar = TextUtils.isEmpty(avatar) ? "drawable://" + R.mipmap.ic_launcher : avatar;
        ImageLoader.getInstance().displayImage(avatar, avatarImg, EConstants.getDefAvatarCircleBuilder());
        String name = serviceDetail.getServiceTypeName();
        holder.myServicesName.setText(name);
        String str = serviceDetail.getExpireTime();
        // Only a non-null, non-empty expiry time is converted, by DateUtils.String2typeStr from
        // the date-time pattern to the date-only pattern; other values are kept as they are and
        // later joined into the status text.
        if (str != null && !("").equals(str)) {
            if (str == null) {
                str = "";
            } else {
                str = DateUtils.String2typeStr(serviceDetail.getExpireTime(),
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
        }
        if (serviceDetail.isVip()) {
            holder.my_services_area.setText("VIP");
        } else {
            holder.my_services_area.setText("");
        }
        // 已购买且未过期
        if (serviceDetail.isBuy() && !serviceDetail.isbExpired()) {// 根据 bBuy的值来判断服务是否已经购买了
            if (serviceDetail.getSign() == 1 && serviceDetail.getIsFree() == 0) {
                holder.levelTv.setText("永久使用");
            } else if (serviceDetail.getSign() == 3) {
                holder.levelTv.setText("永久使用");
            } else {
                holder.levelTv.setText(str + "到期");
            }
            if (serviceDetail.getSign() == 3) {
                holder.myServicesExpire.setText("已获取");
                holder.my_services_area.setVisibility(View.GONE);
            } else {
                holder.myServicesExpire.setText("已购买");
                holder.my_services_area.setVisibility(View.VISIBLE);
            }
            holder.levelTv.setVisibility(View.VISIBLE);
            holder.mIvArrow.setBackgroundResource(R.mipmap.btn_icon_green);//绿色 -已经购买了
        } else if (!serviceDetail.isbExpired()) {//未过期
            holder.my_services_area.setText("试用");
            holder.levelTv.setText(str + "到期");
            holder.myServicesExpire.setText("试用中");
            holder.levelTv.setVisibility(View.VISIBLE);
            //未购买的item中 “试用” ,“试用中” 设置为可见
            holder.my_services_area.setVisibility(View.VISIBLE);
        } else {
            // Expired: isShow 1 marks the row as expired with a yellow arrow, and any other value
            // marks it as taken off sale with a gray arrow.
            holder.levelTv.setVisibility(View.VISIBLE);
            //已过期的item中的标签设置为不可见
            holder.my_services_area.setVisibility(View.GONE);
            holder.levelTv.setText("已于" + str + "过期");
            if (serviceDetail.getIsShow() == 1) {
                holder.myServicesExpire.setText("已过期");
                holder.mIvArrow.setBackgroundResource(R.mipmap.btn_icon_yellow);//黄色
            } else {
                holder.myServicesExpire.setText("已下架");
                holder.mIvArrow.setBackgroundResource(R.mipmap.btn_icon_gray);//灰色
            }
        }
    }

    @Override
    public int getItemCount() {
        return mServiceDetails == null ? 0 : mServiceDetails.size();
    }

    public void clear() {
        // Clears the held list in place, so a list obtained from getServiceDetails is emptied too.
        if (mServiceDetails != null) {
            mServiceDetails.clear();
            notifyDataSetChanged();
        }
    }

    public void addAll(List<ServiceDetail> serviceDetails) {
        if (mServiceDetails == null) {
            mServiceDetails = new ArrayList<ServiceDetail>();
        }

        if (serviceDetails != null) {
            getItemCount();
            // Appends rather than replaces and skips entries whose isDeleted is true, so adding
            // five entries with one deleted grows the list by four.
            for (ServiceDetail serviceDetail : serviceDetails) {
                if (!serviceDetail.isDeleted()) {
                    mServiceDetails.add(serviceDetail);
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Returns the held list itself, so changes made through it show only after the adapter is
     * notified.
     */
    public List<ServiceDetail> getServiceDetails() {
        return mServiceDetails;
    }

    @Override
    public int getItemViewType(int position) {
        ServiceDetail serviceDetail = mServiceDetails.get(position);

        // VIP rows and unexpired rows are not deletable; each expired non-VIP row is deletable.
        if (serviceDetail.isVip()) {
            return VIEWTYPE_DISDELETEABLE;
        }

        if (!serviceDetail.isbExpired()) {
            return VIEWTYPE_DISDELETEABLE;
        }
        return serviceDetail.getIsShow() == 1 && serviceDetail.isbExpired() ? VIEWTYPE_DELETEABLE : VIEWTYPE_DELETEABLE;
    }

    public static class MyServicesViewHolder extends RecyclerView.ViewHolder {
        ImageView myServicesLogo;//服务的logo
        ImageView myBookLogo;//图书的logo
        TextView myServicesName;//服务或图书的名字
        TextView myServicesExpire;
        TextView levelTv;
        TextView my_services_area;//试用和VIP标签
        ImageView mIvArrow;//右箭头

        public MyServicesViewHolder(View itemView) {
            super(itemView);
            myServicesLogo = (ImageView) itemView.findViewById(R.id.my_services_logo);
            myBookLogo = (ImageView) itemView.findViewById(R.id.my_book_logo);
            myServicesName = (TextView) itemView.findViewById(R.id.my_services_name);
            myServicesExpire = (TextView) itemView.findViewById(R.id.my_services_expire);//已购买,试用中等字样
            levelTv = (TextView) itemView.findViewById(R.id.my_services_level);//有效期
            my_services_area = (TextView) itemView.findViewById(R.id.my_services_area);
            mIvArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);//右箭头
        }
    }
}
