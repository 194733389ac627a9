/*
 * Lists classes with each one's name, school, avatar and a teacher picked from its member list,
 * plus a join button for certain jump types. Tapping the button opens a confirmation dialog whose
 * OK action calls joinClassById, which sends the join request through MeDao along with the id of
 * the class the user came from. On success the joined class is serialized as the default class,
 * stored on the application and broadcast as a class change, and the hosting Activity finishes
 * with RESULT_OK. On failure a top hint dialog shows the returned message. The adapter keeps the
 * caller's list reference, so clear and addAll change that list directly.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.SelectObject;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.Member;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.utils.ViewHolder;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.List;

public class ClassListAdapterSpecific extends BaseAdapter {

	private Context mContext;

	/**
	 * Class the user is moving from; when it is null, joinClassById sends 0 as the source id.
	 */
	private Clazz mFromClass;

	private List<Clazz> mSelectObjects;

	/**
	 * Chooses the row variant: values 1, 2 and 3 show the join button and hide the arrow, and any
	 * other value shows only the arrow.
	 */
	private int mJumpType;

	/**
	 * Read and written only through getSelectObject and setSelectObject; getView does not use it.
	 */
	private Clazz mSelectObject;

	public ClassListAdapterSpecific(Context context,
			List<Clazz> selectObjects, int jumpType, Clazz selectObject, Clazz fromClass) {
		mContext = context;
		mSelectObjects = selectObjects;
		mSelectObject = selectObject;
		mJumpType = jumpType;
		mFromClass = fromClass;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return (mSelectObjects != null) ? mSelectObjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise the position is passed straight to
		// List.get.
		return (mSelectObjects != null && !mSelectObjects.isEmpty()) ? mSelectObjects
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_class, null);
		}

		TextView classNameView = (TextView) ViewHolder.get(view,
				R.id.tv_item_class);

		TextView teacherNameView = (TextView) ViewHolder.get(view,
				R.id.tv_teacher_name);

		TextView schoolNameView = (TextView) ViewHolder.get(view,
				R.id.tv_school_name);

		ImageView classAvatarView = (ImageView) ViewHolder.get(view,
				R.id.iv_class_avatar);

		ImageView arrowRightView = (ImageView) ViewHolder.get(view,
				R.id.iv_arrow_right);
		
		Button button = (Button) ViewHolder.get(view, R.id.btn_join_class);

		// The name is read through the SelectObject type, while the fields below read the same
		// entry from mSelectObjects as a Clazz.
		SelectObject selectObject = (SelectObject) getItem(position);
		classNameView.setText(selectObject.getName());

		// The teacher line is shown whenever the class has members, and its text comes from the
		// first member that passes the check below.
		if (mSelectObjects.get(position).getMembers()!=null&&mSelectObjects.get(
						position).getMembers().size() > 0) {
			teacherNameView.setVisibility(View.VISIBLE);
			Member teacher = null;
			for (Member member : mSelectObjects.get(position).getMembers()) {
				// 获取群主。
				if (member.getRote() == 2 && member.getIsAdmin()==1) {
					teacher = member;
					break;
				}
			}
			if (teacher != null) {
				teacherNameView.setText(teacher.getUserName());
			}
		} else {
			teacherNameView.setVisibility(View.GONE);
		}

		// Only a null school name hides the line; an empty string still leaves it visible.
		if (mSelectObjects.get(position).getSchoolName() != null) {
			schoolNameView.setVisibility(View.VISIBLE);
			schoolNameView.setText(mSelectObjects.get(position)
					.getSchoolName());
		} else {
           schoolNameView.setVisibility(View.GONE);
		}

		String classAvatar = mSelectObjects.get(position).getClassAvatar();
		if (TextUtils.isEmpty(classAvatar)) {
			classAvatar = "drawable://" + R.drawable.about_icon;
		}
		
		ImageLoader.getInstance().displayImage(classAvatar, classAvatarView,
				EConstants.getDefAvatarCircleBuilder());
		
		// 跳转类型为 1、2、3 时显示加入班级按钮。
		if(mJumpType == 2 || mJumpType == 3 || mJumpType == 1) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The class is looked up at click time from the live list, so the tap acts on
					// whatever entry sits at that position when it happens.
					final Clazz clazz = mSelectObjects.get(position);
					if(clazz!=null){
						CWDialog alert = new CWDialog(mContext);
						alert.setTitle("提示");
						// The confirmation text joins two string resources around the class name,
						// with a comma before the tail.
						String message = mContext.getString(R.string.str_jion_class_confrim_hint_head)+clazz.getClassName()+","+mContext.getString(R.string.str_jion_class_confrim_hint_tail);
						alert.setMessage(message);
						alert.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The dialog is dismissed before the request is sent, so
										// the request outcome is shown without the dialog still
										// open.
										dialog.dismiss();
										joinClassById(clazz);	
									}
								});
						alert.setNegativeButton(android.R.string.cancel, null);
						// The dialog cannot be closed by back or an outside tap, so the user must
						// choose OK or cancel.
						alert.setCancelable(false);
						alert.show();
					}
					
				}
				
			});
			// The arrow is hidden whenever the button shows, so each row shows exactly one of the
			// two.
			arrowRightView.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.GONE);
			arrowRightView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Empties the caller's list in place and notifies only if it had entries.
	 */
	public void clear() {
		if (mSelectObjects != null && !mSelectObjects.isEmpty()) {
			mSelectObjects.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the shared list; nothing happens if the adapter was built with a null list.
	 */
	public void addAll(List<Clazz> selectObjects) {
		if (mSelectObjects != null) {
			mSelectObjects.addAll(selectObjects);
			notifyDataSetChanged();
		}
	}

	public SelectObject getSelectObject() {
		return mSelectObject;
	}

	public void setSelectObject(Clazz selectObject) {
		mSelectObject = selectObject;
		notifyDataSetChanged();
	}
	
	private void joinClassById(final Clazz clazz) {
		// Stays 0 when there is no source class.
		long fromClassId = 0;
		if(mFromClass != null) {
			fromClassId = mFromClass.getId();
		}

		// The callback is given the current user's id as a string.
		MeDao.getInstance().joinClassById(EApplication.BRAND_ID, 1, fromClassId, clazz.getId(),
				new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId()+"") {

					@Override
					public void failed(int errCode, Object data) {
						// A message equal to the server's "already a member" text gets a fixed
						// hint, any other non-null message is shown as is, and null data shows
						// nothing.
						if(data!=null&&data.toString().equals("已经是该班级成员")) {
							DialogUtil.showTopHintDialog(mContext, "你已经是该班成员，请勿重复添加！",-1);
						} else if (data != null) {
							DialogUtil.showTopHintDialog(mContext, data.toString(),-1);
						}
					}

					@Override
					public void success(Object data) {
						Toast.makeText(mContext,
								mContext.getString(R.string.str_join_class_success), Toast.LENGTH_LONG).show();
						// The context is cast to Activity here, so this success path needs the
						// adapter to have been built with an Activity context.
						Activity activity = (Activity)mContext;
						// The joined class is saved as the default and set on the application
						// before the broadcast, so listeners that react to the change can read the
						// new class.
						SerializableManager.getInstance().serialize(
								 "SHARE_KEY_CLASS_DEFAULT", clazz);
						((EApplication) activity.getApplication()).setClazz(clazz);
						activity.sendBroadcast(new Intent(
								"BROADCAST_CLASS_CHANGE"));
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}

					@Override
					public void failed(Object data) {
					}
				});

	}
}
