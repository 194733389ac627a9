/*
 * Describes a class and also serves as a SelectObject, reporting id through getId and className
 * through getName. Identity rests on id alone: equals and hashCode ignore classId, name, school
 * and members. Two Clazz objects with the same id therefore count as one in sets and maps.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.epaper.bean.SelectObject;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 班级
 */
public class Clazz extends BaseBean implements SelectObject {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * A boxed Long that can be null, kept apart from id and ignored by equals.
     */
    private Long classId;
    private String className;
    private int classType;
    private int gradeId;
    private String classAvatar;
    private int schoolID;
    private String schoolName;
    private String schoolArea;
    private SchoolDetail school;
    /**
     * member and members are two separate lists, and either may be null on its own.
     */
    private List<Member> member;
    private List<Member> members;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return className;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public int getClassType() {
        return classType;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getClassAvatar() {
        return classAvatar;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolArea() {
        return schoolArea;
    }

    public SchoolDetail getSchool() {
        return school;
    }

    public List<Member> getMember() {
        return member;
    }

    public List<Member> getMembers() {
        return members;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared. Calling setId on an instance already held in a HashSet leaves it
        // under its old hash.
        return o instanceof Clazz && ((Clazz) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, which keeps the two consistent.
        return Long.hashCode(id);
    }
}
