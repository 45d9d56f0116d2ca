/*
 * Dialog listing the name-to-value pairs stored in main.instance.savedCounts, sorted by value
 * ascending. The constructor attaches an empty adapter, shows a progress dialog and starts a
 * worker thread; loadCounts builds a new counts list there and posts updateListRunnable, which
 * refills the adapter and dismisses the progress dialog on the UI thread. Tapping a row sets
 * main.currentCount and closes the dialog; a long press offers load, delete after confirmation
 * (followed by the same reload) or share.
 */
package zalnovex.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PopupSavedCounts extends Dialog {
	
	private ProgressDialog progressDialog = null;
	private CountAdapter adapter;
	
	private ArrayList<Count> counts = null;
	
	ListView listView;
	SharedPreferences.Editor editor;
	String selectedName;
	
	/**
	 * Compares values only; Collections.sort is stable, so rows with equal values keep the order
	 * getAll returned them in.
	 */
	Comparator<Count> countComparator = new Comparator<Count>(){
	    public int compare(Count p1, Count p2) {
	 	    return p1.getValue().compareTo(p2.getValue()); 
	    }
	};
	
	public PopupSavedCounts(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saved_counts);
	    
		listView = (ListView)findViewById(R.id.listViewSaved);
		listView.setClickable(true);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	        public void onItemClick(AdapterView<?> parent, View view,
	                                int position, long id) {
	            // Get the item that was clicked
	            Object o = listView.getItemAtPosition(position);
	            // The value goes through its text form back to an int; tapping the 'No saved
	            // counts' row sets the count to 0.
	            main.currentCount = Integer.valueOf(((Count)o).getValueText());   	            		
	            main.instance.setCount(main.currentCount);
	            dismiss();
	        }
	    });	    
	   
		this.counts = new ArrayList<Count>();
		// ArrayAdapter keeps this same list, so its clear and add calls also change
		// CountAdapter.items; the different list that loadCounts later assigns to counts reaches
		// the screen only through updateListRunnable.
		this.adapter = new CountAdapter(getContext(), R.layout.saved_count_row, counts);
		listView.setAdapter(this.adapter);

		registerForContextMenu(listView);
		listView.setOnCreateContextMenuListener(this);
		
		this.progressDialog = ProgressDialog.show(getContext(), "Please wait...", "Retrieving data ...", true);
		loadRunnable = new Runnable(){
            public void run() {
                loadCounts();
            }
        };
	    Thread thread =  new Thread(null, loadRunnable, "MagentoBackground");
	    thread.start();		
	}

	private void loadCounts() {
		
	    try {
	    	this.counts = new ArrayList<Count>();
		    	for (Map.Entry<String, ?> entry : main.instance.savedCounts.getAll().entrySet()) {
		    		Count count = new Count();
		    		count.setName(entry.getKey());
		    		// Each stored value is cast to Integer; a value of another type throws, the
		    		// catch logs it, and counts keeps the rows added so far, unsorted.
		    		count.setValue((Integer)entry.getValue());
		    		this.counts.add(count);
				}
	    	// After an empty store is read without error, the list gets one row named 'No saved
	    	// counts' with value 0, so it is not left empty.
	    	if (counts.size() < 1) {
	    		Count count = new Count();
	    		count.setName("No saved counts");
	    		count.setValue(0);
	    		this.counts.add(count);
	    	}
	    	// For example, stored a=5 and b=2 give rows b (2) then a (5).
	    	Collections.sort(this.counts, this.countComparator);
	    }
	    catch (Exception e) 
        {	    
	    	Log.e("BACKGROUND_PROC", e.getMessage());	    	
        }
	
	    // Posted after the try block, so the progress dialog is dismissed even when loading
	    // failed.
	    main.instance.runOnUiThread(this.updateListRunnable);
	}

	private Runnable loadRunnable;

    private Runnable updateListRunnable = new Runnable() {

        public void run() {
        	// Clears first so a reload after a delete does not duplicate rows; each add then
        	// appends one Count to the shared list.
        	adapter.clear();
        	if(counts != null && counts.size() > 0){
                adapter.notifyDataSetChanged();
                for(int i=0;i<counts.size();i++)
                    adapter.add(counts.get(i));
            }
            progressDialog.dismiss();
            adapter.notifyDataSetChanged();
        }
    };	
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// Only the saved-count list gets a menu; its item ids 10, 20 and 30 are matched in
		// onMenuItemSelected.
		if (v.getId() == R.id.listViewSaved) {
			
			// set menu title
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			// The row is read from the adapter, which only the UI thread refills; counts may be
			// replaced by a background reload meanwhile.
			menu.setHeaderTitle(adapter.getItem(info.position).getName()); 
			menu.add(Menu.NONE, 10, 0, "Load Count");
			menu.add(Menu.NONE, 20, 1, "Delete record");
			menu.add(Menu.NONE, 30, 2, "Share record");

		}
	
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // The row is found by the long-pressed position, and its name is kept in selectedName for
	    // the delete confirmation callback that runs later.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		selectedName = adapter.getItem(info.position).getName();
		Log.d("CC", "Menu item " + selectedName);
	    if (item.getItemId() == 10) {
	    	Log.d("CC", "Menu item 0");
	    	// Rereads the value from storage by name; the 'No saved counts' row is not stored, so
	    	// loading it gives 333.
	    	main.currentCount = main.instance.savedCounts.getInt(selectedName, 333);
	    	main.instance.setCount(main.currentCount);
	    	this.dismiss();
	    } 
	    else
	    if (item.getItemId() == 20) {
	    	
	    	new AlertDialog.Builder(getContext())
			.setTitle("Confirm delete")
			.setMessage("Are you sure, you want to delete record: " + 
					selectedName + "?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
			    	Log.d("CC", "Menu item 1");
			    	// commit writes the removal synchronously before main is notified; loadCounts
			    	// then runs on a new thread and updateListRunnable redraws the list without
			    	// the deleted row.
			    	editor = main.instance.savedCounts.edit();
			    	editor.remove(selectedName);
			    	editor.commit();
			    	main.instance.onSavedCountsChanged();
				    loadRunnable = new Runnable(){
			            public void run() {
			                loadCounts();
			            }
			        };
				    Thread thread =  new Thread(null, loadRunnable, "MagentoBackground");
				    thread.start();
			
				}
			})
			.setNeutralButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			})
			.show();	
	    }	    	    
	    else
	    if (item.getItemId() == 30) {
	    	Count count = adapter.getItem(info.position);
	    	// Name and value joined by a space, e.g. a row named Laps with 12 shares 'Laps 12'.
	    	String message = count.getName() + " " + count.getValueText();
	    	main.instance.shareText("Shared Count", message);
	    }	    

	    return true;
	}

	
	/**
	 * Binds each Count to a saved_count_row view showing its name and value text.
	 */
	private class CountAdapter extends ArrayAdapter<Count> {

        private ArrayList<Count> items;
        Context context;
        public CountAdapter(Context context, int textViewResourceId, ArrayList<Count> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row passed in by the ListView is reused; a new one is inflated only when
            // none is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.saved_count_row, null);
            }
            Count count = items.get(position);
            if (count != null) {
            	
                TextView countText = (TextView) v.findViewById(R.id.textCount);

                TextView nameText = (TextView) v.findViewById(R.id.textName);

                if (nameText != null) {
                    nameText.setText(count.getName());
                }
                if(countText != null) {
                	countText.setText(count.getValueText());
                }
                
            }
            return v;
        }
   }
	
}
