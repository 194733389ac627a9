/*
 * Feeds a fixed-order settings list in which each string in datas becomes a row with the icon at
 * the same index in iconArray. The row at position 1 is turned into the eye-guard switch. Binding
 * that row reads the saved switch state for the current user, copies it into the switch's selected
 * flag and the application-wide isEyeGuardModeOpen, and shows the guard overlay when the state is
 * on. Taps on the switch area are not acted on here but passed to the registered
 * OnEyeGuardOpenListener with the requested new state.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.eyeguard.EyeGuardModeView;

import java.util.List;

/**
 * 简单的ListView适配器
 *
 */
public class ListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> datas;
    /**
     * Package-private and null until setOnEyeGuardOpenListener is called; while it is null,
     * tapping the eye-guard row does nothing.
     */
    OnEyeGuardOpenListener mOnEyeGuardOpenListener;

    /**
     * 图片数组
     */
    private int[] iconArray = {
            R.mipmap.icn_learn_setting,//个人信息
            R.mipmap.icon_eyeshield,//护眼模式
            R.mipmap.icon_clear_cache,//清理缓存
            R.mipmap.icon_mine_scan,//扫一扫
            R.mipmap.icon_que_ans,//常见问题
            R.mipmap.icon_phone3,//联系客服
    };

    public ListViewAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder is stored as the
        // view's tag so later calls reuse the child views already looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview,
                    null);
            holder = new ViewHolder();
            holder.itemView = (TextView) convertView.findViewById(R.id.item_entrance_name);
            holder.tx_service_number = convertView.findViewById(R.id.tx_service_number);
            holder.img_arrow_right = convertView.findViewById(R.id.img_arrow_right);
            holder.img_entrance_type = convertView.findViewById(R.id.img_entrance_type);
            holder.img_entrance_tips = convertView.findViewById(R.id.img_entrance_tips);
            holder.iv_eye_guard = convertView.findViewById(R.id.iv_eye_guard);
            holder.mRyeGuardRl = convertView.findViewById(R.id.rl_eye_guard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemView.setText(datas.get(position));

        // Guards against having more labels than icons: positions at or past the six icon entries
        // get no icon set.
        if (position < iconArray.length) {
            holder.img_entrance_type.setImageResource(iconArray[position]);
        }

        // Row 1 swaps the arrow and service number for the switch, its tip icon and the clickable
        // area; the else branch undoes each of these, because a recycled view may come from row 1.
        if (position == 1) {
            holder.tx_service_number.setVisibility(View.GONE);
            holder.iv_eye_guard.setVisibility(View.VISIBLE);
            holder.mRyeGuardRl.setVisibility(View.VISIBLE);
            holder.img_entrance_tips.setVisibility(View.VISIBLE);
            holder.img_arrow_right.setVisibility(View.GONE);

            // The saved state is keyed by user id, so each user keeps a separate switch; with no
            // user info nothing is read and the switch keeps whatever selected state it already
            // had.
            UserInfoBase UserInfoBase = EApplication.getInstance().getUserInfoBase();
            if (UserInfoBase != null) {
                boolean isOpenEyeGuardMode = ESystem.getSharedBoolean("IS_USE_EYE_GUARD_MODE_" + UserInfoBase.getUserId(), false);//默认为false--关闭,true:-开启
                holder.iv_eye_guard.setSelected(isOpenEyeGuardMode);//设置属性状态
                if (isOpenEyeGuardMode) {//如果是已经打开的,一进来,立马显示出护眼模式效果
                    // Because this runs in getView, the overlay is applied each time row 1 is
                    // bound while the saved flag is on, not only when the user taps.
                    EyeGuardModeView.showEyeGuard(isOpenEyeGuardMode);
                }
                EApplication.getInstance().isEyeGuardModeOpen = isOpenEyeGuardMode;
            }
            //护眼模式的Switch开关-点击事件
            holder.mRyeGuardRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEyeGuardOpenListener != null) {
                        // Sends the inverse of the current selected state, which is the state
                        // being asked for; the adapter never flips the switch itself, so it
                        // changes only if the listener updates it.
                        mOnEyeGuardOpenListener.isEyeGuardOpen(holder.iv_eye_guard, !(holder.iv_eye_guard.isSelected()));//holder.iv_eye_guard.isSelected()改变之前的状态
                    }

                }
            });
        } else {
            holder.tx_service_number.setVisibility(View.GONE);
            holder.iv_eye_guard.setVisibility(View.GONE);
            holder.img_entrance_tips.setVisibility(View.GONE);
            holder.mRyeGuardRl.setVisibility(View.GONE);
            holder.img_arrow_right.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    public OnEyeGuardOpenListener getOnEyeGuardOpenListener() {
        return mOnEyeGuardOpenListener;
    }

    public void setOnEyeGuardOpenListener(OnEyeGuardOpenListener onEyeGuardOpenListener) {
        mOnEyeGuardOpenListener = onEyeGuardOpenListener;
    }

    //护眼模式是否打开/关闭的监听
    public interface OnEyeGuardOpenListener {
        /**
         * view is the switch image, so the receiver can update its selected state; isOpen is the
         * requested new state.
         */
        void isEyeGuardOpen(ImageView view, boolean isOpen);
    }

    class ViewHolder {
        TextView itemView;//名字
        TextView tx_service_number;//客服电话
        ImageView img_arrow_right;//向右箭头
        ImageView img_entrance_type;//图标
        ImageView img_entrance_tips;//问号,提示信息用
        ImageView iv_eye_guard;//护眼模式开关

        RelativeLayout mRyeGuardRl;//护眼模式的整个RelativeLayout.方便点击
    }
}
