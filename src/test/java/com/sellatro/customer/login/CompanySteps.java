package com.sellatro.customer.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps the company-area tests share. */
public abstract class CompanySteps extends AppTest {

	protected static String repeat(String s, int n) {
		return new String(new char[n]).replace("\0", s);
	}

	/** The question dialog on screen (not a progress dialog), or null. */
	protected AlertDialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	protected String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits for the company list and returns its rows' texts. */
	protected String companies(ChooseCompany choose) {
		ViewGroup rows = (ViewGroup) choose.findViewById(R.id.companyLayout);
		waitFor(() -> rows.getChildCount() > 0);
		return texts(rows);
	}

	/** Taps a company's row and waits until a screen was started or a question is up. */
	protected void tap(ChooseCompany choose, String name) {
		companies(choose);
		ViewGroup rows = (ViewGroup) choose.findViewById(R.id.companyLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(name)) {
				click(rows.getChildAt(i));
				waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null || prompt() != null);
				return;
			}
		}
		throw new AssertionError("no company " + name);
	}

	protected MainActivity enter(String name) {
		ChooseCompany choose = login();
		tap(choose, name);
		return next(choose, MainActivity.class);
	}

	/** Main's 切换公司: the company list again. */
	protected ChooseCompany change(MainActivity main) {
		click(main, R.id.changeCompany);
		ChooseCompany choose = next(main, ChooseCompany.class);
		companies(choose);
		return choose;
	}
}
