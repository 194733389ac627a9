/*
 * Describes one video work record: scores, resource name, version and work ids, a workLong value,
 * a submit time and three media URLs, with a Gson-based toString. Two records are equal when their
 * _id values, inherited from BaseBean, match. The nested comparator orders records by actualScore.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.Comparator;

public class VideoRecord extends BaseBean {
    /**
     * Static, so Gson leaves it out of the toString output.
     */
    private static final long serialVersionUID = -4971291002220284772L;
    /**
     * Public as well as exposed through accessors, so code can change it without calling
     * setActualScore; the same holds for workScore.
     */
    public float actualScore;
    private String resourceName;
    private String versionId;
    private int workLong;

    public float getActualScore() {
        return actualScore;
    }

    public void setActualScore(float actualScore) {
        this.actualScore = actualScore;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public int getWorkLong() {
        return workLong;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public float getWorkScore() {
        return workScore;
    }

    public void setWorkScore(float workScore) {
        this.workScore = workScore;
    }

    public long getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(long submitDate) {
        this.submitDate = submitDate;
    }

    public String getDoWorkId() {
        return doWorkId;
    }

    public void setDoWorkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }

    private String videoUrl;
    private String cover;
    private String dubbingVideoUrl;
    public float workScore;
    private long submitDate;
    private String doWorkId;



    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDubbingVideoUrl() {
        return dubbingVideoUrl;
    }

    public void setDubbingVideoUrl(String dubbingVideoUrl) {
        this.dubbingVideoUrl = dubbingVideoUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores scores and URLs; a null o or an object of another type gives false.
        if (o != null && o instanceof VideoRecord && _id == ((VideoRecord) o).get_id()) {
            return true;
        }
        return false;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Sorts ascending by actualScore through Float.compare, so 60.5 comes before 80.0 and NaN
     * sorts after every number; it returns 0 whenever either record is null.
     */
    public static class videoRecordComparator implements Comparator<VideoRecord> {

        @Override
        public int compare(VideoRecord lhs, VideoRecord rhs) {
            if (lhs != null && rhs != null) {
                return Float.compare(lhs.getActualScore(), rhs.getActualScore());
            }
            return 0;
        }
    }
}
