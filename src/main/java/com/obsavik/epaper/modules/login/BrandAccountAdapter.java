/*
 * Binds a list of BrandBean items to rows of the brand account layout, showing each brand's name
 * and icon resource. The list passed in is held by reference, so clear and addAll change the
 * caller's list as well. Row views are reused through a tag that holds the row's root view.
 */
package com.obsavik.epaper.modules.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.BrandBean;

import java.util.List;

public class BrandAccountAdapter extends BaseAdapter {
    private List<BrandBean> mBrandBeanList;
    private Context mContext;
    private PopListItemListener mPopListItemListener;

    public void setPopListItemListener(PopListItemListener popListItemListener) {
        mPopListItemListener = popListItemListener;
    }

    public BrandAccountAdapter(Context context, List<BrandBean> brandBeanList) {
        this.mBrandBeanList = brandBeanList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mBrandBeanList == null ? 0 : mBrandBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; any other out-of-range position throws from
        // List.get.
        if (mBrandBeanList != null && !mBrandBeanList.isEmpty()) {
            return mBrandBeanList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the list view attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_brand_account, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder keeps only the root view, so both children are looked up again on every bind.
        TextView brandNameTextView = (TextView) holder.mView.findViewById(R.id.brand_name);
        ImageView brandIcon = (ImageView) holder.mView.findViewById(R.id.iv_brand);
        brandNameTextView.setText(mBrandBeanList.get(position).getBrandName());
        brandIcon.setImageResource(mBrandBeanList.get(position).getResId());
        return convertView;
    }

    public class ViewHolder {
        View mView;

        public ViewHolder(View view) {
            mView = view;
        }
    }

    /**
     * Does not call notifyDataSetChanged while addAll does, so clear followed by addAll refreshes
     * the view once.
     */
    public void clear() {
        mBrandBeanList.clear();
    }

    public void addAll(List<BrandBean> brandBeans) {
        mBrandBeanList.addAll(brandBeans);
        notifyDataSetChanged();
    }
}
