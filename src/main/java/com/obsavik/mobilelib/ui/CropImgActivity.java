/*
 * Shows an image, whose path comes in the launching intent, inside a ClipImageLayout and lets the
 * user rotate it. On confirm, it writes the cropped bitmap to a new file and returns that path as
 * RESULT_OK under INTENT_CROPED_IMAGE_PATH. The crop size comes from intent extras and defaults to
 * 180x180. Cropping is on only when the INTENT_FLAG_TYPE extra, read in preCreate and used in
 * findViews, equals CameraActivity.JUMP_TYPE_PAIYIPAI. Decoding is delayed 300 ms behind a
 * progress bar and retried with stronger downsampling when memory runs out.
 */
package com.obsavik.mobilelib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.widget.clipimage.ClipImageLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys: the result path, the source path, and the crop width and height.
     */
    public static final String INTENT_CROPED_IMAGE_PATH = "cropedImagePath";
    public static final String INTENT_IMAGE_PATH = "imagePath";
    public static final String INTENT_CROP_WIDTH = "cropWidth";
    public static final String INTENT_CROP_HEIGHT = "cropHeight";
    private ClipImageLayout mCropImage;
    private int cropWidth = 180;
    private int cropHeight = 180;
    private int jumpCropType = -1;

    @Override
    protected int setView() {
        return R.layout.crop_headimg_layout;
    }

    @Override
    protected void findViews() {
        mCropImage = (ClipImageLayout) findViewById(R.id.cropImg);
        // Any other type, including the default -1, turns cropping off.
        if (jumpCropType != CameraActivity.JUMP_TYPE_PAIYIPAI) {
            mCropImage.setNeedCrop(false);
        }

        cropOk = findViewById(R.id.corp_ok);
        cropCancel = findViewById(R.id.corp_cancel);
        btnTurnLeft = findViewById(R.id.tv_turn_left);
        btnTurnRight = findViewById(R.id.tv_turn_right);
    }

    @Override
    protected void initEvent() {
        cropOk.setOnClickListener(this);
        cropCancel.setOnClickListener(this);
        btnTurnLeft.setOnClickListener(this);
        btnTurnRight.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitleText(R.string.move_and_zoom);
        tempImgPath = getIntent().getStringExtra(INTENT_IMAGE_PATH);
        Intent intent = getIntent();
        cropWidth = intent.getIntExtra(INTENT_CROP_WIDTH, 180);
        cropHeight = intent.getIntExtra(INTENT_CROP_HEIGHT, 180);
        showMiddleProgressBar(getString(R.string.move_and_zoom));
        // The decode is posted 300 ms later through a Handler on the current thread's looper, so
        // the progress bar can appear first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // The first attempt passes sample size 5 for files over 1 MiB. On
                    // OutOfMemoryError, it requests garbage collection and retries with 10.
                    mCropImage.setDrawable(getDrawable(tempImgPath, 5), cropWidth, cropHeight);
                    hideProgressBar();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    mCropImage.setDrawable(getDrawable(tempImgPath, 10), cropWidth, cropHeight);
                    hideProgressBar();
                }
            }
        }, 300);
    }

    private void hideProgressBar() {
        // Routes through the UI thread so this works whichever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideMiddleProgressBar();
            }
        });
    }

    private View cropOk;
    private View cropCancel;
    private View btnTurnLeft;
    private View btnTurnRight;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.corp_ok) {
            // Compression and file output run on a background thread, and the activity finishes on
            // the UI thread.
            executeOtherThread(new Runnable() {
                @Override
                public void run() {
                    // The name is headImg plus the current milliseconds plus .png, placed under
                    // the root folder from DeviceUtils, so each confirm gets a fresh name.
                    final String cropedImagePath = (DeviceUtils.getCaldarioRootFolder() + "headImg"
                            + System.currentTimeMillis() + ".png");
                    writeImage(mCropImage.getCropImage(), cropedImagePath, 100);
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_CROPED_IMAGE_PATH, cropedImagePath);
                    setResult(RESULT_OK, intent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra(INTENT_CROPED_IMAGE_PATH, cropedImagePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }, 5);

        } else if (id == R.id.corp_cancel) {
            finish();
        } else if (id == R.id.tv_turn_left) {
            mCropImage.turnLeft();
        } else if (id == R.id.tv_turn_right) {
            mCropImage.turnRight();
        }
    }

    public void setCropSize(int cropWidth, int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    private String tempImgPath;
    /**
     * Deletes any existing file, creates it with its parent folders, then compresses as JPEG at
     * quality jgp (0 to 100). The bitmap is recycled after a successful write or an IOException.
     */
    public void writeImage(Bitmap bitmap, String filePath, int jgp) {
        FileOutputStream fos;
        try {
            FileUtils.delete(filePath);
            if (createFile(filePath)) {
                fos = new FileOutputStream(filePath);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, jgp, fos)) {
                    fos.flush();
                    fos.close();
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap.recycle();
        }
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        jumpCropType = getIntent().getIntExtra("INTENT_FLAG_TYPE", -1);
    }

    /**
     * Creates missing parent folders first; the result is false only when createNewFile reports
     * false.
     */
    private boolean createFile(String filePath) {
        boolean ifCreate = true;
        try {
            File dirPath = new File(filePath);
            if (!dirPath.exists()) {
                if (!dirPath.getParentFile().exists()) {
                    dirPath.getParentFile().mkdirs();
                }
                ifCreate = dirPath.createNewFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return ifCreate;
    }

    /**
     * Decodes in RGB_565, which uses 2 bytes per pixel instead of 4. The sample size applies only
     * above 1 MiB, so with square 5 a 3 MB file is downsampled while an 800 KB file decodes at
     * full size.
     */
    private Bitmap readBitMap(String paht, int square) {
        FileInputStream fis = null;
        File file = null;
        try {
            file = new File(paht);
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 大于1M的图片才按比例缩小
        int sDesiredBitmapSize = 1024 * 1024;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        if (file.length() > sDesiredBitmapSize) {
            options.inSampleSize = square;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeStream(fis, null, options);
    }

    private Drawable getDrawable(String paht, int square) {
        Bitmap bitmap = readBitMap(paht, square);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Any OK result, whatever its request code, replaces the stored path with the one returned
     * under CameraActivity.PAHT_FLAG_PATH.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            tempImgPath = data.getStringExtra(CameraActivity.PAHT_FLAG_PATH);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadData() {

    }
}
