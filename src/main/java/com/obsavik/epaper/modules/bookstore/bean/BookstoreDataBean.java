/*
 * Gathers everything the bookstore home screen shows into one object: the banner list, the
 * featured book and service lists, a single hot book and a single new book, and the subject list.
 * BookStoreAdapter reads each part to fill its rows and passes banners, newBook and hotBook
 * together to the carousel row. Every field stays null until it is set.
 */
package com.obsavik.epaper.modules.bookstore.bean;

import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class BookstoreDataBean extends BaseBean {
    /**
     * A fixed serial version keeps serialized instances compatible while the field set stays
     * unchanged.
     */
    private static final long serialVersionUID = -7029154155495381485L;
    private List<BannerBean> banners;
    private List<NewBook> goodBooks;
    /**
     * Services use the same NewBook type as the featured books.
     */
    private List<NewBook> goodServices;
    private NewBook hotBook;
    private NewBook newBook;
    private List<Subject> subjects;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }

    public List<NewBook> getGoodBooks() {
        return goodBooks;
    }

    public void setGoodBooks(List<NewBook> goodBooks) {
        this.goodBooks = goodBooks;
    }

    public List<NewBook> getGoodServices() {
        return goodServices;
    }

    public void setGoodServices(List<NewBook> goodServices) {
        this.goodServices = goodServices;
    }

    public NewBook getHotBook() {
        return hotBook;
    }

    public void setHotBook(NewBook hotBook) {
        this.hotBook = hotBook;
    }

    public NewBook getNewBook() {
        return newBook;
    }

    public void setNewBook(NewBook newBook) {
        this.newBook = newBook;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

}
