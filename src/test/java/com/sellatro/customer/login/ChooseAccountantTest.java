/*
 * Checks the accountant chooser reached from company 示例教育: its list, the area and type filters,
 * and the toast each answer to applying shows. open taps the company, accepts the question, builds
 * ChooseAccountant and waits for the list's adapter. rows lays each row out at a fixed width so
 * its qualification chips are present. apply taps a row's 选择, confirms the dialog, and waits for a
 * toast containing the expected words.
 */
package com.sellatro.customer.login;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sellatro.customer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChooseAccountantTest extends CompanySteps {

	/** 示例教育 (status 2) -> 马上选择. */
	private ChooseAccountant open(ChooseCompany choose) {
		pickCompany(choose, "示例教育");
		clickDialog(BUTTON_POSITIVE);
		ChooseAccountant screen = next(choose, ChooseAccountant.class);
		// The adapter is set only once the accountant list has loaded.
		waitFor(() -> list(screen).getAdapter() != null);
		return screen;
	}

	private static ListView list(ChooseAccountant screen) {
		return (ListView) screen.findViewById(R.id.accountantListView);
	}

	/** The rows as the list draws them, laid out so the qualification chips are there. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A height spec of 0 is UNSPECIFIED with size 0, so each row takes its natural height
			// at 1080 px wide.
			row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
			row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
			out.append(texts(row)).append('\n');
		}
		return out.toString();
	}

	/** Picks item i and waits for the request it may make. */
	private void pick(ListView from, int i) {
		// Passing a built row means listeners that read the clicked view get a real one.
		from.performItemClick(from.getAdapter().getView(i, null, from), i, i);
		// Waits until the latest dialog is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private ListView popup(ChooseAccountant screen, int button, int list) {
		click(screen, button);
		// This calls the no-argument popup() from AppTest, which returns the latest window.
		return (ListView) popup().getContentView().findViewById(list);
	}

	private void apply(ChooseAccountant screen, int i, String answer) {
		// Builds a fresh row view from the adapter and taps its 选择 button.
		click(list(screen).getAdapter().getView(i, null, list(screen)).findViewById(R.id.choose));
		clickDialog(BUTTON_POSITIVE);
		// Matching on the answer text skips toasts left over from earlier steps.
		waitFor(() -> toast() != null && toast().contains(answer));
	}

	@Test
	public void listsAccountantsAndAssignsOne() {
		ChooseAccountant screen = open(login());
		assertEquals("广东省 / 广州市 / 天河区", text(screen, R.id.area));
		assertEquals("制造业会计", text(screen, R.id.accountantType));
		String rows = rows(list(screen));
		// The first row is 李会计, with 12 clients served and two certificates.
		assertTrue(rows, rows.startsWith("李会计|选择|已服务：|12|会计从业资格证|中级会计师|"));
		assertTrue(rows, rows.contains("\n王会计|") && rows.contains("\n赵会计|"));
		apply(screen, 0, "已为“示例教育”公司选择了精英会计");
		// The screen returns to ChooseCompany with CLEAR_TOP set on the intent.
		assertTrue((shadowOf(screen).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ChooseCompany again = next(screen, ChooseCompany.class);
		pickCompany(again, "示例教育"); // now waiting for its initial bills
		assertTrue(message(prompt()).contains("初始化尚未完成"));
	}

	@Test
	public void areaAndTypePickersFilterTheList() {
		ChooseAccountant screen = open(login());
		ListView provinces = popup(screen, R.id.area, R.id.firstList);
		View area = (View) provinces.getParent();
		ListView cities = (ListView) area.findViewById(R.id.secondList), counties = (ListView) area.findViewById(R.id.thirdList);
		pick(provinces, 1);
		// Province 1 is 浙江省, with two cities.
		assertEquals("杭州市|\n宁波市|\n", rows(cities));
		pick(cities, 0);
		assertEquals("西湖区|\n上城区|\n", rows(counties));
		pick(counties, 0);
		assertEquals("浙江省 / 杭州市 / 西湖区", text(screen, R.id.area));
		// Only one accountant matches the chosen area.
		assertTrue(rows(list(screen)).matches("周会计\\|[^\n]*\n"));
		ListView types = popup(screen, R.id.accountantType, R.id.accountantTypeList);
		// Type index 5 is 教育培训业会计, which no one in this area offers.
		pick(types, 5);
		assertEquals("教育培训业会计", text(screen, R.id.accountantType));
		assertEquals("", rows(list(screen)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noAccountant).getVisibility());
	}

	@Test
	public void eachAnswerOfApplyingShowsItsToast() {
		ChooseCompany choose = login();
		// Both screens were opened while the company still had no accountant, so once first
		// succeeds, second's request gets the answer given when the company no longer waits.
		ChooseAccountant first = open(choose), second = open(choose); // the list opened twice
		apply(first, 1, "达到服务上限"); // -1: 王会计 is at his limit
		apply(first, 2, "被其他老板抢走"); // 4: 赵会计 takes no new clients
		apply(first, 0, "精英会计"); // 1
		apply(second, 0, "累跨了"); // 2: the company no longer waits for one
	}
}
