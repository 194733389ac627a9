/*
 * Resolves recite-words action keys to request URLs. Each constant is already a full URL, formed
 * by appending a path to the inherited HOST, and getActionUrl returns the matching constant
 * unchanged while passing any other key to EAction. WordRequest puts one of these constants under
 * "REQUEST_ACTION" and this class's name under "REQUEST_MODULES" when it builds each request.
 */
package com.obsavik.epaper.modules.reciteWords.dao;

import com.obsavik.mobilelib.utils.EAction;

public class WordAction extends EAction {

    // 背单词
    public static final String ACTION_GET_RECITE_WORDS_VERSION = HOST + "/v2/package/recitewords_version";
    public static final String ACTION_SAVE_USER_WORD_PALN = HOST + "/v1/word/saveplan";
    /*word/submitword*/
    public static final String ACTION_SUBMIT_WORD = HOST + "/v1/word/submitword";
    /*word/getreadword*/
    public static final String ACTION_LEARNED_WORD_LIST = HOST + "/v1/word/getreadword";
    /*word/getunreadword*/
    public static final String ACTION_UNLEARN_WORD_LIST = HOST + "/v1/word/getunreadword";
    public static final String ACTION_GET_LEARN_COUNT = HOST + "/v1/word/getlearncount";
    /*word/getbooklearning*/
    public static final String ACTION_GET_BOOK_LEARNING = HOST + "/v1/word/getbooklearning";
    /*word/getlearninfo*/
    public static final String ACTION_GET_LEARIN_INFO = HOST + "/v1/word/getlearninfo";
    /*word/getagain */
    public static final String ACTION_GET_AGAIN = HOST + "/v1/word/getagain";
    @Override
    public String getActionUrl(String action) {
        // Matching calls equals on the whole URL string, so a key must be exactly one of these
        // constants. A null action throws NullPointerException here, before the superclass
        // fallback is reached.
        if(action.equals(ACTION_GET_RECITE_WORDS_VERSION)){
            return ACTION_GET_RECITE_WORDS_VERSION;
        }
        if (action.equals(ACTION_SAVE_USER_WORD_PALN)) {
            return ACTION_SAVE_USER_WORD_PALN;
        }
        if (action.equals(ACTION_SUBMIT_WORD)) {
            return ACTION_SUBMIT_WORD;
        }
        if (action.equals(ACTION_LEARNED_WORD_LIST)) {
            return ACTION_LEARNED_WORD_LIST;
        }
        if (action.equals(ACTION_UNLEARN_WORD_LIST)) {
            return ACTION_UNLEARN_WORD_LIST;
        }
        if (action.equals(ACTION_GET_LEARN_COUNT)) {
            return ACTION_GET_LEARN_COUNT;
        }
        if(action.equals(ACTION_GET_BOOK_LEARNING)){
            return ACTION_GET_BOOK_LEARNING;
        }
        if(action.equals(ACTION_GET_LEARIN_INFO)){
            return ACTION_GET_LEARIN_INFO;
        }
        if (action.equals(ACTION_GET_AGAIN)) {
            return ACTION_GET_AGAIN;
        }

        // Any key not matched above is resolved by EAction's own mapping.
        return super.getActionUrl(action);
    }
}
