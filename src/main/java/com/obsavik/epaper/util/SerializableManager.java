/*
 * Stores Serializable objects in CWSys shared storage and reads them back, handing each access to
 * ThreadTask.executorDBThread and delivering read results to the main thread through a
 * BaseCallBack. Keys are usually scoped to the logged-in user by appending a comma and that user's
 * id, and several small flag readers use the same scoping. Writes and reads both run under the
 * lock of the single shared instance, so they never touch storage at the same moment. SerializeKey
 * holds the base key strings.
 */
package com.obsavik.epaper.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.utils.CWSys;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.io.IOException;
import java.io.Serializable;

public class SerializableManager {
	private static SerializableManager instance;
	private static final String TAG = "===retryscore2";

	private SerializableManager() {

	}

	/**
	 * Lazily creates the one instance; the first caller takes the lock in syncInit, which checks
	 * again, so two racing callers still build only one.
	 */
	public static SerializableManager getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new SerializableManager();
		}
	}

	/**
	 * Bound to the main looper, so every callback posted from deSerialize runs on the main thread,
	 * not in the task that did the read.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 序列化对象
	 * 
	 * @param key
	 * @param object
	 */
	public void serialize(final String key, final Serializable object) {
		// Delegates with the flag true, so the stored key carries the current user id.
		serialize(key,object,true);
	}

	/**
	 * 序列化对象
	 * 
	 * @param key
	 * @param object
	 * @param getUserIdOrNot
	 */
	public void serialize(final String key, final Serializable object,final boolean getUserIdOrNot) {
		// A null or empty key skips the write silently; unlike deSerialize there is no callback,
		// so a caller cannot learn that nothing was stored.
		if (!TextUtils.isEmpty(key)) {
			ThreadTask.getInstance().executorDBThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Locking the instance keeps this write from overlapping a read in
						// deSerialize; failures below are only logged, so the object is lost with
						// no signal to the caller.
						synchronized (SerializableManager.this) {
							// With the flag true and user id 42, key "SHARE_KEY_BOOKCASE" is
							// stored as "SHARE_KEY_BOOKCASE,42"; with false it is stored as given,
							// so the read must use the same flag or it looks under a different
							// key.
							CWSys.setSharedSerializable(key + getUserId(getUserIdOrNot), object);
							Log.e(TAG, "序列化：" + key);
						}
					} catch (Exception e) {
						Log.e(TAG, "########序列化异常##########"+e.getMessage());
						e.printStackTrace();
					}
				}
			}, 10);
		}
	}

	/**
	 * Reads the current user id with 0 as default, so with no saved id every scoped key ends in
	 * ",0" and all such callers share one slot.
	 */
	public String getUserId(boolean getUserIdOrNot) {
		if(getUserIdOrNot){
			return "," + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0);
		}
		return "";
	}

	/**
	 * Looks up the phone under a key scoped by the user id; the result is null when the flag is
	 * false or nothing was saved, since null is the stored default.
	 */
	public String getUserPhone(boolean getUserIdOrNot) {
		if (getUserIdOrNot) {
			return CWSys.getSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" + getUserId(true), null);
		}
		return null;
	}

	//是否是第一次登陆某一个用户
	public boolean getIsFirstLogin(boolean getUserIdOrNot) {
		if(getUserIdOrNot){
			// Yields true both when the flag is false and when nothing is stored for this user, so
			// any user without a saved value counts as a first login.
			return CWSys.getSharedBoolean("SHARE_KEY_IS_FIRST_LOGIN"+getUserId(true),true);
		}
		return true;
	}

	//教材弹窗是否显示
	public boolean getIsShowTip(boolean getUserIdOrNot) {
		if (getUserIdOrNot) {
			// Unlike getIsFirstLogin, this and getIsFirstShowAddTip yield false for a missing
			// value or a false flag.
			return CWSys.getSharedBoolean("SHARE_KEY_IS_FIRST_SHOW_TIP"+getUserId(true), false);
		}
		return false;
	}

	public boolean getIsFirstShowAddTip(boolean getUserIdOrNot) {
		if (getUserIdOrNot) {
			return CWSys.getSharedBoolean("SHARE_KEY_IS_FIRST_SHOW_ADD_TIP"+getUserId(true), false);
		}
		return false;
	}

	/**
	 * 反序列化对象
	 * @param key 键名
	 * @param callBack 回调
	 */
	public void deSerialize(final String key, final BaseCallBack callBack) {
		// Delegates with the flag true, matching the one-argument serialize so both sides build
		// the same key.
		deSerialize(key,callBack,true);
	}

	/**
	 * 反序列化对象
	 * @param key 键名
	 * @param callBack 回调
	 */
	public void deSerialize(final String key, final BaseCallBack callBack,final boolean getUserIdOrNot) {
		// The read runs in the queued task and every outcome from it is posted to the main thread
		// through mHandler; a null callBack still performs the read but reports nothing.
		if (!TextUtils.isEmpty(key)) {
			ThreadTask.getInstance().executorDBThread(new Runnable() {
				@Override
				public void run() {
					try {
						final Object object;
						synchronized (SerializableManager.this) {
							// The object is captured in a final local so the posted Runnable can
							// use it after the lock is released.
							object = CWSys.getSharedSerializable(key+getUserId(getUserIdOrNot));
						}
						if (callBack != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// success receives the object exactly as read with no null or
									// type check, so the caller must handle an absent or
									// unexpected value itself.
									callBack.success(object);
								}
							});
						}
					} catch (final IOException e) {
						e.printStackTrace();
						if (callBack != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.failed(-6, e.getMessage());
								}
							});
						}
					} catch (final Exception ex) {
						ex.printStackTrace();
						if (callBack != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.failed(-5, ex.getMessage());
								}
							});
						}
					}
				}
			}, 10);
		} else {
			// This -7 failure runs directly on the calling thread rather than being posted, so it
			// arrives before deSerialize returns.
			if (callBack != null) {
				callBack.failed(-7, "Key is null！");
			}
		}
	}

	/**
	 * These constants are compile-time strings, so they can be read as SerializeKey.NAME without
	 * an outer instance even though the class is not static. When one is passed to serialize or
	 * deSerialize, its string value, not the field name, becomes the stored key, so changing a
	 * value loses access to data saved under the old string.
	 */
	public class SerializeKey {
		// 服务书籍的文件路径
		public static final String SHARE_KEY_BOOK_CATALOGUE = "SHARE_KEY_BOOK_CATALOGUE";
		public static final String SHARE_KEY_BOOK_CHAPTER="SHARE_KEY_BOOK_CHAPTER";
		//书架服务自助开通列表
        public static final String SHARE_KEY_BOOKCASE_AUTO_SERVICE_SHOP = "SHARE_KEY_BOOKCASE_AUTO_SERVICE_SHOP";
		public static final String SHARE_KEY_SERVICE_LIST = "SHARE_KEY_SERVICE_LIST";
		// 绑定服务返回数据
		public static final String SHARE_KEY_SERVICE = "SHARE_KEY_SERVICE";
		// 服务任务详情列表
		public static final String SHARE_KEY_SERVICE_DETAIL_LIST = "SHARE_KEY_SERVICE_DETAIL_LIST";
		// /服务矩阵
		public static final String SHARE_KEY_SERVICE_DETAIL = "SHARE_KEY_SERVICE_DETAIL";
		//商城需要添加重复服务的信息
		public static final String SHARE_KEY_SERVICE_DETAIL_EXIST_LIST = "SHARE_KEY_SERVICE_DETAIL_EXIST_LIST";
		// 服务价格列表
		public static final String SHARE_KEY_SERVICE_PRICE_LIST = "SHARE_KEY_SERVICE_PRICE_LIST";
		// /当前我的作业数据
		public static final String SHARE_KET_WORK_NOW_DATA = "SHARE_KET_WORK_NOW_DATA";
		// /记录文件上传状态
		public static final String SHARE_KEY_RECORD_FILE_UPLOAD_STATE = "SHARE_KEY_RECORD_FILE_UPLOAD_STATE";
		/*
		 * 新消息数量
		 */
		public static final String SHARE_KEY_NO_READ_MSG_COUNT_NEW = "SHARE_KEY_NO_READ_MSG_COUNT_NEW";
		public static final String SHARE_KEY_MSG_LIST_NEW = "SHARE_KEY_MSG_LIST_NEW";
		public static final String SHARE_KEY_MSG_LIST_SENDERID = "SHARE_KEY_MSG_LIST_SENDERID";
		public static final String SHARE_KEY_MSG_POSTBEAN = "SHARE_KEY_MSG_POSTBEAN";
		public static final String SHARE_KEY_MSG_WORK_DETAIL = "SHARE_KEY_MSG_WORK_DETAIL";
		// 用户背景
		public static final String SHARE_KEY_USER_BG = "SHARE_KEY_USER_BG";

		// uuid
		public static final String SHARE_KEY_UUID_RECORD = "SHARE_KEY_DO_WORK_UUID";
		public static final String SHARE_KEY_UUID_DUBBING = "SHARE_KEY_UUID_DUBBING";
		public static final String SHARE_KEY_UUID_RECORD_WORD="SHARE_KEY_UUID_RECORD_WORD";

		// 开始作答时间
		public static final String SHARE_KEY_DO_WORK_START_TIME = "SHARE_KEY_START_TIME";
		/**
		 * Like SHARE_KEY_UUID_RECORD and SHARE_KEY_DO_WORK_START_TIME, this field's string differs
		 * from its name, so stored data sits under "SHARE_KEY_TIME", not under the field name.
		 */
		public static final String SHARE_KEY_DO_WORK_TIME = "SHARE_KEY_TIME";
		// 答题记录
		public static final String SHARE_KEY_DO_WORK_RECORD = "SHARE_KEY_DO_WORK_RECORD";
		// 当前答题记录
		public static final String SHARE_KEY_ANSWER_RECORD = "SHARE_KEY_ANSWER_RECORD";
		// 句子评测
		public static final String SHARE_KEY_SENTENCE_RECORD = "SHARE_KEY_SENTENCE_RECORD";
		public static final String SHARE_KEY_SENTENCE_STATE = "SHARE_KEY_SENTENCE_STATE";
		// 判断是否已经做过题
		public static final String SHARE_KEY_IS_DO_RECORD = "SHARE_KEY_IS_DO_RECORD";
		// 判断答题是否重做
		public static final String SHARE_KEY_IS_RESTART = "SHARE_KEY_IS_RESTART";
		// 客观题当前题号
		public static final String SHARE_KEY_QUESTION_NO = "SHARE_KEY_QUESTION_NO";
		// 客观题当前小题题号
		public static final String SHARE_KEY_SMALL_QUESTION_NO = "SHARE_KEY_SMALL_QUESTION_NO";
		// 临时列表
		public static final String SHARE_KEY_TEMP_LS = "SHARE_KEY_TEMP_LS";
		// 判断当前答题的状态 0为未作答,1为未提交
		public static final String SHARE_KEY_STATUS_NO = "SHARE_KEY_STATUS_NO";
		// 上传作答记录时，客观题的题库列表，主要是客观题里的选择题需要用
		public static final String SHARE_KEY_QUESTION_COUNT = "SHARE_KEY_QUESTION_COUNT";

		// 作业列表
		public static final String SHARE_KEY_USERDKWORK_LIST = "SHARE_KEY_USERDKWORK_LIST";// 都保存
		// pad端在学生端角色下模仿，听说作业的正确答案的两种情况，
		public static final String SHARE_KEY_LISTEN_SPEAK_WORK_CORRECT_ANSWER = "SHARE_KEY_LISTEN_SPEAK_WORK_CORRECT_ANSWER";
		public static final String SHARE_KEY_SELECT_JIAOCAI_VERSIONS = "SHARE_KEY_SELECT_JIAOCAI_VERSIONS";
		// 在线答题答题记录
		public static final String SHARE_KEY_ONLINE_ANSWER_RECORD = "SHARE_KEY_ONLINE_ANSWER_RECORD";
		public static final String SHARE_KEY_FAIL_ANSWER_ID = "SHARE_KEY_FAIL_ANSWER_ID";
		public static final String SHARE_KEY_FAIL_ENGINE_EVALUATE = "SHARE_KEY_FAIL_ENGINE_EVALUATE";
		public static final String SHARE_KEY_TOTAL_NO = "SHARE_KEY_TOTAL_NO";
		public static final String SHARE_KEY_BEEN_TO_RESULT_PAGE = "SHARE_KEY_BEEN_TO_RESULT_PAGE";
		public static final String SHARE_KEY_BEEN_TO_REDO_PAGE = "SHARE_KEY_BEEN_TO_REDO_PAGE";
		// 听说作业提交记录
		public static final String SHARE_KEY_ONLINE_ANSWER_COMMIT_RECORD = "SHARE_KEY_ONLINE_ANSWER_COMMIT_RECORD";
		public static final String SHARE_KEY_MODULE_SUBMIT_STATISTICS = "SHARE_KEY_MODULE_SUBMIT_STATISTICS";
		// 评测类型
		public static final String STUDY_TYPE = "STUDY_TYPE";

		public static final String SHARE_KEY_BOOK_ID = "SHARE_KEY_BOOK_ID";
		public static final String SHARE_KEY_BOOK_SERVICEID = "SHARE_KEY_BOOK_SERVICEID";
		public static final String SHARE_KEY_BOOKCASE="SHARE_KEY_BOOKCASE";
		public static final String SHARE_KEY_BOOKCASE_HELP_TIP="SHARE_KEY_BOOKCASE_HELP_TIP";

		// 听说作业上传状态
		public static final String SUBMIT_STATE = "SUBMIT_STATE";

		//同步词书
		public static final String CURRENT_PLAIN_BOOK_ID = "CURRENT_PLAIN_BOOK_ID";
		//复习状态值
		public static final String WORD_COMPLETE_TIME="WORD_COMPLETE_TIME";
		public static final String CURRENT_WORD_PLAN_COUNT="CURRENT_WORD_PLAN_COUNT";
		public static final String TODAY_NEW_WORD_INDEX="TODAY_NEW_WORD_INDEX";
		public static final String CURRENR_NEW_INDEX="CURRENR_NEW_INDEX";//当前进度
		public static final String CURRENT_REVIEW_INDEX="CURRENT_REVIEW_INDEX";//复习进度
		//学完后接着复习的个数
		public static final String CURRENR_NEW_REVIEW_TODAY="CURRENR_NEW_REVIEW_TODAY";
		//今日计划是否已经完成
		public static final String TODAY_HAS_COMPLETE_PALAN="TODAY_HAS_COMPLETE_PALAN";
		//学习的单词
		public static final String NEW_WORDS_TO_STUDY="NEW_WORDS_TO_STUDY";
		//复习的单词
		public static final String REVIEW_WORDS_TO_REVIEW="REVIEW_WORDS_TO_REVIEW";
		//听说记录
		public static final String NEW_LISTENSPEAK_ANSWER_RECORD="NEW_LISTENSPEAK_ANSWER_RECORD";

		//尽快上传时是否是网络的
		public static final String SHARE_KEY_START_DATE_IS_UPLOAD = "SHARE_KEY_START_DATE_IS_UPLOAD";
		public static final String SHARE_KEY_START_DATE = "SHARE_KEY_START_DATE";

		public static final String COMPETE_WORD_INDEX = "COMPETE_WORD_INDEX";

		//作业系统相关
		public static final String SHARE_KEY_NOTIFICATION_LIST = "SHARE_KEY_NOTIFICATION_LIST";
		public static final String SHARE_KEY_NEWSPAPER_LIST = "SHARE_KEY_NEWSPAPER_LIST";
		public static final String SHARE_KEY_LATER_NEWSPAPER = "SHARE_KEY_LATER_NEWSPAPER";

		//登录列表
		public static final String SHARE_KEY_LOGIN_ACCOUNT_LIST = "SHARE_KEY_LOGIN_ACCOUNT_LIST";
		/**
		 * Whether a list like this is kept per user depends only on the flag passed to serialize
		 * and deSerialize; the constant itself carries no user part.
		 */
		public static final String SHARE_KEY_USER_ACCOUNT_LIST = "SHARE_KEY_USER_ACCOUNT_LIST";
		public static final String SHARE_KEY_CHOOSE_SCHOOL = "SHARE_KEY_CHOOSE_SCHOOL";
		public static final String SHARE_KEY_ALL_SCHOOL = "SHARE_KEY_ALL_SCHOOL";
		public static final String SHARE_KEY_IS_MATCH_GRADE = "SHARE_KEY_IS_MATCH_GRADE";

		//年级ID
		public static final String SHARE_KEY_GRADE_ID = "SHARE_KEY_GRADE_ID";
		public static final String SHARE_KEY_CLASS_LIST = "SHARE_KEY_CLASS_LIST";
		public static final String SHARE_KEY_CLASS_DEFAULT = "SHARE_KEY_CLASS_DEFAULT";

		public static final String SHARE_KEY_HAS_DONE_NOTIFICATION_LIST = "SHARE_KEY_HAS_DONE_NOTIFICATION_LIST";
		public static final String SHARE_KEY_AUTONOMIC_STUDY_LIST = "SHARE_KEY_AUTONOMIC_STUDY_LIST";
		public static final String SHARE_KEY_PLAN_AND_WORD_LIST = "SHARE_KEY_PLAN_AND_WORD_LIST";
		public static final String SHARE_KEY_EARLIER_NOTIFICATION_LIST = "SHARE_KEY_EARLIER_NOTIFICATION_LIST";
		public static final String SHARE_KEY_ADVERST = "SHARE_KEY_ADVERST";
		public static final String SHARE_KEY_NOTIFICATION_ERROR_LIST = "SHARE_KEY_NOTIFICATION_ERROR_LIST";
		public static final String SHARE_KEY_BOOK_DESK_CATALOGUE = "SHARE_KEY_BOOK_DESK_CATALOGUE";
		public static final String SHARE_KEY_BOOKSTORE_LIST = "SHARE_KEY_BOOKSTORE_LIST";
		public static final String SHARE_KEY_BOOK_KAOSHI = "SHARE_KEY_BOOK_KAOSHI";
		public static final String SHARE_KEY_BOOK_DESK_HOME_PAGE = "SHARE_KEY_BOOK_DESK_HOME_PAGE";
		public static final String SHARE_KEY_ZIP_PACKAGE_LIST_INFO = "SHARE_KEY_ZIP_PACKAGE_LIST_INFO";


		/**
		 * pad端用的临时key,记录usertId error's tag
		 */
		public static final String LOGIN_ERROR_TAG = "USER_ERROR_LOG";

	}

}
