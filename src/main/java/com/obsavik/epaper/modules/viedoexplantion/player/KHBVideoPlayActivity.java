/*
 * Plays a video and lets the user dub it: a microphone recording is cut to the clip length and
 * mixed into the video by ffmpeg, and the player then shows the mixed file. Buttons start ffmpeg
 * jobs through an FFmpegHandler that reports back on mHandler, and int_ffmpeg holds the code of
 * the latest job so the finish message can choose the next step. Mp3Recorder reports on
 * mRecorderHandler; its stop message starts the trim job (4), whose finish starts the mix job (5),
 * whose finish plays the result. isRecording and mRecorderPath are shared by the click handler,
 * the recorder handler and onDestroy.
 */
package com.obsavik.epaper.modules.viedoexplantion.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldario.libs.audio.recorder.Mp3Recorder;
import com.caldario.libs.utils.CWLog;
import com.frank.ffmpeg.handler.FFmpegHandler;
import com.frank.ffmpeg.util.FFmpegUtil;
import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.IVUtils;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayer;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayerStandard;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.io.File;
import java.util.UUID;

public class KHBVideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "KHBVideoPlayActivity";

    private KHBVideoPlayerStandard mKHBVideoPlayerStandard;
    private Button play_mode_mute_bt;
    private Button play_mode_unmute_bt;
    private Button play_mode_unmute_recode_bt;
    private Button finish_unmute_recode_bt;
    private ImageView img_micro_recording;


    /**
     * initData replaces this default with the intent extra "INTENT_FLAG_OBJ", which is null when
     * the extra is absent.
     */
    private String oldVideoPath = "/storage/emulated/0/dubing/video/0db0afa87d8361051a43622d7d433372_play";
    private String oldVideoUrl = "https://eapi.example/6v68/tools/images/401217/111bf29c36d7bdc5336e4e6bba60cba41d6a0d2c.png";
    /**
     * Output of extractVideo, played when job 3 finishes; extractAudio and concatAudio also use it
     * as a name prefix, e.g. ".../video.mp4all.m4a".
     */
    private String outVideoPath = ESystem.getDubingVideoPath() + File.separator + "video.mp4";
    /**
     * Output of the mix job, played when job 5 finishes.
     */
    private String videoAudioPath = ESystem.getDubingVideoPath() + File.separator + "videoMusicAudio.mp4";

    private FFmpegHandler ffmpegHandler;
    protected Mp3Recorder mp3Recorder;

    protected String uuid = UUID.randomUUID().toString();
    /**
     * 录音的时候，麦克风录音音量
     */
    private double mVolume = -1;

    /**
     * 麦克风录音出错的时候，设置为true
     */
    protected boolean isRecordFail = false;
    /**
     * 录音时长
     */
    protected int recordTime = 15;
    /**
     * 保存录音后的录音文件路径
     */
    private String mRecorderPath;

    /**
     * True from the start of a recording until the recorder reports that it stopped or failed.
     */
    private boolean isRecording = false;

    /**
     * Uses the looper of the thread that builds the activity, so recorder messages touch the views
     * on that thread. Codes: 5 and 4 are errors, 0 is started, 1 is stopped and 9 is a volume
     * reading.
     */
    private Handler mRecorderHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive once the activity is finishing are dropped, including the stop
            // message, so no trim or mix starts after leaving.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 5:// 录音出错
                    // Both error codes clear isRecording so the record button works again, and
                    // both open the permission settings dialog.
                    isRecordFail = true;
                    isRecording = false;
                    CWLog.d(TAG, "###########Mp3Recorder.MSG_ERROR_AUDIO_RECORD############5");
                    DialogUtil.showSettingPermissions(KHBVideoPlayActivity.this);
                    break;
                case 4:// 开始录音出错
                    isRecordFail = true;
                    isRecording = false;
                    CWLog.d(TAG, "###########Mp3Recorder.MSG_ERROR_REC_START############5");
                    DialogUtil.showSettingPermissions(KHBVideoPlayActivity.this);
                    break;
                case 0:
                    //开始录音
                    img_micro_recording.setVisibility(View.VISIBLE);
                    Drawable microAniDra = img_micro_recording.getDrawable();
                    // Only an AnimationDrawable is animated; any other drawable is just shown.
                    if (microAniDra instanceof AnimationDrawable && microAniDra != null) {
                        AnimationDrawable animDra = (AnimationDrawable) microAniDra;
                        animDra.start();
                    }
                    break;
                case 1:
                    //停止录音
                    isRecording = false;
                    img_micro_recording.setVisibility(View.GONE);
                    Drawable microAniDra2 = img_micro_recording.getDrawable();
                    if (microAniDra2 instanceof AnimationDrawable && microAniDra2 != null) {
                        AnimationDrawable animDra = (AnimationDrawable) microAniDra2;
                        animDra.stop();
                    }

                    // mRecorderPath still names the file that startRecord made for this recording,
                    // and job 4's finish mixes the trimmed copy.
                    cutSelectMusic(mRecorderPath);
                    break;
                case 9:
                    //记录当前的db值
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        double vol = bundle.getDouble("db");
                        // Negative readings are ignored, so mVolume keeps the last non-negative
                        // value and stays -1 until the first one.
                        if (vol >= 0) {
                            CWLog.d(TAG, "###########db############" + vol);
                            mVolume = vol;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Each job method sets this just before starting; it is reset to 0 on every finish, so it only
     * ever reflects the most recently started job.
     */
    private int int_ffmpeg = 0; //1:提取音频ffmpeg 2音频合并ffmpeg 3 视频提取 4 裁剪音乐 5 视频和录音合成
    /**
     * Each job method sets the text that the MSG_BEGIN branch shows.
     */
    private String downloadMsg = "视频处理中...";
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FFmpegHandler.MSG_PROGRESS:
                    // 进度更新
                    int percent = msg.arg1;
                    int type = msg.arg2;
                    // A percent above 0 updates the bar, e.g. 40 shows 40; 0 or below hides it.
                    if (percent > 0) {
                        updateDownloadProgress(percent);
                    } else {
                        hideDownloadProgress();

                    }

                    break;
                case FFmpegHandler.MSG_FINISH:
                    // ffmpeg 执行结束

                    hideDownloadProgress();
                    // Codes 1 and 2 only show a toast; 3 and 5 load their output into the player
                    // and start it; 4 chains into the mix.
                    if (int_ffmpeg == 1) {
                        Toast.makeText(KHBVideoPlayActivity.this, "extractAudio ffmpeg end...", Toast.LENGTH_SHORT).show();
                    } else if (int_ffmpeg == 2) {
                        Toast.makeText(KHBVideoPlayActivity.this, "concatAudio ffmpeg end...", Toast.LENGTH_SHORT).show();
                    } else if (int_ffmpeg == 3) {
                        mKHBVideoPlayerStandard.setplsyModeUp(outVideoPath,0,1,"");
                        mKHBVideoPlayerStandard.startVideo(0);
                    } else if (int_ffmpeg == 4) {
                        // This path matches bgMusicPath, the file that cutSelectMusic writes.
                        composeMusicAndAudio(ESystem.getDubingVideoPath() + File.separator + "bgMusic.aac");
                    } else if (int_ffmpeg == 5) {
                        mKHBVideoPlayerStandard.setplsyModeUp(videoAudioPath,0,1,"");
                        mKHBVideoPlayerStandard.startVideo(0);
                    }
                    // After this reset, a finish with no tracked job only hides the progress.
                    int_ffmpeg = 0;
                    break;

                case FFmpegHandler.MSG_BEGIN:
                    // ffmpeg 开始执行
                    showDownloadProgress(downloadMsg);
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Reads the source path before the player is set up in init.
     */
    protected void initData() {
        oldVideoPath = getIntent().getStringExtra("INTENT_FLAG_OBJ");
        initView();
    }

    private void initView() {

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int setView() {
        return R.layout.activity_khb_video_play;
    }

    @Override
    protected void findViews() {

        setTitleText("播放视频");

        mKHBVideoPlayerStandard = (KHBVideoPlayerStandard) findViewById(R.id.khb_content_video);
        play_mode_mute_bt = (Button) findViewById(R.id.play_mode_mute_bt);
        play_mode_unmute_bt = (Button) findViewById(R.id.play_mode_unmute_bt);
        play_mode_unmute_recode_bt = (Button) findViewById(R.id.play_mode_unmute_recode_bt);
        finish_unmute_recode_bt = (Button) findViewById(R.id.finish_unmute_recode_bt);
        img_micro_recording = (ImageView) findViewById(R.id.img_micro_recording);
    }

    @Override
    protected void initEvent() {
        play_mode_mute_bt.setOnClickListener(this);
        play_mode_unmute_bt.setOnClickListener(this);
        play_mode_unmute_recode_bt.setOnClickListener(this);
        finish_unmute_recode_bt.setOnClickListener(this);
    }

    @Override
    protected void init() {
        ffmpegHandler = new FFmpegHandler(mHandler);
        initData();
                // The player gets the path from the intent, and the thumbnail comes from
                // oldVideoUrl.
                mKHBVideoPlayerStandard.setplsyModeUrlUp(oldVideoPath,1,0,"");
        IVUtils.setImageWidth200(mKHBVideoPlayerStandard.thumbImageView, oldVideoUrl);
        // Falls back to 15 when the player reports no positive duration.
        recordTime = (mKHBVideoPlayerStandard.getDuration() > 0 ? mKHBVideoPlayerStandard.getDuration() : 15);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause releases all players through the static call on KHBVideoPlayer.
        KHBVideoPlayer.releaseAllVideos();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen mid-recording frees the microphone; a finishing screen drops the stop
        // message, so nothing is mixed.
        if (isRecording) {
            mp3Recorder.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
        } else {
            // Only a failed result for request code 22 closes the screen; an OK result or any
            // other code does nothing.
            if (requestCode == 22) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_mode_mute_bt:
                //静音播放视频
                extractVideo(oldVideoPath);
                break;
            case R.id.play_mode_unmute_bt:
                //音频合并
                concatAudio();
                break;
            case R.id.play_mode_unmute_recode_bt:
                //播放视频并开始录音
                if (isRecording) {
                    // One recorder at a time; the running one ends with the finish button.
                    break;
                }
                // Playback starts before the recorder so that the recording runs alongside the
                // video.
                mKHBVideoPlayerStandard.startVideo(1);
                startRecord();
                break;
            case R.id.finish_unmute_recode_bt:
                //合成视频和录音
                if (mRecorderPath == null) {
                    // Nothing has been recorded or extracted yet, so there is nothing to mix.
                    break;
                }
                if (isRecording) {
                    // Stopping lets the recorder's stop message trim the recording and then mix it.
                    mp3Recorder.stop();
                    break;
                }
                // When recording has already stopped, the file at mRecorderPath is mixed directly,
                // without the trim step.
                composeMusicAndAudio(mRecorderPath);
                break;
        }
    }

    private void startRecord() {
        CWLog.d(TAG, "开始录音");
        // Each recording gets a new file named "<current millis>.mp3" in the dubbing folder, so
        // earlier takes are not overwritten.
        mRecorderPath = ESystem.getDubingVideoPath() + File.separator + System.currentTimeMillis() + ".mp3";
        mp3Recorder = new Mp3Recorder(mRecorderPath, 16000, mRecorderHandler);
        // The flag is set before start so that an error message from the recorder can clear it.
        isRecording = true;
        mp3Recorder.start();
    }

    private void extractAudio(String filePath) {
        //提取音频
        mRecorderPath = outVideoPath + "all.m4a";
        String[] commands = FFmpegUtil.extractAudio(filePath, mRecorderPath);
        if (ffmpegHandler != null) {
            int_ffmpeg = 1;
            downloadMsg = "extractAudio ffmpeg start...";
            ffmpegHandler.executeFFmpegCmd(commands);
        }
    }

    private void concatAudio() {
        //音频合并
        mRecorderPath=outVideoPath + "all.m4a";
        // The command is built by hand: ffmpeg's concat protocol joins all.m4a and a second mp3,
        // "-acodec copy" copies the audio without re-encoding, and "-y" overwrites "all22.m4a".
        String[] commands = new String[7];
        commands[0] = "ffmpeg";
        commands[1] = "-y";
        commands[2] = "-i";
        commands[3] = "concat:"+mRecorderPath+"|"+ "storage/emulated/0/caldario/newspaper/dubing/answers/831515/5067588872915509750/3a98fa8e-ad2e-49bb-acdc-52ab59989fce/5d16972613fd121b7610c2e844330b31.mp3";
        commands[4] = "-acodec";
        commands[5] = "copy";
        commands[6] = outVideoPath + "all22.m4a";
        if (ffmpegHandler != null) {
            int_ffmpeg = 2;
            downloadMsg = "concatAudio ffmpeg start...";
            ffmpegHandler.executeFFmpegCmd(commands);
        }

    }


    private void extractVideo(String videoPath) {
        //视频提取
        String[] commands = FFmpegUtil.extractVideo(videoPath, outVideoPath);
        if (ffmpegHandler != null) {
            int_ffmpeg = 3;
            downloadMsg = "extractVideo ffmpeg start...";
            ffmpegHandler.executeFFmpegCmd(commands);
        }
    }


    private void cutSelectMusic(String musicPath) {
        //选取音乐，裁剪音乐相应的开始时间和长度
        String bgMusicPath = ESystem.getDubingVideoPath() + File.separator + "bgMusic.aac";
        // Cuts from 0 for the player's duration, or 15 when none is reported; e.g. a duration of
        // 30 gives start 0 and length 30.
        String[] commands = FFmpegUtil.cutAudio(musicPath, 0, mKHBVideoPlayerStandard.getDuration() > 0 ? mKHBVideoPlayerStandard.getDuration() : 15, bgMusicPath);
        if (ffmpegHandler != null) {
            int_ffmpeg = 4;
            downloadMsg = "cutSelectMusic " +
                    "ffmpeg start...";
            ffmpegHandler.executeFFmpegCmd(commands);
        }
    }

    private void composeMusicAndAudio(String musicPath) {
        // Mixes the original video with musicPath into videoAudioPath, which job 5's finish plays.
        String[] commands = FFmpegUtil.mixAudioAndVideo(oldVideoPath, musicPath, videoAudioPath);
        if (ffmpegHandler != null) {
            int_ffmpeg = 5;
            downloadMsg = "视频和背景音乐开始合成！！";
            ffmpegHandler.executeFFmpegCmd(commands);
        }
    }

    /**
     * Wraps the circular progress helpers inherited from BaseActivity.
     */
    private void showProgressLoading() {
        showCricleProgress();
    }

    private void dismissProgress() {
        hideCricleProgress();
    }
}
