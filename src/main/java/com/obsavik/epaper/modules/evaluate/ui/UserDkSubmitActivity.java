/*
 * Two paths run from loadData: a day with isDk of 1 and a stored submission goes read-only through
 * showSubmitted, and every other day becomes an editor whose pictures and recording live as local
 * files. Submitting is a two-stage handshake: submit hands each file not yet in uploaded to
 * ALiYunManager with its local path as the tag, the upload listener maps that path to its url, and
 * once isSubmitting is set and allUploaded holds, submitDkWork sends a DKAnswer through EpaperDao.
 * The listener is registered in init and removed in onDestroy, so uploads finishing while the page
 * is stopped still land in uploaded.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.media.libs.media.recorder.CWAudioRecorderMp3;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.SubmitPhotoGridAdapter;
import com.obsavik.epaper.modules.epaper.adapter.UserDKImgGridViewAdapter;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.evaluate.bean.DKAnswer;
import com.obsavik.epaper.modules.evaluate.bean.DKWorkDays;
import com.obsavik.epaper.modules.evaluate.bean.DoDKWorkInfo;
import com.obsavik.epaper.modules.evaluate.bean.DkWorkDetail;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check-in submit page for one day of a check-in work: shows the task, takes text, pictures and a
 * recording, uploads the files and submits. A day already checked in shows what was submitted.
 */
