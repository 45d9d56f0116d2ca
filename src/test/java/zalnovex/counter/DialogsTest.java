/*
 * Drives main in Robolectric to check the dialogs opened from its menu and at start. These are
 * reset, save with its overwrite prompt, the saved-counts list with its tap and context menu, and
 * the instructions and rate dialogs. The static helpers are also used by MainTest. They press
 * dialog buttons, open row context menus and run the main looper so posted work is done before
 * each assertion. Since the list fills asynchronously, every read of its rows first goes through
 * waitForRows.
 */
package zalnovex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's and the start's dialogs: reset, save, saved counts, instructions, rate. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	SharedPreferences settings;
	SharedPreferences savedCounts;

	@Before
	public void clear() {
		// Robolectric gives each test fresh preference files, but currentCount is static and
		// carries over between tests, so it is zeroed here.
		main.currentCount = 0;
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Clicker_Settings", Context.MODE_PRIVATE);
		savedCounts = RuntimeEnvironment.getApplication().getSharedPreferences("Saved_Counts", Context.MODE_PRIVATE);
	}

	main startWithoutDialogs() {
		// With both flags true, onCreate opens no start dialog, so getLatestDialog afterwards
		// returns the menu's dialog.
		settings.edit().putBoolean("sInstructionsChecked", true).putBoolean("sRateDialogChecked", true).commit();
		return MainTest.start();
	}

	/** Waits for the list's background load to reach the main thread with the given row count. */
	static PopupSavedCounts waitForRows(PopupSavedCounts popup, int rows) throws InterruptedException {
		// Tries up to 200 rounds of 10 ms (about 2 s), running the main looper each round so
		// posted rows arrive. If the count never matches, the assert reports the actual count.
		for (int i = 0; i < 200 && popup.listView.getCount() != rows; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(rows, popup.listView.getCount());
		return popup;
	}

	static PopupSavedCounts openSavedCounts(main activity, int rows) throws InterruptedException {
		// Menu id 3 is "Saved counts".
		shadowOf(activity).clickMenuItem(3);
		return waitForRows((PopupSavedCounts)ShadowDialog.getLatestDialog(), rows);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the row as a person would and picks the context menu's item. */
	static void contextMenu(PopupSavedCounts popup, int row, int item) {
		// Opens the same menu a long press would. It appears as an alert dialog, and in these
		// tests item 0 loads, 1 deletes and 2 shares.
		popup.listView.showContextMenuForChild(popup.listView.getChildAt(row));
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	static void press(int button) {
		// Acts on the newest alert dialog, so call it right after the dialog it targets opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void resetShowsPreviousValueAndSetsZero() {
		main activity = startWithoutDialogs();
		// Counts to 2 first, so the reset has a nonzero old value to show.
		MainTest.click(activity, 2);
		shadowOf(activity).clickMenuItem(1);
		PreviousValueDialog dialog = (PreviousValueDialog)ShadowDialog.getLatestDialog();
		assertEquals("2", dialog.valueView.getText().toString());
		assertEquals("0", activity.countText.getText().toString());
	}

	@Test
	public void saveStoresCountAndAsksBeforeOverwriting() {
		main activity = startWithoutDialogs();
		activity.setCount(7);
		shadowOf(activity).clickMenuItem(2);
		SaveCountDialog dialog = (SaveCountDialog)ShadowDialog.getLatestDialog();
		// The name field comes prefilled; the test checks only that it is not empty.
		assertFalse(dialog.nameEdit.getText().toString().isEmpty());
		dialog.nameEdit.setText("Run");
		dialog.saveButton.performClick();
		assertEquals(7, savedCounts.getInt("Run", -1));

		activity.setCount(9);
		// Saving under an existing name asks first. The pass that presses neutral keeps 7, and
		// only the positive pass stores 9. The assert inside the loop runs before the press, which
		// proves that the save button alone changes nothing.
		for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
			shadowOf(activity).clickMenuItem(2);
			dialog = (SaveCountDialog)ShadowDialog.getLatestDialog();
			dialog.nameEdit.setText("Run");
			dialog.saveButton.performClick();
			assertEquals(7, savedCounts.getInt("Run", -1));
			press(button);
		}
		assertEquals(9, savedCounts.getInt("Run", -1));
	}

	@Test
	public void savedCountsAreSortedAndTapLoadsOne() throws Exception {
		// The name order and the count order of these two entries disagree, so row 0 shows which
		// order the list uses.
		savedCounts.edit().putInt("a", 5).putInt("b", 2).commit();
		main activity = startWithoutDialogs();
		PopupSavedCounts popup = openSavedCounts(activity, 2);
		TextView name = (TextView)popup.listView.getChildAt(0).findViewById(R.id.textName);
		assertEquals("b", name.getText().toString());
		// Position 1 is "a": its 5 becomes the count and the popup closes.
		popup.listView.performItemClick(null, 1, 1);
		assertEquals("5", activity.countText.getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void noSavedCountsShowsPlaceholderRow() throws Exception {
		// With no entries the list still has one row, a placeholder Count.
		PopupSavedCounts popup = openSavedCounts(startWithoutDialogs(), 1);
		assertEquals("No saved counts", ((Count)popup.listView.getItemAtPosition(0)).getName());
	}

	@Test
	public void contextMenuLoadsDeletesAfterYesAndShares() throws Exception {
		savedCounts.edit().putInt("a", 5).putInt("b", 2).commit();
		main activity = startWithoutDialogs();
		PopupSavedCounts popup = openSavedCounts(activity, 2);
		// Row 1 is "a". Item 2 shares it as "name count" text through shareText's chooser.
		contextMenu(popup, 1, 2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Shared Count", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("a 5", send.getStringExtra(Intent.EXTRA_TEXT));

		// Item 1 deletes only after the confirmation's positive button. The toast then reports one
		// entry left, and the list reloads to a single row.
		contextMenu(popup, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(savedCounts.contains("a"));
		assertEquals("Saved counts: 1", ShadowToast.getTextOfLatestToast());
		waitForRows(popup, 1);

		// Row 0 is now "b", and item 0 loads its 2.
		contextMenu(popup, 0, 0);
		assertEquals("2", activity.countText.getText().toString());
	}

	@Test
	public void instructionsShowOnFirstStartUntilTicked() {
		// With no flags stored, the first start shows the instructions.
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		PopupInstuctions dialog = (PopupInstuctions)ShadowDialog.getLatestDialog();
		assertEquals(controller.get().getString(R.string.InstructionsText), dialog.valueView.getText().toString());
		dialog.instructionsCheckBox.setChecked(true);
		dialog.okButton.performClick();
		// The ticked flag reaches settings only in onPause, so the pause must come before the
		// check.
		controller.pause();
		assertTrue(settings.getBoolean("sInstructionsChecked", false));
		// A second start with the instructions ticked shows the rate dialog instead.
		Robolectric.buildActivity(main.class).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
	}

	@Test
	public void rateDialogOpensStorePagesUntilTicked() {
		settings.edit().putBoolean("sInstructionsChecked", true).commit();
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		((RateDialog)ShadowDialog.getLatestDialog()).rateButton.performClick();
		// The package id under test is zalnovex.counter, so the store URL is fixed.
		assertEquals("market://details?id=zalnovex.counter",
				shadowOf(controller.get()).getNextStartedActivity().getDataString());
		controller.pause();

		// The rate dialog was not ticked on the first run, so it appears again. Ticking it and
		// leaving through buy-full saves the flag on pause.
		controller = Robolectric.buildActivity(main.class).setup();
		RateDialog dialog = (RateDialog)ShadowDialog.getLatestDialog();
		dialog.rateCheckBox.setChecked(true);
		dialog.buyFullButton.performClick();
		assertEquals("market://details?id=zalnovex.counter.full",
				shadowOf(controller.get()).getNextStartedActivity().getDataString());
		controller.pause();
		assertTrue(settings.getBoolean("sRateDialogChecked", false));
	}
}
