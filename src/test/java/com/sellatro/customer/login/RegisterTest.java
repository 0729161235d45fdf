/*
 * Covers the account form reached from login, both as sign-up and as password reset. It checks the
 * SMS-code request, the form's validation, and that the new credentials work afterwards. submit()
 * runs the whole round trip: it opens the form for a result, requests and types the code issued by
 * the test backend, and hands the form's result back to login. logsIn() then tries a password on
 * login.
 */
package com.sellatro.customer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	/**
	 * After a successful request, the code button stays disabled.
	 */
	private void requestCode(RegisterActivity form, String tel) {
		type(form, R.id.register_username, tel);
		click(form, R.id.register_getauthcode);
		waitFor(() -> toast() != null && toast().contains("验证码获取成功"));
		assertFalse(form.findViewById(R.id.register_getauthcode).isEnabled());
	}

	/** Fills the form opened from {@code login} by {@code link}, sends it with the SMS code and hands the result back. */
	private void submit(LoginActivity login, int link, String title, String tel, String pwd) {
		click(login, link);
		// The request intent is peeked before next() consumes it, because it is needed to route
		// the form's result back to login.
		Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterActivity form = next(login, RegisterActivity.class);
		assertEquals(title, text(form, R.id.register));
		// The form opens prefilled with whatever username login showed.
		assertEquals(text(login, R.id.login_userName), text(form, R.id.register_username));
		requestCode(form, tel);
		// Reads the code the test backend issued for this number; null would mean none was sent.
		String code = backend.smsCode(tel);
		assertNotNull(code);
		type(form, R.id.register_authcode, code);
		type(form, R.id.register_pwd, pwd);
		click(form, R.id.register_register);
		// The form finishes itself once the server accepts it, so the test waits for that.
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Results are not delivered on their own here. Handing this one back makes login fill in
		// the number and clear the password.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals(tel, text(login, R.id.login_userName));
		assertEquals("", text(login, R.id.login_pwd));
	}

	/** Logs in with what the login screen shows plus {@code pwd}; true when the company list opens. */
	private boolean logsIn(LoginActivity login, String pwd) {
		// Clears earlier toasts so a previous wrong-password toast cannot satisfy this wait.
		ShadowToast.reset();
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_loginbutton);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || "用户名或密码错误".equals(toast()));
		// getNextStartedActivity consumes the intent, so the next call starts from an empty queue.
		return shadowOf(login).getNextStartedActivity() != null;
	}

	@Test
	public void registerThenLogInWithNewAccount() {
		LoginActivity login = start(LoginActivity.class);
		submit(login, R.id.login_registerbutton, "用户注册", "13700000000", "abc123");
		assertTrue(logsIn(login, "abc123"));
	}

	@Test
	public void resetPasswordReplacesTheOldOne() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_userName, "13800000000");
		submit(login, R.id.retrieve_password, "修改密码", "13800000000", "newpw1");
		// After the reset, the old password is refused and only the new one works.
		assertFalse(logsIn(login, "123456"));
		assertTrue(logsIn(login, "newpw1"));
	}

	@Test
	public void formChecks() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_registerbutton);
		RegisterActivity form = next(login, RegisterActivity.class);
		click(form, R.id.register_register);
		assertTrue(toast().contains("还没有输入手机号"));
		// A 10-digit number keeps the code button disabled, and the 11-digit one enables it.
		type(form, R.id.register_username, "1370000000");
		assertFalse(form.findViewById(R.id.register_getauthcode).isEnabled());
		type(form, R.id.register_username, "13700000000");
		assertTrue(form.findViewById(R.id.register_getauthcode).isEnabled());
		click(form, R.id.register_register);
		assertTrue(toast().contains("还没有输入密码"));
		// Passwords of 5 and 13 characters are rejected, and 6 characters passes.
		type(form, R.id.register_pwd, "abc12");
		click(form, R.id.register_register);
		assertTrue(toast().contains("密码位数不太符合规范"));
		type(form, R.id.register_pwd, "abcdef1234567");
		click(form, R.id.register_register);
		assertTrue(toast().contains("密码位数不太符合规范"));
		type(form, R.id.register_pwd, "abc123");
		click(form, R.id.register_register);
		assertTrue(toast().contains("还没有输入验证码"));
		// The code is checked by the server, so the test waits for the error, and the form stays
		// open.
		requestCode(form, "13700000000");
		type(form, R.id.register_authcode, "wrong");
		click(form, R.id.register_register);
		waitFor(() -> toast().contains("验证码错误"));
		assertFalse(form.isFinishing());
	}
}
