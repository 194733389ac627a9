package com.obsavik.epaper.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obsavik.epaper.R;

import java.io.File;

public class IVUtils {

	public static ImageSize imageSize_w200_h200 = new ImageSize(200, 200);

	public static ImageSize imageSize_w200 = new ImageSize(200, 0);

	public static ImageSize imageSize_w500 = new ImageSize(500, 0);

	public static ImageSize imageSize_w350 = new ImageSize(350, 0);
	/**
	 * Quality levels: 80 for avatars and the fixed-width setters, 40 for remote content images, 60
	 * for the three-argument setImageURI.
	 */
	public static int heightQuality = 80;
	private static int lowQuality = 40;
	private static int middleQuality = 60;



	/**
	 * Decode-size hint used only by setImageFile when it calls displayLargeImage.
	 */
	private static ResizeOptions options = new ResizeOptions(200, 200);


	/**
	 * Shared by every setGifImageUri call; the Uri set on it stays there until the next call
	 * replaces it, and each build() yields a new controller.
	 */
	private static SimpleDraweeControllerBuilder controller = Fresco
			.newDraweeControllerBuilder().setAutoPlayAnimations(true);

	/**
	 * 用于头像加载
	 */
	public static void setHeadImage(SimpleDraweeView imageView, String avatar) {
		setImageURI(
				imageView,
				!TextUtils.isEmpty(avatar) ? Uri.parse(getAliCropThumbnailUrl(
						avatar, EConstants.headImageSize, heightQuality))
						: Uri.parse("res://" + File.separator
								+ R.mipmap.class_teach_avatar));
	}

	/**
	 * 用于学习内容区的图片显示
	 *
	 * @param imageView
	 * @param image
	 */
	public static void setContentImage(SimpleDraweeView imageView, String image) {
		// Anything starting with "http", https included, counts as remote and is loaded 200 wide
		// at quality 40; a null image also takes the file branch.
		if (image != null && image.startsWith("http")) {
			setImageView(imageView, imageSize_w200, image, lowQuality);
		} else {
			setImageFile(imageView, image);
		}

	}

	public static void setImageWidth200(SimpleDraweeView imageView, String url) {
		setImageView(imageView, imageSize_w200, url, heightQuality);
	}

	public static void setImageWidth500(SimpleDraweeView imageView, String url) {
		setImageView(imageView, imageSize_w500, url, heightQuality);
	}

	public static void setImageWidth350(SimpleDraweeView imageView, String url) {
		setImageView(imageView, imageSize_w350, url, heightQuality);
	}


	public static void setImageURI(SimpleDraweeView imageView, ImageSize size,
			String url) {
		setImageView(imageView, size, url, middleQuality);
	}

	public static void setImageView(SimpleDraweeView imageView, ImageSize size,
			String url, int quality) {
		// A null or empty url leaves the view showing whatever it had.
		if (!TextUtils.isEmpty(url)) {
			// Only URLs under the file-host prefix are rewritten; others come back as given and
			// load at full size.
			url = getAliCropThumbnailUrl(url, size, quality);
			Uri uri = Uri.parse(url);
			Log.e("===","setImageView: "+uri +"==="+url);
			setImageURI(imageView, uri);
		}
	}

	public static void setImageURI(SimpleDraweeView imageView, ImageSize size,
			String url, int quality) {
		setImageView(imageView, size, url, quality);
	}

