/*
 * Checks the tax screens against seed figures: the VAT and income-tax returns, the missing-return
 * toasts, and the status tips that block both the finance and tax entries. openTax() and
 * openReturn() return only after the next activity has started and its table has text, so
 * assertions never read a half-loaded return. check() resets the toast record before each tap, so
 * every entry must show the tip itself.
 */
package com.sellatro.customer.tax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.NumberPicker;

import com.sellatro.customer.R;
import com.sellatro.customer.finance.FinanceSteps;
import com.sellatro.customer.finance.Financial;
import com.sellatro.customer.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Figures computed from seed.json's company 101. */
public class TaxTest extends FinanceSteps {

	private Tax openTax(MainActivity main) {
		// Opens Tax from the home page of the entered company.
		click(main, R.id.taxInquiry);
		return next(main, Tax.class);
	}

	private <T extends Activity> T openReturn(Tax tax, int entry, Class<T> screen, int table) {
		click(tax, entry);
		// Waits for the started activity first, because the entry's request must be answered
		// before the return screen starts.
		waitFor(() -> shadowOf(tax).peekNextStartedActivity() != null);
		T shown = next(tax, screen);
		waitFor(() -> texts(shown.findViewById(table)).length() > 0);
		return shown;
	}

	@Test
	public void vatAndIncomeTaxReturnsOfReportedPeriods() {
		Tax tax = openTax(enter("示例科技"));
		ValueAddedTax vat = openReturn(tax, R.id.valueAddedTax, ValueAddedTax.class, R.id.zzsLayout);
		assertEquals("2016-08", text(vat, R.id.zzsMonth));
		String shown = texts(vat.findViewById(R.id.zzsLayout));
		// Rows hold this period's and the year's figures: 90000 × 17% = 15300 output, 15300 − 5712
		// = 9588 payable (49878 for the year), and the last row is 3% of that: 9588 × 0.03 =
		// 287.64.
		assertTrue(shown, shown.contains("|90000.00|537000.00|2|销项税额|15300.00|91290.00|3|进项税额|5712.00|41412.00|"
				+ "4|上期留抵税额|||5|应纳税额|9588.00|49878.00|") && shown.endsWith("|287.64|1496.34|"));

		click(vat, R.id.zzsMonth);
		((NumberPicker) popup().getContentView().findViewById(R.id.taxPeriodPicker)).setValue(6);
		click(popup().getContentView().findViewById(R.id.taxPeriodSure));
		assertEquals("2016-07", text(vat, R.id.zzsMonth));
		waitFor(() -> texts(vat.findViewById(R.id.zzsLayout)).contains("|84000.00|447000.00|2|销项税额|14280.00|"));

		// income tax: quarter ends only, the last one shown; 本期 is the quarter (April to June)
		SdsTax sds = openReturn(tax, R.id.corporateIncomeTax, SdsTax.class, R.id.sdsList);
		assertEquals("2016-06", text(sds, R.id.sdsMonth));
		// The last row is 25% of profit, rounded to cents: 56632.45 × 0.25 = 14158.1125 gives
		// 14158.11, and 75155.85 gives 18788.96.
		assertEquals("1|营业收入|219000.00|363000.00|2|营业成本|87600.00|145200.00|3|利润总额|56632.45|75155.85|"
				+ "4|应纳所得税额（25%）|14158.11|18788.96|", texts(sds.findViewById(R.id.sdsList)));

		click(tax, R.id.consumptionTax);
		// This entry shows a toast and starts nothing.
		assertEquals("亲，正在努力制作中！", toast());
		assertNull(shadowOf(tax).peekNextStartedActivity());
	}

	@Test
	public void noReturnYetShowsItsToast() {
		// This company has no returns, so both entries stop at a toast.
		Tax tax = openTax(enter("示例商贸"));
		click(tax, R.id.valueAddedTax);
		waitFor(() -> "BOSS，贵公司还没有“增值税”税务报表生成呢！".equals(toast()));
		click(tax, R.id.corporateIncomeTax);
		waitFor(() -> "BOSS，贵公司还没有“所得税”税务报表生成呢！".equals(toast()));
		assertNull(shadowOf(tax).peekNextStartedActivity());
	}

	@Test
	public void statusesZeroOneFourBlockFinanceAndTaxWithTheirTips() {
		String[] companies = { "示例物流", "示例餐饮", "示例咨询" }; // status 4, 1, 0
		// tips[c] belongs to companies[c], so the two arrays must stay in the same order.
		int[] tips = { R.string.tips4, R.string.tips1, R.string.tips0 };
		for (int c = 0; c < companies.length; c++) {
			MainActivity main = enter(companies[c]);
			String tip = main.getString(tips[c]);
			click(main, R.id.financialInquiry);
			Financial financial = next(main, Financial.class);
			Tax tax = openTax(main);
			// the ledgers have their own status checks; the other entries share one
			for (int entry : new int[] { R.id.handleCertificate, R.id.subjectPeriod, R.id.zongZhang, R.id.mingXiZhang }) {
				check(financial, entry, tip);
			}
			for (int entry : new int[] { R.id.valueAddedTax, R.id.consumptionTax, R.id.corporateIncomeTax }) {
				check(tax, entry, tip);
			}
		}
	}

	private void check(Activity screen, int entry, String tip) {
		// Reset so that a toast left by an earlier tap cannot satisfy the check.
		ShadowToast.reset();
		click(screen, entry);
		assertEquals(tip, toast());
		// A blocked entry must start no activity.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}
}
