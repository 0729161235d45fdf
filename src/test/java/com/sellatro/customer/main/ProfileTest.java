/*
 * Covers the company and personal information screens opened from the settings page. It checks
 * that seeded data is shown, that edits are saved and shown again after reopening, and that the
 * form checks stop a save. open() waits for the loaded data, fields() joins every field's text
 * with '|', and save() types the editable fields and waits for the resulting toast.
 */
package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sellatro.customer.R;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.login.CompanySteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends CompanySteps {

	/**
	 * Field ids in display order. The first 3 company fields and the first 5 personal fields are
	 * the ones save() types; the rest are only read.
	 */
	private static final int[] COMPANY = {R.id.companyName, R.id.companyAddress, R.id.companyDiscription,
			R.id.companyStartPeriod, R.id.companyType};
	private static final int[] PERSON = {R.id.personalEmail, R.id.personalAddress, R.id.personalIdcard,
			R.id.personalPhone, R.id.personalQq, R.id.personalName, R.id.personalDjrq};

	/** Settings page -> 公司资料 or 个人资料, once the screen shows its data. */
	private <T extends Activity> T open(MainActivity main, Class<T> screen) {
		// The screen class decides which settings entry is tapped and which name field signals
		// that loading is done.
		boolean person = screen == PersonalInfor.class;
		click(main, R.id.tab_setting);
		click(main, person ? R.id.personalData : R.id.companyData);
		T opened = next(main, screen);
		// The data arrives from the server, so the test waits until the name field is filled.
		waitFor(() -> !text(opened, person ? R.id.personalName : R.id.companyName).isEmpty());
		return opened;
	}

	private String fields(Activity screen) {
		StringBuilder out = new StringBuilder();
		for (int id : screen instanceof PersonalInfor ? PERSON : COMPANY) {
			out.append(text(screen, id)).append('|');
		}
		return out.toString();
	}

	/** Types the editable fields in order, taps save and waits for the toast (the last value, else 保存成功). */
	private void save(Activity screen, String... values) {
		boolean person = screen instanceof PersonalInfor;
		// Values past the editable count are the expected toast. For example, save(info, "", "地址",
		// "", "名称不可为空") has four values, n is 3, and the fourth is awaited instead of the bccg
		// string.
		int n = person ? 5 : 3;
		for (int i = 0; i < n; i++) {
			type(screen, (person ? PERSON : COMPANY)[i], values[i]);
		}
		click(screen, person ? R.id.personalfinish : R.id.finish);
		String expected = values.length > n ? values[n] : screen.getString(R.string.bccg);
		waitFor(() -> toast() != null && toast().contains(expected));
	}

	@Test
	public void companyInformationIsEditedAndSeenAgain() {
		ChooseCompany choose = login();
		pickCompany(choose, "示例科技");
		// Built through a controller so the main screen's lifecycle can be driven when coming
		// back.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(choose).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		ModifyCompanyInfor info = open(main, ModifyCompanyInfor.class);
		assertEquals("广州示例科技有限公司|广州市天河区示例路1号|张三持股60%，李四持股40%|2016-01|一般纳税人|", fields(info));
		save(info, "广州示例科技股份有限公司", "广州市天河区示例路100号", "张三独资");
		assertTrue(info.isFinishing());
		// Restarting and resuming the main screen makes it pick up the company's new name.
		controller.pause().stop().restart().start().resume(); // back on the main screen
		assertEquals("广州示例科技股份有限公司", text(main, R.id.mainTitle));
		assertEquals("广州示例科技股份有限公司|广州市天河区示例路100号|张三独资|2016-01|一般纳税人|",
				fields(open(main, ModifyCompanyInfor.class)));
	}

	@Test
	public void personalInformationIsEditedAndSeenAgain() {
		MainActivity main = enterCompany("示例科技");
		PersonalInfor me = open(main, PersonalInfor.class);
		// The seeded personal data leaves the fourth field empty.
		assertEquals("demo@example.com|广州市天河区示例路1号|440106198001010000||10001|13800000000|2016-01-01|", fields(me));
		save(me, "boss@example.com", "广州市海珠区示例路2号", "440106198001010001", "13712345678", "20002");
		assertTrue(me.isFinishing());
		assertEquals("boss@example.com|广州市海珠区示例路2号|440106198001010001|13712345678|20002|13800000000|2016-01-01|",
				fields(open(main, PersonalInfor.class)));
	}

	@Test
	public void formChecksStopTheSave() {
		MainActivity main = enterCompany("示例科技");
		ModifyCompanyInfor info = open(main, ModifyCompanyInfor.class);
		// A failed company check keeps the screen open, and the address limit matches the
		// new-company form's 101 characters.
		save(info, "", "地址", "", "名称不可为空"); // the same limits as a new company's
		save(info, "公司", repeat("路", 101), "", "地址过长");
		assertFalse(info.isFinishing());
		PersonalInfor me = open(main, PersonalInfor.class);
		String ok = "a@b.cn";
		// Each personal case breaks one rule. An empty fourth field is accepted, but "1371234" is
		// rejected there, and an empty fifth field is refused.
		save(me, "", "地址", "证件", "", "1", "没有输入电子邮箱");
		// 45 characters plus "@b.com" make a 51-character email, which is over the limit.
		save(me, repeat("a", 45) + "@b.com", "地址", "证件", "", "1", "邮箱好像有点太长");
		save(me, "a.b.cn", "地址", "证件", "", "1", "格式好像不太正确");
		save(me, ok, "", "证件", "", "1", "没有输入家庭地址");
		save(me, ok, repeat("路", 201), "证件", "", "1", "太详细");
		save(me, ok, "地址", "", "", "1", "没有输入证件");
		save(me, ok, "地址", repeat("证", 51), "", "1", "证件信息好像有点太长");
		save(me, ok, "地址", "证件", "1371234", "1", "备用手机号");
		save(me, ok, "地址", "证件", "", "", "没有输入QQ");
		assertFalse(me.isFinishing());
	}
}
