/*
 * Fills the personal section of the homework widget (avatar, level/name/id line, school and class
 * text, and VIP or trial label) for a logged-in user. One shared instance comes from getInstance,
 * and refreshPerInfor debounces calls and starts a background thread whose run calls init. init
 * first reads cached values from EApplication and draws them, then starts three network requests
 * (school, class list, services). Their callbacks update the shared fields, re-cache results
 * through SerializableManager and EApplication, and redraw their part of the widget. The school
 * and class callbacks both redraw from the two fields together, so whichever finishes last shows
 * the combined text.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.bean.UserInforDetailBean;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.pad.homeworkwidget.common.util.LruCacheCallBack;
import com.obsavik.epaper.modules.pad.homeworkwidget.widget.remoteviews.HomeworkRemoteViewsDecorator;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfor implements Runnable {

private String TAG = "PersonalInfor";

    /**
     * Static and replaced on every getInstance call, so all drawing and resource lookups use the
     * Context passed most recently.
     */
    private static Context mContext;

    private static PersonalInfor instance;
    /**
     * 连续刷新的防抖动处理用
     */
    private static long newTime;
    /**
     * 连续刷新的防抖动处理用
     */
    private static long oldTime;

    /**
     * Minimum gap in milliseconds between two accepted refreshPerInfor calls.
     */
    private static long duration = 1000;
    /**
     * 获取到的基本信息
     */
    private UserInfoBase mUserInfoBase;
    /**
     * 获取到的学校信息
     */
    private SchoolDetail mSchoolDetail;

    /**
     * 获取到的班级信息
     */
    private Clazz mClazz;
    /**
     * 获取到的VIP信息，只是要判断是否是VIP，所以暂时只获取这个字段
     */
    private List<ServiceDetail> mServiceDetails = null;

    /**
     * Level shown in the text drawn from cached data; nothing here changes it from 1, while
     * refrashPersonalAndHeadInfor takes the level from its bean instead.
     */
    private int level = 1;

    private PersonalInfor(){

    }

    /**
     * Lazily creates the single instance on first call; later calls return it but still overwrite
     * the shared mContext.
     */
    public static PersonalInfor getInstance(Context context){
        mContext = context;
        if (instance == null)
            instance = new PersonalInfor();
        return instance;
    }

    /**
     * 刷新Widget
     */
    public void refreshPerInfor(boolean isLogined,boolean needPhone) {

        newTime = System.currentTimeMillis();
        // Debounce: with oldTime 4500 and a call at 5000, the gap 500 is below 1000, so the call
        // is dropped and oldTime stays 4500; a call at 5600 passes.
        if (newTime - oldTime < duration)
            return;

        // The window is reset even when the login checks below fail and no thread is started.
        oldTime = newTime;

//暂定需要手机登录才去拉去个人信息
        if(isLogined && needPhone){
        // init runs on a new thread, so the synchronous avatar bitmap load and the request setup
        // happen off the caller's thread.
        new Thread(this).start();
    }
    }

    /**
     * 初始化参数获取必要的字段
     * 并初始化
     */
    private void init() {
        //加载本地数据并显示
        initLocalData();
        //刷新未登录部分的view
        refreshViewLocalData();
        // Order matters: cached values are drawn first so the widget shows something at once, then
        // the network callbacks overwrite the same fields and views.
        initNetDataAndRefreshView();
    }

    /**
     * 加载本地数据：基础信息、学校、班级、会员信息
     */
    private void initLocalData() {
        // Each field is read in its own try, so one failing getter does not stop the others; a
        // failed field keeps whatever value it had before.
        try {
            /**
             * 初始化本地基本数据
             */
            mUserInfoBase = EApplication.getInstance().getUserInfoBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            /**
             * 本地信息，缓存序列化的对象
             */
            mSchoolDetail = EApplication.getInstance().getSchoolDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            /**
             * 本地信息，缓存序列化的对象
             */
            mClazz = EApplication.getInstance().getClazz();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            /**
             * 本地信息，缓存序列化的对象
             */
            mServiceDetails = EApplication.getInstance().getServiceDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用本地数据刷新view：会员、学校班级、基本信息和头像
     */
    private void refreshViewLocalData() {
        // A null cached list leaves the member label as it was.
        if (mServiceDetails != null) {
            setMemberUiInfo(mServiceDetails);
        }
        refreshSchoolView(mSchoolDetail, mClazz);
        if (mUserInfoBase != null) {
            // For example level 1, name Ann and id 42 give "Lv.1 | Ann | 42".
            String msg = "Lv." + level + " | " + mUserInfoBase.getRealName() + " | " + mUserInfoBase.getUserId();

            HomeworkRemoteViewsDecorator.getInstance().setPersonalViewBaseIfor(mContext, msg);
    }

        // Without a cached user, or with an empty avatar value, the default login head icon is
        // drawn instead.
        if ( mUserInfoBase != null && (!TextUtils.isEmpty(mUserInfoBase.getAvatar()))){
            Bitmap bitmap = null;
            bitmap = LruCacheCallBack.bitmapCallMap(mUserInfoBase.getAvatar(), mContext);
            HomeworkRemoteViewsDecorator.getInstance().setPersonalViewHeadBitmap(mContext, bitmap);
        }else {
            HomeworkRemoteViewsDecorator.getInstance().setPersonalViewHeadResource
                    (mContext, R.mipmap.ic_widget_login_head);
        }
    }

	/**
 	 * 将wiget按学校班级文本拼接规则封装
 	 */
	private void refreshSchoolView(SchoolDetail mSchoolDetail, Clazz mClazz) {

		// School "North" and class "3" give "North，3"; only a class gives "3"; the full-width
		// comma is added only when school text is non-empty.
		String text = "";
		if (null != mSchoolDetail){
			text = mSchoolDetail.getSchoolName();
		}
		if (null != mClazz){
			if (!TextUtils.isEmpty(text)){
				text += "，";
			}
			text += mClazz.getClassName();
		}

		if(!TextUtils.isEmpty(text)){
			HomeworkRemoteViewsDecorator.getInstance().setPersonalViewSchool(mContext,text);
		} else {
			// With neither part present, the no-class hint is shown only when
			// HomeworkWidgetCheckState reports no joined class; otherwise the school view is left
			// untouched.
			String textDefault = mContext.getResources().getString(R.string.widget_has_no_join_class);
            if (!HomeworkWidgetCheckState.isJoinClass()) {
                HomeworkRemoteViewsDecorator.getInstance().setPersonalViewSchool(mContext, textDefault);
            }
		}

	}

	/**
     * 初始化网络方面数据
     * 并刷新
     */
    private void initNetDataAndRefreshView() {
        // The three requests are started one after another without waiting, so their callbacks may
        // arrive in any order.
        refrashSchoolInfo();
        refreshClszzInfo();
        getMemberInfo();
    }

    /**
     * 展示头像和基本信息
     * @param userInforAndPointRankBean
     */
    private void refrashPersonalAndHeadInfor(final UserInforDetailBean userInforAndPointRankBean) {
        // A null bean leaves every view unchanged.
        if (null == userInforAndPointRankBean) {
            return;
        }

        if (!TextUtils.isEmpty(userInforAndPointRankBean.getAvatar())) {
            //刷新头像 bitmap
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    bitmap = LruCacheCallBack.bitmapCallMap(userInforAndPointRankBean.getAvatar(), mContext);
                    HomeworkRemoteViewsDecorator.getInstance().
                            setPersonalViewHeadBitmap(mContext, bitmap);
                }
            });
        }else {
            HomeworkRemoteViewsDecorator.getInstance().setPersonalViewHeadResource(mContext, R.mipmap.ic_widget_login_head);
        }

        // The text comes from the bean, but is drawn only when a cached user exists.
        if(mUserInfoBase != null) {
            String msg = "Lv." + userInforAndPointRankBean.getLevel() + " | " + userInforAndPointRankBean
                    .getRealName() + " | " + userInforAndPointRankBean.getUserId();
            HomeworkRemoteViewsDecorator.getInstance().setPersonalViewBaseIfor(mContext, msg);
        }
    }

    public void getMemberInfo() {
        Log.d(TAG,"########刷新VIPgetMemberInfo#########");
		UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
		// Without a cached user no request is made and the member label keeps its cached value.
		if (userInfo != null) {
			MeDao.getInstance().getServiceDetails(EApplication.getInstance(), EApplication.BRAND_ID, userInfo.getUserId(),
					0, new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
						@Override
						public void failed(Object response) {
							super.failed(response);
                            Log.d(PersonalInfor.this.TAG,"########刷新VIPgetMemberInfo failed#########"+response);
						}

						@Override
						public void failed(int tag, Object response) {
							super.failed(tag, response);
                            Log.d(PersonalInfor.this.TAG,"########刷新VIPgetMemberInfo failed#########"+response+tag);
						}

						@Override
						public void success(Object response) {
                            Log.d(PersonalInfor.this.TAG,"########刷新VIPgetMemberInfo success#########");
							// 缓存会员信息
							List<ServiceDetail> serviceDetails = (List<ServiceDetail>) response;
							SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST",
									(Serializable) serviceDetails);
							EApplication.getInstance().setServiceDetails(serviceDetails);
							
							setMemberUiInfo(serviceDetails);
						}
					});
		}
	}
	
	private void setMemberUiInfo(List<ServiceDetail> serviceDetails) {
		String text = "";
		if(serviceDetails != null) {
			// The first VIP entry wins and stops the loop; otherwise any non-expired, not-bought
			// entry with sign other than 3 sets the trial label, which later non-VIP entries never
			// clear. E.g. [trial, VIP] gives VIP, [trial, expired] gives 试用, and null or empty
			// gives an empty label.
			for (ServiceDetail service : serviceDetails) {
				if (service.isVip()) {
					text = "VIP";
					break;
				} else if (!service.isbExpired() && (service.getSign() != 3) && !service.isBuy()) {
					text = "试用";
				}
			}
		}
		HomeworkRemoteViewsDecorator.getInstance().setPersonalViewVip(mContext, text);

	}
	
	
    /**
     * 获取学校信息-HTTP
     */
    private void refrashSchoolInfo() {
        Log.d(TAG,"########刷新学校信息#########");
        // Without a cached user no request is made and the school text stays as drawn from cache.
        if (EApplication.getInstance().getUserInfoBase() == null) {
            return;
        }
        MeDao.getInstance().getSchoolInfo(
				new BaseExtCallBack(mContext, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
					@Override
					public void failed(Object msg) {
                        Log.d(PersonalInfor.this.TAG,"########刷新学校信息 #########"+"failed"+msg);
					}
					@Override
					public void failed(int tag, Object response) {
						super.failed(tag, response);
						Log.d(PersonalInfor.this.TAG,"########刷新学校信息 #########"+response+tag);
					}
					@Override
					public void success(Object response) {
						Log.d(PersonalInfor.this.TAG,"########刷新学校信息 success#########");
						// A null response is treated as an empty list, which clears the selected
						// school; otherwise the first school in the list is chosen.
						List<SchoolDetail> schoolDetails = response == null
								? new ArrayList<SchoolDetail>() : (List<SchoolDetail>) response;
						if (schoolDetails.isEmpty()) {
							mSchoolDetail = null;
						} else {
							mSchoolDetail = schoolDetails.get(0);
							try {
								// Only when PLATFORM_ENV equals 1002, the school id stored through
								// the login token provider is rewritten if it differs; any
								// exception here is swallowed so the redraw and caching below
								// still run.
								if (EApplication.PLATFORM_ENV == 1002 && mSchoolDetail !=
										null) {
									int schoolId = mSchoolDetail.getSchoolId();
									// 获取UserInfo
									LoginToken token = LoginToken.queryTokenAndUserInfo(PersonalInfor.mContext
											.getContentResolver());
									if (token != null && token.getSchoolId() != schoolId) {
										token.setSchoolId(schoolId);
										LoginToken.updateSchoolId(PersonalInfor.mContext.getContentResolver(), token);
									}
								}

							} catch (Exception e) {
							}
						}
						//刷新学校班级显示
						refreshSchoolView(mSchoolDetail, mClazz);
						// 缓存序列化的对象
						EApplication.getInstance().setSchoolDetail(mSchoolDetail);
						// Cached even when null, so an empty result also clears the stored school
						// choice.
						SerializableManager.getInstance().serialize("SHARE_KEY_CHOOSE_SCHOOL", mSchoolDetail);
						SerializableManager.getInstance().serialize("SHARE_KEY_ALL_SCHOOL",
								(Serializable) schoolDetails);
					}
				});
    }
    
 // 获取班级信息
    private void refreshClszzInfo() {
		MeDao.getInstance().getClassList(EApplication.BRAND_ID, new BaseCallBack() {
			@Override
			public void success(Object result) {
				List<Clazz> clazzs = (List<Clazz>) result;
				if (clazzs == null || clazzs.isEmpty()) {
					mClazz = null;
				} else {
					//当前(mClazz==null)为第一次进入，默认选择第一个班级
					int index = clazzs.indexOf(mClazz);
					if (index < 0) {
						index = 0;
					}
					mClazz = clazzs.get(index);
				}

				refreshSchoolView(mSchoolDetail, mClazz);

				SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", mClazz);
				// The full list is cached next to the chosen class, even when it is null or empty.
				SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", (Serializable) clazzs);
				EApplication.getInstance().setClazzs(clazzs);
			
				EApplication.getInstance().setClazz(mClazz);
			}
			
			@Override
			public void failed(int tag, Object result) {
				CWLog.d(PersonalInfor.this.TAG, "拉取班级列表失败:" + tag);
				// Delegates so both failure forms end in the same log path.
				failed(result);
			}

			@Override
			public void failed(Object result) {
				CWLog.d(PersonalInfor.this.TAG, "拉取班级列表失败:" + result);
			}
		});
    }
	
	
	

    @Override
    public void run() {
        // Entry point for the thread started by refreshPerInfor.
        init();
    }
}
