/*
 * Holds public String keys for values that one piece of code stores and another reads back, plus
 * two int codes; nothing here has logic. Almost every value spells its own name exactly, so a
 * writer and a reader agree only when both use the same constant, and lookups match only identical
 * strings.
 */
package com.obsavik.epaper.util;

import com.obsavik.mobilelib.utils.BaseIntentFlag;

/**
 * Constants here add to those inherited from BaseIntentFlag; a field declared here with a name the
 * parent also uses would hide the parent's field.
 */
public class IntentFlag extends BaseIntentFlag {

	/**
	 * Each key is a compile-time constant, so code that uses it keeps the value from when that
	 * code was compiled; changing a value means rebuilding every user.
	 */
	public static final String INTENT_FLAG_SERVICE_TITLE = "INTENT_FLAG_SERVICE_TITLE";

	public static final String INTENT_FLAG_SERVICE_ID = "INTENT_FLAG_SERVICE_ID";

	/**
	 * This key is separate from INTENT_FLAG_JUMP_FROM and INTENT_FLAG_H5_PAGE_TYPE_SOURCE; a value
	 * stored under one is not found under the others.
	 */
	public static final String INTENT_FLAG_SETTING_JUMP_SOURCE = "INTENT_FLAG_SETTING_JUMP_SOURCE";

	public static final String INTENT_FLAG_IS_SHOW = "INTENT_FLAG_IS_SHOW";

	public static final String INTENT_FLAG_UUID = "INTENT_FLAG_UUID";

	public static final String INTENT_FLAG_CLASS_ID = "INTENT_FLAG_CLASS_ID";

	public static final String INTENT_FLAG_CID = "INTENT_FLAG_CID";

	public static final String INTENT_FLAG_EPAPER_RES_PATH = "INTENT_FLAG_EPAPER_RES_PATH";

	public static final String INTENT_FLAG_JUMP_FROM = "INTENT_FLAG_JUMP_FROM";

	public static final String INTENT_FLAG_CATALOGUE_INFO = "INTENT_FLAG_CATALOGUE_INFO";

	public static final String INTENT_FLAG_DOWNLOAD_INFO = "INTENT_FLAG_DOWNLOAD_INFO";

	public static final String INTENT_FLAG_RECITE_VERSION = "INTENT_FLAG_RECITE_VERSION";

	/**
	 * Paired by name with INTENT_FLAG_TOTAL_NUM below, but each is its own key.
	 */
	public static final String INTENT_FLAG_CUR_NO = "INTENT_FLAG_CUR_NO";

	public static final String INTENT_FLAG_MODULE = "INTENT_FLAG_MODULE";

	public static final String INTENT_FLAG_TOTAL_NUM = "INTENT_FLAG_TOTAL_NUM";

	public static final String INTENT_FLAG_CONTENTID = "INTENT_FLAG_CONTENTID";

	public static final String INTENT_FLAG_PACAGEID = "INTENT_FLAG_PACAGEID";

	public static final String INTENT_FLAG_COMPLETE_COUNT = "INTENT_FLAG_COMPLETE_COUNT";

	public static final String INTENT_FLAG_READMODLE = "INTENT_FLAG_READMODLE";

	/**
	 * The value matches the name letter for letter, so the constant, not a retyped string, must be
	 * used on both sides.
	 */
	public static final String INTENT_FLAG_IS_PLAY_STAET = "INTENT_FLAG_IS_PLAY_STAET";

	public static final String INTENT_FLAG_ANSWER = "INTENT_FLAG_ANSWER";

	public static final String INTENT_FLAG_WORD_INDEX_ARRAY = "INTENT_FLAG_WORD_INDEX_ARRAY";

    /**
     * Lacks the FLAG_ part of the prefix and is distinct from INTENT_FLAG_TOTAL_NUM and
     * INTENT_FLAG_LISTEN_SPEAK_TOTAL_INDEX.
     */
    public static final String INTENT_TOTAL_INDEX = "INTENT_TOTAL_INDEX";

	public static final String INTENT_FLAG_REQUESTCODE = "INTENT_FLAG_REQUESTCODE";

	/**
	 * Key whose int values are the two codes below, 0 and 1.
	 */
	public static final String INTENT_FLAG_MP3_TYPE = "INTENT_FLAG_MP3_TYPE";

	public static final int INTENT_FLAG_MP3_TYPE_WORD = 0;

	public static final int INTENT_FLAG_MP3_TYPE_SENTENCE = 1;

	public static final String INTENT_FLAG_WORD_PLAN_BEAN = "INTENT_FLAG_WORD_PLAN_BEAN";

	public static final String INTENT_FLAG_NEW_WORD = "INTENT_FLAG_NEW_WORD";

	public static final String INTENT_FLAG_REVIEW_WORD = "INTENT_FLAG_REVIEW_WORD";

