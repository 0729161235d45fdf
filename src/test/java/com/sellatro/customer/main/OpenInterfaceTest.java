package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OpenInterfaceTest extends AppTest {

	@Test
	public void launcherShowsGuideOnFirstRun() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sellatro.customer");
		assertNotNull(launch);
		assertEquals(OpenInterfaceActivity.class.getName(), launch.getComponent().getClassName());
		OpenInterfaceActivity open = Robolectric.buildActivity(OpenInterfaceActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, open.findViewById(R.id.multiple).getVisibility());
		assertEquals("下一步", text(open, R.id.tips));
		waitFor(() -> prefs().getString("newVerName", null) != null);
		assertEquals("1.0", prefs().getString("newVerName", null));
	}
}
