/*
 * Static helpers that build and fire Intents to open the app's own screens (install check, camera,
 * browser, crop, image viewer) and the system's camera, crop, browser, file chooser and gallery
 * pickers. Intents for internal screens come from getBaseIntent, which tags them with
 * INTENT_FLAG_SOURCE and the caller's goBackId. Extra keys are plain strings or constants, so each
 * target screen must read them under the same names. Methods that need a result call
 * startActivityForResult on the passed Activity or Fragment, so the result arrives in that
 * caller's onActivityResult under the given request code. The class holds no state between calls.
 */
package com.obsavik.mobilelib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.mobilelib.ui.BrowserActivity;
import com.obsavik.mobilelib.ui.CameraActivity;
import com.obsavik.mobilelib.ui.CropImgActivity;
import com.obsavik.mobilelib.ui.InstallActivity;
import com.obsavik.mobilelib.ui.ScanImageActivity;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;

public class BaseJumpManager {
	
    /**
     * Set to true on every intent built here except the video-capture intent and the Matisse
     * picker.
     */
    public static final String INTENT_FLAG_SOURCE = "INTENT_FLAG_SOURCE";
    public static final String CURRENT_INDEX = "CURRENT_INDEX";
    public static final String IMAGE_URLS = "IMAGE_URLS";
    public static final String IS_SHOWRIGHT = "IS_SHOWRIGHT";
    public static final String GO_BACK_ID = "GO_BACK_ID";
	
	/**
	 * Common starting point for internal screens: targets class t and stores goBackId under
	 * GO_BACK_ID for the opened screen to read.
	 */
	public static Intent getBaseIntent(int goBackId, Activity activity, Class t) {
        Intent intent = new Intent(activity, t);
        intent.putExtra(INTENT_FLAG_SOURCE, true);
        intent.putExtra(GO_BACK_ID, goBackId);
		
        return intent;
    }
	
	/** 跳转至安装检测界面 */
	public static void jumpToInstall(Context context, String apkFilePath) {
        // Unlike the other internal jumps, this builds its intent directly from a Context, so it
        // carries no GO_BACK_ID.
        Intent intent = new Intent(context, InstallActivity.class);
        intent.putExtra(INTENT_FLAG_SOURCE, true);
        // The path is stored under the key constant from CWUpdate.UpdateVersion, so
        // InstallActivity must read it with that same constant.
        intent.putExtra(CWUpdate.UpdateVersion.APK_FILE_PATH, apkFilePath);
        context.startActivity(intent);
    }
	
