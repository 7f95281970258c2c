/*
 * Builds paths by appending relative names to two roots fixed at construction, the external
 * storage directory and the app's private files directory, each ending in a slash. The SD methods
 * test or create paths; the data methods also create files and open writers.
 */
package com.torverel.installer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * SD卡文件(路径相对SD卡根目录)和应用私有数据文件(路径相对files目录)的操作
 */
public class FileHelper {
	private String SDPATH;
	private String DATAPATH;

	public FileHelper(Context context) {
		SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
		DATAPATH = context.getFilesDir().getPath() + "/";
	}

	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * SD卡是否可用
	 */
	public boolean SDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡上的文件或文件夹是否存在
	 */
	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 在SD卡上创建文件夹
	 */
	public boolean createSDDir(String dirName) {
		// mkdirs returns false when the folder already exists, so false does not always mean
		// failure.
		return new File(SDPATH + dirName).mkdirs();
	}

	/**
	 * 目录(绝对路径)下所有文件的名字
	 */
	public ArrayList<String> getFilesNameFromDirectory(String dirPath) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when the path is not a readable directory, which yields an empty
		// list; subfolders are skipped.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}

	/**
	 * 私有数据目录下的文件或文件夹是否存在
	 */
	public boolean isDataFileExist(String fileName) {
		return new File(DATAPATH + fileName).exists();
	}

	/**
	 * 在私有数据目录下创建文件夹
	 */
	public File creatDataDir(String dirName) {
		File dir = new File(DATAPATH + dirName);
		// The mkdirs result is ignored; the File is returned whether or not the folder was made.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 在私有数据目录下创建文件
	 */
	public File creatDataFile(String fileName) throws IOException {
		File file = new File(DATAPATH + fileName);
		// An existing file is kept as is; a missing parent folder makes createNewFile throw
		// IOException.
		file.createNewFile();
		return file;
	}

	/**
	 * 写私有数据目录下的文件(覆盖原内容)
	 */
	public OutputStreamWriter wirteDataDirFile(String fileName) throws IOException {
		// The caller owns the writer and must close it for the text to be flushed.
		return new OutputStreamWriter(new FileOutputStream(DATAPATH + fileName), "UTF-8");
	}
}
