/*
 * Shows one check-in work item, loaded by the work id passed in the intent, and lets the user play
 * its audio and video, browse its pictures and open a day's submit page. Each onResume calls
 * loadData, which fetches the detail and hands it to setDKview; setDKview fills every view from
 * the shared dkWorkDetail field. Video setup runs as a chain: initVideoView,
 * showGetSDcardPermissDialog, checkSDcardpermiss, initDataView, then downWork, which caches the
 * file locally. Audio runs through the mediaPlayer and timer fields, and onStop and onDestroy
 * release them along with all video players.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.StringUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.UserDKImgGridViewAdapter;
import com.obsavik.epaper.modules.epaper.adapter.UserDKWorkWeekAdapter;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.PeterTimeCountRefresh;
import com.obsavik.epaper.modules.evaluate.bean.DKWorkDays;
import com.obsavik.epaper.modules.evaluate.bean.DkWorkDetail;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.IVUtils;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayer;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayerStandard;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid click handlers and the audio toggle read dkWorkDetail, which is set only by a
 * successful load. They can fire only after setDKview has attached adapters and listeners, so they
 * never see it null.
 */
public class UserDKWorkActivity extends BaseActivity implements View.OnClickListener {

    private TextView user_dk_work_day_text;
    private ImageView user_dk_audios_img;
    private LinearLayout user_dk_audios_layout;
    private TextView user_dk_audios_text;
    private TextView user_dk_rule;
    private TextView user_dk_days;
    private TextView user_dk_workName;
    private TextView user_dk_workDetails;
    private NoScrollGridView user_dk_btn_grid;
    private GridView user_dk_grid;
    private KHBVideoPlayerStandard mKHBVideoPlayerStandard;
    private ImageView dk_video_play;
    private LinearLayout user_dk_layout;
    private TextView user_dk_zk_twxt;
    private ImageView user_dk_zk_img;
    private RelativeLayout user_dk_zk_lay;
    private TextView dk_work_text;
    private ScrollView dk_work_scroll;

    private boolean isPlayVideo = false;
    private boolean isRecord = false;
    private String mWorkId;
    private DkWorkDetail dkWorkDetail;
    private String title;
    /**
     * True while the work details text is expanded. Each tap on the expand row flips it, and the
     * view and label follow.
     */
    private Boolean isZkOrSq = true;
    /**
     * Starts as an empty ArrayList, but setDKview replaces it with a fixed-size Arrays.asList view
     * of the comma-split picture URLs.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Parallel to numberStr: the index of a digit string in numberStr picks the Chinese weekday
     * numeral at the same index here.
     */
    private String[] cheStr = new String[]{"一", "二", "三", "四", "五", "六", "七"};
    /**
     * Must stay sorted ascending, because the rule text looks digits up with Arrays.binarySearch.
     */
    private String[] numberStr = new String[]{"1", "2", "3", "4", "5", "6", "7"};
    /**
     * Countdown that writes into the audio label. A new one is created on each play tap and
     * cancelled on stop, onStop and onDestroy.
     */
    private PeterTimeCountRefresh timer;
    /**
     * Playback player for the work's audio. It is set to null after an explicit stop. After
     * natural completion it stays non-null but no longer playing, so the next tap starts a fresh
     * player.
     */
    private MediaPlayer mediaPlayer;
    private UserDKWorkWeekAdapter userDKWorkWeekAdapter;
    private boolean isCheckSubmit = false;
    private File cutImgFile;
    private String audiosDuration;
    private File VideoFile;
    private Uri submitVideoUri;
    private UserDKImgGridViewAdapter userDKImgGridViewAdapter;
    private CWDialog getSDcardPermissDialog;
    /**
     * Remote video URL, assigned only when the detail carries a non-empty video. It feeds the
     * picture column count and the cache file name.
     */
    private String videoUri;
    //请求写SD卡权限
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;
    /**
     * Cache path for the video: the dubbing video directory plus the MD5 of the URL, so the same
     * URL always maps to the same file.
     */
    private String localVideoPath;
    /**
     * The download in flight, if any. downWork cancels it when still running before starting
     * another, so at most one download writes at a time.
     */
    private BaseDownloadTask task;
    /**
     * Audio length in milliseconds, filled by the asynchronous prepare in getDuration. It stays 0
     * until then, so a play tap before that starts a zero-length countdown.
     */
    private int durationTime;


