/*
 * Shows a company's opening ("initial") bills in a grid and lets the user add more or mark
 * initialization as finished. The status saved under "companyStatus" in the "userInfo" preferences
 * drives the screen: "0" shows the add button, and also the finish button once at least one bill
 * has loaded. checkInitialBills fills three parallel lists and two maps from the server's group
 * list, then hands them to ImageGridViewAdapter and, on tap, to ShowBigImage. Finishing sends
 * status "1", then updates the saved and in-memory status and hides both action buttons.
 */
package com.sellatro.customer.upload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.download.ImageGridViewAdapter;
import com.sellatro.customer.download.ShowBigImage;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;
import com.sellatro.customer.main.MainActivity;
import com.sellatro.customer.photo.activity.ChoosePhoto;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class UploadInitialBills extends BaseActivity implements View.OnClickListener{
	// 声明变量
	private Context context;
	private SharedPreferences theSP;
	private Button uploadbillsBack,initialBillsUpload,initializationComplete;
	private TextView help;
	private ImageGridViewAdapter adapter;
	private GridView gridView;
	/**
	 * Read once in init, defaulting to "-1" when unset, and changed only to "1" after a successful
	 * finish, so later back navigation and image taps see the new state.
	 */
	private String getStatus;
	private ProgressDialog progressDialog;
	/**
	 * images, billsIdList and imageNames are filled together per bill, so one index refers to the
	 * same bill in all three, which ShowBigImage relies on through "position".
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> billsIdList = new ArrayList<String>();
	private ArrayList<String> imageNames = new ArrayList<String>();
	/**
	 * Keyed by the image URL without the "/png" segment, while images holds the URL with it; a
	 * repeated key or bill id overwrites the earlier entry.
	 */
	private HashMap<String, String> billsUrl_id = new HashMap<String, String>();
	private HashMap<String, String> billsId_msg = new HashMap<String, String>();
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadinitialbills);
		init();
		initEvent();
		// Runs after init because it uses progressDialog, getStatus and the buttons that init
		// looks up.
		checkInitialBills();
	}
	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		getStatus = theSP.getString("companyStatus","-1");
		uploadbillsBack = (Button) findViewById(R.id.uploadbillsBack);
		initialBillsUpload = (Button) findViewById(R.id.addBills);
		initializationComplete = (Button) findViewById(R.id.initialBillsFinish);
		gridView = (GridView) findViewById(R.id.initialPhoto);
		help = (TextView) findViewById(R.id.help);
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		help.getPaint().setAntiAlias(true);//抗锯齿
		// Not cancelable, so the user cannot dismiss it while a request is running.
		progressDialog = new ProgressDialog(this); progressDialog.setCancelable(false);
		// Stays hidden until the loaded bills show there is something to finish.
		initializationComplete.setVisibility(View.GONE);
		if(getStatus.equals("0")){//未初始化，可上传初始化
			initialBillsUpload.setVisibility(View.VISIBLE);
		}else{//其他情况，不可上传初始化
			initialBillsUpload.setVisibility(View.GONE);
		}
	}
	private void initEvent() {
		uploadbillsBack.setOnClickListener(this);
		initialBillsUpload.setOnClickListener(this);
		initializationComplete.setOnClickListener(this);
		help.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", images);
				bundle.putStringArrayList("billsId", billsIdList);
				bundle.putInt("position", position);
				bundle.putStringArrayList("billsNameList", imageNames);
				bundle.putString("type", "ininitial");
				// The viewer gets "cancle" true only while the company is still uninitialized
				// (status "0").
				if(getStatus.equals("0")){bundle.putBoolean("cancle", true);}else{bundle.putBoolean("cancle", false);}
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			popupWindow = getHelp(context, 3);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.addBills:
			// The action runs only when Post.flag is true, but disabledView1 is called with the
			// flag in both cases.
			if(Post.flag){initialBillsUpload();}
			Post.disabledView1(Post.flag);
			break;
		case R.id.uploadbillsBack:
			Intent intent = new Intent();
			// Statuses "0" and "1" return to MainActivity, and any other value returns to Upload;
			// CLEAR_TOP drops activities above the target.
			if(getStatus.equals("0")||getStatus.equals("1")){
				intent.setClass(context, MainActivity.class);
			}else{
				intent.setClass(context, Upload.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.initialBillsFinish:
			if(Post.flag){initialBillsFinish();}
			Post.disabledView1(Post.flag);
			break;
		default:
			break;
		}
	}
	//初始化单据加载与显示
		@SuppressWarnings("rawtypes") 
		private void checkInitialBills() {
			progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
			progressDialog.show();
			@SuppressWarnings("unchecked") 
			Handler checkInitialBillsHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						// msg.obj must be a String holding an array of groups, each with a
						// "period" and a "bills" field whose string value is itself a JSON array.
						JSONArray groupJsonArray = new JSONArray((String)msg.obj);
						for (int i = 0; i<groupJsonArray.length(); i++) {
							JSONObject groupJsonObject = groupJsonArray.getJSONObject(i);
							String getBills = groupJsonObject.getString("bills");
							String groupPeriod = groupJsonObject.getString("period");
							String baseUrl = "https://app.example:8080/Customer/getBillImage/";
							JSONArray jsonArray = new JSONArray(getBills);
							for (int j = 0; j<jsonArray.length(); j++) {
								JSONObject jsonObject = jsonArray.getJSONObject(j);
								String filename = jsonObject.getString("filename");
								String billId = jsonObject.getString("id");
								String message = jsonObject.getString("message");
								// For filename "a" and period "p", images gets base+"a/png/p", and
								// billsUrl_id gets base+"a/p" as its key.
								String url = baseUrl+filename+"/png/"+groupPeriod;
								billsIdList.add(billId);
								imageNames.add(filename);
								images.add(url);
								billsUrl_id.put(baseUrl+filename+"/"+groupPeriod, billId);
								billsId_msg.put(billId, message);
							}
						}
						// The finish button appears only when status is "0" and at least one bill
						// loaded; with none, a toast prompts the user to upload.
						if(getStatus.equals("0")){//未初始化，可上传初始化
							if(imageNames.isEmpty()){//没有初始化单据
								initializationComplete.setVisibility(View.GONE);
								Toast.makeText(context, "BOSS，您还没有上传期初数据呢，赶快上传吧！", Toast.LENGTH_LONG).show();
							}else{//有初始化单据
								initializationComplete.setVisibility(View.VISIBLE);
							}	
						}else{//不是未初始化，不可上传初始化
							initializationComplete.setVisibility(View.GONE);
						}						
						adapter = new ImageGridViewAdapter(context, gridView, images, theSP,billsUrl_id,billsId_msg);
						gridView.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			String url = "https://app.example:8080/Customer/getGroupList";
			JSONObject jsonObject = new JSONObject();
			try {
				// The request body is {"requestPeriod":"initial"}, and the reply goes to
				// checkInitialBillsHandler on this thread.
				jsonObject.put("requestPeriod", "initial");
				sendRequest(context, url, checkInitialBillsHandler, jsonObject.toString(),1, progressDialog,true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		private void initialBillsUpload() {
			// Resets the group keys that ChoosePhoto reads before it opens: group id "0", type
			// "initial", empty note and name, and a photo count of zero. Each commit is a separate
			// write.
			theSP.edit().putString("xsyGroupId", "0").commit();
			theSP.edit().putString("xsyGroupType", "initial").commit();
			theSP.edit().putString("xsyGroupNote", "").commit();
			theSP.edit().putString("xsyGroupName", "").commit();
			Intent intent = new Intent(context, ChoosePhoto.class);
			theSP.edit().putInt("hasPhotosNumber", 0).commit();
			startActivity(intent);
		}
		
		private void initialBillsFinish() {
			// A confirmation guards this step because it cannot be undone from the app; the
			// negative button has no listener and only closes the dialog.
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("BOSS，完成初始化上传后将不可继续上传初始化单据，若希望继续初始化则需联系客服，是否继续？")
			.setPositiveButton("继续", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					@SuppressWarnings("rawtypes")
					Handler handler = new Handler(){
						// Whatever the message contains, any reply is treated as success.
						public void handleMessage(Message msg) {
							// Saving "1" as well as setting the field keeps the status consistent
							// on this screen and on later launches.
							theSP.edit().putString("companyStatus", "1").commit();
							getStatus = "1";
							initializationComplete.setVisibility(View.GONE);
							initialBillsUpload.setVisibility(View.GONE);
							Toast.makeText(context, context.getResources().getString(R.string.cshjs), Toast.LENGTH_LONG).show();;
						}
					};
					String url = "https://app.example:8080/Customer/setCompanyStatus";
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject();
						jsonObject.put("companyStatus", "1");
						sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog,true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton("暂不", null)
			.show();
		}
		
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key event of a press, and the routing
		// matches the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			if(getStatus.equals("0")||getStatus.equals("1")){
				intent.setClass(context, MainActivity.class);
			}else{
				intent.setClass(context, Upload.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		// Other keys, and repeated back events, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
