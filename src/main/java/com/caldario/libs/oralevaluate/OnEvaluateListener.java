package com.caldario.libs.oralevaluate;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

/**
 * Engine callbacks. After cancel, onError and onStop are not delivered. On stop, result is null
 * when the SDK reply cannot be parsed.
 */
public interface OnEvaluateListener {
	/**
	 * 开始去连接得到评分结果
	 */
	public void onStartOralEval();

	/**
	 * 录音开始的时候调用
	 */
	public void onStart();

	/**
	 * 音量值回调
	 *
	 * @param volume
	 *            音量
	 */
	public void onVolume(int volume);

	/**
	 * 评测结束的时候回调，可以拿到结果
	 *
	 * @param recordInvalidReason
	 *            结束原因, 0 为用户操作结束, -2 为其他原因
	 * @param result
	 *            评测结果, 解析失败时为 null
	 * @param record
	 *            评测SDK返回的附加信息
	 */
	public void onStop(int recordInvalidReason, EvaluateResult result,
                       String record);

	/**
	 * 评分过程中，抛出的异常信息
	 */
	public void onError(IOralEvalSDK oralEval, SDKError error, IOralEvalSDK.OfflineSDKError offlineSDKError);

	/**
	 * 评测引擎初始化状态
	 *
	 * @param state
	 *            初始化状态值
	 */
	public void onInit(int state);
}
