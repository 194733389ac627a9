/*
 * Runs on the main thread and keeps the scan loop going. It starts the preview, asks CameraManager
 * for one frame at a time for the decode thread, requests auto focus again each time focus
 * finishes, and passes decoded results to the screen. A successful decode asks for no further
 * frame, so scanning pauses until a restart_preview message arrives.
 */
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obsavik.mobilelib.R;
import com.zxing.camera.CameraManager;
import com.zxing.i.ZXingInterface;

import java.util.Vector;

/**
 * Drives scanning on the main thread: starts the preview, feeds frames to the decode thread,
 * keeps auto focus going and hands decoded results to the screen.
 */
public final class CaptureActivityHandler extends Handler {
	private final ZXingInterface zxing;
	private final DecodeThread decodeThread;
	private boolean running;

	public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, ZXingInterface zxing) {
		this.zxing = zxing;
		// Candidate points found during decoding arrive on the decode thread and go to the
		// viewfinder overlay, when there is one.
		decodeThread = new DecodeThread(this, decodeFormats, characterSet,
				point -> {
					if (zxing.getViewfinderView() != null) zxing.getViewfinderView().addPossibleResultPoint(point);
				});
		decodeThread.start();
		running = true;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		// After quitSynchronously, any messages still queued are dropped.
		if (!running) return;
		if (message.what == R.id.auto_focus) {
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		} else if (message.what == R.id.restart_preview) {
			CameraManager.get().startPreview();
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			zxing.handleDecode((Result) message.obj, null);
		} else if (message.what == R.id.decode_failed) {
			// Frame requests are one-shot, so each failed decode must ask for the next frame.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	private void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		zxing.drawViewfinder();
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to leave its loop; results it posted
			// meanwhile are then removed.
			decodeThread.join(500);
		} catch (InterruptedException ignored) {
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