    @Override
    protected int setView() {
        return R.layout.activity_user_dk_work;
    }

    @Override
    protected void findViews() {
        // Only the work id comes from the intent. Everything else shown is fetched later by
        // loadData.
        Intent intent = getIntent();
        user_dk_work_day_text = (TextView) findViewById(R.id.user_dk_work_day_text);
        user_dk_audios_img = (ImageView) findViewById(R.id.user_dk_audios_img);
        user_dk_audios_layout = (LinearLayout) findViewById(R.id.user_dk_audios_layout);
        user_dk_audios_text = (TextView) findViewById(R.id.user_dk_audios_text);
        user_dk_rule = (TextView) findViewById(R.id.user_dk_rule);
        user_dk_days = (TextView) findViewById(R.id.user_dk_days);
        user_dk_workName = (TextView) findViewById(R.id.user_dk_workName);
        user_dk_workDetails = (TextView) findViewById(R.id.user_dk_workDetails);
        user_dk_btn_grid = (NoScrollGridView) findViewById(R.id.user_dk_btn_grid);
        user_dk_grid = (GridView) findViewById(R.id.user_dk_grid);
        mKHBVideoPlayerStandard = (KHBVideoPlayerStandard) findViewById(R.id.user_dk_video);
        dk_video_play = (ImageView) findViewById(R.id.dk_video_play);
        user_dk_layout = (LinearLayout) findViewById(R.id.user_dk_layout);
        user_dk_zk_twxt = (TextView) findViewById(R.id.user_dk_zk_twxt);
        user_dk_zk_img = (ImageView) findViewById(R.id.user_dk_zk_img);
        user_dk_zk_lay = (RelativeLayout) findViewById(R.id.user_dk_zk_lay);
        dk_work_text = (TextView) findViewById(R.id.dk_work_text);
        dk_work_scroll = (ScrollView) findViewById(R.id.dk_work_scroll);

        mWorkId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        dk_video_play.setOnClickListener(this);
        user_dk_zk_lay.setOnClickListener(this);
        user_dk_btn_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position indexes the detail's day list directly, which assumes the week
                // adapter shows one cell per entry of getDkworkdays in the same order.
                DKWorkDays dkWorkDays = dkWorkDetail.getDkworkdays().get(position);

                // A day opens the submit page if it is already checked in (isDk 1), or if it is
                // today, today is a check-in day and it is not yet done. For example, with today's
                // dkDateNum 3 and todayIsDkDay 1, an unchecked cell with dkDateNum 3 opens, while
                // an unchecked cell with dkDateNum 4 does nothing.
                if ((dkWorkDays.getIsDk() == 0 && (dkWorkDetail.getTodayIsDkDay() == 1)
                        && dkWorkDetail.getTodayDate().getDkDateNum() == dkWorkDays.getDkDateNum())
                        || dkWorkDays.getIsDk() == 1) {

                    EpaperJumpManager.jumpToUserDkSubmit(UserDKWorkActivity.this, R.string.go_back, dkWorkDetail, dkWorkDays, position);
                }
            }
        });
        user_dk_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The jump takes an ArrayList, and picList may be a fixed-size Arrays.asList view,
                // so its contents are copied into a new list.
                ArrayList<String> scanImages = new ArrayList<String>();
                scanImages.addAll(picList);


                EpaperJumpManager.jumpToScanImage(UserDKWorkActivity.this, R.string.go_back, scanImages, position);
            }
        });
    }

    /**
     * 获取音频时长方法封装
     */

    private String getDuration(String path) {
        // A separate throwaway player, used only to read the length, so it never disturbs the
        // playback player in mediaPlayer.
        MediaPlayer mp = new MediaPlayer();
        try {
            // prepareAsync() returns at once; the length is read and shown once the source is ready.
            mp.setDataSource(path);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    int duration = player.getDuration();
                    // Kept for the play toggle, which seeds its countdown with this value and
                    // restores the label with it after a stop.
                    durationTime = duration;

                    // A zero length or an IOException leaves the audio label blank.
                    if (duration != 0) {

                        user_dk_audios_text.setText(formatTime(duration));
                    }
                    // Released inside the callback, because the probing player is no longer needed
                    // once the length is known.
                    player.release();
                }
            });
            mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The label text always arrives later through onPrepared, so the caller gets an empty
        // string and the label is blank until preparation finishes.
        return "";
    }

    /**
     * An Integer is taken as milliseconds and a String as whole seconds; any other type counts as
     * 0 and gives "00:00". For example, 65000 gives 65 s and "01:05", and 3725000 gives 3725 s,
     * that is 1 h 2 min 5 s, and "01:02:05". A non-numeric String throws NumberFormatException
     * from Integer.valueOf.
     */
    public static String formatTime(Object time) {
        String min = "";
        String sec = "";

        int timeInt = 0;
        if (time instanceof Integer) {
            timeInt = (Integer) time;
            timeInt = timeInt / 1000;
        }
        if (time instanceof String) {
            timeInt = Integer.valueOf((String) time);
        }
        int v_sec_Int = timeInt % 60;
        int v_min_Int = timeInt / 60;// 分
        // Under one minute the result is always "00:ss". Hours appear only from 3600 s upward, and
        // each part is zero-padded to two digits.
        if (v_min_Int > 0) {
            int h_min_Int = v_min_Int % 60;// 分
            int v_hour_Int = v_min_Int / 60;
            if (v_hour_Int > 0) {
                return (v_hour_Int >= 10 ? (v_hour_Int + "") : ("0" + v_hour_Int)) + ":"
                        + (h_min_Int >= 10 ? (h_min_Int + "") : ("0" + h_min_Int)) + ":"
                        + (v_sec_Int >= 10 ? (v_sec_Int + "") : ("0" + v_sec_Int));
            } else {
                min = h_min_Int >= 10 ? (h_min_Int + "") : ("0" + h_min_Int);
                sec = v_sec_Int >= 10 ? (v_sec_Int + "") : ("0" + v_sec_Int);
                return min + ":" + sec;
            }
        } else {
            sec = v_sec_Int >= 10 ? (v_sec_Int + "") : ("0" + v_sec_Int);
            return "00:" + sec;
        }
    }


    @Override
    protected void init() {
        setValideSource(false);
    }

    @Override
    protected void loadData() {

        // The progress indicator shown here is hidden at the end of setDKview or on the failure
        // paths. A successful call whose result is null leaves it showing.
        showCricleProgress();
        getUserDkWorkDetails(mWorkId);
    }


    @Override
    protected void preCreate() {
        super.preCreate();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 获取打卡工作详情
     */

    public void getUserDkWorkDetails(String workId) {
        // The callback is built with the current user's id as a string.
        EpaperDao.getInstance().getUserDkWorkDetails(workId, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void failed(int code, Object obj) {
                hideCricleProgress();
                // After hiding the progress and running the base handling, this delegates to the
                // one-argument failed, which adds a toast only for timeouts.
                super.failed(code, obj);

                failed(obj);
            }

            @Override
            public void failed(Object error) {
                // Only a Volley TimeoutError produces the retry hint. Other errors reaching this
                // overload directly leave the progress indicator as it is.
                if (error instanceof TimeoutError) {
                    hideCricleProgress();
                    ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                }
            }

            @Override
            public void success(Object obj) {
                if (obj != null) {
                    // The result is cast without a type check, so the DAO must deliver a
                    // DkWorkDetail on success.
                    dkWorkDetail = (DkWorkDetail) obj;

                    setDKview();
                }
            }
        });
    }

    /**
     * 页面加载获取对应数据
     */
    private void setDKview() {
        // The scroll content stays hidden until a detail has loaded, so the page never shows empty
        // placeholders.
        dk_work_scroll.setVisibility(View.VISIBLE);
        userDKWorkWeekAdapter = new UserDKWorkWeekAdapter(this, dkWorkDetail);

        user_dk_btn_grid.setAdapter(userDKWorkWeekAdapter);

        // The empty-string check comes first, and a null value passes it; the null check then
        // rejects it, so both null and "" hide the player.
        if (!"".equals(dkWorkDetail.getVedios()) && dkWorkDetail.getVedios() != null) {
            videoUri = dkWorkDetail.getVedios();

            mKHBVideoPlayerStandard.setVisibility(View.VISIBLE);

            // Starts the permission and caching chain that ends in initDataView, which reads
            // videoUri, so videoUri must be assigned first.
            initVideoView();
        } else {
            mKHBVideoPlayerStandard.setVisibility(View.GONE);
        }
        if (!"".equals(dkWorkDetail.getPictures()) && dkWorkDetail.getPictures() != null) {
            user_dk_grid.setVisibility(View.VISIBLE);

            picList = Arrays.asList(dkWorkDetail.getPictures().split(","));

            // Three columns only when there is no video and more than two pictures; otherwise two.
            // For example, three pictures and no video give 3 columns, two pictures give 2, and
            // any count alongside a video gives 2.
            if (videoUri == null || "".equals(videoUri)) {
                if (picList.size() > 2) {
                    user_dk_grid.setNumColumns(3);

                } else {
                    user_dk_grid.setNumColumns(2);
                }
            } else {
                user_dk_grid.setNumColumns(2);
            }


            userDKImgGridViewAdapter = new UserDKImgGridViewAdapter(this, picList, (dkWorkDetail.getVedios()));

            user_dk_grid.setAdapter(userDKImgGridViewAdapter);
        } else {
            user_dk_grid.setVisibility(View.GONE);
        }

        title = dkWorkDetail.getWorkName();
        setTitleText(title);

        // While the effective date, compared with the current millisecond clock, is not later and
        // a today entry exists, progress comes from today's day number. Otherwise the count shows
        // as complete, dkdays/dkdays.
        if (dkWorkDetail.getEffectiveDate() <= System.currentTimeMillis() && dkWorkDetail.getTodayDate() != null) {

            if (dkWorkDetail.getIsStart() == 1) {
                // Day numbers are zero-based, hence the +1. With dkDateNum 4 and 21 days the text
                // reads "已进行5/21天".
                String s1 = "已进行" + (dkWorkDetail.getTodayDate().getDkDateNum() + 1) + "/" + dkWorkDetail.getDkdays() + "天";

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s1);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));

                // "已进行" is three characters, so the span starts at index 3 and covers the digits
                // of the current day. A two-digit day such as 12 colours indices 3 to 5, and a
                // one-digit day colours 3 to 4.
                if ((dkWorkDetail.getTodayDate().getDkDateNum() + 1) >= 10) {
                    spannableStringBuilder.setSpan(foregroundColorSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ((dkWorkDetail.getTodayDate().getDkDateNum() + 1) < 10) {
                    spannableStringBuilder.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(foregroundColorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                user_dk_work_day_text.setText(spannableStringBuilder);
            } else {
                // A work that has not started shows zero progress, and only the single "0" at
                // index 3 is coloured.
                String s1 = "已进行0/" + dkWorkDetail.getDkdays() + "天";

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s1);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));
                spannableStringBuilder.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                user_dk_work_day_text.setText(spannableStringBuilder);
            }
        } else {
            // Same colouring as above, applied to the total day count. For example, dkdays 30
            // gives "已进行30/30天" with "30" coloured.
            int dkdays = dkWorkDetail.getDkdays();
            String s1 = "已进行" + dkdays + "/" + dkdays + "天";

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s1);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#52cc8f"));

            if (dkdays >= 10) {
                spannableStringBuilder.setSpan(foregroundColorSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (dkdays < 10) {
                spannableStringBuilder.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder.setSpan(foregroundColorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            user_dk_work_day_text.setText(spannableStringBuilder);
        }

        // The rule is a comma list of weekday digits. Seven entries read as every day; otherwise
        // each digit maps to its Chinese numeral, so "1,3,5" becomes "周 一, 三, 五". Entries must be
        // "1" to "7", because binarySearch returns a negative index for anything else and the
        // array lookup would then fail.
        if (dkWorkDetail.getDkRule() != null) {
            String[] split = dkWorkDetail.getDkRule().split(",");
            StringBuffer stringBuffer = new StringBuffer();
            if (split.length == 7) {
                user_dk_rule.setText("打卡规则: 每天");
            } else {
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    int a = Arrays.binarySearch(numberStr, s);
                    if (i == (split.length - 1)) {
                        stringBuffer = stringBuffer.append(cheStr[a]);
                    } else {
                        stringBuffer = stringBuffer.append(cheStr[a] + ", ");
                    }
                }
                user_dk_rule.setText("打卡规则: 周 " + stringBuffer.toString());
            }

        }
        // Both timestamps are multiplied by 1000 before formatting, so the formatter is given them
        // as seconds converted to milliseconds. The line is skipped when either is 0.
        if (dkWorkDetail.getSendDate() != 0 && dkWorkDetail.getEffectiveDate() != 0) {
            long sendDate = dkWorkDetail.getSendDate();
            long effectiveDate = dkWorkDetail.getEffectiveDate();
            user_dk_days.setText("持续时间： " + CWUtils.getWidgetWorkTimeDay(sendDate * 1000) + "-" + CWUtils.getWidgetWorkTimeDay(effectiveDate * 1000));
        }
        if (dkWorkDetail.getWorkName() != null) {
            user_dk_workName.setText(dkWorkDetail.getWorkName());
        }
        if (dkWorkDetail.getWorkDetails() != null) {
            user_dk_workDetails.setText(dkWorkDetail.getWorkDetails());
        }
        //音频文件
        if (!"".equals(dkWorkDetail.getAudios()) && dkWorkDetail.getAudios() != null) {
            // getDuration returns "" at once, so this blanks the label; the real length replaces
            // it once the probe player is prepared.
            String duration = getDuration(dkWorkDetail.getAudios());
            user_dk_audios_text.setText(duration);
            user_dk_audios_layout.setVisibility(View.VISIBLE);
            user_dk_audios_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A second tap while playing stops everything: it restores the static
                        // icon, resets the label to the full length, cancels the countdown, then
                        // stops, releases and clears the player.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            Log.e("MediaPlayer ", "停止播放");
                            stopPlayAnimation(user_dk_audios_img);
                            user_dk_audios_text.setText(durationTime != 0 ? formatTime(durationTime) : "");
                            timer.cancel();
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;

                        } else {
                            startPlayAnimation(user_dk_audios_img);
                            // The countdown ticks every 1000 ms from durationTime and writes the
                            // remaining time into the same label.
                            timer = new PeterTimeCountRefresh(durationTime, 1000, user_dk_audios_text);
                            timer.start();
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(dkWorkDetail.getAudios()); //设置播放url
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            // Preparation finishes asynchronously, and its callback reaches this
                            // main-thread player only after the current click handler returns, so
                            // the listener set just below is in place in time.
                            mediaPlayer.prepareAsync();
                            // 音频准备完成事件监听
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Log.e("MediaPlayer ", "开始播放");
                                    mediaPlayer.start();
                                }
                            });
                            // Completion only resets the icon. The player stays non-null but not
                            // playing, so the next tap takes the start branch and builds a new
                            // player.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Log.e("MediaPlayer ", "停止播放");
                                    stopPlayAnimation(user_dk_audios_img);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            user_dk_audios_layout.setVisibility(View.GONE);
        }

        // This runs after all views are filled, ending the indicator shown in loadData.
        hideCricleProgress();
    }

    /**
     * 开始播放传入对象进行动画
     */

    private void startPlayAnimation(ImageView audiosIcon) {
        // The resource must be an animation-list drawable, because getDrawable is cast to
        // AnimationDrawable right after.
        audiosIcon.setImageResource(R.drawable.dk_bg_annimation);
        AnimationDrawable animationDrawable = (AnimationDrawable) audiosIcon.getDrawable();
        animationDrawable.start();
    }

    /**
     * 播放结束停止动画
     */

    private void stopPlayAnimation(ImageView audiosIcon) {
        Drawable drawable = audiosIcon.getDrawable();
        // The icon may still hold the static image if playback never started, so the drawable's
        // type is checked before stopping it.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        }
        audiosIcon.setImageResource(R.mipmap.dk_icon_sound_3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dk_video_play://播放视频
                // Starts the player that initDataView configured with either the cached file or
                // the remote URL.
                mKHBVideoPlayerStandard.startVideo(0);

                break;
            case R.id.user_dk_zk_lay://展开隐藏

                // When expanded, a tap hides the details and labels the row "展开"; when collapsed,
                // it shows them again and labels it "收起".
                if (isZkOrSq == true) {
                    isZkOrSq = false;
                    user_dk_workDetails.setVisibility(View.GONE);
                    user_dk_zk_twxt.setText("展开");
                    user_dk_zk_img.setImageDrawable(getResources().getDrawable(R.drawable.user_dk_zk));

                } else {
                    isZkOrSq = true;
                    user_dk_workDetails.setVisibility(View.VISIBLE);
                    user_dk_zk_twxt.setText("收起");
                    user_dk_zk_img.setImageDrawable(getResources().getDrawable(R.drawable.user_dk_sq));
                }

                break;
        }
    }


    /**
     * 设置视频缩略图并请求存储权限
     */
    private void initVideoView() {
        // Sets the thumbnail before the permission step, so the preview appears even if access is
        // refused.
        IVUtils.setImageWidth200(mKHBVideoPlayerStandard.thumbImageView, null);

        showGetSDcardPermissDialog();
    }

    /**
     * With write permission already granted, setup continues straight away. Otherwise a dialog is
     * built once, reused on later loads, and shown. Its positive button continues the chain, and
     * its negative button only dismisses it, which leaves the video without a source. The return
     * value is always true.
     */
    private boolean showGetSDcardPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有了权限，逻辑处理

            checkSDcardpermiss();
        } else {
            //去请求权限

            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(0xff000000);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, 0xff000000, Gravity.LEFT);
                getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();

                        checkSDcardpermiss();
                    }
                });
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                    }
                });
            }
            getSDcardPermissDialog.show();
        }

        return true;
    }

    /**
     * 检查SDcard操作权限
     */
    private boolean checkSDcardpermiss() {

        // Runtime permission requests apply only when both the device and the app target are API
        // 23 or higher. Below that, access is granted at install and setup continues directly.
        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {

            List<String> permissionList = new ArrayList<>();
            Map<String, String> permissionMap = new HashMap<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");

            XXPermissionTool.checkPermissions(this, permissionList, permissionMap, CODE_REQUEST_WRITESD_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                @Override
                public void onCheckPermissionsFinished(int requestCode) {

                    // Video setup continues only when the tool's callback reports 0. Any other
                    // value leaves the player unconfigured.
                    if (requestCode == 0) {
                        initDataView();
                    }
                }
            });
        } else {
            initDataView();
        }

        return true;
    }

    /**
     * 初始化视频播放
     */

    private void initDataView() {

        // The cache name is the MD5 of the URL. If that file already exists it is played locally;
        // otherwise the remote URL is streamed and also downloaded to the same path for later
        // visits.
        localVideoPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(videoUri.toString());
        if (new File(localVideoPath).exists()) {
            mKHBVideoPlayerStandard.setplsyModeUrlUp(localVideoPath, KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
        } else {
            mKHBVideoPlayerStandard.setplsyModeUrlUp(videoUri.toString(), KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
            downWork(videoUri.toString(), localVideoPath);
        }
    }

    /**
     * Download callbacks only log. completed does nothing, so the current session keeps streaming,
     * and the cached file is picked up the next time initDataView runs, such as on the reload at
     * the next onResume. error cancels the task.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_penging");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CWLog.d("down", "down_connected");

        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            task.cancel();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            CWLog.d("down", "down_warn");
        }
    };

    /**
     * Limits the downloader to two network threads and cancels the previous download if it is
     * still running. It starts a forced re-download with up to three automatic retries, tagged
     * with the URL. Exceptions are swallowed.
     */
    public void downWork(String fileUri, String localImagePath) {
        try {
            FileDownloader fileDownload = FileDownloader.getImpl();
            fileDownload.setMaxNetworkThreadCount(2);//设置下载线程数
            if (task != null) {
                if (task.isRunning()) {
                    task.cancel();
                }
            }

            task = fileDownload.create(fileUri)
                    .setPath(localImagePath)
                    .setAutoRetryTimes(3)
                    .setTag(fileUri)
                    .setForceReDownload(true)
                    .setListener(fileDownloadListener);
            task.start();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is refetched on every resume, including the first show and each return from
        // the submit or image pages this activity opens.
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is stopped only if it is actually playing. A finished but unreleased player is
        // left for the next play tap to replace.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Log.e("MediaPlayer ", "停止播放");
            stopPlayAnimation(user_dk_audios_img);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        // Releases every video player, so leaving the screen never keeps video running in the
        // background.
        KHBVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onStop cleanup. A player already released there is null by now, so this
        // block skips it, and cancelling the timer again does no further work.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Log.e("MediaPlayer ", "停止播放");
            stopPlayAnimation(user_dk_audios_img);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        KHBVideoPlayer.releaseAllVideos();
    }
}
