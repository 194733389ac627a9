/*
 * Holds integer codes grouped into nested constant classes. Each nested class numbers its codes on
 * its own, so the same value, such as 0 or 1, appears in several groups, and a code only has
 * meaning together with the group it was taken from.
 */
package com.obsavik.epaper.util;

public class IntentValue {

    /**
     * A top-level code kept outside the nested groups. Its value, 101, stays clear of every value
     * the groups use, which run from -1 to 8.
     */
    public static final int STATE_EXIT_BY_USER = 101;

    /**
     * The type Jump to book catalog type.
     */
    public static class JumpToBookCatalogType {
        /**
         * 正常进入 静态变量
         */
        public static final int NORMAL = 0;
        /**
         * 从添加课本进入 静态变量
         */
        public static final int FROM_ADD_BOOK = 1;
        /**
         * 从购买服务进入 静态变量
         */
        public static final int FROM_BUY_SERVICE = 2;
        /**
         * 从扫描码进入 静态变量
         */
        public static final int FROM_SCAN = 3;
        /**
         * 从搜索课本 静态变量
         */
        public static final int FROM_SEARCH_BOOK = 4;
        /**
         * 从首页课件
         */
        public static final int FROM_DESK_BOOK = 5;
        /**
         * Continues the sequence after FROM_DESK_BOOK. A new code in this group takes the next
         * unused value, 9, so that no two entries share a number.
         */
        public static final int FROM_NEW_DESK_BOOK = 6;
        public static final int FROM_BUY_SERVICE_BOOKs = 7;
        public static final int FROM_RESOURCE_CENTER_H5 = 8;
    }

    /**
     * The type Jump select vocabulary type.
     */
    public static class JumpSelectVocabularyType {
        /**
         * This group and JumpWordPlanType both use 1 for FROM_CHANGE_PLAN. Here 0 means NORMAL,
         * while in JumpWordPlanType 0 means FROM_HOMEWORK.
         */
        public static final int NORMAL = 0;
        public static final int FROM_CHANGE_PLAN = 1;
    }

    /**
     * The type Jump word plan type.
     */
    public static class JumpWordPlanType {
        /**
         * 从作业进入
         */
        public static final int FROM_HOMEWORK = 0;
        /**
         * 从更改计划进入
         */
        public static final int FROM_CHANGE_PLAN = 1;

    }

    public static class ChooseSchoolType {
        public static final int CHOOSE_SCHOOL_TYPE_AUTO = 0;
        public static final int CHOOSE_SCHOOL_TYPE_MANUAL = 1;
    }

    public static class JumpToJoinClassType {
        /**
         * Set to -1, below the 0 to 3 run of the other codes in this group, so it never collides
         * with them.
         */
        public static final int TYPE_CHECK_CLASS_LIST = -1;
        /**
         * The constant FROM_MY_INFO.
         */
        public static final int FROM_MY_INFO = 0;
        /**
         * The constant FROM_CLASS_LIST.
         */
        public static final int FROM_CLASS_LIST = 1;
        /**
         * The constant TYPE_JOIN_CLASS.
         */
        public static final int TYPE_JOIN_CLASS = 2;
        /**
         * The constant TYPE_CHANGE_CLASS.
         */
        public static final int TYPE_CHANGE_CLASS = 3;
    }

    public static class ChooseServiceType {
        public static final int CHOOSE_SERVICE_TYPE_DEFAULT = 0;
        public static final int CHOOSE_SERVICE_TYPE_LOGIN = 1;
        public static final int CHOOSE_SERVICE_TYPE_ME = 2;

    }

    public static class ModifyUserInfoType {
        public static final int RESULT_MODIFY_AVATAR = 0;
        public static final int RESULT_MODIFY_NAME = 1;
        public static final int RESULT_MODIFY_SCHOOL = 2;
        public static final int RESULT_MODIFY_CLASS = 3;

    }

    /**
     * Nine codes, numbered from 0 to 8 with no gaps.
     */
    public static class SchemaCardValue {
        public static final int SCHEMA_CARD_PERSONAL = 0;
        public static final int SCHEMA_CARD_CLASS = 1;
        public static final int SCHEMA_CARD_GROUP = 2;
        public static final int SCHEMA_CARD_DISCUSS = 3;
        public static final int SCHEMA_CARD_PUBLICNUM = 4;
        public static final int SCHEMA_CARD_VIDEO = 5;
        public static final int SCHEMA_CARD_APP_DOWN = 6;
        public static final int SCHEMA_CARD_JOIN_CLASS = 7;
        public static final int SCHEMA_CARD_ELE_PAPER = 8;
    }
}
