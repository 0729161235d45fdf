/*
 * Covers the Upload screen: new groups and additions, renaming, deleting, finishing a period, the
 * rules on who may change which group, the ImageSort order and the 20-picture cap per group. Each
 * test starts from openUpload() and reads rows() after each step, with the newest group listed
 * first. rename() and refused() wrap the group menu; refused() expects the action to stop at a
 * toast with the "BOSS，" prefix. The tests depend on the seed's upload period, 2016-09, and its
 * accountant-created group.
 */
package com.sellatro.customer.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.download.PhotoActivity;
import com.sellatro.customer.photo.activity.ChoosePhoto;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UploadTest extends BillScreens {
	/**
	 * The accountant-created group as rows() renders it; it appears in every 2016-09 listing.
	 */
	private static final String ACCOUNTANTS = "会计补充|未处理|请补充九月水电费发票|共1张|";

	@Test
	public void uploadsANewGroupAndAddsToIt() throws Exception {
		Upload upload = openUpload();
		// The seeded period holds the accountant's group and 第1组 with 3 pictures.
		assertEquals(ACCOUNTANTS + "第1组|未处理|共3张|", rows(upload));
		thumbnail(thumbnails(upload, "第1组"), 2, "64x48");

		click(upload, R.id.choosePhotos);
		ChoosePhoto choose = next(upload, ChoosePhoto.class);
		pick(choose, jpeg(50, 40), jpeg(60, 40));
		type(choose, R.id.remark, "九月发票");
		upload = send(choose, Upload.class);
		assertEquals("单据上传成功！", toast());
		// The new group is listed first with its remark and 2 pictures.
		assertEquals("第3组|未处理|九月发票|共2张|" + ACCOUNTANTS + "第1组|未处理|共3张|", rows(upload));

		Uri content = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = Files.readAllBytes(Paths.get(jpeg(30, 20).getPath()));
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(content, () -> new ByteArrayInputStream(bytes));
		groupMenu(upload, "第3组", R.id.add);
		choose = next(upload, ChoosePhoto.class);
		assertEquals("九月发票", text(choose, R.id.remark));
		pick(choose, content);
		// 2 uploaded pictures plus 1 picked leaves 20 − 3 = 17.
		assertEquals("BOSS，您还可以选择17张单据（每组最多20张）", text(choose, R.id.tips));
		upload = send(choose, Upload.class);
		assertTrue(rows(upload).startsWith("第3组|未处理|九月发票|共3张|会计补充|"));
		thumbnail(thumbnails(upload, "第3组"), 2, "30x20");
	}

	private void rename(Upload upload, String group, String name) {
		groupMenu(upload, group, R.id.edit);
		View edit = popup().getContentView();
		((TextView) edit.findViewById(R.id.billGroupNameEdit)).setText(name);
		click(edit.findViewById(R.id.sure));
		loaded(upload);
	}

	private void refused(Upload upload, String group, int entry, String why) {
		groupMenu(upload, group, entry);
		assertEquals("BOSS，" + why, toast());
	}

	@Test
	public void renamesDeletesAndFinishesThePeriod() {
		Upload upload = openUpload();
		// An empty name is refused.
		rename(upload, "第1组", "");
		assertEquals("BOSS，组名不可为空呢，请您输入组名！", toast());
		rename(upload, "第1组", "差旅费");
		assertTrue(ShadowToast.showedToast("保存成功！"));
		assertEquals(ACCOUNTANTS + "差旅费|未处理|共3张|", rows(upload));

		groupMenu(upload, "差旅费", R.id.cancle);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		loaded(upload);
		assertEquals("删除成功！", toast());
		assertEquals(ACCOUNTANTS, rows(upload));

		// Finishing moves the upload period to 2016-10, which has no groups yet.
		click(upload, R.id.finish);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		loaded(upload);
		assertEquals("2016-10", text(upload, R.id.choosePeriod));
		assertEquals("", rows(upload));
		assertEquals("BOSS，2016-10还没有上传单据呢，赶快上传吧~", toast());

		prefs().edit().remove("uploadPeriod").commit();
		reenter("示例科技");
		// After the key is removed, re-entering the company restores 2016-10 from the backend.
		assertEquals("2016-10", prefs().getString("uploadPeriod", null));
	}

	@Test
	public void onlyTheCustomersOpenGroupsOfTheUploadPeriodChange() {
		Upload upload = openUpload();
		refused(upload, "会计补充", R.id.cancle, "这个单据组是会计创建的，为不影响会计正常做账，不能删除呢！");
		refused(upload, "会计补充", R.id.add, "这个单据组是会计创建的，为不影响会计正常做账，不能继续添加呢！");
		rename(upload, "会计补充", "水电费");
		// Renaming the accountant's group is refused after the edit is confirmed.
		assertEquals("这个组是会计创建的，不能修改", toast());

		period(upload, 8);
		// 2016-08 is finished, so picking new photos is hidden and the tip points to 2016-09.
		assertEquals(View.GONE, upload.findViewById(R.id.choosePhotos).getVisibility());
		assertEquals("BOSS，您2016-08的单据已经上传完毕了，您可以上传2016-09单据!", text(upload, R.id.tips));
		assertEquals("第2组|已处理|会计补录工资单|共1张|第1组|已处理|八月采购发票|共2张|", rows(upload));
		refused(upload, "第1组", R.id.cancle, "这组单据已经处理过了呢，无法再删除！");
		refused(upload, "第1组", R.id.add, "这组单据已经处理过了呢，不能继续添加！");
		click(upload, R.id.finish);
		// Only the current upload period, 2016-09, may be finished.
		assertEquals("BOSS，您只能结束2016-09的单据上传呢！", toast());

		period(upload, 9);
		click(upload, R.id.finish);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// After 2016-09 is finished, its groups are refused because only 2016-10 may change.
		period(loaded(upload), 9);
		refused(upload, "第1组", R.id.cancle, "您只能处理2016-10的单据组呢，无法再删除！");
		refused(upload, "第1组", R.id.add, "您只能处理2016-10的单据组呢，无法继续添加！");
	}

	@Test
	public void picturesOfTheSameTimeSortAsEqual() {
		ImageSort older = new ImageSort(), same = new ImageSort(), newer = new ImageSort();
		older.lastModified = same.lastModified = 1000;
		newer.lastModified = 2000;
		assertEquals(0, older.compare(older, same));
		// Comparing newer with older gives −1, so pictures sort newest first; equal times give 0.
		assertEquals(-1, older.compare(newer, older));
		assertEquals(1, older.compare(older, newer));
	}

	@Test
	public void aGroupHoldsTwentyPictures() throws Exception {
		Upload upload = openUpload();
		click(upload, R.id.choosePhotos);
		ChoosePhoto choose = next(upload, ChoosePhoto.class);
		click(choose, R.id.send);
		assertEquals("BOSS，请您先选择要上传的单据图片！", toast());
		// 21 pictures are refused at 20, leaving 0 free places.
		pick(choose, Collections.nCopies(21, jpeg(40, 30)).toArray(new Uri[0]));
		assertEquals("BOSS，最多只能选择20张单据呢！", toast());
		assertEquals("BOSS，您还可以选择0张单据（每组最多20张）", text(choose, R.id.tips));
		ShadowToast.reset();
		// With 20 pictures the add cell sits at position 20; tapping it is refused and opens no
		// picker.
		clickItem((AdapterView<?>) choose.findViewById(R.id.noScrollgridview), 20);
		assertEquals("BOSS，最多只能选择20张单据呢！", toast());
		assertNull(shadowOf(choose).getNextStartedActivity());

		upload = send(choose, Upload.class);
		assertTrue(rows(upload).startsWith("第3组|未处理|共20张|全部|会计补充|"));
		// The row shows 9 of its 20 thumbnails; the full set opens in PhotoActivity via the more
		// link.
		assertEquals(9, thumbnails(upload, "第3组").getAdapter().getCount());
		refused(upload, "第3组", R.id.add, "每组单据只能上传20张呢，无法继续添加了！");

		click(row(upload, "第3组").findViewById(R.id.more));
		PhotoActivity photos = next(upload, PhotoActivity.class);
		assertEquals(20, ((AdapterView<?>) photos.findViewById(R.id.photo_wall)).getAdapter().getCount());
		ShadowToast.reset();
		click(photos, R.id.checkVoucher);
		// The capped group also refuses adding from the picture wall.
		assertEquals("BOSS，每组单据只能上传20张呢，无法继续添加了！", toast());
		assertNull(shadowOf(photos).getNextStartedActivity());
	}
}
