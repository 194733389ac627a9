package com.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Rotating and saving captured photos.
 */
public class SaveBitmap {

	/** Decodes a JPEG and turns it by degree. */
	public static Bitmap adjustPhotoRotation(byte[] jpeg, int degree) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		return bitmap == null ? null : adjustPhotoRotation(bitmap, degree);
	}

	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree) {
		Matrix m = new Matrix();
		m.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Saves as JPEG; returns the path, or null when it could not be written. */
	public static String saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
