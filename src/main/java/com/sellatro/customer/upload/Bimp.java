/*
 * Re-encodes an image file as JPEG into a numbered file in the "temporary" directory, lowering
 * quality in steps until it is at most 500 KB. It also holds static lists and maps that last for
 * the whole process. revitionImageSize decodes the source once and reuses that bitmap for every
 * encoding pass.
 */
package com.sellatro.customer.upload;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sellatro.customer.download.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bimp extends Application {
	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> delList = new ArrayList<String>();
	public static Map<String,String> photodel = new HashMap<String, String>();
	public static HashMap<String, Boolean> mHashMap = new HashMap<String, Boolean>();
	public static ArrayList<String> drr = new ArrayList<String>();
	public static HashMap<String,String> desn = new HashMap<String,String>();

	public static File cacheFileDir;//压缩后图片的存放目录
	
	// 压缩图片，直到文件不超过500KB
	public static File revitionImageSize(String path,Context context,int num) throws IOException { 
		// The directory is looked up on every call, and the output is named num.jpg, so a repeated
		// num overwrites the earlier result.
		cacheFileDir = Utils.createFileDir(context, "temporary");
		File file= new File(cacheFileDir.getPath()+"/"+num+".jpg");
		BufferedInputStream in = new BufferedInputStream( 
				new FileInputStream(new File(path))); 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// RGB_565 stores two bytes per pixel instead of four, which halves the memory of the
		// decoded bitmap.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap=BitmapFactory.decodeStream(in,null,options); 
		in.close(); 
		int quality = 100;
		BufferedOutputStream bos = new BufferedOutputStream( 
				new FileOutputStream(file));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
		// Flushing first puts the buffered bytes in the file, so file.length() measures the whole
		// encoding.
		bos.flush();
		// Integer division truncates, so a 512900-byte file counts as 500 KB (512900/1024 = 500)
		// and passes.
		int length = (int) (file.length() / 1024); 
		System.out.println("开始大小： " + (file.length() / 1024)); 
		// Example: 800 KB at 100 and 620 KB at 90, then 480 KB at 80 stops at 80. If quality 0
		// still leaves the file above 500 KB, the loop ends anyway and the larger file is
		// returned.
		while (length > 500 && quality > 0) {
			bos.close();
			// Opening a new FileOutputStream truncates the file, so each pass measures only the
			// latest encoding.
			bos = new BufferedOutputStream( 
					new FileOutputStream(file));
			// Quality drops by 10 on each pass: 90, 80, 70 and so on, down to 0 at the lowest.
			quality -= 10; 
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos); 
			bos.flush();
			length = (int) (file.length() / 1024); 
			System.out.println(file.length()/1024); 
		}
		bos.flush(); 
		bos.close();
		return file; 
	}
}
