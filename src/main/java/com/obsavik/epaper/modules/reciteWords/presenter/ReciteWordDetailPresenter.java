/*
 * Presenter for a word-detail screen. It loads one word entry through DBManagerAsyn and plays
 * audio through the shared AudioPlayer singleton, passing every result on to the
 * IReciteWordDetailactivity view. queryDataFromDB hands the looked-up WordDetail to onQueryReult.
 * startPlay registers the listener field so that start, stop and error events reach the view, and
 * applies the app-wide playback speed. Every callback checks the view for null before calling it.
 */
package com.obsavik.epaper.modules.reciteWords.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.db.DBCallBack;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.DBManagerAsyn;
import com.obsavik.mobilelib.utils.ToastUtil;

public class ReciteWordDetailPresenter {
    private final String TAG="ReciteWordDetailPresent";
    private final Context mContext;
    private final IReciteWordDetailactivity iReciteWordDetailactivity;
    /**
     * One listener instance is reused for every play call. Only start, stop and error are
     * forwarded; buffer, ready and progress events are ignored.
     */
    private OnPlayListener listener=new OnPlayListener() {
        @Override
        public void stop(Object data) {
            if (iReciteWordDetailactivity != null){
                iReciteWordDetailactivity.onStopPlay(data );
            }


        }

        @Override
        public void onPlayStart(Object data) {
            if (iReciteWordDetailactivity != null){
                iReciteWordDetailactivity.onStartPlay(data);
            }
        }

        @Override
        public void onBuffer(Object data, long secondPercent, long bitratePercent) {

        }

        @Override
        public void onReadPlayer(long audioLen, Object data) {

        }

        @Override
        public void onPlaying(long progress, long sumProgress) {

        }

        // A playback error is logged, shown as a centred toast with an error icon, and then passed
        // with its code to the view.
        @Override
        public void onError(int what, Object data) {
            Log.e(TAG, "播放音频失败 onError: "+what );

            ToastUtil.INSTANCE.toastCenter(mContext,
                    "播放音频失败", R.mipmap.ic_error);
            if (iReciteWordDetailactivity != null){
                iReciteWordDetailactivity.onPlayError(what,data);
            }
        }
    };

    public ReciteWordDetailPresenter(Context context,IReciteWordDetailactivity iReciteWordDetailactivity) {
        this.mContext =context;
        this.iReciteWordDetailactivity = iReciteWordDetailactivity;
    }
    public void queryDataFromDB(String wordId,final String dId){
        // Both ids are concatenated into strings, so a null id reaches the query as the text
        // "null". The callback result is cast to WordDetail before it is forwarded.
        DBManagerAsyn.getInstance().queryDIdWordDetailAsyn(""+wordId, ""+dId, new DBCallBack() {
            @Override
            public void dbResult(Object object) {
                WordDetail wordDetail = (WordDetail) object;
                if (iReciteWordDetailactivity != null){
                    iReciteWordDetailactivity.onQueryReult(wordDetail);
                }
            }
        });
    }
    public void startPlay(String url){
        try {
            // Registers this presenter's listener and starts the url. Any exception is only
            // printed, so the caller learns of failure only through the listener's onError.
            AudioPlayer.getInstance().setOnPlayListener(listener).play(url);
            // 按设置的倍速播放
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f){
                MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                if (mediaPlayer != null) {
                    try {
                        // setSpeed returns the params object, so this line reads, changes and then
                        // writes back. A failure here is caught separately, so playback goes on
                        // without the speed change.
                        PlaybackParams mPlaybackParams = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                        if (mPlaybackParams != null) {
                            mediaPlayer.setPlaybackParams(mPlaybackParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stops whatever the shared player is playing, not only audio that this presenter started.
     */
    public void stopPlay(){
        AudioPlayer.getInstance().stop();
    }
}
