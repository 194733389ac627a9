/*
 * Shrinks images for display or upload by decoding with a sample size, re-encoding as JPEG at
 * falling quality until a kilobyte target is met, and rescaling with a Matrix; it also rounds
 * corners, saves JPEGs to disk, loads images from resources, assets or the classpath, and computes
 * CRC32 checksums. The compress methods share one path: decode bounds only, pass the Options to
 * getCompressibility, decode again with that inSampleSize, then hand the result to compressBitmap
 * or compressBitmaptoBytes. The static mWidth, mHight and mSize are shared by every caller, so
 * setScreenSize and setSize change the results of all later compress calls.
 */
package com.caldario.libs.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.CRC32;

/**
 * Only static members; the three mutable limits below are the sole shared state.
 */
public class ImageUtils {

	/**
	 * Default bounds for getCompressibility: landscape images wider than SWIDTH or portrait images
	 * taller than SHIGHT are sampled down.
	 */
	public static final int SWIDTH = 480;
	public static final int SHIGHT = 800;
	/**
	 * Default target, in whole kilobytes, for the JPEG quality loop.
	 */
	public static final int SSIZE = 100;

	/**
	 * Current bounds and size target; they start at the defaults and change only through
	 * setScreenSize and setSize.
	 */
	private static int mWidth = SWIDTH;
	private static int mHight = SHIGHT;
	private static int mSize = SSIZE;
	/**
	 * JPEG quality used by both save methods.
	 */
	private final static int IMAGE_QUALITY = 60;

	public static void setScreenSize(int width, int hight) {
		mWidth = width;
		mHight = hight;
	}

	public static void setSize(int size) {
		mSize = size;
	}

	/**
	 * 压缩图片
	 * 
	 * @param imagePath
	 * @return Bitmap
	 */
	public static Bitmap compressImage(String imagePath) {
		// Two-pass decode: with inJustDecodeBounds set, decodeFile returns null and fills only
		// outWidth and outHeight, which getCompressibility turns into inSampleSize for the real
		// decode.
		Options options = new Options();
		options.inJustDecodeBounds = true; // 只读取图片尺寸

		Bitmap sourceBt = BitmapFactory.decodeFile(imagePath, options); // 读取图片长宽
		// Must be cleared before the second decode, or it again returns no pixels.
		options.inJustDecodeBounds = false;// 读取图片内容

		int compressibility = getCompressibility(options);
		options.inSampleSize = compressibility;

		sourceBt = BitmapFactory.decodeFile(imagePath, options); // 读取图片内容

		// The sampled bitmap is then re-encoded until it fits mSize kilobytes.
		sourceBt = compressBitmap(sourceBt);

		return sourceBt;
	}

	/**
	 * Same flow as the path version, but the source is first encoded to JPEG in memory so it can
	 * be decoded with a sample size.
	 */
	public static Bitmap compressImage(Bitmap sourceBt) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		sourceBt.compress(CompressFormat.JPEG, 100, out);
		// The threshold is 1024 KB; e.g. a 1536 KB encoding is replaced by a quality-50 one.
		if (out.toByteArray().length / 1024 > 1024) {
			// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			out.reset();
			sourceBt.compress(Bitmap.CompressFormat.JPEG, 50, out);
		}
		Options options = new Options();
		options.inJustDecodeBounds = true; // 只读取图片尺寸
		ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
		sourceBt = BitmapFactory.decodeStream(isBm, null, options); // 读取图片长宽
		options.inJustDecodeBounds = false;// 读取图片内容

		int compressibility = getCompressibility(options);
		options.inSampleSize = compressibility;

		// A fresh stream is needed because the bounds pass consumed the first one.
		ByteArrayInputStream isBm1 = new ByteArrayInputStream(out.toByteArray());
		sourceBt = BitmapFactory.decodeStream(isBm1, null, options); // 读取图片内容

