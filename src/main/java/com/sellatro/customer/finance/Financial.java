/*
 * Shows a menu of finance entries (vouchers, balance table, general and detail ledgers, three
 * statements, subject period) and opens the matching activity when one is tapped. onClick handles
 * every tap and acts only while Post.flag is true, then passes that flag to Post.disabledView1.
 * The company status read from the "userInfo" preferences decides whether a tip is shown or the
 * activity starts. doWork applies this check for plain screens; the two ledger entries repeat it
 * so they can add extras. init must run before initEvent, because initEvent uses the views and
 * preferences that init loads.
 */
package com.sellatro.customer.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

public class Financial extends BaseActivity implements View.OnClickListener {

	private Button financialBack;

	private LinearLayout handleCertificate;
	private LinearLayout balanceTable;
	private LinearLayout zongZhang;
	private LinearLayout mingXiZhang;
	private LinearLayout balanceSheet; // 资产负债
	private LinearLayout incomeStatement; // 收入报表
	private LinearLayout cashFlowsStatement; // 现金流量
	private LinearLayout subjectPeriod;

	private Context context;

	private TextView dealPeriod;

	private SharedPreferences theSP;

	/**
	 * Company status string, "-1" when not stored; only "0", "1" and "4" block access, so the
	 * default lets every screen open.
	 */
	private String getStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.financial);
		
		super.onCreate(savedInstanceState);
		getSubjectData();
		// Order matters: initEvent dereferences theSP and the views, so running it before init
		// would throw NullPointerException.
		init();
		initEvent();
	}

	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo", MODE_PRIVATE);
		getStatus =theSP.getString("companyStatus","-1");
		dealPeriod = (TextView) findViewById(R.id.dealPeriod);
		financialBack = (Button) findViewById(R.id.financialBack);
		handleCertificate = (LinearLayout) findViewById(R.id.handleCertificate);
		balanceTable = (LinearLayout) findViewById(R.id.balanceTable);
		zongZhang = (LinearLayout) findViewById(R.id.zongZhang);
		mingXiZhang = (LinearLayout) findViewById(R.id.mingXiZhang);
		balanceSheet = (LinearLayout) findViewById(R.id.balanceSheet);
		incomeStatement = (LinearLayout) findViewById(R.id.incomeStatement);
		cashFlowsStatement = (LinearLayout) findViewById(R.id.cashFlowsStatement);
		subjectPeriod = (LinearLayout) findViewById(R.id.subjectPeriod);
	}

	private void initEvent() {
		// Shows the stored current period, or a fixed default period when none is saved.
		dealPeriod.setText(theSP.getString("currentPeriod", "2016-08"));
		financialBack.setOnClickListener(this);
		handleCertificate.setOnClickListener(this);
		balanceTable.setOnClickListener(this);
		zongZhang.setOnClickListener(this);
		mingXiZhang.setOnClickListener(this);
		balanceSheet.setOnClickListener(this);
		incomeStatement.setOnClickListener(this);
		cashFlowsStatement.setOnClickListener(this);
		subjectPeriod.setOnClickListener(this);
	}// initEvent

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.financialBack:
			finish();
			break;
		case R.id.handleCertificate:
			// The screen opens only while Post.flag is true; disabledView1 is called with the flag
			// in both cases.
			if (Post.flag) {
				doWork(Voucher.class);
			}
			Post.disabledView1(Post.flag);
			break;

		case R.id.balanceTable:
			if (Post.flag) {
				doWork(BalanceTable.class);
			}
				
			Post.disabledView1(Post.flag);
			break;

		case R.id.zongZhang:
			if (Post.flag) {
				// Repeats doWork's status check inline because this intent needs extras that
				// doWork cannot add.
				if (getStatus.equals("0")) {
					Toast.makeText(context, context.getResources().getString(R.string.tips0), Toast.LENGTH_LONG)
							.show();
				}else if(getStatus.equals("1")){
					Toast.makeText(context, context.getResources().getString(R.string.tips1), Toast.LENGTH_LONG)
					.show();
				}else if (getStatus.equals("4")) {
					Toast.makeText(context, context.getResources().getString(R.string.tips4), Toast.LENGTH_LONG)
							.show();
				} else {
					Intent zongZhang = new Intent(context, GeneralLedger.class);
					// Uses the first column of the first row of Post.zichanArrayList, so that list
					// must be non-empty or get(0) throws IndexOutOfBoundsException.
					zongZhang.putExtra("kemuCode", Post.zichanArrayList.get(0).get(0));
					zongZhang.putExtra("flag","single");
					// Passes only the first four characters of the yyyy-MM period, its year part;
					// a stored period shorter than four characters would make substring throw.
					zongZhang.putExtra("year", getSharedPreferences("userInfo", MODE_PRIVATE)
							.getString("currentPeriod", "2016-08").substring(0, 4));
					startActivity(zongZhang);
				}
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.mingXiZhang:
			if (Post.flag) {
				if (getStatus.equals("0")) {
					Toast.makeText(context, context.getResources().getString(R.string.tips0), Toast.LENGTH_LONG)
							.show();
				}else if(getStatus.equals("1")){
					Toast.makeText(context, context.getResources().getString(R.string.tips1), Toast.LENGTH_LONG)
					.show();
				}else if (getStatus.equals("4")) {
					Toast.makeText(context, context.getResources().getString(R.string.tips4), Toast.LENGTH_LONG)
							.show();
				} else {
				Intent mingXiZhang = new Intent(context, DetailAccount.class);
				// Reads the period again from preferences rather than theSP, so the same
				// "userInfo" file and key are used.
				String riqi = getSharedPreferences("userInfo", MODE_PRIVATE).getString("currentPeriod", "2016-08");
				mingXiZhang.putExtra("riqi", riqi);
				// Joins columns 0 and 4 of the first row with two spaces, so that row needs at
				// least five entries.
				mingXiZhang.putExtra("kemu", Post.zichanArrayList.get(0).get(0) + "  " + Post.zichanArrayList.get(0).get(4));
				mingXiZhang.putExtra("flag","single");
				startActivity(mingXiZhang);
				}
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.balanceSheet:
			if (Post.flag) {
				doWork(BalanceSheetActivity.class);
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.incomeStatement:
			if (Post.flag) {
				doWork(IncomeStatementActivity.class);
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.cashFlowsStatement:
			if (Post.flag) {
				doWork(CashFlowStatement.class);
			}
			Post.disabledView1(Post.flag);
			break;

		case R.id.subjectPeriod:
			if (Post.flag) {
				doWork(SubjectPeriod.class);
			}
			Post.disabledView1(Post.flag);
			break;

		}
	}// onClick

	// Shows a status tip instead of opening the screen while the company status blocks access
	private void doWork(Class<?> cls) {
		// Statuses "0", "1" and "4" each show their own tip string; any other value, including the
		// "-1" default, starts cls with no extras.
		if (getStatus.equals("0")) {
			Toast.makeText(context, context.getResources().getString(R.string.tips0), Toast.LENGTH_LONG)
					.show();
		}else if(getStatus.equals("1")){
			Toast.makeText(context, context.getResources().getString(R.string.tips1), Toast.LENGTH_LONG)
			.show();
		}else if (getStatus.equals("4")) {
			Toast.makeText(context, context.getResources().getString(R.string.tips4), Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(context, cls);
			startActivity(intent);
		}

	}// doWork

}// Class
