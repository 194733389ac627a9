/*
 * Plays a local video on a SurfaceView and, when the play type is 1, records the user's voice to
 * an MP3 file at the same time, then ends the activity with a result once playback completes. init
 * reads the launch bundle, builds the video path, starts the recorder if needed and creates the
 * MediaPlayer, but playback only begins when the surface callback reports a surface and calls
 * play. A repeating one-second runnable updates the progress text and saves the playback position,
 * which surfaceCreated and onResume use to resume. Orientation changes resize the video box
 * through setVideoParams, and a confirmed exit and the home key finish with different
 * INTENT_FLAG_HONE_STATUS values, 101 and 1.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.recorder.Mp3Recorder;
import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.widget.ListenSpeakPlayerBottomUI;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.IOException;

/**
 * Suppresses the lint warning for the anonymous Handler subclass assigned to mRecorderHandler
 * below.
 */
@SuppressLint("HandlerLeak")
public class ListenSpeakVideoActivity extends BaseActivity implements OnCompletionListener, OnErrorListener,
		OnInfoListener, OnSeekCompleteListener, OnVideoSizeChangedListener {

	/**
	 * KEY_TITLE is read from the intent extras directly, while KEY_RECORDER_PATH is read from the
	 * "INTENT_FLAG_OBJ" bundle, and only when the play type is 1.
	 */
	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_RECORDER_PATH = "KEY_RECORDER_PATH";
	/** 大题题干 **/
	public static final String KEY_QUE_STEM = "KEY_QUE_STEM";

	/** 播放类型：1听说录音频，视频 **/
	public static final String KEY_PLAY_TYPE = "KEY_PLAY_TYPE";

	private String mTitle;

	private String mLoacalVideoResPath;
	/**
	 * A value of 1 records while playing and hides the question stem; any other value shows the
	 * stem and no recording controls.
	 */
	private int mPlayType = 0;
	private Bundle mBundle;
	private SurfaceHolder holder;
	private MediaPlayer player;
	/**
	 * Last known playback position in milliseconds, written by the one-second runnable and by
	 * surfaceDestroyed, and passed to play to resume from there.
	 */
	private int position;
	/**
	 * Starts true so onResume does not call play before surfaceCreated has run; surfaceCreated
	 * starts playback itself in that case.
	 */
	private boolean isSurfaceDestroyed = true;

	private Display currDisplay;

	private SurfaceView surfaceView;

	private ListenSpeakPlayerBottomUI player_bottom_progress;

	private View handle_player_bottom;

	private TextView tx_record_time;

	private ImageView img_micro_recording;

	protected Mp3Recorder mp3Recorder;

	/**
	 * Set by the recorder error messages; while true, onCompletion does not finish, and the next
	 * onResume deletes the partial file, restarts recording and rewinds to 0.
	 */
	protected boolean isRecordFail = false;

	public static final String TAG = "ListenVideo";

	/**
	 * Main-thread handler that drives the one-second runnable; onDestroy removes its callback.
	 */
	private Handler timeCountHandler = new Handler();

	/**
	 * Stays -1 until the recorder reports a non-negative dB reading; in record mode onCompletion
	 * will not finish while it is still negative.
	 */
	private double mVolume = -1;
	/** 存放录音文件的路径 **/
	private String mRecorderPath;

	private RelativeLayout video_parent_view;

	private TextView que_sem;
	private String bigQueStem;

	private ImageView btn_exit_fullscreen;

	/**
	 * 播放模式
	 */
	private int mPlayMode;

	@Override
	protected int setView() {
		return R.layout.activity_listen_speak_video;
	}

	@Override
	protected void findViews() {
		img_micro_recording = (ImageView) findViewById(R.id.img_micro_recording);
		handle_player_bottom = findViewById(R.id.handle_player_bottom);
		surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		player_bottom_progress = (ListenSpeakPlayerBottomUI) findViewById(R.id.player_bottom_progress);
		tx_record_time = (TextView) findViewById(R.id.tx_record_time);
		video_parent_view = (RelativeLayout) findViewById(R.id.video_parent_view);
		que_sem = (TextView) findViewById(R.id.que_sem);
		btn_exit_fullscreen = (ImageView) findViewById(R.id.btn_exit_fullscreen);
	}

	@Override
	protected void initEvent() {
		setGoBackListener(new GoBackListener() {

			@Override
			public void goBack() {
				dealBack();
			}
		});

	}

	@Override
	protected void init() {
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		// activity 永不息屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		registListenerHome();
		Intent data = getIntent();
		if (data != null) {
			Bundle bundle = data.getBundleExtra("INTENT_FLAG_OBJ");
			mBundle = bundle;
			// Returning here skips creating the player and the recorder, so player and mp3Recorder
			// stay null for the rest of the lifecycle.
			if (bundle == null) {
				Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
				return;
			}
			mPlayMode = bundle.getInt("playMode", -1);
			// Missing key yields 0, which selects the non-recording layout.
			mPlayType = mBundle.getInt(KEY_PLAY_TYPE);
			// The question stem comes from the intent extras, not from the bundle.
			bigQueStem = data.getStringExtra(KEY_QUE_STEM);
		}
		mTitle = getIntent().getStringExtra(KEY_TITLE);
		setTitleText(mTitle);

		CWLog.d(TAG, "###### mBundle.getString(PlayerParams.KEY_PLAY_VUID)#######"
				+ mBundle.getString("vuid"));
		CWLog.d(TAG, "###### mBundle.getString(EpaperConstant.KEY_PLAY_UUID)#######"
				+ mBundle.getString("uuid"));
		// The path is the packages directory, a separator and the "vuid" entry, e.g. base "/a/pk"
		// with vuid "v1" gives "/a/pk/v1"; a missing vuid is concatenated as the text "null".
		mLoacalVideoResPath = ESystem.getPackagesPath() + File.separator
				+ mBundle.getString("vuid");

		Log.d(TAG, "######" + "mLoacalVideoResPath" + "#######" + mLoacalVideoResPath);
		// In record mode recording starts here, before the surface exists and before the video is
		// prepared, and full screen is disabled on the bottom bar.
		if (mPlayType == 1) {
			mRecorderPath = mBundle.getString(KEY_RECORDER_PATH);
			CWLog.d(TAG, "######" + "mRecorderPath" + "#######" + mRecorderPath);
			handle_player_bottom.setVisibility(View.VISIBLE);
			que_sem.setVisibility(View.GONE);
			player_bottom_progress.disableFullScreen();
			startRecord();
		} else {
			handle_player_bottom.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(bigQueStem)) {
				que_sem.setText(bigQueStem);
			}
			que_sem.setVisibility(View.VISIBLE);

		}
		holder = surfaceView.getHolder();
		// Playback is started from SurfaceCallback.surfaceCreated, not from init.
		holder.addCallback(new SurfaceCallback());
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
		Log.v("Begin:::", "surfaceDestroyed called");
		// Setting the source here only moves the player to the initialized state; play resets it
		// and sets the same source again, and failures here are only logged.
		try {
			player.setDataSource(mLoacalVideoResPath);
			Log.d(TAG, "surfaceDestroyed called");
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "IllegalArgumentException");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.d(TAG, "IllegalStateException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "IOException");
			e.printStackTrace();
		}
		currDisplay = getWindowManager().getDefaultDisplay();
		// Starts the tick loop; the runnable reposts itself every second until onDestroy removes
		// it.
		timeCountHandler.postDelayed(runnable, 1000);

		// 处理全屏按钮逻缉
		player_bottom_progress.setOnFullScreenListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only requests the opposite orientation; the layout changes are made in
				// onConfigurationChanged when the new configuration is delivered.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
		btn_exit_fullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});

	}

	/**
	 * Landscape hides the title bar and stem and sizes the video to the full screen; portrait
	 * restores them, showing the stem again only outside record mode, the same rule init uses.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideTitleBar();
			que_sem.setVisibility(View.GONE);
			setVideoParams(player, true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showTitleBar();
			setVideoParams(player, false);
			if (mPlayType != 1) {
				que_sem.setVisibility(View.VISIBLE);
			}

		}

	};

	/**
	 * After a recorder failure the partial file is deleted and a new recorder started, and
	 * position is reset to 0 so the video restarts together with the new recording; if the surface
	 * already exists, play rebuilds the player from that position.
	 */
	protected void onResume() {
		super.onResume();
		if (isRecordFail) {
			isRecordFail = false;
			// 删除录音文件
			File file = new File(mRecorderPath);
			if (file.exists()) {
				file.delete();
			}
			startRecord();
			position = 0;
		}
		if (!isSurfaceDestroyed && player != null) {
			play(position);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; onResume rebuilds playback through play instead of calling start.
		if (player != null) {
			player.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Releases the player and stops the recorder, then drops pending recorder messages and
		// ticks so no callback touches the views after destruction.
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
		}
		if (mp3Recorder != null) {
			mp3Recorder.stop();
		}
		mRecorderHandler.removeCallbacksAndMessages(null);
		timeCountHandler.removeCallbacks(runnable);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only returns to portrait; in portrait it asks for confirmation before
		// leaving.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			dealBack();
		}
	}

	private void dealBack() {
		showConfirmEndDialog();
	}

	/**
	 * 显示结束作业弹框
	 */
	private void showConfirmEndDialog() {
		// Returns without showing a dialog once the inherited isDestroy flag is set.
		if (isDestroy)
			return;
		CWDialog dialog = new CWDialog(this);
		dialog.setMessage(R.string.confirm_back_work);
		// The button labelled cancel has no listener and just closes the dialog; the one labelled
		// ok finishes with status 101.
		dialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent data = new Intent();
						data.putExtra("INTENT_FLAG_HONE_STATUS", 101);
						setResult(RESULT_OK, data);
						finish();

					}
				}).show();
	}

	private void startRecord() {
		CWLog.d(TAG, "开始录音");
		// 录音
		mp3Recorder = new Mp3Recorder(mRecorderPath, 16000, mRecorderHandler);
		mp3Recorder.start();
	}

	/**
	 * 显示录音失败弹框
	 */
	private void showRecordFailDialog() {
		CWDialog dialog = new CWDialog(this);
		dialog.setMessage(R.string.evaluate_audio_device_retry);
		dialog.setCancelable(false);
		// Retry only dismisses the dialog; go back stops the shared AudioPlayer and finishes
		// without setting a result.
		dialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.go_back, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AudioPlayer.getInstance().stop();
				finish();
			}
		}).show();
	}

	private Handler mRecorderHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving while the activity is finishing are ignored.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case Mp3Recorder.MSG_REC_STARTED:
				// 开始录音
				img_micro_recording.setVisibility(View.VISIBLE);
				Drawable drawable = img_micro_recording.getDrawable();
				// The microphone animation is started or stopped only when the image's drawable is
				// an AnimationDrawable.
				if (drawable != null && drawable instanceof AnimationDrawable) {
					AnimationDrawable ad = (AnimationDrawable) drawable;
					ad.start();
				}
				break;
			case Mp3Recorder.MSG_REC_STOPPED:
				// 结束录音
				img_micro_recording.setVisibility(View.GONE);
				drawable = img_micro_recording.getDrawable();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					AnimationDrawable ad = (AnimationDrawable) drawable;
					ad.stop();
				}
				break;
			case Mp3Recorder.MSG_ERROR_REC_START:
				// 录音启动失败
				isRecordFail = true;
				Log.d(TAG, "###########" + "Mp3Recorder.MSG_ERROR_REC_START" + "############5");
				// After the permission prompt, the retry happens in onResume because isRecordFail
				// is now set.
				DialogUtil.showSettingPermissions(ListenSpeakVideoActivity.this);
				break;
			case Mp3Recorder.MSG_ERROR_AUDIO_RECORD:
				isRecordFail = true;
				Log.d(TAG, "###########" + "Mp3Recorder.MSG_ERROR_AUDIO_RECORD" + "############5");
				// 录音设备不可用，跳转到权限设置界面
				DialogUtil.showSettingPermissions(ListenSpeakVideoActivity.this);
				break;
			case Mp3Recorder.MSG_DB:
				// 音量
				Bundle data = msg.getData();
				if (data != null) {
					double volume = data.getDouble("db");
					// Negative readings are dropped, so mVolume becomes non-negative only after a
					// valid measurement.
					if (volume >= 0) {
						Log.d(TAG, "###########" + "db" + "############" + volume);
						mVolume = volume;
					}
				}
				break;
			}
		}

	};

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "onVideoSizeChanged called");
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(TAG, "onSeekComplete called");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError called");
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
			break;
		}
		// Returning false makes MediaPlayer call the completion listener afterwards, so an error
		// ends up in onCompletion.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onComletion called");

		// 放完就结束activity，若此时录音失败，不能被结束，以重新播放
		if (isRecordFail) {
			Log.d(TAG, "#####" + "if (isRecordFail)" + "##### ");
			return;
		}

		// 跟读录音部分
		if (mPlayType == 1 && mp3Recorder != null) {
			mp3Recorder.stop();
			if (mVolume < 0) {
				Log.d(TAG, " " + "mVolume < 0  ");
				return;
			}
		}

		// 已经播放完毕，不提示直接返回
		Intent data = new Intent();
		// Normal completion sets RESULT_OK without a status extra, unlike the home key (1) and the
		// confirmed exit (101).
		setResult(RESULT_OK, data);
		finish();

	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * Rebuilds playback from scratch each time: reset back to idle, set the same source, attach
	 * the current surface holder and prepare synchronously; any exception is only printed.
	 */
	private void play(int msec) {
		try {
			player.reset();
			player.setDataSource(mLoacalVideoResPath);
			player.setDisplay(surfaceView.getHolder());
			player.prepare();
			player.setOnPreparedListener(new PrepareListener(msec));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Carries the start offset so the prepared player can seek to it.
	 */
	private final class PrepareListener implements OnPreparedListener {
		private int position;

		public PrepareListener(int positon) {
			this.position = positon;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The view is always sized for portrait here; landscape sizing happens only in
			// onConfigurationChanged.
			setVideoParams(mp, false);
			player.start();
			// Offset 0 starts from the beginning without a seek.
			if (position > 0) {
				player.seekTo(position);
			}
		}
	}

	private final class SurfaceCallback implements Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Clearing the flag lets onResume replay later; playback starts now from the saved
			// position.
			isSurfaceDestroyed = false;
			if (mLoacalVideoResPath != null) {
				play(position);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			isSurfaceDestroyed = true;
			try {
				// The position is saved only when the player was playing; otherwise the value last
				// stored by the runnable is kept.
				if (player.isPlaying()) {
					position = player.getCurrentPosition();
					player.stop();
					player.reset();
					player.release();
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * 设置视频窗口大小
	 * 
	 * @param player
	 * @param isFullScreen
	 *            是否全屏
	 */
	public void setVideoParams(MediaPlayer player, boolean isFullScreen) {
		// Fits the video inside a box the full screen width wide and three quarters of that tall,
		// or the full screen height in full screen. Example: width 1080 gives a 1080x810 box; a
		// 1280x720 video has aspect 1.78, above the box's 1.33, so the else branch makes it
		// 1080x607. In full screen at 2160x1080 the box aspect 2.0 exceeds 1.78, so the video
		// becomes 1920x1080.
		ViewGroup.LayoutParams lp = video_parent_view.getLayoutParams();
		ViewGroup.LayoutParams lpVideo = surfaceView.getLayoutParams();
		int width = getResources().getDisplayMetrics().widthPixels;
		float scale = 3.0f / 4;
		/** 这里面的计算好复杂，设置窗口嫌麻烦，或不明白的话可以跳过这里的计算 **/
		float heightf = width * scale;// 窗口初始高度
		int videoWidth = player.getVideoWidth();
		int videoHeight = player.getVideoHeight();
		// 如果设置全屏了，必须要把FLAG_FULLSCREEN标志取消，否则显示不会大屏，但无论如何都会占有手机标题栏的高度
		Window _window = getWindow();
		// Clearing first means portrait always leaves full-screen mode; the flag is added back
		// only in the landscape branch.
		_window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消FLAG_FULLSCREEN标志
		if (isFullScreen) {
			heightf = getResources().getDisplayMetrics().heightPixels;
			_window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置FLAG_FULLSCREEN标志
			btn_exit_fullscreen.setVisibility(View.VISIBLE);
		} else {
			btn_exit_fullscreen.setVisibility(View.GONE);
		}
		float videoAspect = (float) videoWidth / videoHeight;// 视频真实的宽高比
		float videoWindowProect = width / heightf;// 窗口的宽高比
		// 窗口的宽高比如果>视频的宽高比，
		if (videoWindowProect > videoAspect) {
			lpVideo.height = (int) (heightf);
			lpVideo.width = (int) (videoAspect * heightf);
		} else {
			lpVideo.width = width;
			lpVideo.height = (int) (width / videoAspect);
		}
		lp.width = width;
		lp.height = (int) heightf;
		video_parent_view.setLayoutParams(lp);
		surfaceView.setLayoutParams(lpVideo);
	}

	/**
	 * 创建电话监听
	 */
	private void createPhoneListener() {
		try {
			TelephonyManager System_Service = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			System_Service.listen(new OnPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 1 tells the caller the screen was left through the home key, not through a confirmed
	 * exit.
	 */
	@Override
	public void onHomeKeyPressed() {
		Intent data = new Intent();
		data.putExtra("INTENT_FLAG_HONE_STATUS", 1);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 电话监听具体动作
	 * 
	 */
	private class OnPhoneStateListener extends PhoneStateListener {
		/**
		 * A ringing call ends the activity with status 1, the same result as the home key.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Intent data = new Intent();
				data.putExtra("INTENT_FLAG_HONE_STATUS", 1);
				setResult(RESULT_OK, data);
				finish();
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	};

	/**
	 * Runs on the main thread every second: while playing, it refreshes the progress text and, in
	 * record mode, the remaining seconds, e.g. duration 65000 and position 12400 give 52600 / 1000
	 * = 52 after integer truncation.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (player != null && player.isPlaying()) {
				player_bottom_progress.setTextTimer(player.getCurrentPosition(), player.getDuration());
				if (mPlayType == 1) {
					int time = (player.getDuration() - player.getCurrentPosition()) / 1000;
					String str = getString(R.string.tip_timer2, getString(R.string.answer_audio),
							String.valueOf(time));
					Spannable spannable = new SpannableString(str);
					// The colour span runs from just after the first marker character to the end;
					// if the character is missing, indexOf gives -1, so the span starts at 0 and
					// colours the whole text.
					spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)),
							spannable.toString().indexOf("余") + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tx_record_time.setText(spannable);
				}

				// Saved every tick so a surface loss or resume restarts near this point.
				position = player.getCurrentPosition();
			}
			// Reposted whether or not the player is playing, so the loop keeps running through
			// pauses.
			timeCountHandler.postDelayed(this, 1000);
		}
	};
}
