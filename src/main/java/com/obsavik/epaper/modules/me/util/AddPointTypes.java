/*
 * Holds one string token per user action, such as check-in, homework, sharing a game, score,
 * activity or rank, and first word memorizing, as public static fields.
 */
package com.obsavik.epaper.modules.me.util;

public class AddPointTypes {
    public static String SIGN_IN = "checkin";//签到
    public static String DO_HOMEWORK = "work";//作业/答疑
    public static String SHARE_HOMEWORK = "record";//作业详情
    public static String SHERE_GAME = "shareGame";//游戏详情
    public static String SHERE_SCORE = "shareScore";//活动详情
    public static String SHERE_ACTIVITY = "shareActivity";//活动日历
    public static String SHERE_RANK = "shareSort";//排行榜
    public static String SHERE_FIRST_MEMORIZING_WORDS = "fristMemorizingWords";
}
