/*
 * Covers UploadInitialBills, the screen for a company's opening bills. The first test picks a
 * company without opening bills, uploads two pictures through ChoosePhoto and submits them, which
 * hides the add and finish buttons and sets companyStatus to "1". It then clears that key and
 * re-enters the company to show the value comes back from the backend. The second test opens a
 * company whose opening bills are already submitted and checks they can only be viewed.
 */
package com.sellatro.customer.upload;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.sellatro.customer.R;
import com.sellatro.customer.download.ShowBigImage;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.main.MainActivity;
import com.sellatro.customer.photo.activity.ChoosePhoto;

import org.junit.Test;

public class UploadInitialBillsTest extends BillScreens {

	private int shows(UploadInitialBills initial, int id) {
		return initial.findViewById(id).getVisibility();
	}

	@Test
	public void uploadsListsAndFinishesInitialBills() throws Exception {
		ChooseCompany choose = login();
		pickCompany(choose, "示例咨询");
		// Picking this company opens a dialog whose accept button leads to the opening-bills
		// screen.
		assertEquals("立即上传", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		UploadInitialBills initial = loaded(next(choose, UploadInitialBills.class));
		assertEquals("BOSS，您还没有上传期初数据呢，赶快上传吧！", toast());
		// The finish button stays hidden until at least one picture is uploaded.
		assertEquals(View.GONE, shows(initial, R.id.initialBillsFinish));

		click(initial, R.id.addBills);
		ChoosePhoto photos = next(initial, ChoosePhoto.class);
		pick(photos, jpeg(50, 40), jpeg(60, 40));
		// send() returns a new UploadInitialBills, so the variable is replaced by it.
		initial = send(photos, UploadInitialBills.class);
		AdapterView<?> grid = (AdapterView<?>) initial.findViewById(R.id.initialPhoto);
		assertEquals(2, grid.getAdapter().getCount());
		thumbnail(grid, 1, "60x40");
		assertEquals(View.VISIBLE, shows(initial, R.id.initialBillsFinish));

		click(initial, R.id.initialBillsFinish);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		loaded(initial);
		assertEquals("期初单据已提交，会计将尽快为您完成初始化！", toast());
		// Submitting stores companyStatus "1" and hides both add and finish.
		assertEquals("1", prefs().getString("companyStatus", null));
		assertEquals(View.GONE, shows(initial, R.id.initialBillsFinish));
		assertEquals(View.GONE, shows(initial, R.id.addBills));

		prefs().edit().remove("companyStatus").commit();
		// With the key removed, re-entering the company must restore companyStatus "1" from the
		// backend's company data.
		next(reenter("示例咨询"), MainActivity.class);
		assertEquals("1", prefs().getString("companyStatus", null));
	}

	@Test
	public void submittedInitialBillsCanOnlyBeViewed() {
		ChooseCompany choose = login();
		pickCompany(choose, "示例餐饮");
		MainActivity main = next(choose, MainActivity.class);
		click(main, R.id.photograph);
		UploadInitialBills initial = loaded(next(main, UploadInitialBills.class));
		AdapterView<?> grid = (AdapterView<?>) initial.findViewById(R.id.initialPhoto);
		assertEquals(2, grid.getAdapter().getCount());
		// The first saved picture arrives as a 64 x 48 thumbnail.
		thumbnail(grid, 0, "64x48");
		assertEquals(View.GONE, shows(initial, R.id.addBills));
		assertEquals(View.GONE, shows(initial, R.id.initialBillsFinish));

		clickItem(grid, 1);
		ShowBigImage big = next(initial, ShowBigImage.class);
		// Tapping the second of two pictures shows "2/2", and delete is hidden for submitted
		// bills.
		assertEquals("2/2", text(big, R.id.billBack));
		assertEquals(View.GONE, big.findViewById(R.id.showBig_del).getVisibility());
	}
}
