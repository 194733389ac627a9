/*
 * Static helpers for file work on device storage: copying bundled assets to disk, unpacking
 * bundled HTML archives, deleting and searching directory trees, shrinking and rotating photos
 * before writing them as JPEG, and marking upload folders by renaming them with fixed prefixes.
 * The class holds no fields, so calls share state only through the file system. The share-icon
 * getters all rely on copyFile. compressImage drives getSmallBitmap, calculateInSampleSize,
 * readPictureDegree and rotateBitmap in that order. The rename helpers pair a path builder
 * (getReNameDirPath, getReNameFilePath) with the step that moves the file, and prefix checks keep
 * an already renamed path from being prefixed twice.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.mobilelib.utils.ZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * sd卡工具类
 * 
 * 
 */
public class FileUtil {

	/***
	 * 根据类型获取key
	 * @param shareType
	 * @param educationId
	 * @return
	 */
    public static String getKey(String shareType, String educationId){
    	// Delegates to the EpaperDao singleton; the result is whatever getQRCodeInfo returns for
    	// this share type and id.
    	return EpaperDao.getInstance().getQRCodeInfo(shareType, educationId);
    }
    
	/**
	 * 判断是否存在外部存储卡
	 * 
	 * @return
	 */
	public static boolean haveSDCard() {
		// True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount,
		// which reports a different state, gives false.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * 根据下载地址文件夹路径
	 * @param paperUrl
	 * @return
	 */
	public static String getSavePathByUrl(String paperUrl){
		String savePath = "";
		try {
			// The kept substring starts with the last "/", so that slash carries into the saved
			// path; a URL with no "/" makes lastIndexOf return -1, substring throws, and the catch
			// yields "".
			String substring = paperUrl.substring(paperUrl.lastIndexOf("/"));
			if (substring.contains("v")) {
				// Cuts just before the character in front of the first "v": "/abc_v2.zip" has its
				// first "v" at index 5, so it keeps "/abc" and the path ends in "/abc.res".
				String resName = substring.substring(0,substring.indexOf("v")-1);
				savePath = DownLoad.DEFUALT_DOWNLOAD_DIR+resName+".res";
			}else{
				// Without a "v" the whole last segment, slash included, is appended as is.
				savePath = DownLoad.DEFUALT_DOWNLOAD_DIR+paperUrl.substring(paperUrl.lastIndexOf("/"));
			}
		} catch (Exception e) {
			savePath = "";
		}
		return savePath;
	}
	// 获取文件大小
	public static String getFileLength(
			long fileS) {
		String fileSizeString ;
		// "#.00" always prints two decimals, so 1536 bytes gives 1536/1024 = 1.5 and prints
		// "1.50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		// Negative sizes also take this branch and print as, for example, "-5B".
		if (fileS < 1024) {  
	        fileSizeString = String.valueOf(fileS) + "B";  
	    } else if (fileS >= 1024 && fileS < Math.pow(1024, 2)) {  
	        fileSizeString = df.format((float) fileS / 1024) + "KB";  
	    } else if (fileS >= Math.pow(1024, 2) && fileS < Math.pow(1024, 3)) {  
	        fileSizeString = df.format((double) fileS / Math.pow(1024, 2)) + "MB";  
	    } else if (fileS >= Math.pow(1024, 3) && fileS < Math.pow(1024, 4)) {  
	        fileSizeString = df.format((double) fileS / Math.pow(1024, 3)) + "GB";  
	    } else if (fileS >= Math.pow(1024, 4) && fileS < Math.pow(1024, 5)) {  
	        fileSizeString = df.format((double) fileS / Math.pow(1024, 4)) + "TB";  
	    } else {  
	        fileSizeString = "";  
	    }
		return fileSizeString;
	}
	
	// 将assets中的文件复制到指定文件
	public static boolean copyFile(Context context, String assetsFilePath, File filePath) {
			FileOutputStream fos = null;
			try {
				// Copies in 1 KB chunks. True is returned only after the whole asset was written
				// and flushed; any exception, including a missing asset, is printed and gives
				// false.
				InputStream is = context.getResources().getAssets().open(assetsFilePath);
				fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
					// buffer字节
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.flush();// 刷新缓冲区
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			return false;
	}
	

	/**
	 * 获取分享图片
	 * 
	 * @param mActivity
	 */
	public static  String getShareIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		// The asset name and the file name are the same, and the file is copied out of assets only
		// when it is not already on disk.
		savePath = ESystem.getShareIconPath() + File.separator + "lsw_share_icon.png";
		file = new File(savePath);
		// An existing file is returned as is, with no check of its contents.
		if (!file.exists()) {
			try {
				// The empty file is created before the copy. If createNewFile throws, the path is
				// still returned, while a failed copy gives null.
				file.createNewFile();
				isExist = copyFile(mActivity, "lsw_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}
	
	/**
	 * 获取单词分享图片
	 * 
	 * @param mActivity
	 */
	public static  String getShareWordIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		// Same steps as getShareIconLocalPath, for the word-share asset.
		savePath = ESystem.getShareIconPath() + File.separator + "word_share_icon.png";
		file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "word_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}
	
	/**
	 * 获取分享app图片（每次重新复制）
	 * 
	 * @param mActivity
	 */
	public static  String getShareAppIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		savePath = ESystem.getShareIconPath() + File.separator + "share_ic_launcher.jpg";
		file = new File(savePath);
		try {
			// Deleting first forces a fresh copy from assets on every call; if the delete fails,
			// the file still exists and its path is returned without a copy.
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e) {
		}
		
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "share_ic_launcher.jpg", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}
    public static void CheckEpaperHtmlExists(){
    	// The archive is written into the project folder and unpacked into that same folder; the
    	// presence of onlinePaper/paper.html is the only sign that an earlier unpack took place.
    	String zipPath = ESystem.getProjectFolderPath() +  File.separator + "onlinePaper.zip";
    	File file = new File(zipPath);
    	String mFilePaht = ESystem.getProjectFolderPath() + File.separator + "onlinePaper" + File.separator+"paper.html";
		File checkFile = new File(mFilePaht);
		// The copy runs before the unpack task is queued, so the archive is written before
		// ZipHelper is handed its path.
		if (!checkFile.exists()) {
			FileUtil.copyFile(EApplication.getInstance(), "onlinePaper.zip", file);
			ZipHelper.getInstance().addToUpZipTask(zipPath, ESystem.getProjectFolderPath());
		}
    }
    
    public static void CheckNewViedoHtmlExists(){
    	// Same flow as CheckEpaperHtmlExists, keyed on newVideo/newVideo.html and newVideo.zip.
    	String zipPath = ESystem.getProjectFolderPath() +  File.separator + "newVideo.zip";
    	File file = new File(zipPath);
    	String mFilePaht = ESystem.getProjectFolderPath() + File.separator + "newVideo" + File.separator+"newVideo.html";
		File checkFile = new File(mFilePaht);
		if (!checkFile.exists()) {
			FileUtil.copyFile(EApplication.getInstance(), "newVideo.zip", file);
			ZipHelper.getInstance().addToUpZipTask(zipPath, ESystem.getProjectFolderPath());
		}
    }
    /**
     * 删除空目录
     */
    public static void doDeleteEmptyDir(String dir) {
        // File.delete removes a directory only when it is empty, so a non-empty directory stays in
        // place and is reported as a failure.
        boolean success = (new File(dir)).delete();
        if (success) {
            System.out.println("Successfully deleted empty directory: " + dir);
        } else {
            System.out.println("Failed to delete empty directory: " + dir);
        }
    }

    // 递归删除文件或目录
    public static boolean deleteDir(File dir) {
		// Children are deleted first, depth first, because a directory can be removed only once it
		// is empty. The first child that fails stops the walk and returns false, and the rest is
		// left in place.
		if (dir.exists() && dir.isDirectory()) {
			String[] entries = dir.list();
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					if (!deleteDir(new File(dir, entries[i]))) {
						return false;
					}
				}
			}
		}
		// Also handles a plain file directly; a missing path gives false here.
		return dir.delete();
	}

	/**
	 * Same pattern as getShareIconLocalPath for the online-answer share asset: it is copied once,
	 * its path is returned, and null comes back if the copy fails.
	 */
	public static String getShareOnlineAnswerIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		savePath = ESystem.getShareIconPath() + File.separator + "onlineanswer_share_icon.png";
		file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "onlineanswer_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}

	/**
	 * Same copy-once pattern for the rank share asset.
	 */
	public static String getShareRankIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		savePath = ESystem.getShareIconPath() + File.separator + "rank_share_icon.png";
		file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "rank_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}

	/**
	 * Same copy-once pattern for the PK share asset.
	 */
	public static String getSharePKIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		savePath = ESystem.getShareIconPath() + File.separator + "pk_share_icon.png";
		file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "pk_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}

	/**
	 * Only builds the recite-word share path and creates or copies nothing, unlike
	 * getShareReciteWordIconLocalPath, which points at the same file.
	 */
	public static String makeShareReciteWordIconLocalPath(Context mActivity){
		String savePath = "";
		savePath = ESystem.getShareIconPath() + File.separator + "recite_word_share_icon.png";
		return savePath;
	}

	/**
	 * Copies the recite-word asset to that path on first use, as the other share getters do.
	 */
	public static String getShareReciteWordIconLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		savePath = ESystem.getShareIconPath() + File.separator + "recite_word_share_icon.png";
		file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "recite_word_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}

	/**
	 * Path builder only, for the same file that getShareIntegralDialogLocalPath fills from assets.
	 */
	public static String makeShareIntegralDialogLocalPath(Context mActivity){
		String savePath = "";
		savePath = ESystem.getShareIconPath() + File.separator + "integral_dialog_share_icon.png";
		return savePath;
	}

	public static String getShareIntegralDialogLocalPath(Context mActivity){
		String savePath = "";
		File file = null;
		boolean isExist = false;
		savePath = ESystem.getShareIconPath() + File.separator + "integral_dialog_share_icon.png";
		file = new File(savePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				isExist = copyFile(mActivity, "integral_dialog_share_icon.png", file);
			} catch (IOException e) {
				e.printStackTrace();
				return savePath;
			}
			if (isExist) {
				return savePath;
			}
		} else {
			return savePath;
		}
		return null;
	}



	
	
		/** 
	     * 图片按比例大小压缩方法 
	     * @param pathName 源图片路径
	     * @param srcPath 压缩后图片的保存路径
	     * @param quality 压缩质量
	     * @return 
	     */  
	    public static String compressImage(String pathName,String srcPath,int quality)  throws Exception{  
	    	// The image is downsampled while decoding, turned upright using its EXIF angle, then
	    	// written as JPEG at the given quality, which Bitmap.compress takes as 0 to 100.
	    	Bitmap bm = getSmallBitmap(pathName);
	        int degree = readPictureDegree(pathName);//获取相片拍摄角度  
	        // Rotation is skipped for 0, so the decoded bitmap is used without making a rotated
	        // copy.
	        if(degree!=0){//旋转照片角度  
	            bm=rotateBitmap(bm, degree);   
	        }  
	        File outputFile = new File(srcPath);
	        // The stream is closed in finally even if compress throws; the returned value is the
	        // output file's path.
	        FileOutputStream out=new FileOutputStream(outputFile);
	        try {
	            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
	        } finally {
	            out.close();
	        }
            return outputFile.getPath(); //  返回压缩后图片文件位置  
	    }  
	    /*** 
	     * 根据计算的inSampleSize，得到压缩后图片 
	     * @param pathName 
	     * @return Bitmap
	     */  
	    public static Bitmap getSmallBitmap(String pathName){  
	        BitmapFactory.Options options = new BitmapFactory.Options();  
	        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高  
	        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns
	        // no pixels.
	        BitmapFactory.decodeFile(pathName, options);  
	        // 计算缩放比  
	        options.inSampleSize = calculateInSampleSize(options, 700, 1000);  
	        // 完整解析图片返回bitmap  
	        options.inJustDecodeBounds=false;  
	        // The second pass decodes the pixels at 1/inSampleSize of each side, aiming near a
	        // 700x1000 target.
	        return BitmapFactory.decodeFile(pathName, options);         
	     }  
	    /** 
	     * 获取照片角度 
	     * @param pathName 
	     * @return 
	     */  
	    public static int readPictureDegree(String pathName){  
	        int degree = 0;  
	        try {  
	            ExifInterface exifInterface = new ExifInterface(pathName);  
	            // A missing tag defaults to ORIENTATION_NORMAL.
	            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
	            // Only the three plain rotations map to an angle. Mirrored or transposed
	            // orientations and unknown values stay 0, as does a file whose EXIF cannot be
	            // read.
	            switch (orientation) {  
	            case ExifInterface.ORIENTATION_ROTATE_90:  
	                degree = 90;  
	                break;  
	            case ExifInterface.ORIENTATION_ROTATE_180:  
	                degree = 180;  
	                break;  
	            case ExifInterface.ORIENTATION_ROTATE_270:  
	                degree = 270;  
	                break;  
	            }  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        return degree;  
	    }  
	    /** 
	     * 按角度旋转Bitmap对象 
	     * @param bitmap 
	     * @param degree 
	     * @return 
	     */  
	    public static Bitmap rotateBitmap(Bitmap bitmap,int degree){  
	        if(bitmap!=null){  
	            Matrix gMatrix = new Matrix();   
	            gMatrix.postRotate(degree);   
	            // Builds a new bitmap through the rotation matrix with filtering on; for 90 or 270
	            // the width and height swap. A null bitmap is returned unchanged.
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), gMatrix, true);  
	        }  
	        return bitmap;  
	    }  
	    /** 
	     * 计算inSampleSize 
	     * @param options 
	     * @param reqWidth 
	     * @param reqHeight 
	     * @return 
	     */  
	    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
	        // 原始图片的宽高  
	        final int height = options.outHeight;  
	        // outWidth and outHeight come from the bounds-only decode in getSmallBitmap.
	        final int width = options.outWidth;  
	        int inSampleSize = 1;  
	        // 计算压缩倍率  
	        if (height > reqHeight || width > reqWidth) {  
	            // Each ratio is rounded and the smaller one wins, so neither side drops far below
	            // its target. For example, 1400x1200 against 700x1000 gives widthRatio
	            // round(2.0)=2 and heightRatio round(1.2)=1, so 1 is used; 2800x4000 gives 4 and
	            // 4, so 4 is used.
	            final int heightRatio = Math.round((float) height/ (float) reqHeight);  
	            final int widthRatio = Math.round((float) width / (float) reqWidth);  
	            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	       }  
	        // Images within both limits keep 1, meaning full size.
	        return inSampleSize;  
	   } 



			/**
			 * Looks only at direct children of rootPath, not deeper. A child is kept when it is a
			 * directory whose name contains specialString; a missing root or a file root yields an
			 * empty list.
			 */
			public static List<String> findDirs(String rootPath, String specialString){
			List<String> dirs = new ArrayList<String>();
			File file = new File(rootPath);
			if(!file.exists() || !file.isDirectory()){
				System.out.println("文件查找失败：" + rootPath+ "不是一个目录！");
				return dirs;
			}
			File[] files = file.listFiles();
			for(int i=0; i<files.length; i++){
				File tmp = files[i];
				if(tmp.isDirectory() && tmp.getName().contains(specialString)){
					dirs.add(tmp.getAbsolutePath());
				} else {
					continue;
				}
			}
			return dirs;
		}


		/**
		 * Dispatches on the entry type; a missing path gives false.
		 */
		public static boolean delete(String path){
			File f = new File(path);
			if(!f.exists()){
				System.out.println("删除文件失败:" + path + "不存在！");
				return false;
			}
			if(f.isFile()){
				return deleteFile(path);
			} else {
				return deleteDirectory(path);
			}
		}

		public static boolean deleteFile(String path){
			File f = new File(path);
			// A directory path also fails here, since only plain files are deleted.
			if(!f.exists() || !f.isFile()){
				System.out.println("删除单个文件失败：" + path + "不存在！");
				return false;
			}
			if(f.delete()){
				System.out.println("删除单个文件" + path + "成功！");
				return true;
			} else {
				System.out.println("删除单个文件" + path + "失败！");
				return false;
			}
		}

		/**
		 * Walks the tree and removes each directory whose single entry has orcesString in its
		 * absolute path, deleting that entry and then the directory. The check is on the full
		 * path, so a match in a parent's name also counts.
		 */
		public static boolean deleteOnlyContainUploadedFlag(String path,String orcesString){
			File f = new File(path);
			if(!f.exists()){
				return false;
			}
			if(f.isDirectory()){
				File[] files = f.listFiles();
				// Empty directories are left as they are and give false.
				if(files == null || files.length <= 0){
					return false;
				}
				if(files != null && files.length == 1 && files[0].getAbsolutePath().contains(orcesString)){
					System.out.println("lzh==>> " + "有空文件夹");
					// The entry is deleted first because a directory must be empty before its
					// delete succeeds; if the entry is itself a non-empty directory, its delete
					// fails and so does this step.
					return files[0].delete() && f.delete();
				}

				// True if any subtree removed a flagged directory; a false result from one child
				// does not stop the others.
				boolean flag = false;
				for(int i = 0; i < files.length; i++){
					if(deleteOnlyContainUploadedFlag(files[i].getAbsolutePath(),orcesString)){
						flag = true;
					}
				}
				return flag;
			} else {
				return false;
			}
		}

		/**
		 * Removes empty directories bottom-up, including path itself when it ends up empty. For
		 * example, with a/b and b empty, the call on b deletes it, then a is listed again, found
		 * empty and deleted, giving true.
		 */
		public static boolean deleteEmptyDir(String path){
			File f = new File(path);
			if(!f.exists()){
				return false;
			}
			if(f.isDirectory()){
				File[] files = f.listFiles();
				if(files == null){
					return false;
				}
				if(files.length <= 0){
					System.out.println("lzh==>> " + "有空文件夹");
					return f.delete();
				}
				boolean flag = false;
				for(int i = 0; i < files.length; i++){
					if(deleteEmptyDir(files[i].getAbsolutePath())){
						flag = true;
					}
				}
				// Listing again after the children were handled catches directories that have just
				// become empty; list() returns null if the directory cannot be read.
				if ((f.list() == null)){
					return flag;
				}
				if(f.list().length <= 0 && f.delete()){
					return true;
				}
				return flag;
			} else {
				return false;
			}
		}

		public static boolean deleteDirectory(String dir){

			// A trailing separator is added before the File is built, and the messages print dir
			// with it.
			if(!dir.endsWith(File.separator)){
				dir = dir+File.separator;
			}
			File dirFile = new File(dir);
			if(!dirFile.exists() || !dirFile.isDirectory()){
				System.out.println("删除目录失败：" + dir + "不存在！");
				return false;
			}
			// Removes children depth first and stops at the first one that fails, leaving what was
			// not yet reached; the directory itself is deleted only when every child was removed.
			boolean flag = true;
			File[] files = dirFile.listFiles();
			for(int i = 0; i < files.length; i++){
				if(files[i].isFile()){
					flag = deleteFile(files[i].getAbsolutePath());
					if(!flag){
						break;
					}
				} else if(files[i].isDirectory()){
					flag = deleteDirectory(files[i].getAbsolutePath());
					if(!flag){
						break;
					}
				}
			}
			if(!flag){
				System.out.println("删除目录失败！");
				return false;
			}
			if(dirFile.delete()){
				System.out.println("删除目录" + dir + "成功！");
				return true;
			} else {
				return false;
			}

		}
		/**
		 * Recursively gathers absolute paths ending in ".mp3"; the match is case-sensitive, so
		 * ".MP3" is skipped.
		 */
		public static List<String> findMp3s(String path){
			List<String> mp3s = new ArrayList<String>();
			File file = new File(path);
			if(!file.exists()){
				return mp3s;
			}
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files == null || files.length <= 0){
					return mp3s;
				}
				for(int i = 0; i < files.length; i++){
					mp3s.addAll(findMp3s(files[i].getAbsolutePath()));
				}
				return mp3s;
			} else {
				String mp3 = file.getAbsolutePath();
				if(mp3 != null && mp3.endsWith(".mp3")){
					mp3s.add(mp3);
				}
				return mp3s;
			}
		}

		/**
		 * Gathers child entries of any type that either have specialChar in their absolute path or
		 * hold an entry whose name contains "uploadedanswer_caldario". Both kinds are added
		 * without descending further, and other children are searched recursively.
		 */
		public static List<String> findMp3DirContainedSpecialChar(String path, String specialChar){
			List<String> mp3s = new ArrayList<String>();
			File file = new File(path);
			if(!file.exists()){
				return mp3s;
			}
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files == null || files.length <= 0){
					return mp3s;
				}
				for(int i = 0; i < files.length; i++){
					File ffile = files[i];
					String filePath = ffile.getAbsolutePath();
					// The test is on the absolute path, so if path itself contains specialChar,
					// every child matches at this level.
					if(filePath.contains(specialChar)){
						mp3s.add(filePath);
						continue;
					}
					boolean  isFilesOld = false;
					// list() returns null for a plain file, so a file child without a match falls
					// through to a recursive call that adds nothing for it.
					String[] listFiles = ffile.list();
					if(listFiles != null && listFiles.length > 0){
						for(String ff : listFiles){
							if(ff.contains("uploadedanswer_caldario")){
								isFilesOld = true;
								mp3s.add(filePath);
								break;
							}
						}
					}
					if(isFilesOld){
						continue;
					} else {
						mp3s.addAll(findMp3DirContainedSpecialChar(filePath, specialChar));
					}
				}
				return mp3s;
			} else {
				return mp3s;
			}
		}

		/**
		 * Gathers .mp3 files whose absolute path does not contain specialChar, recursing into all
		 * subdirectories; path may also be a single file.
		 */
		public static List<String> findMp3FileContainedSpecialChar(String path, String specialChar){
			List<String> mp3s = new ArrayList<String>();
			File file = new File(path);
			if(!file.exists()){
				return mp3s;
			}
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files == null || files.length <= 0){
					return mp3s;
				}
				for(int i = 0; i < files.length; i++){
					File ffile = files[i];
					String filePath = ffile.getAbsolutePath();
					if(ffile.isDirectory()){
						mp3s.addAll(findMp3FileContainedSpecialChar(filePath, specialChar));
					} else {
						if(filePath != null && filePath.endsWith(".mp3") && !filePath.contains(specialChar)){
							mp3s.add(filePath);
						}
					}
				}
				return mp3s;
			} else {
				String mp3 = file.getAbsolutePath();
				if(mp3 != null && mp3.endsWith(".mp3") && !mp3.contains(specialChar)){
					mp3s.add(mp3);
				}
				return mp3s;
			}
		}

		/**
		 * 在目录下创建标记文件，目录不存在时先创建目录
		 * @param path
		 * @param flag
		 * @return 是否新建了标记文件
		 */
		public static boolean makeFlagUploadedHomework(String path, String flag){
			// Creates the directory tree if needed, then an empty file named flag inside it. The
			// result is true only when this call created the file, and false if it already existed
			// or creation failed.
			boolean flagboolean = false;
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
			File reNameFile = new File(file, flag);
			if(!reNameFile.exists()){
				try {
					flagboolean = reNameFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return flagboolean;
		}

		/**
		 * Prefixes the last path segment with "uploadeddir_", so "/a/b/hw" gives rootPath "/a/b/"
		 * and becomes "/a/b/uploadeddir_hw". A path that already contains the prefix anywhere is
		 * returned unchanged.
		 */
		public static String getReNameDirPath(String path){
			if(path.contains("uploadeddir_")){
				return path;
			}
			String rootPath = path.substring(0, path.lastIndexOf(File.separator)+1);
			String renamePath = path.replace(rootPath, rootPath+"uploadeddir_");
			return renamePath;
		}

		public static boolean reNameDir(String currentPath, String renamePath) throws Exception{
			boolean renameFlag = false;
			// The target directory is made before renameTo moves the source onto it. A missing
			// source returns false and a failed rename throws, so callers can tell the two apart.
			File file = new File(currentPath);
			File newFile = new File(renamePath);
			if(!newFile.exists()){
				try {
					newFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("lzh==>" + "!newFile :" + newFile);
			}
			if(file.exists()){
				renameFlag =  file.renameTo(newFile);
				System.out.println("lzh==>" + "renameTodir :" + renameFlag);
				if(!renameFlag){
					throw new Exception("rename failed!");
				}
				System.out.println("lzh==>" + "rename delete :" + file.delete());
			}
			return renameFlag;
		}

		/**
		 * Moves the file to the name built by getReNameFilePath and returns the new path, or ""
		 * when the source is missing or the rename fails; a path that already holds
		 * "uploadedfile_" comes back unchanged.
		 */
		public static String reNameFile(String currentPath){
			if(currentPath.contains("uploadedfile_")){
				return currentPath;
			}
			try {
				String renameFilePath = "";
				File file = new File(currentPath);
				String renamePath = getReNameFilePath(currentPath);
				File newFile = new File(renamePath);
				if(!newFile.exists()){
					try {
						newFile.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("lzh==>" + "!newFile :" + newFile);

				}
				if(file.exists()){
					boolean reNameFileFlag=  file.renameTo(newFile);
					if(reNameFileFlag){
						renameFilePath = renamePath;
					}
					System.out.println("lzh==>" + "renameTofile :" + reNameFileFlag);
				}
				return renameFilePath;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		public static String getReNameFilePath(String path){
			if(path.contains("uploadedfile_")){
				return path;
			}
			// Inserts "uploadedfile_" before the file name, so "/a/b/x.mp3" becomes
			// "/a/b/uploadedfile_x.mp3".
			String newFilePath = path.substring(0, path.lastIndexOf(File.separator) + 1) + "uploadedfile_" + path.substring(path.lastIndexOf(File.separator) + 1);
			return newFilePath;
		}

		/**
		 * Walks the tree and renames, through getReNameDirPath, each directory that directly holds
		 * a file whose path contains flag. Directories whose path already contains "uploadeddir_"
		 * are not entered, so a renamed folder is not processed twice.
		 */
		public static void renameDirContainUploadedFlag(String path,String flag){
			File file = new File(path);
			if(!file.exists()){
				return;
			}
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files != null && files.length > 0){
					for (File file1 : files) {
						String filePath = file1.getAbsolutePath();
						if(file1.isDirectory()){
							if(!file1.getAbsolutePath().contains("uploadeddir_")){
								renameDirContainUploadedFlag(file1.getAbsolutePath(), flag);
							}
						} else {
							if(filePath.contains(flag) && !filePath.contains("uploadeddir_")){
								try {
									// The directory being listed is renamed, not the file. After a
									// successful rename the scan of this directory ends, since its
									// remaining entries moved with it, and a failed rename also
									// stops the loop.
									reNameDir(file.getAbsolutePath(), getReNameDirPath(file.getAbsolutePath()));
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}
				}
			}
		}
}
