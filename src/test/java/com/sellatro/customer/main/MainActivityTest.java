/*
 * Exercises the main screen reached by entering a company. It checks the entry buttons' target
 * screens, the timed carousel, the tab and page sync, the unread badge's cap, and the block on
 * uploading for a paused company. selected() reads a tab's highlight from its text colour, and
 * opened() consumes the next started intent so each click is checked on its own.
 */
package com.sellatro.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.finance.Financial;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.login.CompanySteps;
import com.sellatro.customer.tax.Tax;
import com.sellatro.customer.upload.Upload;

import java.time.Duration;

import org.junit.Test;

public class MainActivityTest extends CompanySteps {

	private static boolean selected(MainActivity main, int id) {
		// The selected tab's text has exactly this ARGB colour, and any other colour counts as
		// unselected.
		return ((TextView) main.findViewById(id)).getCurrentTextColor() == 0xff3399CC;
	}

	private String opened(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsPagesEntriesCarouselAndChangeCompany() throws Exception {
		MainActivity main = enterCompany("示例科技");
		// The unread count comes from the seeded data.
		assertEquals("3", text(main, R.id.unreadCount));
		Object[][] entries = {{R.id.checkProgress, CheckProgress.class}, {R.id.photograph, Upload.class},
				{R.id.financialInquiry, Financial.class}, {R.id.taxInquiry, Tax.class}};
		for (Object[] entry : entries) {
			click(main, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), opened(main));
		}
		// the carousel starts on slide 1 and moves on every 10 s
		ViewPager carousel = (ViewPager) main.findViewById(R.id.tuijian_pager);
		RadioGroup dots = (RadioGroup) main.findViewById(R.id.radioGroup1);
		assertEquals(R.id.radio0, dots.getCheckedRadioButtonId());
		// The sleep lets the carousel's timer post its move, and idleFor advances the main looper
		// 10 seconds. The loop stops as soon as the item changes, and after 20 tries the assertion
		// below fails.
		for (int i = 0; i < 20 && carousel.getCurrentItem() == 1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		}
		assertEquals(2, carousel.getCurrentItem());
		// The dots run one behind the pager: item 1 pairs with radio0 and item 2 with radio1.
		assertEquals(R.id.radio1, dots.getCheckedRadioButtonId());
		// tabs and pages
		ViewPager pages = (ViewPager) main.findViewById(R.id.id_viewpage);
		click(main, R.id.tab_setting);
		assertEquals(3, pages.getCurrentItem());
		assertTrue(selected(main, R.id.settingText) && !selected(main, R.id.financialText));
		assertTrue(text(main, R.id.payBtn).endsWith(" 123.45元"));
		assertEquals("3", text(main, R.id.unreadMsgCount));
		// Setting the page stands in for a swipe, and idling the looper runs the page-change
		// callbacks that recolour the tabs.
		pages.setCurrentItem(1); // swiped to the tax page
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(selected(main, R.id.taxText) && !selected(main, R.id.settingText));
		assertTrue(texts(change(main).findViewById(R.id.companyLayout)).contains("示例咨询"));
	}

	@Test
	public void unreadBadgeShows99PlusFrom100() {
		ChooseCompany choose = login();
		// The badge reads unReadNums: 100 shows "99+" and 99 shows its number.
		prefs().edit().putInt("unReadNums", 100).commit();
		pickCompany(choose, "示例科技");
		MainActivity main = next(choose, MainActivity.class);
		assertEquals("99+", text(main, R.id.unreadCount));
		click(main, R.id.tab_setting);
		assertEquals("99+", text(main, R.id.unreadMsgCount));
		assertEquals("99+", text(change(main), R.id.unreadCount));
		prefs().edit().putInt("unReadNums", 99).commit();
		// Each change() opens a new list, which reads the stored count again.
		assertEquals("99", text(change(main), R.id.unreadCount));
	}

	@Test
	public void pausedCompanyCannotUploadBills() {
		// Status 4 blocks bill upload with the tips4 toast and starts nothing.
		MainActivity main = enterCompany("示例物流"); // status 4
		click(main, R.id.photograph);
		assertEquals(main.getString(R.string.tips4), toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
