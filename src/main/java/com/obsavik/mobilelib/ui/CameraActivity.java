/*
 * Shows a live camera preview, takes a photo through the CWCamera wrapper and returns the saved
 * image path to the caller as a RESULT_OK extra under PAHT_FLAG_PATH. The base activity's hooks
 * wire it up: findViews binds the views, initEvent registers clicks and the picture callback, and
 * init restores the saved flash mode and loads a thumbnail of the newest gallery image. The
 * preview starts in onResume and stops in onPause. The flash mode is kept in shared preferences
 * and mirrored as an int tag on the flashlight label. The front/back choice lives as a Boolean tag
 * on the switch button, and it decides which way captured frames are rotated.
 */
package com.obsavik.mobilelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.ImageUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.widget.CWCamera;
import com.obsavik.mobilelib.widget.CWCamera.TakePic;
import com.obsavik.mobilelib.widget.ToucheFocusCameraPreview;

/**
 * 调用摄像头拍照
 */
public class CameraActivity extends BaseActivity implements OnClickListener {
    /**
     * Camera wrapper from CWCamera.instance(), used for preview, capture and the picture callback.
     */
    private CWCamera mCamera;
    private ImageView mIvSource, mIvTakePhoto, mSelectCamera;
    private ToucheFocusCameraPreview mCameraPreview;
    private Button mCameraCancel;
    /**
     * flashlight shows the current mode, while flashlightTyp1 and flashlightTyp2 offer the other
     * two modes in the pop-up, each carrying its mode code as a tag.
     */
    private TextView flashlight, flashlightTyp1, flashlightTyp2, cameraTitle;
    private View mFlashlightContainer;
    private int jumpType = -1;
    /**
     * Value that other activities compare against; CropImgActivity turns cropping on only when its
     * INTENT_FLAG_TYPE extra equals this.
     */
    public static final int JUMP_TYPE_PAIYIPAI = 1;
    /**
     * Extra key for the returned picture path; CropImgActivity reads it back in its
     * onActivityResult.
     */
    public static final String PAHT_FLAG_PATH = "PAHT_FLAG_PATH";
    /**
     * Fallback decode width for the thumbnail when the ImageView has not been laid out yet and
     * reports a width of 0.
     */
    public static final int WIDTH_FIFITY = 50;

    @Override
    public int setView() {
        return R.layout.camera;
    }

    @Override
    protected void preCreate() {

    }

    @Override
    public void findViews() {
        mCamera = CWCamera.instance();

        mIvSource = (ImageView) findViewById(R.id.camera_source);
        mIvTakePhoto = (ImageView) findViewById(R.id.camera_take_photo);
        mCameraPreview = (ToucheFocusCameraPreview) findViewById(R.id.camera_camera);
        mCameraCancel = (Button) findViewById(R.id.camera_cancel);

        flashlight = (TextView) findViewById(R.id.flashlight);
        mFlashlightContainer = findViewById(R.id.flashlightContainer);
        flashlightTyp1 = (TextView) findViewById(R.id.flashlightTyp1);
        flashlightTyp2 = (TextView) findViewById(R.id.flashlightTyp2);
        cameraTitle = (TextView) findViewById(R.id.cameraTitle);
        mSelectCamera = (ImageView) findViewById(R.id.selectCamera);
    }

