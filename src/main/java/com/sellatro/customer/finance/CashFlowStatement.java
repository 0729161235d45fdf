/*
 * Shows a cash flow statement for one accounting period as a table built in code. At startup the
 * period label is filled from the "userInfo" preferences and a request is sent carrying that label
 * as "requestPeriod". The response reaches the Table handler, which clears the layout and rebuilds
 * three titled sections of rows from a JSON array. Editing the period label, which the popup bound
 * to it can change, fires the text watcher and repeats the request, so the label is the single
 * source of the period shown.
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

/**
 * 现金流量表
 * 
 */
public class CashFlowStatement extends BaseActivity {

	private Button cashFlowStatementBack;
	private LinearLayout cashLayout;
	private Context context;
	private SharedPreferences theSP;
	/**
	 * Handler passed to sendRequest, so the response JSON arrives in its handleMessage.
	 */
	private Table table1;
	/**
	 * Shared with sendRequest and not cancelable, so the user cannot dismiss it while a request is
	 * running.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Both screen sizes are read once in init and size every cell built by gettitle and getdata.
	 */
	private int screenWidth;// 手机屏幕的宽度
	private int screenHeigh;// 手机屏幕的高度
	private TextView cashFlowStatementMonth;
	private Button cashFlowStatementChangeMonth;
	private PopupWindow pop;

	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// init looks up views by id, so the layout must be set before init runs.
		setContentView(R.layout.cashflowstatement);
		super.onCreate(savedInstanceState);
		init();
		initEvent();
		networkConmunication();
	}

	private void init() {

		context = this;
		// The same preferences supply the starting period here and receive "oldMonth" when the
		// month button is clicked.
		theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		// Blocks back-press dismissal so the table is not used half-loaded.
		progressDialog.setCancelable(false);
		// 获取屏幕宽高
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		System.out.println(screenHeigh + "*********" + screenWidth);

		cashLayout = (LinearLayout) findViewById(R.id.cashFlowStatementLinearLayout1);
		cashFlowStatementBack = (Button) findViewById(R.id.cashFlowStatementBack);
		cashFlowStatementMonth = (TextView) findViewById(R.id.cashFlowStatementMonth);
		// This text is set before initEvent adds the text watcher, so it does not fire a request;
		// onCreate sends the first one itself.
		cashFlowStatementMonth.setText(theSP.getString("currentPeriod", "bfawaw"));
		cashFlowStatementChangeMonth = (Button) findViewById(R.id.cashFlowStatementChangeMonth);
		// Popup bound to the month label; the month button shows it at the bottom of the screen.
		pop = pop(this, cashFlowStatementMonth, 1);// 显示月份的pop

		// Created on the main thread, so the handler is bound to the main looper and handleMessage
		// may change views.
		table1 = new Table();
	}

	private void initEvent() {
		cashFlowStatementBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cashFlowStatementChangeMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Post.flag) {
					// Keeps the period shown before the popup opens under "oldMonth" in
					// preferences.
					theSP.edit().putString("oldMonth", cashFlowStatementMonth.getText().toString()).commit();
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Dims the activity to 60% opacity while the popup is open.
					lp.alpha = 0.6f;
					getWindow().setAttributes(lp);
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
				// Runs on every click, whether or not the popup was shown.
				Post.disabledView1(Post.flag);
			}
		});

		cashFlowStatementMonth.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the period label reloads the whole statement for the new period.
				networkConmunication();
			}
		});

	}

	private void networkConmunication() {
		// Shown before the request so the dialog covers the wait; sendRequest receives it along
		// with the handler.
		progressDialog.show();
		String url = "https://www.finance-app.example:8080/accountant/getXjllb";
		JSONObject param = new JSONObject();
		try {
			// The period is whatever text the label holds at the moment of the call.
			param.put("requestPeriod", cashFlowStatementMonth.getText().toString());
			sendRequest(context, url, table1, param.toString(), 1, progressDialog,true);
		} catch (JSONException e) {
			// A failure to build the parameter is only logged and no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Adds a full-width section heading row, one sixteenth of the screen height tall, to the table
	 * layout.
	 */
	private void gettitle(String title) {
		RelativeLayout cashtitle = new RelativeLayout(CashFlowStatement.this);
		RelativeLayout.LayoutParams cashtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cashLayout.addView(cashtitle, cashtitleParams);
		TextView titleTextView = new TextView(CashFlowStatement.this);
		titleTextView.setWidth(screenWidth);
		titleTextView.setHeight(screenHeigh / 16);
		titleTextView.setTextSize(14);
		titleTextView.setText(title);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setPadding(20, 0, 0, 0);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		titleTextView.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParams.setMargins(0, 10, 0, 0);
		cashtitle.addView(titleTextView, titleTextParams);
	}

	/**
	 * Adds one statement row: the row number, the item name, and two stacked label and amount
	 * pairs for the year-to-date total and the current-month amount. The widths 1/12, 5/12, 1/6
	 * and 1/3 of the screen add up to the full width; on a 1080-pixel screen that is 90, 450, 180
	 * and 360.
	 */
	private void getdata(int ct, String nr, double bnjl, double byfs) {
		RelativeLayout cashTable = new RelativeLayout(CashFlowStatement.this);
		RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cashLayout.addView(cashTable, tableParams);

		// 行数
		TextView count = new TextView(CashFlowStatement.this);
		// Ids 1 to 6 only need to be unique within this row's RelativeLayout, because the RIGHT_OF
		// and BELOW rules are resolved among its own children.
		count.setId(1);
		count.setWidth(screenWidth / 12);
		count.setHeight(screenHeigh / 8);
		// ct is zero-based and keeps counting across sections, so rows are numbered 1 to 22
		// without restarting at each heading.
		count.setText((ct + 1) + ".");
		// Even and odd rows get different number colours.
		if (ct % 2 == 0) {
			count.setTextColor(0xFF006633);
		} else if (ct % 2 == 1) {
			count.setTextColor(0xFFFFCC99);
		}
		count.setTextSize(12);
		count.setPadding(20, 0, 0, 0);
		count.setGravity(Gravity.CENTER_VERTICAL);
		count.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		countParams.setMargins(0, 10, 0, 0);
		cashTable.addView(count, countParams);

		// 内容
		TextView neirong = new TextView(CashFlowStatement.this);
		neirong.setId(2);
		neirong.setWidth(screenWidth * 5 / 12);
		neirong.setHeight(screenHeigh / 8);
		neirong.setText(nr);
		neirong.setTextColor(Color.BLACK);
		neirong.setTextSize(13);
		neirong.setPadding(0, 0, 10, 0);
		neirong.setGravity(Gravity.CENTER_VERTICAL);
		neirong.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams neirongParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		neirongParams.setMargins(0, 10, 0, 0);
		neirongParams.addRule(RelativeLayout.RIGHT_OF, 1);
		cashTable.addView(neirong, neirongParams);

		// 本年累计
		TextView bennianjilei = new TextView(CashFlowStatement.this);
		bennianjilei.setId(3);
		bennianjilei.setWidth(screenWidth / 6);
		// Two half-height lines, each screenHeigh/16 - 1, stack beside the screenHeigh/8 name
		// cell; on a 1920-pixel screen that is 119 + 119 next to 240.
		bennianjilei.setHeight(screenHeigh / 16 - 1);
		bennianjilei.setText("本年累计");
		bennianjilei.setTextSize(13);
		bennianjilei.setGravity(Gravity.CENTER_VERTICAL);
		bennianjilei.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams bennianjileiParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bennianjileiParams.setMargins(0, 10, 0, 0);
		bennianjileiParams.addRule(RelativeLayout.RIGHT_OF, 2);
		cashTable.addView(bennianjilei, bennianjileiParams);

		// 本年累计金额
		TextView bnjlje = new TextView(CashFlowStatement.this);
		bnjlje.setId(4);
		bnjlje.setWidth(screenWidth / 3);
		bnjlje.setHeight(screenHeigh / 16 - 1);
		// A zero amount leaves the cell empty instead of printing 0.00.
		if (bnjl != 0) {
			bnjlje.setText(String.format("%.2f", bnjl));
		}
		// Negative amounts are shown in red; -12.5 is printed as "-12.50".
		if (bnjl < 0) {
			bnjlje.setTextColor(Color.RED);
		} else {
			bnjlje.setTextColor(Color.BLACK);
		}
		bnjlje.setTextSize(13);
		bnjlje.setGravity(Gravity.CENTER);
		bnjlje.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams bnjljeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bnjljeParams.setMargins(0, 10, 0, 0);
		bnjljeParams.addRule(RelativeLayout.RIGHT_OF, 3);
		cashTable.addView(bnjlje, bnjljeParams);

		// 本月发生
		TextView benyuefasheng = new TextView(CashFlowStatement.this);
		benyuefasheng.setId(5);
		benyuefasheng.setWidth(screenWidth / 6);
		benyuefasheng.setHeight(screenHeigh / 16 - 1);
		benyuefasheng.setText("本月发生");
		benyuefasheng.setTextSize(13);
		benyuefasheng.setGravity(Gravity.CENTER_VERTICAL);
		benyuefasheng.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams benyuefashengParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed under the year-to-date label and left-aligned with it, which forms the second
		// line of the row.
		benyuefashengParams.addRule(RelativeLayout.BELOW, 3);
		benyuefashengParams.addRule(RelativeLayout.ALIGN_LEFT, 3);
		benyuefashengParams.setMargins(0, 2, 0, 0);
		cashTable.addView(benyuefasheng, benyuefashengParams);

		// 本月发生金额
		TextView byfsje = new TextView(CashFlowStatement.this);
		byfsje.setId(6);
		byfsje.setWidth(screenWidth / 3);
		byfsje.setHeight(screenHeigh / 16 - 1);
		if (byfs != 0) {
			byfsje.setText(String.format("%.2f", byfs));
		}
		if (byfs < 0) {
			byfsje.setTextColor(Color.RED);
		} else {
			byfsje.setTextColor(Color.BLACK);
		}
		byfsje.setTextSize(13);
		byfsje.setGravity(Gravity.CENTER);
		byfsje.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams byfsjeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		byfsjeParams.setMargins(0, 2, 0, 0);
		// Placed under the year-to-date amount and to the right of the monthly label, completing
		// the two-by-two block.
		byfsjeParams.addRule(RelativeLayout.BELOW, 4);
		byfsjeParams.addRule(RelativeLayout.RIGHT_OF, 5);
		cashTable.addView(byfsje, byfsjeParams);

	}

	@SuppressLint("HandlerLeak")
	private class Table extends Handler {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			// The old rows are cleared before parsing, so on a parse error the screen shows only
			// the rows built before the failure.
			cashLayout.removeAllViews();
			try {
				JSONArray dataArray = new JSONArray(json);
				int i;
				// 经营活动
				gettitle("一、经营活动产生的现金流量：");
				// Indexes 0 to 6 (seven rows) form the operating section, 7 to 12 (six rows)
				// investing and 13 to 21 (nine rows) financing. The array therefore needs at least
				// 22 objects, each with "name", "byje" and "bnljje"; fewer raise JSONException.
				for (i = 0; i < 7; i++) {
					JSONObject data1 = dataArray.getJSONObject(i);
					String name = data1.getString("name");
					double byje = data1.getDouble("byje");
					double bnljje = data1.getDouble("bnljje");

					// The year-to-date value "bnljje" goes in the third argument and the monthly
					// value "byje" in the fourth, matching the parameter order of getdata.
					getdata(i, name, bnljje, byje);
				}
				// 投资活动
				gettitle("二、投资活动产生的现金流量：");
				for (i = 7; i < 13; i++) {
					JSONObject data1 = dataArray.getJSONObject(i);
					String name = data1.getString("name");
					double byje = data1.getDouble("byje");
					double bnljje = data1.getDouble("bnljje");

					getdata(i, name, bnljje, byje);
				}
				// 筹资活动
				gettitle("三、筹资活动产生的现金流量：");
				for (i = 13; i < 22; i++) {
					JSONObject data1 = dataArray.getJSONObject(i);
					String name = data1.getString("name");
					double byje = data1.getDouble("byje");
					double bnljje = data1.getDouble("bnljje");

					getdata(i, name, bnljje, byje);
				}
			} catch (JSONException e) {
				// Any missing index, field or malformed JSON ends the rebuild and shows a failure
				// message.
				Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

}
