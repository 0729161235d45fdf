/*
 * A GridView that measures itself tall enough for every cell, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.sellatro.customer.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 放在ListView条目中的GridView：不滚动，按内容撑开高度，显示全部格子
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted right by 2 to
		// fit. AT_MOST with this huge bound makes GridView report the full height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
