/*
 * Steps shared by the finance tests. enter reaches MainActivity even when picking the company asks
 * a question first, openFinance goes through the Financial menu to one entry, and pickMonth drives
 * the year and month popup.
 */
package com.sellatro.customer.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.main.MainActivity;


/** Steps shared by the finance, tax and progress tests. */
public abstract class FinanceSteps extends AppTest {

	/** Logs in and enters the company ("稍后再说" where a dialog asks first). */
	protected MainActivity enter(String company) {
		ChooseCompany choose = login();
		pickCompany(choose, company);
		// If no screen has started, pickCompany stopped at a question; the negative button
		// declines it and the company then opens.
		if (shadowOf(choose).peekNextStartedActivity() == null) {
			clickDialog(AlertDialog.BUTTON_NEGATIVE);
			waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		}
		return next(choose, MainActivity.class);
	}

	/** Main screen -> Financial -> one of its entries. */
	protected <T extends Activity> T openFinance(MainActivity main, int entry, Class<T> screen) {
		click(main, R.id.financialInquiry);
		Financial financial = next(main, Financial.class);
		click(financial, entry);
		// next consumes the intent Financial started, so each call opens a fresh menu.
		return next(financial, screen);
	}

	/** Picks year-month in the month picker that {@code trigger} opens. */
	protected void pickMonth(View trigger, int year, int month) {
		click(trigger);
		// The month picker is the latest popup window.
		View picker = popup().getContentView();
		((NumberPicker) picker.findViewById(R.id.yearPicker)).setValue(year);
		((NumberPicker) picker.findViewById(R.id.monthPicker)).setValue(month);
		click(picker.findViewById(R.id.ymsure));
		// The wait is fixed rather than conditional, so callers still wait for their own result.
		settle();
	}
}
