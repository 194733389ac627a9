/*
 * Callbacks a word-detail screen gets from its presenter: playback start, stop and error, and the
 * result of a word lookup.
 */
package com.obsavik.epaper.modules.reciteWords.presenter;

import com.obsavik.epaper.modules.evaluate.bean.WordDetail;

public interface IReciteWordDetailactivity {
    public void onStartPlay(Object data);
    public void onStopPlay(Object data);
    public void onPlayError(int error,Object data);
    public void onQueryReult(WordDetail wordDetail);
}
