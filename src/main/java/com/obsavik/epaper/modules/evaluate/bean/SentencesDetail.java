/*
 * Read-only data for one sentence except its versionId, which is also its sole identity: equals
 * and hashCode look only at versionId, so two entries with the same id but different text compare
 * equal and collapse into one as a HashSet element or map key.
 */
package com.obsavik.epaper.modules.evaluate.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import android.text.TextUtils;

public class SentencesDetail extends BaseBean {
    private String versionId;
    private String name;
    private String audioUrl;
    private String imgUrl;
    private String answer;
    private String translate;
    private String start;
    private String duration;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return name;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTranslate() {
        return translate;
    }

    public String getStart() {
        return start;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so any two entries without an id are
        // equal.
        return o instanceof SentencesDetail && TextUtils.equals(versionId, ((SentencesDetail) o).versionId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching the null-equals-null rule above so equal objects keep
        // equal hashes.
        return versionId == null ? 0 : versionId.hashCode();
    }
}
