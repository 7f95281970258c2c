/*
 * Reads, writes and deletes string data as files in the app's private storage, reached through
 * BankApp.Instance, which must already be set. Writes replace earlier content under the same name,
 * and reads return the text or null when the file cannot be opened. deleteAllOverTimeFiles removes
 * files whose last change is an hour or more old.
 */
package com.torverel.installer.bankhttp.model;

import com.torverel.installer.bankhttp.BankApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

public final class FileUtils {


	/**
	 * Bytes use the platform default charset; on an IOException the trace is printed and the file
	 * may be left partly written.
	 */
	public static void storeDataAsFile(String key, String newValue) {
		OutputStream outStream = null;
		try {
			outStream = BankApp.Instance.openFileOutput(key,
					BankApp.MODE_PRIVATE);
			outStream.write(newValue.getBytes());
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the map entry whose key equals fileName; with no such entry map.get returns null and
	 * getBytes throws NullPointerException, which the IOException handler does not catch.
	 */
	public static void storeFile(HashMap<String, String> map, String fileName) {
		OutputStream outputStream = null;
		try {
			outputStream = BankApp.Instance.openFileOutput(fileName,
					BankApp.MODE_PRIVATE);
			outputStream.write(map.get(fileName).getBytes());
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deleteAllOverTimeFiles() {
		String[] fileNames = BankApp.Instance.fileList();
		if (fileNames == null || fileNames.length == 0) {
			return;
		}

		String filePath = BankApp.Instance.getFilesDir().getAbsolutePath();
		for (String fileName : fileNames) {
			String path = filePath + File.separator + fileName;
			File file = new File(path);
			// Skips directories listed by fileList.
			if (file.isFile()) {
				// A file changed 59 minutes ago (3,540,000 ms) stays; one changed 60 minutes ago
				// (3,600,000 ms) is removed.
				long fileTime = file.lastModified();
				long currentTime = System.currentTimeMillis();
				// files older than one hour
				if (currentTime - fileTime >= 3600000L) {
					try {
						file.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static void deleteFileData(String fileName) {
		File file = BankApp.Instance.getFileStreamPath(fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Lines are appended without their line breaks, so a file holding a, newline, b reads back as
	 * ab; a missing file raises FileNotFoundException, an IOException, so the result is null.
	 */
	public static String readDataFromFile(String fileName) {
		InputStream im = null;
		try {
			im = BankApp.Instance.openFileInput(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(im));
			StringBuffer sb = new StringBuffer(0);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (im != null) {
				try {
					im.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
