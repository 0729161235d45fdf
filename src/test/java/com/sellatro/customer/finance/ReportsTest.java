/*
 * Checks the four monthly reports and the opening-balance list for company 101. report opens a
 * report, waits for content, checks that 2016-08 is the default month and that every expected text
 * except the last is shown, then picks 2016-07 and waits for the last text. Reports are read by
 * flattening list rows or layout texts into strings joined by '|'. One test raises opening
 * balances by ten million and restarts the Backend to check large amounts; another uses a company
 * with no books.
 */
package com.sellatro.customer.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sellatro.customer.R;
import com.sellatro.customer.main.MainActivity;

import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;

/** Figures computed from seed.json's company 101. */
public class ReportsTest extends FinanceSteps {

	private static String rows(ListView list) {
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds every row fresh, including rows that are off
			// screen.
			rows += texts(list.getAdapter().getView(i, null, list)) + "\n";
		}
		return rows;
	}

	/** Opens a report: August shows all texts but the last, July (picked) the last one. */
	private void report(int entry, Class<? extends Activity> screen, int button, int month, Function<Activity, String> shown,
			String... expected) {
		Activity report = openFinance(enter("示例科技"), entry, screen);
		// Waits only for some content to appear; the specific texts are checked next.
		waitFor(() -> shown.apply(report).length() > 0);
		assertEquals("2016-08", text(report, month));
		for (int i = 0; i < expected.length - 1; i++) {
			assertTrue(shown.apply(report), shown.apply(report).contains(expected[i]));
		}
		// Picking July reloads the report; only the last expected text is checked after that.
		pickMonth(report.findViewById(button), 2016, 7);
		waitFor(() -> shown.apply(report).contains(expected[expected.length - 1]));
	}

	@Test
	public void trialBalanceOfTheMonth() {
		// July's closing balance carries into August: 377901.19 + 94770.00 - 69892.00 = 402779.19,
		// and for July 366648.30 + 94770.00 - 83517.11 = 377901.19.
		report(R.id.balanceTable, BalanceTable.class, R.id.balanceTableChangeMonth, R.id.balanceTableMonth,
				a -> rows((ListView) a.findViewById(R.id.balanceList)),
				"\n1002  银行存款|377901.19||94770.00|69892.00|402779.19||\n",
				"\n2202  应付账款||35100.00|35100.00|39312.00||39312.00|\n", // a credit balance on the credit side
				"\n1002  银行存款|366648.30||94770.00|83517.11|377901.19||\n");
	}

	@Test
	public void balanceSheetOfTheMonth() {
		// assets = liabilities + equity
		report(R.id.balanceSheet, BalanceSheetActivity.class, R.id.balanceSheetChangeMonth, R.id.balanceSheetMonth,
				a -> texts(a.findViewById(R.id.balanceSheetLinearLayout1)),
				"流动资产：|1.|货币资金|年初|264000.00|期末|414699.89|", "|资产总计|年初|486000.00|期末|698069.89|",
				"|负债和所有者权益（或股东权益）总计|年初|486000.00|期末|698069.89|", "|货币资金|年初|264000.00|期末|389111.89|");
	}

	@Test
	public void incomeStatementOfTheMonth() {
		// net profit = what the vouchers carried to 本年利润
		report(R.id.incomeStatement, IncomeStatementActivity.class, R.id.incomeStatementChangeMonth, R.id.incomeStatementMonth,
				a -> texts(a.findViewById(R.id.incomeStatementLinearLayout1)),
				"1.|一、营业收入|本年累计|537000.00|本月金额|90000.00|",
				"15.|四、净利润（净亏损以“-”号填列）|本年累计|96457.54|本月金额|19992.90|",
				"1.|一、营业收入|本年累计|447000.00|本月金额|84000.00|");
	}

	@Test
	public void cashFlowStatementOfTheMonth() {
		// cash = 1001 + 1002
		report(R.id.cashFlowsStatement, CashFlowStatement.class, R.id.cashFlowStatementChangeMonth, R.id.cashFlowStatementMonth,
				a -> texts(a.findViewById(R.id.cashFlowStatementLinearLayout1)),
				"|加：期初现金余额|本年累计|264000.00|本月发生|389111.89|", "|五、期末现金余额|本年累计|414699.89|本月发生|414699.89|",
				"|五、期末现金余额|本年累计|389111.89|本月发生|389111.89|");
	}

	@Test
	public void amountsOfTenMillionShowAsMoney() throws Exception {
		// The same amount is added to 1002 and 4001, so both sides of the balance sheet grow
		// equally; getInt requires these opening values to be whole numbers.
		JSONObject seed = seed();
		JSONObject opening = seed.getJSONObject("books").getJSONObject("101").getJSONObject("opening");
		opening.put("1002", opening.getInt("1002") + 10000000).put("4001", opening.getInt("4001") + 10000000);
		// The Backend now serves a temporary copy; seed.json is left unchanged.
		restartBackend(seed);
		MainActivity main = enter("示例科技");
		Activity sheet = openFinance(main, R.id.balanceSheet, BalanceSheetActivity.class);
		// 264000.00 + 10000000 = 10264000.00 at the start of the year, and 414699.89 + 10000000 =
		// 10414699.89 at the end.
		waitFor(() -> texts(sheet.findViewById(R.id.balanceSheetLinearLayout1)).contains("|货币资金|年初|10264000.00|期末|10414699.89|"));
		Activity cash = openFinance(main, R.id.cashFlowsStatement, CashFlowStatement.class);
		// July's closing cash plus ten million: 389111.89 + 10000000 = 10389111.89.
		waitFor(() -> texts(cash.findViewById(R.id.cashFlowStatementLinearLayout1)).contains("|本年累计|10264000.00|本月发生|10389111.89|"));
	}

	@Test
	public void openingBalancesBySubjectType() {
		SubjectPeriod screen = openFinance(enter("示例科技"), R.id.subjectPeriod, SubjectPeriod.class);
		ListView list = (ListView) screen.findViewById(R.id.subjectListView);
		// The first tab lists ten subjects.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(rows(list).startsWith("1001\n库存现金|借|8000.00|\n"));
		screen.findViewById(R.id.liabilities).performClick(); // a radio button: no click listener of its own
		assertTrue(rows(list).contains("\n2202\n应付账款|贷|38000.00|\n"));
		screen.findViewById(R.id.profitAndLoss).performClick();
		// Profit and loss subjects show no opening amount after their 贷 side.
		assertTrue(rows(list).startsWith("5001\n主营业务收入|贷||\n"));
	}

	@Test
	public void companyWithoutBooksShowsItsEmptyTexts() {
		MainActivity main = enter("示例教育"); // status 2, no books
		Voucher voucher = openFinance(main, R.id.handleCertificate, Voucher.class);
		// For a company with no vouchers, the month text names the current month, 2016-08.
		waitFor(() -> texts(voucher.findViewById(R.id.handlecertificateLinearLayout2)).equals("BOSS，2016-08您的公司还没有凭证生成哟！|"));
		BalanceTable table = openFinance(main, R.id.balanceTable, BalanceTable.class);
		waitFor(() -> table.findViewById(R.id.noDataTips).getVisibility() == View.VISIBLE);
	}
}
