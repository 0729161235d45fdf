/*
 * Checks the company list that opens after login: which of the customer's companies it shows, and
 * where picking one leads for each company status. The path is login(), then pickCompany(), then
 * main(), and change(main) reopens the list from the main screen for the next pick. All picks in a
 * test run in order on one session. Each step also checks the shared preferences the app writes,
 * such as subjectData.
 */
package com.sellatro.customer.login;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellatro.customer.R;
import com.sellatro.customer.main.MainActivity;
import com.sellatro.customer.upload.UploadInitialBills;

import org.junit.Test;

public class ChooseCompanyTest extends CompanySteps {

	/**
	 * Common ending of every pick that goes straight in. The main screen starts only after the
	 * pick's server call returns, so the method waits first. peekNextStartedActivity leaves the
	 * intent in place, so next() can still take it and build the screen whose title is checked.
	 */
	private MainActivity main(ChooseCompany choose, String title) {
		waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		MainActivity main = next(choose, MainActivity.class);
		assertEquals(title, text(main, R.id.mainTitle));
		return main;
	}

	@Test
	public void listsTheCustomersCompaniesAndEntersOne() {
		ChooseCompany choose = login();
		String list = companies(choose);
		// The first entry also includes the company's upload-period text, so that row's content is
		// pinned and not just its name.
		for (String name : new String[] {"示例科技|上传期间：2016-09|", "示例商贸", "示例餐饮", "示例物流", "示例教育", "示例咨询"}) {
			assertTrue(list, list.contains(name));
		}
		// A company belonging to the other seeded customer, the one LoginTest logs in second, must
		// not appear in this customer's list.
		assertFalse(list, list.contains("另一家软件"));
		pickCompany(choose, "示例科技");
		main(choose, "示例科技");
		// Entering this company stores the chart of accounts under subjectData, and finding one
		// account code is enough to show it was fetched.
		assertTrue(prefs().getString("subjectData", "").contains("\"1001\""));
	}

	@Test
	public void eachStatusTakesItsPath() {
		ChooseCompany choose = login();
		pickCompany(choose, "示例物流"); // 4: main screen, no chart of accounts
		MainActivity main = main(choose, "示例物流");
		// Status 4 goes straight in without fetching the chart. The null default tells an absent
		// key apart from an empty stored value.
		assertNull(prefs().getString("subjectData", null));
		for (String name : new String[] {"示例餐饮", "示例商贸"}) { // 1 and 5: chart, then main screen
			pickCompany(choose = change(main), name);
			main = main(choose, name);
		}
		assertTrue(prefs().getString("subjectData", "").contains("\"1001\""));
		// Status 2 asks first: the positive button opens ChooseAccountant for this company, and
		// the negative button, taken after picking the company again, enters the main screen
		// instead.
		pickCompany(choose = change(main), "示例教育"); // 2: choose an accountant now, or later
		assertTrue(message(prompt()).contains("还未选择会计"));
		clickDialog(BUTTON_POSITIVE);
		// getNextStartedActivity consumes the intent, so the next pick's intent is the next one
		// seen.
		Intent intent = shadowOf(choose).getNextStartedActivity();
		assertEquals(ChooseAccountant.class.getName(), intent.getComponent().getClassName());
		assertEquals("示例教育", intent.getStringExtra("companyName"));
		pickCompany(choose, "示例教育");
		clickDialog(BUTTON_NEGATIVE);
		main = main(choose, "示例教育");
		// The status-0 company is picked twice, once for each button of its prompt.
		pickCompany(choose = change(main), "示例咨询"); // 0: initial bills later, or now
		assertTrue(message(prompt()).contains("初始化尚未完成"));
		clickDialog(BUTTON_NEGATIVE);
		main = main(choose, "示例咨询");
		pickCompany(choose = change(main), "示例咨询");
		clickDialog(BUTTON_POSITIVE);
		// The positive button opens the initial-bill upload instead of the main screen.
		assertEquals(UploadInitialBills.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}
}
