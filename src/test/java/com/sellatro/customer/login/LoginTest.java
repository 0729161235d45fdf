/*
 * Covers the login screen. It checks a good login opening the company list, a notice dialog shown
 * before the list for a second customer, the checks that keep the screen open, auto-login
 * refilling the form on the next start, and an expired session sending the user back to login. The
 * tests read the shared preferences (userId, sid) to see what a login stored.
 */
package com.sellatro.customer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void loginOpensCompanyList() {
		ChooseCompany choose = login();
		assertTrue(texts(choose.findViewById(R.id.companyLayout)).contains("示例科技"));
		// The first seeded customer has six companies, and the login stores its user id.
		assertEquals(6, ((ViewGroup) choose.findViewById(R.id.companyLayout)).getChildCount());
		assertEquals(1, prefs().getInt("userId", 0));

		// a customer with a notice (seed.json tempMsg) reads it, then goes on with 确定
		LoginActivity login = submitLogin("13900000000", "654321");
		waitFor(() -> prompt() != null);
		assertEquals("温馨提示", String.valueOf(shadowOf(prompt()).getTitle()));
		assertEquals("您的服务将于2016-12-31到期，请及时续费。", String.valueOf(shadowOf(prompt()).getMessage()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		ChooseCompany other = next(login, ChooseCompany.class);
		waitFor(() -> texts(other.findViewById(R.id.companyLayout)).contains("另一家软件"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordKeepLoginOpen() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_loginbutton);
		assertTrue(toast().contains("还没有输入用户名"));
		type(login, R.id.login_userName, "13800000000");
		click(login, R.id.login_loginbutton);
		assertTrue(toast().contains("还没有输入密码"));
		type(login, R.id.login_pwd, "000000");
		click(login, R.id.login_loginbutton);
		// A wrong password is rejected by the server, so the test waits for the toast, and the
		// exact match rules out the earlier field-check toasts.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		// A failed login stores no session id.
		assertNull(prefs().getString("sid", null));
	}

	@Test
	public void autoLoginRefillsAndLogsInNextTime() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_userName, "13800000000");
		type(login, R.id.login_pwd, "123456");
		((CheckBox) login.findViewById(R.id.login_auto)).setChecked(true);
		click(login, R.id.login_loginbutton);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, ChooseCompany.class);
		String firstSid = prefs().getString("sid", null);

		// With auto-login checked, the next start refills both fields and logs in without a click.
		LoginActivity again = start(LoginActivity.class);
		assertEquals("13800000000", text(again, R.id.login_userName));
		assertEquals("123456", text(again, R.id.login_pwd));
		assertTrue(((CheckBox) again.findViewById(R.id.login_auto)).isChecked());
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		ChooseCompany choose = next(again, ChooseCompany.class);
		// Each login gets a new session id, so the automatic login really went to the server.
		assertTrue(!firstSid.equals(prefs().getString("sid", null)));
		waitFor(() -> texts(choose.findViewById(R.id.companyLayout)).contains("示例科技"));
	}

	@Test
	public void expiredSessionAsksToLogInAgain() {
		ChooseCompany choose = login();
		// A stale sid makes the next server call fail. The app then shows the expired-session
		// dialog, and its positive button opens login and finishes the list.
		prefs().edit().putString("sid", "stale").commit();
		pickCompany(choose, "示例科技");
		waitFor(() -> dialog().isShowing() && String.valueOf(shadowOf(dialog()).getMessage()).contains("身份验证过期"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		next(choose, LoginActivity.class);
		assertTrue(choose.isFinishing());
	}
}
