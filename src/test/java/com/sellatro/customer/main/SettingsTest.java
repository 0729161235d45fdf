/*
 * Drives the settings tab of MainActivity against a running backend: logging off, exiting with a
 * double back press, and the update check and download. settings() enters a company and opens the
 * tab, and dialogSays() reads whichever AlertDialog the last tap opened. codeFor() asks the
 * backend directly about the session id stored in prefs, so the log-off test checks the server's
 * side as well as the app's state. The update tests restart the backend with a changed seed before
 * opening the tab.
 */
package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.login.LoginActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

	private MainActivity settings() {
		MainActivity main = enterCompany();
		click(main, R.id.tab_setting);
		return main;
	}

	/**
	 * Gives false for a missing, dismissed or non-matching dialog; String.valueOf turns a null
	 * message into the text "null" instead of throwing.
	 */
	private boolean dialogSays(String text) {
		AlertDialog d = dialog();
		return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
	}

	/** The stand-in's answer code for a call made with session {@code sid}. */
	private static int codeFor(String sid) throws Exception {
		// Asks the backend directly, outside the app, for the answer code of a session cookie:
		// 1000 while sid is live, 1001 once log-off has ended it.
		HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example:8080/Customer/getCompanies").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Cookie", "JSESSIONID=" + sid);
		// With the \A delimiter, next() returns the whole body as one token; an empty body throws
		// NoSuchElementException.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next()).getInt("code");
		}
	}

	private static void back(android.app.Activity activity) {
		// Calls the activity's handler directly with a key-down only, so the app's own back-key
		// logic runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void logOffEndsSessionAndKeepsOnlyCode() throws Exception {
		start(OpenInterfaceActivity.class);
		MainActivity main = settings();
		String sid = prefs().getString("sid", null);
		// Proves the session is live first, so the later 1001 shows that log-off ended it on the
		// server.
		assertEquals(1000, codeFor(sid));
		click(main, R.id.logOff);
		assertTrue(dialogSays("确认退出当前用户"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// Prefs must hold exactly one entry, code = 1; any other key left behind fails the
		// equality.
		assertEquals(Collections.singletonMap("code", 1), prefs().getAll());
		waitFor(() -> codeFor(sid) == 1001);
	}

	@Test
	public void doubleBackClosesTheApp() {
		LoginActivity alone = start(LoginActivity.class);
		// The first press only shows the toast; the activity must survive it and close on the
		// second press.
		back(alone);
		assertEquals("再按一次返回键退出程序", toast());
		settle();
		assertFalse(alone.isFinishing());
		back(alone);
		settle();
		assertTrue(alone.isFinishing());

		LoginActivity login = submitLogin("13800000000", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ChooseCompany choose = next(login, ChooseCompany.class);
		waitFor(() -> texts(choose.findViewById(R.id.companyLayout)).contains("示例科技"));
		pickCompany(choose, "示例科技");
		MainActivity main = next(choose, MainActivity.class);
		// The same double press on MainActivity must also finish the LoginActivity beneath it in
		// the back stack.
		back(main);
		settle();
		assertFalse(main.isFinishing() || login.isFinishing());
		back(main);
		settle();
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void checkForUpdateWhenLatest() {
		MainActivity main = settings();
		click(main, R.id.checkAndUpdate);
		waitFor(() -> dialogSays("已是最新版"));
	}

	/** Restarts the backend with a newer version on offer; the settings page shows the update prompt. */
	private MainActivity updatePrompt() throws Exception {
		JSONObject seed = seed();
		// Raising versionCode to 2 makes the backend offer 1.1, which the check reports as a new
		// version.
		seed.getJSONObject("version").put("versionCode", 2).put("versionName", "1.1");
		restartBackend(seed);
		MainActivity main = settings();
		click(main, R.id.checkAndUpdate);
		waitFor(() -> dialogSays("发现新版本：1.1"));
		return main;
	}

	@Test
	public void updateDownloadsAndDeletesForeignArchive() throws Exception {
		MainActivity main = updatePrompt();
		// Accepting starts the download; the archive must fail its check, and no xsyc.apk may
		// remain in app files or external storage.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> toast() != null && toast().contains("检查失败"));
		assertFalse(new File(main.getFilesDir(), "xsyc.apk").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xsyc.apk").exists());
	}

	@Test
	public void failedUpdateDownloadClosesItsProgress() throws Exception {
		updatePrompt();
		// Stopping the backend after the prompt makes the download fail; the latest dialog, its
		// progress, must then be closed.
		backend.stop();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> toast() != null && toast().contains("更新下载失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