    @Override
    public void initEvent() {
        mIvSource.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mCameraCancel.setOnClickListener(this);
        flashlight.setOnClickListener(this);
        flashlightTyp1.setOnClickListener(this);
        flashlightTyp2.setOnClickListener(this);
        mSelectCamera.setOnClickListener(this);

        // Runs after takePicture; the shutter button stays disabled from the click in onClick
        // until this callback enables it again.
        mCamera.setTakePicCallback(new TakePic() {

            @Override
            public void takePic(Bitmap bitmap) {
                super.takePic(bitmap);

                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // Rotates the raw frame a quarter turn, counter-clockwise for the front camera
                    // and clockwise for the back, so a 1920x1080 frame becomes 1080x1920.
                    matrix.setRotate(isFront() ? -90f : 90f);

                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The raw frame is freed as soon as the rotated copy exists, so only one
                    // full-size bitmap stays alive while saving.
                    bitmap.recycle();

                    // Saves into BaseSystem.getImagePath() and returns the file name, which
                    // becomes the result path.
                    String fileName = ImageUtils.saveBitmapCamera(rotateBitmap,
                            BaseSystem.getImagePath());
                    rotateBitmap.recycle();

                    // Sets the result and finishes, so a successful capture always ends the
                    // activity.
                    getPicSuccess(fileName);

                } else {

                    // A null bitmap is handled as a permission problem, and the dialog's confirm
                    // button closes the activity.
                    CWLog.e("camera", "takepicture failed");

                    BaseSystem.alertDialog(CameraActivity.this,
                            R.string.tips, R.string.no_camera_permission,
                            R.string.confirm_finish, new BaseSystem.CallBack() {

                                @Override
                                public void callback() {

                                    finish();
                                }
                            });

                }
                // Re-enabled on both branches so a failed capture does not leave the shutter
                // disabled.
                mIvTakePhoto.setEnabled(true);
            }

            @Override
            public void failed() {

                // The dialog is skipped when the activity is already finishing; the shutter is
                // enabled again only inside this branch.
                if (!isFinishing()) {

                    BaseSystem.alertDialog(CameraActivity.this, R.string.tips,
                            R.string.no_camera_permission,
                            R.string.confirm_finish, new BaseSystem.CallBack() {

                                @Override
                                public void callback() {

                                    finish();
                                }
                            });
                    mIvTakePhoto.setEnabled(true);

                }

            }
        });
    }

    @Override
    public void init() {
        hideTitleBar();
        // Loads a thumbnail of the newest gallery photo on a background thread.
        getLatestPhoto();

        // Restores the last chosen flash mode, defaulting to auto (1); passing false leaves the
        // mode pop-up untouched.
        int mode = CWSys.getSharedInt("FLASHLIGHT_MODE", mFlashLightAuto);
        changeFLashlight(mode, false);

        // Hides the switch button when the front camera cannot be opened, so the button's tag is
        // never set and isFront stays false.
        if (!CWCamera.instance().canOpenFacing()) {
            mSelectCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Slide animations, each loaded on first use and then reused.
     */
    private Animation mLeftEnter, mLeftExit;

    private void leftEnter() {
        if (mLeftEnter == null)
            mLeftEnter = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_enter);
        // Clears any running exit animation first, because its end listener would otherwise hide
        // the container just after it has been shown again.
        mFlashlightContainer.clearAnimation();
        mFlashlightContainer.setVisibility(View.VISIBLE);
        mFlashlightContainer.startAnimation(mLeftEnter);
    }

    private void leftExit() {
        if (mLeftExit == null) {
            mLeftExit = AnimationUtils.loadAnimation(this, R.anim.bottom_exit);
            // The listener is attached once, when the animation is created, and hides the
            // container only after the slide-out has finished.
            mLeftExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFlashlightContainer.clearAnimation();
                    mFlashlightContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mFlashlightContainer.clearAnimation();
        // Kept visible while the exit animation plays; onAnimationEnd then sets it to GONE.
        mFlashlightContainer.setVisibility(View.VISIBLE);
        mFlashlightContainer.startAnimation(mLeftExit);
    }

    /**
     * Stops preview drawing before stopping the camera preview and detaches the preview's
     * listener; resume repeats these steps with the opposite effect.
     */
    private void pause() {
        mCameraPreview.getCameraPreview().enablePreview(false);
        mCamera.stopPreview();
        mCameraPreview.unRegisterListener();
    }

    private void resume() {
        mCameraPreview.getCameraPreview().enablePreview(true);
        mCamera.startPreview(this);
        mCameraPreview.registerListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Reads the mode code stored as a view tag. A missing tag (getTag returns null and toString
     * throws) or a non-numeric tag falls back to auto.
     */
    private int getFlashlightTag(View view) {
        int mode = mFlashLightAuto;
        try {
            final String modeStr = view.getTag().toString();
            mode = Integer.parseInt(modeStr);
        } catch (Exception e) {

        }
        return mode;
    }

    /**
     * Mode codes kept in tags and shared preferences: 1 is auto, 2 is on, 3 is off, and mImgCode
     * is the request code checked in onActivityResult. Constant initializers let them serve as
     * switch case labels.
     */
    private final int mImgCode = 0x000;
    private final int mFlashLightAuto = 0x001;
    private final int mFlahLightOpen = 0x002;
    private final int mFlashLightClose = 0x003;

    /**
     * Applies a mode to the label text and the camera, then stores it as the label's tag and under
     * FLASHLIGHT_MODE. An unknown code changes neither the text nor the camera but is still
     * stored. With exit set to true, the picker also slides away, and the title is shown again in
     * every case.
     */
    private void changeFLashlight(int mode, boolean exit) {
        switch (mode) {
            case mFlashLightAuto:
                flashlight.setText(R.string.flashlight_auto);
                CWCamera.instance().setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            case mFlahLightOpen:
                flashlight.setText(R.string.flashlight_open);
                CWCamera.instance().setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case mFlashLightClose:
                flashlight.setText(R.string.flashlight_close);
                CWCamera.instance().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }

        flashlight.setTag(mode);
        CWSys.setSharedInt("FLASHLIGHT_MODE", mode);
        if (exit)
            leftExit();
        cameraTitle.setVisibility(View.VISIBLE);
    }

    private boolean isFront() {
        // The tag holds the Boolean set by the switch button; no tag means the back camera.
        return mSelectCamera.getTag() != null ? Boolean.parseBoolean(mSelectCamera.getTag().toString()) : false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_source) {

        } else if (id == R.id.camera_take_photo) {

            // Disabled until the TakePic callback runs, which blocks a second takePicture while
            // one is pending.
            mIvTakePhoto.setEnabled(false);

            mCamera.takePicture();
        } else if (id == R.id.camera_cancel) {
            finish();
        } else if (id == R.id.selectCamera) {
            // Releases the current camera before opening the other one. The tag is flipped only
            // when the open succeeds.
            boolean front = isFront();
            CWCamera.instance().release();
            if (!front) {
                try {
                    if (CWCamera.instance().openFacing()) {
                        CWCamera.instance().startPreview(this);
                        mSelectCamera.setTag(true);
                    }
                } catch (Exception e) {
                    BaseSystem.alertDialog(CameraActivity.this,
                            R.string.tips, R.string.no_camera_permission,
                            R.string.confirm_finish, new BaseSystem.CallBack() {

                                @Override
                                public void callback() {

                                    finish();
                                }
                            });
                }
            } else {
                try {
                    if (CWCamera.instance().open()) {
                        CWCamera.instance().startPreview(this);
                        mSelectCamera.setTag(false);
                    }
                } catch (Exception e) {
                    BaseSystem.alertDialog(CameraActivity.this,
                            R.string.tips, R.string.no_camera_permission,
                            R.string.confirm_finish, new BaseSystem.CallBack() {

                                @Override
                                public void callback() {
                                    finish();
                                }
                            });
                }
            }
        } else if (id == R.id.flashlight) {
            // The label toggles the picker. When the picker is open, it closes and the title
            // returns; otherwise both choices are filled with the modes other than the current
            // one. For example, mode 3 (off) offers auto and on.
            if (mFlashlightContainer.getVisibility() == View.VISIBLE) {
                leftExit();
                cameraTitle.setVisibility(View.VISIBLE);
            } else {
                cameraTitle.setVisibility(View.GONE);
                int mode = getFlashlightTag(flashlight);
                if (mode == mFlashLightAuto) {
                    flashlightTyp1.setText(R.string.flashlight_open);
                    flashlightTyp1.setTag(mFlahLightOpen);
                    flashlightTyp2.setText(R.string.flashlight_close);
                    flashlightTyp2.setTag(mFlashLightClose);
                } else if (mode == mFlashLightClose) {
                    flashlightTyp1.setText(R.string.flashlight_auto);
                    flashlightTyp1.setTag(mFlashLightAuto);
                    flashlightTyp2.setText(R.string.flashlight_open);
                    flashlightTyp2.setTag(mFlahLightOpen);
                } else {
                    flashlightTyp1.setText(R.string.flashlight_auto);
                    flashlightTyp1.setTag(mFlashLightAuto);
                    flashlightTyp2.setText(R.string.flashlight_close);
                    flashlightTyp2.setTag(mFlashLightClose);
                }
                leftEnter();
            }
        } else if (id == R.id.flashlightTyp1) {
            // A choice applies its tagged mode and closes the picker.
            int mode = getFlashlightTag(flashlightTyp1);
            changeFLashlight(mode, true);
        } else if (id == R.id.flashlightTyp2) {
            int mode = getFlashlightTag(flashlightTyp2);
            changeFLashlight(mode, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled.
        if (requestCode == mImgCode && resultCode == Activity.RESULT_OK) {
            try {
                String fileStorePath = null;
                Uri originalUri = data.getData(); // 获得图片的uri
                // Resolves the content URI to a file path through the DATA column; when the query
                // returns null or no row, the URI's own path is used instead.
                Cursor cursor = getContentResolver().query(originalUri,
                        new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    fileStorePath = cursor.getString(0);
                    cursor.close();
                } else {
                    fileStorePath = originalUri.getPath();
                }
                // Any exception here, such as one from a null intent, is only printed, and the
                // activity stays open without a result.
                getPicSuccess(fileStorePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取图片成功
     */
    private void getPicSuccess(String path) {
        // Returns the path under PAHT_FLAG_PATH with RESULT_OK and closes; a null path is passed
        // through as it is.
        Intent intent = new Intent();
        intent.putExtra(PAHT_FLAG_PATH, path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void getLatestPhoto() {
        // Skips the reload when the thumbnail already shows an image.
        if (mIvSource.getDrawable() != null) {
            return;
        }

        // Queries the media store off the UI thread, newest DATE_TAKEN first, and reads only the
        // first row.
        executeDBThread(new Runnable() {

            @Override
            public void run() {
                Cursor cursor = getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                null,
                                null,
                                null,
                                MediaStore.Images.Media.DATE_TAKEN
                                        + " desc");
                if (cursor != null) {

                    cursor.moveToFirst();
                    // An empty result leaves the thumbnail blank.
                    if (cursor.getCount() > 0) {
                        int idx = cursor
                                .getColumnIndex(MediaStore.MediaColumns.DATA);
                        final String filePath = cursor.getString(idx);
                        cursor.close();

                        // Decodes at the ImageView's width, or 50 if it has not been measured,
                        // then posts the bitmap to the UI thread, since views may only be touched
                        // there.
                        final Bitmap bitmap = ImageUtils
                                .getImage(
                                        filePath,
                                        mIvSource.getWidth() == 0 ? WIDTH_FIFITY
                                                : mIvSource.getWidth());

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mIvSource.setImageBitmap(bitmap);

                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                }

            }
        }, 5);
    }

    @Override
    public void loadData() {

    }
}
