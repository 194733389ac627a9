package com.caldario.libs.media;

/** Asked by CWVideoRecorder every 20 ms for the action to record. */
public interface CWVideoRecorderCallback {
	RecorderMode getCurAction();
}
