/*
 * Stand-in for the Ping++ SDK's payment screen. No payment channel can be reached here, so it answers
 * every charge as unpaid ("fail"), or "invalid" when the charge is not a charge object. Only a test's own
 * call to answerNextWith may make it answer otherwise, once.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {

	static final String EXTRA_CHARGE = "com.pingplusplus.android.charge";
	private static String nextResult;

	public static void answerNextWith(String payResult) {
		nextResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = "fail";
		String error = "channel_unavailable";
		try {
			JSONObject charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
			if (!"charge".equals(charge.optString("object"))) {
				result = "invalid";
				error = "invalid_charge";
			}
		} catch (JSONException | NullPointerException e) {
			result = "invalid";
			error = "invalid_charge";
		}
		if (nextResult != null) {
			result = nextResult;
			error = "";
			nextResult = null;
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", error);
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		// Returns at once from onCreate without showing anything or reaching a payment channel,
		// whereas the real SDK's payment screen hands the charge to the channel's own payment
		// flow.
		finish();
	}
}
