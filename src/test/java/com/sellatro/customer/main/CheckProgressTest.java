/*
 * Checks the progress screen opened from the main screen. It shows seven steps for a chosen month
 * and lets the customer confirm the month's prepared tax-return data. open() enters the screen and
 * waits until its loading dialog closes, and steps() reads each step's icon as 1 or 0. The test
 * picks a month, confirms, and reopens the screen to see that the server kept the confirmation.
 */
package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sellatro.customer.R;
import com.sellatro.customer.finance.FinanceSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckProgressTest extends FinanceSteps {

	private CheckProgress open(MainActivity main) {
		click(main, R.id.checkProgress);
		CheckProgress progress = next(main, CheckProgress.class);
		// The screen loads its first month behind a dialog, so the test waits until that dialog is
		// no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its first month loaded
		return progress;
	}

	/** The seven steps, 1 done (ok1) or 0. */
	private static String steps(CheckProgress progress) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7 }) {
			Drawable d = ((ImageView) progress.findViewById(id)).getDrawable();
			s.append(shadowOf(d).getCreatedFromResId() == R.drawable.ok1 ? '1' : '0');
		}
		return s.toString();
	}

	@Test
	public void stepsOfAMonthAndConfirmingTheTaxReturnData() {
		MainActivity main = enter("示例科技");
		CheckProgress progress = open(main);
		assertEquals("2016-09", text(progress, R.id.month)); // the later of upload and current period

		// seed.json: August closed, its return prepared, not confirmed
		pickMonth(progress.findViewById(R.id.chooseMonth), 2016, 8);
		// The month's steps load asynchronously, so the test waits for the expected pattern.
		waitFor(() -> steps(progress).equals("1111000"));
		assertEquals(View.VISIBLE, progress.findViewById(R.id.sure).getVisibility());
		// The confirm button asks first. After the positive button and the success toast, step
		// five turns done and the button hides.
		click(progress, R.id.sure);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "处理成功！".equals(toast()));
		assertEquals("1111100", steps(progress));
		assertEquals(View.GONE, progress.findViewById(R.id.sure).getVisibility());

		// kept by the server: a fresh screen shows it confirmed
		CheckProgress again = open(main);
		pickMonth(again.findViewById(R.id.chooseMonth), 2016, 8);
		waitFor(() -> steps(again).equals("1111100"));
		assertEquals(View.GONE, again.findViewById(R.id.sure).getVisibility());
	}
}
