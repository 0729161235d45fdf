/*
 * Reads the installed package's version code and version name from the PackageManager, returning 0
 * or "" if the package lookup fails.
 */
package com.sellatro.customer.main;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class Common {

	// 获取当前安装包的版本号
	public static int getVerCode(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	// 获取当前安装包的版本名
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
}
