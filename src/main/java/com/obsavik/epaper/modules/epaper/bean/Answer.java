/*
 * Holds one user's answer record: ids for the work, package, version and class, the user's and
 * reference answers, scores, timing and submission state. The nested SubmitStatus and WorkStatus
 * classes define int codes for the submitStatus and workStatus fields. Most fields are private
 * behind plain getters and setters, but several are also public and can be written directly.
 * toString turns the whole record into JSON with Gson. AnswerComparator orders records by
 * submitStatus, and equals matches two records only on the _id inherited from BaseBean.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.google.gson.Gson;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.Comparator;

/**
 * 保存用户答案类
 */
public class Answer extends BaseBean {
	/**
	 * Fixed version id for Java serialization. Changing it makes instances written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -4971291002290284772L;
	// 提交状态定义
	public class SubmitStatus {
		/**
		 * All codes here are compile-time constants, so they are read as Answer.SubmitStatus.NAME
		 * without an Answer instance. Codes 1 to 4 and 5152/5158 mark failures, while 100 and 101
		 * mark in-progress and success.
		 */
		public static final int WORK_FILE_SUBMIT_FAILE = 1; // 文件提交失败
		public static final int WORK_SUBMIT_FAILE = 2; // 服务器提交失败
		public static final int WORK_NO_ADD_CLASS_SUBMIT_FAILE = 3; // 没加班不能提交
		public static final int WORK_NO_SCORE_FAILE = 4; // 没有提交作业分
		public static final int WORK_SUBMITING = 100; // 作业提交中
		public static final int WORK_SUBMIT_SUCCUED = 101; // 作业提交成功
		public static final int SUBMIT_WORK_NO_CLASS_ERROR = 5152; // 未加入班级不可提交作业
		public static final int SUBMIT_WORK_CARD_NOT_EXIST = 5158; // 作业卡不存在
	}

	// 作业状态定义
	public class WorkStatus {
		/**
		 * The values are distinct powers of two (1, 2, 4, 8). workStatus is a plain int, so
		 * nothing here limits it to these values.
		 */
		public static final int WORK_STATUS_SUMBITED = 1;
		public static final int WORK_STATUS_BACK = 2;
		public static final int WORK_STATUS_CHECK = 4;
		public static final int WORK_STATUS_UNKNOWN_CARD = 8; // 未知作业卡
	}

	private int brandId;
	private long userId;
	private String userName;
	private String doWorkPackageUrl;
	/**
	 * Like packageId, cId, versionId and parentVersionId, workId starts as "0" rather than null,
	 * so an unset id still serializes as "0".
	 */
	private String workId = "0";

	/** 教材packageId **/
	private String packageId = "0";

	/** 考试时长重要 **/
	private int workLong;
	private int workType;

	private String cId = "0";
	private String workAnswers;
	/**
	 * Public and also behind getActualScore/setActualScore, so a write through either path changes
	 * the same value.
	 */
	public float actualScore;
	public float workScore;

	private int moduleId;

	private String versionId = "0";
	private String classId;
	private String parentVersionId = "0";
	private String resourceName;
	private String resourceType;
	private int progress;
	/**
	 * Nothing here restricts submitStatus to the SubmitStatus codes. It is the only key
	 * AnswerComparator sorts on.
	 */
	public int submitStatus;
	/**
	 * 用户答案
	 */
	private String userAnswer;
	/**
	 * 参考答案
	 */
	private String refAnswer;
	/**
	 * 保存到服务器的答案
	 */
	private String checkedResource;
	/**
	 * 异常信息
	 */
	private String logInfo = "";
	private long createTime;
	private long submitDate;
	private String oldDoWorkId;
	private String doWorkId;
	private String sessionId;
	private String doWorkLocalPath;
	private String comment;
	private String jsonVersion;
	private int workStatus;
	private int contentId;
	private long codeId;
	public String errorWorkId;
	/**
	 * remainNum has no getter or setter, so it is read and written only as a public field.
	 */
	public String remainNum;
	public boolean hasNoAnswers;
	public boolean isHasNoAnswers() {
		return hasNoAnswers;
	}

	public void setHasNoAnswers(boolean hasNoAnswers) {
		this.hasNoAnswers = hasNoAnswers;
	}
	/**
	 * 开始答题时间
	 */
	public long startTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getOldDoWorkId() {
		return oldDoWorkId;
	}

	public void setOldDoWorkId(String oldDoWorkId) {
		this.oldDoWorkId = oldDoWorkId;
	}

	public long getCodeId() {
		return codeId;
	}

	public void setCodeId(long codeId) {
		this.codeId = codeId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getLogInfo() {
		return logInfo;
	}

	public void setLogInfo(String logInfo) {
		this.logInfo = logInfo;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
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

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getParentVersionId() {
		return parentVersionId;
	}

	public void setParentVersionId(String parentVersionId) {
		this.parentVersionId = parentVersionId;
	}

	public int getWorkLong() {
		return workLong;
	}

	public void setWorkLong(int workLong) {
		this.workLong = workLong;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getJsonVersion() {
		return jsonVersion;
	}

	public void setJsonVersion(String jsonVersion) {
		this.jsonVersion = jsonVersion;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String answer) {
		this.userAnswer = answer;
	}

	public String getRefAnswer() {
		return refAnswer;
	}

	public void setRefAnswer(String answer) {
		this.refAnswer = answer;
	}

	public String getWorkAnswers() {
		return workAnswers;
	}

	public void setWorkAnswers(String workAnswers) {
		this.workAnswers = workAnswers;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDoWorkId() {
		return doWorkId;
	}

	public void setDoWorkId(String doWorkId) {
		this.doWorkId = doWorkId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getActualScore() {
		return actualScore;
	}

	public void setActualScore(float actualScore) {
		this.actualScore = actualScore;
	}

	public String getDoWorkPackageUrl() {
		return doWorkPackageUrl;
	}

	public void setDoWorkPackageUrl(String doWorkPackageUrl) {
		this.doWorkPackageUrl = doWorkPackageUrl;
	}

	public String getDoWorkLocalPath() {
		return doWorkLocalPath;
	}

	public void setDoWorkLocalPath(String doWorkLocalPath) {
		this.doWorkLocalPath = doWorkLocalPath;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}

	public long getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(long submitDate) {
		this.submitDate = submitDate;
	}

	public int getSubmitStatus() {
		return submitStatus;
	}

	public void setSubmitStatus(int submitStatus) {
		this.submitStatus = submitStatus;
	}

	public float getWorkScore() {
		return workScore;
	}

	public void setWorkScore(float workScore) {
		this.workScore = workScore;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getCheckedResource() {
		return checkedResource;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setCheckedResource(String checkedResource) {
		this.checkedResource = checkedResource;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public int getWorkType() {
		return workType;
	}

	@Override
	public String toString() {
		// A new Gson instance is built on each call. It serializes the record's fields to a JSON
		// string, so logging an Answer shows its data instead of a class name and hash.
		Gson g = new Gson();
		return g.toJson(this);
	}

	/**
	 * Sorts by ascending submitStatus. With the SubmitStatus codes, failure codes 1 to 4 come
	 * before 100 (submitting) and 101 (succeeded), and 5152 and 5158 sort last.
	 */
	public static class AnswerComparator implements Comparator<Answer> {
		@Override
		public int compare(Answer arg0, Answer arg1) {
			// The comparison is a plain subtraction. For example, statuses 2 and 101 give 2 - 101
			// = -99, so the first record sorts ahead. If either argument is null, 0 is returned
			// and the pair counts as equal.
			if (arg0 != null && arg1 != null)
				return arg0.getSubmitStatus() - arg1.getSubmitStatus();
			return 0;
		}
	}

	public String getErrorWorkId() {
		return errorWorkId;
	}

	public void setErrorWorkId(String errorWorkId) {
		this.errorWorkId = errorWorkId;
	}

	@Override
	public boolean equals(Object o) {
		// Only the _id values decide equality, compared with ==. Two records with different
		// answers but the same _id are equal, and a non-Answer object is never equal.
		if (o == null)
			return false;
		else if (o instanceof Answer) {
			Answer a = (Answer) o;
			if (this._id == a.get_id())
				return true;
		}
		return false;
	}
}
