/*
 * Settings screen that reads and writes the 'Clicker_Settings' store and mirrors each change into
 * static fields of main. onCreate finds the XML preferences, adds a volume slider in code and
 * attaches listeners; onStart fills every widget from storage through loadPreferenceValues. Each
 * checkbox click is saved at once by savePreference and reported as an analytics event, while the
 * speaking interval and volume are saved only in onPause, which also sets the system music volume.
 */
package zalnovex.counter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Preferences extends PreferenceActivity {

	private AudioManager audioManager;
	SharedPreferences prefs;
	
	CheckBoxPreference speakingPreference;
	CheckBoxPreference clickSoundPreference;
	CheckBoxPreference decrementPreference;
	SeekBarPreference volumePreference;
	
	PreferenceCategory soundsCategory;
	
	CheckBoxPreference touchButtonPreference;
	CheckBoxPreference touchVibratePreference;
	CheckBoxPreference touchLongClickPreference;
	
	EditTextPreference intervalPreference;
	CheckBoxPreference animatePreference;
	
	int previousVolume;
	
	/**
	 * Needs every preference field assigned, which onCreate does before onStart calls this; keys
	 * missing from storage fall back to the defaults given here, e.g. an interval of 25.
	 */
	private void loadPreferenceValues(){
		
		speakingPreference.setChecked(prefs.getBoolean("sSpeaker", false));
		speakingPreference.setSummary(getString(R.string.PrefSpeakingCounterDesc) + " " + String.valueOf(prefs.getInt("sSpeakInterval", 25)));
		// Dependent settings are enabled only while their parent checkbox is on; the click
		// listeners reapply the same rule.
		intervalPreference.setEnabled(speakingPreference.isChecked());
		
		clickSoundPreference.setChecked(prefs.getBoolean("sClickingSound", true));
		decrementPreference.setChecked(prefs.getBoolean("sDecrementButton", false));
		
		// Range and position come from the music stream, so each slider step is one volume step;
		// previousVolume keeps the starting level for the comparison in onPause.
		previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumePreference.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));		
		volumePreference.setProgress(previousVolume);
		volumePreference.setEnabled(clickSoundPreference.isChecked());
		
		touchButtonPreference.setChecked(prefs.getBoolean("sTouchButton", false));
		touchVibratePreference.setEnabled(touchButtonPreference.isChecked());
		touchVibratePreference.setChecked(prefs.getBoolean("sTouchVibrate", true));

		intervalPreference.setText(String.valueOf(prefs.getInt("sSpeakInterval", 25)));
		animatePreference.setChecked(prefs.getBoolean("sAnimate", true));
		touchLongClickPreference.setEnabled(touchButtonPreference.isChecked());
		touchLongClickPreference.setChecked(prefs.getBoolean("sTouchLongClickable", false));
		
		
	}
	
	/**
	 * Commits the checkbox's current state under sPreference, then copies it into the matching
	 * static field of main so the running counter sees it without rereading storage.
	 */
	private void savePreference(String sPreference, CheckBoxPreference cbPreference){
		
		trackEvent("preferences_select",  sPreference + " " + cbPreference.isChecked());
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(sPreference, cbPreference.isChecked());
		editor.commit();
		
		// These == checks compare references; they match because each caller passes a string
		// literal, and identical literals are the same interned String.
		if (sPreference == "sSpeaker")
			main.speakerEnabled = cbPreference.isChecked();
		if (sPreference == "sClickingSound")
			main.clickingSoundEnabled = cbPreference.isChecked();
		if (sPreference == "sDecrementButton")
			main.decrementButtonEnabled = cbPreference.isChecked();
		if (sPreference == "sTouchButton")
			main.touchButtonEnabled = cbPreference.isChecked();
		if (sPreference == "sTouchVibrate")
			main.touchVibrateEnabled = cbPreference.isChecked();	
		if (sPreference == "sAnimate")
			main.animateEnabled = cbPreference.isChecked();
		if (sPreference == "sTouchLongClickable"){
			main.instance.setTouchLongClickable(cbPreference.isChecked());
		}
		
	}

	/**
	 * Passes event and text to an event builder and sends the hit through the tracker shared via
	 * ApplicationCounter.
	 */
	public void trackEvent(String event, String text) {

	 	Tracker tracker = ((ApplicationCounter)getApplication()).getTracker();
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
	    eventBuilder.b(event);
		eventBuilder.a(text);
	    tracker.send(eventBuilder.build());
	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		// Values are kept here under keys such as sSpeaker, not under the chb/txt keys that
		// findPreference uses.
		prefs = getSharedPreferences("Clicker_Settings", MODE_PRIVATE);
		
		soundsCategory = (PreferenceCategory)findPreference("CategorySounds");
		
		// The volume slider is built here rather than in the XML, and appended to the sounds
		// category.
		volumePreference = new SeekBarPreference(Preferences.this, null);
		volumePreference.setTitle(getString(R.string.PrefClickingVolumeTitle));
		volumePreference.setSummary(getString(R.string.PrefClickingVolumeDesc));
		soundsCategory.addPreference(volumePreference);

		speakingPreference = (CheckBoxPreference)findPreference("chbSpeakingCounter");
		speakingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				// By the time this listener runs the checkbox has already toggled, so isChecked
				// gives the newly chosen state.
				intervalPreference.setEnabled(speakingPreference.isChecked());
				savePreference("sSpeaker", speakingPreference);
				return true;
			}
		});
		
		intervalPreference = (EditTextPreference)findPreference("txtSpeakInterval");
		final EditText editText = intervalPreference.getEditText();
		editText.setSelectAllOnFocus(true);
		// Only unsigned whole numbers of at most five digits can be typed, so the largest interval
		// is 99999 and the int parse in onPause cannot overflow.
		editText.setKeyListener(DigitsKeyListener.getInstance(false, false ));
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
		
		intervalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// An empty entry is ignored, so the interval keeps its last value.
				if (String.valueOf(newValue).length() == 0)
					return false;
				intervalPreference.setText(String.valueOf(newValue));
				speakingPreference.setSummary(getString(R.string.PrefSpeakingCounterDesc) + " " + newValue);
				// Returns false so the framework does not apply newValue; the setText above
				// applies it instead, and onPause stores it as an int. Typing 30 makes the
				// speaking summary end in ' 30'.
				return false;
			}
		});

		clickSoundPreference = (CheckBoxPreference)findPreference("chbClickSound");
		clickSoundPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				savePreference("sClickingSound", clickSoundPreference);
				volumePreference.setEnabled(clickSoundPreference.isChecked());
				return true;
			}
		});
		
		decrementPreference = (CheckBoxPreference)findPreference("chbDecrementButton");
		decrementPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				savePreference("sDecrementButton", decrementPreference);
				return true;
			}
		});
		
		touchButtonPreference = (CheckBoxPreference)findPreference("chbTouchBtn");
		touchButtonPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				touchVibratePreference.setEnabled(touchButtonPreference.isChecked());
				touchLongClickPreference.setEnabled(touchButtonPreference.isChecked());
				savePreference("sTouchButton", touchButtonPreference);
				return true;
			}
		});
		
		touchVibratePreference = (CheckBoxPreference)findPreference("chbTouchVibrate");
		touchVibratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				savePreference("sTouchVibrate", touchVibratePreference);
				return true;
			}
		});

		touchLongClickPreference = (CheckBoxPreference)findPreference("chbTouchLongClick");
		touchLongClickPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				savePreference("sTouchLongClickable", touchLongClickPreference);
				return true;
			}
		});
		
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		animatePreference = (CheckBoxPreference)findPreference("chbAnimate");
		animatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				savePreference("sAnimate", animatePreference);
				return true;
			}
		});
		
	}
	
	@Override
    protected void onPause() {    	    
		// Runs each time the screen is left; the interval and volume are saved only here, not when
		// edited.
		super.onPause();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sClickingSoundVolume", volumePreference.getProgress());
		editor.putInt("sSpeakInterval", Integer.valueOf(intervalPreference.getText()));
		editor.commit();
		
		main.speakInterval = Integer.valueOf(intervalPreference.getText());
		// The system volume changes only if the slider moved, e.g. a stream at 7 with the slider
		// set to 4 sets the music stream to 4 and shows the system volume panel.
		if (previousVolume != volumePreference.getProgress()){
			previousVolume = volumePreference.getProgress();
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, AudioManager.FLAG_SHOW_UI);
		}
		
		// Guarded because main.instance can be null; the static fields above are set either way.
		if (main.instance != null) 
			main.instance.setTouchButton(main.touchButtonEnabled);
		
	}

	@Override
	protected void onStart() {
		// Called before super.onStart, so widgets are refreshed from storage and the live system
		// volume each time the activity starts.
		loadPreferenceValues();
		
		super.onStart();
	}

}
