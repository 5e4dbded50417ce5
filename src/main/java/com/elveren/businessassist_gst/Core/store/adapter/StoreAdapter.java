/*
 * Fills a RecyclerView inside a store-selection dialog with one radio-button row per saved store
 * connection, each row with edit and delete icons. Binding and every click re-read the store list
 * from the database helper, so the list field drifts from the constructor's list to the database's
 * current one. Tapping a row makes that store the active one and wipes local data and cart state.
 * It then restarts MainActivity, sends the user to login, or just closes the dialog. Editing opens
 * the connector screen with the store's details, and deleting asks for confirmation, removes the
 * row and reopens the selection dialog.
 */
package com.elveren.businessassist_gst.Core.store.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Acts as the shared click and checked-change listener for every row's radio button; each handler
 * finds its row again through the button's tag.
 */
public class StoreAdapter extends RecyclerView.Adapter implements View.OnClickListener, RadioButton.OnCheckedChangeListener{

    private Context context;
	/**
	 * Starts as the caller's list, but bindHolder and the click handlers replace it with a fresh
	 * database read, so positions index whichever list was loaded last.
	 */
	private ArrayList<Store> stores;
	/**
	 * The surrounding store-selection dialog, which the edit, delete and selection paths all
	 * close.
	 */
	private Dialog dialog;
	private AppUtils navigator;
	private BusinessDatabaseHelper dbHelper;

    private Bundle args;

    public StoreAdapter(Context c, int textViewResourceId, ArrayList<Store> stores_list,final Dialog dialogRef,Bundle args) {
        context = c;
	    // Built on MainActivity.instance rather than on the passed context c.
	    dbHelper = new BusinessDatabaseHelper(MainActivity.instance);
	    // This empty list is discarded on the next line; the adapter then holds a reference to the
	    // caller's list, not a copy.
	    stores = new ArrayList<>();
        stores = stores_list;
        this.args = args;
        navigator = new AppUtils(c);
        dialog = dialogRef;
    }

