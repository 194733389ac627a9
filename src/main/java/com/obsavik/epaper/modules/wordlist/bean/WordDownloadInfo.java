/*
 * Describes one word audio to fetch: the word, its remote audio URL, a flag for native audio and
 * the local file path. The detail screen fills the first three, asks the downloader for a local
 * path, and sets localPath only when that file is not yet on disk.
 */
package com.obsavik.epaper.modules.wordlist.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class WordDownloadInfo extends BaseBean {
    /**
     * 单词
     */
    private String word;
    /**
     * 是否为本地音频
     */
    private boolean isNativeAudio;
    /**
     * 音频文件地址
     */
    private String audioUrl;

    /**
     * 文件本地存储路径
     */
    private String localPath;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isNativeAudio() {
        return isNativeAudio;
    }

    public void setNativeAudio(boolean nativeAudio) {
        isNativeAudio = nativeAudio;
    }
}
