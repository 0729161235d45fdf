/*
 * Shows an account balance table for one period. It loads on create and again whenever the month
 * text changes, for example after the inherited month popup sets it. The response is a JSON array;
 * requestHandler turns it into row maps in rows, and SimpleAdapter binds them through keys.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 科目余额表
public class BalanceTable extends BaseActivity {
	private Context context;
	private SharedPreferences theSP;
	private PopupWindow pop;
	private Button balanceTableBack;
	private Button balanceTableChangeMonth;
	private TextView balanceTableMonth;
	private TextView noDataTips;
	private ListView balanceList;
	private ProgressDialog progressDialog;
	/**
	 * Backs the SimpleAdapter. It is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged picks up the new data.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Each key is paired by index with the view id list in init. keys[0] is built from code and
	 * fullName, and every other key is also the name of a numeric field in the JSON response.
	 */
	private String[] keys = { "subject", "jfqc", "dfqc", "jfbq", "dfbq", "jfqm", "dfqm" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balancetable);

		init();
		initEvent();
		networkConmunication();
	}

	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo", MODE_PRIVATE);

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.setCancelable(false);

		balanceTableBack = (Button) findViewById(R.id.balanceTableBack);
		balanceTableChangeMonth = (Button) findViewById(R.id.balanceTableChangeMonth);
		balanceTableMonth = (TextView) findViewById(R.id.balanceTableMonth);
		// The initial period comes from the "currentPeriod" preference. Setting it here happens
		// before initEvent adds the text watcher, so it does not trigger a second request.
		balanceTableMonth.setText(theSP.getString("currentPeriod", "bfawaw"));
		noDataTips = (TextView) findViewById(R.id.noDataTips);
		balanceList = (ListView) findViewById(R.id.balanceList);
		// The month picker popup comes from the inherited pop helper and is given
		// balanceTableMonth.
		pop = pop(this, balanceTableMonth, 1);

		adapter = new SimpleAdapter(context, rows, R.layout.balancetableitem, keys, new int[] { R.id.subject,
				R.id.jfqc, R.id.dfqc, R.id.jfbq, R.id.dfbq, R.id.jfqm, R.id.dfqm });
		balanceList.setAdapter(adapter);
	}

	private void initEvent() {
		balanceTableBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		balanceTableChangeMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Post.flag) {
					// Saves the month shown before the popup opens under "oldMonth" in the
					// preferences.
					theSP.edit().putString("oldMonth", balanceTableMonth.getText().toString()).commit();
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Dims the activity window while the popup is visible.
					lp.alpha = 0.6f;
					getWindow().setAttributes(lp);
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
				Post.disabledView1(Post.flag);
			}
		});

		balanceTableMonth.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text change, including one made in code, sends a new request for the period
				// now shown.
				networkConmunication();
			}
		});
	}

	// accountant/getKmyeb
	private void networkConmunication() {
		// The same dialog is passed to sendRequest along with the handler.
		progressDialog.show();
		String url = "https://api.ledger.example:8080/accountant/getKmyeb";
		JSONObject param = new JSONObject();
		try {
			param.put("requestPeriod", balanceTableMonth.getText().toString());
			sendRequest(context, url, new requestHandler(), param.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero becomes an empty cell, and any other value gets two decimals, for example 1234.5
	 * becomes "1234.50".
	 */
	private String money(double value) {
		return value == 0 ? "" : String.format("%.2f", value);
	}

	@SuppressLint("HandlerLeak")
	private class requestHandler extends Handler {
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			// Rows are cleared before parsing. A parse error part way through keeps the rows built
			// so far, and the empty-data tip follows what remains.
			rows.clear();
			try {
				JSONArray data = new JSONArray(string);
				for (int i = 0; i < data.length(); i++) {
					JSONObject data1 = data.getJSONObject(i);
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("subject", data1.getString("code") + "  " + data1.getString("fullName"));
					// Starts at 1 because keys[0] is the composed subject, not a JSON field.
					for (int j = 1; j < keys.length; j++) {
						row.put(keys[j], money(data1.getDouble(keys[j])));
					}
					rows.add(row);
				}
			} catch (JSONException e) {
				Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			noDataTips.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
}
