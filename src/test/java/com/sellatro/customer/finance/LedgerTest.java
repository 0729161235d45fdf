/*
 * Checks the general and detail ledgers against figures from company 101 in the seed. The helpers
 * flatten the ledger tables into strings, one '|' after each text, so the assertions compare whole
 * sequences of rows. The general-ledger test follows a month row into DetailAccount, switches to a
 * credit-side subject, and picks a year with no data; the detail test changes the subject through
 * the search and moves the period back.
 */
package com.sellatro.customer.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.main.MainActivity;

import org.junit.Test;

/** Figures computed from seed.json's company 101. */
public class LedgerTest extends FinanceSteps {

	private static String table(GeneralLedger ledger) {
		return texts(ledger.findViewById(R.id.generalLedgerTable));
	}

	/** A line a row: "period|" or "number|brief|debit|credit|debit balance|credit balance|". */
	private static String rows(DetailAccount detail) {
		ViewGroup table = (ViewGroup) detail.findViewById(R.id.detailAccountTable);
		String rows = "";
		// Cells are read in this fixed column order, and a missing view adds nothing, so a period
		// row gives just "2016-07|".
		for (int i = 0; i < table.getChildCount(); i++) {
			for (int id : new int[] { R.id.detailPeriod, R.id.detailnumber, R.id.brief, R.id.jffse, R.id.dffse, R.id.jfye, R.id.dfye }) {
				View v = table.getChildAt(i).findViewById(id);
				rows += v == null ? "" : texts(v);
			}
			// Each table child ends its line, including the opening and total rows.
			rows += "\n";
		}
		return rows;
	}

	@Test
	public void generalLedgerOfSubjectAndYearOpensDetailOfAMonth() {
		MainActivity main = enter("示例科技");
		// all seed companies start in 2016: give the year picker a second year
		prefs().edit().putInt("minYear", 2015).commit();
		GeneralLedger ledger = openFinance(main, R.id.zongZhang, GeneralLedger.class);
		// The table loads asynchronously; August appearing means the whole year has arrived.
		waitFor(() -> table(ledger).contains("2016-08"));
		assertEquals("1001  库存现金|2016", text(ledger, R.id.generalLedgerKemu) + "|" + text(ledger, R.id.generalLedgerYear));
		// Year to date: opening 8000.00 + 16000.00 - 12079.30 = 11920.70, matching this month's
		// balance.
		assertTrue(table(ledger), table(ledger).endsWith("2016-08||本月合计|发生额|余额|2000.00|11920.70|1290.00||"
				+ "本年累计|发生额|余额|16000.00|11920.70|12079.30||"));

		// Child 0 is the opening row, then three rows a month from January, so July (month index
		// 6) starts at 1 + 6*3 = 19.
		View july = ((ViewGroup) ledger.findViewById(R.id.generalLedgerTable)).getChildAt(1 + 6 * 3); // 3 rows a month
		assertEquals("2016-07||", texts(july));
		// Tapping the period cell of a month opens that month's detail.
		click(((ViewGroup) july).getChildAt(0));
		DetailAccount detail = next(ledger, DetailAccount.class);
		// Both ends of the range are set to the tapped month.
		assertEquals("2016-07|2016-07", text(detail, R.id.startMonth) + "|" + text(detail, R.id.toMonth));
		waitFor(() -> rows(detail).contains("\n2016-07|\n"));

		// a credit-side subject: its balance sits in the credit column
		click(ledger.findViewById(R.id.generalLedgerLinearLayout));
		((TextView) popup().getContentView().findViewById(R.id.subjectSearch)).setText("累计折旧");
		((ListView) popup().getContentView().findViewById(R.id.subjectChioceListView1)).performItemClick(null, 0, 0);
		// The credit-side opening balance of 24000.00 appears in the last column, after two empty
		// ones.
		waitFor(() -> table(ledger).startsWith("期初余额|发生额|余额||||24000.00|"));
		assertTrue(table(ledger), table(ledger).contains("2016-08||本月合计|发生额|余额|||1400.00|33200.00|"));

		// Opens the year popup; 2015 is selectable only because of minYear.
		click(ledger.findViewById(R.id.generalLedgerLinearLayout1));
		((NumberPicker) popup().getContentView().findViewById(R.id.yearPicker)).setValue(2015);
		click(popup().getContentView().findViewById(R.id.ysure));
		// 2015 has no data, so the tip view is shown instead of rows.
		waitFor(() -> ledger.findViewById(R.id.noDataTips).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailLedgerOfSubjectAndPeriodRange() {
		DetailAccount detail = openFinance(enter("示例科技"), R.id.mingXiZhang, DetailAccount.class);
		// Rows arrive asynchronously after the screen opens.
		waitFor(() -> rows(detail).length() > 0);
		assertEquals("1001  库存现金", text(detail, R.id.detailAccountKemu));
		// Traced month: 11210.70 + 2000.00 = 13210.70, then 13210.70 - 1290.00 = 11920.70, the
		// same as the month total's balance.
		assertEquals("|期初余额|||11210.70||\n2016-08|\n3|提取备用金|2000.00||13210.70||\n10|报销费用||1290.00|11920.70||\n"
				+ "|本月合计|2000.00|1290.00|11920.70||\n|本年累计|16000.00|12079.30|11920.70||\n", rows(detail));

		// subject picker: the search lists every "code  name" holding the text, in place of the type tabs
		click(detail.findViewById(R.id.detailAccountLinearLayout));
		View picker = popup().getContentView();
		((TextView) picker.findViewById(R.id.subjectSearch)).setText("应交增值税");
		ListView matches = (ListView) picker.findViewById(R.id.subjectChioceListView1);
		// The subject-type tabs are hidden while search results are shown.
		assertEquals(View.GONE, picker.findViewById(R.id.subjectChioceLinearLayout).getVisibility());
		// Four subjects contain 应交增值税; the first is the parent entry 222101.
		assertEquals(4, matches.getAdapter().getCount());
		assertEquals("222101  应交税费_应交增值税", matches.getAdapter().getItem(0));
		matches.performItemClick(null, 0, 0);
		// The new subject opens at 0.00 in the credit balance column.
		waitFor(() -> rows(detail).startsWith("|期初余额||||0.00|\n2016-08|"));

		// an end month before the start month moves the start month too
		pickMonth(detail.findViewById(R.id.toMonth), 2016, 5);
		// The start month, previously 2016-08, follows the end month back to 2016-05.
		assertEquals("2016-05", text(detail, R.id.startMonth));
		waitFor(() -> rows(detail).contains("\n2016-05|\n"));
		// credit-side subject: credit balances in the credit column, the debit balance after no. 7 (-2040) in the debit one
		String may = rows(detail);
		// Credit 7140.00 from zero gives a credit balance of 7140.00.
		assertTrue(may, may.contains("||7140.00||7140.00|\n2|"));
		// Debit 4080.00 against a credit balance of 2040.00 leaves a debit of 2040.00; credit
		// 6120.00 then gives -2040 + 6120 = a 4080.00 credit balance.
		assertTrue(may, may.contains("|4080.00||2040.00||\n8|") && may.contains("||6120.00||4080.00|\n17|"));
	}
}