	public static final String INTENT_FLAG_COMPLATE_ONE_HOMEWORK = "INTENT_FLAG_COMPLATE_ONE_HOMEWORK";

	public static final String INTENT_FLAG_HOMEWORK_VIEW_DETAILS = "INTENT_FLAG_HOMEWORK_VIEW_DETAILS";

    public static final String INTENT_FLAG_LISTEN_MODE = "INTENT_FLAG_LISTEN_MODE";

	public static final String INTENT_FLAG_LISTEN_SPEAK_ANSWERS = "INTENT_FLAG_LISTEN_SPEAK_ANSWERS";

	public static final String INTENT_FLAG_LISTEN_SPEAK_NEXT_BIGINDEX = "INTENT_FLAG_LISTEN_SPEAK_NEXT_BIGINDEX";

	public static final String INTENT_FLAG_LISTEN_SPEAK_TOTAL_INDEX = "INTENT_FLAG_LISTEN_SPEAK_TOTAL_INDEX";

	public static final String INTENT_FLAG_HONE_STATUS = "INTENT_FLAG_HONE_STATUS";

	public static final String INTENT_FLAG_BOOKMARK = "INTENT_FLAG_BOOKMARK";

	public static final String INTENT_FLAG_MY_WORK = "INTENT_FLAG_MY_WORK";

	public static final String INTENT_FLAG_WORK_ID = "INTENT_FLAG_WORK_ID";

	/**
	 * Differs from INTENT_FLAG_WORK_CONTENT by a single letter, and from
	 * INTENT_FLAG_LSW_WORK_CONTENTS, yet all three are separate keys.
	 */
	public static final String INTENT_FLAG_WORK_CONTENTS = "INTENT_FLAG_WORK_CONTENTS";

    public static final String INTENT_FLAG_URL = "INTENT_FLAG_URL";

	public static final String INTENT_FLAG_WORK_CONTENT = "INTENT_FLAG_WORK_CONTENT";

	public static final String INTENT_FLAG_WORK_SCORE = "INTENT_FLAG_WORK_SCORE";

	public static final String INTENT_FLAG_WORK_TIME = "INTENT_FLAG_WORK_TIME";

	public static final String INTENT_FLAG_WORK_START_TIME = "INTENT_FLAG_WORK_START_TIME";

	public static final String INTENT_FLAG_WORK_EFFECTIV_TIME = "INTENT_FLAG_WORK_EFFECTIV_TIME";

	public static final String INTENT_FLAG_WORK_STATUS = "INTENT_FLAG_WORK_STATUS";

	public static final String INTENT_FLAG_SUBJECTIVE = "INTENT_FLAG_SUBJECTIVE";

	public static final String INTENT_FLAG_ACTUAL_SCORE = "INTENT_FLAG_ACTUAL_SCORE";

	public static final String INTENT_FLAG_TEACHER_COMMENT = "INTENT_FLAG_TEACHER_COMMENT";

	public static final String INTENT_FLAG_CORRECT = "INTENT_FLAG_CORRECT";

	public static final String INTENT_FLAG_RESUBMIT = "INTENT_FLAG_RESUBMIT";

	public static final String INTENT_FLAG_DO_WORK_ID = "INTENT_FLAG_DO_WORK_ID";

	public static final String INTENT_FLAG_DO_WORK_TYPE = "INTENT_FLAG_DO_WORK_TYPE";

	public static final String INTENT_FLAG_REDO_QUES_INDEX = "INTENT_FLAG_REDO_QUES_INDEX";

	public static final String INTENT_FLAG_SCHOOL_ID = "INTENT_FLAG_SCHOOL_ID";

	public static final String INTENT_FLAG_SCHOOL_NAME = "INTENT_FLAG_SCHOOL_NAME";

	public static final String INTENT_FLAG_SCHOOL_DATA = "INTENT_FLAG_SCHOOL_DATA";

	public static final String INTENT_FLAG_REQU_CONTENT = "INTENT_FLAG_REQU_CONTENT";

	public static final String INTENT_FLAG_SENT_RESULT = "INTENT_FLAG_SENT_RESULT";

	public static final String INTENT_FLAG_QUE_ITEM = "INTENT_FLAG_QUE_ITEM";

	public static final String INTENT_FLAG_RECITE_INTERATION_ID = "INTENT_FLAG_RECITE_INTERATION_ID";

	public static final String INTENT_FLAG_SENT_INDEX = "INTENT_FLAG_SENT_INDEX";

	public static final String INTENT_FLAG_SENT_AN = "INTENT_FLAG_SENT_AN";

	public static final String INTENT_FLAG_RETURN_WORK_LONG = "INTENT_FLAG_RETURN_WORK_LONG";

