/*
 * Records mono 16-bit PCM from the microphone on its own thread and encodes it to MP3 with
 * SimpleLame into mFilePath. Progress and errors go to an optional Handler as the MSG_ codes.
 * start launches the thread, which loops while mIsRecording. puase and resume make the loop wait
 * on and wake from the async lock. Each read also yields a loudness level sent as MSG_DB. The
 * encoder and recorder are torn down in nested finally blocks.
 */
package com.caldario.media.libs.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldario.media.libs.jni.SimpleLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public class CWAudioRecorderMp3 {
	private int mSampleRate;
	private String mFilePath;
	private boolean mIsRecording = false;
	private AudioRecord audioRecord;
	/**
	 * MSG_DB carries a Bundle with "v" (mean power as text), "value" (level) and "db" (decibels).
	 */
	public static final int MSG_DB = 9;
	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	public static final int MSG_ERROR_CREATE_FILE = 3;
	public static final int MSG_ERROR_REC_START = 4;
	public static final int MSG_ERROR_AUDIO_RECORD = 5;
	public static final int MSG_ERROR_AUDIO_ENCODE = 6;
	public static final int MSG_ERROR_WRITE_FILE = 7;
	public static final int MSG_ERROR_CLOSE_FILE = 8;
	private Handler mHandler;

	public CWAudioRecorderMp3(String filePath, int sampleRate) {
		this(filePath, sampleRate, null);
	}

	/**
	 * Only the sample rate is checked here; a bad file path surfaces later as
	 * MSG_ERROR_CREATE_FILE.
	 */
	public CWAudioRecorderMp3(String filePath, int sampleRate, Handler handler) {
		if (sampleRate <= 0) {
			throw new InvalidParameterException(
					"Invalid sample rate specified.");
		}
		this.mFilePath = filePath;
		this.mSampleRate = sampleRate;
		this.mHandler = handler;
	}

	public void start() {
		// The flag is set before the thread starts, so a second start() in that gap returns at
		// once.
		if (mIsRecording)
			return;
		mIsRecording = true;
		new Thread() {
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				int minBuffer = AudioRecord.getMinBufferSize(mSampleRate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// A negative size means the rate or format is not supported; the thread exits
				// without creating a recorder.
				if (minBuffer < 0) {
					if (mHandler != null)
						mHandler.sendEmptyMessage(MSG_ERROR_GET_MIN_BUFFERSIZE);
					mIsRecording = false;
					return;
				}

				audioRecord = new AudioRecord(
						MediaRecorder.AudioSource.MIC, mSampleRate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
				// Holds ten seconds of samples, for example 80000 at 8000 Hz. Each read fills at
				// most minBuffer of them.
				int len = mSampleRate * 1 * 2 * 5;
				short[] buffer = new short[len];
				// At 8000 Hz this is 7200 + 80000 × 2 × 1.25 = 207200 bytes.
				byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

				FileOutputStream output;
				try {
					output = new FileOutputStream(new File(mFilePath));
				} catch (FileNotFoundException e) {
					if (mHandler != null)
						mHandler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
					mIsRecording = false;
					return;
				}

				// The encoder is opened once per recording. The outer finally closes it and clears
				// mIsRecording even when startRecording fails, but that return skips
				// MSG_REC_STOPPED.
				SimpleLame.init(mSampleRate, 1, mSampleRate, 32);
				try {
					try {
						audioRecord.startRecording();
					} catch (IllegalStateException e) {
						if (mHandler != null)
							mHandler.sendEmptyMessage(MSG_ERROR_REC_START);
						return;
					}
					try {
						if (mHandler != null)
							mHandler.sendEmptyMessage(MSG_REC_STARTED);
						int readSize = 0;
						int encResult = 0;

						while (mIsRecording) {
							readSize = audioRecord.read(buffer, 0, minBuffer);
							if (readSize < 0) {
								if (mHandler != null)
									mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD);
								break;
							} else if (readSize == 0) {
								;
							} else {
								// Mean power of the samples. If every sample is 1000, avg is 1e6,
								// v is 10000, val is 5000 and db is 60. A single square fits in an
								// int, and sum is a long.
								long sum = 0;
								for (int i = 0; i < readSize; i++) {
									sum += buffer[i] * buffer[i];
								}
								float avg = (float) sum / readSize;
								int v = Math.abs((int) avg / 100);
								int val = v >> 1;

								double vo = Math.log10((double) sum / readSize) * 10;

								// val is nonzero only when avg is at least 200.
								if (val != 0 && mHandler != null) {
									Message m = mHandler
											.obtainMessage(MSG_DB);
									Bundle b = new Bundle();
									b.putString("v", String.valueOf(avg));
									b.putInt("value", val);
									b.putDouble("db", vo);
									m.setData(b);
									mHandler.sendMessage(m);
								}

								// The same samples are passed as both channel inputs. The result
								// is the number of MP3 bytes ready; zero means none yet.
								encResult = SimpleLame.encode(buffer, buffer,
										readSize, mp3buffer);
								if (encResult < 0) {
									if (mHandler != null)
										mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
									break;
								}
								if (encResult != 0) {
									try {
										output.write(mp3buffer, 0, encResult);
									} catch (IOException e) {
										if (mHandler != null)
											mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
										break;
									}
								}
							}
							
							// Pause is checked after each read, and the recorder keeps running
							// while the loop waits.
							synchronized (async) {
								if (mPuase) {
									try {
										async.wait();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}

						// Writes out the frames still held by the encoder after the loop ends.
						encResult = SimpleLame.flush(mp3buffer);
						if (encResult < 0) {
							if (mHandler != null)
								mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
						}

						if (encResult != 0) {
							try {
								output.write(mp3buffer, 0, encResult);
							} catch (IOException e) {
								if (mHandler != null)
									mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
							}
						}
						try {
							output.close();
						} catch (IOException e) {
							if (mHandler != null)
								mHandler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
						}
					} finally {
						audioRecord.stop();
						audioRecord.release();
					}
				} finally {
					SimpleLame.close();
					mIsRecording = false;
				}

				if (mHandler != null)
					mHandler.sendEmptyMessage(MSG_REC_STOPPED);
			};
		}.start();
	}

	/**
	 * Resuming first wakes a paused loop so it can reach the mIsRecording check and exit;
	 * otherwise it would stay in wait.
	 */
	public void stop() {
		resume();
		mIsRecording = false;
	}

	public boolean isRecording() {
		return mIsRecording;
	}
	
	/**
	 * Lock and wait channel shared by the recording thread, puase and resume.
	 */
	private Object async = new Object();
	private boolean mPuase = false;
	
	/**
	 * Takes effect after the current read and encode finish.
	 */
	public void puase()
	{
		synchronized (async) {
			mPuase = true;
		}
	}
	
	public void resume()
	{
		synchronized (async) {
			if(mPuase)
			{
				mPuase = false;
				async.notify();
			}
		}
	}
	
	/**
	 * The running thread reads mHandler at each send, so later messages go to the new handler.
	 */
	public void setHandle(Handler handler)
	{
		this.mHandler = handler;
	}
}
