/*
 * Runs the counter's main screen. onCreate loads the settings into static fields and wires the
 * count button, the decrement button and the touch area to onClick and onLongClick. Every count
 * goes through count, which updates currentCount via setCount and then gives the click, speech and
 * animation the flags allow. instance and the statics are state that other screens read and write
 * while this activity lives. onResume re-applies the decrement button's visibility, onPause writes
 * back only the two start-dialog flags, and onDestroy frees the tone player and speech engine.
 */
package zalnovex.counter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The main screen: shows the current count and counts with its buttons or, in touch mode, with a
 * tap anywhere on the counting area. The static fields are shared with the dialogs and Preferences.
 */
public class main extends Activity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set to each new activity in onCreate; nothing here clears it.
	 */
	public static main instance;
	/**
	 * Static, so the count outlives a recreated activity within one process, and onCreate shows it
	 * again. No code here writes it to settings, so a new process starts at 0.
	 */
	public static int currentCount;

	public static boolean instructionsChecked;
	public static boolean rateDialogChecked;
	public static boolean speakerEnabled;
	public static boolean clickingSoundEnabled;
	public static boolean decrementButtonEnabled;
	public static boolean touchButtonEnabled;
	public static boolean touchVibrateEnabled;
	public static boolean animateEnabled;
	/**
	 * count speaks only when this is above 0; the default is 25.
	 */
	public static int speakInterval;

	/**
	 * Maps each saved name to its count; onSavedCountsChanged reports how many entries it holds.
	 */
	SharedPreferences savedCounts;
	SharedPreferences settings;

	TextView countText;
	Button countButton;
	Button decrementButton;
	View touchArea;

	ToneGenerator toneGenerator;
	TextToSpeech speaker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;

		savedCounts = getSharedPreferences("Saved_Counts", MODE_PRIVATE);
		// The keys and defaults that Preferences uses.
		settings = getSharedPreferences("Clicker_Settings", MODE_PRIVATE);
		instructionsChecked = settings.getBoolean("sInstructionsChecked", false);
		rateDialogChecked = settings.getBoolean("sRateDialogChecked", false);
		speakerEnabled = settings.getBoolean("sSpeaker", false);
		speakInterval = settings.getInt("sSpeakInterval", 25);
		clickingSoundEnabled = settings.getBoolean("sClickingSound", true);
		decrementButtonEnabled = settings.getBoolean("sDecrementButton", false);
		touchButtonEnabled = settings.getBoolean("sTouchButton", false);
		touchVibrateEnabled = settings.getBoolean("sTouchVibrate", true);
		animateEnabled = settings.getBoolean("sAnimate", true);

		countText = (TextView)findViewById(R.id.textCount);
		countButton = (Button)findViewById(R.id.buttonCount);
		countButton.setOnClickListener(this);
		decrementButton = (Button)findViewById(R.id.buttonDecrement);
		decrementButton.setOnClickListener(this);
		touchArea = findViewById(R.id.touchArea);
		setTouchButton(touchButtonEnabled);
		// This flag goes straight to the view instead of into a static field.
		setTouchLongClickable(settings.getBoolean("sTouchLongClickable", false));
		// Shows a count left over from an earlier activity in the same process.
		setCount(currentCount);

		// On STREAM_MUSIC, so the click follows the media volume.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		speaker = new TextToSpeech(this, null);

		// At most one dialog per start: the instructions until they are ticked, then the rate
		// dialog until it is ticked. The flags reach settings only in onPause.
		if (!instructionsChecked)
			new PopupInstuctions(this, getString(R.string.InstructionsTitle), getString(R.string.InstructionsText)).show();
		else if (!rateDialogChecked)
			new RateDialog(this).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on coming back from Preferences.
		decrementButton.setVisibility(decrementButtonEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the two start-dialog flags are written here. commit writes synchronously, so the
		// next start reads the new values.
		settings.edit()
			.putBoolean("sInstructionsChecked", instructionsChecked)
			.putBoolean("sRateDialogChecked", rateDialogChecked)
			.commit();
	}

	@Override
	protected void onDestroy() {
		// Frees what onCreate made; count must not run after this.
		toneGenerator.release();
		speaker.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 4 are matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 0, "Reset");
		menu.add(Menu.NONE, 2, 1, "Save count");
		menu.add(Menu.NONE, 3, 2, "Saved counts");
		menu.add(Menu.NONE, 4, 3, "Settings");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// The dialog gets the old value as a string before setCount(0) overwrites
			// currentCount.
			new PreviousValueDialog(this, "Previous value", String.valueOf(currentCount)).show();
			setCount(0);
		}
		else if (item.getItemId() == 2)
			new SaveCountDialog(this).show();
		else if (item.getItemId() == 3)
			new PopupSavedCounts(this).show();
		else if (item.getItemId() == 4)
			startActivity(Navigates.getInstance().createPreferencesIntent(this));
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	public void onClick(View v) {
		// The decrement button counts down without vibrating. The count button and the touch area
		// count up. Only the touch area vibrates, for 50 ms, and only when touchVibrateEnabled is
		// set.
		if (v == decrementButton) {
			count(-1);
			return;
		}
		if (v == touchArea && touchVibrateEnabled)
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(50);
		count(1);
	}

	/**
	 * Registered only on the touch area when long press is enabled. Returning true consumes the
	 * press, so no click fires and counts back up.
	 */
	public boolean onLongClick(View v) {
		count(-1);
		return true;
	}

	/**
	 * Adds step to the count and gives the feedback that the settings turn on: a click, the count
	 * spoken every speakInterval counts, and a short animation of the number.
	 */
	void count(int step) {
		// The count is set first, so the feedback below sees the new value.
		setCount(currentCount + step);
		if (clickingSoundEnabled)
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
		// With interval 25, going up from 24 speaks "25", and so does going down from 26. 0 and
		// -25 are spoken too, since Java gives 0 % 25 == 0 and -25 % 25 == 0. The interval > 0
		// test keeps the modulo from dividing by zero. QUEUE_FLUSH cuts off any number still being
		// spoken.
		if (speakerEnabled && speakInterval > 0 && currentCount % speakInterval == 0)
			speaker.speak(String.valueOf(currentCount), TextToSpeech.QUEUE_FLUSH, null, null);
		if (animateEnabled) {
			// Scales the number from 1.5x back to normal size around its centre, over 200 ms.
			Animation animation = new ScaleAnimation(1.5f, 1, 1.5f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			countText.startAnimation(animation);
		}
	}

	/**
	 * Updates the shared static and the label together, with none of the feedback that count
	 * gives.
	 */
	public void setCount(int count) {
		currentCount = count;
		countText.setText(String.valueOf(count));
	}

	public void setTouchButton(boolean enabled) {
		// A null listener together with setClickable(false) stops the area from taking taps at
		// all.
		touchArea.setOnClickListener(enabled ? this : null);
		touchArea.setClickable(enabled);
	}

	public void setTouchLongClickable(boolean enabled) {
		touchArea.setOnLongClickListener(enabled ? this : null);
		touchArea.setLongClickable(enabled);
	}

	/**
	 * After one of two entries is deleted, this reads "Saved counts: 1".
	 */
	public void onSavedCountsChanged() {
		Toast.makeText(this, "Saved counts: " + savedCounts.getAll().size(), Toast.LENGTH_SHORT).show();
	}

	public void shareText(String title, String text) {
		// Wraps a plain-text send in a chooser with the given title, so the user always picks the
		// target app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, title));
	}

	public void rateApp() {
		// Opens the store page for this app's package id.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	public void buyFullVersion() {
		// Opens the same kind of page with ".full" added to the package id, for example
		// zalnovex.counter.full.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName() + ".full")));
	}
}
