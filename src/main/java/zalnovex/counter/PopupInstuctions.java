/*
 * Title-less dialog showing a caller-supplied title and message above a checkbox; a click on its
 * OK button stores the checkbox state in the static main.instructionsChecked and then closes the
 * dialog.
 */
package zalnovex.counter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * A dialog showing Instructions dialog
 * 
 */
public class PopupInstuctions extends Dialog implements android.view.View.OnClickListener {

	Button okButton;
	CheckBox instructionsCheckBox;
	TextView titleView;
	TextView valueView;
	
	public PopupInstuctions(Context context, String title, String value) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_message);
				
		okButton = (Button)findViewById(R.id.OkButton);
	    okButton.setOnClickListener(this);
	    
	    instructionsCheckBox = (CheckBox)findViewById(R.id.InstructionsCheckBox);
	    
	    titleView = (TextView)findViewById(R.id.popupTitle);
	    titleView.setText(title);
	    
	    valueView = (TextView)findViewById(R.id.popupValue);
	    valueView.setText(value);
	}

	public boolean isInstructionsChecked(){
		return instructionsCheckBox.isChecked();
	}
	
	public void onClick(View v) {
		
		// Set before dismiss so main can read it once the dialog is gone; closing with the back
		// key skips onClick and leaves the field unchanged.
		main.instructionsChecked = isInstructionsChecked();
		if (v == okButton)
			dismiss();
		
	}

}
