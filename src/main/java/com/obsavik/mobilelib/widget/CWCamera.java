/*
 * Manages one shared android.hardware.Camera: it opens the back or front camera, attaches a
 * SurfaceHolder as the preview display, picks preview and picture sizes, starts and stops the
 * preview, and takes JPEG pictures that go to a TakePic callback. All state lives in the lazily
 * created singleton, so every caller shares one camera, one holder and one set of chosen sizes. A
 * typical order is initialPreview with the surface holder, then startPreview (which opens the
 * camera itself if needed), then takePicture, and release when the surface goes away. isInit
 * records that the holder is attached and mIsPreview that preview is running, and release clears
 * both so the next start attaches the holder again.
 */
package com.obsavik.mobilelib.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.ImageUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.mobilelib.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class CWCamera {

    private static final String TAG = "camera";

    /**
     * Null until open or openFacing succeeds, and set back to null by release.
     */
    private Camera mCamera;
    /**
     * True once mHolder has been attached to the camera as its preview display.
     */
    private boolean isInit = false;
    private SurfaceHolder mHolder;
    private boolean mIsPreview;
    private static CWCamera mInstance;
    /**
     * Preview rotation in degrees, passed to setDisplayOrientation or to the "rotation" parameter
     * in startPreview.
     */
    public int rotation = 90;
    private TakePic mTakePic;
    private ContentResolver mContentResolver;
    /**
     * Supported picture sizes, filled when a camera is opened; it is null before that, so
     * setPicRatio needs an opened camera.
     */
    private List<Camera.Size> suportDimSize;
    private Camera.Size picRatio;
    private android.hardware.Camera.Size preRatio;
    private List<Camera.Size> supportPreSize;

    private WindowManager mWindowManager;

    public class UnsupportRatioException extends RuntimeException {

        private static final long serialVersionUID = -5788724507077838493L;

        public UnsupportRatioException(String msg) {
            super(msg);
        }
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {

            Log.d(TAG, "onShutter'd");
        }
    };

    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            Log.d(TAG, "onPictureTaken - raw");
        }
    };

    /**
     * Receives the JPEG bytes after takePicture, and passes a null Bitmap when data is null. Both
     * TakePic overloads are called, the Bitmap one first and then the raw bytes. Exceptions are
     * caught and logged here, so failed() is not called for errors at this stage.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                Bitmap bitmap = null;
                if (data != null) {
                    bitmap = ImageUtils.getImage(data, 500);
                }
                if (mTakePic != null) {

                    mTakePic.takePic(bitmap);
                    mTakePic.takePic(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onPictureTaken - jpeg");
        }
    };

    /**
     * The flash mode is remembered so that a mode chosen before the camera opens still takes
     * effect: it is applied on every open and again in startPreview when the camera lists it.
     */
    private String flashlightMode = Camera.Parameters.FLASH_MODE_AUTO;


    private CWCamera() {

    }


    /**
     * The instance is created on the first call and then returned on every call, so CameraPreview
     * and other callers share the same camera state.
     */
    public static CWCamera instance() {
        if (mInstance == null) {
            mInstance = new CWCamera();
        }
        return mInstance;
    }

    public List<Camera.Size> getSuportDimSize() {
        return suportDimSize;
    }

    public Camera getCamera() {

        return mCamera;
    }

    public void setWindowManager(WindowManager w) {
        this.mWindowManager = w;
    }

    public void setContentResolver(ContentResolver cr) {
        mContentResolver = cr;
    }

    /**
     * The holder is stored in every case. Only when the camera is already open is it attached now
     * and isInit set; otherwise startPreview attaches the stored holder later. An exception from
     * setPreviewDisplay leaves isInit unchanged.
     */
    public void initialPreview(SurfaceHolder holder) {

        try {

            if (mCamera != null) {
                mHolder = holder;
                mCamera.setPreviewDisplay(holder);
                isInit = true;
            } else {
                mHolder = holder;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isInit() {
        return isInit;
    }

    public void setPicFormat(int fomat) {
        if (mCamera == null)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPictureFormat(fomat);
    }

    /**
     * The ratio is stored before the check, so it stays set even when UnsupportRatioException is
     * thrown. A size counts as supported only if its width and height both equal those of some
     * supported picture size.
     */
    public void setPicRatio(Camera.Size ratio) {
        picRatio = ratio;
        boolean isSuport = false;
        for (Camera.Size size : suportDimSize) {
            if (size.width == ratio.width && size.height == ratio.height) {
                isSuport = true;
            }
        }
        if (!isSuport)
            throw new UnsupportRatioException("不支持的分辨率");
    }

    /**
     * This needs an open camera, because it reads the camera's parameters to get a Size object and
     * then fills it with w and h.
     */
    public void setPicRatio(int w, int h) {
        Camera.Size ratio = mCamera.getParameters().getPictureSize();
        ratio.height = h;
        ratio.width = w;
        setPicRatio(ratio);
    }

    public Camera.Size getPicRatio() {
        return picRatio;
    }


    /**
     * Records w by h as the size that startPreview(Context) will ask for. It needs an open camera
     * for the same reason as setPicRatio(int, int).
     */
    public void setPreRatio(int w, int h) {
        preRatio = mCamera.getParameters().getPreviewSize();
        preRatio.height = h;
        preRatio.width = w;
    }

    /**
     * Runs the sized startPreview on a new thread with the last recorded preRatio. It does nothing
     * when no ratio has been recorded yet, and any exception is only logged.
     */
    public void startPreview(Context cxt) {
        Thread startCamera = new Thread(new Runnable() {


            @Override
            public void run() {
                try {

                    if (preRatio != null) {
                        CWLog.e(TAG, "startPreview()");
                        startPreview(preRatio.width, preRatio.height, cxt);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        startCamera.start();


    }

    /**
     * Synchronized so that starts from several background threads run one at a time, and the
     * mIsPreview check turns a second start into a no-op. It opens the camera if needed, attaches
     * the stored holder once, and then picks sizes from w and h. Both preRatio and picRatio are
     * overwritten here, so a size set earlier through setPicRatio does not survive a start.
     */
    public synchronized void startPreview(int w, int h, Context cxt) {
        if (mIsPreview) return;
        CWLog.e(TAG, "STARTpREVIEW(int width, int height)");
        if (!open()) return;
        if (!isInit) {
            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                CWToast.makeText_3(cxt, R.string.connect_camera_failed, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            isInit = true;
        }
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // The flash and focus modes are set only when the camera lists them as supported.
            if (flashModes != null && flashModes.contains(flashlightMode))
                parameters.setFlashMode(flashlightMode);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // Both sizes come from the same aspect-ratio matcher, so the picture and the preview
            // share the requested area's aspect ratio wherever the camera offers one within
            // tolerance.
            preRatio = getOptimalPreviewSize(supportPreSize, w, h);
            picRatio = getOptimalPreviewSize(suportDimSize, w, h);
            parameters.setPreviewSize(preRatio.width, preRatio.height);
            parameters.setPictureSize(picRatio.width, picRatio.height);
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            try {
                // setDisplayOrientation exists from SDK 8 on; older devices use parameters instead
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
                    // The method is looked up by reflection so that this code still loads where it
                    // does not exist; the rotation value is given in degrees.
                    Method set = mCamera.getClass().getMethod("setDisplayOrientation", int.class);
                    if (set != null) {
                        set.invoke(mCamera, rotation);
                    }
                } else {
                    if (cxt.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        parameters.set("orientation", "portrait");
                        parameters.set("rotation", rotation);
                    }
                    if (cxt.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        parameters.set("orientation", "landscape");
                        parameters.set("rotation", rotation);
                    }
                }
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                parameters.set("orientation", "portrait");
                e.printStackTrace();
            }

            // mIsPreview is set only after startPreview returns, so an exception from startPreview
            // leaves a later start free to try again.
            mCamera.startPreview();
            mIsPreview = true;
        }
    }


    /**
     * Chooses the size with the smallest sum of width and height differences and stops early on an
     * exact match. For a target of 800x480, 640x480 scores 160 and 854x480 scores 54, so 854x480
     * wins. It returns null when the list is empty, because best stays 0.
     */
    private Camera.Size findBestPreviewSizeValue(List<Camera.Size> supportedPreviewSizes, int width, int height) {
        int bestX = 0;
        int bestY = 0;
        int distance = Integer.MAX_VALUE;
        for (Camera.Size previewSize : supportedPreviewSizes) {
            int newX = previewSize.width;
            int newY = previewSize.height;
            int newDistance = Math.abs(newX - width) + Math.abs(newY - height);
            if (newDistance == 0) {
                // Found wanted size
                bestX = newX;
                bestY = newY;
                break;
            } else if (newDistance < distance) {
                // New the best match so far
                bestX = newX;
                bestY = newY;
                distance = newDistance;
            }
        }
        if (bestX > 0 && bestY > 0) {
            return mCamera.new Size(bestX, bestY);
        }
        return null;
    }


    /**
     * Picks the size whose aspect ratio is within tolerance and whose height is
     * closest to the target; falls back to the closest height if none matches.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> supportedPreviewSizes, int w, int h) {
        final double ASPECTTOLERANCE = 0.1;
        // The target is put in landscape order, so a portrait surface of 480x800 is compared as
        // 800x480, which gives a target ratio of about 1.667.
        if (w < h) {
            int t = h;
            h = w;
            w = t;
        }

        double targetRatio = (double) w / h;
        // A null list gives null, and an empty list also gives null because neither loop assigns a
        // size.
        if (supportedPreviewSizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Camera.Size size : supportedPreviewSizes) {
            double ratio = (double) size.width / size.height;
            // Against a target of 800x480, 1280x720 has ratio 1.778, which is 0.111 away and
            // beyond the 0.1 tolerance, so it is skipped; 800x480 is off by 0 and is kept with a
            // height difference of 0.
            if (Math.abs(ratio - targetRatio) > ASPECTTOLERANCE) continue;
            if ((Math.abs(size.height - h) < minDiff)) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        // No size came within the aspect tolerance, so the choice falls back to the nearest height
        // alone.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportedPreviewSizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * The camera is told to stop only while a preview is running, but the flag is cleared in every
     * case.
     */
    public void stopPreview() {
        CWLog.d(TAG, "stopPreview   mCamera:" + mCamera + "      isPreview:" + mIsPreview);
        if (mCamera != null && mIsPreview) {
            mCamera.stopPreview();
        }
        mIsPreview = false;
    }

    public void setTakePicCallback(TakePic mTakePic) {
        this.mTakePic = mTakePic;
    }

    /**
     * Both takePic forms have empty bodies, so a subclass overrides only the form it needs; failed
     * must always be implemented.
     */
    public abstract static class TakePic {
        public void takePic(Bitmap b) {

        }

        public void takePic(byte[] data) {

        }

        public abstract void failed();

    }

    /**
     * failed() is reported either when no camera is open and attached or when takePicture itself
     * throws. The JPEG result arrives later through jpegCallback.
     */
    public void takePicture() {
        if (mCamera != null && isInit)
            try {
                mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
            } catch (Exception e) {
                if (mTakePic != null)
                    mTakePic.failed();
                e.printStackTrace();
            }
        else {
            if (mTakePic != null)
                mTakePic.failed();
        }
    }

    /**
     * Pushes the stored mode to the open camera. Any exception, such as setParameters rejecting
     * the mode, is logged and then ignored.
     */
    private void setFlashMode() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flashlightMode);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mode is stored even with no camera open, so the next open applies it.
     */
    public void setFlashMode(String flashMode) {
        flashlightMode = flashMode;
        if (mCamera == null) {
            return;
        } else {
            setFlashMode();
        }
    }

    /**
     * Opens the default camera only when none is open. It caches the supported sizes and sets
     * picRatio to the last supported picture size. It returns true when a camera is already open,
     * and false if opening or reading the parameters throws.
     */
    public boolean open() {
        CWLog.d(TAG, "stopPreview   mCamera:" + mCamera + "      isPreview:" + mIsPreview);
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                suportDimSize = mCamera.getParameters().getSupportedPictureSizes();
                supportPreSize = mCamera.getParameters().getSupportedPreviewSizes();
                picRatio = suportDimSize.get(suportDimSize.size() - 1);
                setFlashMode();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Counts cameras only: true whenever the device has more than one, whatever their facing.
     */
    public boolean canOpenFacing() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * Returns true at once if any camera is already open, whichever way it faces. Otherwise it
     * opens the first front-facing camera it finds, and returns false when there is none or an
     * exception occurs.
     */
    public boolean openFacing() {

        try {
            if (mCamera != null) {
                return true;
            }
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(i);
                    setFlashMode();
                    suportDimSize = mCamera.getParameters().getSupportedPictureSizes();
                    supportPreSize = mCamera.getParameters().getSupportedPreviewSizes();
                    picRatio = suportDimSize.get(suportDimSize.size() - 1);
                    return true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears both flags even if stopping or releasing throws, so the next startPreview reattaches
     * mHolder to whatever camera opens next.
     */
    public void release() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isInit = false;
        mIsPreview = false;
    }

}
