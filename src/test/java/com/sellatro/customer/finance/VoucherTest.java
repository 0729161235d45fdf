/*
 * Checks the list of August 2016 vouchers for company 101, follows the first voucher's bill link
 * to its photo wall and from there back to the voucher popup, then switches to July.
 */
package com.sellatro.customer.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sellatro.customer.R;
import com.sellatro.customer.download.PhotoActivity;

import org.junit.Test;

public class VoucherTest extends FinanceSteps {

	@Test
	public void vouchersOfAMonthWithTheirBillsAndVoucher() {
		Voucher voucher = openFinance(enter("示例科技"), R.id.handleCertificate, Voucher.class);
		ViewGroup list = (ViewGroup) voucher.findViewById(R.id.handlecertificateLinearLayout2);
		waitFor(() -> texts(list).contains("记字 1 号"));
		assertEquals("2016-08", text(voucher, R.id.handleMonth));
		String shown = texts(list);
		// seed.json: 19 vouchers in 2016-08; no. 1, a sale of 56160, has bill group 11 (第1组)
		assertEquals(19, shown.split("记字 ").length - 1);
		assertTrue(shown, shown.startsWith("记字 1 号|2016-08-03|查看单据|销售商品给零售客户|1002  银行存款|借方金额|56160.00|"));
		assertTrue(shown, shown.contains("借方合计：|56160.00|贷方合计：|56160.00|附单据：|第1组|制单人：|000007|记字 2 号"));
		assertTrue(shown, shown.contains("|1405  库存商品|借方金额|33600.00|单价|120.0|数量（件）|280.0|"));
		// no. 3 (child 10: 5 views each before it) has no bill group, so no 查看单据
		assertEquals(View.GONE, list.getChildAt(10).findViewById(R.id.checkBills).getVisibility());

		// findViewById returns the first match, which is voucher no. 1's 查看单据.
		click(voucher.findViewById(R.id.checkBills));
		waitFor(() -> shadowOf(voucher).peekNextStartedActivity() != null);
		PhotoActivity photos = next(voucher, PhotoActivity.class);
		assertEquals("第1组", text(photos, R.id.photoTitle));
		// Group 第1组 holds two bills.
		assertEquals(2, ((GridView) photos.findViewById(R.id.photo_wall)).getAdapter().getCount());
		click(photos, R.id.checkVoucher);
		// The voucher popup appears after its request answers.
		waitFor(() -> popup() != null && popup().isShowing());
		String pop = texts(popup().getContentView());
		assertTrue(pop, pop.startsWith("记字1号|2016-08-03|销售商品给零售客户|1002  银行存款|"));
		assertTrue(pop, pop.endsWith("|贷方金额|8160.00|单价||||借方合计：|56160.00|贷方合计：|56160.00|附单据：|第1组|制单人：|7|"));

		pickMonth(voucher.findViewById(R.id.handleChangeMonth), 2016, 7);
		waitFor(() -> texts(list).contains("2016-07-03"));
		// July has 20 vouchers.
		assertEquals(20, texts(list).split("记字 ").length - 1);
	}
}
