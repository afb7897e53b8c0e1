/*
 * Extracts a zip archive into a freshly emptied directory. unzipFile walks the entries with a
 * ZipInputStream and reads each file's bytes through a ZipFile opened on the same archive. It
 * builds each entry's folder chain one level at a time and skips entries whose resolved path
 * leaves the target. Failures are printed rather than thrown.
 */
package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 用于处理zip文件
 *
 */
public final class ZipUtils {

	/**
	 * 将压缩文件解压
	 * 
	 * @param zipFileString
	 *            文件名 含路径
	 */
	public static void unzipFile(String zipFileString, String targetDir, Boolean isFinalDictoryPath) {
		ZipInputStream inZip = null;
		ZipFile zipFile = null;
		InputStream input = null;
		OutputStream output = null;
		String zipPathString = zipFileString;
		File zipFilePath = new File(zipPathString);
		try {
			// If opening fails, inZip stays null and no entries are extracted, but the target
			// directory below is still deleted and recreated.
			zipFile = new ZipFile(zipFilePath);
			inZip = new ZipInputStream(new FileInputStream(zipFilePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File dir = null;
		if (!isFinalDictoryPath) {
			// 压缩文件名
			String zipName = zipFilePath.getName().substring(0, zipFilePath.getName().lastIndexOf("."));
			dir = new File(targetDir + "/" + zipName);
		} else {
			dir = new File(targetDir);
		}
		if (dir.exists()) {
			FileUtils.deleteDirectory(dir); // 删除已有目录
		}
		// mkdir creates one level only, so targetDir must already exist.
		dir.mkdir(); // 新建目录
		ZipEntry entry = null;
		String tmpName = null;
		String[] tmpArr = null;
		String tmpPath = null;
		try {
			if (null != inZip) {
				while ((entry = inZip.getNextEntry()) != null) {
					tmpName = new String(entry.getName());
					// Example: with dir /data/x/book, an entry ../evil resolves to /data/x/evil
					// and is skipped.
					if (!isInsideDirectory(dir, tmpName)) {
						continue;
					}
					// split drops trailing empty strings. So img/p1/a.png gives three parts,
					// creating img and then p1 before writing the file. A directory entry img/
					// gives one part and is created in the last branch.
					tmpArr = tmpName.split("\\/"); // 含有"/"需要转义
					int len = tmpArr.length;
					tmpPath = dir.getAbsolutePath();
					for (int i = 0; i < len; i++) {
						if (i < (len - 1)) {
							tmpPath += "/" + tmpArr[i] + "/";
							createDirectory(tmpPath);
						} else {
							if (!tmpName.endsWith("/")) { // 假如是文件
								input = zipFile.getInputStream(entry);
								output = new FileOutputStream(new File(dir.getAbsolutePath() + "/" + tmpName));
								byte[] cache = new byte[8 * 1024];
								int nRead = 0;
								while (-1 != (nRead = input.read(cache, 0, cache.length))) {
									output.write(cache, 0, nRead);
								}
								closeStreams(input, output, null);
							} else { // 假如是目录
								createDirectory(dir.getAbsolutePath() + "/" + tmpName);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStreams(input, output, inZip);
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static boolean isInsideDirectory(File dir, String name) throws IOException {
		// getCanonicalPath can throw IOException, which ends the whole extraction in unzipFile's
		// catch.
		String base = dir.getCanonicalPath();
		String target = new File(dir, name).getCanonicalPath();
		// Adding the separator keeps a sibling such as /data/x/book2 from passing as inside
		// /data/x/book.
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	private static void createDirectory(String p) {
		File dir = new File(p);
		if (!dir.exists()) {
			dir.mkdir();
		}
	}

	/**
	 * 关闭三个数据流
	 */
	private static void closeStreams(InputStream input, OutputStream output, ZipInputStream zFile) {
		try {
			if (null != input) {
				input.close();
			}
			if (null != output) {
				output.close();
			}
			if (null != zFile) {
				zFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
