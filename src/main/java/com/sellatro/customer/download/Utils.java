/*
 * Static file helpers for a named folder in the app cache directory: create it, measure it, empty
 * or delete it, and store or test for JPEG files named by a key.
 */
package com.sellatro.customer.download;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	// 在应用缓存目录下取得（没有则创建）指定名称的文件夹
	public static File createFileDir(Context context, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	// 文件的大小；文件夹则为其中所有文件大小之和
	public static long getFileSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			// listFiles returns null when the folder cannot be listed, and that case counts as
			// size 0.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Recursion adds up nested folders at any depth.
					size += getFileSize(f);
				}
			}
		} else {
			size = file.length();
		}
		return size;
	}

	// 删除文件夹中的内容，deleteDir为true时连同文件夹本身一起删除
	public static void delFile(File dir, boolean deleteDir) {
		// Subfolders are always removed whole, together with their own folder. deleteDir only
		// decides whether dir itself goes, so passing false empties it.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					delFile(f, true);
				} else {
					f.delete();
				}
			}
		}
		if (deleteDir) {
			dir.delete();
		}
	}

	// 以key为文件名（不加扩展名）把图片按JPEG格式保存到dir中
	public static void savaBitmap(File dir, String key, Bitmap bitmap) {
		// The key is used as the file name exactly as given. An existing file with that name is
		// truncated and rewritten.
		File file = new File(dir, key);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 keeps the most detail, at the cost of larger files.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uses the same dir and key naming as savaBitmap, so it tells whether that bitmap was already
	 * saved.
	 */
	public static boolean isFileExists(File dir, String key) {
		return new File(dir, key).exists();
	}
}
