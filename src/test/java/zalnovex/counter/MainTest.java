package zalnovex.counter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's jobs: counting, counting down, touch mode, feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void noDialogs() {
		main.currentCount = 0;
		RuntimeEnvironment.getApplication().getSharedPreferences("Clicker_Settings", Context.MODE_PRIVATE).edit()
			.putBoolean("sInstructionsChecked", true).putBoolean("sRateDialogChecked", true).commit();
	}

	static main start() {
		return Robolectric.buildActivity(main.class).setup().get();
	}

	@Test
	public void countButtonCountsUp() {
		main activity = start();
		activity.countButton.performClick();
		activity.countButton.performClick();
		assertEquals("2", activity.countText.getText().toString());
	}
}
