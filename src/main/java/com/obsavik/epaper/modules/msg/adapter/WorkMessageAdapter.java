package com.obsavik.epaper.modules.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.bean.MsgTypeConfig;
import com.obsavik.epaper.modules.msg.util.MsgDateFormat;

import java.util.ArrayList;
import java.util.List;

public class WorkMessageAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<MessageInfo> infos;
	
	private int type;

	public WorkMessageAdapter(Context context, List<MessageInfo> infos, int type) {
		this.mContext = context;
		this.infos = infos;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return null == infos ? 0 : infos.size();
	}
	@Override
	public Object getItem(int position) {
		if(null == infos || infos.isEmpty()) {
			return null;
		}
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_work_msg, null);
			holder.timeTv = (TextView) convertView.findViewById(R.id.work_msg_time_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.work_msg_title_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.work_msg_content_tv);
			holder.time2Tv = (TextView) convertView.findViewById(R.id.work_msg_time2_tv);
			holder.detailTv = (TextView) convertView.findViewById(R.id.work_msg_detail_tv);
			holder.picIv = (ImageView) convertView.findViewById(R.id.work_msg_iv);
			holder.linearLayoutView = convertView.findViewById(R.id.work_item_view);
			holder.nameTv = (TextView) convertView.findViewById(R.id.work_msg_name_tv);
			holder.picLl = convertView.findViewById(R.id.work_msg_ll);
			holder.lineView = convertView.findViewById(R.id.work_msg_v);
			holder.relativeLayout = convertView.findViewById(R.id.work_item_rlview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		// 站内信类型
		if(type == MsgTypeConfig.MSG_SERVICE || type == MsgTypeConfig.MSG_SERVICE_NEW) {
			holder.timeTv.setText(MsgDateFormat.formatDate(infos.get(position).getPublishDate()*1000L));
			String text = infos.get(position).getContent().getContent();
			String imgUrl = infos.get(position).getContent().getImgUrl();
			String href = infos.get(position).getContent().getHref();
			if(TextUtils.isEmpty(imgUrl)) {
				holder.picIv.setEnabled(false);
				holder.picLl.setVisibility(View.GONE);
				holder.picIv.setVisibility(View.GONE);
			} else {
				holder.picIv.setEnabled(true);
				try {
					//加载图片
					Glide.with(mContext).load(imgUrl).fitCenter()
							.placeholder(R.mipmap.msg_bottom_bg)
							.error(R.mipmap.msg_bottom_bg)
							.into(holder.picIv);
				} catch (Exception e) {
				}

				holder.picLl.setVisibility(View.VISIBLE);
				holder.picIv.setVisibility(View.VISIBLE);
			}
			if(text != null && !text.isEmpty()) {
				holder.detailTv.setText(text);
				holder.detailTv.setVisibility(View.VISIBLE);
			} else {
				holder.detailTv.setVisibility(View.GONE);
			}
			
			if(TextUtils.isEmpty(href)) {
				holder.lineView.setVisibility(View.GONE);
				holder.relativeLayout.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
				holder.relativeLayout.setVisibility(View.VISIBLE);
			}
			
			holder.titleTv.setVisibility(View.GONE);
			holder.contentTv.setVisibility(View.GONE);
			holder.time2Tv.setVisibility(View.GONE);
			holder.nameTv.setVisibility(View.GONE);
			return convertView;
		}
		
		// 作业消息
		// 标题
		holder.titleTv.setText(infos.get(position).getTitle());
		// 说明
		holder.contentTv.setText(infos.get(position).getMsgIntr());
		// 发布时间
		holder.timeTv.setText(MsgDateFormat.formatDate(infos.get(position).getPublishDate()*1000L));
		// 作业名称
		String work_name = infos.get(position).getContent().getWorkName(); 
		// 起始日期
		String publishTime = MsgDateFormat.formatDate(infos.get(position).getContent().getPublishDate()*1000L);
		// 截止日期
		String effectiveTime = MsgDateFormat.formatDate(infos.get(position).getContent().getEffectiveDate()*1000L);

		// 作业时间
		if(publishTime != null && !publishTime.isEmpty() && effectiveTime != null
				&& !effectiveTime.isEmpty() && infos.get(position).getMsgType() != MsgTypeConfig.MSG_WORK_EVALUATE
				&& infos.get(position).getMsgType() != MsgTypeConfig.MSG_WORK_CORRECT) {
			String timeText = "作业时间：" + publishTime + "~" + effectiveTime;
			holder.time2Tv.setText(timeText);
			holder.time2Tv.setVisibility(View.VISIBLE);
		} else {
			holder.time2Tv.setVisibility(View.GONE);
		}
		// 作业名称
		if(work_name != null && !work_name.isEmpty()) {
			String str = "作业名称：" + work_name;
			holder.nameTv.setText(str);
			holder.nameTv.setVisibility(View.VISIBLE);
		} else {
			holder.nameTv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void isServiceType() {
		
	}

	/**
	 * 添加数据
	 * @param list
	 */
	public void addAll(List<MessageInfo> list){
		if(infos == null){
			infos = new ArrayList<MessageInfo>();
		}
		if(null != list){
			for(MessageInfo info: list) {
				infos.add(info);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空数据
	 */
	public void clear() {
		if (this.infos != null) {
			this.infos.clear();
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		View picLl;
		TextView timeTv;
		TextView titleTv;
		TextView contentTv;
		TextView time2Tv;
		TextView nameTv;
		TextView detailTv;
		ImageView picIv;
		View linearLayoutView;
		View lineView;
		View relativeLayout;
	}

}
