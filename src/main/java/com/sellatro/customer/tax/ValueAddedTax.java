/*
 * Shows a tax return table for one period, chosen from a list stored as a JSON array in the
 * preferences under periodKey. The layout, view ids, key and endpoint come from protected fields
 * that subclasses replace in their constructors. getData posts the period to the accountant
 * endpoint plus path, and its handler rebuilds the table row by row with addRow. The period popup
 * changes location and reloads only when a different period is confirmed.
 */
package com.sellatro.customer.tax;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 增值税申报表（SdsTax改几个值即为所得税申报表）
public class ValueAddedTax extends BaseActivity {

	/**
	 * onCreate reads these values, so a subclass must set them in its constructor, which runs
	 * before onCreate.
	 */
	protected int layout = R.layout.valueaddedtax, backId = R.id.zzsBack, monthId = R.id.zzsMonth,
			tableId = R.id.zzsLayout;
	protected String periodKey = "zzsPeriod", path = "getZzsb";

	private Context context;
	private ProgressDialog p;
	private TextView month;
	private LinearLayout table;
	private String[] periods;
	/**
	 * Index into periods of the period shown now. The picker and the month text both follow it.
	 */
	private int location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(layout);
		super.onCreate(savedInstanceState);
		context = this;
		p = new ProgressDialog(context);
		p.setMessage(context.getResources().getString(R.string.sjjz));
		p.setCancelable(false);
		month = (TextView) findViewById(monthId);
		table = (LinearLayout) findViewById(tableId);
		// Tax存入的已生成申报表的期间，默认显示最后一个
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		try {
			// A missing preference is read as an empty array.
			JSONArray jsonArray = new JSONArray(sp.getString(periodKey, "[]"));
			periods = new String[jsonArray.length()];
			for (int i = 0; i < periods.length; i++) {
				periods[i] = jsonArray.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The last stored period is shown first, which requires at least one period to be stored.
		location = periods.length - 1;
		month.setText(periods[location]);
		findViewById(backId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Post.flag) {
					showPeriodPop(v);
				}
				Post.disabledView1(Post.flag);
			}
		});
		getData();
	}

	private void showPeriodPop(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.taxperiod, null);
		// A focusable, outside-touchable popup with a background drawable closes when the user
		// touches outside it.
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Every way of closing the popup restores full window brightness.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.taxPeriodPicker);
		// Blocks keyboard entry in the picker, so only the listed periods can be chosen.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setDisplayedValues(periods);
		picker.setMaxValue(periods.length - 1);
		picker.setMinValue(0);
		picker.setValue(location);
		view.findViewById(R.id.taxPeriodCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		view.findViewById(R.id.taxPeriodSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Confirming the same period only closes the popup and does not reload.
				if (picker.getValue() != location) {
					location = picker.getValue();
					month.setText(periods[location]);
					getData();
				}
			}
		});
		backgroundAlpha(0.6f);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void getData() {
		p.show();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The table is emptied before parsing. A bad response therefore leaves only the
				// rows added before the error.
				table.removeAllViews();
				try {
					JSONArray jsonArray = new JSONArray((String) msg.obj);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						addRow(jsonObject.getString("line"), jsonObject.getString("name"),
								money(jsonObject.getDouble("bq")), money(jsonObject.getDouble("bn")));
					}
				} catch (JSONException e) {
					Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		};
		String url = "https://www.service-host.example:8080/accountant/" + path;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("requestPeriod", month.getText().toString());
			sendRequest(context, url, handler, jsonObject.toString(), 1, p, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 一行：行次、项目、本期金额、本年累计（与布局里的表头同宽）
	private void addRow(String... texts) {
		LinearLayout row = new LinearLayout(context);
		// Alternates row colours by the current row count: the first row is white and the second
		// light grey.
		row.setBackgroundColor(table.getChildCount() % 2 == 0 ? Color.WHITE : 0xfff5f5f5);
		// Column weights for line number, item, current-period amount and year-to-date amount.
		// They hold four columns, so addRow takes at most four texts.
		float[] weights = { 1, 4, 2.5f, 2.5f };
		for (int i = 0; i < texts.length; i++) {
			TextView textView = new TextView(context);
			textView.setText(texts[i]);
			textView.setTextSize(13);
			textView.setTextColor(Color.BLACK);
			textView.setPadding(6, 16, 6, 16);
			// The first two columns are left aligned and the amount columns right aligned.
			textView.setGravity(i < 2 ? Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			row.addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weights[i]));
		}
		table.addView(row);
	}

	private String money(double value) {
		// Zero shows as an empty cell, and any other value gets two decimals, for example 56
		// becomes "56.00".
		return value == 0 ? "" : String.format("%.2f", value);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
