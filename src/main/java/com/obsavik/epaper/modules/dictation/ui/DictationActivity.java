/*
 * Runs a dictation session one word at a time. Each word's audio plays once and then, two seconds
 * after it stops, once more, while the student types into mEtAnswer. play resets the replay state
 * and calls startStudy, which prepares an answer record and calls playWord; the player's stop
 * callback posts mSecondPlayRunnable for the replay. Answers are graded by comparing letters and
 * digits without regard to case, then stored in answerRecorders and serialized, or, in redo mode
 * (isRepeatWord), kept only in reListenWorkAnswer. Past the last word, allComplete either finishes
 * the redo or opens the results screen.
 */
package com.obsavik.epaper.modules.dictation.ui;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.dictation.bean.DictationAnswerInfo;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class DictationActivity extends BaseDictationActivity {

	/**
	 * Clears isFirstPlay before replaying, so the stop callback of this second play schedules no
	 * third one.
	 */
	private Runnable mSecondPlayRunnable = new Runnable() {
		@Override
		public void run() {
			isFirstPlay = false;
			playWord();
		}
	};

	private OnPlayListener listener = new OnPlayListener() {
		@Override
		public void onBuffer(Object o, long l, long l1) {

		}

		@Override
		public void onError(int i, Object o) {
			Log.e(TAG, "播放音频失败 onError: " + i);
			// After an error the pending replay is cancelled and isFirstPlay is reset, so the next
			// play starts a fresh two-play cycle.
			mHandler.removeCallbacks(mSecondPlayRunnable);
			ToastUtil.INSTANCE.toastCenter(DictationActivity.this, "播放音频失败", R.mipmap.ic_error);
			isFirstPlay = true;
			setPlayBtnState(false , false);
		}

		@Override
		public void onReadPlayer(long l, Object o) {

		}

		@Override
		public void onPlaying(long l, long l1) {

		}

		@Override
		public void stop(Object o) {
			// Only the end of a first play schedules the replay, 2000 ms later.
			if (isFirstPlay){
				mHandler.postDelayed(mSecondPlayRunnable,2000);
			}
			setPlayBtnState(false, isFirstPlay);
		}

		@Override
		public void onPlayStart(Object o) {
			setPlayBtnState(true, isFirstPlay);
		}
	};

	@Override
	public void playNext() {
		try {
			// Redo mode grades straight into reListenWorkAnswer without persisting anything. With
			// 3 words at index 2, the increment gives 3, so allComplete runs instead of play.
			if (isRepeatWord) {
				String content = mEtAnswer.getText().toString();
				reListenWorkAnswer.setWordAnswer(content);
				reListenWorkAnswer.setRight(pigai(content));
			} else {
				saveAnswer();
			}
			currentListenAndRepeatIndex++;
			if (currentListenAndRepeatIndex >= words.size()) {
				allComplete();
			} else {
				play(false);
			}
		}catch (Exception e){}
	}

	@Override
	public void playForword() {
		// Saves first, because play(false) refills the edit box from the previous word's record
		// and the typed text would otherwise be lost.
		saveAnswer();
		currentListenAndRepeatIndex--;
		play(false);
	}

	@Override
	public void playRepeat() {
		play(true);
	}

	@Override
	public void play(boolean isFirstPlay) {
		// The parameter shadows the field. The field is always reset to true, so each word gets
		// its two plays, while the parameter only decides whether the edit box is refilled;
		// playRepeat passes true and keeps the typed text.
		mHandler.removeCallbacks(mSecondPlayRunnable);
		this.isFirstPlay = true;
		setNo(currentListenAndRepeatIndex + 1, words.size());
		if (!isFirstPlay){
			setAnswerToEditext();
		}
		startStudy();
	}

	/**
	 * 回显答案
	 */
	private void setAnswerToEditext() {
		try {

			if (isRepeatWord) {
				if (reListenWorkAnswer != null) {
					mEtAnswer.setText(reListenWorkAnswer.getWordAnswer());
					mEtAnswer.setSelection(reListenWorkAnswer.getWordAnswer().length());
				}
			} else {
				if (null != answerRecorders && answerRecorders.size() > currentListenAndRepeatIndex) {
					String answer = answerRecorders.get(currentListenAndRepeatIndex).getWordAnswer();
					if (!TextUtils.isEmpty(answer)) {
						mEtAnswer.setText(answer);
						mEtAnswer.setSelection(answer.length());
					} else {
						mEtAnswer.setText("");
					}
				} else {
					mEtAnswer.setText("");
				}
			}
		}catch (Exception e){}
	}


	/**
	 * 播放暂停。
	 */
	@Override
	public void pause() {
		operateStatus = OPERATE_STATUS_STOP;
		// Clearing isFirstPlay before stopping keeps the stop callback from posting a replay, and
		// removeCallbacks drops a replay that was already posted.
		isFirstPlay = false;
		AudioPlayer.getInstance().stop();

		mHandler.removeCallbacks(mSecondPlayRunnable);

		/** 播放暂停，暂停计时器 */
		cancelTimer();
		showRePlayImageView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause();
	}

	/**
	 * 播放单词
	 */
	public void playWord(){

		try {
			synchronized (words) {
				if (null == words) {
					return;
				}
				/** 连续播放时，可能出现list越界情况 */
				if (currentListenAndRepeatIndex >= words.size()) {
					return;
				}
				operateStatus = OPERATE_STATUS_NORMAL;

				String url = ESystem.formatPath(words.get(currentListenAndRepeatIndex).getWordFile());
				CWLog.d(TAG, "url:" + url);
				if (TextUtils.isEmpty(url)) {
					CWToast.centerSquareError(this, R.string.speech_word_url_invalid_1).show();
					if (isRepeatWord) {
						return;
					}
				} else {

					AudioPlayer.getInstance().setOnPlayListener(listener).play(url,true);
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//当前系统版本大于安卓6.0支持倍速播放
						// Speed is changed only when the configured value differs from 1, and only
						// after play has begun; a failure is printed and does not stop playback.
						if(EApplication.getInstance().mPlayerspeed != 1) {
							MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
							if (null != player) {
								try {
									PlaybackParams pbp = player.getPlaybackParams();
									if (null != pbp) {
										pbp.setSpeed(EApplication.getInstance().mPlayerspeed);
										player.setPlaybackParams(pbp);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

				}
			}
		}catch (Exception e){}
	}

	@Override
	public void close() {
		startTimer();
		play(false);
	}

	/** 听写结束处理 */
	@Override
	public void allComplete() {
		if (isRepeatWord) {

			compelteRedoDictation();
		} else {
			// The completion flag is stored under mUuid plus "HAS_COMPLETED_WORK" before the
			// results screen opens and this one finishes.
			CWSys.setSharedBoolean(mUuid + "HAS_COMPLETED_WORK", true);
			EpaperJumpManager.jumpToDictaionRedoAndResult(R.string.go_back, this
					, words, mDownLoadInfo, mModule, position, answerRecorders, mResourceName, getAnswer(),
					mUuid, workLong, mWorkContents, effectiveDate);
			finish();

		}
	}

	@Override
	public boolean pigai(String content) {
		try {
			String rightAnwer;
			// Redo mode always grades against the first entry in words.
			if (isRepeatWord) {
				rightAnwer = words.get(0).getWords();
			} else {
				rightAnwer = words.get(currentListenAndRepeatIndex).getWords();
			}
			// Only letters and digits are kept from both strings, which are then compared in lower
			// case, so "Ice-cream" matches "ice cream" because both become "icecream".
			StringBuffer tempStrLsw = new StringBuffer();
			StringBuffer tempStrLocal = new StringBuffer();
			for (int i = 0; i < rightAnwer.length(); i++) {
				if (Character.isDigit(rightAnwer.charAt(i)) || Character.isLetter(rightAnwer.charAt(i))) {
					tempStrLsw.append(rightAnwer.charAt(i));
				}
			}

			for (int i = 0; i < content.length(); i++) {
				if (Character.isDigit(content.charAt(i)) || Character.isLetter(content.charAt(i))) {
					tempStrLocal.append(content.charAt(i));
				}
			}
			/** 忽略大小写判断 */
			boolean isAble = tempStrLsw.toString().toLowerCase().equals(tempStrLocal.toString().toLowerCase());
			if (isAble) {
				return true;
			}
			return false;
		}catch (Exception e){
			e.getStackTrace();
			return false;
		}
	}


	@Override
	public void saveAnswer() {
		try {
			String content = mEtAnswer.getText().toString();
			if (words == null) {
				return;
			}

			// Every record whose wId matches the current word gets the answer and grade. The whole
			// list is then serialized under the key built by RepeatKeyUtil, and workLong is stored
			// under getSaveTime().
			for (DictationAnswerInfo dai:answerRecorders) {
				if (dai.getwId().equals(words.get(currentListenAndRepeatIndex).getwId())) {
					dai.setWordAnswer(content); // 缓存答案
					dai.setRight(pigai(content));
				}
			}

			String uuid = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo , mModule ,  position,
					intentWorkId, mUuid);
			SerializableManager.getInstance().serialize(uuid, answerRecorders);
			CWSys.setSharedInt(getSaveTime(), workLong);
		}catch (Exception e){
			e.getStackTrace();
		}
	}

	public void startStudy(){
		try {
			if (null == words) {
				return;
			}
			if (isRepeatWord) {
				operateStatus = OPERATE_STATUS_NORMAL;
				/** 播放中，如果重复点击下一个，直接跳下一个，不用执行此方法 */
				if (operateStatus == OPERATE_STATUS_STOP) {
					return;
				}
			} else {
				if (null == answerRecorders) {
					answerRecorders = new CopyOnWriteArrayList<DictationAnswerInfo>();
				}
				operateStatus = OPERATE_STATUS_NORMAL;
				/** 播放中，如果重复点击下一个，直接跳下一个，不用执行此方法 */
				if (operateStatus == OPERATE_STATUS_STOP) {
					return;
				}

				cacheListenAndRepeatIndex = currentListenAndRepeatIndex;

				if (currentListenAndRepeatIndex >= words.size()) {
					allComplete();
					return;
				}

				// A record is appended only when the list is shorter than the index requires, so
				// revisiting a word keeps its record; with 2 records at index 2, a third is added
				// for words.get(2).
				if (answerRecorders.size() <= currentListenAndRepeatIndex) {
					DictationAnswerInfo listenWordAnswerInfo = new DictationAnswerInfo();
					listenWordAnswerInfo.setwId(words.get(currentListenAndRepeatIndex).getwId());
					listenWordAnswerInfo.setWord(words.get(currentListenAndRepeatIndex).getWords());
					listenWordAnswerInfo.setWordAnswer(""); // 缓存答案
					answerRecorders.add(listenWordAnswerInfo);
				}

			}
			startTime = System.currentTimeMillis();
			playWord();
		}catch (Exception e){
			e.getStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the audio and removes any pending replay, so the runnable cannot fire after the
		// screen is destroyed.
		super.onDestroy();
		AudioPlayer.getInstance().stop();
		mHandler.removeCallbacks(mSecondPlayRunnable);
	}
}
