/*
 * Describes one package of material. It holds the book name, cover and description, numeric
 * package, subject and period ids, a string grade id, a watch count string, a Video, and the list
 * of PackageInfo entries inside the package. Fields use snake_case names while most accessors use
 * camelCase, so the property names a serializer sees depend on whether it reads fields or methods.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class PackagesBean extends BaseBean {

    private String book_name;
    private String cover;
    private String description;

    private int package_id;//资料集id
    /**
     * A string, while subject_id and period_id are ints, so comparing grades needs string
     * equality.
     */
    private String grade_id;
    private int subject_id;

    private int period_id;


    /**
     * Kept as a string, so treating it as a count needs parsing.
     */
    private String watchs;
    private Video video;


    private List<PackageInfo> packageinfo;

    public int getPeriodId() {
        return period_id;
    }

    public void setPeriodId(int period_id) {
        this.period_id = period_id;
    }

    public void setGradeId(String grade_id) {
        this.grade_id = grade_id;
    }

    public void setSubjectId(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getGradeId() {
        return grade_id;
    }

    public void setPackageId(int package_id) {
        this.package_id = package_id;
    }

    /**
     * This getter keeps the underscore name of its field while the matching setter is
     * setPackageId, so tools that pair accessors by bean naming see two different properties.
     */
    public int getPackage_id() {
        return package_id;
    }

    public int getSubjectId() {
        return subject_id;
    }

    public void setWatchs(String watchs) {
        this.watchs = watchs;
    }

    public String getWatchs() {
        return watchs;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setPackageinfo(List<PackageInfo> packageinfo) {
        this.packageinfo = packageinfo;
    }

    public List<PackageInfo> getPackageinfo() {
        return packageinfo;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getDescription() {
        return description;
    }


    public void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

}
