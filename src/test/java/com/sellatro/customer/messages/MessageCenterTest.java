/*
 * Exercises MessageCenter's search, read, trash and delete flows against the seeded messages.
 * rows(), count() and row() build each list row fresh from the adapter, so they see the adapter's
 * data without a real layout pass. pickMonth() drives the year and month popups the way a user
 * does, and searchSeedPeriods() uses it to search 2016-06 to 2016-09. The tests then switch the
 * type filter and the company tick box and check which rows remain.
 */
package com.sellatro.customer.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.main.MainActivity;

import org.junit.Test;

public class MessageCenterTest extends AppTest {

	/** Texts of every row the list's adapter holds, one "[...]" per row. */
	private static String rows(MessageCenter center) {
		// Each row comes from getView(i, null, list), a fresh view per call, so the rows need not
		// be laid out or scrolled into view.
		ListView list = (ListView) center.findViewById(R.id.messageListView);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append('[').append(texts(list.getAdapter().getView(i, null, list))).append(']');
		}
		return out.toString();
	}

	private static int count(MessageCenter center) {
		return ((ListView) center.findViewById(R.id.messageListView)).getAdapter().getCount();
	}

	/** The row of message {@code number} (e.g. "0501") as the list builds it. */
	private static View row(MessageCenter center, String number) {
		ListView list = (ListView) center.findViewById(R.id.messageListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matching on number + "|" keeps a number from matching a longer one that starts with
			// the same digits.
			if (texts(row).startsWith(number + "|")) {
				return row;
			}
		}
		throw new AssertionError("no row " + number + " in " + rows(center));
	}

	/** Picks year and month in the month picker of {@code id}, turning the year wheel as a finger does. */
	private void pickMonth(MessageCenter center, int id, int year, int month) {
		click(center, id);
		NumberPicker years = (NumberPicker) popup().getContentView().findViewById(R.id.yearPicker);
		int old = years.getValue();
		// NumberPicker.setValue does not notify its listener, so the year listener is called by
		// hand with the old and new values, as a finger's turn would call it.
		years.setValue(year);
		shadowOf(years).getOnValueChangeListener().onValueChange(years, old, year);
		((NumberPicker) popup().getContentView().findViewById(R.id.monthPicker)).setValue(month);
		click(popup().getContentView().findViewById(R.id.ymsure));
	}

	private void filter(int id) {
		click(popup().getContentView().findViewById(id));
	}

	private void searchSeedPeriods(MessageCenter center) {
		pickMonth(center, R.id.startTime, 2016, 6);
		pickMonth(center, R.id.endTime, 2016, 9);
		click(center, R.id.search);
		// Polled, because the search answer arrives asynchronously.
		waitFor(() -> count(center) > 0);
	}

	@Test
	public void readTrashAndDeleteMessages() {
		ChooseCompany choose = login();
		click(choose, R.id.messageCenter);
		MessageCenter center = next(choose, MessageCenter.class);
		// With the default period nothing matches, so the screen first shows its empty-result
		// toast.
		waitFor(() -> "BOSS，没有满足您的搜索条件的消息呢！".equals(toast()));
		searchSeedPeriods(center);
		// The 2016-06 to 2016-09 search gives 6 messages; prefs count 3 of them as unread.
		assertEquals(6, count(center));
		assertTrue(rows(center).contains("0501|") && rows(center).contains("请上传九月单据"));
		assertEquals(3, prefs().getInt("unReadNums", 0));

		click(center, R.id.messageType);
		filter(R.id.unreadMessages);
		click(row(center, "0501").findViewById(R.id.title));
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		Intent open = shadowOf(center).peekNextStartedActivity();
		MessageDigital digital = next(center, MessageDigital.class);
		assertEquals("请上传九月单据", text(digital, R.id.theme));
		assertEquals("BOSS，示例科技2016年9月的单据请在10月10日前上传完毕。", text(digital, R.id.text));
		click(digital, R.id.back);
		assertTrue(digital.isFinishing());
		// Robolectric does not deliver the result itself, so the finished MessageDigital's code
		// and intent are handed back to the center by hand.
		shadowOf(center).receiveResult(open, shadowOf(digital).getResultCode(), shadowOf(digital).getResultIntent());
		// After reading 0501 the unread filter keeps 2 rows, and prefs' unread count drops from 3
		// to 2.
		waitFor(() -> count(center) == 2);
		assertFalse(rows(center).contains("0501|"));
		assertEquals(2, prefs().getInt("unReadNums", 0));

		click(center, R.id.messageType);
		filter(R.id.allTheNews);
		click(row(center, "0502").findViewById(R.id.delete));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("垃圾箱"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// The first delete only moves 0502 to the trash: all messages drop from 6 to 5, and the
		// trash then lists 3.
		waitFor(() -> count(center) == 5);
		click(center, R.id.messageType);
		filter(R.id.trash);
		assertEquals(3, count(center));
		click(row(center, "0502").findViewById(R.id.delete));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("彻底删除"));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Deleting from the trash removes the message for good, leaving 2 in it.
		waitFor(() -> count(center) == 2);
		assertEquals("删除成功！", toast());
		assertFalse(rows(center).contains("0502|"));
	}

	@Test
	public void periodCheckFiltersAndThisCompanyBox() {
		MainActivity main = enterCompany();
		click(main, R.id.tab_setting);
		click(main, R.id.messageCenter);
		MessageCenter center = next(main, MessageCenter.class);
		waitFor(() -> toast() != null);
		pickMonth(center, R.id.endTime, 2016, 6);
		pickMonth(center, R.id.startTime, 2016, 9);
		click(center, R.id.search);
		// An end month before the start month is refused at once, without a request.
		assertEquals("BOSS，请您输入正确的时间范围（如2016-03 至 2016-04）！", toast());

		pickMonth(center, R.id.startTime, 2016, 6);
		pickMonth(center, R.id.endTime, 2016, 8);
		click(center, R.id.search);
		// Narrowing the search to 2016-06 to 2016-08 leaves 3 messages, with 0504 first.
		waitFor(() -> count(center) == 3);
		assertEquals("[0504|", rows(center).substring(0, 6));
		click(center, R.id.messageType);
		filter(R.id.readMessages);
		assertTrue(rows(center).startsWith("[0505||七月纳税申报已完成|") && count(center) == 1);
		click(center, R.id.messageType);
		filter(R.id.trash);
		assertEquals(2, count(center));
		center.findViewById(R.id.choose).performClick(); // a tick box: performClick is false without a click listener
		// Ticking the box keeps only this company's messages: the trash goes from 2 rows to 1.
		assertTrue(rows(center).startsWith("[0507||系统维护通知|") && count(center) == 1);
		click(center, R.id.messageType);
		filter(R.id.unreadMessages);
		assertEquals(0, count(center));
		click(center, R.id.messageType);
		filter(R.id.allTheNews);
		assertEquals(1, count(center));
		center.findViewById(R.id.choose).performClick();
		// With the box unticked again, the all filter widens from 1 row back to 3.
		assertEquals(3, count(center));
	}
}
