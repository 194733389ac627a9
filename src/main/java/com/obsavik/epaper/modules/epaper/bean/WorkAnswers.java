/*
 * Generic answer holder for one item, keyed by versionId, with a list of answers of type T, a
 * float score and an assess code from the nested Assess constants that defaults to ASSESS_UNKNOWN
 * (4). toString serializes the runtime object with Gson. toJson instead supplies a declared type,
 * so Gson knows the element type of answers.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class WorkAnswers<T> extends BaseBean {

    public static class Assess {
        public static final int ASSESS_NO_CORRECT = 0;// 没做/没对
        public static final int ASSESS_CORRECT = 1;// 对
        public static final int ASSESS_ERROR = 2;// 错
        public static final int ASSESS_HALF_CORRECT = 3;// 一半(部分)正确
        public static final int ASSESS_UNKNOWN = 4;// 未知
    }

    private String versionId;
    private List<T> answers;
    private float score;
    private int assess = Assess.ASSESS_UNKNOWN;

    /**
     * Static, so Gson leaves it out of the JSON.
     */
    private static final long serialVersionUID = 8328764921435566219L;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getAssess() {
        return assess;
    }

    public void setAssess(int assess) {
        this.assess = assess;
    }

    public List<T> getAnswers() {
        return answers;
    }

    public void setAnswers(List<T> answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String toJson(Class<Answer> cls) {
        Gson gson = new Gson();
        // getType is inherited; the Type it builds from WorkAnswers.class and cls becomes the
        // declared type that Gson serializes against.
        return gson.toJson(this, getType(WorkAnswers.class, cls));
    }

    @Override
    public boolean equals(Object o) {
        // When versionId is non-null, the argument is cast to WorkAnswers, so any other type
        // throws ClassCastException and a null argument throws NullPointerException; a null
        // versionId returns false before the cast.
        return getVersionId() != null ? getVersionId().equals(((WorkAnswers) o).getVersionId()) : false;
    }

}
