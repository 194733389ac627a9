package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.epaper.modules.evaluate.bean.DubVideoInfo;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;

import java.io.Serializable;
import java.util.List;

public class WorkContent implements Serializable {
	String parentVersionId;
	String requirementContent;
	String resourceName;
	String resourceType;
	String versionId;
	String cover;
	String details;
	String videoUrl;
	String bgAudioUrl;
	private long startTime;
	String packageId;
	private DubVideoInfo packageInfo;
	/**
	 * 评语内容
	 */
	String commentContent;
	private List<SentencesDetail> sentences;

	int moduleId;
	String cId;
	String doWorkId;
	String doWorkPackageUrl;
	float actualScore;

	int workLong;

	/**
	 * 提交次数
	 */
	int submitCount;
	/**作业状态**/
	int workStatus;
	/**
	 * 作业类型
	 */
	int workType;
	String checkedResource;

	private boolean isCheck;
	private int downloadStatus;// 下载状态

	public DubVideoInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(DubVideoInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getParentVersionId() {
		return parentVersionId;
	}

	public void setParentVersionId(String parentVersionId) {
		this.parentVersionId = parentVersionId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getRequirementContent() {
		return requirementContent;
	}

	public void setRequirementContent(String requirementContent) {
		this.requirementContent = requirementContent;
	}

	public String getDoWorkId() {
		return doWorkId;
	}

	public void setDoWorkId(String doWorkId) {
		this.doWorkId = doWorkId;
	}

	public float getActualScore() {
		return actualScore;
	}

	public void setActualScore(float actualScore) {
		this.actualScore = actualScore;
	}

	public int getWorkLong() {
		return workLong;
	}

	public void setWorkLong(int workLong) {
		this.workLong = workLong;
	}

	public String getDoWorkPackageUrl() {
		return doWorkPackageUrl;
	}

	public void setDoWorkPackageUrl(String doWorkPackageUrl) {
		this.doWorkPackageUrl = doWorkPackageUrl;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}

	public int getSubmitCount() {
		return submitCount;
	}

	public void setSubmitCount(int submitCount) {
		this.submitCount = submitCount;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCheckedResource() {
		return checkedResource;
	}

	public void setCheckedResource(String checkedResource) {
		this.checkedResource = checkedResource;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public List<SentencesDetail> getSentences() {
		return sentences;
	}

	public void setSentences(List<SentencesDetail> sentences) {
		this.sentences = sentences;
	}

	public String getBgAudioUrl() {
		return bgAudioUrl;
	}

	public void setBgAudioUrl(String bgAudioUrl) {
		this.bgAudioUrl = bgAudioUrl;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}
}
