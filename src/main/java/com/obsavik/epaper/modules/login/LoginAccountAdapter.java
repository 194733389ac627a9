/*
 * Shows stored login accounts as list rows, one per UserAccountInfo, each with an avatar, an
 * account label and a delete icon. Tapping delete hands the adapter's own list and the row
 * position to the PopListItemListener, which must be set before any click. clear and addAll edit
 * the shared list in place and refresh the view, and they do nothing while the list is null.
 */
package com.obsavik.epaper.modules.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.mobilelib.utils.BaseConstants;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class LoginAccountAdapter extends BaseAdapter {
    private List<UserAccountInfo> mLoginAccountInfos;
    private Context mContext;
    private PopListItemListener mPopListItemListener;

    public void setPopListItemListener(PopListItemListener popListItemListener) {
        mPopListItemListener = popListItemListener;
    }

    public LoginAccountAdapter(Context context, List<UserAccountInfo> loginAccountInfos) {
        this.mLoginAccountInfos = loginAccountInfos;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mLoginAccountInfos == null ? 0 : mLoginAccountInfos.size();
    }

    @Override
    public Object getItem(int i) {
        if (mLoginAccountInfos != null && !mLoginAccountInfos.isEmpty()) {
            return mLoginAccountInfos.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; its children are then fetched
        // through the library ViewHolder helper.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_login_account, parent, false);
        }
        ImageView oneAccountLogoIV = (ImageView) ViewHolder.get(view, R.id.login_avatar);
        TextView oneAccountNameTV = (TextView) ViewHolder.get(view, R.id.login_account);
        ImageView oneAccountDeleteIV = (ImageView) ViewHolder.get(view, R.id.login_delete);
        UserAccountInfo userAccountInfo = (UserAccountInfo) getItem(position);
        String logoUrl = userAccountInfo.getAvatar();
        if (TextUtils.isEmpty(logoUrl)) {
            logoUrl = "drawable://" + R.drawable.about_icon;
        }
        ImageLoader.getInstance().displayImage(logoUrl, oneAccountLogoIV, BaseConstants.getLoginCircleBuilder());
        // Accounts that signed in with a phone number show that number; the others show the
        // numeric user id.
        if (userAccountInfo.getPhonelogin()) {
            oneAccountNameTV.setText(userAccountInfo.getPhoneNumber());
        } else {
            oneAccountNameTV.setText(String.valueOf(userAccountInfo.getUserId()));
        }
        // A new click listener is set on every bind, so a recycled row reports the position it
        // currently shows.
        oneAccountDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopListItemListener.deleteAccount(mLoginAccountInfos, position);
            }
        });
        return view;
    }

    public void addAll(List<UserAccountInfo> userAccountInfos) {
        if (mLoginAccountInfos != null) {
            mLoginAccountInfos.addAll(userAccountInfos);
            notifyDataSetChanged();
        }

    }

    /**
     * Notifies only when a list exists.
     */
    public void clear() {
        if (mLoginAccountInfos != null) {
            mLoginAccountInfos.clear();
            notifyDataSetChanged();
        }
    }
}
