/*
 * Shared steps for the bill-upload tests built on AppTest. A test opens Upload via openUpload() or
 * enters a company via reenter(), then reads the screen through layout(), shown() and rows(),
 * which turn the visible views of the group list into one "|"-separated string. loaded() and
 * thumbnail() wait for asynchronous work: the progress dialog closing and pictures arriving.
 * pick() answers the system picker that ChoosePhoto starts, and send() uploads and returns the
 * screen it goes back to, so a test runs pick() and then send().
 */
package com.sellatro.customer.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellatro.customer.AppTest;
import com.sellatro.customer.R;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.main.MainActivity;
import com.sellatro.customer.photo.activity.ChoosePhoto;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the bill tests (upload screen, the system picker's answer, rows, popups, pictures). */
public abstract class BillScreens extends AppTest {

	/** Enters 示例科技 and taps the home page's upload entry. */
	protected Upload openUpload() {
		MainActivity main = enterCompany();
		click(main, R.id.photograph);
		return loaded(next(main, Upload.class));
	}

	/** Picks the company in a fresh company list, which stores the stand-in's data of it in prefs. */
	protected ChooseCompany reenter(String company) {
		ChooseCompany choose = start(ChooseCompany.class);
		// Waits for the company rows to be built before picking, then for the next activity to
		// start; the caller takes that activity with next().
		waitFor(() -> ((ViewGroup) choose.findViewById(R.id.companyLayout)).getChildCount() > 0);
		pickCompany(choose, company);
		waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		return choose;
	}

	/** Waits until the screen's progress dialog is gone (its request answered). */
	protected <T extends Activity> T loaded(T activity) {
		// Needs a dialog to have been shown earlier; with none, getLatestDialog() gives null and
		// the wait throws.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** Lays a view out on 480 x 4000 px, so that lists and pagers make their rows and pages. */
	protected static <T extends View> T layout(T view) {
		// Both sizes are EXACTLY, so every list and pager gets a fixed 480 x 4000 px to fill with
		// rows and pages.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		return view;
	}

	/** The texts of the visible views under {@code view}. */
	protected static String shown(View view) {
		// A TextView adds its text and "|", and a ViewGroup adds its children's texts in order.
		String out = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += shown(((ViewGroup) view).getChildAt(i));
		}
		// Visibility is checked last, so a view that is not VISIBLE hides its whole subtree, texts
		// included.
		return view.getVisibility() == View.VISIBLE ? out : "";
	}

	/** The upload screen's rows, newest group first, without their creation times. */
	protected String rows(Upload upload) {
		// The pattern strips a time such as "2016-09-12 10:30:00|": ten digits or dashes, a space,
		// eight digits or colons, then the bar.
		return shown(layout(upload.findViewById(R.id.billGroups))).replaceAll("[-\\d]{10} [:\\d]{8}\\|", "");
	}

	protected ViewGroup row(Upload upload, String group) {
		ViewGroup list = layout((ViewGroup) upload.findViewById(R.id.billGroups));
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matching group + "|" keeps one group name from matching a longer name with the same
			// start.
			if (shown(list.getChildAt(i)).startsWith(group + "|")) {
				return (ViewGroup) list.getChildAt(i);
			}
		}
		throw new AssertionError("no group " + group + " in " + shown(list));
	}

	protected AdapterView<?> thumbnails(Upload upload, String group) {
		return (AdapterView<?>) row(upload, group).findViewById(R.id.thumbnails);
	}

	/** Opens a group's menu and taps R.id.edit, R.id.cancle or R.id.add. */
	protected void groupMenu(Upload upload, String group, int entry) {
		click(row(upload, group).findViewById(R.id.menu));
		click(popup().getContentView().findViewById(entry));
	}

	protected Upload period(Upload upload, int month) {
		click(upload, R.id.choosePeriod);
		((NumberPicker) popup().getContentView().findViewById(R.id.monthPicker)).setValue(month);
		click(popup().getContentView().findViewById(R.id.ymsure));
		return loaded(upload);
	}

	protected void clickItem(AdapterView<?> grid, int position) {
		// The grid is laid out first, so getChildAt(position) has a view to pass.
		layout(grid).performItemClick(grid.getChildAt(position), position, 0);
	}

	/** Size of the picture an image view shows ("64x64" is the placeholder R.drawable.picture). */
	protected static String picture(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// A drawable that is not a BitmapDrawable, or has no bitmap, gives "none".
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? "none" : b.getWidth() + "x" + b.getHeight();
	}

	protected void thumbnail(AdapterView<?> grid, int position, String size) {
		// Polled, because thumbnails load after the grid is built.
		waitFor(() -> picture(layout(grid).getChildAt(position)).equals(size));
	}

	/** A file:// Uri of a new JPEG file of this size. */
	protected static Uri jpeg(int width, int height) throws IOException {
		File file = File.createTempFile("bill", ".jpg");
		// The temp file is removed when the JVM exits, so tests leave no pictures behind.
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return Uri.fromFile(file);
	}

	/** Taps ChoosePhoto's "add" cell and answers the system picker with these pictures. */
	protected void pick(ChoosePhoto choose, Uri... uris) {
		AdapterView<?> grid = (AdapterView<?>) choose.findViewById(R.id.noScrollgridview);
		// The last cell of ChoosePhoto's grid is its add cell.
		clickItem(grid, grid.getAdapter().getCount() - 1);
		Intent picker = shadowOf(choose).getNextStartedActivityForResult().intent;
		// Robolectric records a for-result start in the plain started queue as well, so it is
		// taken from there too; otherwise a later next() or peek would find the picker.
		shadowOf(choose).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The first Uri makes the ClipData and the rest are added as items, so uris must hold at
		// least one.
		ClipData clip = ClipData.newRawUri("", uris[0]);
		for (int i = 1; i < uris.length; i++) {
			clip.addItem(new ClipData.Item(uris[i]));
		}
		Intent result = new Intent();
		result.setClipData(clip);
		shadowOf(choose).receiveResult(picker, Activity.RESULT_OK, result);
	}

	/** Uploads what ChoosePhoto holds and builds the screen it goes back to. */
	protected <T extends Activity> T send(ChoosePhoto choose, Class<T> back) {
		click(choose, R.id.send);
		// Waits for the screen to be started after the upload answers, then for its progress
		// dialog to close.
		waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
		return loaded(next(choose, back));
	}
}
