package com.caldario.media.libs.media.i;

import com.caldario.media.libs.media.play.CWMediaPlay;

/**
 * Events of a track-video player.
 */
public interface OnPlayListener {
	void init(CWMediaPlay player);

	void initFailure(CWMediaPlay player);

	/** Total and played time in ms. */
	void progressUpdate(long total, long played);

	void playComplete(CWMediaPlay player);
}
