/*
 * Creates and extracts password-protected zip archives through AesZipFileEncrypter and
 * AesZipFileDecrypter. zipFile opens an encrypter on the target archive and lets the recursive
 * doZip add every regular file under a path built from its folder names. It closes the encrypter
 * in finally. upZip opens a decrypter, sets its static charset, and extracts each entry only after
 * isInside confirms the entry's folder and file resolve under the output directory. Both public
 * methods report failure as false rather than throwing.
 */
package com.caldario.zip;

import com.caldario.winzipaes.AesZipFileDecrypter;
import com.caldario.winzipaes.AesZipFileEncrypter;
import com.caldario.winzipaes.impl.AESDecrypterBC;
import com.caldario.winzipaes.impl.AESEncrypterBC;
import com.caldario.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * 加密压缩工具类
 * 
 */
public class DecEncZipUtils {
	
	/**
	 * 
	 * @param filePath
	 *            需要被压缩的文件或文件夹path
	 * @param zipPath
	 *            生成的压缩包path
	 * @param password
	 *            密码
	 * @param encoding
	 *            编码
	 * @return 压缩是否成功
	 */
	public static boolean zipFile(String filePath, String zipPath,
			String password, String encoding) {
		AESEncrypterBC enc = new AESEncrypterBC();
		AesZipFileEncrypter de = null;
		boolean success = false;
		try {
			de = new AesZipFileEncrypter(new File(zipPath), enc);
			// The encoding is set before doZip adds any entry.
			de.setEncoding(encoding);
			// An empty parent stores a top-level file under its own name, while a folder "docs"
			// yields entries such as "docs/a.txt".
			doZip(new File(filePath), de, "", password, encoding);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (de != null) {
				try {
					de.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failure while closing also makes the result false, even though every add
					// succeeded.
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Folders add no entry of their own, only a name prefix ending in File.separator, so empty
	 * folders do not appear in the archive.
	 */
	private static void doZip(File file, AesZipFileEncrypter en, String parent,
			String password, String encoding) throws IOException {
		if (file.isFile()) {
			en.add(file, parent + file.getName(), password);
		} else {
			parent = parent + file.getName() + File.separator;
			File[] files = file.listFiles();
			for (File sub : files) {
				doZip(sub, en, parent, password, encoding);
			}
		}
	}

	/**
	 * 解密解压
	 * 
	 * @param outPath
	 *            解压后目录
	 * @param zipPath
	 *            已加密压缩包
	 * @param password
	 *            密码
	 * @return 解压是否成功
	 */
	public static boolean upZip(File outPath, File zipPath, String password,
			String encoding) {
		if (!outPath.exists()) {
			// mkdir creates only the last level, so the parent of outPath must already exist.
			outPath.mkdir();
		}

		AESDecrypterBC enc = new AESDecrypterBC();
		AesZipFileDecrypter de = null;
		try {
			de = new AesZipFileDecrypter(zipPath, enc);
			// charset is a static field, so the value is shared by every decrypter instance and by
			// concurrent calls.
			AesZipFileDecrypter.charset = encoding;
			for (ExtZipEntry e : de.getEntryList()) {
				String fileName = e.getName();
				int separatorIndex = fileName.lastIndexOf(File.separator);
				// Keeps the prefix up to and including the last separator, so "docs/sub/a.txt"
				// gives "docs/sub/". A name with no separator gives -1 + 1 = 0 and an empty
				// prefix, which means outPath itself.
				String path = fileName.substring(0, separatorIndex + 1);
				File dir = new File(outPath, path);
				File target = new File(outPath, fileName);
				// Any rejected entry throws, which aborts the whole extraction and returns false,
				// before any folder or file for it is created.
				if (!isInside(outPath, dir) || !isInside(outPath, target)) {
					throw new IOException("Entry is outside of the target dir: " + fileName);
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
				de.extractEntry(e, target, password);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (DataFormatException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (de != null)
					de.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	private static boolean isInside(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links. The trailing separator keeps "/out2/x"
		// from matching "/out". The second test accepts the directory itself.
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return filePath.startsWith(dirPath) || (filePath + File.separator).equals(dirPath);
	}
}
