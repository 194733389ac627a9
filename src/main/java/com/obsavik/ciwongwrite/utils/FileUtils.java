/*
 * Writes strings to files as UTF-8, copies streams, single files or whole directory trees, and
 * appends timestamped log entries. Logging goes to one file per day under logPath/log, named with
 * CWUtils.formatDay and headed with CWUtils.formatDate1. Logging happens only when that log
 * directory already exists; none of these methods creates it. I/O errors are printed and
 * swallowed, so callers get no failure signal.
 */
package com.obsavik.ciwongwrite.utils;

import com.obsavik.mobilelib.utils.BaseSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {
	
	/**
	 * 系统换行符
	 */
	public static final String NEW_LINE = System.getProperty("line.separator");
	
	public static String logPath;
	
	static{
		// Set once when the class loads, before any log method can run.
		logPath = BaseSystem.getProjectFolderPath();
	}
	
	public static void save(String data,String filePath){
		OutputStream os;
		try {
			// Opening without an append flag truncates an existing file, so the data replaces its
			// contents.
			os = new FileOutputStream(new File(filePath));
			os.write(data.getBytes("utf-8"));
			os.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public static void copy(InputStream inputStream, String outputFile,boolean isOverWrite) {
		OutputStream outputStream = null;
		File targetFile = null;
		try {
			targetFile = new File(outputFile);
			// An existing target is replaced only when isOverWrite is true. The input stream is
			// closed here only when a copy takes place; otherwise it is left open for the caller.
			if (!targetFile.exists() || isOverWrite) {
				outputStream = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				int count = -1;
				// Reads in 1 KB chunks until read returns -1 at the end of the stream.
				while ((count = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void copy(File source, String targetPath,boolean isOverWhite) {
		if (source.isDirectory()) {
			File targetDir = new File(targetPath);
			if (!targetDir.exists()) {
				// Missing parent folders are created too, so a deep target path works.
				targetDir.mkdirs();
			}
			for (File file : source.listFiles()) {
				// Each child goes to the matching name under targetPath with the same overwrite
				// flag, so nested folders are copied recursively.
				copy(file, targetPath + "/" + file.getName(),isOverWhite);
			}
		} else {
			if (new File(targetPath).exists() && !isOverWhite) {
				return;
			}
			OutputStream outputStream = null;
			File targetFile = null;
			try {
				targetFile = new File(targetPath);
				outputStream = new FileOutputStream(targetFile);
				InputStream inputStream = new FileInputStream(source);
				byte[] buffer = new byte[1024];
				int count = -1;
				while ((count = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getMimeType(String path){
		// Returns the text after the last dot, so "a/b.png" gives "png"; a path with no dot gives
		// lastIndexOf -1 and returns the whole path.
		return path.substring(path.lastIndexOf(".")+1);
	}
	
	public static void save(String str,String filePath,boolean append){
		OutputStream os;
		try {
			// With append true, the bytes go after the existing contents; with false, the file is
			// truncated first.
			os = new FileOutputStream(new File(filePath),append);
			os.write(str.getBytes("utf-8"));
			os.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public static void logInfo(String msg){
		File file = new File(logPath+"/log");
		// A missing log directory makes the call a silent no-op.
		if(!file.exists()){
			return;
		}
		StringBuilder sb = new StringBuilder();
		String currTime = CWUtils.formatDate1(System.currentTimeMillis());
		sb
		.append("------------------------").append("Info:")
		.append(currTime).append("------------------------")
		.append(NEW_LINE)
		.append(msg)
		.append(NEW_LINE);
		// The file name uses the "yyyy年MM月dd日" day format, so all entries from one day go to the
		// same file, each appended after the last.
		save(sb.toString(), file.getAbsolutePath()+"/"+CWUtils.formatDay(System.currentTimeMillis())+".log",true);
	}
	
	public static void logWarning(String msg){
		File file = new File(logPath+"/log");
		if(!file.exists()){
			return;
		}
		StringBuilder sb = new StringBuilder();
		String currTime = CWUtils.formatDate1(System.currentTimeMillis());
		sb
		.append("------------------------").append("Warning:")
		.append(currTime).append("------------------------")
		.append(NEW_LINE)
		.append(msg)
		.append(NEW_LINE);
		// Appends to the same daily file as logInfo, so levels are told apart only by their header
		// line.
		save(sb.toString(), file.getAbsolutePath()+"/"+CWUtils.formatDay(System.currentTimeMillis())+".log",true);
	}
	
	public static void logError(String msg){
		File file = new File(logPath+"/log");
		if(!file.exists()){
			return;
		}
		StringBuilder sb = new StringBuilder();
		String currTime = CWUtils.formatDate1(System.currentTimeMillis());
		sb
		.append("------------------------").append("Error:")
		.append(currTime).append("------------------------")
		.append(NEW_LINE)
		.append(msg)
		.append(NEW_LINE);
		// Shares the daily file with the other log methods, tagged "Error:" in the header.
		save(sb.toString(), file.getAbsolutePath()+"/"+CWUtils.formatDay(System.currentTimeMillis())+".log",true);
	}
}
