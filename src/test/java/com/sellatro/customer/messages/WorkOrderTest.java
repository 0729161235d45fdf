/*
 * Walks the ticket screens: the WorkOrder list and the CheckOrder detail, with replying, rating,
 * closing and deleting. open() taps a row and waits for the detail's replies, and listOpenedBy()
 * waits for the list's rows, so each helper returns only after its request has been answered.
 * Going back from CheckOrder starts a new WorkOrder, which is why the tests read their state from
 * the list listOpenedBy() returns rather than from the first one. The seed gives three tickets,
 * indexed from 0, newest first.
 */
package com.sellatro.customer.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.login.LoginActivity;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.MainActivity;

import java.util.Arrays;

import org.junit.Test;

public class WorkOrderTest extends AppTest {

	/** Texts of every ticket row the list's adapter holds, one "[...]" per row. */
	private static String rows(WorkOrder list) {
		// Builds every row fresh from the adapter, one "[...]" block per ticket, so checks can
		// match a ticket's number and state together.
		ListView view = (ListView) list.findViewById(R.id.workOrderData);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			out.append('[').append(texts(view.getAdapter().getView(i, null, view))).append(']');
		}
		return out.toString();
	}

	/** Taps the ticket row at {@code position} and opens the CheckOrder it starts, with its replies loaded. */
	private CheckOrder open(WorkOrder list, int position) {
		// Post.flag is set to true before every row tap, so each ticket opened here runs with it
		// set.
		Post.flag = true;
		((ListView) list.findViewById(R.id.workOrderData)).performItemClick(null, position, 0);
		CheckOrder check = next(list, CheckOrder.class);
		// The wait needs at least one child in recordLayout; the tests check the noRecord view's
		// visibility to tell a ticket without replies.
		waitFor(() -> ((ViewGroup) check.findViewById(R.id.recordLayout)).getChildCount() > 0);
		return check;
	}

	private WorkOrder listOpenedBy(Activity from) {
		WorkOrder list = next(from, WorkOrder.class);
		// Waits for at least one row, so a list that stays empty makes the wait fail rather than
		// return.
		waitFor(() -> ((ListView) list.findViewById(R.id.workOrderData)).getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void replyRateCloseAndDeleteTicket() {
		MainActivity main = enterCompany();
		click(main, R.id.tab_setting);
		click(main, R.id.workOrder);
		WorkOrder list = listOpenedBy(main);
		// The seed holds 3 tickets; 00000303 heads the list and 00000302 sits at position 1.
		assertEquals(3, ((ListView) list.findViewById(R.id.workOrderData)).getAdapter().getCount());
		assertTrue(rows(list).startsWith("[00000303|已提交|账户问题|"));
		assertTrue(rows(list).contains("[00000302|处理中|税务咨询|"));

		CheckOrder check = open(list, 1);
		assertEquals("如何把公司改为一般纳税人？", text(check, R.id.question));
		String records = texts(check.findViewById(R.id.recordLayout));
		assertTrue(records, records.contains("客服小周:") && records.contains("好的，需要准备哪些材料？"));
		type(check, R.id.message, "营业执照复印件需要盖章吗？");
		click(check, R.id.submit);
		waitFor(() -> texts(check.findViewById(R.id.recordLayout)).contains("营业执照复印件需要盖章吗？"));
		assertEquals("BOSS，提交成功，马上为您刷新数据！", toast());
		// After a successful reply the input field is cleared.
		assertEquals("", text(check, R.id.message));

		click(check, R.id.evaluationLayout);
		View pop = popup().getContentView();
		((NumberPicker) pop.findViewById(R.id.picker)).setValue(3);
		click(pop.findViewById(R.id.sure));
		assertEquals("较好", text(check, R.id.evaluation));
		click(check, R.id.close);
		waitFor(() -> "BOSS，操作成功，这个工单已经成功关闭了！".equals(toast()));
		// Closing recolours text5 to 0xff6699ff.
		assertEquals(0xff6699ff, ((TextView) check.findViewById(R.id.text5)).getCurrentTextColor());

		click(check, R.id.back);
		WorkOrder after = listOpenedBy(check);
		// Going back builds a fresh list, in which ticket 00000302 now shows as closed.
		assertTrue(rows(after).contains("[00000302|已关闭|税务咨询|"));
		CheckOrder again = open(after, 1);
		assertEquals("较好", text(again, R.id.evaluation));
		assertTrue(texts(again.findViewById(R.id.recordLayout)).contains("营业执照复印件需要盖章吗？"));
		click(again, R.id.delete);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> again.isFinishing());
		assertEquals("删除成功！", toast());
		WorkOrder last = listOpenedBy(again);
		assertEquals(2, ((ListView) last.findViewById(R.id.workOrderData)).getAdapter().getCount());
		// Deleting from the detail finishes it and reopens the list with 2 tickets, without
		// 00000302.
		assertFalse(rows(last).contains("00000302"));
	}

	@Test
	public void closingKeepsTheSavedRating() {
		LoginActivity login = submitLogin("13900000000", "654321");
		waitFor(() -> prompt() != null);
		// This account's login first shows a notice dialog, which must be accepted before the
		// company list opens.
		clickDialog(AlertDialog.BUTTON_POSITIVE); // the login notice
		ChooseCompany choose = next(login, ChooseCompany.class);
		click(choose, R.id.workOrder);
		CheckOrder check = open(listOpenedBy(choose), 0);
		// Ticket 0 of this account already has a saved rating, so closing it needs no new one.
		assertEquals("一般", text(check, R.id.evaluation));
		click(check, R.id.close);
		waitFor(() -> "BOSS，操作成功，这个工单已经成功关闭了！".equals(toast()));
		click(check, R.id.back);
		// The rating survives closing and reopening.
		assertEquals("一般", text(open(listOpenedBy(check), 0), R.id.evaluation));
	}

	@Test
	public void closedTicketAndReplyLimits() {
		ChooseCompany choose = login();
		click(choose, R.id.workOrder);
		WorkOrder list = listOpenedBy(choose);

		// Ticket 2 is already closed, so rating, closing and replying are each refused with their
		// own toast and no request.
		CheckOrder closed = open(list, 2);
		assertEquals("较好", text(closed, R.id.evaluation));
		click(closed, R.id.evaluationLayout);
		assertEquals("BOSS，您的工单已关闭，不可再评价呢！", toast());
		click(closed, R.id.close);
		assertEquals("BOSS，您的工单已关闭了呢！", toast());
		type(closed, R.id.message, "还有一个问题");
		click(closed, R.id.submit);
		assertEquals("BOSS，您的工单已关闭，不能继续留言了呢！", toast());

		CheckOrder fresh = open(list, 0);
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.noRecord).getVisibility());
		click(fresh, R.id.close);
		// An open ticket without a rating cannot be closed.
		assertEquals("BOSS，请您对这个工单做个评价吧！", toast());
		click(fresh, R.id.submit);
		assertEquals("BOSS，请您填写留言信息！", toast());
		char[] text = new char[201];
		Arrays.fill(text, '问');
		type(fresh, R.id.message, new String(text));
		click(fresh, R.id.submit);
		// 201 characters are refused; 200 are accepted, so 200 is the largest reply allowed.
		assertEquals("BOSS，您填写的留言太长了(少于200字)！", toast());
		type(fresh, R.id.message, new String(text, 0, 200));
		click(fresh, R.id.submit);
		waitFor(() -> texts(fresh.findViewById(R.id.recordLayout)).contains("13800000000:"));
		// Once the first reply arrives, noRecord is hidden and the reply is listed under the
		// sender's phone number.
		assertEquals(View.GONE, fresh.findViewById(R.id.noRecord).getVisibility());
		assertTrue(texts(fresh.findViewById(R.id.recordLayout)).contains(new String(text, 0, 200)));
	}
}
