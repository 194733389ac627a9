package com.caldario.libs.audio.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caldario.media.libs.media.recorder.CWAudioRecorderMp3;

/**
 * MP3 recorder of CWAudioRecorderMp3 that also reports each event to an OnRecorderListener,
 * then passes it on to the caller's handler.
 */
public class Mp3Recorder extends CWAudioRecorderMp3 {
	private OnRecorderListener listener;

	public Mp3Recorder(String filePath, int sampleRate) {
		this(filePath, sampleRate, null);
	}

	public Mp3Recorder(String filePath, int sampleRate, final Handler handler) {
		super(filePath, sampleRate);
		setHandle(new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper(), msg -> {
			if (listener != null) {
				listener.onRecorderListener(msg.what);
			}
			if (handler != null) {
				Message copy = Message.obtain();
				copy.copyFrom(msg);
				handler.sendMessage(copy);
			}
			return true;
		}));
	}

	public void setOnRecorderListener(OnRecorderListener listener) {
		this.listener = listener;
	}
}
