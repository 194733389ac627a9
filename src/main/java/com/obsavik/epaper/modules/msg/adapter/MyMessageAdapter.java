package com.obsavik.epaper.modules.msg.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.bean.MsgTypeConfig;
import com.obsavik.epaper.modules.msg.util.MsgDateFormat;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter{
	private Context mContext;
	
	private List<MessageInfo> infos;
	

	public MyMessageAdapter(Context context, List<MessageInfo> infos) {
		this.mContext = context;
		this.infos = infos;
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
			convertView = View.inflate(mContext, R.layout.item_msg, null);
			holder.iv_msg_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_msg_icon);
			holder.titleTv = (TextView) convertView.findViewById(R.id.msg_title_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.msg_content_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.msg_time_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.msg_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		// 标题
		if(infos.get(position).getMsgGroup() == MsgTypeConfig.MSG_SERVICE) {
			holder.titleTv.setText("站内信");
		} else {
			holder.titleTv.setText("作业消息");
		}
		
		// 最后一条的简介
		holder.contentTv.setText(infos.get(position).getMsgIntr());
		// 最后一条的时间
		holder.timeTv.setText(MsgDateFormat.formatDate(infos.get(position).getPublishDate()*1000L));
		// 设置图标
		setLocalDefaultImg(holder.iv_msg_icon, infos.get(position).getMsgGroup());
		// 未读消息的数量
		int noreadNum = infos.get(position).getMsgCount();
		if(noreadNum >0 && noreadNum < 100) {
			holder.numTv.setText(""+noreadNum);
			holder.numTv.setVisibility(View.VISIBLE);
		} else if(noreadNum >= 100) {
			holder.numTv.setText("99");
			holder.numTv.setVisibility(View.VISIBLE);
		} else {
			holder.numTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setLocalDefaultImg(SimpleDraweeView draweeview, int msgType) {
		Uri uri = null;
		if(msgType == MsgTypeConfig.MSG_SERVICE) { // 站内信
			uri = Uri.parse("res:///" + R.mipmap.icon_msg_service);
		} else {
			uri = Uri.parse("res:///" + R.mipmap.icon_msg_homework);
		}

		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
		DraweeController controller = controllerBuilder.setUri(uri)
				.setTapToRetryEnabled(true)
				.build();
		draweeview.setController(controller);
	}
	
	private static class ViewHolder {
		SimpleDraweeView iv_msg_icon;
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
		TextView numTv;
	}
	
}
