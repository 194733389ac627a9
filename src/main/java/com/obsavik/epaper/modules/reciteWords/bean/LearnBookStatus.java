/*
 * Read-only holder of a book id, an integer status code and a learn count; nothing here sets them.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class LearnBookStatus extends BaseBean {
    private int bookId;
    private int status;
    private int learnCount;

    public int getBookId() {
        return bookId;
    }

    public int getStatus() {
        return status;
    }

    public int getLearnCount() {
        return learnCount;
    }
}
