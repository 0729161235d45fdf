/*
 * Lists the user's companies from the server, lets the user pick one, and saves that company's
 * details to the shared preferences before moving on to the next screen. requestCompany sends a
 * request whose reply goes to companyHandler, which builds one row per company through
 * addCompanyInfor. Tapping a row copies that row's values into fields and calls sendCompanyId.
 * When its reply arrives, idHandler uses the saved status to decide what comes next: fetch
 * subjects, open a prompt dialog, or go straight on. Every path ends in saveData, which stores the
 * fields and starts the target activity.
 */
package com.sellatro.customer.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;
import com.sellatro.customer.main.MainActivity;
import com.sellatro.customer.messages.MessageCenter;
import com.sellatro.customer.messages.WorkOrder;
import com.sellatro.customer.upload.UploadInitialBills;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests finish on Handlers, so the choice the user made is kept in instance fields between the
 * tap and the reply.
 */
@SuppressLint("HandlerLeak")
public class ChooseCompany extends BaseActivity implements OnClickListener {

	private Context context;
	private ProgressDialog progressDialog;
	private PopupWindow popupWindow;
	private Button newCompany;
	private ImageButton chooseCompanyBack;
	private TextView companyTips;
	private TextView help;
	private RelativeLayout messageCenter;
	private TextView unreadCount;
	private TextView workOrder;
	
	private LinearLayout companyLayout;
	/**
	 * Each Handler takes the reply to one request type; both read msg.obj as a String.
	 */
	private companyHandler listHandler;
	private idHandler idhanHandler;

	private SharedPreferences theSP;
	
