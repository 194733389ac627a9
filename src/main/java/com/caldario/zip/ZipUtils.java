/*
 * Builds plain zip archives from files and folders, extracts them, and lists top-level names,
 * using java.util.zip. zipFiles opens one ZipOutputStream and passes each source to the recursive
 * zipFile, which prefixes entry names with their parent folder names. upFile walks a ZipFile's
 * entries and writes each non-directory entry below outDir once isInside has checked its resolved
 * path. It carries on past failing entries. getZIPFiles returns the distinct first path segments
 * of the entry names. upFile and getZIPFiles are static synchronized, so calls to them are
 * serialized on the class.
 */
package com.caldario.zip;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	
	/**
	 * 1024 * 1024 = 1048576 bytes, used for stream buffers and for the copy arrays allocated per
	 * file.
	 */
	private static final int BUFF_SIZE = 1024 * 1024;// 1M Byte

	/**
	 * 压缩多个文件成一个ZIP文件
	 * 
	 * @param srcFiles
	 *            ：需要压缩的文件列表
	 * @param zipFile
	 *            ：压缩后的文件:.zip
	 * @throws IOException
	 */
	public static void zipFiles(List<File> srcFiles, File zipFile) throws IOException {
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
			for (File srcFile : srcFiles) {
				// Each source starts with an empty prefix, so its own name becomes a top-level
				// entry.
				zipFile(srcFile, out, "");
			}
		} finally {
			if (out != null) {
				// Closing the stream writes the archive's central directory, so the zip is
				// complete only after this call.
				out.close();
			}
		}
	}

	private static void zipFile(File file, ZipOutputStream out, String dir) throws FileNotFoundException, IOException {
		// A separator is inserted only when dir is non-blank, so dir "" with "a.txt" gives "a.txt"
		// and dir "docs" with "b.txt" gives "docs/b.txt". Folders add no entry, so empty folders
		// are dropped.
		String dirPath = dir + (dir.trim().length() == 0 ? "" : File.separator) + file.getName();
		BufferedInputStream bis = null;
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File fileSec : files) {
					zipFile(fileSec, out, dirPath);
				}
			} else {
				int count;
				byte data[] = new byte[BUFF_SIZE];
				bis = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
				ZipEntry entry = new ZipEntry(dirPath);
				out.putNextEntry(entry);
				while ((count = bis.read(data)) != -1) {
					out.write(data, 0, count);
				}
				bis.close();
				out.flush();
				// closeEntry finishes this entry before the next putNextEntry starts another.
				out.closeEntry();
			}
		} finally {
			if (bis != null) {
				bis.close();
			}
		}
	}

	/**
	 * 
	 * 解压到指定目录.
	 * 
	 * @param zipFile
	 * @param outDir
	 * @return 是否解压完成
	 * @throws ZipException
	 * @throws IOException
	 */
	@SuppressWarnings("rawtypes")
	public static synchronized boolean upFile(File zipFile, String outDir) throws ZipException, IOException {
		File desDir = new File(outDir);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The ZipFile is opened outside the try, so a failure to open it propagates as an
		// exception rather than returning false.
		ZipFile zf = new ZipFile(zipFile);
		InputStream in = null;
		OutputStream out = null;
		boolean complete = true;
		try {
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				// a failing entry is reported and skipped, and the extraction counts as incomplete
				try {
					ZipEntry entry = ((ZipEntry) entries.nextElement());
					in = zf.getInputStream(entry);
					String str = outDir + File.separator + entry.getName();
					File desFile = new File(str);
					// A rejected entry lands in the inner catch, so it is skipped and marks the
					// result incomplete, while the remaining entries are still extracted.
					if (!isInside(desDir, desFile)) {
						throw new IOException("Entry is outside of the target dir: " + entry.getName());
					}
					// Directory entries write nothing. Their folders are created as parents of
					// file entries.
					if (!entry.isDirectory()) {
						if (!desFile.exists()) {
							File fileParentDir = desFile.getParentFile();
							boolean mkSuccess = fileParentDir.exists();
							int mkTime = 0;
							// Up to three mkdirs attempts are made. If all fail, FileOutputStream
							// throws and the inner catch counts the entry as failed.
							while (!mkSuccess && mkTime < 3) {
								mkSuccess = fileParentDir.mkdirs();
								mkTime++;
							}
							Log.d("debug", "mkSuccess:" + mkSuccess + "    path:" + fileParentDir.getAbsolutePath());
							if (mkSuccess) {
								desFile.createNewFile();
							}
						}
						// An existing file at this path is truncated and overwritten.
						out = new FileOutputStream(desFile);
						byte buffer[] = new byte[BUFF_SIZE];
						int realLength;
						while ((realLength = in.read(buffer)) > 0) {
							out.write(buffer, 0, realLength);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					complete = false;
				} finally {
					if (in != null) {
						in.close();
						in = null;
					}
					if (out != null) {
						out.close();
						out = null;
					}
				}
			}
			// False when some entries were skipped by the inner catch.
			return complete;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			zf.close();
		}
		// Reached only when the outer catch handled an exception.
		return false;
	}

	private static boolean isInside(File dir, File file) throws IOException {
		// Canonical paths resolve "..". The appended separator keeps "/out2" from counting as
		// inside "/out", and the second test accepts the directory itself.
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return filePath.startsWith(dirPath) || (filePath + File.separator).equals(dirPath);
	}

	public static synchronized List<String> getZIPFiles(File file) {
		List<String> zipFileList = new ArrayList<String>();
		// A missing path or a folder gives an empty list. A ZipException or IOException later
		// returns only the names collected so far.
		if (!file.exists() || !file.isFile()) {
			return zipFileList;
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);

			Enumeration enu = zipFile.entries();
			while (enu.hasMoreElements()) {
				ZipEntry zipEnt = (ZipEntry) enu.nextElement();
				String name = zipEnt.getName();
				// File.separator is used as a split pattern, so with "/" the name "docs/a.txt"
				// gives "docs". contains keeps the first-seen order without duplicates.
				String folderFile[] = name.split(File.separator);
				if (folderFile != null && folderFile.length >= 1) {
					name = folderFile[0];
					if (!zipFileList.contains(name)) {
						zipFileList.add(name);
					}
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return zipFileList;
	}

}
