/*
 * Controls independent sentence playback. Once a sentence's audio reports its duration, it sets
 * the recording window to that duration plus two seconds and shows the record hint for the current
 * sentence. The "asideTag" and "pcm" results are ignored. playWord plays the sentence mp3 through
 * the shared AudioPlayer and, above Android 6.0, applies the app-wide playback speed when it
 * differs from 1.0.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.caldario.libs.audio.play.AudioPlayer;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.widget.evaluate.SentenceSpeechView;

public class SpeechIndependentController extends SpeechPlayController {

    public SpeechIndependentController() {
    }

    public SpeechIndependentController(SentenceSpeechView sentenceSpeechView, int currentListenAndRepeatIndex, String mRootPath, long audioDuration) {
        super(sentenceSpeechView, currentListenAndRepeatIndex, mRootPath, audioDuration);
    }


    @Override
    protected void getPlayTime(long duration, Object result) {
        if ("asideTag".equals(result)) {
            return;
        }
        if (!"pcm".equals("" + result)) {
            // A 3500 ms sentence gives a 5500 ms recording window.
            audioDuration = duration + 2 * 1000;
            startRecordHint(currentListenAndRepeatIndex);
        }
    }

    @Override
    protected void playWord(int index, boolean isListen) {
        if (isPause) return;
        // A path that formatPath turns into null is replaced by an empty string, so the player is
        // always given a non-null path.
        String fullPath = ESystem.formatPath(sentences.get(index).getSentenceMp3());
        if (fullPath == null) {
            fullPath = "";
        }
        AudioPlayer.getInstance().setOnPlayListener(listener).play(fullPath, false);

        try {
            // The condition is strictly greater than M, so only API 24 and above get a custom
            // speed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {// 6.0
                // At the normal speed of 1.0 the playback parameters are left untouched.
                if (EApplication.getInstance().mPlayerspeed != 1.0f) {
                    MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                    if (mediaPlayer != null) {
                        try {
                            PlaybackParams params = mediaPlayer.getPlaybackParams();
                            params.setSpeed(EApplication.getInstance().mPlayerspeed);
                            if (params != null) {
                                mediaPlayer.setPlaybackParams(params);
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
