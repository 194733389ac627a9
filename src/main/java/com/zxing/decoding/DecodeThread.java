/*
 * Builds the decode hints once, then on start runs a looper whose DecodeHandler receives frames.
 * getHandler blocks until run has created that handler, so a caller can ask for it right after
 * start without getting null.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes frames, with QR code as the default format.
 */
final class DecodeThread extends Thread {
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final Handler resultHandler;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback callback) {
		this.resultHandler = resultHandler;
		// A null or empty format list falls back to QR codes only.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (callback != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
		}
	}

	Handler getHandler() {
		try {
			// An interrupt ends the wait early, and the call can then return null if run has not
			// yet set the handler.
			handlerInitLatch.await();
		} catch (InterruptedException ignored) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(Looper.myLooper(), resultHandler, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
