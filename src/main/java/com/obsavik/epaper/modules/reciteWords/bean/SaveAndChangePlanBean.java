/*
 * Carries a user id, book id, plan name and two counts, all set together by the constructor and
 * changeable through setters.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

public class SaveAndChangePlanBean {
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * without the setters.
     */
    int userId;
    int bookId;
    String planName;
    /**
     * dayCount and days are separate values; nothing here relates them or checks one against the
     * other.
     */
    int dayCount;
    int days;

    public SaveAndChangePlanBean(int userId, int bookId, String planName, int dayCount, int days) {
        super();
        this.userId = userId;
        this.bookId = bookId;
        this.planName = planName;
        this.dayCount = dayCount;
        this.days = days;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
