/*
 * Records progress through a piece of work: the work and content ids, how many items are done out
 * of a total, an effective date and a duration, all tied to a parent uuid. Fields are set through
 * plain setters without checks, and toString prints every field.
 */
package com.obsavik.epaper.modules.dbbean;

import com.obsavik.mobilelib.bean.BaseBean;

public class LswProgress extends BaseBean {

  /**
   * 父uuid
   */
  private String uuid;
  private String workId;
  private int contentId;
  private long effectivDate;
  /**
   * progress and total are stored independently; nothing here keeps progress within 0..total.
   */
  private int progress;
  private int total;
  private long workLong;

  public String getWorkId() {
    return workId;
  }

  public void setWorkId(String workId) {
    this.workId = workId;
  }

  public int getContentId() {
    return contentId;
  }

  public void setContentId(int contentId) {
    this.contentId = contentId;
  }

  public long getEffectivDate() {
    return effectivDate;
  }

  public void setEffectivDate(long effectivDate) {
    this.effectivDate = effectivDate;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public long getWorkLong() {
    return workLong;
  }

  public void setWorkLong(long workLong) {
    this.workLong = workLong;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return "LswProgress{" +
            "workId='" + workId + '\'' +
            ", contentId=" + contentId +
            ", effectivDate=" + effectivDate +
            ", progress=" + progress +
            ", total=" + total +
            ", workLong=" + workLong +
            ", uuid=" + uuid +
            '}';
  }
}
