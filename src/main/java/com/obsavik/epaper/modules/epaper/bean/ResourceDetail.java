/*
 * Resource detail at a given index, holding its questions, question scores, template settings and
 * a done flag. Identity rests on index alone, so a detail whose index matches is treated as the
 * same detail, whatever its other fields hold.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class ResourceDetail extends BaseBean {
    private int index;
    private List<Questions> questions;
    private List<QuestionScore> scores;
    private ModuleSet templateSettings;
    private boolean isDo;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    public List<QuestionScore> getScores() {
        return scores;
    }

    public ModuleSet getTemplateSettings() {
        return templateSettings;
    }

    public boolean isDo() {
        return isDo;
    }

    public void setDo(boolean isDo) {
        this.isDo = isDo;
    }

    /** Done-records are looked up by a ResourceDetail holding only the index, so two are equal when their indexes are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceDetail && ((ResourceDetail) o).index == index;
    }

    @Override
    public int hashCode() {
        // Uses the index itself as the hash, so index 3 hashes to 3, which agrees with equals.
        // Changing the index with setIndex while the object is in a hash set or is a map key makes
        // it unreachable there.
        return index;
    }
}
