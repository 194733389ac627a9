package com.caldario.libs.media;

/** One recorded sample: the TrackBase.TRACK_ACTION_* code and the formatted value. */
public class RecorderMode {
	public int action;
	public String frame;
}
