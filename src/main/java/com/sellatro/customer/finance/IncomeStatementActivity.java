/*
 * Shows an income statement for one accounting period as rows built in code. onCreate runs init,
 * which finds the views, reads the current period from the userInfo preferences and builds the
 * popup and the Table handler; then initEvent wires the buttons and a text watcher; then
 * networkConmunication posts the period to the server. The reply reaches Table.handleMessage,
 * which clears incomeLayout and calls getdata once per JSON item to add a row. The period label's
 * text is the state that drives every request, so changing it reloads the statement.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeStatementActivity extends BaseActivity{
	private Context context;
	private SharedPreferences theSP;//声明一个SharedPreferences,用于得到当前的会计期间
	
	private int year =Calendar.getInstance().get(Calendar.YEAR);//年
	private int month = Calendar.getInstance().get(Calendar.MONTH)+1;//月
	
	private PopupWindow pop; //改变会计期间的弹窗
	private LinearLayout incomeLayout;
	private TextView incomeStatementMonth;
	private Button incomeStatementBack;
	private Button incomeStatementChangeMonth;
	
	private ProgressDialog progressDialog; // 同步数据进度条
	
	/**
	 * The screen size is read once in init, and getdata sizes every cell as a fraction of it.
	 */
	private int screenWidth;//宽
	private int screenHeigh;//高
	
	private Table table1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incomestatement);
		
		init();
		initEvent();
		// Called directly because the text watcher is added in initEvent, after init has already
		// set the period text, so that first setText never starts a load.
		networkConmunication();
	}
	private void init(){
		context = this;
		theSP = getSharedPreferences("userInfo", MODE_PRIVATE);
		
		//得到屏幕的大小   
		DisplayMetrics dm =new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		
		progressDialog = new ProgressDialog(context); 

		progressDialog.setTitle("");
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.setCancelable(false);
		
		incomeLayout = (LinearLayout) findViewById(R.id.incomeStatementLinearLayout1);
		incomeStatementMonth = (TextView) findViewById(R.id.incomeStatementMonth);
		// This label's text is what the request sends as requestPeriod, and changing it is what
		// triggers a reload.
		incomeStatementMonth.setText(theSP.getString("currentPeriod", "bfawaw"));
		incomeStatementBack = (Button) findViewById(R.id.incomeStatementBack);
		incomeStatementChangeMonth = (Button) findViewById(R.id.incomeStatementChangeMonth);
		
		pop = pop(IncomeStatementActivity.this,incomeStatementMonth,1);
		
		table1 = new Table();
	}
	private void initEvent(){

		//返回按钮
		incomeStatementBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击弹出切换会计期间弹窗的按钮
		incomeStatementChangeMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only while Post.flag is true. Before it opens, the current
				// period is saved as oldMonth and the window is dimmed to 60% opacity.
				if(Post.flag){
					//将本界面的会计期间存入SharedPreferences文件中
					theSP.edit().putString("oldMonth", incomeStatementMonth.getText().toString()).commit();
					
					WindowManager.LayoutParams lp=getWindow().getAttributes();
					lp.alpha=0.6f;
					getWindow().setAttributes(lp);
					//将popupWindow以某个控件为参照进行定位
					pop.showAtLocation(v,Gravity.BOTTOM, 0, 0);
				}
				// This runs whether or not the popup was shown, and receives the flag's value at
				// this point.
				Post.disabledView1(Post.flag);
			}
		});
		
		//监听incomeStatementMonth变化
		incomeStatementMonth.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the period label starts a fresh request with the new text and
				// shows the progress dialog again.
				networkConmunication();
			}
		});
	}
	private void networkConmunication(){
		// The dialog cannot be cancelled by the user. It is handed to sendRequest together with
		// table1, the handler whose handleMessage builds the rows from the reply.
		progressDialog.show();  
		String url = "https://api.example:8080/accountant/getLrb";
		JSONObject jo =new JSONObject();
		try {
			// The request body is a single JSON object whose only key, requestPeriod, holds the
			// label text.
			jo.put("requestPeriod", incomeStatementMonth.getText().toString());
			sendRequest(context, url, table1, jo.toString(), 1,progressDialog,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends one statement row to incomeLayout: a number cell, a name cell, and on the right two
	 * stacked label/amount pairs, with the year-to-date value (bnlj) above the current-month value
	 * (byje). The columns take 1/12, 5/12, 1/6 and 1/3 of the screen width, which add up to the
	 * full width; at 1080 px they are 90, 450, 180 and 360. Ids 1 to 6 repeat in every row, which
	 * works because each relative rule resolves only inside that row's own RelativeLayout.
	 */
	private void getdata(int ct,String nr,double bnlj,double byje){
			
		RelativeLayout incomeTable = new RelativeLayout(IncomeStatementActivity.this);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		incomeLayout.addView(incomeTable,p1);
		
		TextView count = new TextView(IncomeStatementActivity.this);
		count.setId(1);
		count.setWidth(screenWidth/12);
		count.setHeight(screenHeigh/8);
		count.setText((ct+1)+".");
		// ct is the zero-based loop index, so the numbering starts at "1." and its colour
		// alternates: row 0 is green and row 1 uses the second colour.
		if(ct%2==0){
			count.setTextColor(0xFF006633);
		}else if(ct%2==1){
			count.setTextColor(0xFFFFCC99);
		}
		count.setTextSize(12);
		count.setPadding(20, 0, 0, 0);
		count.setGravity(Gravity.CENTER_VERTICAL);
		count.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p2.setMargins(0, 10, 0, 0);
		incomeTable.addView(count,p2);
		
		TextView neirong = new TextView(IncomeStatementActivity.this);
		neirong.setId(2);
		neirong.setWidth(screenWidth*5/12);
		neirong.setHeight(screenHeigh/8);
		neirong.setText(nr);
		neirong.setTextColor(Color.BLACK);
		neirong.setTextSize(13);
		neirong.setPadding(0, 0, 10, 0);
		neirong.setGravity(Gravity.CENTER_VERTICAL);
		neirong.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p3.setMargins(0, 10, 0, 0);
		p3.addRule(RelativeLayout.RIGHT_OF, 1);
		incomeTable.addView(neirong,p3);
		
		TextView bennianleiji = new TextView(IncomeStatementActivity.this);
		bennianleiji.setId(3);
		bennianleiji.setWidth(screenWidth/6);
		// Each right-hand cell is half of an eighth of the screen height, minus one pixel, so two
		// stacked cells and the 2 px gap match the left cells. At 1920 px the left cells are 240
		// tall and each right cell is 119, so 119 + 2 + 119 = 240.
		bennianleiji.setHeight(screenHeigh/16-1);
		bennianleiji.setText("本年累计");//本年累计
		bennianleiji.setTextSize(13);
		bennianleiji.setGravity(Gravity.CENTER_VERTICAL);
		bennianleiji.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p4.setMargins(0, 10, 0, 0);
		p4.addRule(RelativeLayout.RIGHT_OF, 2);
		incomeTable.addView(bennianleiji,p4);
		
		TextView bnljje = new TextView(IncomeStatementActivity.this);
		bnljje.setId(4);
		bnljje.setWidth(screenWidth/3);
		bnljje.setHeight(screenHeigh/16-1);
		// A zero amount leaves the cell blank instead of showing 0.00. Other amounts are formatted
		// to two decimals, and negative ones are drawn in red.
		if(bnlj != 0){
			bnljje.setText(String.format("%.2f", bnlj));
		}
		if(bnlj < 0){
			bnljje.setTextColor(Color.RED);
		}else{
			bnljje.setTextColor(Color.BLACK);
		}
		bnljje.setTextSize(13);
		bnljje.setGravity(Gravity.CENTER);
		bnljje.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p5.setMargins(0, 10, 0, 0);
		p5.addRule(RelativeLayout.RIGHT_OF, 3);
		incomeTable.addView(bnljje,p5);

		TextView benyuejine = new TextView(IncomeStatementActivity.this);
		benyuejine.setId(5);
		benyuejine.setWidth(screenWidth/6);
		benyuejine.setHeight(screenHeigh/16-1);
		benyuejine.setText("本月金额");//本月金额
		benyuejine.setTextSize(13);
		benyuejine.setGravity(Gravity.CENTER_VERTICAL);
		benyuejine.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed under the year-to-date label and left-aligned with it, so it forms the second
		// line of the right half.
		p6.addRule(RelativeLayout.BELOW,3);
		p6.addRule(RelativeLayout.ALIGN_LEFT,3);
		p6.setMargins(0, 2, 0, 0);
		incomeTable.addView(benyuejine,p6);
		
		TextView byjeje = new TextView(IncomeStatementActivity.this);
		byjeje.setId(6);
		byjeje.setWidth(screenWidth/3);
		byjeje.setHeight(screenHeigh/16-1);
		// Same rule as the year-to-date cell: blank when zero, red when negative.
		if(byje != 0){
			byjeje.setText(String.format("%.2f", byje));
		}
		if(byje<0){
			byjeje.setTextColor(Color.RED);
		}else{
			byjeje.setTextColor(Color.BLACK);
		}
		byjeje.setTextSize(13);
		byjeje.setGravity(Gravity.CENTER);
		byjeje.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p7.setMargins(0, 2, 0, 0);
		// Sits below the year-to-date amount and to the right of the month label, which completes
		// the lower right corner of the row.
		p7.addRule(RelativeLayout.BELOW,4);
		p7.addRule(RelativeLayout.RIGHT_OF,5);
		incomeTable.addView(byjeje,p7);
		
	}	
	
	/**
	 * Handler that turns the server reply in msg.obj, a JSON array string, into table rows on the
	 * thread it is bound to.
	 */
	@SuppressLint("HandlerLeak")
	private class Table extends Handler{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg){
			 String string = (String) msg.obj;
			 // Old rows are removed before parsing. If the array itself fails to parse, the table
			 // stays empty; if an item fails, the rows added before it remain. Either way a toast
			 // reports the failure.
			 incomeLayout.removeAllViews();
			try {				
				JSONArray data = new JSONArray(string);
				for(int i =0;i<data.length();i++){
					// Each item needs name, byje and bnljje. A missing key or a non-numeric amount
					// throws JSONException, which ends the loop.
					JSONObject data1 = data.getJSONObject(i);
				String nameString = data1.getString("name");
				double byje = data1.getDouble("byje");
				double bnljje = data1.getDouble("bnljje");
					// getdata takes the year-to-date amount before the month amount, which is the
					// reverse of the order they are read in above.
					getdata(i,nameString,bnljje,byje );
				}
			} catch (JSONException e) {
				Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
}
