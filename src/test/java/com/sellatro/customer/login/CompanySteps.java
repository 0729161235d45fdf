/*
 * Holds helpers shared by the company-area tests on top of AppTest: building long strings for
 * length limits, reading an alert's message, and reading or reopening the company list.
 * companies() and change() both wait until the list has rows, so callers can pick a company right
 * away.
 */
package com.sellatro.customer.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.main.MainActivity;

/** Steps the company-area tests share. */
public abstract class CompanySteps extends AppTest {

	/**
	 * new char[n] holds n NUL characters, and replacing each with s repeats s n times. For
	 * example, n=3 with "名" gives "名名名", and n=0 gives "".
	 */
	protected static String repeat(String s, int n) {
		return new String(new char[n]).replace("\0", s);
	}

	protected String message(AlertDialog dialog) {
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits for the company list and returns its rows' texts. */
	protected String companies(ChooseCompany choose) {
		ViewGroup rows = (ViewGroup) choose.findViewById(R.id.companyLayout);
		// Rows are added only after the list's load returns, so this waits for at least one.
		waitFor(() -> rows.getChildCount() > 0);
		return texts(rows);
	}

	/** Main's 切换公司: the company list again. */
	protected ChooseCompany change(MainActivity main) {
		click(main, R.id.changeCompany);
		ChooseCompany choose = next(main, ChooseCompany.class);
		// Waits for the rows so the caller can pick a company at once.
		companies(choose);
		return choose;
	}
}
