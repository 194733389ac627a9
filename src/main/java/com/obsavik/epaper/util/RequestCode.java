/*
 * Groups integer request codes into nested static classes, one per calling screen, each holding
 * only public static final int constants. A value is distinct only inside its own group: 1 and
 * 1000 each appear in three groups and 20 in two, so a code alone does not tell which group issued
 * it.
 */
package com.obsavik.epaper.util;

public class RequestCode {
	public static class HomeWorkFragmentResquestCode {
		/**
		 * 网络答题
		 */
		public static final int REQ_ONLINE_ANSWER = 20;
		/**
		 * 作业消息
		 */
		public static final int QEQ_FOR_HOME_WORK_MSG = 101;
	}

	/**
	 * Codes in this group are 17, 20 to 25 and 32, not a contiguous run, so a new code added here
	 * must avoid all of them.
	 */
	public static class MainActivityResquestCode {
		/**
		 * 跳转到作业列表界面
		 */
		public static final int REQUEST_CODE_TO_WORK_LIST = 20;
		/**
		 * 跳转到设置界面
		 */
		public static final int REQUEST_CODE_TO_SETTING = 21;
		/**
		 * 跳转到支付界面
		 */
		public static final int REQUEST_CODE_TO_PAY = 22;
		/**
		 * 跳转到作业页面
		 */
		public static final int REQUEST_CODE_TO_DO_WORK = 23;
		/**
		 * 跳转到帮助页面
		 */
		public static final int REQUEST_CODE_TO_FAQ = 24;
		/**
		 * 跳转到选择学校界面
		 */
		public static final int REQUEST_CODE_TO_CHOOSE_SCHOOL = 25;
		/**
		 * 跳转到报纸品牌选择界面
		 */
		public static final int REQUEST_CODE_TO_CHANGE_NEWSPAPER_BRAND = 17;
		/**
		 * 跳转到搜索学校界面
		 */
		public static final int REQUEST_CODE_TO_SEARCH_SCHOOL = 32;
	}

	public static class AddBookActivityResquestCode {

		public static final int REQ_CODE_JUMP_TO_BOOK_DIRECTORY = 1;
		public static final int REQ_CODE_JUMP_TO_SERVICE_LIST = 2;
		public static final int REQ_CODE_TO_SEARCH_BOOK = 3;
	}

	public static class BuyServiceActivityResquestCode {
		/**
		 * 跳转到支付界面
		 */
		public static final int REQ_CODE_PAY = 1;
	}

	public static class RereadWordResultActivityResquestCode {
		/**
		 * 跳转到重读界面
		 */
		public static final int REPEATE_WORD_REQUEST = 1;
	}

	/**
	 * 1000 here is also the value in WordPlanResquestCode and PadResquestCode, so these codes are
	 * told apart only by the group that issued them.
	 */
	public static class BookDeskResquestCode {
		/**
		 * 跳转到书城列表的请求码
		 */
		public static final int REQ_CODE_TO_ADD_BOOK_FROM_BOOK_DESK = 1000;
		public static final int REQ_CODE_TO_SEARCH_BOOK = 1001;// 去查找书籍
	}

	public static class WordPlanResquestCode {
		// 去往背单词界面
		public static final int REQ_CODE_TO_RECITE_WORD = 1000;
	}

	public static class PadResquestCode {
		public static final int REQ_CODE_TO_LOGIN = 1000;
	}
}
