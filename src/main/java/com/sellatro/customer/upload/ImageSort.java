package com.sellatro.customer.upload;

import java.util.Comparator;

public class ImageSort implements Comparator<ImageSort>{
	public String path;
	public long lastModified;
	
	@Override
	public int compare(ImageSort file1, ImageSort file2) {
		// Sorts newest first; equal times return 1, never 0.
		return file1.lastModified > file2.lastModified ? -1 : 1;//由大到小
	}	

}
