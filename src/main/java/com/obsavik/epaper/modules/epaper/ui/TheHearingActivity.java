/*
 * Plays a list of local audio files in order for a listening exercise, repeating each file a set
 * number of times with timed pauses between plays. The playlist comes either from the launching
 * intent or, for test and dictation modules, from a JSON package loaded asynchronously in
 * loadData, with each relative path prefixed by rootPath. The click listener starts, pauses and
 * skips playback. The player's stop callback counts repeats and posts delayed messages to
 * mHandler, which either replays the current file or calls playNext. mCurrentIndex, curentTimes
 * and the playing flags are shared by all these paths, and onPause/onResume park and re-post any
 * pending message and manage a screen wake lock.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.bean.TestWordDetail;
import com.obsavik.epaper.modules.epaper.bean.TestWordInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.MediaPlayView;
import com.obsavik.mobilelib.widget.ProgessBeakPoint;
import com.obsavik.mobilelib.widget.ProgressButtonHearing;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TheHearingActivity extends BaseActivity {

	private ProgressButtonHearing mMediaPlay;

	private ImageView preIv;

	private ImageView nextIv;

	private TextView mWhichTv;

	private MediaPlayView lineWaveView;

	private ProgessBeakPoint pBar;

	/* 当前播放的数量 */
	private int mCurrentIndex;

	private TextView mMouldNameTv;

	private ImageView mGoBack;

	private TextView mTitleText;

	private Module mModule;
	private int position;
	private DownLoadInfo mDownLoadInfo;
	private String rootPath = "file://" + ESystem.getPackagesPath() + File.separator;
	private String mResourceName;
	private String packagesJsonPath;
	private AudioPlayer player;

	/**
	 * True only while audio is actually sounding. The stop callback, pause, onError and onPause
	 * clear it, and opearteLineWave reads it to start or stop the wave view.
	 */
	private boolean isPlaying = false;

	/**
	 * True once the user has started the sequence with the play button, including the silent gaps
	 * between plays. A press during a gap, when isPlaying is false but this is true, cancels the
	 * queued replay or advance instead of resuming.
	 */
	private boolean isBtnPlaying = false;

	/**
	 * True until the first play press. That press plays the current file from the start; later
	 * presses call resume on the player.
	 */
	private boolean isStart = true;

	private List<WordDetail> wordDetails = new ArrayList<WordDetail>();

	/* 音频数量 */
	private int audioSize;

	private List<String> audioPaths;

	/**
	 * How many times each file plays before moving on: once for repeat and test modules, twice for
	 * dictation, as chosen in loadData.
	 */
	private static final int TEST_READING_COUNT = 1;
	private static final int HEAR_READING_COUNT = 2;
	/**
	 * Stays 0 for a module that is none of the three known ones, in which case the first stop
	 * already reaches the advance branch.
	 */
	private int readingCount;

	private View btn_teacher_comment;
	private Answer mAnswer;
	private WorkContents mWorkContents;
	private CWDialog dialog;
	/**
	 * Codes for the delayed step after a file ends: SAME replays the current file after
	 * INTERVAL_SAME_TIME (2 s), DIFF calls playNext after INTERVAL_DIFF_TIME (3 s).
	 */
	private static final int HANDLER_MSG_WHAT_PAUSE_SAME = 49;

	private static final int HANDLER_MSG_WHAT_PAUSE_DIFF = 50;

	private static final int INTERVAL_SAME_TIME = 2 * 1000;

	private static final int INTERVAL_DIFF_TIME = 3 * 1000;

	/**
	 * Number of finished plays of the current file. It is reset to 0 when the index changes by
	 * hand or when all repeats are done.
	 */
	private int curentTimes = 0;

	private PowerManager.WakeLock mWakeLock;

	/**
	 * Set when playNext passes the last file, so that the back button can finish without the
	 * confirm dialog.
	 */
	private boolean isPlayComplete = false;

	/* Replay or advance message that was queued when the screen paused, or 0 if none. */
	private int pendingWhat = 0;

	/**
	 * Handles the delayed messages posted by the stop callback and re-posted by onResume, and
	 * ignores them once the activity is finishing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case HANDLER_MSG_WHAT_PAUSE_SAME:
				try {
					// Replays the file at mCurrentIndex. isPlaying is set first so that
					// opearteLineWave below starts the wave.
					isPlaying = true;
					player.play(audioPaths.get(mCurrentIndex));
					// Applies the app-wide speed only above Android M and only when it differs
					// from 1.0. The speed is set on the MediaPlayer behind the shared AudioPlayer
					// after play has started the file; a failure is logged and playback goes on.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f) {
						MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
						if (player != null)
							try {
								PlaybackParams pp = player.getPlaybackParams()
										.setSpeed(EApplication.getInstance().mPlayerspeed);
								if (pp != null)
									player.setPlaybackParams(pp);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
					mMediaPlay.setAudioPlayer(player);
					mMediaPlay.start();
					mMediaPlay.setPauseBtn();
					opearteLineWave();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reached after the last repeat of a file; moves to the next file or ends the
			// sequence.
			case HANDLER_MSG_WHAT_PAUSE_DIFF:
				playNext();
				break;
			default:
				break;
			}
		}
	};

	private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener() {
		@Override
		public void avertRepeatOnClick(View view) {
			if (isFinishing())
				return;
			int id = view.getId();
			if (id == R.id.the_hearing_go_back_img) {
				// Work already submitted, or opened from an answer, leaves directly. Otherwise,
				// leaving before the sequence has finished asks for confirmation.
				if ((mWorkContents != null && mWorkContents.getSubmitCount() > 0) || mAnswer != null) {
					finish();
				} else {
					if (isPlayComplete) {
						finish();
					} else {
						showConfirmEndDialog();
					}
				}
			} else if (id == R.id.activity_hearing_pre_iv) {
				if (mCurrentIndex > 0) {
					// Cancels any queued replay or advance so that it cannot fire on the newly
					// selected file. curentTimes is reset so that file gets its full repeat count.
					mHandler.removeCallbacksAndMessages(null);
					mCurrentIndex--;
					curentTimes = 0;
					playAudio();
					setWhichText();
					pBar.reDraw(mCurrentIndex);
				} else {
					showToastAlert("已经是第一个了");
				}
			} else if (id == R.id.activity_hearing_next_iv) {
				// Same steps as the previous button; at the last index only a toast is shown.
				if (mCurrentIndex < audioPaths.size() - 1) {
					mHandler.removeCallbacksAndMessages(null);
					mCurrentIndex++;
					playAudio();
					curentTimes = 0;
					setWhichText();
					pBar.reDraw(mCurrentIndex);
				} else {
					showToastAlert("已经是最后一个了");
				}

			} else if (id == R.id.activity_hearing_media_play) {
				// Pausing mid-file clears both flags, so the next press takes the resume branch
				// below, because isStart is already false by then.
				if (isPlaying) {
					try {
						isPlaying = false;
						isBtnPlaying = false;
						player.pause();
						opearteLineWave();
						mMediaPlay.setPlayBtn();
					} catch (IllegalStateException ex) {

					}
				} else {
					// Reached during the gap between plays: the press stops the sequence by
					// dropping the queued message rather than starting audio.
					if (isBtnPlaying) {
						isBtnPlaying = false;
						mMediaPlay.setPlayBtn();
						mHandler.removeCallbacksAndMessages(null);
						return;
					}
					isBtnPlaying = true;
					isPlaying = true;
					// The first press plays the current file from scratch; later presses resume
					// the paused player. isStart is cleared after either.
					if (isStart) {
						if (audioPaths.size() > 0) {
							try {
								player.play(audioPaths.get(mCurrentIndex));
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f) {
									MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
									if (player != null)
										try {
											PlaybackParams pp = player.getPlaybackParams()
													.setSpeed(EApplication.getInstance().mPlayerspeed);
											if (pp != null)
												player.setPlaybackParams(pp);
										} catch (Exception e) {
											e.printStackTrace();
										}
								}
								pBar.reDraw(mCurrentIndex);

							} catch (IllegalStateException e) {
							}
						} else {
							showToastError("资源不存在");
						}
					} else {
						player.resume();
					}
					mMediaPlay.start();
					mMediaPlay.setPauseBtn();
					opearteLineWave();
					isStart = false;
				}
			} else if (id == R.id.btn_teacher_comment) {
			}
		}
	};

	/**
	 * 预初始化
	 */
	protected void preCreate() {
		// Reads everything the activity needs from the launching intent. init and loadData
		// dereference mDownLoadInfo without a null check, so that extra must be present.
		Intent intent = getIntent();
		if (intent != null) {
			mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
			mModule = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
			position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
			// For the repeat module this list is the playlist itself. For test and dictation it is
			// cleared and refilled once the JSON loads.
			audioPaths = (List<String>) (intent.getSerializableExtra("INTENT_FLAG_OBJ_LIST"));
			mAnswer = (Answer) intent.getSerializableExtra("INTENT_FLAG_ANSWER");
			mWorkContents = (WorkContents) intent.getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
		}
	};

	/**
	 * 设置界面
	 */
	@Override
	protected int setView() {
		return R.layout.activity_the_hearing;
	}

	/**
	 * 查找View
	 */
	@Override
	protected void findViews() {
		mMediaPlay = (ProgressButtonHearing) findViewById(R.id.activity_hearing_media_play);
		preIv = (ImageView) findViewById(R.id.activity_hearing_pre_iv);
		nextIv = (ImageView) findViewById(R.id.activity_hearing_next_iv);
		mWhichTv = (TextView) findViewById(R.id.activity_hearing_which_tx);
		lineWaveView = (MediaPlayView) findViewById(R.id.activity_hearing_line_wave);
		pBar = (ProgessBeakPoint) findViewById(R.id.activity_hearing_pro);
		mMouldNameTv = (TextView) findViewById(R.id.activity_hearing_name);
		mGoBack = (ImageView) findViewById(R.id.the_hearing_go_back_img);

		mTitleText = (TextView) findViewById(R.id.the_hearing_title_center);
		btn_teacher_comment = findViewById(R.id.btn_teacher_comment);
	}

	@Override
	protected void initEvent() {
		mGoBack.setOnClickListener(mViewOnClickListener);
		preIv.setOnClickListener(mViewOnClickListener);
		nextIv.setOnClickListener(mViewOnClickListener);
		mMediaPlay.setOnClickListener(mViewOnClickListener);
		btn_teacher_comment.setOnClickListener(mViewOnClickListener);

		// AudioPlayer is a shared instance, so the listener set here receives the events for every
		// file this screen starts.
		player = AudioPlayer.getInstance();
		player.setOnPlayListener(new OnPlayListener() {
			@Override
			public void onBuffer(Object obj, long time, long length) {
				CWLog.i("erro", "onBuffer");
			}

			@Override
			public void onPlayStart(Object obj) {
			}

			// Called when a file finishes. With readingCount 2, the first stop makes curentTimes 1
			// and queues a replay in 2 s; the second makes it 2, resets it to 0 and queues an
			// advance in 3 s. The button keeps its pause icon because the sequence is still
			// running.
			@Override
			public void stop(Object obj) {
				if (isFinishing())
					return;
				isPlaying = false;
				opearteLineWave();
				mMediaPlay.setPauseBtn();

				curentTimes++;
				if (curentTimes < readingCount) {
					mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT_PAUSE_SAME, INTERVAL_SAME_TIME);
				} else {
					curentTimes = 0;
					mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT_PAUSE_DIFF, INTERVAL_DIFF_TIME);
					pBar.reDraw(mCurrentIndex);
				}
			}

			@Override
			public void onReadPlayer(long time, Object obj) {
				CWLog.i("erro", "onReadPlayer");
			}

			@Override
			public void onPlaying(long time, long length) {
				CWLog.i("erro", "onPlaying");
			}

			// Disables the play button, so the failing file cannot be restarted from it.
			@Override
			public void onError(int what, Object obj) {
				isPlaying = false;
				opearteLineWave();
				showToastError("资源不存在");
				mMediaPlay.setClickable(false);
			}
		});

		mMediaPlay.setAudioPlayer(player);
	}

	@Override
	protected void init() {
		hideTitleBar();
		// Type 1 downloads locate the package JSON by book, chapter, module and version ids.
		// Otherwise the resource at position in the module's list supplies both the JSON path and
		// the title.
		if (mDownLoadInfo.getType() == 1) {
			mResourceName = mDownLoadInfo.getResourceName();
			packagesJsonPath = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(),
					mDownLoadInfo.getModuleId(), mDownLoadInfo.getVersionId());
		} else {
			packagesJsonPath = ESystem
					.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
			mResourceName = mModule.getResourceList().get(position).getResourceName();
		}
		mTitleText.setText(mResourceName);
		mMouldNameTv.setText(mResourceName);
		if (audioPaths == null) {
			audioPaths = new ArrayList<>();
		}
		// A teacher comment on the answer takes priority over one on the work contents. Either one
		// shows the comment button and replaces its listener from initEvent with one that opens a
		// dialog showing that text.
		if (mAnswer != null && mAnswer.getComment() != null && mAnswer.getComment().length() > 0) {
			mTitleText.setText(mAnswer.getResourceName());
			btn_teacher_comment.setVisibility(View.VISIBLE);
			btn_teacher_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.showCommentDialog(TheHearingActivity.this, mAnswer.getComment());
				}
			});
		} else if (mWorkContents != null && mWorkContents.getCommentContent() != null
				&& !mWorkContents.getCommentContent().equals("")) {
			btn_teacher_comment.setVisibility(View.VISIBLE);
			btn_teacher_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.showCommentDialog(TheHearingActivity.this, mWorkContents.getCommentContent());
				}
			});
			// Without a module name, the title falls back to the work's resource name.
			if (mModule == null || mModule.getModuleInfo().getModuleName() == null
					|| mModule.getModuleInfo().getModuleName().equals("")) {
				mTitleText.setText(mWorkContents.getResourceName());
			}
		} else {
			btn_teacher_comment.setVisibility(View.GONE);
		}

	}

	/**
	 * Resolves the module id, which picks both the repeat count and the JSON element type, then
	 * fills the playlist.
	 */
	protected void loadData() {
		int moduleId = 0;
		if (mDownLoadInfo.getType() == 1) {
			moduleId = Integer.valueOf(mDownLoadInfo.getModuleId());
		} else {
			if (mModule != null) {
				moduleId = mModule.getModuleInfo().getModuleId();
			}
		}
		Type type = null;
		switch (moduleId) {
		case ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT:
			readingCount = TEST_READING_COUNT;
			break;
		case ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION:
			type = new TypeToken<List<WordDetail>>() {
			}.getType();
			readingCount = HEAR_READING_COUNT;
			break;
		case ModuleInfo.ModuleInfoId.MODULE_ID_TEST:
			type = new TypeToken<List<TestWordInfo>>() {
			}.getType();
			readingCount = TEST_READING_COUNT;
			break;
		default:
			break;
		}
		// Repeat uses the intent list directly and returns without loading JSON. An unknown module
		// returns before the counter and progress bar are set up, leaving audioSize at 0.
		if (moduleId != ModuleInfo.ModuleInfoId.MODULE_ID_TEST && moduleId != ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION) {
			if (moduleId == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT) {
				audioSize = audioPaths.size();
			} else {
				return;
			}
			setWhichText();
			if (audioSize > 0) {
				pBar.setPoint(audioSize);
				pBar.setInit();
				pBar.invalidate();
			}
			return;
		}
		final int finalModuleId = moduleId;
		// The load is asynchronous. success replaces the playlist, resets mCurrentIndex to 0, and
		// updates the counter and progress bar.
		EpaperDao.getInstance().getSerializableObjects(packagesJsonPath, type,
				new BaseExtCallBack(TheHearingActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
					@Override
					public void failed(Object obj) {
						// Treats the failure payload as an Integer passed to showToastError.
						showToastError(((Integer) obj).intValue());
					}

					@Override
					public void failed(int errorCode, Object obj) {
						super.failed(errorCode, obj);
					}

					@Override
					public void success(Object obj) {
						if (finalModuleId == ModuleInfo.ModuleInfoId.MODULE_ID_TEST) {
							// Flattens each test word's attachments into one playlist, in word
							// order and then attachment order; for example, two words with 2 and 3
							// attachments give 5 paths.
							audioPaths.clear();
							List<TestWordInfo> wordInfos = (List<TestWordInfo>) obj;
							for (int i = 0; i < wordInfos.size(); i++) {
								List<TestWordDetail> children = wordInfos.get(i).getAttachments();
								for (int j = 0; j < children.size(); j++) {
									TestWordDetail tw = children.get(j);
									audioPaths.add(rootPath + tw.getFileUrl());
								}
							}
							audioSize = audioPaths.size();
							mCurrentIndex = 0;
							setWhichText();
						} else {
							wordDetails = (List<WordDetail>) obj;
							setHearingUrl();
						}
						if (audioSize > 0) {
							pBar.setPoint(audioSize);
							pBar.setInit();
							pBar.invalidate();
						}
						CWLog.e("debug", wordDetails.size() + "");
					}
				});
	}

	protected void onResume() {
		super.onResume();
		PowerManager pManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// A new screen-bright lock is taken on each resume and released in onPause, which keeps
		// the screen on while this screen is in front.
		this.mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, this.getPackageName());
		mWakeLock.acquire();
		// Re-posts the replay or advance that onPause cancelled, with its full interval rather
		// than the time that was left.
		if (pendingWhat != 0) {
			mHandler.sendEmptyMessageDelayed(pendingWhat,
					pendingWhat == HANDLER_MSG_WHAT_PAUSE_SAME ? INTERVAL_SAME_TIME : INTERVAL_DIFF_TIME);
			pendingWhat = 0;
		}
	}

	private void showConfirmEndDialog() {
		// The dialog is built once and reused. Its negative button confirms leaving; the positive
		// one only dismisses it.
		if (dialog == null) {
			dialog = new CWDialog(this);
			dialog.setMessage(R.string.confirm_back_work);
			dialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface ic, int which) {
							ic.dismiss();
							finish();
						}
					});
		}
		dialog.show();
	}

	private void playNext() {
		// Past the last file the sequence ends. On the path from the stop callback curentTimes is
		// 0 here, because it is reset before the advance is queued. The counter and progress bar
		// update in both cases.
		if (mCurrentIndex < audioPaths.size() - 1) {
			mCurrentIndex++;
			playAudio();
		} else if (curentTimes == 0) {
			isPlaying = false;
			showToastSuccess("音频播放完毕");
			opearteLineWave();
			isPlayComplete = true;
			mMediaPlay.stop();
			mMediaPlay.setPlayBtn();
		}
		setWhichText();
		pBar.reDraw(mCurrentIndex);
	}

	private void setWhichText() {
		if (audioSize > 0) {
			// Shows a one-based position: mCurrentIndex 2 with 5 files shows "3 of 5".
			mWhichTv.setText((mCurrentIndex + 1) + " of " + audioSize);
		} else {
			mWhichTv.setText("0 of 0");
		}
	}

	private void playAudio() {
		// An index past the end of the list only shows a toast. Player exceptions are logged and
		// leave the UI unchanged.
		if (audioPaths.size() > mCurrentIndex) {
			try {
				player.play(audioPaths.get(mCurrentIndex));
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f) {
					MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
					if (player != null)
						try {
							PlaybackParams pp = player.getPlaybackParams()
									.setSpeed(EApplication.getInstance().mPlayerspeed);
							if (pp != null)
								player.setPlaybackParams(pp);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
				mMediaPlay.start();
				mMediaPlay.setPauseBtn();
				isPlaying = true;
				opearteLineWave();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToastError(R.string.no_resources);
		}
	}

	private void opearteLineWave() {
		if (isPlaying) {
			lineWaveView.play();
		} else {
			lineWaveView.stop();
		}
	}

	private void setHearingUrl() {
		// Builds one path per dictation word from its word file and restarts at the first file.
		audioPaths.clear();
		for (int i = 0; i < wordDetails.size(); i++) {
			audioPaths.add(rootPath + wordDetails.get(i).getWordFile());
		}
		audioSize = audioPaths.size();
		mCurrentIndex = 0;
		setWhichText();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock taken in onResume, so it relies on onResume having run first.
		mWakeLock.release();
		// Records which delayed step was queued (a replay wins if both are) before clearing the
		// queue. Nothing then plays while the screen is hidden, and onResume can continue the
		// sequence.
		pendingWhat = mHandler.hasMessages(HANDLER_MSG_WHAT_PAUSE_SAME) ? HANDLER_MSG_WHAT_PAUSE_SAME
				: (mHandler.hasMessages(HANDLER_MSG_WHAT_PAUSE_DIFF) ? HANDLER_MSG_WHAT_PAUSE_DIFF : 0);
		mHandler.removeCallbacksAndMessages(null);
		if (isPlaying) {
			isPlaying = false;
			isBtnPlaying = false;
			opearteLineWave();
			mMediaPlay.setPlayBtn();
		}
		try {
			player.pause();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages before the player is released, so no replay or advance reaches a
		// released player.
		mHandler.removeCallbacksAndMessages(null);
		try {
			player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMediaPlay.release();
	}

}
