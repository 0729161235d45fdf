/*
 * Covers topping up the balance from the settings page. It checks entering an amount, creating a
 * charge, running the payment activity and showing the outcome. pay() taps next, reads the charge
 * the payment activity received, can post a paid notification to the backend, and then hands the
 * payment activity's result back to Pay. Tests script the payment activity's answer with
 * answerNextWith before calling pay().
 */
package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pingplusplus.android.PaymentActivity;
import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends AppTest {

	/** The main screen of 示例科技 showing its settings page. */
	private MainActivity settingsPage() {
		MainActivity main = enterCompany();
		click(main, R.id.tab_setting);
		return main;
	}

	/** Taps 下一步, runs the payment screen Pay starts and hands its answer back; returns the charge it got.
	 *  {@code paid}: the payment platform first posts its notification that the charge was paid. */
	private JSONObject pay(Pay pay, boolean paid) throws Exception {
		// The intent is peeked so it can be passed to receiveResult after next() builds the
		// payment activity from it.
		click(pay, R.id.nextStep);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent payment = shadowOf(pay).peekNextStartedActivity();
		PaymentActivity sdk = next(pay, PaymentActivity.class);
		// The charge travels as JSON in this extra, and its amount is in cents.
		JSONObject charge = new JSONObject(payment.getStringExtra("com.pingplusplus.android.charge"));
		if (paid) {
			// The notification is sent before the result is handed back, so the backend already
			// counts the charge as paid when the app asks.
			HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example:8080/pingpp/webhook").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("{\"type\":\"charge.succeeded\",\"data\":{\"object\":{\"id\":\"" + charge.getString("id") + "\"}}}")
						.getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
		}
		// Results are not delivered on their own here. This passes the payment activity's code and
		// data back to Pay.
		shadowOf(pay).receiveResult(payment, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		return charge;
	}

	private String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void unpaidTopUpShowsFailureAndInstructions() throws Exception {
		MainActivity main = settingsPage();
		assertTrue(text(main, R.id.payBtn).endsWith(" 123.45元"));
		click(main, R.id.payBtn);
		Pay pay = next(main, Pay.class);
		assertEquals("123.45元", text(pay, R.id.balance));
		type(pay, R.id.moneyEdit, "19.99");
		JSONObject charge = pay(pay, false);
		// 19.99 becomes 1999, and with no channel chosen the charge uses the default one.
		assertEquals(1999, charge.getInt("amount"));
		assertEquals("alipay", charge.getString("channel"));
		// With no scripted answer and no notification, Pay shows this failure and stays open.
		assertEquals("充值失败！\n系统繁忙，请稍后重试！", dialogMessage());
		assertFalse(pay.isFinishing());

		click(pay, R.id.instruction);
		Instruction instruction = next(pay, Instruction.class);
		assertTrue(text(instruction, R.id.text).startsWith("充值说明"));
	}

	@Test
	public void paidTopUpShowsNewBalance() throws Exception {
		MainActivity main = settingsPage();
		click(main, R.id.payBtn);
		Intent opened = shadowOf(main).peekNextStartedActivity();
		Pay pay = next(main, Pay.class);
		type(pay, R.id.moneyEdit, "19.99");
		// Picks the channel sent as "wx" before paying.
		pay.findViewById(R.id.wx).performClick();
		PaymentActivity.answerNextWith("success");
		assertEquals("wx", pay(pay, true).getString("channel"));
		waitFor(() -> pay.isFinishing());
		// 123.45 + 19.99 = 143.44, which is reported once the charge is paid and Pay finishes.
		assertTrue(toast(), toast().contains("新充值19.99元成功，余额143.44元"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Handing Pay's result back makes the main screen show the new balance.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		assertTrue(text(main, R.id.payBtn).endsWith(" 143.44元"));
	}

	@Test
	public void amountInputAndPaymentAnswers() throws Exception {
		MainActivity main = settingsPage();
		click(main, R.id.payBtn);
		Pay pay = next(main, Pay.class);
		assertFalse(pay.findViewById(R.id.nextStep).isEnabled());
		// The input filter rewrites what is typed: "05" becomes "0", ".5" becomes "0.5", a second
		// dot is dropped ("1.2.3" becomes "1.23"), and a third decimal is dropped ("8.888" becomes
		// "8.88").
		String[][] typed = {{"05", "0"}, {".5", "0.5"}, {"1.2.3", "1.23"}, {"8.888", "8.88"}};
		for (String[] t : typed) {
			type(pay, R.id.moneyEdit, t[0]);
			assertEquals(t[0], t[1], text(pay, R.id.moneyEdit));
		}
		// Any non-empty amount enables the next button, and emptying the field disables it again.
		assertTrue(pay.findViewById(R.id.nextStep).isEnabled());

		PaymentActivity.answerNextWith("cancel");
		pay(pay, false);
		assertEquals("充值失败！\n您取消了本次支付！", dialogMessage());

		type(pay, R.id.moneyEdit, "");
		assertFalse(pay.findViewById(R.id.nextStep).isEnabled());
		// 0 yuan: the charge is refused, so the payment screen gets no charge and answers "invalid"
		type(pay, R.id.moneyEdit, "0");
		pay(pay, false);
		// With no charge, each channel gets its own not-installed message.
		assertEquals("充值失败！\nBOSS,您尚未安装支付宝，请下载安装！", dialogMessage());
		pay.findViewById(R.id.wx).performClick();
		pay(pay, false);
		assertEquals("充值失败！\nBOSS,您尚未安装微信，请下载安装！", dialogMessage());
	}
}
