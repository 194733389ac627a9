/*
 * Finds answer MP3 files, queues those whose path lacks the uploaded-file marker with
 * ALiYunManager, and tidies folders by deleting marked MP3s, clearing empty or marker-only folders
 * and renaming flagged ones. Every method is static and keeps no state; the three constants are
 * path substrings that UploadeFailService also checks.
 */
package com.obsavik.epaper.service;

import android.text.TextUtils;

import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;

import java.io.File;
import java.util.List;

public class UploadServiceHelper {
	
	/**
	 * 上传音频标志文件
	 */
	public final static String FILE_FLAGE_UPLOADED_FILE = "uploadedfile_";
	
	/**
	 * 上传音频文件夹标志前缀
	 */
	public final static String FILE_FLAGE_UPLOADED_DIR = "uploadeddir_";
	
	/**
	 * answer目录下上传了音频的标记文件
	 */
	public final static String FILE_FLAGE_UPLOADED_ANSWER_CIONG = "uploadedanswer_caldario";
	

	/**
	 * 检查answer文件夹，有没有多余的空文件夹
	 */
	public static void checkDirIsEmpty(final String dirPath){
		File dir= new File(dirPath);
		if(dir.exists()&& dir.isDirectory()){
			// Delegates only when the folder exists and lists at least one entry; a missing path,
			// a plain file or an unlistable folder (list() returns null) is left alone.
			if(dir.list() !=null && dir.list().length > 0){
				FileUtil.deleteEmptyDir(dirPath);
			}
		}
	}
	/**
	 * 检查answer文件夹，清理只含有已上传标记的文件夹
	 */
	public static void checkDirIsOnlyContainUploadedFlag(final String dirPath){
		File dir= new File(dirPath);
		if(dir.exists()&& dir.isDirectory()){
			if(dir.list() !=null && dir.list().length > 0){
				FileUtil.deleteOnlyContainUploadedFlag(dirPath, FILE_FLAGE_UPLOADED_ANSWER_CIONG);
			}
		}
	}
	/**
	 * 检查answer文件夹下面含有已上传标记的文件夹，修改名字
	 */
	public static void renameDirContainUploadedFlag(final String dirPath){
		File dir= new File(dirPath);
		if(dir.exists()&& dir.isDirectory()){
			if(dir.list() !=null && dir.list().length > 0){
				FileUtil.renameDirContainUploadedFlag(dirPath, FILE_FLAGE_UPLOADED_ANSWER_CIONG);
			}
		}
	}
	
	/**
	 * 遍历出含有特定已上传标志的文件夹,并删除其中已上传的MP3文件
	 */
	public static void traversalDeleteUpLoadedMP3s(final String rootPath){
		// Each returned path is treated as a folder and rescanned for MP3s whose path carries the
		// uploaded-file marker.
		List<String> needUploadedFiles = FileUtil.findMp3DirContainedSpecialChar(rootPath, FILE_FLAGE_UPLOADED_DIR);
		for (String fileName : needUploadedFiles) {
			deleteUpLoadedMP3s(fileName);
		}
	}
	
	protected static void traversalUpLoadUnUPMP3s(){
		try{
			/**
			 * 查询answers文件下所有的mp3
			 */
			List<String> needUploadedFiles = FileUtil.findMp3s(ESystem.getAnswersNUploadPathCreate());
			for (String fileName : needUploadedFiles) {
				System.out.println("dbg==>> traversalUpLoadUnUPMP3s :"+fileName);
				if (!fileName.contains(FILE_FLAGE_UPLOADED_FILE)) {
					long workstarttime = System.currentTimeMillis();
					// 文件名中"&"之后的部分为作业开始时间
					String[] paths=fileName.split("/");
					if(paths.length>0){
						String flagstr=paths[paths.length-1];
						String[] flag=flagstr.split("&");
						if(flag.length>1){
							String time = flag[1];
							int offsize = time.lastIndexOf(".");
							if (offsize > -1 && offsize < time.length()) {
								time = time.substring(0, offsize);
							}
							// A non-numeric time keeps the current time as the start time.
							try {
								workstarttime = Long.parseLong(time);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					ALiYunManager.getInstance().addMP3(fileName, fileName,
							workstarttime);
				}
			}
		}catch(Exception e){
			// Any exception ends the whole pass, so MP3s after a failing one wait for the next
			// call.
			e.printStackTrace();
		}
	}
	protected static void upLoadDirMP3s(String dirPath,long workstarttime){
		List<String> files = FileUtil.findMp3s(dirPath);
		// A null or empty result queues nothing; every file here gets the caller's start time
		// rather than one parsed from its name.
		if(files!=null&&files.size()>0){
			for (String fileName : files) {
				System.out.println("dbg==>> upLoadDirMP3s :"+fileName);
				if (!fileName.contains(FILE_FLAGE_UPLOADED_FILE)) {
				// 添加到上传队列
					ALiYunManager.getInstance().addMP3(fileName, fileName,
							workstarttime);
				}
			}
		}
	}
	/**
	 * 删除含有特定上传标志的MP3文件
	 */
	protected static void deleteUpLoadedMP3s(String fileName) {
		// The parameter is a folder path; only MP3s whose path contains the uploaded-file marker
		// are deleted.
		List<String> files = FileUtil.findMp3s(fileName);
		if(files!=null&&files.size()>0){
			for (String file : files) {
				System.out.println("dbg==>> deleteUpLoadedMP3s :"+file);
				if (file.contains(FILE_FLAGE_UPLOADED_FILE)) {
					FileUtil.deleteFile(file);
				}
			}
		}
	}
	public static void uploadOldVersionFile(String uuid,long workstarttime){
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// Every folder that findDirs returns for the uuid under the answers path is queued with
		// the same start time.
		List<String> getAnswersPath = FileUtil.findDirs(ESystem.getAnswersPath(), uuid);
		for (String uuiddir : getAnswersPath) {
			upLoadDirMP3s(uuiddir, workstarttime);
		}
	}

}
