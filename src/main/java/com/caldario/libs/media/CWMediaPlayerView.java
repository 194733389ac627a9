/*
 * Plays a recorded drawing track on a SurfaceView in step with its audio. prepare() unpacks the
 * source archive on a background thread into a cache folder and loads the first unpacked entry
 * into an audio reader and a video reader. The reader callback then waits on the shared playAsync
 * lock until the view has a measured size, and posts READ_SUCCESS so the main-thread handler can
 * size the layout. play() starts a DrawThread that paces frames against elapsed time minus paused
 * time, draws them through an offscreen buffer bitmap onto the surface, and starts or pauses the
 * audio. The playAsync lock and its wait/notify flags coordinate the unpack callback, surface
 * lifecycle, pause, resume and stop.
 */
package com.caldario.libs.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.caldario.libs.media.mode.TrackBase;
import com.caldario.libs.media.mode.TrackCls;
import com.caldario.libs.media.mode.TrackHeader;
import com.caldario.libs.media.mode.TrackMouse;
import com.caldario.libs.media.mode.TrackTime;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.caldario.media.libs.utils.MSys;
import com.caldario.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CWMediaPlayerView extends SurfaceView implements
		SurfaceHolder.Callback, CWPlayer, CWTrackVideo {
	private static final String TAG = "player";
	SurfaceHolder holder;
	TrackHeader header;
	Bitmap bufferBitmap;
	Canvas mCanvas;
	Paint mPaint;
	Timer mTimer;
	TimerTask mTimerTask;
	/**
	 * Offset added to both the position and the total that the progress timer reports, e.g. audio
	 * at 1200 ms with a 60000 ms total is sent as 1700 and 60500.
	 */
	private static final int plus_time = 500;
	String source;
	File cacheFile;
	CWAudioReader mAudioReader;
	CWVideoReader mVideoReader;
	TrackBase mTrackBase;

	DrawThread mThread;

	long startPlayMillis;
	long playMillis;
	long totalMillis;

	/**
	 * Last position the progress timer sent; a smaller later position is dropped so progress never
	 * moves backward. play() resets it to 0.
	 */
	long calcMillis;

	boolean isPrapared;

	float scale;

	/**
	 * Message codes handled by mHandler on the main thread.
	 */
	private static final int READ_SUCCESS = 0;
	private static final int READ_ERROR = 1;
	private static final int UPDATE = 2;
	private static final int PLAY_COMPLETE = 3;
	private static final int BUFFER = 4;
	private static final int UP_ZIP_ERROR = 8;

	/**
	 * Values of DrawThread.playStatus.
	 */
	private static final int PLAY_STOP = 1;
	private static final int PLAY_PUASE = 2;
	private static final int PLAYING = 4;
	private static final int PLAY_NORMAL = 5;
	private static final int PLAY_AUTO_PUASE = 6;

	int upZipCount = 0;

	ScaleAnimation zoomAnim;

	/**
	 * The init* sizes keep the first nonzero view size and the first surface size; the window*
	 * sizes are the fitted layout size that the buffer bitmap uses.
	 */
	int initWidth;
	int initHeight;
	int initWindowWidth;
	int initWindowHeight;
	int windowWidth;
	int windowHeight;

	UpdateListenser mUpdateListenser;

	/**
	 * Set by a thread just before it waits on playAsync, so a notifier knows a waiter is present.
	 */
	boolean isPlayAsyncWait;
	boolean isSurfaceCreated;
	private static final Object playAsync = new Object();

	public CWMediaPlayerView(Context context) {
		super(context);
		init();
	}

	public CWMediaPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CWMediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Makes the surface transparent and a media overlay, and fixes the cache folder that receives
	 * the unpacked track.
	 */
	private void init() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderMediaOverlay(true);

		String path = MSys.getMediaStorePath();
		cacheFile = new File(path, "cache/temp");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		CWLog.i(TAG, "w:" + w + "    h:" + h + "    oldW:" + oldw + "      oldH:"
				+ oldh);
		// Only the first nonzero size is kept; recording it releases a reader callback that is
		// blocked waiting for a size.
		if (initHeight == 0 || initWidth == 0) {
			initWidth = w;
			initHeight = h;
			CWLog.d(TAG, "isPlayAsyncWait:" + isPlayAsyncWait);
			synchronized (playAsync) {
				if (isPlayAsyncWait) {
					playAsync.notify();
					isPlayAsyncWait = false;
				}
			}
		}
	}

	/**
	 * Retries by recursion and counts every attempt in upZipCount, which only reset() clears.
	 * Attempts one to three return their own result; a fourth attempt runs, but its count of 4
	 * makes it return false whatever it produced.
	 */
	private boolean upZip(File out, File file) {
		boolean succuss = false;
		try {
			succuss = ZipUtils.upFile(file, out.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("debug", "upZipCount:" + upZipCount);
		upZipCount++;
		if (upZipCount > 3) {
			return false;
		}
		if (!succuss) {
			return upZip(out, file);
		}
		return succuss;
	}

	boolean isUpZipping;

	/**
	 * isUpZipping keeps a second call from starting another unpack thread until the current one
	 * finishes.
	 */
	private void ziping() {
		if (isUpZipping) {
			return;
		}
		if (source == null || "".equals(source)) {
			CWToast.error(getContext(),
					"\u89c6\u9891\u6587\u4ef6\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a")
					.show();
			return;
		}
		final File file = new File(source);
		if (!file.exists()) {
			CWToast.error(getContext(), "不存在此视频文件").show();
			return;
		}

		isUpZipping = true;
		new Thread() {
			@Override
			public void run() {
				// Makes up to three passes over one listing of the cache folder. In each pass,
				// entries are renamed to cache/temp and deleted, and the pass ends at the first
				// successful delete.
				File[] listFiles = cacheFile.listFiles();
				for (int i = 0; i < 3; i++) {
					if (listFiles == null) {
						break;
					}
					for (File thiz : listFiles) {
						File temp = new File(cacheFile, "temp");
						thiz.renameTo(temp);
						if (FileUtils.delete(temp)) {
							Log.d("debug", "delete success");
							break;
						}
					}
					Log.d("debug", "deleteCount:" + i);
				}

				boolean upZip = upZip(cacheFile, file);
				if (upZip) {
					// The first entry in the cache after unpacking is the data for both readers.
					listFiles = cacheFile.listFiles();
					File thiz = listFiles[0];

					mAudioReader = new CWAudioReader();
					mAudioReader.reset();
					boolean setData = mAudioReader.setData(thiz
							.getAbsolutePath());
					if (setData) {
						mVideoReader = new CWVideoReader(
								new CWVideoReader.CallBack() {

									@Override
									public void callback(TrackHeader header) {
										CWMediaPlayerView.this.header = header;
										synchronized (playAsync) {
											if (initHeight == 0 || initWidth == 0) {
												try {
													isPlayAsyncWait = true;
													playAsync.wait();
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}

										CWLog.d(TAG, "ziping");
										mHandler.obtainMessage(READ_SUCCESS)
												.sendToTarget();
									}

									@Override
									public void error() {
										mHandler.obtainMessage(READ_ERROR)
												.sendToTarget();
									}
								});
						mVideoReader.setData(thiz.getAbsolutePath());
						mVideoReader.start();
					} else {
						mHandler.obtainMessage(READ_ERROR).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(UP_ZIP_ERROR).sendToTarget();
				}
				isUpZipping = false;
			}
		}.start();
	}

	@Override
	public void prepare() {
		if (!isPrapared) {
			isPrapared = true;

			ziping();
		}
	}

	@Override
	public void play() {
		CWLog.d(TAG, "-----play");
		CWLog.d(TAG, "-----mThread:" + mThread + "       isAlive:"
				+ (mThread == null ? "false" : mThread.isAlive()));
		calcMillis = 0;
		if (mThread != null && mThread.isAlive()) {
			DrawThread oldThread = mThread;
			reset();
			try {
				oldThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		clear();
		mThread = new DrawThread();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				long total;

				@Override
				public void run() {
					// The total is fixed on the first tick. When the audio position reads 0, the
					// draw thread's playMillis stands in for it.
					if (mAudioReader != null) {
						if (total == 0) {
							total = totalMillis + plus_time;
						}
						int curMillis = (int) mAudioReader.getCurrentPosition();
						if (curMillis == 0) {
							curMillis = (int) playMillis;
						}
						curMillis += plus_time;
						if (curMillis < calcMillis) {
							return;
						}
						Message msg = mHandler.obtainMessage(UPDATE);
						msg.arg1 = curMillis;
						calcMillis = curMillis;
						msg.arg2 = (int) total;
						msg.sendToTarget();
						CWLog.i(TAG, "arg1:" + msg.arg1 + "     arg2:" + msg.arg2);
					}
				}
			};
		}
		if (mThread != null) {
			mThread.start();
		}
	}

	@Override
	public void resume() {
		if (mThread != null) {
			mThread.onResume();
		}
	}

	@Override
	public void puase() {
		if (mThread != null) {
			mThread.pause();
		}
	}

	@Override
	public void stop() {
		if (mThread != null) {
			mThread.onStop();
		}
	}

	@Override
	public void release() {
		if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
			bufferBitmap.recycle();
			bufferBitmap = null;
		}
	}

	@Override
	public void seek(int msec) {

	}

	@Override
	public void setData(String path) {
		this.source = path;
		CWLog.d("debug", "----setData");
		if (mAudioReader != null) {
			mAudioReader.release();
		}
		mAudioReader = null;

		if (mVideoReader != null) {
			mVideoReader.release();
		}
		mVideoReader = null;
	}

	@Override
	public int getVideoWidth() {
		return header == null ? 0 : header.getWidth();
	}

	@Override
	public int getVideoHeight() {
		return header == null ? 0 : header.getHeight();
	}

	@Override
	public float getDuration() {
		return mAudioReader == null ? 0 : mAudioReader.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mAudioReader == null ? false : mAudioReader.isPlaying();
	}

	@Override
	public void reset() {
		isPrapared = false;
		upZipCount = 0;
		stop();
		mThread = null;
		CWLog.d(TAG, "------reset");
	}

	@Override
	public void setUpdateListenser(UpdateListenser listenser) {
		this.mUpdateListenser = listenser;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sizes the view to the track, scaled down by the smaller ratio when the track exceeds
			// the first surface size. For a 1600x900 track on an 800x600 surface, scaleW is 0.5
			// and scaleH is 0.667, so the scale is 0.5 and the layout is 800x450. The scale is
			// also published to TrackBase.SCALE.
			if (msg.what == READ_SUCCESS) {
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = header.getWidth();
				params.height = header.getHeight();
				int initWindowW = initWindowWidth;
				int initWindowH = initWindowHeight;
				if (params.width > initWindowW || params.height > initWindowH) {
					float scaleW = params.width > initWindowW ? (float) initWindowW
							/ params.width
							: 1;
					float scaleH = params.height > initWindowH ? (float) initWindowH
							/ params.height
							: 1;

					scale = Math.min(scaleW, scaleH);

					params.width *= scale;
					params.height *= scale;

					TrackBase.SCALE = scale;
				} else {
					TrackBase.SCALE = 1;
				}
				windowWidth = params.width;
				windowHeight = params.height;
				setLayoutParams(params);
				if (mUpdateListenser != null) {
					mUpdateListenser.init(CWMediaPlayerView.this);
				}
			} else if (msg.what == READ_ERROR) {
				if (mUpdateListenser != null) {
					mUpdateListenser.zipError();
				}
				CWToast.error(getContext(),
						"\u8bfb\u53d6\u89c6\u9891\u6587\u4ef6\u51fa\u9519,\u8bf7\u7a0d\u540e\u5c1d\u8bd5")
						.show();
			} else if (msg.what == UP_ZIP_ERROR) {
				CWToast.error(getContext(),
						"\u89e3\u6790\u89c6\u9891\u6587\u4ef6\u51fa\u9519,\u8bf7\u7a0d\u540e\u5c1d\u8bd5")
						.show();
			} else if (msg.what == UPDATE) {
				if (mUpdateListenser != null) {
					mUpdateListenser.update(msg.arg1, msg.arg2);
				}
			} else if (msg.what == PLAY_COMPLETE) {
				if (mUpdateListenser != null) {
					mUpdateListenser.playComplete();
				}
			} else if (msg.what == BUFFER) {
				if (mUpdateListenser != null) {
					mUpdateListenser.buffering();
				}
			}
		}
	};

	/**
	 * Replaces the buffer with a new bitmap filled with the header background (black before a
	 * header exists) and pushes it to the surface. This happens only once READ_SUCCESS has set a
	 * window size.
	 */
	public void clear() {
		release();
		int bgColor = header == null ? Color.BLACK : header.getBgColor();
		if (windowWidth > 0 && windowHeight > 0) {
			bufferBitmap = Bitmap.createBitmap(windowWidth, windowHeight,
					Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(bufferBitmap);
			mCanvas.drawColor(bgColor);
			Canvas canvas = holder == null ? null : holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(bufferBitmap, 0, 0, mPaint);
				holder.unlockCanvasAndPost(canvas);
			}
			TrackMouse.clear();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only the first surface size is kept; it is the bound used for fitting the track.
		if (initWindowHeight == 0 && initWindowWidth == 0) {
			initWindowHeight = height;
			initWindowWidth = width;
		}
		CWLog.d("pallete", "2   windowWidth:" + windowWidth + "    windowHeight:"
				+ windowHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Repaints white and then the last buffer, so a recreated surface shows the current
		// picture.
		Canvas c = holder.lockCanvas();
		c.drawColor(Color.WHITE);
		if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
			c.drawBitmap(bufferBitmap, 0, 0, null);
		}
		holder.unlockCanvasAndPost(c);

		// Wakes a draw thread that waited in run() for the surface. The thread is still
		// PLAY_NORMAL at that point, because it has not yet fetched a frame.
		if (!isSurfaceCreated) {
			isSurfaceCreated = true;
			synchronized (playAsync) {
				if (isPlayAsyncWait && mThread != null
						&& mThread.getPlayStatus() == PLAY_NORMAL) {
					playAsync.notify();
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceCreated = false;
		CWLog.d(TAG, "surfaceDestroyed");
		synchronized (playAsync) {
			if (mThread != null) {
				mThread.pause();
			}
		}
	}

	/**
	 * Each instance runs once per play() and owns the frame position and play state of that run.
	 */
	class DrawThread extends Thread {

		private void setPlayStatus(int playStatus) {
			this.playStatus = playStatus;
		}

		private int getPlayStatus() {
			return playStatus;
		}

		boolean isPause;
		int playStatus = PLAY_NORMAL;
		boolean isStop;

		/**
		 * Index of the next frame to fetch from the video reader.
		 */
		int curFrameIndex;

		private void onStop() {
			this.playStatus = PLAY_STOP;
			if (mAudioReader != null) {
				mAudioReader.stop();
			}
			if (mVideoReader != null) {
				mVideoReader.stop();
			}
			// isStop is set under the lock, and waiters are woken so that a draw thread blocked in
			// a pause, surface or auto-pause wait can reach its isStop check and exit.
			synchronized (playAsync) {
				this.isStop = true;
				playAsync.notifyAll();
				isPause = false;
			}
		}

		private void pause() {
			synchronized (playAsync) {
				this.isPause = true;
				playStatus = PLAY_PUASE;
			}
		}

		/**
		 * Wakes the indefinite pause wait in run(); the loop then recomputes playStatus from the
		 * next frame.
		 */
		private void onResume() {
			synchronized (playAsync) {
				if (isPause) {
					playAsync.notify();
				}
				this.isPause = false;
				playStatus = PLAYING;
			}
		}

		/**
		 * Before each item, copies the buffer onto the surface canvas. A TrackCls replaces the
		 * buffer with a cleared bitmap of the same size. Any other item draws with TrackBase's
		 * static canvas set to the offscreen mCanvas. The list is emptied afterwards so the caller
		 * can reuse it.
		 */
		private void draw(List<TrackBase> list) {
			synchronized (playAsync) {
				if (isStop) {
					return;
				}
			}
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			int bW = 0;
			int bH = 0;
			if (list != null && bufferBitmap != null) {
				for (TrackBase item : list) {
					canvas.drawBitmap(bufferBitmap, 0, 0, mPaint);
					if (item != null) {
						if (item instanceof TrackCls) {
							bW = bufferBitmap.getWidth();
							bH = bufferBitmap.getHeight();
							bufferBitmap.recycle();
							bufferBitmap = null;
							bufferBitmap = ((TrackCls) item).clear(bW, bH,
									header.getBgColor());
							mCanvas.setBitmap(bufferBitmap);
						} else {
							TrackBase.setCanvas(mCanvas);
							item.draw(canvas);
						}
					}
				}
				list.clear();
			}
			holder.unlockCanvasAndPost(canvas);
		}

		@Override
		public void run() {
			playMillis = 0;
			if (header == null) {
				return;
			}
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			synchronized (playAsync) {
				if (!isSurfaceCreated) {
					isSurfaceCreated = false;
					isPlayAsyncWait = true;
					try {
						playAsync.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			clear();

			CWLog.d(TAG, "mTimer" + mTimer);
			boolean timerMissing = mTimer == null;
			if (mAudioReader != null) {
				totalMillis = mAudioReader.getDuration();
				// An audio duration over 1,000,000 ms is replaced by the header's recording time
				// times 1000.
				if (totalMillis > 1000000) {
					totalMillis = (long) (header.getRecTime() * 1000);
				}
			}
			List<TrackBase> list = new ArrayList<TrackBase>();

			long pausePlayedMillis = 0;
			long sleepTime = 0;

			CWLog.d(TAG, "temp" + timerMissing);
			CWLog.w(TAG, "mCanvas1:" + mCanvas + "     header:" + header);

			while (mVideoReader != null) {
				synchronized (playAsync) {
					if (isStop) {
						break;
					}
				}
				CWLog.d("debug", "run1");
				// A missing frame past the last index stops play if the reader has finished and
				// auto-pauses if it has not. A missing frame inside the range leaves PLAY_NORMAL,
				// so the same index is polled again after a 20 ms sleep without advancing.
				mTrackBase = mVideoReader.getFrame(curFrameIndex);
				if (mTrackBase == null) {
					if (curFrameIndex >= mVideoReader.getMaxFrame()) {
						if (mVideoReader.isReaded()) {
							playStatus = PLAY_STOP;
						} else {
							playStatus = PLAY_AUTO_PUASE;
						}
					} else {
						playStatus = PLAY_NORMAL;
					}
				} else {
					playStatus = PLAYING;
				}
				CWLog.d("debug", "run2");
				synchronized (playAsync) {
					if (isStop) {
						break;
					}
				}
				CWLog.d(TAG, "playStatus:" + playStatus + "     isStop:"
						+ isStop + "    curFrameIndex:" + curFrameIndex);
				CWLog.d("debug", "run3");
				if (playStatus == PLAYING) {
					CWLog.d("debug", "run4");
					// Frame 0 starts the clock, schedules the progress timer every 500 ms and
					// starts the audio.
					if (curFrameIndex == 0) {
						startPlayMillis = System.currentTimeMillis();
						CWLog.w(TAG, "mCanvas2:" + mCanvas + "     header:"
								+ header);
						if (mCanvas == null) {
							break;
						}
						mCanvas.drawColor(header.getBgColor());
						if (mTimer != null && mTimerTask != null) {
							mTimer.schedule(mTimerTask, 0, 500);
						}

						mAudioReader.start();
					}

					CWLog.d("debug", "run5");
					long waitT = 20;
					long[] calcWait = new long[2];

					if (mTrackBase != null) {
						CWLog.d("debug", "run6");
						// A TrackTime frame is a timing mark. Its span is compared with elapsed
						// time minus paused time. Any other frame is drawn at once.
						if (mTrackBase instanceof TrackTime) {
							playMillis = System.currentTimeMillis()
									- startPlayMillis - pausePlayedMillis;
							calcWait = calcWait(playMillis,
									mTrackBase.getTimeSpan(), waitT);
							curFrameIndex++;
						} else {
							list.clear();
							list.add(mTrackBase);
							draw(list);
							calcWait[0] = 0;
							curFrameIndex++;
						}

						CWLog.d("debug", "run7");
						// Ahead of schedule: sleeps wait + 20, falling back to 20 when that
						// exceeds 50. A wait of 10 gives 30; a wait of 40 gives 60, so 20 is used.
						if (calcWait[0] > 0) {
							sleepTime = calcWait[0] + waitT;
							if (sleepTime > 50) {
								sleepTime = waitT;
							}
						} else if (calcWait[0] != 0) {
							// behind schedule: draw the overdue frames in one pass
							list.clear();
							CWLog.d("debug", "run8");
							// Draws up to |calcWait[0]| further frames in one pass and stops early
							// where the reader has no frame yet, setting stop or auto-pause as at
							// the loop top.
							for (int i = 0; i < -calcWait[0]; i++) {
								mTrackBase = mVideoReader.getFrame(curFrameIndex);
								if (curFrameIndex <= mVideoReader.getMaxFrame()
										&& mTrackBase != null) {
									list.add(mTrackBase);
									curFrameIndex++;
								} else {
									if (mVideoReader.isReaded()) {
										playStatus = PLAY_STOP;
										CWLog.i("debug", "playStatus play stop");
									} else {
										playStatus = PLAY_AUTO_PUASE;
									}
									break;
								}
							}
							CWLog.d("debug", "run9");
							draw(list);
							// calcWait[1] is zero or negative, so being behind shortens the next
							// sleep.
							sleepTime = waitT + calcWait[1];
						} else {
							sleepTime = waitT;
						}
						if (sleepTime < 0) {
							sleepTime = 0;
						}
					} else {
						sleepTime = 0;
						playStatus = PLAY_NORMAL;
						curFrameIndex++;
					}
				}
				CWLog.d("debug", "run10");
				synchronized (playAsync) {
					if (isStop) {
						break;
					}
				}

				// Only a playing loop sleeps the computed time; other states sleep 20 ms in the
				// block below.
				if (playStatus == PLAYING) {
					SystemClock.sleep(sleepTime);
				}

				CWLog.d("debug", "run11");
				try {
					// A PLAY_AUTO_PUASE comes from frames that are not read yet. The audio is
					// paused, and the block below waits up to 1 s and counts it as paused time, so
					// video timing waits for the reader.
					if ((playStatus == PLAY_AUTO_PUASE || playStatus == PLAY_PUASE)
							&& mAudioReader.isPlaying()) {
						mAudioReader.puase();
						CWLog.d(TAG, "mAudioReader puase");
					} else if (playStatus == PLAYING
							&& mAudioReader != null
							&& !mAudioReader
									.isPlaying()) {
						mAudioReader.start();
					} else if (playStatus == PLAY_STOP) {
						CWLog.d(TAG, "------ mAudioReader stop");
						break;
					} else if (playStatus != PLAYING) {
						SystemClock.sleep(20);
					}
				} catch (Exception e) {
					CWLog.d("debug", "run12");
					break;
				}

				CWLog.d("debug", "run13");
				synchronized (playAsync) {
					// A user pause waits until onResume() or onStop() notifies. The time spent
					// waiting is added to pausePlayedMillis, so the clock excludes it.
					if (playStatus == PLAY_PUASE) {
						try {
							CWLog.i(TAG, "PLAY_AUTO_PUASE");
							long startTime = System.currentTimeMillis();
							playAsync.wait();
							long endTime = System.currentTimeMillis();
							pausePlayedMillis += endTime - startTime;
							CWLog.d("debug", "run14");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (playStatus == PLAY_AUTO_PUASE) {
						long autoStart = System.currentTimeMillis();
						try {
							playAsync.wait(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						pausePlayedMillis += System.currentTimeMillis() - autoStart;
					}
					CWLog.d("debug", "run15");
				}
				CWLog.d(TAG, "isStop:" + isStop + "    run16");

				synchronized (playAsync) {
					if (isStop) {
						break;
					}
				}
			}

			// Frames already collected in the list are still drawn after the loop ends.
			if (!list.isEmpty()) {
				draw(list);
			}

			isStop = false;
			CWLog.i(TAG, "curFrameIndex:" + curFrameIndex);
			CWLog.w(TAG, "mCanvas3:" + mCanvas + "     header:" + header);
			// Stops and reloads the audio from the cached entry, so a later play() can start it
			// again from frame 0.
			if (mAudioReader != null) {
				try {

					if (mAudioReader.isPlaying()) {
						mAudioReader.stop();
					}
					mAudioReader.reset();
					mAudioReader.setData(cacheFile.listFiles()[0]
							.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mVideoReader != null) {
				mVideoReader.stop();
			}

			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			try {

				// Pushes the final buffer so the surface keeps the last picture.
				Canvas c = holder.lockCanvas();
				c.drawBitmap(bufferBitmap, 0, 0, null);
				holder.unlockCanvasAndPost(c);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Releases any thread still marked as waiting on playAsync.
			synchronized (playAsync) {
				if (isPlayAsyncWait) {
					playAsync.notify();
				}
			}
			mCanvas = null;
			mThread = null;

			// Completion is reported only when the run reached the header's frame total, not when
			// it was stopped early.
			if (curFrameIndex >= header.getTotalFrames()) {
				mHandler.obtainMessage(PLAY_COMPLETE).sendToTarget();
			}
		}

	}

	/**
	 * Returns the wait in ms when on time or early. When late, it returns the lateness split into
	 * whole steps of millis and a remainder, both negative because Java division truncates toward
	 * zero. Being 65 ms late with millis 20 gives {-3, -5}; 15 ms late gives {0, -15}, which the
	 * caller treats as on time.
	 */
	private long[] calcWait(long playedTime, long spanTime, long millis) {
		long waitTime = spanTime - playedTime;
		long[] result = new long[2];
		result[0] = waitTime;
		if (waitTime < 0) {
			result[0] = waitTime / millis;
			result[1] = waitTime % millis;
		}
		return result;
	}

	@Override
	public Bitmap getCurBitmap() {
		Bitmap fromBitmap = null;
		if (bufferBitmap != null) {
			fromBitmap = bufferBitmap.copy(
					Bitmap.Config.ARGB_8888, true);
			if (mTrackBase != null) {
				Canvas canvas = new Canvas(fromBitmap);
				mTrackBase.flush(canvas);
			}
		}

		return fromBitmap;
	}

	@Override
	public boolean isPuase() {
		// Reports the draw thread's pause flag, or false when no thread exists.
		return mThread == null ? false : mThread.isPause;
	}

}