	public static void setImageURI(SimpleDraweeView imageView, String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			setImageURI(imageView, uri);
		} else {
			imageView.setImageResource(-1);
		}

	}

	public static void setImageRes(SimpleDraweeView imageView, int resId) {
		setImageURI(imageView, Uri.parse("res://" + File.separator + resId));
	}

	public static void setImageFile(SimpleDraweeView imageView,
			String imageUrl) {

		Uri uri = Uri.parse("file://" + File.separator + imageUrl);
		setImageURI(imageView, uri);
		// Replaces the controller just set with one that carries the 200x200 resize hint, so
		// decoding is scaled down; the old controller is passed along for reuse.
		displayLargeImage(uri, imageView, options);
	}

	public static void setImageURI(final SimpleDraweeView imageView, Uri url) {
		// A null view or Uri makes this a no-op.
		if (imageView != null && url != null) {

			imageView.setImageURI(url);
		}
	}

	public static void displayLargeImage(Uri uri, SimpleDraweeView simpledraweeview, ResizeOptions options) {
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setResizeOptions(options)
				.build();
		// setOldController lets Fresco reuse the view's current controller rather than building a
		// fresh one.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(simpledraweeview.getController()).setControllerListener(new BaseControllerListener()).build();
		simpledraweeview.setController(controller);
	}

	public static void setGifImage(final SimpleDraweeView imageView,
			String imageUrl) {
		if (imageView == null || TextUtils.isEmpty(imageUrl)) {
			return;
		}

		Uri url = null;
		if (URLUtil.isHttpUrl(imageUrl) || URLUtil.isHttpsUrl(imageUrl)) {
			url = Uri.parse(imageUrl);
		} else {
			url = Uri.parse("file://" + imageUrl);
		}
		// Only names ending exactly in ".gif", case included, get the autoplaying controller.
		if (imageUrl.endsWith(".gif")) {
			setGifImageUri(imageView, url);
		} else {

			imageView.setImageURI(url);
		}

	}

	public static void setGifImageUri(final SimpleDraweeView imageView, Uri url) {

		controller.setUri(url);
		imageView.setController(controller.build());

	}

	public static void setOverlay(SimpleDraweeView imageView, Drawable drawable) {
		if (imageView == null) {
			return;
		}
		// With no hierarchy the overlay is left unchanged.
		if (imageView.getHierarchy() != null) {
			imageView.getHierarchy().setOverlayImage(drawable);
		}

	}


	public static void removeOverlay(SimpleDraweeView imageView) {
		// Unlike setOverlay, this has no null check, so the view must not be null.
		if (imageView.getHierarchy() != null) {
			imageView.getHierarchy().setOverlayImage(null);
		}
	}

	public static void setGifUri(final SimpleDraweeView imageView,
			Activity activity, int resId) {
		Uri uri = Uri.parse("res://" + activity.getPackageName() + "/" + resId);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri).setAutoPlayAnimations(true).build();
		imageView.setController(controller);

	}

    // ---------------------------------------------------------------------------------------------------//

    /*
     * 通过size和url 自动匹配图片规格
     */
	public static String getPicturThumbnailUrl(final String url,
			ImageSize imageSize) {
		// Uses a fixed quality of 60.
		return getPicturThumbnailUrl(url, imageSize, 60);
	}

	public static String getPicturThumbnailUrl(final String url,
			ImageSize imageSize, final int quality) {

		if (url == null || imageSize == null) {
			return url;
		}
		// The longer prefix is tested first, so it wins over the next branch; it appends w and h
		// as query parameters, joined with "?" or "&". A 200x0 size on a URL with no query gives
		// "?w=200&h=0".
		if (url.startsWith("https://api.example/cwf")) {
			if (url.indexOf("?") == -1) {
				return url + "?w=" + imageSize.getWidth() + "&h="
						+ imageSize.getHeight();
			} else {
				return url + "&w=" + imageSize.getWidth() + "&h="
						+ imageSize.getHeight();
			}
		}
		if (url.startsWith("https://api.example/")) {
			if (url.indexOf("?") == -1) {
				// The smaller side is rounded up to 50, 100, 150 or 200, and anything over 200
				// becomes 250; a width-only size has a minimum of 0, so it always gives "/50". A
				// URL that already has a query is returned unchanged.
				int suffix = Math.min(imageSize.getWidth(),
						imageSize.getHeight());
				if (suffix <= 50) {
					suffix = 50;
				} else if (suffix > 50 & suffix <= 100) {
					suffix = 100;
				} else if (suffix > 100 & suffix <= 150) {
					suffix = 150;
				} else if (suffix > 150 & suffix <= 200) {
					suffix = 200;
				} else if (suffix > 200) {
					suffix = 250;
				}
				return url + "/" + suffix;
			} else {
				return url;
			}
		}
		if (url.startsWith("http://files.example/")
				|| url.startsWith("http://files.example/")) {
			return getAliThumbnailUrl(url, imageSize, quality);
		}
		return url;

	}

	public static String getAliCropThumbnailUrl(final String url,
			ImageSize imageSize, final int quality) {
		// The crop variant passes limit 0, crop 1, edge 1 and no type.
		return getAliThumbnailUrl(url, imageSize, quality, 0, 1, 1,null);
	}

	/**
	 * 基础缩略大小和质量调整
	 * 
	 * @param url
	 *            原图url
	 * @param imageSize
	 *            所需图片的宽高
	 * @param quality
	 *            压缩质量 1-100
	 */
	public static String getAliThumbnailUrl(final String url,
			ImageSize imageSize, final int quality) {
		// Passes limit 1, crop 0 and no type; the next overload adds edge 0.
		return getAliThumbnailUrl(url, imageSize, quality, 1, 0,null);
	}

	/**
	 * 基础缩略大小和质量调整
	 *
	 * @param url
	 *            原图url
	 * @param imageSize
	 *            所需图片的宽高
	 * @param quality
	 *            压缩质量 1-100
	 */
	public static String getAliThumbnailUrl(final String url,
											ImageSize imageSize, final int quality, String type) {
		return getAliThumbnailUrl(url, imageSize, quality, 1, 0,type);
	}

	public static String getAliThumbnailUrl(final String url,
			ImageSize imageSize, final int quality, final int limit,
			final int crops,final String type) {
		return getAliThumbnailUrl(url, imageSize, quality, limit, crops, 0,type);
	}

    /*
     * 在url后拼接缩略参数：@[宽w_][高h_]{limit}l_{crop}e_{edge}c_{quality}Q{格式}
     * quality 超出 1-100 时取 60，limit 超出 0-1、crop 超出 0-2 时取 0
     */
	public static String getAliThumbnailUrl(String url, ImageSize imageSize,
			int quality, int limit, int crop, int edge,String type) {
		if (url == null || "".equals(url)) {
			return url;
		}
		// An "@" marks a URL as already carrying a suffix, so it is returned unchanged rather than
		// suffixed twice.
		if (url.contains("@")) {
			return url;
		}
		// A non-null type is appended verbatim after "Q", so it must include its dot.
		String format = type;
		if (format == null) {
			format = ".jpg";
			if (url.endsWith(".gif")) {
				format = ".gif";
			}
		}
		if (url.startsWith("http://files.example/")
				|| url.startsWith("http://files.example/")) {
			// Clamping applies only to matching URLs; edge is never clamped.
			if (quality <= 0 || quality >= 101) {
				quality = 60;
			}
			if (limit < 0 || limit > 1) {
				limit = 0;
			}
			if (crop < 0 || crop > 2) {
				crop = 0;
			}
			if (imageSize != null) {
				// A 0x300 size at quality 60 with limit 1, crop 0 and edge 0 yields
				// "@300h_1l_0e_0c_60Q.jpg".
				if (imageSize.getWidth() == 0 && imageSize.getHeight() > 0) {
					url = url + "@" + imageSize.getHeight() + "h_" + limit
							+ "l_" + crop + "e_" + edge + "c_" + quality + "Q"
							+format;
				} else if (imageSize.getHeight() == 0
						&& imageSize.getWidth() > 0) {
					url = url + "@" + imageSize.getWidth() + "w_" + limit + "l_"
							+ crop + "e_" + edge + "c_" + quality + "Q"+format;
				} else if (imageSize.getHeight() > 0
						&& imageSize.getWidth() > 0) {

					url = url + "@" + imageSize.getWidth() + "w_"
							+ imageSize.getHeight() + "h_" + limit + "l_" + crop
							+ "e_" + edge + "c_" + quality + "Q"+format;
				} else {
					// When neither side is positive, or there is no size, only quality and format
					// are added, for example "@60Q.jpg".
					url = url + "@" + quality + "Q"+format;
				}
			} else {
				url = url + "@" + quality + "Q"+format;
			}

		}

		return url;
	}

	/*
	 * 裁剪位置 flag 取 1-9，超出时取 5；质量 quality 取 1-100，超出时取 60
	 */
	public static String getAliCropUrl(String url, ImageSize imageSize, int flag,
			int quality) {
		// A null url comes back as null; an empty one fails the prefix test and comes back as
		// well.
		if (url == null) {
			return url;
		}
		if (quality <= 0 || quality >= 101) {
			quality = 60;
		}
		if (flag < 1 || flag > 9) {
			flag = 5;
		}
		if ((url.startsWith("http://files.example/")
				|| url.startsWith("http://files.example/"))
				&& imageSize != null) {
			// For 200x100, flag 5 and quality 80 this yields "@200x100-5rc_80Q.jpg".
			return url + "@" + imageSize.getWidth() + "x"
					+ imageSize.getHeight() + "-" + flag + "rc_" + quality
					+ "Q" + ".jpg";
		}
		return url;
	}

}
