/*
 * Declares the word-book list and score-submit endpoints, both built on HOST, and returns each
 * unchanged from getActionUrl; any other URL is resolved by the parent class.
 */
package com.obsavik.epaper.modules.wordlist.dao;

import com.obsavik.mobilelib.utils.EAction;

public class WorkBookAction extends EAction {

    /**获取单词本列表*/
    public static final String GET_WORKBOOK_LIST = HOST+"/v1/studentWork/getWordBookList";

    /**提交单词读音答案*/
    public static final String POST_WORDLIST_SUBMIT = HOST+"/v1/studentWork/updateWordBookScore";



    @Override
    public String getActionUrl(String url) {
        if(url.equals(GET_WORKBOOK_LIST)){
            return GET_WORKBOOK_LIST;
        }
        if(url.equals(POST_WORDLIST_SUBMIT)){
            return POST_WORDLIST_SUBMIT;
        }
        return super.getActionUrl(url);
    }
}
