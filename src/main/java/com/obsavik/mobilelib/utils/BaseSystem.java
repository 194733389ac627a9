/*
 * Extends CWSys with app-wide path helpers, package-info lookups, a confirm dialog and display
 * conversions. The folder getters build a path under the project folder or the inherited SD card
 * folder and create it on first use, so callers can write into the returned path directly.
 * getProjectFolderPath is the shared root for most of them and reads the mutable PROJECT_FOLDER
 * each time it is called.
 */
package com.obsavik.mobilelib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;

public class BaseSystem extends CWSys {
	public static final String CWPATBYPAT_SO = "libCWPatByPat.so";
	
	/** 读取音频文件的临时目录 */
	public static final String AUDIO_TEMP_DIR = "audiorecord";
	
	public static final String AUDIO = "audio";
	public static final String PHOTO_ALBUM = "album";
	public static final String IMAGES_DIR = "images";
	public static final String DOWNLOAD = "download";
	public static final String PACKAGES = "packages";
	
	protected static final String NO_MEDIA = ".nomedia";
	
	public static final String FORBID_SYSTEM_SCAN = ".nomedia";

	/**
	 * Not final, so it can be reassigned; every path getter below reads it at call time.
	 */
	public static String PROJECT_FOLDER = "base";

	public static String getProjectFolderPath() {
		String folder = FileUtils.getCaldarioRoot() + File.separator + PROJECT_FOLDER;
		File file = new File(folder);
		// mkdirs on the .nomedia path creates the project folder and also a .nomedia entry inside
		// it, as a directory.
		if (!file.exists()) {
			File noMedia = new File(file, NO_MEDIA);
			noMedia.mkdirs();
		}
		return folder;
	}

	public static PackageInfo getSystemPackageInfo(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup fails.
		return null;
	}
	
	public static int getSystemVersionCode(Context context) {
		PackageInfo packageInfo = getSystemPackageInfo(context);
		// Returns -1 when the package info could not be read.
		return packageInfo != null ? packageInfo.versionCode : -1;
	}
	
    public static final File getAudioFolder() {
    	// Built under the inherited SD card folder, not the project folder.
    	String audioFolder = getSDCardFolder().getAbsolutePath()+ File.separator + AUDIO;
        File audio = new File(audioFolder);
        if (!audio.exists()) {
            if (audio.mkdirs()) {
                return audio;
            }

            // Returns null only when the folder is missing and cannot be created; callers must
            // handle that.
            return null;
        }
        return audio;
    }
	
	public static String getAudioRecordPath() {
		String audioFolder = getProjectFolderPath()+File.separator+AUDIO_TEMP_DIR;
		File file = new File(audioFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getImagesPath() {
		// Same folder as getImagePath; this one returns the absolute path, while getImagePath
		// returns the path string as built.
		String imagePath = getProjectFolderPath() + File.separator + IMAGES_DIR;
		File file = new File(imagePath);
		if (!file.exists()) {
            file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static String getImagePath() {
		String folder = getProjectFolderPath()+File.separator+IMAGES_DIR;
		File file = new File(folder);
		if(!file.exists()){
			file.mkdirs();
		}
		return folder;
	}

	public static String getPhotoAlbumPath() {
		String folder = getProjectFolderPath()+File.separator+ PHOTO_ALBUM;
		File file = new File(folder);
		if(!file.exists()){
			file.mkdirs();
		}
		return folder;
	}
	
	public static String getDownloadPath() {
		String folder = getProjectFolderPath()+File.separator+ DOWNLOAD;
		File file = new File(folder);
		if(!file.exists()){
			file.mkdirs();
		}
		return folder;
	}
	
	public static String getPackagesPath() {
		String folder = getProjectFolderPath()+File.separator+ PACKAGES;
		File file = new File(folder);
		if(!file.exists()){
			file.mkdirs();
		}
		return folder;
	}
	
	/**
	 * 获取语音初始化存放文件的目录
	 * 
	 * @return .../Android/data/包名/files
	 */
	public static File getSpeekInitDir() {
		// getSDCardFolder and getContext come from CWSys; the folder is created if missing.
		File appMobile = new File(getSDCardFolder(), "Android" + File.separator
				+ "data" + File.separator + getContext().getPackageName() + File.separator + "files");
		if (!appMobile.exists()) {
			appMobile.mkdirs();
		}

		return appMobile;
	}
	
	public interface CallBack {
		public void callback();
	}
	
	/**
	 * Shows a non-cancelable-style CWDialog with a black title and message. The callback runs only
	 * on the positive button and is skipped when call is null. The cancel button's listener has an
	 * empty body.
	 */
	public static void alertDialog(Activity context,
			int titleStringId, int messageStringId,
			int buttonOkStringId, final CallBack call) {

		CWDialog dialog = new CWDialog(context, false, false);
		dialog.setTitle(titleStringId);
		dialog.setTitleTextColor(Color.BLACK);
		dialog.setMessage(context.getString(messageStringId),
				(int) context.getResources().getDimension(
						R.dimen.text_size_default), Color.BLACK);
		dialog.setPositiveButton(buttonOkStringId,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (call != null) {
							call.callback();
						}
					}
				});
		dialog.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
	}

	/**
	 * 禁止系统索引此目录下的文件
	 */
	public static void makeForbidSystemScanFile() {

		// Creates an empty .nomedia file at the root, so the system media scanner skips its
		// contents; creation errors are printed and ignored.
		String nomediaFile = FileUtils.getCaldarioRoot() + File.separator
				+ FORBID_SYSTEM_SCAN;
		File file = new File(nomediaFile);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getPxByDpi(Context context, int dip) {
		DisplayMetrics metrics = getDisPlayMetrics(context);
		// Adding 0.5 before the int cast rounds to the nearest pixel: dip 15 at density 1.5 gives
		// 22.5 + 0.5 = 23.
		return (int) (dip * metrics.density + 0.5f);
	}
	
	public static DisplayMetrics getDisPlayMetrics(Context context) {
		// Uses the default display of the window service, so the metrics are those of that
		// display.
		Display display = getDisplay(context);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}

	public static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	
	public static File getCWPatByPatFile(Context context) {
		// Only builds the File object under the app's internal files directory; it does not check
		// that the file exists.
		String dir = context.getApplicationContext().getFilesDir().getAbsolutePath();
		return new File(dir, CWPATBYPAT_SO);
	}
}