	/**
	 * These fields are written only by a row's click listener, then read by idHandler and
	 * saveData, so they always describe the company tapped last.
	 */
	private String theStatus;
	private String getCompanyName;
	private String getCompanyId;
	private String getStartPeriod;
	private String getCurPeriod;
	private String getUploadPeriod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecompany);
		init();
		initEvent();
		requestCompany();
		
	}
	
	@Override
	protected void onStart() {
		// The badge is hidden for zero or negative counts and capped in text, e.g. 150 unread
		// shows "99+" and 42 shows "42".
		int numb = theSP.getInt("unReadNums", 0);
		if (numb <= 0) {
			unreadCount.setVisibility(View.GONE);
		} else {
			unreadCount.setVisibility(View.VISIBLE);
			if (numb < 100)
				unreadCount.setText(numb + "");
			else
				unreadCount.setText("99+");
		}
		super.onStart();
	}
	
	private void init(){
		context=ChooseCompany.this;
		theSP=getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		companyTips=(TextView) findViewById(R.id.companyTips);
		help=(TextView) findViewById(R.id.help);
		messageCenter=(RelativeLayout) findViewById(R.id.messageCenter);
		unreadCount=(TextView) findViewById(R.id.unreadCount);
		workOrder=(TextView) findViewById(R.id.workOrder);

		companyTips.setVisibility(View.GONE);
		
		// One non-cancelable dialog is shared by every request; it is shown before each call and
		// handed to sendRequest.
		progressDialog=new ProgressDialog(context);
		String wjcjz = context.getResources().getString(R.string.sjjz);
		progressDialog.setMessage(wjcjz);
		progressDialog.setCancelable(false);
		
		chooseCompanyBack=(ImageButton) findViewById(R.id.chooseCompanyBack);
		
		newCompany=(Button) findViewById(R.id.newCompany);
		companyLayout=(LinearLayout) findViewById(R.id.companyLayout);
		
		listHandler=new companyHandler();
		idhanHandler=new idHandler();
	}
	
	private void initEvent(){
		chooseCompanyBack.setOnClickListener(this);
		newCompany.setOnClickListener(this);
		help.setOnClickListener(this);
		workOrder.setOnClickListener(this);
		messageCenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.help:
			popupWindow = getHelp(context,	0);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
		case R.id.chooseCompanyBack:
			finish();
			break;
		case R.id.newCompany:
			// The activity starts only while Post.flag is true, but disabledView1 is called in
			// either case.
			if (Post.flag)
				startActivity(new Intent(context, CompanyRegisterActivity.class));// newcompany
			Post.disabledView1(Post.flag);
			break;
		case R.id.messageCenter:
			if (Post.flag)
				startActivity(new Intent(context, MessageCenter.class));
			Post.disabledView1(Post.flag);
			break;
		case R.id.workOrder:
			if (Post.flag)
				startActivity(new Intent(context, WorkOrder.class));
			Post.disabledView1(Post.flag);
			break;
		}
	}
	
	private void sendCompanyId(String companyId){
		// The id is stored here and not in the row listener, because saveData reads it from this
		// field later.
		getCompanyId=companyId;
		progressDialog.show();
		String urlcp = "https://www.app-server.example:8080/Customer/setSelectedCompany";
		
		JSONObject cpidJsonObject;
		try {
			cpidJsonObject = new JSONObject();
			cpidJsonObject.put("companyId", companyId);
			// The reply goes to idHandler, which ignores the reply body and branches only on
			// theStatus.
			sendRequest(context,urlcp, idhanHandler, cpidJsonObject.toString(), 1, progressDialog, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	//获取公司列表
	private void requestCompany(){
		progressDialog.show();
		String url="https://www.app-server.example:8080/Customer/getCompanies";
		// A null body and true are passed here, the same as the subject request, while
		// sendCompanyId passes a JSON body and false.
		sendRequest(context, url, listHandler, null, 1, progressDialog, true);
	}
	
	@SuppressLint("InflateParams")
	private void addCompanyInfor(int i,final String name,final String deal,final String upload,int number,int untreated,final String companyId,final String status,final String startPeriod){
		// Each call adds one row at the end of companyLayout, so rows appear in the order of the
		// server's array.
		View companyView=LayoutInflater.from(this).inflate(R.layout.companyitem, null);
		companyLayout.addView(companyView);
		ImageView image=(ImageView) companyView.findViewById(R.id.image);
		// Icons cycle every five rows, e.g. i=7 gives 7%5=2 and so book3; the visible number is
		// i+1, so it counts from 1.
		if(i%5==0){
			image.setBackgroundResource(R.drawable.book1);
		}else if(i%5==1){
			image.setBackgroundResource(R.drawable.book2);
		}else if(i%5==2){
			image.setBackgroundResource(R.drawable.book3);
		}else if(i%5==3){
			image.setBackgroundResource(R.drawable.book4);
		}else if(i%5==4){
			image.setBackgroundResource(R.drawable.book5);
		}
		
		TextView companyCount=(TextView) companyView.findViewById(R.id.companyCount);
		companyCount.setText((i+1)+"");
		TextView companyName=(TextView) companyView.findViewById(R.id.companyName);
		companyName.setText(name);
		
		TextView period=(TextView) companyView.findViewById(R.id.period);
		period.setText("上传期间："+upload);
		TextView groupUntreated=(TextView) companyView.findViewById(R.id.groupAmount);
		// Grey when nothing is untreated, red otherwise; the caller passes uploaded minus done
		// groups.
		if(untreated==0){
			groupUntreated.setTextColor(0xffa9a9a9);
		}else{
			groupUntreated.setTextColor(0xffff0000);
		}
		
		groupUntreated.setText(untreated+"");
		//给每个公司的信息一个监听
		companyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's values are captured as final parameters and copied into fields so the
				// later idHandler and saveData calls can use them.
				theStatus=status;
				getCompanyName=name;
				getUploadPeriod=upload;
				getCurPeriod=deal;
				getStartPeriod=startPeriod;
				sendCompanyId(companyId);
			}
		});
	}
	
	private void saveData(Class<?> cls) {
		// Each key is committed on its own, so a failure partway through leaves the earlier keys
		// already saved.
		theSP.edit().putString("companyStatus",theStatus).commit();
		theSP.edit().putString("companyName",getCompanyName).commit();
		theSP.edit().putString("companyId",getCompanyId).commit();
		// startPeriod must look like yyyy-MM: characters 0–3 give the year and 5–6 the month. A
		// shorter string throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException, before the activity starts.
		int year = Integer.parseInt(getStartPeriod.substring(0, 4));
		int month = Integer.parseInt(getStartPeriod.substring(5, 7));
		theSP.edit().putString("currentPeriod", getCurPeriod).commit();
		theSP.edit().putString("uploadPeriod",getUploadPeriod).commit();
		theSP.edit().putInt("minYear", year).commit();
		theSP.edit().putInt("minMonth", month).commit();

		Intent intent=new Intent(context,cls);
		// CLEAR_TOP together with finish() takes this chooser off the back stack, so Back does not
		// return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private void getSubjectPeriod() {
		// The raw subject reply is stored unparsed under subjectData, then MainActivity opens, so
		// this step runs before every MainActivity entry that goes through it.
		Handler subjectHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String subjectInformation = (String) msg.obj;
				theSP.edit().putString("subjectData", subjectInformation).commit();
				saveData(MainActivity.class);
			}
		};
		String url = "https://www.app-server.example:8080/Customer/getAllSubjects";
		sendRequest(context,url, subjectHandler, null, 1, progressDialog, true);

	}

	@SuppressLint("HandlerLeak")
	private class companyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			try {
				// Parsing happens before the old rows are removed, so a reply that is not an array
				// leaves the current list on screen.
				JSONArray datArray = new JSONArray(message);
				// Rows are cleared first so a repeated reply does not add duplicates; an empty
				// array shows only companyTips.
				companyLayout.removeAllViews();
				if (datArray.length() == 0) {
					companyTips.setVisibility(View.VISIBLE);
				} else {
					companyTips.setVisibility(View.GONE);
					for (int i = 0; i < datArray.length(); i++) {
						JSONObject data = datArray.getJSONObject(i);
						String status = data.getString("status");
						String companyName = data.getString("shortName");
						// The full name is used when shortName is empty or is the text "null",
						// which is what getString returns for a JSON null.
						if (companyName.isEmpty() || companyName.equals("null")) 
							companyName = data.getString("name");
						System.out.println(companyName);
						String companyId = data.getString("id");
						int uploadGroup = data.getInt("uploaded_groups");
						int doneGroup = data.getInt("done_groups");
						String uploadPeriod = data.getString("uploadPeriod");
						String curPeriod = data.getString("curPeriod");
						String startPeriod=data.getString("startPeriod");
						// Untreated count is uploaded minus done, e.g. 10 uploaded and 7 done
						// gives 3. A missing key throws and stops the loop, leaving only the rows
						// already added.
						addCompanyInfor(i, companyName, curPeriod, uploadPeriod,uploadGroup, uploadGroup - doneGroup, companyId,status,startPeriod);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class idHandler extends Handler {

		@SuppressLint("HandlerLeak")

		@Override
		public void handleMessage(Message msg) {
			// Statuses 5, 3 and 1 go on to fetch subjects while the progress dialog stays up.
			// Status 4 goes straight to MainActivity. Statuses 2 and 0 show a choice dialog. Any
			// other value matches no branch, so nothing follows from the reply.
			if (theStatus.equals("5") || theStatus.equals("3") || theStatus.equals("1")) {
				getSubjectPeriod();
			} else if (theStatus.equals("4")) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				saveData(MainActivity.class);
			} else if (theStatus.equals("2")) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("BOSS，您的公司还未选择会计呢，大量优秀的会计哥（姐）等着为您的公司服务呢，赶快选择吧！")
						.setPositiveButton("马上选择",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The province, city and area extras are sent empty. No
										// finish() is called here, so this chooser stays under
										// ChooseAccountant.
										Intent chooseIntent = new Intent(
												context, ChooseAccountant.class);
										chooseIntent.putExtra("province", "");
										chooseIntent.putExtra("city", "");
										chooseIntent.putExtra("area", "");
										chooseIntent.putExtra("companyName", getCompanyName);
										startActivity(chooseIntent);
									}
								})
						.setNegativeButton("稍后再说",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The progress dialog was dismissed before this alert
										// appeared, so it is shown again for the subject request.
										progressDialog.show();
										getSubjectPeriod();
									}
								}).show();
			} else if (theStatus.equals("0")) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("BOSS，您的公司数据的初始化尚未完成，可能导致部分功能无法使用，请您尽快上传初始单据，以便小师爷为您提供完整优质的服务！")
						.setPositiveButton("立即上传",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The same preferences are saved as on the main path; only
										// the target activity changes, and the subject fetch is
										// skipped.
										saveData(UploadInitialBills.class);
									}
								})
						.setNegativeButton("稍后再说",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										saveData(MainActivity.class);
									}
								}).show();
			}
		}
	}
}
