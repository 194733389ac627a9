/*
 * Provides the SurfaceView that shows the camera preview and drives the shared CWCamera singleton
 * from its surface lifecycle. On creation it hands its holder to the camera; on a size change, if
 * preview is enabled, it starts the preview on a background thread at the surface size; on
 * destruction it releases the camera. Listeners registered through setCreatedListener hear of
 * creation, destruction and the camera opening.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caldario.libs.utils.CWLog;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    private SurfaceHolder mHolder;
    private Callback mCallback;
    private boolean isCreated;
    /**
     * This is false by default, so enablePreview(true) must come before surfaceChanged for the
     * preview to start.
     */
    private boolean canPreview;

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    void init() {
        mHolder = getHolder();
        mHolder.addCallback(CameraPreview.this);
        // Push buffers are what the camera preview needs on older platforms, and newer ones set
        // this type by themselves.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void enablePreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    /**
     * Hands the live holder to the camera again, for example after it has been reopened while this
     * surface still exists; it does nothing before surfaceCreated.
     */
    public void reInit() {
        if (mHolder != null && isCreated) {
            CWCamera.instance().initialPreview(mHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Hand the new surface to the camera as its preview display.
        CWLog.e(TAG, "surfaceCreated");
        if (mCallback != null) {
            mCallback.created();
        }
        CWCamera.instance().initialPreview(holder);
        CWCamera.instance().getCamera();
        isCreated = true;
        Log.i("debug", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so release the camera.
        if (mCallback != null) {
            mCallback.destroyed();
        }
        // Releasing here also clears CWCamera's attach and preview flags, so a later surface
        // starts afresh.
        CWCamera.instance().release();
        Log.i("debug", "surfaceDestroyed");
        isCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h) {
        // Zero sizes are ignored. The preview starts off the UI thread because startPreview is
        // synchronized and opens the camera.
        if (w > 0 && h > 0 && canPreview) {
            Thread startCamera = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        CWLog.e(TAG, "surfaceChanged");
                        CWCamera.instance().startPreview(w, h, getContext());
                        // The surface size is recorded after the start, so a later
                        // startPreview(Context) asks for this same area.
                        CWCamera.instance().setPreRatio(w, h);
                        if (mCallback != null)
                            mCallback.openCamera();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            startCamera.start();
        }
    }


    public void setCreatedListener(Callback listener) {
        mCallback = listener;
    }

    public interface Callback {
        public void created();

        public void destroyed();

        public void openCamera();

    }
}
