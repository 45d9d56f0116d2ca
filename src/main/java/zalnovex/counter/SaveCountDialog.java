/*
 * Lets the user store main.currentCount in main.instance.savedCounts under a typed name, prefilled
 * with the current date and time. A name already stored brings up an overwrite prompt, and the
 * write happens only on Yes; a new name is committed immediately.
 */
package zalnovex.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.Date;

public class SaveCountDialog extends Dialog implements android.view.View.OnClickListener {

    Button saveButton;
    EditText nameEdit;
    
    SharedPreferences.Editor editor;
    
    public SaveCountDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_dialog);
				
		saveButton = (Button)findViewById(R.id.buttonSave);
	    saveButton.setOnClickListener(this); 
	    
	    nameEdit = (EditText)findViewById(R.id.editTextName);
	    Date date= new Date();	    
	    // Default name from Date.toLocaleString, so its format follows the device locale.
	    nameEdit.setText(date.toLocaleString());	    

	}

	public void onClick(View v) {	
		
		if (v == saveButton){
			
			editor = main.instance.savedCounts.edit();
			// The exact typed text is the key, so names differing only in case or spacing become
			// separate records.
			if(main.instance.savedCounts.contains(nameEdit.getText().toString())) {
    			new AlertDialog.Builder(getContext())
    			.setTitle("Record exists")
    			.setMessage("Record " + nameEdit.getText().toString() + " exits. Do you want to overwrite?")
    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

    				public void onClick(DialogInterface dialog, int which) {
    			    	Log.d("CC", "Saving count (overwrite)");
    			    	// Runs when Yes is tapped, after this dialog has closed, so the name and
    			    	// main.currentCount are read at that moment; the editor opened on Save is
    			    	// committed here.
    			    	editor.putInt(nameEdit.getText().toString(), main.currentCount);
    			    	editor.commit();
    				}
    			})
    			.setNeutralButton("No", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    			    }
    			})
    			.show();	
			} else {
		    	Log.d("CC", "Saving count ");
		    	editor.putInt(nameEdit.getText().toString(), main.currentCount);
		    	editor.commit();
		    }
			
			// Reached right after the prompt is shown, so the save dialog closes at once while the
			// prompt, a separate dialog, stays open; No then drops the save.
			dismiss();			
		}		
  
	}

}
