/*
 * Dialog preference holding one SeekBar built in code. progress is the kept value: each time the
 * dialog opens, onPrepareDialogBuilder copies max and progress into the bar, and onDialogClosed
 * copies the bar back only on a positive result, so cancelling keeps the old value. Nothing is
 * persisted here; callers read getProgress.
 */
package zalnovex.counter;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class SeekBarPreference extends DialogPreference {
	
	private SeekBar seekBar;
	LinearLayout layout;
	private Context context;
	int progress;
	int max;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The range defaults to 0 to 10 until setMax is called.
		this.max = 10;
		this.context = context;
		seekBar = new SeekBar(context);
	}

	public void setMax(int max){
		this.max = max;
	}
	
	public int getProgress() {
	    return this.progress;
	}
	
	protected void setProgress(int progress) {
	    this.progress = progress;
	}

	protected void onDialogClosed(boolean positiveResult) {
		
		if (positiveResult) {
			this.progress = seekBar.getProgress();
		}
		// The bar is detached on close because the same SeekBar is added to a new layout on the
		// next open, and a view that still has a parent cannot be added again.
		this.layout.removeAllViews();
		this.layout = null;
				
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		layout = new LinearLayout(this.context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setMinimumWidth(400);
		layout.setPadding(20, 20, 20, 20);
		
		seekBar.setMax(max);
		seekBar.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Set after setMax because SeekBar clamps progress to its max: with max 15 a progress of
		// 12 stays 12, but under the default of 10 it would become 10.
		seekBar.setProgress(progress);
		
		layout.addView(seekBar);
		
		builder.setView(layout);
		
		super.onPrepareDialogBuilder(builder);
	}
	
}
