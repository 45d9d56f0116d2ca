/*
 * Title-less dialog with three buttons that each close it: OK, rate, which calls
 * main.instance.rateApp, and buy full version, which calls main.instance.buyFullVersion. A click
 * on any of them first copies the checkbox state into the static main.rateDialogChecked.
 */
package zalnovex.counter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

public class RateDialog extends Dialog implements android.view.View.OnClickListener {

	Button okButton;
	Button rateButton;
	Button buyFullButton;
	CheckBox rateCheckBox;
	
	public RateDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_dialog);
				
		okButton = (Button)findViewById(R.id.OkButton);
	    okButton.setOnClickListener(this);
	    
	    rateButton = (Button)findViewById(R.id.RateButton);
	    rateButton.setOnClickListener(this);
	    
	    buyFullButton = (Button)findViewById(R.id.BuyFullButton);
	    buyFullButton.setOnClickListener(this);
	    
	    rateCheckBox = (CheckBox)findViewById(R.id.RateDialogCheckBox);
	}

	public boolean isRateChecked(){
		return rateCheckBox.isChecked();
	}
	
	void buyFullVersion(){		
		main.instance.buyFullVersion();
	}
	
	public void onClick(View v) {
		
		// Recorded for every button, so the choice is kept whichever one closes the dialog; the
		// back key bypasses onClick and leaves it unchanged.
		main.rateDialogChecked = isRateChecked();
		
		if (v == okButton)
			dismiss();
		if (v == rateButton){
			main.instance.rateApp();
			dismiss();
		}
		if (v == buyFullButton){
			buyFullVersion();
			dismiss();
		}
		
	}
	
}
