/*
 * Starts main in Robolectric with settings written beforehand. It checks counting up, counting
 * down, touch mode and the click, speech and animation feedback. It also checks that changes made
 * in Preferences are stored, logged and applied back on main. noDialogs marks both start dialogs
 * done, so no dialog opens at start, and it zeroes the static count. start and click are shared
 * with DialogsTest, and enterInterval drives the interval's edit-text dialog the way a user would.
 */
package zalnovex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToneGenerator;

/** The main screen's jobs: counting, counting down, touch mode, feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	SharedPreferences settings;

	@Before
	public void noDialogs() {
		main.currentCount = 0;
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Clicker_Settings", Context.MODE_PRIVATE);
		settings.edit().putBoolean("sInstructionsChecked", true).putBoolean("sRateDialogChecked", true).commit();
	}

	static main start() {
		// setup runs create, start and resume, so onResume's visibility rule is already applied.
		return Robolectric.buildActivity(main.class).setup().get();
	}

	static void click(main activity, int times) {
		for (int i = 0; i < times; i++)
			activity.countButton.performClick();
	}

	/** Types the speak interval into its dialog and presses OK. */
	static void enterInterval(Preferences preferences, String text) {
		// Clicking the preference opens its dialog. The text is typed before OK, and idle then
		// runs whatever OK posted.
		preferences.intervalPreference.performClick(preferences.getPreferenceScreen());
		preferences.intervalPreference.getEditText().setText(text);
		((AlertDialog)preferences.intervalPreference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DialogsTest.idle();
	}

	@Test
	public void countButtonCountsUp() {
		main activity = start();
		click(activity, 2);
		assertEquals("2", activity.countText.getText().toString());
	}

	@Test
	public void decrementButtonShowsOnlyWithItsSettingAndCountsDown() {
		// sDecrementButton defaults to false, so the button is GONE. A second start reads the new
		// value in onCreate.
		assertEquals(View.GONE, start().decrementButton.getVisibility());
		settings.edit().putBoolean("sDecrementButton", true).commit();
		main activity = start();
		assertEquals(View.VISIBLE, activity.decrementButton.getVisibility());
		click(activity, 2);
		activity.decrementButton.performClick();
		// Two counts up and one down leave 1.
		assertEquals("1", activity.countText.getText().toString());
	}

	@Test
	public void touchModeCountsOnTapVibratesAndLongPressCountsDown() {
		// Vibration is left at its default of true.
		settings.edit().putBoolean("sTouchButton", true).putBoolean("sTouchLongClickable", true).commit();
		main activity = start();
		activity.touchArea.performClick();
		assertEquals("1", activity.countText.getText().toString());
		assertEquals(50, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		// The long press consumes the event, so the count goes from 1 to 0 with no extra count up.
		activity.touchArea.performLongClick();
		assertEquals("0", activity.countText.getText().toString());
	}

	@Test
	public void eachCountClicksAnimatesAndSpeaksEveryInterval() {
		// With interval 2, count 1 speaks nothing and count 2 speaks "2". Sound and animation are
		// on by default, so both counts beep.
		settings.edit().putBoolean("sSpeaker", true).putInt("sSpeakInterval", 2).commit();
		main activity = start();
		click(activity, 1);
		assertNull(shadowOf(activity.speaker).getLastSpokenText());
		click(activity, 1);
		assertEquals("2", shadowOf(activity.speaker).getLastSpokenText());
		assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
		assertNotNull(activity.countText.getAnimation());
	}

	@Test
	public void feedbackOffAndIntervalZeroGiveNone() {
		// Speech is on but the interval is 0, so the guard in count skips the modulo. With all
		// feedback off, only the number changes.
		settings.edit().putBoolean("sSpeaker", true).putInt("sSpeakInterval", 0)
			.putBoolean("sClickingSound", false).putBoolean("sAnimate", false).commit();
		main activity = start();
		click(activity, 2);
		assertEquals("2", activity.countText.getText().toString());
		assertNull(shadowOf(activity.speaker).getLastSpokenText());
		assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
		assertNull(activity.countText.getAnimation());
	}

	@Test
	public void settingsAreSavedTrackedAndApplied() {
		ActivityController<main> mainController = Robolectric.buildActivity(main.class).setup();
		main activity = mainController.get();
		// Menu id 4 starts Preferences, and the started intent is reused to build it.
		shadowOf(activity).clickMenuItem(4);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class, intent).setup();
		Preferences preferences = controller.get();
		preferences.findPreference("chbDecrementButton").performClick(preferences.getPreferenceScreen());
		preferences.findPreference("chbTouchBtn").performClick(preferences.getPreferenceScreen());
		preferences.volumePreference.setProgress(3);
		preferences.findPreference("chbSpeakingCounter").performClick(preferences.getPreferenceScreen());
		// 5 is entered, then an empty string. The final check finds 5, so the empty entry does not
		// replace it.
		enterInterval(preferences, "5");
		enterInterval(preferences, "");
		controller.pause();
		// Pausing Preferences stores the changes, and pausing then resuming main runs onResume.
		// The touch area counts afterwards even though main was never recreated.
		mainController.pause().resume();

		assertTrue(settings.getBoolean("sDecrementButton", false));
		// The first log entry under tag "Tracker" names the changed key and its new value.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("sDecrementButton true"));
		assertEquals(View.VISIBLE, activity.decrementButton.getVisibility());
		activity.touchArea.performClick();
		assertEquals("1", activity.countText.getText().toString());
		assertEquals(5, settings.getInt("sSpeakInterval", 25));
		// The static is updated as well as the stored value.
		assertEquals(5, main.speakInterval);
		assertEquals(3, preferences.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
