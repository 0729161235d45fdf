/*
 * Checks the launcher activity. It shows a multi-page guide on first run and a single splash on
 * later runs, and both end on login. launch() resolves the package's launch intent and builds that
 * activity from it. The stored code preference decides which path is taken, and version info is
 * written into preferences.
 */
package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OpenInterfaceTest extends AppTest {

	private OpenInterfaceActivity launch() {
		// Resolving the launch intent confirms that OpenInterfaceActivity is the one the launcher
		// starts.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sellatro.customer");
		assertNotNull(launch);
		assertEquals(OpenInterfaceActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(OpenInterfaceActivity.class, launch).setup().get();
	}

	@Test
	public void launcherShowsGuideOnFirstRun() {
		OpenInterfaceActivity open = launch();
		assertEquals(View.VISIBLE, open.findViewById(R.id.multiple).getVisibility());
		assertEquals("下一步", text(open, R.id.tips));
		// The version info is stored asynchronously, and code 1 marks the guide as seen.
		waitFor(() -> prefs().getString("newVerName", null) != null);
		assertEquals("1.0", prefs().getString("newVerName", null));
		assertEquals(1, prefs().getInt("code", -1));
		// The first two taps move through the pages labelled 下一步, the third page's button reads
		// 立即体验, and tapping it opens login.
		click(open, R.id.tips);
		assertEquals("下一步", text(open, R.id.tips));
		click(open, R.id.tips);
		assertEquals("立即体验", text(open, R.id.tips));
		click(open, R.id.tips);
		next(open, LoginActivity.class);
		assertTrue(open.isFinishing());
	}

	@Test
	public void laterRunShowsSplashThenLogin() {
		// Presetting code to 1 makes the launch take the splash path.
		prefs().edit().putInt("code", 1).commit();
		OpenInterfaceActivity open = launch();
		assertEquals(View.VISIBLE, open.findViewById(R.id.single).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.multiple).getVisibility());
		// After settling, nothing has started yet, so login is opened by a later step, and the
		// waitFor below catches it.
		settle();
		assertEquals(null, shadowOf(open).peekNextStartedActivity());
		waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
		next(open, LoginActivity.class);
		assertTrue(open.isFinishing());
		assertEquals(1L, prefs().getLong("newVerCode", 0));
	}
}
