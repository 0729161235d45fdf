/*
 * Drives the new-company form reached from the company list. It checks the form's field
 * validation, its confirmation for a start month other than the current one, and that a registered
 * company shows up in the reopened list. form() logs in and opens the form, register() fills it
 * and submits, and listAfter() follows the return to the list and reads its rows.
 */
package com.sellatro.customer.login;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.sellatro.customer.R;

import org.junit.Test;

public class CompanyRegisterTest extends CompanySteps {

	/**
	 * Every test starts from a fresh login, so the form is always opened from the list's
	 * newCompany button.
	 */
	private CompanyRegisterActivity form() {
		ChooseCompany choose = login();
		click(choose, R.id.newCompany);
		return next(choose, CompanyRegisterActivity.class);
	}

	private void register(CompanyRegisterActivity form, String name, String description, String address) {
		type(form, R.id.companyName, name);
		type(form, R.id.companyDescription, description);
		type(form, R.id.companyAddress, address);
		click(form, R.id.companyRegister);
	}

	/** The company list the form reopens (CLEAR_TOP), as its rows' texts. */
	private String listAfter(CompanyRegisterActivity form) {
		// The return to the list happens after the server's reply, so this waits for the started
		// intent.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		// CLEAR_TOP brings back the existing list instead of stacking a second one on top of the
		// form.
		assertTrue((shadowOf(form).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return companies(next(form, ChooseCompany.class));
	}

	@Test
	public void newCompanyAppearsInTheList() {
		CompanyRegisterActivity form = form();
		register(form, "广州示例新创有限公司", "张三独资", "广州市海珠区示例路7号");
		String list = listAfter(form);
		assertTrue(toast().contains("“广州示例新创有限公司”已注册完毕"));
		// The row shows the name followed by the period, and the period must equal the
		// start-period button's text, so the form's default month is what gets registered.
		assertTrue(list, list.contains("|广州示例新创有限公司|上传期间：" + text(form, R.id.startPeriodBtn) + "|"));
	}

	@Test
	public void formChecksAndAnotherStartMonth() {
		CompanyRegisterActivity form = form();
		String[][] cases = { // name, description, address, toast
			{"", "", "地址", "公司名称不可为空"},
			{repeat("名", 51), "", "地址", "公司名称过长"},
			{"新公司", repeat("股", 201), "地址", "股权结构描述过长"},
			{"新公司", "", "", "还没有输入地址"},
			{"新公司", "", repeat("路", 101), "公司地址过长"}};
		// Each case breaks exactly one rule: the 51-, 201- and 101-character strings are one over
		// the limits. The submission below uses exactly 50, 200 and 100 characters to show that
		// the limits themselves are accepted.
		for (String[] c : cases) {
			register(form, c[0], c[1], c[2]);
			assertTrue(c[3], toast().contains(c[3]));
		}
		// No failed case left the form.
		assertNull(shadowOf(form).peekNextStartedActivity());
		// another month from the picker asks first; the limits themselves pass
		String thisMonth = text(form, R.id.startPeriodBtn);
		click(form, R.id.startPeriodBtn);
		View picker = popup().getContentView();
		NumberPicker month = (NumberPicker) picker.findViewById(R.id.monthPicker);
		// Moves to the maximum month unless the picker already shows it, in which case it moves to
		// the minimum. The value therefore always changes, whatever month the test runs in.
		month.setValue(month.getMaxValue() != month.getValue() ? month.getMaxValue() : month.getMinValue());
		click(picker.findViewById(R.id.ymsure));
		String period = text(form, R.id.startPeriodBtn);
		assertNotEquals(thisMonth, period);
		String name = repeat("名", 50);
		register(form, name, repeat("股", 200), repeat("路", 100));
		// A start month other than the current one brings up a confirmation before registering,
		// and its positive button goes ahead.
		assertTrue(message(prompt()).contains("建账时间非本月"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		String list = listAfter(form);
		assertTrue(list, list.contains("|" + name + "|上传期间：" + period + "|"));
	}
}
