/*
 * Keeps the homework list the widget displays in one static list and fills it from two sources: a
 * serialized copy stored under a fixed key, and the first page of the network homework query.
 * loadLocalHomeworks tries the stored copy first and falls back to the network only when
 * deserializing fails; a successful network load replaces the list and saves it back under the
 * same key. Each result is announced by a broadcast using an action from AppWidgetConstants, and
 * receivers then read getHomeworkList, since the broadcast carries no data. getmygrade is a
 * separate request that puts its grade list into the broadcast itself.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.presenter;

import android.content.Context;
import android.content.Intent;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.AppWidgetConstants;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataProvider {
	private static List<MyWork> myWorkList = new ArrayList<>();
	private static String TAG = "DataProvider";
	/**
	 * Neither paging value changes in this class, so every network load asks for page 1 with 10
	 * items.
	 */
	private static int loadPagerSize = 10;
	private static int currentPage = 1;
	public static List<MyWork> getHomeworkList() {
		// The caller gets the live static list, not a copy, so its contents change on the next
		// load.
		return myWorkList;
	}

	public static void loadLocalHomeworks(final Context context){
		SerializableManager.getInstance().deSerialize("SHARE_KEY_NOTIFICATION_LIST", new BaseCallBack() {
			@Override
			public void success(Object obj) {
				// A null result leaves the current list untouched but still broadcasts the
				// local-success action.
				if (obj != null) {
					List<MyWork> list = (List<MyWork>) obj;
					if (myWorkList == null){
						myWorkList = new ArrayList<MyWork>();
					}
					// Clearing and refilling in place keeps the same list object that earlier
					// callers of getHomeworkList hold.
					myWorkList.clear();
					myWorkList.addAll(list);
				}

				Intent intent = new Intent();
				intent.setAction(AppWidgetConstants.ACTION_LOAD_LOCAL_HOMEWORK_SUCCESS);
				context.sendBroadcast(intent);
			}
			@Override
			public void failed(Object obj) {
				// A failed read of the stored copy falls back to a network load.
				getMyWorkList(context);
			}

			@Override
			public void failed(int i, Object o) {
				// The error code is dropped and handling is delegated to the single-argument
				// failed.
				failed(o);
			}
		});

	}

	public static void getMyWorkList(final Context context) {
		getMyWorkList(context, currentPage, loadPagerSize);
	}

	/**
	 * 获取作业、考试列表
	 * 
	 * @param currentPage
	 *            初始化页面为1
	 * @param pagerSize
	 *            初始化每页数量为10
	 */
	private static void getMyWorkList(final Context context, final int currentPage, final int pagerSize) {
		// Without logged-in user info no request is made and no broadcast is sent, so receivers
		// hear nothing.
		if (EApplication.getInstance().getUserInfoBase() == null) {
			return;
		}
		EpaperDao.getInstance().getMyWork(EApplication.BRAND_ID, 0, currentPage, pagerSize, 0,
				false, false,
				new BaseExtCallBack(context, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
					@Override
					public void success(Object obj) {
						BasePaging<MyWork> basePaging = (BasePaging<MyWork>) obj;
						CopyOnWriteArrayList<MyWork> list = new CopyOnWriteArrayList<MyWork>(basePaging.getPageList());
						if (myWorkList == null){
							myWorkList = new ArrayList<MyWork>();
						}
						myWorkList.clear();
						myWorkList.addAll(list);
						// The same key that loadLocalHomeworks reads, so the next local load shows
						// this page.
						SerializableManager.getInstance().serialize("SHARE_KEY_NOTIFICATION_LIST", list);
						Intent intent = new Intent();
						intent.setAction(AppWidgetConstants.ACTION_LOAD_NET_HOMEWORK_SUCCESS);
						context.sendBroadcast(intent);
					}

					@Override
					public void failed(Object obj) {
						CWLog.d(TAG, "xyz DataProvider 请求网络作业数据失败：" + obj.toString());
						Intent intent = new Intent();
						intent.setAction(AppWidgetConstants.ACTION_LOAD_NET_HOMEWORK_FAILED);
						context.sendBroadcast(intent);
					}

					@Override
					public void failed(int errCode, Object obj) {
						// The failure broadcast is sent first, then the base callback's own
						// handling runs.
						failed(obj);
						super.failed(errCode, obj);
					}
				});
	}

	public static void getmygrade(final Context context, String utId) {
		if (EApplication.getInstance().getUserInfoBase() == null) {
			return;
		}
		EpaperDao.getInstance().getmygrade(EApplication.BRAND_ID, utId,
				new BaseExtCallBack(context, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
					@Override
					public void success(Object obj) {
						ArrayList list = (ArrayList) obj;
						CWLog.d("MyGrade=success", obj.toString());
						Intent intent = new Intent();
						intent.setAction("ACTION_RTFRESH_GRADE_SUCCESS");
						// An ArrayList is Serializable, so the list travels as an extra; this
						// action name is a literal, not one of the AppWidgetConstants.
						intent.putExtra("INTENT_FLAG_MYGRADE", list);
						context.sendBroadcast(intent);
					}

					@Override
					public void failed(Object obj) {
						CWLog.d("MyGrade=failed", obj.toString());
					}

					@Override
					public void failed(int errCode, Object obj) {
						// The order is the reverse of getMyWorkList: base handling first, then the
						// log line.
						super.failed(errCode, obj);
						failed(obj);
					}
				});
	}
}