	/**
	 * Like several others, the value reproduces the name exactly, spelling and all.
	 */
	public static final String INTENT_FLAG_SENTENCE_REUSLT = "INTENT_FLAG_SENTENCE_REUSLT";

	public static final String INTENT_FLAG_TIP = "INTENT_FLAG_TIP";

	public static final String INTENT_FLAG_H5_PAGE_TYPE_SOURCE = "INTENT_FLAG_H5_PAGE_TYPE_SOURCE";

	public static final String INTENT_FLAG_JIAOCAI_DETAIL = "INTENT_FLAG_JIAOCAI_DETAIL";

	public static final String INTENT_FLAG_SCHEDULE_DAYS = "INTENT_FLAG_SCHEDULE_DAYS";

	public static final String INTENT_FLAG_DK_WORK_DAYS = "INTENT_FLAG_DK_WORK_DAYS";

	public static final String INTENT_FLAG_DK_WORK_DETAIL = "INTENT_FLAG_DK_WORK_DETAIL";

	public static final String INTENT_FLAG_DK_PICTURES_LIST = "INTENT_FLAG_DK_PICTURES_LIST";

    public static final String INTENT_FLAG_POSITION = "INTENT_FLAG_POSITION";

	/**
	 * The three FROM_ keys are distinct strings, so a reader checks each one separately.
	 */
	public static final String INTENT_FLAG_FROM_COMPLETED_BUTTON = "INTENT_FLAG_FROM_COMPLETED_BUTTON";

	public static final String INTENT_FLAG_FROM_COMPLETED_QUESTION = "INTENT_FLAG_FROM_COMPLETED_QUESTION";

	public static final String INTENT_FLAG_FROM_BACK_BUTTON = "INTENT_FLAG_FROM_BACK_BUTTON";

    /**
     * Not the same key as INTENT_FLAG_CHECK_RESOURCE, which differs only by "ED".
     */
    public static final String INTENT_FLAG_CHECKED_RESOURCE = "INTENT_FLAG_CHECKED_RESOURCE";

	public static final String INTENT_FLAG_ERROR_RESOURCE = "INTENT_FLAG_ERROR_RESOURCE";

	public static final String INTENT_FLAG_UPLOAD_FAIL = "INTENT_FLAG_UPLOAD_FAIL";

	public static final String INTENT_FLAG_SCHEDULE_DAY_COUNT = "INTENT_FLAG_SCHEDULE_DAY_COUNT";

	public static final String INTENT_FLAG_WORD_LEARN_AGAIN = "INTENT_FLAG_WORD_LEARN_AGAIN";

	public static final String INTENT_FLAG_CHOICE_UNDO_LIST = "INTENT_FLAG_CHOICE_UNDO_LIST";

	public static final String INTENT_FLAG_EPAPER_INFO = "INTENT_FLAG_EPAPER_INFO";

	public static final String INTENT_FLAG_APP_ON_FRONT = "INTENT_FLAG_APP_ON_FRONT";

	/**
	 * This value drops the name's "_URL" ending, so it cannot be rebuilt from the constant's name.
	 */
	public static final String INTENT_FLAG_AGREEMENT_CANCEL_URL = "INTENT_FLAG_AGREEMENT_CANCEL";

	public static final String INTENT_FLAG_CHECK_RESOURCE = "INTENT_FLAG_CHECK_RESOURCE";

	public static final String INTENT_FLAG_MYGRADE = "INTENT_FLAG_MYGRADE";

	public static final String INTENT_FLAG_LSW_WORK_CONTENTS = "INTENT_FLAG_LSW_WORK_CONTENTS";

	public static final String INTENT_FLAG_LSW_IS_DO_REDORD = "INTENT_FLAG_LSW_IS_DO_REDORD";

	public static final String INTENT_FLAG_LSW_EXAM = "INTENT_FLAG_LSW_EXAM";

	public static final String INTENT_FLAG_EVALUATE_RESULT = "INTENT_FLAG_EVALUATE_RESULT";

	public static final String INTENT_FLAG_DO_RECORDS = "INTENT_FLAG_DO_RECORDS";

	public static final String INTENT_FLAG_SENTENCES_LIST = "INTENT_FLAG_SENTENCES_LIST";

	public static final String INTENT_FLAG_PLAN_NAME = "INTENT_FLAG_PLAN_NAME";

    /*保存图片地址*/
    public static final String  PHOTOPATH="PHOTOPATH";

    /*路徑*/
    public static final String  INTENT_FLAG_LocalDubAudioPath ="INTENT_FLAG_LocalDubAudioPath";
	/**
	 * Mixed-case key paired with the audio-path key above; both keep their names' casing in their
	 * values.
	 */
	public static final String  INTENT_FLAG_LocalMixDubVideoPath="INTENT_FLAG_LocalMixDubVideoPath";

}
