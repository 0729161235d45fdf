/*
 * Subclasses the photoview library's view, passing only a context through to its constructor.
 */
package com.sellatro.customer.tools;

import android.content.Context;

// 可缩放的图片（双指/双击缩放、拖动），用于查看单据大图
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
