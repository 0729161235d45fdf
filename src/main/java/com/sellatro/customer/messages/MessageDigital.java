/*
 * Shows one message whose JSON arrives in the "messages" extra, filling theme, time and content.
 * It also sets the result the caller reads when this screen closes.
 */
package com.sellatro.customer.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDigital extends BaseActivity {

	private ImageButton back;
	private TextView theme, time, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.msgdigital);
		super.onCreate(savedInstanceState);
		// MessageCenter读取返回的flag（true时刷新列表），返回键和返回按钮都带上它
		setResult(RESULT_OK, new Intent().putExtra("flag", getIntent().getBooleanExtra("flag", false)));
		back = (ImageButton) findViewById(R.id.back);
		theme = (TextView) findViewById(R.id.theme);
		time = (TextView) findViewById(R.id.time);
		text = (TextView) findViewById(R.id.text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// Expects the fields theme, timePaid and content. A missing field or bad JSON stops
			// filling at that point, and the remaining views stay empty.
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("messages"));
			theme.setText(jsonObject.getString("theme"));
			// timePaid is turned into display text by the inherited timeStamp2Date.
			time.setText(timeStamp2Date(jsonObject.getString("timePaid")));
			text.setText(jsonObject.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