	public static void jumpToCamera(Activity activity, int goBackId, int requestCode) {
        // Started for a result, so whatever CameraActivity returns reaches the caller's
        // onActivityResult under requestCode.
        Intent intent = getBaseIntent(goBackId, activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
	
	public static void jumpToBrowser(Activity activity, int goBackId, String url, String title) {
        Intent intent = getBaseIntent(goBackId, activity, BrowserActivity.class);
        // These literal keys must match the names BrowserActivity reads.
        intent.putExtra("INTENT_STRING_URL", url);
        intent.putExtra("INTENT_STRING_TITLE", title);
        activity.startActivity(intent);
    }
	
	public static void jumpToBrowser(Activity activity, int goBackId, String url, String title, int shareType) {
        // Same as the four-argument overload, plus shareType under the key "shareType".
        Intent intent = getBaseIntent(goBackId, activity, BrowserActivity.class);
        intent.putExtra("INTENT_STRING_URL", url);
        intent.putExtra("INTENT_STRING_TITLE", title);
        intent.putExtra("shareType", shareType);
        activity.startActivity(intent);
    }
	
	public static void jumpToSysBrowser(Activity activity, Uri uri) {
		try {
			// Hands the URI to whatever app handles ACTION_VIEW; if none does, startActivity
			// throws and the catch shows a toast asking the user to install a browser.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(INTENT_FLAG_SOURCE, true);
			activity.startActivity(intent);
		} catch (Exception e) {
			CWToast.makeText(activity, "请安装浏览器", Toast.LENGTH_SHORT,
					true).show();
		}

    }
	
	public static void jumpToCropImage(Activity activity, int goBackId,
			String imagePath, int type) {
		Intent intent = getBaseIntent(goBackId, activity, CropImgActivity.class);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("INTENT_FLAG_TYPE", type);
		// type is used both as the INTENT_FLAG_TYPE extra and as the request code, so the result
		// comes back under a request code equal to type.
		activity.startActivityForResult(intent, type);
	}
	
	public static void jumpToSysCropPhoto(Activity activity, Uri oldUri,
			Uri uri, int requestCode, boolean isSaveOutput, int outputX, int outputY) {
		// Sends oldUri as the image source to a system crop activity; the outcome arrives in the
		// Activity's onActivityResult under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(INTENT_FLAG_SOURCE, true);

		intent.setDataAndType(oldUri, "image/*");

		// uri is used only when isSaveOutput is true; otherwise no "output" extra is set and uri
		// is ignored.
		if (isSaveOutput) {
			intent.putExtra("output", uri);
		}
		intent.putExtra("crop", "true");
		// The aspect ratio depends on the ROM type from OSUtils: every ROM other than EMUI gets a
		// square 1:1 crop, EMUI gets the other pair.
		int romType = OSUtils.getRomType();
		if (romType != OSUtils.RomType.OS_TYPE_EMUI) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		}

		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);

		// From Android N on, the receiving app needs these grants to read oldUri and write the
		// output URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 添加读写权限
		}
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Fragment variant with the same extras; the result is delivered to the fragment's
	 * onActivityResult rather than the host Activity's.
	 */
	public static void jumpToSysCropPhoto(Fragment fragment, Uri oldUri,
			Uri uri, int requestCode, boolean isSaveOutput, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(INTENT_FLAG_SOURCE, true);

		intent.setDataAndType(oldUri, "image/*");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 添加读写权限
		}

