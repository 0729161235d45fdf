/*
 * Full-screen pager that shows a list of bill images, each loaded from a disk cache or downloaded
 * on a background thread and downscaled to about two-thirds of the screen. The intent supplies
 * parallel lists of image URLs, bill ids and bill names that must stay index-aligned with the
 * pager position, because delete, message fetch and message send all look up the current item's id
 * or name by that index. Deleting a bill or reading and posting messages goes through sendRequest
 * with a Handler that updates the lists, the pager or the message popup. Once a delete has
 * succeeded, leaving the screen reopens the upload screen chosen by type.
 */
package com.sellatro.customer.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;
import com.sellatro.customer.tools.PhotoView;
import com.sellatro.customer.upload.Upload;
import com.sellatro.customer.upload.UploadInitialBills;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBigImage extends BaseActivity {
	
	private Button showBig_del;
	private ProgressDialog progressDialog;
	private Context context;
	private Intent intent;
	private TextView help;
	private TextView noMsg;
	/**
	 * Indexed like list; the name at the current position is the key sent when deleting.
	 */
	private List<String> billsNameList; // 发票名称列表；
	private SharedPreferences theSP;
	/**
	 * Display size in pixels, read once in initView; the background decoder derives inSampleSize
	 * from two-thirds of these values.
	 */
	private int screenWidth, screenHeigh;
	/**
	 * Overwritten by every instantiateItem call, so it holds the URL of the page built last, which
	 * may not be the visible page.
	 */
	private String geturl;
	private ViewPager mViewPager;
	private PagerAdapter adapter;
	private Button billBack;
	private Button checkMsg;
	private LinearLayout billsMsgLayout;
	private PopupWindow popupWindow;
	private PopupWindow msgPop;
	private Button sendMsg;
	private EditText editMsg;
	/**
	 * Set once a delete succeeds; tells the back button and back key to reopen the upload screen
	 * instead of only finishing.
	 */
	private boolean refresh = false;
	private List<String> billsIdList = new ArrayList<String>();
	/**
	 * Image URLs shown by the pager; its size drives the adapter's page count and the n/total
	 * label.
	 */
	private List<String> list;
	private boolean cancle;
	private Bitmap bitmap;
	private File cacheFileDir;
	private String type;
	/**
	 * When the cache directory grows beyond 10 MB (10,485,760 bytes), it is cleared before the
	 * next downloaded image is saved.
	 */
	private static final long DIR_CACHE_LIMIT = 1024 * 1024 * 10;// 缓存目录大小限制为10MB
	private static final String DIR_CACHE = "cache1";

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showbigpicture);
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
		
	}

	
	protected void initView() {
		intent = getIntent();
		// 得到传过来的参数（图片个数，第几张图片）
		Bundle bundle = intent.getExtras();
		if(bundle==null){
			// Without extras the method returns before any field or view is set.
			return;
		}
		list = (List<String>) bundle.get("list");
		cancle = bundle.getBoolean("cancle");
		billsIdList = (List<String>) bundle.get("billsId");
		billsNameList = (List<String>) bundle.get("billsNameList");
		type = bundle.getString("type");
		// -100 marks that no position was passed.
		int position = bundle.getInt("position", -100);
		
		// A leading empty URL is dropped and the passed position is kept; for example, list ["",
		// a, b] with position 1 becomes [a, b] and opens on b. Otherwise a missing position falls
		// back to the first page.
		if(list!=null && list.size()>0 && "".equals(list.get(0))){
			list.remove(0);
		}else if(position == -100){
			position = 0;
		}
		// Directory shared by getBitmapCache and the download handler for cached images.
		cacheFileDir = Utils.createFileDir(this, DIR_CACHE);

		// 获取自己的sharedpreferences类
		theSP = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		context = this;

		// One dialog is reused for every request; each request method sets its own message before
		// showing it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.setCancelable(false);

		// 屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		// 帮助
		help = (TextView) findViewById(R.id.help);
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		help.getPaint().setAntiAlias(true);

		mViewPager = (ViewPager) findViewById(R.id.bigImageView);
		showBig_del = (Button) findViewById(R.id.showBig_del);
		billBack = (Button) findViewById(R.id.billBack);
		checkMsg = (Button) findViewById(R.id.checkMsg);
		
		// Without the cancle flag the user can view images but not delete them.
		if(!cancle){
			showBig_del.setVisibility(View.GONE);
		}
		initPop();
		adapter = new SamplePagerAdapter();
		// The label shows the 1-based page over the total; for example, position 2 of 5 images
		// reads 3/5.
		billBack.setText((position + 1) + "/"+ list.size());
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(position);
	}

	private void initEvent() {
		mViewPager.setOnPageChangeListener(pageChangeListener);
		// 点击返回时，执行此段代码段；
		billBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (refresh) {
					Intent intent = new Intent();
					if(type.equals("normal")){
						intent.setClass(context, Upload.class);
					}else{
						intent.setClass(context, UploadInitialBills.class);	
					}
					// CLEAR_TOP returns to an existing upload screen in the back stack and closes
					// the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			}
			
		});

		// 帮助
		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow = getHelp(context, 5);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		
		checkMsg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The pager's current item indexes billsIdList, so that list must stay aligned
				// with list.
				String billId = billsIdList.get(mViewPager.getCurrentItem());
				getMessage(billId,v);
			}
			
		});
		
		showBig_del.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				System.out.println(mViewPager.getCurrentItem());	
				new AlertDialog.Builder(context).setTitle("温馨提示")// 设置对话框标题
                .setMessage("BOSS，您确定删除这张图片么？")// 设置显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The index is read when the confirm button is pressed, not when the
                    	// dialog was opened.
                    	delBill(mViewPager.getCurrentItem());
                    }
                }).setNegativeButton("取消", null).show();
			}
			
		});
	}
	
	// 创建popupwindow
	private void initPop(){
		// Inflated once; the same popup and message layout are reused on every opening, and
		// getMessage clears the layout before refilling it.
		View msgView = LayoutInflater.from(this).inflate(R.layout.billsmessage, null);
		msgPop = new PopupWindow(msgView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
		// Focusable with INPUT_METHOD_NEEDED so the EditText can take keyboard input while the
		// popup is shown.
		msgPop.setFocusable(true);
		msgPop.setOutsideTouchable(false);
		msgPop.setBackgroundDrawable(new BitmapDrawable());
		msgPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		msgPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Restores the full window opacity that getMessage lowers to 0.6 when it opens the popup.
		msgPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
            }
		});
		editMsg = (EditText) msgView.findViewById(R.id.editMsg);
		sendMsg = (Button) msgView.findViewById(R.id.sendMsg);
		billsMsgLayout = (LinearLayout) msgView.findViewById(R.id.billsMsgLayout);
		noMsg = (TextView) msgView.findViewById(R.id.noMsg);
		noMsg.setVisibility(View.GONE);
		
		
		sendMsg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected; text made only of whitespace is still sent.
				if(editMsg.getText().toString().isEmpty()){
					Toast.makeText(context, "BOSS，不能发送空留言呢", Toast.LENGTH_LONG).show();
				}else{
					String billId = billsIdList.get(mViewPager.getCurrentItem());
					sendMessage(billId);
				}
			}			
		});
	}
	
	/**
	 * Asks the server to delete the bill by its name; the handler then removes that index from all
	 * three lists and rebuilds the pager.
	 */
	private void delBill(final int position){
		progressDialog.setMessage(context.getResources().getString(R.string.deletez));
		progressDialog.show();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler does not inspect msg; every message it receives is handled as a
				// completed delete.
				refresh = true;
				Toast.makeText(context, context.getResources().getString(R.string.deletecg), Toast.LENGTH_LONG).show();
				// All three lists are trimmed at the same index so ids and names stay aligned with
				// the images.
				billsNameList.remove(position);
				billsIdList.remove(position);
				list.remove(position);
				
				// A new adapter is set because the page count changed, and the pager position is
				// then set again below.
				adapter = new SamplePagerAdapter();
				mViewPager.setAdapter(adapter);
				
				// Deleting the last image leaves nothing to show, so the upload screen is reopened
				// directly.
				if(list.size()==0){
					Intent intent = new Intent();
					if(type.equals("normal")){
						intent.setClass(context, Upload.class);
					}else{
						intent.setClass(context, UploadInitialBills.class);	
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					// After deleting page p, the pager moves to p-1 and the label reads p/size.
					// For example, deleting the third of five images (p=2) shows index 1 as 2/4,
					// while deleting index 0 stays on the new first page as 1/4.
					if(position == 0){
						mViewPager.setCurrentItem(0);
						billBack.setText("1/"+list.size());	
					}else{
						mViewPager.setCurrentItem(position-1);
						billBack.setText(position+"/"+list.size());
					}
				}
			}
		};
		String url = "https://app.example:8080/Customer/deleteSingleBill";
		JSONObject param = new JSONObject();
		try {
			param.put("billName", billsNameList.get(position));
			sendRequest(context, url, handler, param.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the typed text for the bill, then appends a time row and a message bubble for the
	 * saved message returned by the server.
	 */
	private void sendMessage(String billId){
		progressDialog.setMessage("BOSS，发送留言中，请稍后...");
		progressDialog.show();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler reads msg.obj as a JSON object string that describes the saved
				// message.
				String result = (String) msg.obj;

				try {
					noMsg.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					String accountant_id = jsonObject.getString("accontant_id");
					String customer_id = jsonObject.getString("customer_id");
					String message = jsonObject.getString("message");	
					String time = jsonObject.getString("timeStamp");
					// The time row is added before the bubble, so each message appears below its
					// timestamp.
					getMsgTime(time);
					
					// An accountant id equal to the string "null" marks the message as written by
					// the customer.
					if(accountant_id.equals("null")){
						// Left-pads the id with zeros to six characters; for example, 42 becomes
						// 000042, and ids already six or more long are unchanged.
						while(customer_id.length()<6){
							customer_id = "0"+customer_id;
						}
						String name = "客户 "+customer_id;
						
						getMsgTable(name, message, "customer");
												    
					}else{
						while(accountant_id.length()<6){
							accountant_id = "0"+accountant_id;
						}
						String name = "会计 "+accountant_id;
						
						getMsgTable(name, message, "accountant");
					}
					
					editMsg.setText(null);
					Toast.makeText(context, "留言成功！", Toast.LENGTH_LONG).show();
					
				} catch (Exception e) {
					Toast.makeText(context, "BOSS，留言失败了，请联系蓝鲸客服，感谢您的反馈！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}			
			}
		};
		String url = "https://app.example:8080/Customer/saveMessage";
		JSONObject param = new JSONObject();
		try {
			param.put("id", billId);
			param.put("flag", "customer");
			param.put("message", editMsg.getText().toString());
			sendRequest(context, url, handler, param.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches all messages for the bill, dims the window, rebuilds the message list from scratch
	 * and then shows the popup over the clicked view.
	 */
	private void getMessage(String billId,final View v){
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.show();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				// 添加背景变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
            
                editMsg.setText(null);
				// Clearing first stops the previous bill's messages from remaining in the reused
				// layout.
				billsMsgLayout.removeAllViews();
				try {
					 // Expects a JSON array; an empty array shows the no-messages label.
					 JSONArray jsonArray=new JSONArray(result);
					 if(jsonArray.length()==0){
						 noMsg.setVisibility(View.VISIBLE);
					 }else{
						 noMsg.setVisibility(View.GONE);
					 }
					 
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
						String accountant_id = jsonObject.getString("accontant_id");
						String customer_id = jsonObject.getString("customer_id");
						String message = jsonObject.getString("message");	
						String time = jsonObject.getString("timeStamp");
						getMsgTime(time);
						String name;
						if(accountant_id.equals("null")){
							// StringPadded is called with width 6, the same six-character width
							// sendMessage pads to by hand.
							customer_id = StringPadded(customer_id, 6);
							name = "客户 "+customer_id;		
							getMsgTable(name, message, "customer");
						}else{
							accountant_id = StringPadded(accountant_id, 6);
							name = "会计 "+ accountant_id; 
							
							getMsgTable(name, message, "accountant");
						}
					}
				} catch (JSONException e) {
					Toast.makeText(context,
							context.getResources().getString(R.string.hqsb),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				msgPop.showAtLocation(v, Gravity.CENTER,0,0);
			}
		};
		
		String url = "https://app.example:8080/Customer/getAllMessages";
		JSONObject param = new JSONObject();
		try {
			param.put("id", billId);
			param.put("flag", "customer");
			sendRequest(context, url, handler, param.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Inflates both item layouts on every call but adds only one: the second layout for customer
	 * messages, the first for all others.
	 */
	private void getMsgTable(String name, String msg, String type){
		LayoutInflater inflater = LayoutInflater.from(this);
		View billsMsgItem1 = inflater.inflate(R.layout.billsmsgitem1, null);
		View billsMsgItem2 = inflater.inflate(R.layout.billmsgitem2, null);
		TextView name1 = (TextView) billsMsgItem1.findViewById(R.id.name1);
		TextView msg1 = (TextView) billsMsgItem1.findViewById(R.id.msg1);
		TextView name2 = (TextView) billsMsgItem2.findViewById(R.id.name2);
		TextView msg2 = (TextView) billsMsgItem2.findViewById(R.id.msg2);
		
		if(type.equals("customer")){
			name2.setText(name);
			msg2.setText(msg);
			billsMsgLayout.addView(billsMsgItem2);
		}else{
			name1.setText(name);
			msg1.setText(msg);
			billsMsgLayout.addView(billsMsgItem1);
		}    
	}
	
	/**
	 * Shortens a timestamp shaped yyyy-MM-dd HH:mm:ss by comparing it with today's date: today's
	 * messages keep only HH:mm:ss, this year's keep MM-dd HH:mm:ss, and older ones are shown in
	 * full.
	 */
	private void getMsgTime(String time){
		View billsMsgTime = LayoutInflater.from(this).inflate(R.layout.billmsgtime, null);
		TextView billsTime = (TextView) billsMsgTime.findViewById(R.id.billsTime);
		int year =Calendar.getInstance().get(Calendar.YEAR);
    	// Calendar months are zero-based, hence the +1.
    	int month = Calendar.getInstance().get(Calendar.MONTH)+1;
    	int day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    	String getDay;
    	// Day and month are zero-padded so the prefix matches the two-digit fields in the
    	// timestamp.
    	if(day<10){
    		getDay = "0"+day;
    	}else{
    		getDay = ""+day;
    	}
    	String getMonth;
    	if(month<10){
    		getMonth = "0"+month;
    	}else{
    		getMonth = ""+month;
    	}
    	
    	
    	if(time.startsWith(year+"-"+getMonth+"-"+getDay)){
    		// Both substrings need at least 19 characters; a shorter timestamp makes substring
    		// throw.
    		time = time.substring(11, 19);
    	}else if(time.startsWith(year+"-")){
    		time = time.substring(5, 19);
    	}
    	
    	
    	billsTime.setText(time);
    	billsMsgLayout.addView(billsMsgTime);  
	}
	
	/**
	 * Builds one PhotoView per page on demand and removes it when the pager discards it; the page
	 * count follows list, so list changes are paired with a new adapter.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The URL is rewritten from /png to /jpg before loading, and the rewritten URL is also
			// what the cache key is derived from.
			geturl = list.get(position).replaceAll("/png", "/jpg");
			setImageView(photoView, geturl);
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the label in step with swipes, 1-based over the current list size.
			billBack.setText((position + 1) + "/" + list.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	// 优先读取缓存；否则在后台线程下载图片，按屏幕尺寸缩小后显示并写入缓存
	@SuppressLint("HandlerLeak")
	private void setImageView(final ImageView imageView, final String url) {		
		// A cached bitmap is shown at once and no network request is made.
		bitmap = getBitmapCache(url);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 初始化ImageView状态
			imageView.setImageResource(R.drawable.picture);
			// Created on the main thread, so handleMessage runs there and can touch the ImageView.
			// Codes: 1 means a bitmap was decoded, 0 a non-200 status, -1 an exception, and -2 a
			// response that carried a Content-Type header.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					if (msg.what == 1) {
						if (msg.obj != null) {
							imageView.setImageBitmap((Bitmap) msg.obj);
							// The size check happens before saving, so the new image is always
							// written into the cache after any clearing.
							if (Utils.getFileSize(cacheFileDir) > DIR_CACHE_LIMIT) {
								Utils.delFile(cacheFileDir, false);
							}
							// Uses the same key derivation as getBitmapCache, so later lookups
							// find this file.
							String urlKey = url.replaceAll("[^\\w]", "");
							Utils.savaBitmap(cacheFileDir, urlKey,
									(Bitmap) msg.obj);
						}
					} else if (msg.what == 0) {
						Toast.makeText(context,
								context.getResources().getString(R.string.hqsb),
								Toast.LENGTH_LONG).show();
					} else if (msg.what == -1) {
						Toast.makeText(context,
								context.getResources().getString(R.string.timeout),
								Toast.LENGTH_LONG).show();
					} else if (msg.what == -2) {
						showDiolag(context);
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					// The message is obtained before the request so that every outcome, including
					// an exception, reaches the handler through the one send at the end.
					Message message = handler.obtainMessage();
					try {
						httpClient.getParams().setParameter(
								CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);
						HttpGet httpGet = new HttpGet(url);
						httpGet.addHeader("Accept", "application/json");
						httpGet.addHeader("Content-Type", "application/json");
						// When no sid is stored, the literal string null is sent as the session
						// id.
						httpGet.setHeader("Cookie", "JSESSIONID="
								+ theSP.getString("sid", "null"));
						HttpResponse httpResponse = httpClient
								.execute(httpGet);

						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = httpResponse.getEntity();
							// A response that carries a Content-Type header is reported as -2 and
							// not decoded; only responses without one are treated as image bytes.
							if (entity.getContentType() != null) {
								message.what = -2;
							} else {
								byte[] byteIn = EntityUtils
										.toByteArray(entity);
								Options bmpFactoryOptions = new Options();
								// The first decode reads only the dimensions and allocates no
								// pixels.
								bmpFactoryOptions.inJustDecodeBounds = true;

								BitmapFactory.decodeByteArray(byteIn,
										0, byteIn.length, bmpFactoryOptions);

								// Ratios compare the image with two-thirds of the screen, rounded
								// up. On a 1080x1920 screen a 3000x4000 image gives
								// ceil(4000/1280)=4 and ceil(3000/720)=5, so inSampleSize is 5.
								int heightRatio = (int) Math
										.ceil(bmpFactoryOptions.outHeight
												/ (screenHeigh*2/3.0));
								int widthRatio = (int) Math
										.ceil(bmpFactoryOptions.outWidth
												/ (screenWidth*2/3.0));
								// If neither ratio exceeds 1, the image is decoded at full size.
								if (heightRatio > 1 || widthRatio > 1) {
									if (heightRatio > widthRatio) {
										bmpFactoryOptions.inSampleSize = heightRatio;
									} else {
										bmpFactoryOptions.inSampleSize = widthRatio;
									}
								}
								bmpFactoryOptions.inJustDecodeBounds = false;
								message.what = 1;
								// decodeByteArray returns null for bytes it cannot decode, and the
								// handler then skips both display and caching.
								message.obj = BitmapFactory.decodeByteArray(
										byteIn, 0, byteIn.length,
										bmpFactoryOptions);
							}
						} else {
							message.what = 0;
						}
					} catch (Exception e) {
						message.what = -1;
						e.printStackTrace();
					} finally {
						if (httpClient != null
								&& httpClient.getConnectionManager() != null) {
							// Shutting down the connection manager releases the client's
							// connections whether or not the request succeeded.
							httpClient.getConnectionManager().shutdown();
						}
					}
					// Sent after the try/finally, so exactly one message reaches the handler per
					// download.
					handler.sendMessage(message);
				}
			}.start();
		}
	}
	
	public Bitmap getBitmapCache(final String url) {
		// The cache key is the URL with every non-word character removed; for example, a/b.jpg
		// becomes abjpg.
		String urlKey = url.replaceAll("[^\\w]", "");
		Bitmap bitmap = null;
		// Returns null when no file exists for the key or the file is empty; otherwise the whole
		// file is decoded without downsampling.
		if (Utils.isFileExists(cacheFileDir, urlKey)) {
			if (Utils.getFileSize(new File(cacheFileDir, urlKey)) > 0) {
				bitmap = BitmapFactory.decodeFile(cacheFileDir.getPath()
						+ File.separator + urlKey);
			}
		}
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeated key events and other keys go to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (refresh) {
				Intent intent = new Intent();
				if(type.equals("normal")){
					intent.setClass(context, Upload.class);
				}else{
					intent.setClass(context, UploadInitialBills.class);	
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
