/*
 * Lets the user pick bill images for the group described in the preferences, then uploads them in
 * one request. Picks arrive in onActivityResult and are turned into local file paths, with content
 * URIs copied to the cache. Each path is decoded into a small thumbnail. paths and bitmaps are
 * parallel lists that GridAdapter reads together, plus one trailing add cell. upload re-encodes
 * every file through Bimp on a worker thread and builds a JSON body with Base64 images. sendBills
 * posts that body and returns to Upload or UploadInitialBills.
 */
package com.sellatro.customer.photo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.download.Utils;
import com.sellatro.customer.login.NoScrollGridView;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;
import com.sellatro.customer.upload.Bimp;
import com.sellatro.customer.upload.Upload;
import com.sellatro.customer.upload.UploadInitialBills;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 选择单据图片并上传到单据组（新建组或往已有组内添加）
@SuppressLint("HandlerLeak")
public class ChoosePhoto extends BaseActivity implements View.OnClickListener {
	/**
	 * The request code that onActivityResult checks, so results from other requests are ignored.
	 */
	private static final int CHOOSE_PHOTO = 1;

	private Context context;
	private SharedPreferences sp;
	private ProgressDialog progressDialog;
	private LayoutInflater inflater;
	private Button selectBack;// 返回
	private Button send;// 上传
	private EditText remark;// 备注
	private TextView tips;// 还可选择的张数
	private TextView help;// 帮助
	private NoScrollGridView noScrollgridview;// 已选图片
	private GridAdapter adapter;
	private PopupWindow popupWindow;