		if (isSaveOutput) {
			intent.putExtra("output", uri);
		}
		intent.putExtra("crop", "true");
		int romType = OSUtils.getRomType();
		if (romType != OSUtils.RomType.OS_TYPE_EMUI) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		}

		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 添加读写权限
		}
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Looks up the file-system path stored in MediaStore's DATA column for a content URI. It
	 * returns null when the query yields no cursor or no rows. getColumnIndexOrThrow throws if the
	 * provider has no such column.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String res = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        }
        return res;
    }
	
	/** 只有1张图时 */
	public static void jumpToScanImage(Activity activity, int goBackId, String imageUrls) {
		// Wraps the single URL in a one-element list so the viewer always receives a list; no
		// CURRENT_INDEX is sent.
		ArrayList<String> arraylist = new ArrayList<>();
		arraylist.add(imageUrls);
		Intent intent = getBaseIntent(goBackId, activity, ScanImageActivity.class);
		intent.putStringArrayListExtra(IMAGE_URLS, arraylist);
		// Only this overload marks the viewer with the ScanImageActivity.PAT_PAT type.
		intent.putExtra("INTENT_FLAG_TYPE", ScanImageActivity.PAT_PAT);
	
		activity.startActivity(intent);
		
	}
	
	/** 有多张图时 指定第几张图为选中图 */
	public static void jumpToScanImage(Activity activity, int goBackId, ArrayList<String> imageUrls, int currentIndex) {
		// Several images: currentIndex selects which one is shown first, and no INTENT_FLAG_TYPE
		// is set.
		Intent intent = getBaseIntent(goBackId, activity, ScanImageActivity.class);
		intent.putStringArrayListExtra(IMAGE_URLS, imageUrls);
		intent.putExtra(CURRENT_INDEX, currentIndex);
		activity.startActivity(intent);
	}
	
	/**
	 * Full variant: options go under INTENT_FLAG_ACTION, type under INTENT_FLAG_TYPE, and flag is
	 * the request code for the result.
	 */
	public static void jumpToScanImage(Activity activity, int goBackId, ArrayList<String> imageUrls, int currentIndex,
			int options, int type, int flag) {
		
		Intent intent = getBaseIntent(goBackId, activity, ScanImageActivity.class);
		intent.putExtra(IMAGE_URLS, imageUrls);

		intent.putExtra("INTENT_FLAG_ACTION", options);

		intent.putExtra("INTENT_FLAG_TYPE", type);

		intent.putExtra(CURRENT_INDEX, currentIndex);
		activity.startActivityForResult(intent, flag);
    }
	
	/**
	 * The photo is written to file through a content URI from FileProvider7 rather than returned
	 * as a thumbnail.
	 */
	public static void jumpToSysCamera(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(INTENT_FLAG_SOURCE, true);
		Uri uri = FileProvider7.getUriForFile(activity, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		// From Android N on, the camera app needs these grants to write into the FileProvider URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 添加读写权限
		}
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void jumpToChoosePic(Activity activity, int maxSelectable, int requestCode) {
		// Matisse picker over all MIME types with numbered selection up to maxSelectable. A camera
		// entry is enabled, and its captures go through the FileProvider authority given to
		// CaptureStrategy. Thumbnails load through Glide, and the picked items return to the
		// Activity under requestCode.
		Matisse.from(activity)
				.choose(MimeType.ofAll())
				.countable(true)
				.maxSelectable(maxSelectable)
				.capture(true) // 拍照
				.captureStrategy(new CaptureStrategy(true, "com.obsavik.ts.fileProvider")) // 拍照存放位置
				.imageEngine(new GlideEngine())
				.forResult(requestCode);
	}
	
	public static void jumpToVideo(Activity activity, File file, int requestCode) {
		// Records video into file via a FileProvider7 URI; unlike the photo variant, no source
		// flag or URI grant flags are added.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		Uri uri = FileProvider7.getUriForFile(activity, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// MediaStore's EXTRA_VIDEO_QUALITY takes 1 for high quality and 0 for low.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Fragment variant of the photo capture; it adds no URI grant flags and takes its Context from
	 * fragment.getContext().
	 */
	public static void jumpToSysCamera(Fragment fragment, File file, int requestCode) {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(INTENT_FLAG_SOURCE, true);
		Uri uri = FileProvider7.getUriForFile(fragment.getContext(), file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		fragment.startActivityForResult(intent, requestCode);
	}
	
	public static void jumpToSysChooseFile(Activity activity, int requestCode, boolean isImageOnly) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(isImageOnly ? "image/*" : "*/*");
			Intent temp = Intent.createChooser(intent, "File Chooser");
			// The source flag goes on the chooser wrapper, not on the inner GET_CONTENT intent.
			temp.putExtra(INTENT_FLAG_SOURCE, true);

			activity.startActivityForResult(temp, requestCode);
		} catch (Exception e) {
			// Failures are only printed, so the call silently does nothing if no app can handle
			// the request.
			e.printStackTrace();
		}
	}

	/**
	 * Same chooser flow as jumpToSysChooseFile, restricted to video types.
	 */
	public static void jumpToSysChooseVideoFile(Activity activity, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("video/*");
			Intent temp = Intent.createChooser(intent, "File Chooser");
			temp.putExtra(INTENT_FLAG_SOURCE, true);

			activity.startActivityForResult(temp, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks one image from external MediaStore images; errors are printed and swallowed.
	 */
	public static void jumpToSysAlbum(Activity activity, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.putExtra(INTENT_FLAG_SOURCE, true);
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as jumpToSysAlbum but over external MediaStore videos.
	 */
	public static void jumpToSysVideo(Activity activity, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			intent.putExtra(INTENT_FLAG_SOURCE, true);
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fragment variant of the image pick; the result goes to the fragment's onActivityResult.
	 */
	public static void jumpToSysAlbum(Fragment fragment, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.putExtra(INTENT_FLAG_SOURCE, true);
			fragment.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void jumpToScanImageWithJumpCode(Activity activity, int goBackId,
			int jumpCodeId, int requestCode) {
		// Opens the viewer without any image list, passing only jumpCodeId under "JUMP_CODE" and a
		// type of 0.
		Intent intent = getBaseIntent(goBackId, activity, ScanImageActivity.class);
		intent.putExtra("JUMP_CODE", jumpCodeId);
		intent.putExtra("INTENT_FLAG_TYPE", 0);
		activity.startActivityForResult(intent, requestCode);
	}
}
