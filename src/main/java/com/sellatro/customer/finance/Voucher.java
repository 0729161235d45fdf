/*
 * Shows one month of accounting vouchers as scrolling cards. The month text in the header drives
 * everything: on start, and again whenever that text changes, a JSON request for that month is
 * posted through sendRequest, and the Table handler redraws showData from the returned array. Each
 * voucher becomes a title row (getTitle), one row per entry (getEntry) and a footer with totals
 * (appendix), added in that order so they stack top to bottom. A title's bills button fetches the
 * voucher's group and opens PhotoActivity with the result.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.download.PhotoActivity;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Voucher extends BaseActivity {
	/**
	 * Holds every rendered row. Table clears it on each response and the add methods append to it,
	 * so view order is the order of the calls.
	 */
	private LinearLayout showData;
	private ImageButton handleBack;
	private Button handleChangeMonth;
	private TextView handleMonth;
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private int month = Calendar.getInstance().get(Calendar.MONTH)+1;

	/**
	 * Receives the month-data response. It is created in init, so networkConmunication can only
	 * run after init has finished.
	 */
	private Handler table1;

	private PopupWindow pop;
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Opened on the "userInfo" preferences. It supplies the initial month text and receives
	 * "oldMonth" before the picker opens.
	 */
	private SharedPreferences theSP;
	/**
	 * Both sizes are read once in init and used only by showNull to size its message.
	 */
	private int screenWidth;
	private int screenHeigh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handlecertificate);
		init();
		initEvent();
		networkConmunication();
	}
	

	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo", MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.setCancelable(false);
		showData = (LinearLayout) findViewById(R.id.handlecertificateLinearLayout2);
		handleBack = (ImageButton) findViewById(R.id.handleBack);
		handleMonth = (TextView) findViewById(R.id.handleMonth);
		handleChangeMonth = (Button) findViewById(R.id.handleChangeMonth);
		
		// The text is set before initEvent attaches the watcher, so this does not trigger a
		// request; the first load comes from onCreate's explicit call instead.
		handleMonth.setText(theSP.getString("currentPeriod", "bfawaw"));

		pop = pop(Voucher.this, handleMonth, 1);
		
		table1 = new Table();
	}
	private void initEvent()
	{
		
		handleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handleChangeMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The current month is saved as "oldMonth", the window is dimmed to 60% opacity
				// and the picker is shown only while Post.flag is true.
				if(Post.flag){
					theSP.edit().putString("oldMonth", handleMonth.getText().toString()).commit();
					// dim the window while the month picker is shown
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.60f;
					getWindow().setAttributes(lp);
					pop.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
				}
				
				// This runs on every click whether or not the popup opened, and it passes the
				// flag's current value.
				Post.disabledView1(Post.flag);

			}
		});
		handleMonth.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Any change to the month text, whatever its source, starts a new request. Each
				// response clears and redraws the whole list.
				networkConmunication();
			}
		});
	}
	/**
	 * Sends {"requestMonth": <header text>} with table1 as the reply handler. The progress dialog
	 * is shown before the call.
	 */
	private void networkConmunication() {
		progressDialog.show();
		String url = "https://www.service.example:8080/accountant/getVoucherData";
		JSONObject param = new JSONObject();
		try {
			param.put("requestMonth", handleMonth.getText().toString());
			sendRequest(context, url, table1, param.toString(), 1, progressDialog, true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds an empty wrapper layout and then a full-width red message naming the month. The message
	 * height is a tenth of the screen, for example 192 px on a 1920 px tall display.
	 */
	private void showNull() {
		RelativeLayout tipLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		showData.addView(tipLayout, params);
		
		TextView tipsTextView = new TextView(this);
		tipsTextView.setWidth(screenWidth);
		tipsTextView.setHeight(screenHeigh / 10);
		tipsTextView.setText("BOSS，" +handleMonth.getText().toString() +"您的公司还没有凭证生成哟！");
		tipsTextView.setTextSize(16);
		tipsTextView.setTextColor(Color.RED);
		tipsTextView.setGravity(Gravity.CENTER);
		// 设置透明背景
		tipsTextView.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		showData.addView(tipsTextView, params1);
	}

	
	/**
	 * Inflates one entry row and appends it at once. The debit or credit choice rests only on
	 * whether dfje is zero.
	 */
	@SuppressLint("InflateParams")
	private void getEntry(String zy,String km,
						  double jfje,double dfje,double amount,double unitPrice,String unit)
	{
		View entryView = LayoutInflater.from(this).inflate(R.layout.entryitem, null);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		showData.addView(entryView,p1);
		
		TextView brief = (TextView) entryView.findViewById(R.id.brief);
		brief.setText(zy);
		TextView subject  = (TextView) entryView.findViewById(R.id.subject);
		subject.setText(km);
		
		TextView direction = (TextView) entryView.findViewById(R.id.direction);
		TextView jine = (TextView) entryView.findViewById(R.id.jine);
		// For jfje 500, dfje 0 the row is labelled as a debit and shows "500.00". Any nonzero dfje
		// labels it as a credit and shows dfje, even if jfje is also nonzero.
		if(dfje == 0)
		{
			direction.setText("借方金额");
			direction.setTextColor(0xff98fb98);
			jine.setText(String.format("%.2f", jfje));
		}
		else
		{
			direction.setText("贷方金额");
			direction.setTextColor(0xfff5deb3);
			jine.setText(String.format("%.2f", dfje));
		}
		LinearLayout sldjLinearLayout = (LinearLayout) entryView.findViewById(R.id.sldjLinearLayout);

		TextView slText = (TextView ) sldjLinearLayout.findViewById(R.id.slText);
		TextView djText = (TextView ) sldjLinearLayout.findViewById(R.id.djText);
		TextView unitText = (TextView ) sldjLinearLayout.findViewById(R.id.unitText);
		
		View line = entryView.findViewById(R.id.line);
		// quantity and unit price are only shown when present
		if(amount == 0.0 && unitPrice == 0.0)
		{
			line.setVisibility(View.GONE);
			sldjLinearLayout.setVisibility(View.GONE);
		}
		else
		{
			line.setVisibility(View.VISIBLE);
			sldjLinearLayout.setVisibility(View.VISIBLE);
			// Values are concatenated as doubles, so an amount of 3 shows as "3.0", and a zero
			// unit price still shows "0.0" when the amount is nonzero.
			slText.setText(amount+"");
			unitText.setText("数量（"+unit+"）");
			djText.setText(unitPrice+"");
		}
	}
	
	/**
	 * Appends the footer for one voucher. The totals arrive already formatted as strings, and the
	 * creator name is shown as given.
	 */
	@SuppressLint("InflateParams")
	private void appendix(String getjfhj,String getdfhj,String billInfor,String createrName)
	{
		View appendix = LayoutInflater.from(this).inflate(R.layout.voucheritem, null);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		showData.addView(appendix,p1);
		TextView jfhj = (TextView) appendix.findViewById(R.id.jfhj);
		jfhj.setText(getjfhj);
		TextView dfhj = (TextView) appendix.findViewById(R.id.dfhj);
		dfhj.setText(getdfhj);
		TextView bills = (TextView) appendix.findViewById(R.id.bills);
		bills.setText(billInfor);
		TextView creater = (TextView) appendix.findViewById(R.id.creater);
		creater.setText(createrName);
	}
	
	/**
	 * Appends the voucher header; a count of "12" renders as "记字 12 号".
	 */
	@SuppressLint("InflateParams")
	private void getTitle(String count,String date,final String group,final String voucherid)
	{
		View showTitle = LayoutInflater.from(this).inflate(R.layout.vouchertitle, null);
		RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		showData.addView(showTitle,p10);
		TextView jzh = (TextView) showTitle.findViewById(R.id.jzh);
		jzh.setText("记字 "+count+" 号");
		
		TextView voucherDate = (TextView) showTitle.findViewById(R.id.voucherDate);
		voucherDate.setText(date);
		
		Button checkBills = (Button) showTitle.findViewById(R.id.checkBills);
		String groupId = null;
		try {
			groupId = new JSONObject(group).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The bills button is hidden when the group JSON has no readable id or when its id is JSON
		// null, which getString returns as the text "null".
		if(groupId == null || groupId.equals("null"))
		{
			checkBills.setVisibility(View.GONE);
			
		}
		// The listener is attached even when the button is hidden. On click the group JSON is
		// parsed again, and a parse failure passes null id and name to getBills.
		checkBills.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String groupId = null;
				String groupName = null;
				try {
					JSONObject groupObject = new JSONObject(group);
					groupId = groupObject.getString("id");
					groupName = groupObject.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getBills(groupId, groupName, voucherid);
			}
			
		});
	}
	
	@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
	private class Table extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			// Clearing comes first, so the previous month's rows vanish even if the new response
			// cannot be parsed.
			showData.removeAllViews();
			try {
				JSONArray dataArray = new JSONArray(string);
				// An empty array shows only the message; the loop below then adds nothing.
				if(dataArray.length() == 0)
				{
					showNull();
				}
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject data = dataArray.getJSONObject(i);
					
					// 记字顺号
					int number = data.getInt("number");
					String jizihao = number + "";
					String group = data.getString("groupDto");
					String id = data.getString("id");
					// 凭证日期
					String date = data.getString("tzrq");
					String createrName = data.getString("creater_name");
					// The creator name is passed through StringPadded with 6 before it reaches the
					// footer.
					createrName = StringPadded(createrName, 6);
					// 借方合计
					double jfhj = data.getDouble("jfhjje");
					// 贷方合计
					double dfhj = data.getDouble("dfhjje");
					getTitle(jizihao, date, group, id);
					
					String enString = data.getString("entrys");
					JSONArray entrys = new JSONArray(enString);
					for(int j = 0 ; j < entrys.length() ; j++)
					{
						JSONObject data1 = entrys.getJSONObject(j);
						// 摘要
						String  brief = data1.getString("brief");
						
						// 科目
						String subjectDto = data1.getString("subjectdto");
						JSONObject subjectObject = new JSONObject(subjectDto);
						String name = subjectObject.getString("fullName");
						String code = subjectObject.getString("code");
						String unit = subjectObject.getString("unit");
						// The subject label joins code and full name with two spaces, so code
						// "1001" and name "X" give "1001  X".
						String	kemu	=	code	+	"  "	+	name;
						// 借方金额
						double jiefje = data1.getDouble("jfje") ;
						// 贷方金额
						double daifje  = data1.getDouble("dfje") ;
						
						//数量
						double amount = 0;
						//单价
						double unitPrice = 0;
						// A JSON null is returned by getString as the text "null" and leaves the
						// value at 0. A missing key throws and aborts the rest of the render.
						if(!data1.getString("amount").equals("null"))
						{
							 amount = data1.getDouble("amount") ;
						}
						if(!data1.getString("unitPrice").equals("null"))
						{
							 unitPrice = data1.getDouble("unitPrice") ;
						}	
						getEntry(brief, kemu, jiefje,daifje,amount,unitPrice,unit);
						
						
					}
					
					JSONObject groupObject = new JSONObject(group);
					String groupName = groupObject.getString("name");
					// A group with a JSON null name is shown as "无" in the footer.
					if(groupName.equals("null"))
					{
						groupName = "无";
					}
					// Totals are formatted to two decimals here, so 1234.5 is displayed as
					// "1234.50".
					appendix(String.format("%.2f", jfhj), String.format("%.2f", dfhj), groupName, createrName);
				}
			} catch (JSONException e) {
				Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}
	}

	@SuppressLint("HandlerLeak")
	private void getBills(final String groupId,final  String groupName,final String voucherId) {
		progressDialog.show();
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				String bills = (String)msg.obj;
				try {
					
					JSONObject groupjsonObject = new JSONObject(bills);
					String groupPeriod = groupjsonObject.getString("period");
					String getBills = groupjsonObject.getString("bills");
					
					Intent intent = new Intent();
					intent.setClass(context, PhotoActivity.class);
					intent.putExtra("billGroup", getBills);
					intent.putExtra("groupId",groupId);
					intent.putExtra("groupName", groupName);
					intent.putExtra("voucherId",voucherId);
					intent.putExtra("groupPeriod",groupPeriod);
					intent.putExtra("type", "check");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		String url = "https://www.service.example:8080/Customer/getGroup";
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("id", groupId);
			sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog,true);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
}
