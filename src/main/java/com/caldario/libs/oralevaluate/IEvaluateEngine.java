package com.caldario.libs.oralevaluate;

/**
 * 首先得开启有关服务: stop/start/cancel 其次需要设置些参数: setText/setRecordPath/setEvaluateListener 最后需要释放引擎资源和关闭
 *
 */
public interface IEvaluateEngine {

	/**
	 * 开始进行录音评测, 初始化录音流程
	 * @param serverType 评测服务类型
	 */
	public void start(String serverType);
	
	/**
	 * 使用已有的录音文件重新评测(文件不存在时直接返回)
	 * @param serviceType 评测服务类型
	 * @param oralText 评测文本
	 * @param offlineRecordFilePath 录音文件路径
	 */
	public void retry(String serviceType, String oralText,
			final String offlineRecordFilePath, boolean strictEval);
	/**
	 * 停止当前评测, 比如点击停止录音发送评测
	 */
	public void stop();
	/**
	 * 取消当前进行的评测, 比如点击停止录音,但是不需要发送结果
	 */
	public void cancel();
	
	/**
	 * Stops any running evaluation and drops the current session; a later start or retry opens a
	 * new one.
	 */
	public void release();
	
	/**
	 * 设置评测句子之前之前设置的方法
	 *
	 * @param text
	 */
	public void setText(String text);

	/**
	 * 设置原始录音临时保存路径方法
	 *
	 * @param recordPath
	 */
	public void setRecordPath(String recordPath);
	
	/**
	 * 设置评测SDK返回
	 *
	 * @param listener
	 */
	public void setEvaluateListener(OnEvaluateListener listener);

	/**
	 * Path for the Opus copy of the recording; while it is null, no Opus file is written.
	 */
	public void SetOpusPath(String opusPath);

	/**
	 * Score adjustment handed to the evaluation SDK at the next start or retry.
	 */
	public void SetScoreAdjuest(float adjuest);
	/**
	 * 获取连接超时时间
	 */
	public int getConnectTimeout();
	/**
	 * 设置连接超时时间(单位:ms, 默认20s)
	 */
	public void setConnectTimeout(int connectTimeOut);

	/**
	 * An empty uid is not passed to the SDK.
	 */
	public void setUid(String uid);

	/**关闭评测录音数据的输出流**/
	public void closeFileOutputStream();

}
