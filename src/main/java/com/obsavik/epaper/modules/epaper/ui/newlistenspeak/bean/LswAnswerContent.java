/*
 * Plain data holder pairing a version id with its list of answer entries; getters and setters
 * only, with no checks, so either value may be null.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class LswAnswerContent extends BaseBean {
    private String versionId;
    private List<LswAnswerSubContent> answers;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public List<LswAnswerSubContent> getAnswers() {
        return answers;
    }

    public void setAnswers(List<LswAnswerSubContent> answers) {
        this.answers = answers;
    }
}
