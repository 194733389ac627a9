/*
 * Blurs a copy of the source bitmap and leaves the source untouched. It runs three rounds of a
 * running-sum box blur, each round one pass along rows into tmp and one along columns back into
 * pix.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of a bitmap (three passes approximate a Gaussian).
 */
public class Blur {

	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		// A null source or a radius under 1 returns the input itself, not a copy.
		if (source == null || radius < 1) return source;
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			blurLine(pix, tmp, w, h, radius, true);
			blurLine(tmp, pix, h, w, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs along rows (horizontal) or columns, writing into out. */
	private static void blurLine(int[] in, int[] out, int len, int lines, int r, boolean horizontal) {
		int w = horizontal ? len : lines;
		for (int line = 0; line < lines; line++) {
			long a = 0, rr = 0, g = 0, b = 0;
			int count = 0;
			// The window sum slides along the line: each step adds the pixel r ahead and drops the
			// one r+1 behind, so the cost per pixel does not depend on r. Near the edges count
			// shrinks; with r 2 the first pixel averages 3 values.
			for (int i = -r; i < len + r; i++) {
				if (i + r < len) {
					int p = in[horizontal ? line * w + i + r : (i + r) * w + line];
					a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; count++;
				}
				if (i - r - 1 >= 0) {
					int p = in[horizontal ? line * w + i - r - 1 : (i - r - 1) * w + line];
					a -= p >>> 24; rr -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff; count--;
				}
				// Alpha and colour channels are averaged separately and packed back as ARGB.
				if (i >= 0 && i < len && count > 0) {
					out[horizontal ? line * w + i : i * w + line] = (int) (a / count) << 24
							| (int) (rr / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
				}
			}
		}
	}
}
