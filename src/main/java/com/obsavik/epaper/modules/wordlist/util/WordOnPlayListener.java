/*
 * Adds download events to the audio play callbacks, so one listener can follow a word from
 * fetching its audio through playback.
 */
package com.obsavik.epaper.modules.wordlist.util;

import com.caldario.libs.audio.play.OnPlayListener;
import com.obsavik.epaper.modules.wordlist.bean.WordDownloadInfo;

public interface WordOnPlayListener extends OnPlayListener {

    public void onDownloadCompelted(WordDownloadInfo wordDownloadInfo);

    public void onDownloadFailed(WordDownloadInfo wordDownloadInfo,Throwable e);

    public void onDownloading(WordDownloadInfo wordDownloadInfo);
}
