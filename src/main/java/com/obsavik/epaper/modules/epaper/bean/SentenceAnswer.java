/*
 * Holds one submitted work result: work and resource identifiers, timing and scores, media links,
 * the class, user and session it belongs to, and a list of per-item WorkAnswers, each with its own
 * list of Answers. Objects are filled either through the sixteen-argument constructor or through
 * setters. toString turns the whole tree into JSON with Gson. Inside this file the name
 * WorkAnswers resolves to the nested static class, not to the generic top-level WorkAnswers of the
 * same package.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.ArrayList;

public class SentenceAnswer extends BaseBean {

    /**
     * The full constructor sets the identifier and score fields from here down to workScore;
     * moduleId, brandId, workType and contentId are ints while the other identifiers are strings.
     */
    private String workId;
    private String packageId;
    private String cId;
    private int moduleId;
    private String versionId;
    private String resourceName;
    private String parentVersionId;
    private String resourceType;
    private int workLong;
    private String doWorkPackageUrl;
    private float actualScore;
    private int brandId;
    private int workType;
    private int contentId;
    private float workScore;


    /**
     * The full constructor does not cover these media fields, so they stay null until their
     * setters run, and Gson leaves null fields out of the JSON from toString.
     */
    private String avatorUrl;
    private String cover;
    private String videoUrl;
    private String dubbingVideoUrl;

    /**
     * Starts at 0 and, like classId, userName and sessionId below, is set only through its setter.
     */
    private long startTime;

    private String classId;
    private String userName;
    private String sessionId;

    /**
     * Stored exactly as passed to the constructor or setWorkAnswers, so later changes to the
     * caller's list show up here and in toString.
     */
    private ArrayList<WorkAnswers> workAnswers;

    /**
     * Leaves every field at its default (null, 0 or 0.0f) for filling through the setters.
     */
    public SentenceAnswer() {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Parameters follow the field declarations from workId to workScore, then the answer list; the
     * eight later fields keep their defaults.
     */
    public SentenceAnswer(String workId, String packageId, String cId, int moduleId, String versionId, String resourceName, String parentVersionId, String resourceType, int workLong, String doWorkPackageUrl, float actualScore, int brandId, int workType, int contentId, float workScore, ArrayList<WorkAnswers> workAnswers) {
        this.workId = workId;
        this.packageId = packageId;
        this.cId = cId;
        this.moduleId = moduleId;
        this.versionId = versionId;
        this.resourceName = resourceName;
        this.parentVersionId = parentVersionId;
        this.resourceType = resourceType;
        this.workLong = workLong;
        this.doWorkPackageUrl = doWorkPackageUrl;
        this.actualScore = actualScore;
        this.brandId = brandId;
        this.workType = workType;
        this.contentId = contentId;
        this.workScore = workScore;
        this.workAnswers = workAnswers;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setActualScore(float actualScore) {
        this.actualScore = actualScore;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setDoWorkPackageUrl(String doWorkPackageUrl) {
        this.doWorkPackageUrl = doWorkPackageUrl;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setWorkAnswers(ArrayList<WorkAnswers> workAnswers) {
        this.workAnswers = workAnswers;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkLong(int workLong) {
        this.workLong = workLong;
    }

    public void setWorkScore(float workScore) {
        this.workScore = workScore;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object.
     */
    public ArrayList<WorkAnswers> getWorkAnswers() {
        return workAnswers;
    }

    public float getActualScore() {
        return actualScore;
    }

    public float getWorkScore() {
        return workScore;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getWorkLong() {
        return workLong;
    }

    public int getWorkType() {
        return workType;
    }

    public String getcId() {
        return cId;
    }

    public String getDoWorkPackageUrl() {
        return doWorkPackageUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getAvatorUrl() {
        return avatorUrl;
    }

    public void setAvatorUrl(String avatorUrl) {
        this.avatorUrl = avatorUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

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

    @Override
    public String toString() {
        // A new Gson is built per call; it writes every non-static field, recursing into
        // workAnswers and their answers, and skips nulls, so the text reflects the current state.
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    /**
     * Per-item result inside a SentenceAnswer: a version id, a float score, an int assess value
     * and the list of Answers recorded for that item.
     */
    public static class WorkAnswers extends BaseBean {

        private String versionId;
        /**
         * Nothing here checks score or assess against a range.
         */
        private float score;
        private int assess;
        private ArrayList<Answers> answers;

        public WorkAnswers() {

        }

        /**
         * Keeps the given answers list by reference.
         */
        public WorkAnswers(String versionId, float score, int assess, ArrayList<Answers> answers) {
            this.versionId = versionId;
            this.score = score;
            this.assess = assess;
            this.answers = answers;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setAnswers(ArrayList<Answers> answers) {
            this.answers = answers;
        }

        public void setAssess(int assess) {
            this.assess = assess;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getVersionId() {
            return versionId;
        }

        public ArrayList<Answers> getAnswers() {
            return answers;
        }

        public float getScore() {
            return score;
        }

        public int getAssess() {
            return assess;
        }
    }

    /**
     * One recorded entry: a word and its lines text, an audio URL and its duration, a read count,
     * and a second audio URL.
     */
    public static class Answers extends BaseBean {

        private String audioUrl;
        private int audioDuration;
        private String word;
        private int readTimes;
        private String lines;
        private String yzsAudioUrl;

        public Answers() {
        }

        /**
         * Arguments come in a different order from the fields, with word before audioUrl and
         * readTimes before audioDuration, so swapped String or int arguments still compile.
         */
        public Answers(String word, String audioUrl, int readTimes, int audioDuration, String lines, String yzsAudioUrl) {
            this.word = word;
            this.audioUrl = audioUrl;
            this.readTimes = readTimes;
            this.audioDuration = audioDuration;
            this.lines = lines;
            this.yzsAudioUrl = yzsAudioUrl;
        }

        public void setAudioDuration(int audioDuration) {
            this.audioDuration = audioDuration;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setReadTimes(int readTimes) {
            this.readTimes = readTimes;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getAudioDuration() {
            return audioDuration;
        }

        public int getReadTimes() {
            return readTimes;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getWord() {
            return word;
        }

        public String getLines() {
            return lines;
        }

        public void setLines(String lines) {
            this.lines = lines;
        }

        public String getYzsAudioUrl() {
            return yzsAudioUrl;
        }

        public void setYzsAudioUrl(String yzsAudioUrl) {
            this.yzsAudioUrl = yzsAudioUrl;
        }
    }
}