public class UserDkSubmitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to pick out album results; the record code below is handed to
     * XXPermissionTool.
     */
    private static final int REQUEST_CODE_ALBUM = 8801;
    private static final int CODE_REQUEST_RECORD_PERMISSION = 8802;
    /**
     * Checked against picPaths in refreshPictures: with 9 files the add button hides, so no
     * further album pick can start from it.
     */
    private static final int MAX_PICTURES = 9;

    private TextView user_dk_submit_day;
    private TextView user_dk_submit_work_name;
    private TextView user_dk_submit_work_details;
    private EditText user_dk_submit_edit;
    private GridView user_dk_submit_grid;
    private ImageView user_dk_submit_add_pic;
    private TextView user_dk_submit_record;
    private LinearLayout user_dk_submit_audio_layout;
    private ImageView user_dk_submit_audio_play;
    private TextView user_dk_submit_audio_text;
    private ImageView user_dk_submit_audio_delete;
    private TextView user_dk_submit_btn;

    /**
     * Both come from intent extras in findViews; loadData finishes the page when either is null,
     * so later methods assume both are set.
     */
    private DkWorkDetail dkWorkDetail;
    private DKWorkDays dkWorkDays;
    /** Shown pictures (uris) and the local files to upload, index-aligned. */
    private List<String> picUris = new ArrayList<>();
    private List<String> picPaths = new ArrayList<>();
    /**
     * The empty string, not null, means no recording; every check compares against "", and delete
     * and the record-error handler reset it to "".
     */
    private String recordPath = "";
    /**
     * Source for togglePlay: the stored recording url in read-only mode, the local recording file
     * while editing.
     */
    private String playUrl;
    /**
     * Measured by wall clock from recordStart to stopRecord and truncated to whole seconds.
     */
    private int recordSeconds;
    private long recordStart;
    private CWAudioRecorderMp3 recorder;
    /**
     * Non-null exactly while a player exists, from togglePlay until stopPlay releases it;
     * togglePlay uses it as its play/stop switch.
     */
    private MediaPlayer mediaPlayer;
    /** Local path to uploaded url, filled by the upload listener. */
    private final Map<String, String> uploaded = new HashMap<>();
    /**
     * Set by submit and cleared by every success or failure path; the upload listener only submits
     * or reports errors while it is true.
     */
    private boolean isSubmitting;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so recorder
     * messages are handled there.
     */
    private final Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On a start or recording error the recorder is dropped without stop and recordPath
            // cleared, so the page returns to having no recording.
            if (msg.what == CWAudioRecorderMp3.MSG_ERROR_REC_START || msg.what == CWAudioRecorderMp3.MSG_ERROR_AUDIO_RECORD) {
                recorder = null;
                recordPath = "";
                user_dk_submit_record.setText(R.string.dk_submit_record);
                ToastUtil.INSTANCE.toastCenterError(getString(R.string.dk_submit_record_failed));
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.activity_user_dk_submit;
    }

    @Override
    protected void findViews() {
        user_dk_submit_day = (TextView) findViewById(R.id.user_dk_submit_day);
        user_dk_submit_work_name = (TextView) findViewById(R.id.user_dk_submit_work_name);
        user_dk_submit_work_details = (TextView) findViewById(R.id.user_dk_submit_work_details);
        user_dk_submit_edit = (EditText) findViewById(R.id.user_dk_submit_edit);
        user_dk_submit_grid = (GridView) findViewById(R.id.user_dk_submit_grid);
        user_dk_submit_add_pic = (ImageView) findViewById(R.id.user_dk_submit_add_pic);
        user_dk_submit_record = (TextView) findViewById(R.id.user_dk_submit_record);
        user_dk_submit_audio_layout = (LinearLayout) findViewById(R.id.user_dk_submit_audio_layout);
        user_dk_submit_audio_play = (ImageView) findViewById(R.id.user_dk_submit_audio_play);
        user_dk_submit_audio_text = (TextView) findViewById(R.id.user_dk_submit_audio_text);
        user_dk_submit_audio_delete = (ImageView) findViewById(R.id.user_dk_submit_audio_delete);
        user_dk_submit_btn = (TextView) findViewById(R.id.user_dk_submit_btn);
        // A missing extra yields null here, which loadData turns into finishing the page.
        dkWorkDetail = (DkWorkDetail) getIntent().getSerializableExtra("INTENT_FLAG_DK_WORK_DETAIL");
        dkWorkDays = (DKWorkDays) getIntent().getSerializableExtra("INTENT_FLAG_DK_WORK_DAYS");
    }

    @Override
    protected void initEvent() {
        user_dk_submit_add_pic.setOnClickListener(this);
        user_dk_submit_record.setOnClickListener(this);
        user_dk_submit_audio_play.setOnClickListener(this);
        user_dk_submit_audio_delete.setOnClickListener(this);
        user_dk_submit_btn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Paired with unRegisterListener in onDestroy.
        ALiYunManager.getInstance().registerListener(aLiYunListener);
    }

    @Override
    protected void loadData() {
        if (dkWorkDetail == null || dkWorkDays == null) {
            finish();
            return;
        }
        setTitleText(dkWorkDetail.getWorkName());
        user_dk_submit_work_name.setText(dkWorkDetail.getWorkName());
        user_dk_submit_work_details.setText(dkWorkDetail.getWorkDetails());
        // The day is shown as getDkDateNum() + 1, so index 0 reads as day 1; getDkDate is scaled
        // by 1000L, treating it as seconds, and the long literal keeps the product from
        // overflowing int.
        user_dk_submit_day.setText(getString(R.string.dk_submit_day, dkWorkDays.getDkDateNum() + 1,
                CWUtils.formatDate6(dkWorkDays.getDkDate() * 1000L)));
        DoDKWorkInfo info = dkWorkDays.getDoDkWorkInfo();
        // Read-only only when isDk is 1 and a stored submission exists; a day marked done without
        // one still opens as an empty editor.
        if (dkWorkDays.getIsDk() == 1 && info != null) {
            showSubmitted(info);
        } else {
            // Draws the empty grid and shows the add button for a fresh day.
            refreshPictures();
        }
    }

    /** A day already checked in: the submission, read-only. */
    private void showSubmitted(DoDKWorkInfo info) {
        user_dk_submit_edit.setText(info.getContent());
        // Text is locked and every editing control and the submit button are hidden, so none of
        // the editing handlers can fire in this mode; the play button stays.
        user_dk_submit_edit.setEnabled(false);
        user_dk_submit_add_pic.setVisibility(View.GONE);
        user_dk_submit_record.setVisibility(View.GONE);
        user_dk_submit_audio_delete.setVisibility(View.GONE);
        user_dk_submit_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(info.getPictures())) {
            // The stored urls are comma-joined, as submitDkWork builds them; "a,b" gives two grid
            // items, and a click opens the image viewer at that position.
            List<String> pics = Arrays.asList(info.getPictures().split(","));
            user_dk_submit_grid.setAdapter(new UserDKImgGridViewAdapter(this, pics, info.getAudios()));
            user_dk_submit_grid.setOnItemClickListener((parent, view, position, id) ->
                    BaseJumpManager.jumpToScanImage(this, R.string.go_back, new ArrayList<>(pics), position));
        }
        if (!TextUtils.isEmpty(info.getAudios())) {
            playUrl = info.getAudios();
            // The duration is stored in seconds and formatted by UserDKWorkActivity.formatTime
            // from its string form.
            user_dk_submit_audio_text.setText(UserDKWorkActivity.formatTime(String.valueOf(info.getAudiosDuration())));
            user_dk_submit_audio_layout.setVisibility(View.VISIBLE);
        } else {
            user_dk_submit_audio_layout.setVisibility(View.GONE);
        }
    }

    /** Called by SubmitPhotoGridAdapter after a picture is deleted, with the remaining files. */
    public void setImageView(List<String> subList) {
        // Replacing picPaths also changes what submit uploads and submitDkWork joins, since both
        // iterate this list.
        picPaths = subList;
        refreshPictures();
    }

    private void refreshPictures() {
        // Two columns when a recording exists or there are at most 2 pictures, otherwise 3; 3
        // pictures and no recording give 3 columns, the same 3 with a recording give 2.
        user_dk_submit_grid.setNumColumns(!"".equals(recordPath) || picUris.size() <= 2 ? 2 : 3);
        // A new adapter on each refresh, built from the current lists and recordPath, so the grid
        // always matches them.
        user_dk_submit_grid.setAdapter(new SubmitPhotoGridAdapter(this, picUris, picPaths, recordPath));
        // Counts picPaths, the files to upload, against the limit of 9.
        user_dk_submit_add_pic.setVisibility(picPaths.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
        user_dk_submit_audio_layout.setVisibility("".equals(recordPath) ? View.GONE : View.VISIBLE);
        if (!"".equals(recordPath)) {
            // While editing, playUrl points at the local recording; with no recording it keeps its
            // old value, but the play row is hidden.
            playUrl = recordPath;
            user_dk_submit_audio_text.setText(UserDKWorkActivity.formatTime(String.valueOf(recordSeconds)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_dk_submit_add_pic:
                // The picked image comes back in onActivityResult under REQUEST_CODE_ALBUM.
                BaseJumpManager.jumpToSysAlbum(this, REQUEST_CODE_ALBUM);
                break;
            case R.id.user_dk_submit_record:
                // The record view toggles: with a recorder running it stops; otherwise it asks for
                // microphone permission first.
                if (recorder != null) {
                    stopRecord();
                } else {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    Map<String, String> names = new HashMap<>();
                    // Display name for the permission prompt, keyed by the permission string.
                    names.put(Manifest.permission.RECORD_AUDIO, "录音权限");
                    XXPermissionTool.checkPermissions(this, permissions, names, CODE_REQUEST_RECORD_PERMISSION,
                            new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                                @Override
                                public void onCheckPermissionsFinished(int requestCode) {
                                    // A result code of 0 from the tool is taken as granted; any
                                    // other value leaves recording off.
                                    if (requestCode == 0) {
                                        startRecord();
                                    }
                                }
                            });
                }
                break;
            case R.id.user_dk_submit_audio_play:
                togglePlay();
                break;
            case R.id.user_dk_submit_audio_delete:
                // Playback stops before its file is removed, then the state returns to no
                // recording; the delete result is ignored.
                stopPlay();
                new File(recordPath).delete();
                recordPath = "";
                recordSeconds = 0;
                refreshPictures();
                break;
            case R.id.user_dk_submit_btn:
                submit();
                break;
        }
    }

    private void startRecord() {
        stopPlay();
        // Each take gets a new file named from the current time, so an earlier take's entry in
        // uploaded is never matched by the new path.
        recordPath = ESystem.getUploadImgPath() + File.separator + "dk_" + System.currentTimeMillis() + ".mp3";
        // Start and recording errors come back through recordHandler.
        recorder = new CWAudioRecorderMp3(recordPath, 16000, recordHandler);
        recorder.start();
        // The timer starts after start() returns; stopRecord measures from here.
        recordStart = System.currentTimeMillis();
        user_dk_submit_record.setText(R.string.dk_submit_record_stop);
    }

    private void stopRecord() {
        recorder.stop();
        recorder = null;
        // Started at 10,000 ms and stopped at 12,700 ms gives 2,700 / 1000 = 2 seconds.
        recordSeconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        user_dk_submit_record.setText(R.string.dk_submit_record_again);
        // Shows the play row with the new length and may switch the grid to two columns.
        refreshPictures();
    }

    private void togglePlay() {
        // A tap while a player exists stops playback instead of starting a second one.
        if (mediaPlayer != null) {
            stopPlay();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> stopPlay());
            // prepareAsync lets a remote url buffer without blocking the UI thread; playback
            // starts in the prepared callback and the player is released on completion.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On a bad source the half-made player is released and the field cleared, so the next
            // tap can try again.
            stopPlay();
        }
    }

    private void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick carrying a content uri is handled; a cancel or any other
        // request returns with no change.
        if (requestCode != REQUEST_CODE_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The picked image is copied into the upload folder so the grid and the upload both work
        // from a local file.
        File file = new File(ESystem.getUploadImgPath(), "dk_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, which the > 0 test stops on.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any copy failure the lists stay untouched, so the failed pick adds no grid entry.
            ToastUtil.INSTANCE.toastCenterError(getString(R.string.dk_submit_pic_failed));
            return;
        }
        // Both lists grow together, keeping each uri at the same index as its file.
        picUris.add(Uri.fromFile(file).toString());
        picPaths.add(file.getAbsolutePath());
        refreshPictures();
    }

    /** Uploads what is not uploaded yet; the submit itself goes out once every file has a url. */
    private void submit() {
        // A running recording is finished first, so its file and length are final before upload.
        if (recorder != null) {
            stopRecord();
        }
        String content = user_dk_submit_edit.getText().toString().trim();
        // At least one of text, a picture or a recording is needed; whitespace-only text counts as
        // empty after trim.
        if (TextUtils.isEmpty(content) && picPaths.isEmpty() && "".equals(recordPath)) {
            ToastUtil.INSTANCE.toastCenterError(getString(R.string.dk_submit_empty));
            return;
        }
        // Set before any upload starts so a fast upload result finds isSubmitting already true.
        isSubmitting = true;
        showCricleProgress();
        boolean waiting = false;
        for (String path : picPaths) {
            if (!uploaded.containsKey(path)) {
                // The local path is both the file and the tag passed back as data, which the
                // listener turns into the key of uploaded; files uploaded in an earlier failed
                // attempt are skipped.
                ALiYunManager.getInstance().addPic(path, path);
                waiting = true;
            }
        }
        if (!"".equals(recordPath) && !uploaded.containsKey(recordPath)) {
            ALiYunManager.getInstance().addMP3(recordPath, recordPath, recordStart);
            waiting = true;
        }
        // When every file already has a url, as in a text-only check-in or a retry after a failed
        // submit, the submit goes out at once.
        if (!waiting) {
            submitDkWork(content);
        }
    }

    /**
     * The same test submit makes, without starting uploads; an empty recordPath counts as done.
     */
    private boolean allUploaded() {
        for (String path : picPaths) {
            if (!uploaded.containsKey(path)) {
                return false;
            }
        }
        return "".equals(recordPath) || uploaded.containsKey(recordPath);
    }

    private void submitDkWork(String content) {
        StringBuilder pictures = new StringBuilder();
        for (String path : picPaths) {
            // Urls are joined with commas in picPaths order, so two pictures give "u1,u2"; the
            // first gets no leading comma because the builder is still empty.
            pictures.append(pictures.length() > 0 ? "," : "").append(uploaded.get(path));
        }
        // With no recording the audio field is sent as "".
        String audios = "".equals(recordPath) ? "" : uploaded.get(recordPath);
        DKAnswer answer = new DKAnswer(dkWorkDetail.getWorkId(), dkWorkDays.getDateId(), content,
                pictures.toString(), audios, recordSeconds);
        EpaperDao.getInstance().submitDkWork(answer, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object data) {
                isSubmitting = false;
                hideCricleProgress();
                showToastSuccess(getString(R.string.dk_submit_success));
                // RESULT_OK tells the calling page the day was submitted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(int errorCode, Object data) {
                super.failed(errorCode, data);
                // The coded failure runs the base handling and then the plain failure, so both
                // paths clear isSubmitting and hide the progress.
                failed(data);
            }

            @Override
            public void failed(Object data) {
                isSubmitting = false;
                hideCricleProgress();
                ToastUtil.INSTANCE.toastCenterError(getString(R.string.dk_submit_failed));
            }
        });
    }

    private final ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onSuccess(Object data, String url) {
            CWLog.d("UserDkSubmit", "uploaded " + data + " -> " + url);
            runOnUiThread(() -> {
                // data is the tag given to addPic or addMP3, the local path, so String.valueOf
                // restores the key that submit and allUploaded look up.
                uploaded.put(String.valueOf(data), url);
                // Each finished upload re-checks; only the last one to arrive during a submit
                // sends it, with the text read again at that moment.
                if (isSubmitting && allUploaded()) {
                    submitDkWork(user_dk_submit_edit.getText().toString().trim());
                }
            });
        }

        @Override
        public void onFailure(Object data, int errorCode) {
            runOnUiThread(() -> {
                // A failure ends the submit and its progress; uploads that already succeeded stay
                // in uploaded, so the next submit repeats only the missing ones.
                if (isSubmitting) {
                    isSubmitting = false;
                    hideCricleProgress();
                    ToastUtil.INSTANCE.toastCenterError(getString(R.string.dk_submit_upload_failed));
                }
            });
        }

        @Override
        public void onProgress(Object data, long currentSize, long totalSize) {
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the page finishes a running recording, keeping its file and measured length, and
        // stops any playback.
        if (recorder != null) {
            stopRecord();
        }
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
    }
}
