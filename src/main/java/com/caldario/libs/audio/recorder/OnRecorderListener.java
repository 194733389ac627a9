package com.caldario.libs.audio.recorder;

/**
 * Recorder events: msgType is one of the CWAudioRecorderMp3.MSG_* codes.
 */
public interface OnRecorderListener {
	void onRecorderListener(int msgType);
}
