/*
 * Describes one textbook version under a subject, with its grade, semester, books and two UI
 * flags. Sorting MaterialBean objects orders them by gradeId, then by semester within a grade.
 * Only selected and isClassified can be set here.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 学科下的教材版本
 */
public class MaterialBean extends BaseBean implements Comparable<MaterialBean> {

    private int versionId;
    private String versionName;
    private int gradeId;
    private String gradeName;
    /** 1201 上册，1202 下册，1203 全册 */
    private int semester;
    /**
     * Null when absent, and otherwise holds one BooksBean per book.
     */
    private List<BooksBean> books;
    /**
     * Both flags default to false. isClassified is changed through setIsClassified.
     */
    private boolean selected;
    private boolean isClassified;

    public int getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getSemester() {
        return semester;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClassified() {
        return isClassified;
    }

    public void setIsClassified(boolean isClassified) {
        this.isClassified = isClassified;
    }

    /** 按年级升序，同年级按学期降序（与 MaterialClassificationBean 一致） */
    @Override
    public int compareTo(MaterialBean another) {
        // Grade ids are compared directly, not subtracted. For example, gradeId 3 against 5 gives
        // -1, so grade 3 sorts first.
        if (gradeId != another.gradeId) {
            return gradeId > another.gradeId ? 1 : -1;
        }
        // The arguments are swapped to reverse the order. With this at 1203 and another at 1201,
        // compare(1201, 1203) gives -1, so within a grade the order is 1203, 1202, 1201.
        return Integer.compare(another.semester, semester);
    }

    public static class BooksBean extends BaseBean {
        /**
         * Only the bookId is kept for each book.
         */
        private int bookId;

        public int getBookId() {
            return bookId;
        }
    }
}
