package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera for the scan screen, keeps the latest preview frame and hands frames to
 * the decoder. Capture mode 1 scans QR codes, 2 photographs answer cards, 3 scans answer cards.
 */
public class CameraManager {
	public static int viewTopLayoutHeight;
	public static int viewBottomLayoutHeight;
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screen;
	private Camera.Size previewSize;
	private Rect framingRect;
	private boolean previewing;
	private int captureMode = 1;
	private volatile boolean needUseZxingScan = true;
	private volatile byte[] currentData;
	private Handler previewHandler;
	private int previewMessage;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static CameraManager init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
		return cameraManager;
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opens the camera onto the surface; width and height 0 use the screen size. */
	public void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) throw new IOException("no camera");
		}
		camera.setPreviewDisplay(holder);
		screen = width > 0 && height > 0 ? new Point(width, height)
				: new Point(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		Camera.Parameters parameters = camera.getParameters();
		previewSize = parameters.getPreviewSize();
		camera.setDisplayOrientation(90);
		framingRect = null;
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.setPreviewCallback((data, cam) -> {
				currentData = data;
				if (previewHandler != null && needUseZxingScan) {
					previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
					previewHandler = null;
				}
			});
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(Handler handler, int message) {
		previewHandler = handler;
		previewMessage = message;
	}

	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus((success, cam) -> {
					if (handler != null) handler.sendMessageDelayed(handler.obtainMessage(message, success), 1500);
				});
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** The square scan frame in the middle of the screen, between the top and bottom bars. */
	public Rect getFramingRect() {
		if (screen == null) return null;
		if (framingRect == null) {
			int size = screen.x * 3 / 4;
			int left = (screen.x - size) / 2;
			int free = screen.y - viewTopLayoutHeight - viewBottomLayoutHeight;
			int top = viewTopLayoutHeight + Math.max(0, (free - size) / 2);
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/** The frame in coordinates of the preview frame once rotated to portrait, like the screen. */
	public Rect getFramingRectInPreview() {
		Rect rect = new Rect(getFramingRect());
		if (previewSize == null) return rect;
		return new Rect(rect.left * previewSize.height / screen.x, rect.top * previewSize.width / screen.y,
				rect.right * previewSize.height / screen.x, rect.bottom * previewSize.width / screen.y);
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		rect.intersect(0, 0, width, height);
		if (rect.isEmpty()) rect.set(0, 0, width, height);
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	public byte[] getCurrentData() {
		return currentData;
	}

	public int getCurrentCaptureMode() {
		return captureMode;
	}

	public void setCaptureMode(int mode) {
		captureMode = mode;
	}

	public boolean isNeedUseZxingScan() {
		return needUseZxingScan;
	}

	public void setNeedUseZxingScan(boolean need) {
		needUseZxingScan = need;
	}
}
