/*
 * Records a handwriting track alongside MP3 audio. A Timer task samples the callback's current
 * action every 20 ms into a shared queue, and a separate record thread drains that queue into
 * frame blocks, which CWMedia writes to Track.cwdt in the data source directory. Set the data
 * source before start, then pause, resume, stop or save. recorderModes serves both as the queue
 * and as the wait/notify monitor between the timer and the record thread, while async guards the
 * pause flag.
 */
package com.caldario.libs.media;

import android.os.Handler;
import android.os.Process;

import com.caldario.libs.jni.CWMedia;
import com.caldario.libs.media.mode.TrackBase;
import com.caldario.media.libs.media.recorder.CWAudioRecorderMp3;
import com.obsavik.ciwongwrite.mode.TrackHeader;
import com.caldario.libs.utils.CWLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CWVideoRecorder implements Runnable {

	private static final String TAG = "video";
	private CWVideoRecorderCallback mVideoRecorder;
	private CWAudioRecorderMp3 mAudioRecord;
	private Thread recordThread;
	private boolean stop;
	private boolean puase;
	private boolean isSave;
	private boolean isSaved;
	private boolean isWait;
	private String dataSource;
	private TrackHeader mHeader;
	private Object async = new Object();
	private int handle;
	private int frameIndex;
	private int simpleRate;

	/**
	 * RecordTask adds to the back of this queue and run removes from the front, so every access
	 * locks on the list.
	 */
	private List<RecorderMode> recorderModes;
	private StringBuilder frames;
	private StringBuilder frame;

	/**
	 * Action of the node now open in frames. Integer.MIN_VALUE means no node is open, so the next
	 * sample opens one without closing an earlier one.
	 */
	private int lastTrackAction = Integer.MIN_VALUE;
	private Timer recorderTimer;
	private TimerTask recorderTask;

	private long startTime;
	/**
	 * puaseStartTime is when the timer first saw the pause flag, and is 0 when no pause is
	 * pending. puaseTime is the paused total subtracted from each timestamp.
	 */
	private long puaseStartTime;
	private long puaseTime;

	// 每记录多少次插入一个时间戳
	private int FRAME_TIME_STAMP = 12;
	// 记次次数
	private int recFrame = 0;

	public CWVideoRecorder(CWVideoRecorderCallback videoRecorderCallback,
			TrackHeader trackHeader) {
		super();
		this.mVideoRecorder = videoRecorderCallback;
		this.mHeader = trackHeader;
		frames = new StringBuilder();
		frame = new StringBuilder();
		recorderModes = new ArrayList<RecorderMode>();
		recorderTimer = new Timer();
		recorderTask = new RecordTask();
	}

	public CWVideoRecorder(CWVideoRecorderCallback videoRecorderCallback,
			TrackHeader trackHeader, String path) {
		this(videoRecorderCallback, trackHeader);
		setDataSource(path);
	}

	public void setVideoRecorder(CWVideoRecorderCallback videoRecorder) {
		this.mVideoRecorder = videoRecorder;
	}

	public void setDataSource(String path) {
		this.dataSource = path;
		File savePath = new File(path);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
	}

	/**
	 * Builds a new audio recorder on each call and uses 44100 Hz when no sample rate was given. A
	 * record thread is started only if none is alive.
	 */
	public void start(Handler mHandler) {
		mAudioRecord = new CWAudioRecorderMp3(dataSource + "/" + "Track.mp3",
				(simpleRate == 0 ? 44100 : simpleRate), mHandler);
		if (null == recordThread || !recordThread.isAlive()) {
			recordThread = new Thread(this);
			recordThread.start();
		}
	}

	public void start(Handler mHandler, int simpleRate) {
		this.simpleRate = simpleRate;
		start(mHandler);
	}

	public void puase() {
		synchronized (async) {
			puase = true;
			mAudioRecord.puase();
		}
	}

	public void resume() {
		synchronized (async) {
			puase = false;
			mAudioRecord.resume();
		}
	}

	/**
	 * Sets the flag polled by the record loop, cancels the timer and wakes the loop if it waits for
	 * a sample, so that it writes its last block. A cancelled Timer cannot be scheduled again, so
	 * an instance records only once.
	 */
	public void stop() {
		stop = true;
		if (mAudioRecord != null && mAudioRecord.isRecording()) {
			mAudioRecord.stop();
		}
		recorderTimer.cancel();
		synchronized (recorderModes) {
			recorderModes.notify();
		}
	}

	public boolean isRecording() {
		return null == mAudioRecord ? false : mAudioRecord.isRecording();
	}

	/**
	 * The header given here replaces the one written at open time and is rewritten just before the
	 * file is closed. A running record thread writes its last block and saves; this waits for it.
	 * isSaved keeps the file from being written and closed a second time.
	 */
	public void save(TrackHeader trackHeader) {
		this.mHeader = trackHeader;
		isSave = true;
		stop();
		try {
			if (recordThread != null) {
				recordThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!isSaved) {
			save();
		}
	}

	// 生成节点开头: <n n="名称" v="
	private StringBuilder getFrameByTrackAction(String frameName) {
		// Returns the shared scratch builder, so the caller must append its contents before the
		// next call. With the TrackBase names, MOUSE_NODE gives <n n="M" v=".
		frame.delete(0, frame.length());
		frame.append("<");
		frame.append(TrackBase.NODE + " ");
		frame.append(TrackBase.NAME_ATTR);
		frame.append("=\"").append(frameName + "\" ");
		frame.append(TrackBase.VALUE);
		frame.append("=\"");
		return frame;
	}

	@Override
	public void run() {
		if (isSave) {
			return;
		}
		try {
			// The file is opened and its initial header written before audio starts and sampling
			// is scheduled, so no sample arrives before the file exists. Any exception ends the
			// thread before the loop.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			handle = CWMedia.openCwdt(dataSource + "/" + "Track.cwdt", false);
			CWMedia.writeCwdtHead(handle, mHeader.format());
			mAudioRecord.start();
			// The first sample is taken at once and then one every 20 ms, so 50 samples cover
			// about one second of unpaused recording.
			recorderTimer.schedule(recorderTask, 0, 20);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startTime = System.currentTimeMillis();
		while (!stop) {
			RecorderMode recorderMode;
			synchronized (recorderModes) {
				if (recorderModes.size() == 0) {
					isWait = true;
					try {
						if (!stop)
							recorderModes.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (recorderModes.isEmpty()) {
					continue;
				}
				recorderMode = recorderModes.remove(0);
			}
			if (null != recorderMode) {
				// A change of action closes the open node, dropping its trailing ';', and opens a
				// node for the new action. For example, M samples a;b followed by a timestamp
				// become <n n="M" v="a;b" /> and then <n n="T" v=".
				if (lastTrackAction != recorderMode.action) {
					if (lastTrackAction != Integer.MIN_VALUE) {
						int len = frames.length();
						int position = frames.lastIndexOf(";");
						if (position == len - 1) {
							frames.delete(len - 1, len);
						}
						frames.append("\" />");
					}
					switch (recorderMode.action) {
					case TrackBase.TRACK_ACTION_MOUSE:
						frames.append(getFrameByTrackAction(TrackBase.MOUSE_NODE));
						break;
					case TrackBase.TRACK_ACTION_CLS:
						frames.append(getFrameByTrackAction(TrackBase.CLEAR_NODE));
						break;
					case TrackBase.TRACK_ACTION_EASER:
						frames.append(getFrameByTrackAction(TrackBase.MOUSE_NODE));
						break;
					case TrackBase.TRACK_ACTION_PHOTO:
						frames.append(getFrameByTrackAction(TrackBase.PHOTO_NODE));
						break;
					case TrackBase.TRACK_ACTION_TIME_STAMP:
						frames.append(getFrameByTrackAction(TrackBase.TIME_NODE));
						break;
					}
					lastTrackAction = recorderMode.action;

				}
				// Timestamps do not count toward the block size, so a block holds 50 other samples
				// plus any timestamps among them.
				if (recorderMode.action != TrackBase.TRACK_ACTION_TIME_STAMP) {
					frameIndex++;
				}
				// The 50th counted sample closes its node without a separator. The block is
				// wrapped in Frame tags and written, and all block state is reset so the next
				// sample opens a fresh node.
				if (frameIndex == TrackBase.FRAME) {
					frames.append(recorderMode.frame);
					frames.append("\" />");
					frames.append("</Frame>");
					frames.insert(0, "<Frame>");
					CWLog.w(TAG, frames.toString());
					CWMedia.writeCwdtFrame(handle, frames.toString());
					lastTrackAction = Integer.MIN_VALUE;
					frames.delete(0, frames.length());
					frameIndex = 0;
				} else {
					frames.append(recorderMode.frame + ";");
					if (lastTrackAction == TrackBase.TRACK_ACTION_PHOTO)
						CWLog.e(TAG, "photo:" + frames.toString());
				}
			}
		}
		// Writes any partial block left after stop. The file is saved here only if
		// save(TrackHeader) asked for it; otherwise it stays open until save is called.
		flush();
		if (!isSaved && isSave) {
			save();
		}
	}

	/**
	 * Closes the last node by replacing its final character, the trailing ';', with the node end,
	 * then writes the block inside Frame tags. An empty buffer writes nothing.
	 */
	private void flush() {
		if (frames.length() > 0) {
			int len = frames.length();
			frames.delete(len - 1, len);
			frames.append("\" />");
			frames.append("</Frame>");
			frames.insert(0, "<Frame>");
			CWLog.d(TAG, "flush:" + frames.toString());
			CWMedia.writeCwdtFrame(handle, frames.toString());
		}
	}

	private void save() {
		CWLog.dOut(TAG, "record header:" + mHeader.format());
		CWLog.d(TAG, "record header:" + mHeader.format());
		CWMedia.writeCwdtHead(handle, mHeader.format());
		CWMedia.closeCwdt(handle);
		isSaved = true;
		recorderTimer.cancel();
	}

	/**
	 * Unless paused, each tick queues one sample from the callback, adds a timestamp sample on
	 * some ticks, and wakes the record thread only if it is waiting.
	 */
	class RecordTask extends TimerTask {
		boolean isFisrt = true;

		@Override
		public void run() {
			if (!isFisrt) {
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
				isFisrt = true;
			}
			boolean isPuase = false;
			synchronized (async) {
				isPuase = puase;
			}
			if (!isPuase) {
				RecorderMode recorderMode = mVideoRecorder.getCurAction();
				synchronized (recorderModes) {
					recorderModes.add(recorderMode);
				}
				recFrame++;
				// 每 FRAME_TIME_STAMP 次记录添加一个时间戳
				if(recFrame % FRAME_TIME_STAMP == 0)
				{
					long curTime = System.currentTimeMillis();
					// A pending pause is counted at the first timestamp after resuming. For
					// example, with startTime 1000, a pause from 4000 to 5500 and now 7000, the
					// timestamp is 7000 - 1000 - 1500 = 4500.
					if (puaseStartTime > 0) {
						puaseTime += (curTime - puaseStartTime);
						puaseStartTime = 0;
					}
					RecorderMode timesMode = new RecorderMode();
					timesMode.frame = String.valueOf(curTime - startTime
							- puaseTime);
					timesMode.action = TrackBase.TRACK_ACTION_TIME_STAMP;
					synchronized (recorderModes) {
						recorderModes.add(timesMode);
					}
				}
				// recFrame restarts after 50 calls, so timestamps fall on calls 12, 24, 36 and 48
				// of each cycle of 50, not strictly every 12 calls.
				if(recFrame == TrackBase.FRAME) {
					recFrame = 0;
				}
				synchronized (recorderModes) {
					if (isWait) {
						isWait = false;
						recorderModes.notify();
					}
				}
			} else {
				if (puaseStartTime <= 0) {
					puaseStartTime = System.currentTimeMillis();
				}
			}
		}
	}
}
