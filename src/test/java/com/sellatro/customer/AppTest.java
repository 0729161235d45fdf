/*
 * Base class for Robolectric tests that drive the app's real activities against a Backend loaded
 * from a seed JSON file. Each test starts a fresh Backend in @Before and stops it in @After, and
 * restartBackend swaps in changed data during a test. App requests run on other threads and post
 * their answers to the main looper, so waitFor and settle idle that looper repeatedly, with short
 * sleeps in between. The helpers build on each other: submitLogin starts LoginActivity, login
 * waits for ChooseCompany to list its rows, pickCompany taps one row, and enterCompany follows it
 * to MainActivity.
 */
package com.sellatro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.login.LoginActivity;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Runs each test against a fresh backend stand-in on 127.0.0.1:8080 and drives the real activities. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * restartBackend replaces this field, so stopBackend always stops whichever instance is
	 * current.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The path is relative, so tests must run with the module directory as the working
		// directory.
		backend = Backend.start(new File("stubs/seed.json"), 8080);
		// Set at the start of each test, just as click sets it before every tap, so every step
		// begins with Post.flag true.
		Post.flag = true;
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** seed.json, to change before {@link #restartBackend}. */
	protected static JSONObject seed() throws Exception {
		// Re-reads the file on every call, so a caller can edit its copy without touching
		// seed.json.
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
	}

	/** Runs the backend stand-in again on {@code seed} in place of seed.json. */
	protected void restartBackend(JSONObject seed) throws Exception {
		// The old instance is stopped first because the new one binds the same port, 8080.
		backend.stop();
		File data = File.createTempFile("seed", ".json");
		// The temporary seed is removed when the JVM exits; seed.json itself never changes.
		data.deleteOnExit();
		Files.write(data.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		backend = Backend.start(data, 8080);
	}

	protected SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Lets the app's request threads finish and the main looper run their answers until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) {
		// A 30 second deadline, checked before each round.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				// Running the tasks posted to the main looper lets answers from request threads
				// reach the views before the condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The sleep gives background threads time to make progress between rounds.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception, whether thrown by the condition or an interrupt, fails the test at
			// once instead of being retried.
			throw new AssertionError(e);
		}
		// Reached only when 30 seconds pass without the condition holding.
		fail("timed out waiting");
	}

	/** Waits for an answer that changes nothing visible (e.g. a request whose result the screen ignores). */
	protected void settle() {
		// There is no condition here, just a fixed 15 rounds of 20 ms (about 300 ms), so an answer
		// that arrives later than that can still land after this returns.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs whatever was posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> activity) {
		// setup() takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** Builds the activity that {@code from} started last, checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so a second next for the same
		// start fails; the waits elsewhere use peekNextStartedActivity, which leaves it there.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The activity is built from the started intent so that it gets that intent's extras.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected void click(View view) {
		Post.flag = true;
		// performClick returns true only when a click listener ran.
		assertTrue("not clickable", view.performClick());
		// Runs what the click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String toast() {
		// Returns the latest toast of the whole test, which may have come from an earlier step.
		return ShadowToast.getTextOfLatestToast();
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected void clickDialog(int which) {
		// which is one of the AlertDialog.BUTTON_* constants.
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** All texts shown under a view, for checking what a screen lists. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			// A '|' follows every text, even an empty one, so the views "a", "" and "b" give
			// "a||b|".
			out.append(((TextView) view).getText()).append('|');
		}
		// The walk is depth-first in child order, so the string follows the screen's layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Starts the login screen, fills in {@code name} and {@code password} and taps 登录. */
	protected LoginActivity submitLogin(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_userName, name);
		type(login, R.id.login_pwd, password);
		click(login, R.id.login_loginbutton);
		return login;
	}

	/** Logs the demo customer in through the login screen and returns the company list it opens. */
	protected ChooseCompany login() {
		LoginActivity login = submitLogin("13800000000", "123456");
		// Peeking leaves the intent in place so that next can still consume it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final ChooseCompany choose = next(login, ChooseCompany.class);
		// Rows are added once the company list request has answered.
		waitFor(() -> ((ViewGroup) choose.findViewById(R.id.companyLayout)).getChildCount() > 0);
		return choose;
	}

	/** The question dialog on screen (not a progress dialog), or null. */
	protected AlertDialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself an AlertDialog, so it has to be excluded explicitly. A dialog
		// that has already been dismissed also gives null.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	protected PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the company row showing {@code name} and waits for what it opens (a screen or a question). */
	protected void pickCompany(ChooseCompany choose, String name) {
		ViewGroup rows = (ViewGroup) choose.findViewById(R.id.companyLayout);
		// The list may still be empty when this is called directly after another screen starts.
		waitFor(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows are matched by substring across all of their texts, so the first row that
			// contains name wins.
			if (texts(rows.getChildAt(i)).contains(name)) {
				click(rows.getChildAt(i));
				// Tapping a company either starts a screen or asks a question first; both cases
				// end the wait.
				waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null || prompt() != null);
				return;
			}
		}
		throw new AssertionError("no company " + name);
	}

	/** Logs in and enters the company (one that opens the main screen directly), returning the main screen. */
	protected MainActivity enterCompany(String name) {
		ChooseCompany choose = login();
		pickCompany(choose, name);
		// Fails when the company asks a question instead of opening a screen; FinanceSteps.enter
		// handles that case.
		return next(choose, MainActivity.class);
	}

	/** Enters company 示例科技 (status 3, full books). */
	protected MainActivity enterCompany() {
		return enterCompany("示例科技");
	}
}
