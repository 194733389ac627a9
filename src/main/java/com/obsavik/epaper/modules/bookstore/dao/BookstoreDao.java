/*
 * Lazy singleton that passes bookstore calls to BookstoreRequest; getFirstPage forwards its
 * arguments, and results come back through the callback.
 */
package com.obsavik.epaper.modules.bookstore.dao;

import com.obsavik.mobilelib.i.BaseCallBack;

public class BookstoreDao {
    private static BookstoreDao instance;

    private BookstoreDao() {
    }

    public static BookstoreDao getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each making an instance.
        if (instance == null) {
            synchronized (BookstoreDao.class) {
                if (instance == null) {
                    instance = new BookstoreDao();
                }
            }
        }
        return instance;
    }

    /**
     * 书店首页数据
     */
    public void getFirstPage(int brandId, String area, int gradeId, int schoolId, BaseCallBack callBack) {
        BookstoreRequest.getFirstPage(brandId, area, gradeId, schoolId, callBack);
    }
}
