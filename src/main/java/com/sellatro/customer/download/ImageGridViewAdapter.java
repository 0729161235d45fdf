/*
 * Shows a grid of bill image thumbnails and downloads each missing one on its own background
 * thread. getView shows a cached bitmap or a placeholder, and starts a download only if the URL is
 * not already in loading. The worker sends the URL, inside the Message data bundle, to a Handler
 * bound to the thread that built the adapter. The handler removes the URL from loading, caches the
 * bitmap and paints the cell whose tag still equals that URL. bitmaps and loading are only touched
 * from getView and handleMessage, so both run on that same thread.
 */
package com.sellatro.customer.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sellatro.customer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

// 单据缩略图墙：每个格子在后台线程下载缩略图，下载完成后按tag找回对应的格子显示
@SuppressLint("HandlerLeak")
public class ImageGridViewAdapter extends BaseAdapter {
	private static final int THUMBNAIL_SIZE = 100;// 缩略图边长（dp）

	private GridView gridView;
	private ArrayList<String> images;// 单据图片地址
	private SharedPreferences theSP;
	private LayoutInflater inflater;
	/**
	 * Thumbnail edge in physical pixels, for example 100 dp at density 2.0 gives 200. The decode
	 * loop compares image sizes against this value.
	 */
	private int thumbnailPx;
	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();// 已下载的缩略图
	private ArrayList<String> loading = new ArrayList<String>();// 正在下载的地址
	private Handler handler;

	public ImageGridViewAdapter(Context context, GridView gridView,
			ArrayList<String> images, SharedPreferences theSP,
			HashMap<String, String> billsUrl_id,
			HashMap<String, String> billsId_msg) {
		this.gridView = gridView;
		this.images = images;
		this.theSP = theSP;
		inflater = LayoutInflater.from(context);
		thumbnailPx = (int) (THUMBNAIL_SIZE * context.getResources()
				.getDisplayMetrics().density);
		// A Handler built without a Looper binds to the constructing thread. The adapter must
		// therefore be created on the UI thread so handleMessage can touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String url = msg.getData().getString("url");
				// The URL leaves loading whatever the outcome, so a failed URL is tried again the
				// next time its cell is bound.
				loading.remove(url);
				// Only a finished decode sets what to 1. obj can still be null when the bytes are
				// not a decodable image, and then nothing is cached.
				if (msg.what == 1 && msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					bitmaps.put(url, bitmap);
					// 格子可能已被复用，只有tag仍是该地址的格子才显示
					ImageView imageView = (ImageView) ImageGridViewAdapter.this.gridView
							.findViewWithTag(url);
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_item, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
		String url = images.get(position);
		// The tag is set before any download starts, so the handler's findViewWithTag can match. A
		// recycled cell gets the new URL, so a late result for its old URL finds no view and does
		// not overwrite it.
		photo.setTag(url);
		Bitmap bitmap = bitmaps.get(url);
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		} else {
			photo.setImageResource(R.drawable.picture);
			// Guards against starting a second thread for the same URL while cells scroll in and
			// out before the first download finishes.
			if (!loading.contains(url)) {
				loading.add(url);
				loadThumbnail(url);
			}
		}
		return convertView;
	}

	// 后台线程下载并缩小图片
	private void loadThumbnail(final String url) {
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				// The message and its URL are prepared before the try, so every outcome reports
				// the URL. The what codes are 1 for decoded, -2 for a response with a content
				// type, 0 for a non-200 status and -1 for an exception.
				Message message = handler.obtainMessage();
				message.getData().putString("url", url);
				try {
					httpClient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					HttpGet httpGet = new HttpGet(url);
					httpGet.addHeader("Accept", "application/json");
					httpGet.addHeader("Content-Type", "application/json");
					// The session id is read from the "sid" preference and sent as the JSESSIONID
					// cookie.
					httpGet.setHeader("Cookie", "JSESSIONID="
							+ theSP.getString("sid", "null"));
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = httpResponse.getEntity();
						if (entity.getContentType() != null) {
							// 带Content-Type的响应不是图片（身份验证过期），保留占位图
							message.what = -2;
						} else {
							byte[] byteIn = EntityUtils.toByteArray(entity);
							Options options = new Options();
							// The first pass reads only outWidth and outHeight into options and
							// does not allocate pixels.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length,
									options);
							// Doubles the sample size while both halved sides stay at least
							// thumbnailPx. For a 1600x1200 image with thumbnailPx 200 it stops at
							// 4 (1200/8 is 150, below 200), so the image decodes to about 400x300.
							int sampleSize = 1;
							while (options.outWidth / (sampleSize * 2) >= thumbnailPx
									&& options.outHeight / (sampleSize * 2) >= thumbnailPx) {
								sampleSize *= 2;
							}
							options.inSampleSize = sampleSize;
							options.inJustDecodeBounds = false;
							message.obj = BitmapFactory.decodeByteArray(byteIn, 0,
									byteIn.length, options);
							message.what = 1;
						}
					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike, so every thread releases its connections.
					if (httpClient != null
							&& httpClient.getConnectionManager() != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Sent after the finally block on every path, so the handler always clears the URL
				// from loading.
				handler.sendMessage(message);
			}
		}.start();
	}
}
