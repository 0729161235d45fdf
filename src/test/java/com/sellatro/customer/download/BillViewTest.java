/*
 * Tests the bill viewer ShowBigImage, opened from a group's photo wall or from an upload row's
 * thumbnails. It checks the page counter, zooming, deleting with confirmation, and the comment
 * popup with its empty-message check. The second test deletes every bill of a group to see the
 * viewer close, and checks that the delete button is hidden for read-only groups, including in
 * another period. The open helper taps a grid cell and builds the screen that cell started.
 */
package com.sellatro.customer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.photo.activity.ChoosePhoto;
import com.sellatro.customer.tools.PhotoView;
import com.sellatro.customer.upload.BillScreens;
import com.sellatro.customer.upload.Upload;

import org.junit.Test;

public class BillViewTest extends BillScreens {

	private ShowBigImage open(Activity from, AdapterView<?> grid, int position) {
		clickItem(grid, position);
		// next consumes the intent that the tap started.
		return next(from, ShowBigImage.class);
	}

	/** Opens the comments of the bill shown and returns what they show. */
	private View comments(ShowBigImage big) {
		click(big, R.id.checkMsg);
		loaded(big);
		// The comment popup is the latest popup window in the app.
		return popup().getContentView();
	}

	@Test
	public void viewsAGroupZoomsDeletesAndComments() throws Exception {
		Upload upload = openUpload();
		click(upload, R.id.choosePhotos);
		ChoosePhoto choose = next(upload, ChoosePhoto.class);
		Uri small = jpeg(40, 30);
		// One 400x300 image plus nine 40x30 images gives the ten cells counted below.
		pick(choose, jpeg(400, 300), small, small, small, small, small, small, small, small, small);
		upload = send(choose, Upload.class);

		click(row(upload, "第3组").findViewById(R.id.more));
		PhotoActivity photos = next(upload, PhotoActivity.class);
		assertEquals("第3组", text(photos, R.id.photoTitle));
		assertEquals("添加单据", text(photos, R.id.checkVoucher));
		AdapterView<?> wall = (AdapterView<?>) photos.findViewById(R.id.photo_wall);
		assertEquals(10, wall.getAdapter().getCount());
		// Position 9 is the last cell, which holds a small image.
		thumbnail(wall, 9, "40x30");

		ShowBigImage big = open(photos, wall, 0);
		// The counter reads position+1 over the total: cell 0 of 10 gives 1/10.
		assertEquals("1/10", text(big, R.id.billBack));
		PhotoView photo = (PhotoView) layout((ViewPager) big.findViewById(R.id.bigImageView)).getChildAt(0);
		// 400 px on a 320 px wide screen: more than 2/3 of its width, so decoded at half size
		waitFor(() -> picture(photo).equals("200x150"));
		// The zoom set on the view is read back within 0.01.
		photo.setScale(2.5f);
		assertEquals(2.5f, photo.getScale(), 0.01f);

		click(big, R.id.showBig_del);
		// The positive button confirms the delete.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		loaded(big);
		assertEquals("删除成功！", toast());
		// After one of ten bills is deleted the viewer stays on the first page, now showing 1/9.
		assertEquals("1/9", text(big, R.id.billBack));

		View msg = comments(big);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.noMsg).getVisibility());
		click(msg.findViewById(R.id.sendMsg));
		// An empty message only shows a toast; the entered text is sent further down.
		assertEquals("BOSS，不能发送空留言呢", toast());
		((TextView) msg.findViewById(R.id.editMsg)).setText("请核对金额");
		click(msg.findViewById(R.id.sendMsg));
		loaded(big);
		assertEquals("留言成功！", toast());
		// The double bar is the text field emptied after sending, followed by the 发送 button.
		assertTrue(shown(msg).endsWith("|客户 000001|请核对金额||发送|"));
		popup().dismiss();
		// When reopened, the popup lists the comment under a time of eight digits and colons, such
		// as 14:05:09.
		assertTrue(shown(comments(big)).matches("单据留言\\|[:\\d]{8}\\|客户 000001\\|请核对金额\\|\\|发送\\|"));

		click(big, R.id.billBack);
		upload = loaded(next(big, Upload.class));
		// The group now counts 9 bills after the delete.
		assertTrue(rows(upload).startsWith("第3组|未处理|共9张|会计补充|"));
	}

	@Test
	public void readOnlyBillsAndTheLastBillDeleted() {
		Upload upload = openUpload();
		ShowBigImage big = open(upload, thumbnails(upload, "第1组"), 0);
		assertEquals("1/3", text(big, R.id.billBack));
		// Three deletes for the three bills of 第1组 (1/3).
		for (int i = 0; i < 3; i++) {
			click(big, R.id.showBig_del);
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			loaded(big);
		}
		// Deleting the last bill finishes the viewer.
		assertTrue(big.isFinishing());
		upload = loaded(next(big, Upload.class));
		// 第1组 is still listed after its bills are gone, but without a 共N张 count.
		assertEquals("会计补充|未处理|请补充九月水电费发票|共1张|第1组|未处理|", rows(upload));

		big = open(upload, thumbnails(upload, "会计补充"), 0);
		// 会计补充 is read-only, so the delete button is hidden.
		assertEquals(View.GONE, big.findViewById(R.id.showBig_del).getVisibility());

		period(upload, 8);
		// The same group in the period chosen by period(upload, 8) is also read-only, and its
		// comments come from the seed with full dates.
		big = open(upload, thumbnails(upload, "第1组"), 0);
		assertEquals(View.GONE, big.findViewById(R.id.showBig_del).getVisibility());
		assertEquals("2016-08-06 10:20:00|会计 000007|这张发票的抬头少了“有限公司”，下次请注意。|"
				+ "2016-08-06 11:02:15|客户 000001|好的，已经联系开票方。|",
				shown(comments(big).findViewById(R.id.billsMsgLayout)));
	}
}
