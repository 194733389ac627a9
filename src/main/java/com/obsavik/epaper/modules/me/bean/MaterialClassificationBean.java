/*
 * Groups a grade's textbook versions for one semester and carries a selected flag. compareTo sorts
 * by gradeId ascending, then semester descending.
 */
package com.obsavik.epaper.modules.me.bean;

import java.util.List;

/**
 * 类型信息
 */
public class MaterialClassificationBean implements Comparable<MaterialClassificationBean> {

    /**
     * Semester codes used by the semester field; compareTo orders them 1203, 1202, 1201 within a
     * grade.
     */
    public static final int LAST_SEMESTER = 1201;//上学期
    public static final int NEXT_SEMESTER = 1202;//下学期
    public static final int ALL_SEMESTER = 1203;//全学年

    /** 学段ID */
    private int gradeId;

    /** 上下学期 1203：全学年；1202：下学期 1201：上学期*/
    private int semester;

    /** 年级名字 */
    private String gradeName_plus;

    /** 版本列表 */
    private List<MaterialBean> materialBeanList;

    /** 是否选中 */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
    public String getGradeName_plus() {
        return gradeName_plus;
    }

    public void setGradeName_plus(String gradeName_plus) {
        this.gradeName_plus = gradeName_plus;
    }

    public List<MaterialBean> getMaterialBeanList() {
        return materialBeanList;
    }

    public void setMaterialBeanList(List<MaterialBean> materialBeanList) {
        this.materialBeanList = materialBeanList;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getSemester() {
        return semester;
    }

    public void setSemester(int semester) {
        this.semester = semester;
    }

    @Override
    public int compareTo(MaterialClassificationBean another) {

        // Lower gradeId sorts first; semester only breaks ties.
        if (this.gradeId > another.getGradeId()){
            return 1;
        }else if (this.gradeId < another.getGradeId()){
            return -1;
        }

        // Reversed order: with equal grades, 1203 against 1201 returns -1, so the 1203 entry comes
        // before the 1201 one.
        if (this.semester < another.getSemester()){
            return 1;
        }else if (this.semester > another.getSemester()){
            return -1;
        }

        // Zero only when gradeId and semester both match; the name, list and selected flag are
        // ignored.
        return 0;
    }
}
