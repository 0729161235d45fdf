package com.sellatro.customer.upload;

import java.util.Comparator;

public class ImageSort implements Comparator<ImageSort>{
	public String path;
	public long lastModified;
	
	@Override
	public int compare(ImageSort file1, ImageSort file2) {
		// Sorts newest first; equal times compare as equal.
		return file1.lastModified > file2.lastModified ? -1 : file1.lastModified == file2.lastModified ? 0 : 1;//由大到小
	}	

}
