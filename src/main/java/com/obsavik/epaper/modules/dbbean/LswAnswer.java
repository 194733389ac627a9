/*
 * Holds one saved answer to a question in a piece of work: the ids for the work, the save and the
 * version, the question's number and indexes, its type flags, the answer contents and recorded
 * part, an audio network path, the time spent, a reference score and an upload state. Every field
 * sits behind a plain getter and setter with no checks, so callers decide which fields get filled.
 * Two instances count as equal when their versionId strings match.
 */
package com.obsavik.epaper.modules.dbbean;

import com.obsavik.epaper.modules.epaper.bean.RecordSubmitPart;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class LswAnswer extends BaseBean {


  private static final long serialVersionUID = -2955626732915536861L;

  /**
   * Values for uploadState. A new instance starts at FAIL (0) until setUploadState stores another
   * value.
   */
  public static final int FAIL = 0;
  public static final int SUCCESS = 1;
  public static final int UPLOADING = 2;

  private String doWorkId;

  /**
   * 当前的index(小题)
   */
  private String quesNo;

  /**
   * 当前的大题的index
   */
  private int bigQuesIndex;

  /**
   * 当前所有大题玩的小题总个数，包括子题。
   */
  private int totalQuesIndex;

  private int qtype;

  private int is_objective = 1;
  private int answerType;

  private RecordSubmitPart recordSubmitPart;


  private List<AnswerContent> answerContents;

  private String workSaveUUid;

  private String mp3NetworkPath;

  private String versionId;

  /**
   * Defaults to the string "0" rather than null, so a fresh instance returns "0" from
   * getParentVersionId until a setter replaces it.
   */
  private String parentVersionId = "0";

  private int uploadState = FAIL;
  private long workLong;

  private float refScore;

  /**
   * Starts true; only setAnswer(false) clears it.
   */
  private boolean isAnswer = true;

  public String getDoWorkId() {
    return doWorkId;
  }

  public void setDoWorkId(String doWorkId) {
    this.doWorkId = doWorkId;
  }

  public int getBigQuesIndex() {
    return bigQuesIndex;
  }

  public void setBigQuesIndex(int bigQuesIndex) {
    this.bigQuesIndex = bigQuesIndex;
  }

  public int getTotalQuesIndex() {
    return totalQuesIndex;
  }

  public void setTotalQuesIndex(int totalQuesIndex) {
    this.totalQuesIndex = totalQuesIndex;
  }

  public String getQuesNo() {
    return quesNo;
  }

  public void setQuesNo(String quesNo) {
    this.quesNo = quesNo;
  }

  public int getQtype() {
    return qtype;
  }

  public void setQtype(int qtype) {
    this.qtype = qtype;
  }

  public int getIs_objective() {
    return is_objective;
  }

  public void setIs_objective(int is_objective) {
    this.is_objective = is_objective;
  }

  public int getAnswerType() {
    return answerType;
  }

  public void setAnswerType(int answerType) {
    this.answerType = answerType;
  }

  public void setRecordSubmitPart(RecordSubmitPart recordSubmitPart) {
    this.recordSubmitPart = recordSubmitPart;
  }

  public RecordSubmitPart getRecordSubmitPart() {
    return recordSubmitPart;
  }

  public List<AnswerContent> getAnswerContents() {
    return answerContents;
  }

  public void setAnswerContents(List<AnswerContent> answerContents) {
    this.answerContents = answerContents;
  }

  public String getWorkSaveUUid() {
    return workSaveUUid;
  }

  public void setWorkSaveUUid(String workSaveUUid) {
    this.workSaveUUid = workSaveUUid;
  }

  public String getMp3NetworkPath() {
    return mp3NetworkPath;
  }

  public void setMp3NetworkPath(String mp3NetworkPath) {
    this.mp3NetworkPath = mp3NetworkPath;
  }

  public int getUploadState() {
    return uploadState;
  }

  public void setUploadState(int uploadState) {
    this.uploadState = uploadState;
  }

  public String getVersionId() {
    return versionId;
  }

  public void setVersionId(String versionId) {
    this.versionId = versionId;
  }

  public long getWorkLong() {
    return workLong;
  }

  public void setWorkLong(long workLong) {
    this.workLong = workLong;
  }

  public float getRefScore() {
    return refScore;
  }

  public void setRefScore(float refScore) {
    this.refScore = refScore;
  }



  public void setParentVersionId(String parentVersionId) {
    this.parentVersionId = parentVersionId;
  }

  public String getParentVersionId() {
    return parentVersionId;
  }

  public boolean isAnswer() {
    return isAnswer;
  }

  public void setAnswer(boolean answer) {
    isAnswer = answer;
  }

  /**
   * Equality looks at versionId alone, so two answers to different questions with the same
   * versionId compare equal. The argument is cast without a type check, and getVersionId is called
   * on this instance without a null check. Callers must therefore pass LswAnswer objects and have
   * versionId set; otherwise a ClassCastException or NullPointerException is thrown.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    LswAnswer lswanswer = (LswAnswer) o;
    if (this.getVersionId().equals(lswanswer.getVersionId())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * These static getters return the same values as the public constants they name.
   */
  public static int getFAIL() {
    return FAIL;
  }

  public static int getSUCCESS() {
    return SUCCESS;
  }

  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public static int getUPLOADING() {
    return UPLOADING;
  }

}
