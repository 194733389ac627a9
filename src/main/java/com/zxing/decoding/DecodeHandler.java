/*
 * Runs on the decode thread. Each decode message carries one preview frame, which is turned to
 * portrait, cropped to the scan frame and read with one reusable MultiFormatReader. Success or
 * failure is then posted back to the capture handler. scanningImage, by contrast, decodes a QR
 * code from an image file, downsampling large images first.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obsavik.mobilelib.R;
import com.zxing.camera.CameraManager;

import java.util.Hashtable;

/**
 * Decodes preview frames on the decode thread and reports decode_succeeded (with the frame as a
 * bitmap) or decode_failed to the capture handler.
 */
public class DecodeHandler extends Handler {
	private final Handler resultHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	DecodeHandler(Looper looper, Handler resultHandler, Hashtable<DecodeHintType, Object> hints) {
		super(looper);
		this.resultHandler = resultHandler;
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			// Ends the decode thread's loop, so run returns and the thread can be joined.
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		// Rotates the luminance plane 90° clockwise: pixel (x, y) of a width×height frame moves to
		// row x, column height-1-y. For example, with width 4 and height 2, (0,0) goes to index 1
		// and (0,1) to index 0. Only the first width×height bytes are filled.
		byte[] rotated = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		Result result = null;
		try {
			// Width and height are swapped to match the rotated frame. Any reader or runtime
			// exception simply counts as no result.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(rotated, height, width))));
		} catch (ReaderException | RuntimeException ignored) {
		} finally {
			// Clears the reader's state after every frame, whether or not it decoded.
			reader.reset();
		}
		if (result != null) {
			Message msg = Message.obtain(resultHandler, R.id.decode_succeeded, result);
			msg.obj = result;
			resultHandler.sendMessage(msg);
		} else {
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}

	/** Decodes a QR code in an image file; null when none is found. */
	public static Result scanningImage(String path) {
		if (path.startsWith("file://")) path = path.substring(7);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Aims for roughly 1200 px on the long side. A 4000×3000 image gives 3, while anything
		// under 2400 px long gives 1 and loads at full size.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1200);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) return null;
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// TRY_HARDER makes the reader search longer; here that happens once per image rather than
		// once per frame.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (Exception e) {
			return null;
		}
	}
}
