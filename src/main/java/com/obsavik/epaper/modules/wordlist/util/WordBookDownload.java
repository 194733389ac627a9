/*
 * Plays a word's pronunciation from an MP3 cached on disk, and downloads the file first when it is
 * not there yet. startPlay records the requested word and its listener as the current target. It
 * then either plays the local file at once, or reports onDownloading and starts a FileDownloader
 * task that carries the info object as its tag. When a task completes or fails, the shared
 * listener checks whether the finished word still matches the current target, so only the latest
 * request plays audio or gets a failure callback. Both playback paths stop any running audio first
 * and, on versions above Android M, apply the app-wide speed when it is not 1.
 */
package com.obsavik.epaper.modules.wordlist.util;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.StringUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.wordlist.bean.WordDownloadInfo;
import com.obsavik.epaper.util.ESystem;

import java.io.File;

/**
 * @className WordBookDownload
 * 描述：单词本下载类
 **/

public class WordBookDownload {

    private static final String TAG  = WordBookDownload.class.getSimpleName();

    /**
     * Message of the Throwable given to onDownloadFailed when a word has no audio URL, which lets
     * listeners tell this case apart from download errors.
     */
    public static final String URL_IS_NULL = "URL_IS_NULL";


    private BaseDownloadTask task;

    /**
     * Created lazily by getInstance; this one object holds the current play target for every
     * caller.
     */
    private static WordBookDownload instance;

    /**
     * Listener from the latest startPlay call; the download callbacks report only to this one.
     */
    private WordOnPlayListener mOnPlayListener;

    /**
     * Word of the latest startPlay call; finished downloads are compared against it so an older,
     * slower download that ends later does not play over the newer request.
     */
    private WordDownloadInfo mCurrentPlayWordDownloadInfo;

    private WordBookDownload() {
    }

    public static WordBookDownload getInstance() {
        if (instance == null) {
            instance = new WordBookDownload();
        }
        return instance;
    }

    public void startTask(WordDownloadInfo wordDownloadInfo) {
        try {
            FileDownloader fileDownloader = FileDownloader.getImpl();
            // Applies to every download run through the library, and is set again on each call.
            fileDownloader.setMaxNetworkThreadCount(3);
            // The info object goes in as the tag so the listener can recover which word finished;
            // forced re-download overwrites any file at the path, and one automatic retry happens
            // before error is called.
            task = fileDownloader.create(wordDownloadInfo.getAudioUrl())
                    .setPath(wordDownloadInfo.getLocalPath())
                    .setAutoRetryTimes(1)
                    .setTag(wordDownloadInfo)
                    .setForceReDownload(true)
                    .setListener(fileDownloadListener);
            task.start();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 播放
     *
     * @param wordDownloadInfo
     * @param wordOnPlayListener 播放监听用于界面刷新
     */
    public void startPlay(WordDownloadInfo wordDownloadInfo, WordOnPlayListener wordOnPlayListener) {
        // Set before the URL check, so even a request with an empty URL replaces the target, and a
        // pending download for an earlier word then finishes without any callback.
        this.mCurrentPlayWordDownloadInfo = wordDownloadInfo;
        this.mOnPlayListener = wordOnPlayListener;
        if (TextUtils.isEmpty(wordDownloadInfo.getAudioUrl())) {
            wordOnPlayListener.onDownloadFailed(wordDownloadInfo, new Throwable(URL_IS_NULL));
            return;
        }

        // The existence of this file is the only cache test that chooses between playing at once
        // and downloading.
        File localAudioFile = getLocalAudioPath(wordDownloadInfo);
        if (localAudioFile.exists()) {
            // Running audio is stopped before the shared player gets its new listener, so the new
            // word starts from a fresh play.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
            AudioPlayer.getInstance().setOnPlayListener(wordOnPlayListener)
                    .play("file://" + localAudioFile.getAbsolutePath(), true);
            try {
                // The check is strictly above M, so on API 23 itself audio always plays at normal
                // speed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // A speed of 1 means normal rate, so the params are left alone; for example
                    // 0.75 plays the clip at three quarters of normal rate.
                    if (EApplication.getInstance().mPlayerspeed != 1) {
                        MediaPlayer mPlayer = AudioPlayer.getInstance().getMediaPlayer();
                        if (mPlayer != null) {
                            try {
                                // Any exception from reading or applying the params is logged, and
                                // playback goes on at normal speed.
                                PlaybackParams speedParam = mPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                if (speedParam != null) {
                                    mPlayer.setPlaybackParams(speedParam);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The listener hears about the download before it starts; the computed path is written
            // back into the info so startTask saves to the same file this method checks next time.
            wordOnPlayListener.onDownloading(wordDownloadInfo);
            wordDownloadInfo.setLocalPath(localAudioFile.getPath());
            startTask(wordDownloadInfo);
        }
    }


    /**
     * 根据是否是Native的类型来获取存储文件路径
     */
    public File getLocalAudioPath(WordDownloadInfo wordDownloadInfo) {
        // The file name is the MD5 of the word, with "record" put in front for non-native audio,
        // and each kind sits in its own directory: "apple" becomes md5("apple").mp3 in the native
        // directory, or md5("recordapple").mp3 in the record directory.
        if (wordDownloadInfo.isNativeAudio()) {
            return new File(ESystem.getWordListNativePath(), StringUtils.md5(wordDownloadInfo.getWord()) + ".mp3");
        } else {
            return new File(ESystem.getWordListRecordPath(), StringUtils.md5("record" + wordDownloadInfo.getWord()) + ".mp3");
        }
    }

    /**
     * One listener is shared by every task; only completed and error act, and the other callbacks
     * do nothing.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Matching is by word text, not by object, so a newer request for the same word still
            // gets this download's result.
            WordDownloadInfo wordDownloadInfo = (WordDownloadInfo) task.getTag();
            // 下载完成回调
            if (wordDownloadInfo != null && mCurrentPlayWordDownloadInfo != null && wordDownloadInfo.getWord().equals(mCurrentPlayWordDownloadInfo.getWord())
                    && mOnPlayListener != null) {
                mOnPlayListener.onDownloadCompelted(wordDownloadInfo);
                // The path is computed again rather than read from the tag; if the file is absent,
                // nothing plays and no further callback follows.
                File file = getLocalAudioPath(wordDownloadInfo);
                if (file.exists()) {
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                    }
                    AudioPlayer.getInstance().setOnPlayListener(mOnPlayListener).play("file://" + file.getAbsolutePath(), true);
                    try {
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                            if (EApplication.getInstance().mPlayerspeed != 1) {
                                MediaPlayer mPlayer = AudioPlayer.getInstance().getMediaPlayer();
                                if (mPlayer != null) {
                                    try {
                                        PlaybackParams speedParam = mPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                        if (speedParam != null) {
                                            mPlayer.setPlaybackParams(speedParam);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            WordDownloadInfo wordDownloadInfo = (WordDownloadInfo) task.getTag();
            // Only the current word's failure is reported; a failure for an earlier word is
            // dropped.
            if (wordDownloadInfo != null && mCurrentPlayWordDownloadInfo != null && wordDownloadInfo.getWord().equals(mCurrentPlayWordDownloadInfo.getWord())) {
                if (mOnPlayListener != null) {
                    mOnPlayListener.onDownloadFailed(wordDownloadInfo, throwable);
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }


        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }


    };
}