		sourceBt = compressBitmap(sourceBt);
		return sourceBt;
	}

	/**
	 * 压缩图片
	 * 
	 * @param imagePath
	 * @return byte[]
	 */
	public static byte[] compressImageBytes(String imagePath) {
		// Same two-pass decode as compressImage(String), but the final step returns the JPEG bytes
		// instead of decoding them back into a Bitmap.
		Options options = new Options();
		options.inJustDecodeBounds = true; // 只读取图片尺寸

		Bitmap sourceBt = BitmapFactory.decodeFile(imagePath, options); // 读取图片长宽
		options.inJustDecodeBounds = false;// 读取图片内容

		int compressibility = getCompressibility(options);
		options.inSampleSize = compressibility;

		sourceBt = BitmapFactory.decodeFile(imagePath, options); // 读取图片内容

		return compressBitmaptoBytes(sourceBt);
	}

	/**
	 * Byte-array twin of compressImage(Bitmap): same 1024 KB pre-check and sampled re-decode,
	 * ending in compressBitmaptoBytes.
	 */
	public static byte[] compressImageBytes(Bitmap sourceBt) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		sourceBt.compress(CompressFormat.JPEG, 100, out);
		if (out.toByteArray().length / 1024 > 1024) {
			// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			out.reset();
			sourceBt.compress(Bitmap.CompressFormat.JPEG, 50, out);
		}
		Options options = new Options();
		options.inJustDecodeBounds = true; // 只读取图片尺寸
		ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
		sourceBt = BitmapFactory.decodeStream(isBm, null, options); // 读取图片长宽
		options.inJustDecodeBounds = false;// 读取图片内容

		int compressibility = getCompressibility(options);
		options.inSampleSize = compressibility;

		ByteArrayInputStream isBm1 = new ByteArrayInputStream(out.toByteArray());
		sourceBt = BitmapFactory.decodeStream(isBm1, null, options); // 读取图片内容
		return compressBitmaptoBytes(sourceBt);
	}

	/**
	 * Gives a downsampling factor from the decoded bounds: landscape images (x > y) are measured
	 * by width against mWidth, others by height against mHight, and an image within its bound gets
	 * 1. The float ratio is truncated, so 1920x1080 with mWidth 480 gives 4.0, so 4, and 1080x1920
	 * with mHight 800 gives 2.4, so 2, which can leave the decoded image larger than the bound.
	 */
	public static int getCompressibility(BitmapFactory.Options options) {
		int x = options.outWidth;
		int y = options.outHeight;
		float scalex = 1;
		float scaley = 1;
		float sampleSize = 1;
		if (x > y && x > mWidth) {
			scalex = (float) x / (float) mWidth;
		}
		if (x <= y && y > mHight) {
			scaley = (float) y / (float) mHight;
		}

		// A landscape image that fits mWidth falls to the else branch, where scaley is still 1.
		if (x > y && x > mWidth) {
			sampleSize = scalex;
		} else {
			sampleSize = scaley;
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}

		return (int) sampleSize;
	}

	/**
	 * 压缩质量
	 * 
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		// Starts at quality 100 and, while the encoding is over mSize kilobytes, re-encodes 10
		// points lower each pass; the loop ends once it fits or the quality has gone below zero,
		// and the last encoding is decoded back. Size is measured in whole kilobytes by integer
		// division, so with mSize 100 any encoding under 103,424 bytes (101 × 1024) is accepted.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(CompressFormat.JPEG, options, out);
		int l = out.toByteArray().length / 1024;
		while ((l) > mSize && options >= 0) {
			out.reset();
			bitmap.compress(CompressFormat.JPEG, options, out);
			options -= 10;
			l = out.toByteArray().length / 1024;
		}
		// 压缩好后重新生成Bitmap
		ByteArrayInputStream input = new ByteArrayInputStream(
				out.toByteArray());
		// Decoding the JPEG bytes yields a new Bitmap; the input bitmap is left as it was.
		Bitmap newBitmap = BitmapFactory.decodeStream(input, null, null);
		return newBitmap;
	}

	/**
	 * 压缩质量
	 * 
	 * @param bitmap
	 * @return byte[]
	 */
	public static byte[] compressBitmaptoBytes(Bitmap bitmap) {
		// Same quality loop as compressBitmap, returning the final JPEG bytes directly and logging
		// each pass's size under the "debug" tag.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(CompressFormat.JPEG, options, out);
		int l = out.toByteArray().length / 1024;
		while ((l) > mSize && options >= 0) {
			Log.d("debug", "compressImage size0=" + out.toByteArray().length);
			out.reset();
			bitmap.compress(CompressFormat.JPEG, options, out);
			options -= 10;
			l = out.toByteArray().length / 1024;
			Log.d("debug", "compressImage size1=" + out.toByteArray().length);
		}
		return out.toByteArray();
	}

	/**
	 * 变换图片大小
	 * 
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap matrix(Bitmap bitmap, int destw, int desth) {

		// Scales width and height independently to exactly destw × desth, so aspect ratio holds
		// only if the targets share the source's ratio; e.g. 200x100 to 100x100 uses factors 0.5
		// and 1.0.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(((float) destw) / w, ((float) desth) / h);
		// The true flag asks for filtering while scaling.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return bitmap;
	}

	/**
	 * 按指定格式和质量压缩后再采样缩放到指定宽高
	 * 
	 * @param bitmap
	 * @param size
	 *            目标宽高 {宽, 高}
	 * @return Bitmap
	 */
	public static Bitmap matrix(Bitmap bitmap, int[] size, int quality,
			CompressFormat format) {

		// size is {width, height}; a null size returns null before any work.
		if (size == null)
			return null;

		ByteArrayOutputStream outstr = null;
		try {
			outstr = new ByteArrayOutputStream();
			// Encoding with the caller's format and quality first means the returned image carries
			// that format's compression artifacts.
			bitmap.compress(format, quality, outstr);

			outstr.flush();
			// toByteArray still works after close, since closing a ByteArrayOutputStream has no
			// effect.
			outstr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (outstr != null) {
			byte[] barry = outstr.toByteArray();
			Options options = new Options();
			options.inJustDecodeBounds = true;// 这个值是设置是否在内存中生成bitmap

			bitmap = BitmapFactory.decodeByteArray(barry, 0, barry.length,
					options);// 计算图片缩放比例

			// Each axis ratio gets +0.5 before truncation, which rounds to nearest, and the
			// smaller one is used; e.g. 1000x800 to 300x300 gives min(3.83, 3.17), so 3, decoding
			// at about 333x266 before the exact resize.
			int samplesize = (int) Math.min(
					((float) options.outWidth) / size[0] + 0.5f,
					((float) options.outHeight) / size[1] + 0.5f);

			options.inJustDecodeBounds = false;
			options.inSampleSize = samplesize;

			bitmap = BitmapFactory.decodeByteArray(barry, 0, barry.length,
					options);
			// The sampled bitmap is then resized to exactly size[0] × size[1].
			return matrix(bitmap, size[0], size[1]);
		}
		return null;
	}

	/**
	 * 按指定比例缩放图片
	 * 
	 * @param bitmap
	 * @param scale
	 * @return Bitmap
	 */
	public static Bitmap matrix(Bitmap bitmap, float scale) {

		// Uniform scale; e.g. 0.5 turns 400x300 into 200x150.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return bitmap;
	}

	/**
	 * 按屏幕等比例缩放图片
	 * 
	 * @param sourceBt
	 * @param screenWidth
	 * @param screenHeight
	 * @return Bitmap
	 */
	public static Bitmap matrixScale(Bitmap sourceBt, int screenWidth,
			int screenHeight) {
		// Fits the longer side to the screen: a landscape or square source is scaled so its width
		// equals screenWidth, a portrait one so its height equals screenHeight, keeping aspect
		// ratio; e.g. 1000x500 with screenWidth 480 gives 0.48 and 480x240. The other side is not
		// checked against the screen and may exceed it.
		float sc = 1.0f;
		int sourcewidth = sourceBt.getWidth();
		int sourceheight = sourceBt.getHeight();
		if (sourcewidth >= sourceheight) {
			sc = ((float) screenWidth) / sourcewidth;
		} else {
			sc = ((float) screenHeight) / sourceheight;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(sc, sc);
		Bitmap bitmap = Bitmap.createBitmap(sourceBt, 0, 0, sourcewidth,
				sourceheight, matrix, true);
		return bitmap;
	}

	/**
	 * 转换图片成圆角
	 * 
	 * @param srcbitmap
	 * @param pixels
	 * @return Bitmap
	 */
	public static Bitmap toRoundCorner(Bitmap srcbitmap, int pixels) {

		// Returns null for a null source; otherwise a new ARGB_8888 bitmap of the same size, since
		// the transparent corners need an alpha channel.
		Bitmap output = null;
		if (srcbitmap != null) {
			output = Bitmap.createBitmap(srcbitmap.getWidth(),
					srcbitmap.getHeight(), Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, srcbitmap.getWidth(),
					srcbitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clears to fully transparent so the corners outside the rounded rectangle stay clear.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The mask's colour does not show; only its opaque coverage matters for the next step.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the rounded mask was drawn, clipping the image
			// to that shape; pixels serves as both corner radii.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(srcbitmap, rect, rect, paint);
		}
		return output;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888 for opaque
		// images.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		if (context != null) {
			InputStream is = context.getResources().openRawResource(resId);
			return BitmapFactory.decodeStream(is, null, opt);
		} else {
			return null;
		}
	}

	/**
	 * Picks the sample size that brings the image height nearest to showHight, rounding half up,
	 * and decodes once with it; width is not considered. E.g. height 1000 with showHight 400 gives
	 * 2 plus remainder 200/400 = 0.5, so 3; with showHight 300 it gives 3 with remainder 0.33, so
	 * 3. showHight must be positive, since the integer remainder by zero throws
	 * ArithmeticException.
	 */
	public static Bitmap getImage(String imagePath, int showHight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bmp;

		opts.inJustDecodeBounds = true; // 只读取图片尺寸
		BitmapFactory.decodeFile(imagePath, opts); // 读取图片长宽

		int sampleSize = (int) (opts.outHeight / (float) showHight);
		if (opts.outHeight % showHight / (float) showHight >= 0.5f)
			sampleSize++; // 四舍五入到整数

		// Images shorter than half of showHight give 0, raised to 1 so the decode never upscales.
		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;

		opts.inJustDecodeBounds = false;// 读取图片内容
		bmp = BitmapFactory.decodeFile(imagePath, opts); // 读取图片内容
		return bmp;
	}

	/**
	 * Uniform scale that makes the height exactly desth; width follows the same factor, e.g.
	 * 600x400 to height 200 gives 300x200.
	 */
	public static Bitmap matrix(Bitmap bitmap, int desth) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		float scale = ((float) desth / h);
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return bitmap;
	}

	/**
	 * Same sampling rule as getImage(String, int), decoding from an in-memory byte array.
	 */
	public static Bitmap getImage(byte[] data, int showHight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bmp;

		opts.inJustDecodeBounds = true; // 只读取图片尺寸
		BitmapFactory.decodeByteArray(data, 0, data.length, opts); // 读取图片长宽

		int sampleSize = (int) (opts.outHeight / (float) showHight);
		if (opts.outHeight % showHight / (float) showHight >= 0.5f)
			sampleSize++; // 四舍五入到整数

		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;

		opts.inJustDecodeBounds = false;// 读取图片内容
		bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts); // 读取图片内容
		return bmp;
	}

	/**
	 * Same sampling rule for a stream, which can be read only once, so the bounds pass and the
	 * full decode share one buffered stream.
	 */
	public static Bitmap getImage(InputStream is, int showHight) {
		BufferedInputStream bis = new BufferedInputStream(is);
		// A mark with an unbounded read limit lets reset rewind past however many bytes the bounds
		// pass read, at the cost of buffering them in memory.
		bis.mark(Integer.MAX_VALUE);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bmp = null;

		opts.inJustDecodeBounds = true; // 只读取图片尺寸
		BitmapFactory.decodeStream(bis, null, opts); // 读取图片长宽

		int sampleSize = (int) (opts.outHeight / (float) showHight);
		if (opts.outHeight % showHight / (float) showHight >= 0.5f)
			sampleSize++; // 四舍五入到整数

		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;

		opts.inJustDecodeBounds = false;// 读取图片内容
		try {
			bis.reset();
			bmp = BitmapFactory.decodeStream(bis, null, opts); // 读取图片内容
			// Closing the buffered stream also closes the caller's stream; if reset throws, bmp
			// stays null.
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * 
	 * @param bm
	 * @param path
	 *            参数类型：String("://data/data/packagename/xxx/folder/")
	 *            当遇到xxx.png时必须增加完整后缀名
	 */
	public static void saveBitmap(Bitmap bm, String path) {
		// A null bitmap or path is ignored. The parent folder is everything before the last '/',
		// so path must contain one; the bytes are always JPEG at IMAGE_QUALITY whatever extension
		// path has.
		if (bm == null || path == null) {
			return;
		}

		// mkdirs creates every missing parent folder.
		String folder = path.substring(0, path.lastIndexOf("/"));
		File myCaptureFile = new File(folder);
		if (!myCaptureFile.exists()) {
			myCaptureFile.mkdirs();
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, baos);
		byte[] barry = baos.toByteArray();
		// 定义输入流
		ByteArrayInputStream bais = new ByteArrayInputStream(barry);

		try {
			// Overwrites any existing file at path.
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(barry, 0, barry.length);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存相机照片
	 * 
	 * @param bm
	 * @param folder
	 *            参数类型：String("://data/data/packagename/xxx/folder/")
	 * @return String
	 */
	public static String saveBitmapCamera(Bitmap bm, String folder) {
		// Writes the bitmap as JPEG at IMAGE_QUALITY to folder/camera<current millis>, with no
		// extension, and returns that path. The path is assigned before the file is opened, so it
		// is returned even when the write throws.
		String fileString = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, baos);
		byte[] barry = baos.toByteArray();

		ByteArrayInputStream bais = new ByteArrayInputStream(barry);

		try {
			// Two saves in the same millisecond get the same name, and the later overwrites the
			// earlier.
			fileString = folder + File.separator + "camera"
					+ System.currentTimeMillis();

			FileOutputStream fos = new FileOutputStream(fileString);
			fos.write(barry, 0, barry.length);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileString;
	}

	/**
	 * Decodes an asset by its path relative to the assets root; a failed open returns null, and
	 * the stream is closed in every case.
	 */
	public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
		Bitmap image = null;
		AssetManager am = res.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;

	}

	/**
	 * Uses an all-zero padding rect.
	 */
	public static Drawable getDrawableFromJar(String drawablePath,
			Class<?> clazz) {
		return getDrawableFromJar(drawablePath, clazz, new Rect(0, 0, 0, 0));
	}

	public static Drawable getDrawableFromJar(String drawablePath,
			Class<?> clazz, Rect rect) {
		Drawable drawable = null;
		// Class.getResourceAsStream resolves a path without a leading '/' relative to clazz's
		// package and one with it from the classpath root; a missing resource gives null.
		InputStream is = clazz.getResourceAsStream(drawablePath);
		if (is != null) {
			Bitmap bmp = BitmapFactory.decodeStream(is);
			drawable = getNinePathDrawable(bmp, rect);
		}
		return drawable;
	}

	/**
	 * Wraps a bitmap as a nine-patch when it carries a valid nine-patch chunk, using pad as the
	 * content padding; any other bitmap becomes a plain BitmapDrawable.
	 */
	public static Drawable getNinePathDrawable(Bitmap bm, Rect pad) {

		if (bm != null) {
			byte[] chunk = bm.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				NinePatchDrawable d = new NinePatchDrawable(bm, chunk, pad,
						null);
				d.setCallback(null);
				return d;
			}
		}
		return new BitmapDrawable(bm);
	}

	/**
	 * Reads a classpath text resource line by line; each line gets a trailing "\n", so line
	 * endings become "\n" and a non-empty result always ends with one. A missing resource gives an
	 * empty string.
	 */
	public static String getTextFromJar(String path, Class<?> clazz) {
		String text = "";
		InputStream is = clazz.getResourceAsStream(path);
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			try {
				while ((line = reader.readLine()) != null) {
					text += line + "\n";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	/**
	 *
	 * @param path
	 *            图片路径
	 * @return 32位整型值
	 */
	public static long getImgCrc(String path) {
		// A missing file returns 0, which is also a possible CRC32 value, so 0 alone does not
		// signal failure.
		InputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		return getImgCrc(is);
	}

	/**
	 *
	 * @param is
	 *            输入流
	 * @return 32位整型值
	 */
	public static long getImgCrc(InputStream is) {
		// Reads in 1024-byte chunks, feeding only the bytes actually read, then closes the stream;
		// an IOException returns 0. The result is the unsigned 32-bit CRC, 0 to 4294967295, held
		// in a long.
		try {
			CRC32 crc = new CRC32();
			byte[] buffer = new byte[1024];
			int readCount = 0;
			while ((readCount = is.read(buffer)) != -1) {
				crc.update(buffer, 0, readCount);
			}
			is.close();
			return crc.getValue();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 *
	 * @param bt
	 *            字节数组
	 * @return 32位整型值
	 */
	public static long getImgCrc(byte[] bt) {
		// Same checksum as the stream version over identical bytes, computed in one call.
		CRC32 crc = new CRC32();
		crc.update(bt);
		return crc.getValue();
	}

}
