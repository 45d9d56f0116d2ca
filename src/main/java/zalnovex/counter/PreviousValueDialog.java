/*
 * Title-less dialog showing a caller-supplied title and value with an OK button; the dialog
 * handles the button's click itself and closes on it.
 */
package zalnovex.counter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog showing a title and a value
 * 
 */
public class PreviousValueDialog extends Dialog implements android.view.View.OnClickListener {

	Button okButton;
	TextView titleView;
	TextView valueView;
	
	/**
	 * Views are looked up right after setContentView, so custom_dialog must contain OkButton,
	 * popupTitle and popupValue or the setter calls throw.
	 */
	public PreviousValueDialog(Context context, String title, String value) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
				
		okButton = (Button)findViewById(R.id.OkButton);
	    okButton.setOnClickListener(this);    
	    
	    titleView = (TextView)findViewById(R.id.popupTitle);
	    titleView.setText(title);
	    
	    valueView = (TextView)findViewById(R.id.popupValue);
	    valueView.setText(value);

	}

	public void onClick(View v) {
		
		if (v == okButton)
			dismiss();
		
	}
	
}
