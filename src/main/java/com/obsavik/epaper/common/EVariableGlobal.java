package com.obsavik.epaper.common;

/**
 * 变量名的开头加个 E , 表示 为 EPAPER_ 的简写
 * 
 */

public class EVariableGlobal {
	/**
	 * 是否显示过新手guide对话框
	 */
	public static boolean CHECKED_GUIDE_DIALOG_SHOWING;
	/**
	 * Static and process-wide: starts false and is lost when the process restarts.
	 */
	public static boolean CHECKED_FRAGMENT_BOOKDESK;
}