	private String groupId;
	private String groupType;
	private String groupName;
	private int maxNumber;// 本次最多可选张数
	/**
	 * Names the copies in the "selected" cache folder 0, 1, 2 and so on. It restarts at 0 in each
	 * new instance, so older copies with the same names are overwritten.
	 */
	private int copyCount = 0;
	/**
	 * Kept the same length as bitmaps, so index i of both refers to the same picture.
	 */
	private ArrayList<String> paths = new ArrayList<String>();// 已选图片的文件路径
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();// 已选图片的缩略图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		init();
		initEvent();
	}

	private void init() {
		context = this;
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		// Group id, type and name come from the preferences with fallbacks. groupType later
		// decides which screen to return to.
		groupId = sp.getString("xsyGroupId", "0");
		groupType = sp.getString("xsyGroupType", "normal");
		groupName = sp.getString("xsyGroupName", "");
		String groupNote = sp.getString("xsyGroupNote", "");
		// A note stored as the literal text "null" is shown as empty.
		if (groupNote.equals("null")) {
			groupNote = "";
		}
		// The remaining allowance is the inherited pNumber minus the photos already in the group.
		// For example, 9 minus 3 existing leaves 6.
		maxNumber = pNumber - sp.getInt("hasPhotosNumber", 0);

		selectBack = (Button) findViewById(R.id.selectBack);
		send = (Button) findViewById(R.id.send);
		remark = (EditText) findViewById(R.id.remark);
		tips = (TextView) findViewById(R.id.tips);
		help = (TextView) findViewById(R.id.help);
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		help.getPaint().setAntiAlias(true);
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);

		remark.setText(groupNote);
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);
		setTips();
	}

	private void initEvent() {
		selectBack.setOnClickListener(this);
		send.setOnClickListener(this);
		help.setOnClickListener(this);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell sits at index paths.size() because the adapter reports one more
				// item than there are paths.
				if (position == paths.size()) {// 最后一格：添加图片
					if (paths.size() < maxNumber) {
						choosePhotos();
					} else {
						Toast.makeText(context, "BOSS，最多只能选择" + maxNumber + "张单据呢！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectBack:
			finish();
			break;
		case R.id.help:
			popupWindow = getHelp(context, 4);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.send:
			// upload runs only while Post.flag is set, and Post.disabledView1 is called with the
			// flag after each tap.
			if (Post.flag) {
				upload();
			}
			Post.disabledView1(Post.flag);
			break;
		default:
			break;
		}
	}

	// 打开系统图片选择
	private void choosePhotos() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Asks the picker to allow several selections, which then come back as ClipData.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(intent, CHOOSE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and empty results.
		if (requestCode != CHOOSE_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// A multiple pick fills ClipData. A single pick may come back only through getData, so
		// both are checked.
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount(); i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		for (Uri uri : uris) {
			// Stops at the limit and discards the rest of the picked items. For example, with
			// maxNumber 6 and 5 already chosen, only the first new URI is kept.
			if (paths.size() >= maxNumber) {
				Toast.makeText(context, "BOSS，最多只能选择" + maxNumber + "张单据呢！", Toast.LENGTH_LONG).show();
				break;
			}
			String path = getPath(uri);
			if (path != null) {
				Bitmap bitmap = getThumbnail(path);
				if (bitmap != null) {// 不是图片的文件不加入
					paths.add(path);
					bitmaps.add(bitmap);
				}
			}
		}
		adapter.notifyDataSetChanged();
		setTips();
	}

	// 取得图片的文件路径：content://的图片先复制到缓存目录
	private String getPath(Uri uri) {
		// file URIs already point to a readable path. Any other scheme is copied through the
		// ContentResolver into the cache folder.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(Utils.createFileDir(context, "selected"), "" + copyCount++);
		try {
			OutputStream out = new FileOutputStream(file);
			// copy closes the input stream, and the output is closed on the next line.
			copy(getContentResolver().openInputStream(uri), out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 解码一张缩小的图片用于显示
	private Bitmap getThumbnail(String path) {
		// An 80 dp target, for example 160 pixels at density 2.0.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight. For a file
		// that is not an image, the second decode returns null and the caller skips it.
		BitmapFactory.decodeFile(path, options);
		// Doubles the sample size while both halved sides stay at least size. For 3000x4000 at
		// size 160 it stops at 16 (3000/32 is 93), giving about 187x250.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= size
				&& options.outHeight / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private void setTips() {
		// Shows how many more can be picked, along with the per-group limit.
		tips.setText("BOSS，您还可以选择" + (maxNumber - paths.size()) + "张单据（每组最多" + pNumber + "张）");
	}

	// 压缩图片后上传
	private void upload() {
		// An empty selection never reaches the server.
		if (paths.isEmpty()) {
			Toast.makeText(context, "BOSS，请您先选择要上传的单据图片！", Toast.LENGTH_LONG).show();
			return;
		}
		progressDialog.setMessage(context.getResources().getString(R.string.scz));
		progressDialog.show();
		// The note is read on the UI thread before the worker starts.
		final String note = remark.getText().toString();
		// Receives what 1 with the JSON body, which continues into sendBills, or any other value
		// on failure, which closes the dialog and shows the failure text.
		final Handler compressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					sendBills((String) msg.obj);
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, context.getResources().getString(R.string.scsb), Toast.LENGTH_LONG).show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message message = compressHandler.obtainMessage();
				try {
					JSONArray images = new JSONArray();
					for (int i = 0; i < paths.size(); i++) {
						// Each selected file goes through Bimp.revitionImageSize together with its
						// index, and the file it returns is what gets read and encoded.
						File file = Bimp.revitionImageSize(paths.get(i), context, i);
						// NO_WRAP keeps each Base64 string free of line breaks.
						images.put(Base64.encodeToString(readFile(file), Base64.NO_WRAP));
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("groupId", groupId);
					jsonObject.put("name", groupName);
					jsonObject.put("note", note);
					jsonObject.put("type", groupType);
					jsonObject.put("images", images);
					message.obj = jsonObject.toString();
					message.what = 1;
				} catch (IOException e) {
					message.what = 0;
					e.printStackTrace();
				} catch (JSONException e) {
					message.what = 0;
					e.printStackTrace();
				}
				// Sent on every path, so the UI thread either continues the upload or dismisses
				// the dialog.
				compressHandler.sendMessage(message);
			}
		}.start();
	}

	private byte[] readFile(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new FileInputStream(file), out);
		return out.toByteArray();
	}

	// 把输入流全部写入输出流，并关闭输入流
	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1. Only the input stream is closed here, and
		// the caller owns the output.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
	}

	private void sendBills(String body) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(context, context.getResources().getString(R.string.sccg), Toast.LENGTH_LONG).show();
				// 回到来源页面并刷新单据
				Intent intent = new Intent();
				// "normal" groups go back to Upload, and all other types go back to
				// UploadInitialBills.
				if (groupType.equals("normal")) {
					intent.setClass(context, Upload.class);
				} else {
					intent.setClass(context, UploadInitialBills.class);
				}
				// CLEAR_TOP reuses the target if it is already in the task and removes the
				// activities above it, including this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		String url = "https://app.example:8080/Customer/uploadBills";
		sendRequest(context, url, handler, body, 1, progressDialog, true);
	}

	// 已选图片，最后一格为添加按钮
	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for the add button after the selected images.
			return paths.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// The last position always shows the add icon. Every other position uses the thumbnail
			// at the same index.
			if (position == paths.size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				image.setImageBitmap(bitmaps.get(position));
			}
			return convertView;
		}
	}
}