	/**
	 * Builds the delete confirmation. The positive button deletes by id through a new helper on
	 * the adapter's context. Only a result of exactly 1 counts as success and removes the row, and
	 * any other count shows the failure toast.
	 */
	private AlertDialog buildDeleteDialog(final Integer id,final int position){
		AlertDialog dialog = new AlertDialog.Builder(context)
												 .setMessage(context.getResources().getString(R.string.dialog_delete_text))
												 .setIcon(R.drawable.delete_1)
												 .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
														 new DialogInterface.OnClickListener() {
															 @Override
															 public void onClick(DialogInterface dialog, int which) {
																 // delete from the db
																 long row = new BusinessDatabaseHelper(context).deleteStoreDetail(id);
															     Log.d("ab_row",""+row);
																 if(row==1){
																	 Toast.makeText(context, context.getString(R.string.connection_deleted), Toast.LENGTH_SHORT).show();
																	 // if successfully deleted remove from the adapter.
																	 removeItem(position);
																 }else{
																	 Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
																 }
																 dialog.dismiss();
															 }
														 })
												 .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
													 @Override
													 public void onClick(DialogInterface dialog, int which) {
														 dialog.dismiss();
													 }
												 })
												 .create();
		// Back presses and outside taps are ignored, so the dialog closes only through one of its
		// two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Drops the entry at position from the in-memory list. It then closes the selection dialog and
	 * asks MainActivity to show it again, so the user sees a list rebuilt after the delete.
	 */
	private void removeItem(int position) {
		stores.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, stores.size());
		// close the dialog.
		this.dialog.dismiss();
		// show again.
		MainActivity.instance.showStoreSelectionDialog();
	}


	@Override
    public int getItemCount() {
        return stores.size();
    }

	/**
	 * Inflates one row without attaching it, since the RecyclerView adds the view itself.
	 */
	public StoreViewHolder createHolder(ViewGroup parent, int viewType){
		View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.custom_list_adapter, parent, false);
		return new StoreViewHolder(view);
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever returns a StoreViewHolder.
		bindHolder((StoreViewHolder)holder, position);
    }

	public void bindHolder(final StoreViewHolder holder, final int position){
		// the demo store is shown by name instead of its url
		if(stores.get(position).getUrl().equals("http://demo-store.example")){
			holder.storeItem.setText("Demo");
		}else {
			holder.storeItem.setText(stores.get(position).getUrl());
		}

		// Storing the holder as the radio button's tag lets the shared onCheckedChanged and
		// onClick reach this row's views.
		holder.storeItem.setOnCheckedChangeListener(this);
		holder.storeItem.setTag(holder);
		holder.storeItem.setOnClickListener(this);
		// listen for the edit icon click listener
		holder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Reloads the stores at click time and reads the entry at the position
					// captured when this row was bound.
					stores = dbHelper.getAllStores();
					String url = stores.get(position).getUrl();
					String ckey = stores.get(position).getConsumerKey();
					String csecret = stores.get(position).getConsumerSecret();
					Integer id = stores.get(position).getId();
					// open the woocommerce connector screen
					Bundle args = new Bundle();
					args.putString("storeUrl",url);
					args.putString("consumerKey",ckey);
					args.putString("consumerSecret",csecret);
					args.putInt("id",id);
					args.putString("flag","Update");
					args.putBoolean("isVisible",true);

					navigator.openScreen("Woocommerce Connector",args);

					dialog.dismiss();
			}
		});

		// Reloaded on every bind, so the visibility and checked state below come from the
		// database, while the label above came from whichever list was held before.
		stores = dbHelper.getAllStores();
		//  check if demo store make the editable and deleteable button invisible.
		if(stores.get(position).getUrl().equals("http://demo-store.example")){
			// Both branches set visibility explicitly because a recycled holder keeps whatever
			// visibility its previous row left.
			holder.editButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}else{
			holder.editButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		holder.itemView.findViewById(R.id.tv_edit_store).setVisibility(holder.editButton.getVisibility());
		holder.itemView.findViewById(R.id.tv_delete_store).setVisibility(holder.deleteButton.getVisibility());
		// Listener the delete Action.
												 holder.deleteButton.setOnClickListener(new View.OnClickListener() {
													 @Override
													 public void onClick(View v) {
														 // show dialog for confirmation
														 Integer id = stores.get(position).getId();
														 AlertDialog dialog = buildDeleteDialog(id,position);
														 dialog.show();
													 }
												 });

		// An active value of 1 marks the currently selected store's radio button.
		if(stores.get(position).getActive().equals(1)){
           holder.storeItem.setChecked(true);
		}else{
			holder.storeItem.setChecked(false);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		return createHolder(viewGroup,position);
	}

	public class StoreViewHolder extends RecyclerView.ViewHolder{
		private RadioButton storeItem;
        private ImageButton editButton;
        private ImageButton deleteButton;

		public StoreViewHolder(View itemView) {
			super(itemView);
			storeItem = (RadioButton)itemView.findViewById(R.id.store_item);
            editButton = (ImageButton)itemView.findViewById(R.id.editButton);
            deleteButton = (ImageButton)itemView.findViewById(R.id.deleteButton);
		}
	}


	// check Change listener.
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if(compoundButton.getId()>=0){

		}
		// Recovers the row's holder from the tag set in bindHolder.
		StoreViewHolder holder = (StoreViewHolder)compoundButton.getTag();
		holder.getAdapterPosition();
		if(holder.storeItem.isChecked()){
			holder.storeItem.setChecked(true);
		}else{
			holder.storeItem.setChecked(false);
		}
		// a tapped item stays checked
		if(compoundButton.isPressed()){
			holder.storeItem.setChecked(true);
		}
    }

    @Override
    public void onClick(View v) {

        if(v.getId()>=0){

        }
        // Same tag lookup as in onCheckedChanged.
        StoreViewHolder holder = (StoreViewHolder)v.getTag();
        final int position = holder.getAdapterPosition();
        // Nothing happens unless the view reports itself pressed.
        if(v.isPressed()) {
            // Reloads the list so the url and id used below come from the database at tap time.
            stores = dbHelper.getAllStores();
            final String url = stores.get(position).getUrl();
            holder.storeItem.setChecked(true);
            Log.d("url", "" + url);

            // check if the url corresponds to that of the demo url.
            if (url.equals("http://demo-store.example")) {
                dbHelper.getAllStores();
                // The reset runs before the chosen id is marked, so a store that was active
                // earlier does not stay active alongside it.
                dbHelper.resetStoreStatus();
                Log.d("StoreiD", "" + stores.get(position).getId());
                dbHelper.setStoreStatus(stores.get(position).getId());
                // Unlike a switch to a real store, this demo path clears only the cart product
                // count and leaves the login state untouched.
                Toast.makeText(MainActivity.instance, "URL Registered Successfully", Toast.LENGTH_SHORT).show();
                // clear the cart product count.
                new CartPreferences(MainActivity.instance).clearProductCount();
                // hide the menu item for the demo store
                if (MainActivity.menuItem != null)
                    MainActivity.menuItem.setVisible(false);
                // delete the local data, as the connector's demo button does.
                dbHelper.clearDataForDemo();
                // finally close the dialog.
                dialog.dismiss();
                // restart the main screen, which loads the demo store's sample data
                Intent mainIntent = new Intent(MainActivity.instance, MainActivity.class).putExtra("flag", "customerProduct");
                // MainActivity is started again here, while the no-session path below finishes it
                // instead.
                MainActivity.instance.startActivity(mainIntent);

            } else if (!url.equals(dbHelper.getActiveStore().getUrl())) {
                // reset the stores present in the local db.
                dbHelper.resetStoreStatus();
                // mark the selected store as active.
                dbHelper.setStoreStatus(stores.get(position).getId());
                // mark the user as logged out
                UserPreferences userPreferences = new UserPreferences(MainActivity.instance);
                // Switching to a different real store logs the user out before the old store's
                // local data and all cart data are wiped.
                userPreferences.setLoggedOut(true);
                // delete data from the table.
                dbHelper.deleteAllData();
                // clear out the previous cart data when the stores are changed.
                new CartPreferences(MainActivity.instance).clearAll();
                // check if a session exists for the active store
                final String urlK = dbHelper.getActiveStore().getUrl();
                // urlK is read after setStoreStatus, so it is the newly selected store's url.
                Log.d("checkIfUrlExistWithDb", "" + dbHelper.hasSession(urlK));
                if (!dbHelper.hasSession(urlK)) {
                    Toast.makeText(MainActivity.instance, "URL Registered Successfully", Toast.LENGTH_SHORT).show();
                    // move to login screen.
                    Intent mainIntent = new Intent(MainActivity.instance, LoginActivty.class);
                    // Without a session the user goes to the login screen, MainActivity is
                    // finished and its static instance is cleared, so nothing after this branch
                    // can rely on MainActivity.instance.
                    MainActivity.instance.startActivity(mainIntent);
                    MainActivity.instance.finish();
                    MainActivity.instance = null;
                } else {
                    Toast.makeText(MainActivity.instance, "URL Registered Successfully", Toast.LENGTH_SHORT).show();

                    // session exists, stay on the dashboard.
                    dialog.dismiss();
                }

            }
            // Runs for every pressed tap, including re-selecting the already active store, where
            // neither branch above runs.
            dialog.dismiss();
        }

    }
}
