/*
 * Reads and writes the one-word setting stored in so.set at the external storage root. AdManager
 * seeds the file with "true" on first run, and SetScoreWall reads it back.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoFileStore {
	public static final String SO_FILE_PATH = Environment
			.getExternalStorageDirectory()+"/so.set";

	final byte[] lock = new byte[1];
	/**
	 * readSetting builds its path from basePath with "//", while writeSetting uses SO_FILE_PATH;
	 * File folds the double slash, so both name the same file.
	 */
	private String basePath = Environment.getExternalStorageDirectory()
			.getPath();
	public SoFileStore(Context context) {
	}

	/**
	 * 读取本地文件so.set
	 * 
	 * @return 读取的数据
	 */
	public String readSetting() {

		StringBuffer buffer = new StringBuffer();
		File file = new File(basePath + "//" + "so.set");

		try {
			FileInputStream fis = new FileInputStream(file);
			while (true) {
				// Reads one byte at a time and casts each to char, so only single-byte text such
				// as "true" or "false" comes back intact.
				int num = fis.read();
				if (num != -1) {
					buffer.append((char) num);
					continue;
				}
				break;
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing or unreadable file yields "" rather than an exception.
		return buffer.toString();
	}

	/**
	 * 把content写入本地文件so.set
	 * 
	 * @param content
	 *            需要写入的内容
	 */

	public void writeSetting(String content) {

		try {
			// FileOutputStream truncates the file, so the new content replaces the old one;
			// getBytes uses the platform default charset.
			FileOutputStream fos = new FileOutputStream(SO_FILE_PATH);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(content.getBytes());
			bos.flush();
			bos.close();
			return;
		} catch (Exception e) {
			// Write failures, such as lacking storage permission, are only printed.
			e.printStackTrace();
		}
		return;
	}
}
