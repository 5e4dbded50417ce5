/*
 * Backs a RecyclerView of customer rows, each showing a party name and city, with a header and
 * divider on the first row only. Two lists are kept: customers, the rows on screen, and
 * allCustomers, the unfiltered set that filter() searches by name or code prefix on a background
 * thread before swapping the matches into customers on the UI thread. The adapter is itself the
 * click listener for every row. Each clickable view carries its holder as a tag, so onClick reads
 * the current adapter position and then confirms and deletes the customer with its invoices and
 * addresses, opens the edit screen with the row's fields, or opens the detail screen.
 */
package com.elveren.businessassist_gst.Core.Customer.View.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PartyListAdapter extends RecyclerView.Adapter<PartyListAdapter.PartyViewHolder> implements
		View.OnClickListener {

	private Context context;
	/**
	 * Rows on screen, read by getItemCount and onBindViewHolder; setCustomers fills it with a copy
	 * of its argument, and filter and removeItem change it in place.
	 */
	public ArrayList<CustomerDetails> customers;
	/**
	 * Unfiltered copy taken at construction; filter() rebuilds customers from it, and removeItem()
	 * replaces it with a copy that no longer holds the removed row.
	 */
	private ArrayList<CustomerDetails> allCustomers;
	private AppUtils navigator;
	/**
	 * Set to a new BusinessDatabaseHelper at the start of each onClick case; the delete dialog's
	 * confirm button reads it, and createDeleteDialog is only called from onClick after that
	 * assignment.
	 */
	private BusinessDatabaseHelper helper;
	/**
	 * Gives invoice ids for a customer code and deletes invoices and addresses during a confirmed
	 * delete.
	 */
	private CustomerPresenter customerDao;

	public PartyListAdapter(Context context, ArrayList<CustomerDetails> customers) {
		this.context = context;
		setCustomers(customers);
		// A second, separate copy, so clearing customers during filtering leaves this list whole.
		allCustomers = new ArrayList<CustomerDetails>();
		allCustomers.addAll(customers);
		navigator = new AppUtils(context);
		customerDao = new CustomerPresenter(context);
	}

	@Override
	public int getItemCount() {
		return customers.size();
	}

	@Override
	public PartyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_party_list, parent, false);

		PartyViewHolder holder = new PartyViewHolder(view);

		return holder;

	}

	@Override
	public void onBindViewHolder(PartyViewHolder holder, final int position) {
		// only the first row shows the list header
		if(position == 0){
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		}else {
			holder.headerLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		holder.nameText.setText(customers.get(position).getPartyName());

		// City shows blank when missing, empty or the literal text "null"; onClick applies the
		// same rule to the city sent to the edit screen.
		if (customers.get(position).getCity() != null && !customers
				.get(position).getCity().equals("") && !customers.get(position)
				.getCity().equals("null") )
			holder.cityText.setText(customers.get(position).getCity());
		else
			holder.cityText.setText("");
		bindTags(holder);
		bindClickListeners(holder);
	}
	/**
	 * Stores the holder on each clickable view so onClick can recover it and ask for its current
	 * adapter position rather than the position captured at bind time.
	 */
	private void bindTags(PartyViewHolder holder)
	{

		holder.deleteIcon.setTag(holder);
		holder.editIcon.setTag(holder);
		holder.partyLayout.setTag(holder);
	}
	private void bindClickListeners(PartyViewHolder holder)
	{

		// One listener, this adapter, serves all three views; onClick tells them apart by view id.
		holder.deleteIcon.setOnClickListener(this);
		holder.editIcon.setOnClickListener(this);
		holder.partyLayout.setOnClickListener(this);

	}

	// Searches run one after another, so the last keystroke's result is the one shown.
	private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

	/**
	 * The matches are collected off the UI thread. customers is swapped, the list refreshed and
	 * afterSwap (when not null) run on the UI thread afterwards, through MainActivity.instance.
	 */
	public void filter(final String query, final Runnable afterSwap) {
		SEARCHES.execute(new Runnable() {
			public void run() {
				final ArrayList<CustomerDetails> found = new ArrayList<>();

				// A null or empty query restores every row.
				if (TextUtils.isEmpty(query)) {
					found.addAll(allCustomers);

				} else {
					// A row matches when the lowercased query is a prefix of the trimmed,
					// lowercased party name or customer code; the query itself is not trimmed. For
					// example, query "ab" matches party name " Abc Traders", since "abc traders"
					// starts with "ab". A row whose name or code is null is skipped even if the
					// other field would match.
					for (CustomerDetails detail : allCustomers) {
						if (detail.getPartyName() != null &&detail.getCustomerCode() != null &&
								(detail.getPartyName().trim().toLowerCase().startsWith(query.toLowerCase())
								|| detail.getCustomerCode().trim().toLowerCase().startsWith(query.toLowerCase())))

							found.add(detail);
					}
				}
				// found is built fresh for each search, so the background thread never touches
				// customers; the swap and refresh run on the UI thread, where the RecyclerView
				// reads the list.
				MainActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						customers.clear();
						customers.addAll(found);
						notifyDataSetChanged();
						if (afterSwap != null)
							afterSwap.run();
					}
				});
			}
		});

	}

	public class PartyViewHolder extends RecyclerView.ViewHolder {
		TextView nameText, cityText;
		ImageView editIcon;
		ImageView deleteIcon;
		LinearLayout headerLayout;
		View divider;
		RelativeLayout partyLayout;

		public PartyViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.partyName);
			cityText = (TextView) itemView.findViewById(R.id.cityName);
			editIcon = (ImageView) itemView.findViewById(R.id.edit_party_name);
			deleteIcon = (ImageView) itemView
					.findViewById(R.id.delete_Party_name);
			headerLayout = (LinearLayout)itemView.findViewById(R.id.header_layout);
			divider = itemView.findViewById(R.id.horz_line);
			partyLayout = (RelativeLayout) itemView.findViewById(R.id.party_list_layout);
		}

	}

	public void setCustomers(ArrayList<CustomerDetails> customers) {
		this.customers = new ArrayList<CustomerDetails>();
		this.customers.addAll(customers);
	}

	/**
	 * Removes from customers and from allCustomers; when the last row is gone the app opens
	 * the "Manage Customers" screen.
	 */
	public void removeItem(int position) {
		// The removed object is then dropped from a copy of allCustomers by equality, so a later
		// filter does not bring it back.
		CustomerDetails removed = this.customers.remove(position);
		ArrayList<CustomerDetails> rest = new ArrayList<CustomerDetails>(allCustomers);
		rest.remove(removed);
		allCustomers = rest;
		notifyItemRemoved(position);
		// Rebinds the rows that moved up, so a new first row gets the header and divider.
		notifyItemRangeChanged(position, customers.size());

		if (this.customers.size() == 0)
			navigator.openScreen("Manage Customers", null);
	}

	/**
	 * Builds a confirmation dialog for one row: position indexes customers and customerId goes to
	 * deleteParty. Cancel and outside touches are turned off, so only its two buttons close it.
	 */
	private AlertDialog createDeleteDialog(String customerName, final Integer customerId, final int position) {
		AlertDialog deleteDialog = new AlertDialog.Builder(context)

				.setMessage(context.getResources().getString(
						R.string.dialog_delete_text))
				.setIcon(R.drawable.delete_1)
				.setPositiveButton(context.getResources().getString(
						R.string.dialog_delete_header),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// delete the customer first, then its invoices and addresses
								ArrayList<Integer> invoiceLists = new ArrayList<>();
								// Invoice ids are looked up only for a non-empty customer code;
								// otherwise the list stays empty and no invoices are deleted.
								if(customers.get(position).getCustomerCode()!=null && !customers.get(position).getCustomerCode().equals(""))
									invoiceLists =  customerDao.getInvoiceIds(customers.get(position).getCustomerCode());
								// Addresses are read from the row before the party row is deleted.
								ArrayList<Customer> address2s = customers.get(position).getAddresses();
								int row = helper.deleteParty(customerId);
								Log.d("row", "" + row);
								// Only exactly one deleted row counts as success; any other count
								// shows the failure message.
								if (row == 1) {
									if (invoiceLists!=null && invoiceLists.size() > 0) {
										// When the customer has invoices, its addresses and list
										// row are removed only if deleteInvoices returns 1; any
										// other result shows the failure message.
										if (customerDao.deleteInvoices(invoiceLists) == 1) {
											if (address2s!=null && address2s.size() > 0)
												customerDao.deleteAddresses(address2s);
											Toast.makeText(
													context,
													context.getString(R.string.customer_deleted),
													Toast.LENGTH_SHORT).show();
											removeItem(position);
										} else
											Toast.makeText(context,
													context.getString(R.string.failed_msg),
													Toast.LENGTH_SHORT)
													.show();
									} else {
										if (address2s!=null && address2s.size() > 0)
											customerDao.deleteAddresses(address2s);
										Toast.makeText(
												context,
												context.getString(R.string.customer_deleted),
												Toast.LENGTH_SHORT).show();
										removeItem(position);
									}
								} else
									Toast.makeText(context,
											context.getString(R.string.failed_msg),
											Toast.LENGTH_SHORT).show();

								// Reached on every path, success or failure.
								dialog.dismiss();
							}
						})
				.setNegativeButton(context.getResources().getString(
						R.string.dialog_cancel_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

		deleteDialog.setCancelable(false);
		deleteDialog.setCanceledOnTouchOutside(false);
		return deleteDialog;
	}

	@Override
	public void onClick(View view) {

		Bundle bundle;

		int id = view.getId();

		// getAdapterPosition gives the row's current index in customers, which every case below
		// uses to read the customer.
		PartyViewHolder holder = (PartyViewHolder)view.getTag();
		int position = holder.getAdapterPosition();
		switch (id) {
			case R.id.delete_Party_name:
				helper = new BusinessDatabaseHelper(context);
				AlertDialog deleteDialog = createDeleteDialog(
						customers.get(position).getPartyName(),
						customers.get(position).getId(),
						position);
				deleteDialog.show();
				break;

			case R.id.edit_party_name:
				helper = new BusinessDatabaseHelper(context);
				String partyName = customers.get(position).getPartyName();
				String cityName = customers.get(position).getCity();
				bundle = new Bundle();
				bundle.putString("party_name", partyName);
				if (cityName != null && !cityName.equals("")
						&& !cityName.equals("null"))
					bundle.putString("city", cityName);
				else
					bundle.putString("city", "");
				// id is the row's getId value, the same one deleteParty receives; the detail
				// screen instead gets getCustomerId parsed as an int.
				bundle.putInt("id", customers.get(position).getId());
				bundle.putString("contact_no", customers.get(position)
						.getContactNo());
				// An absent code is sent as an empty string, like the city, so the bundle holds
				// both keys in every case.
				if (customers.get(position).getCustomerCode() != null && !customers
						.get(position).getCustomerCode().equals(""))
					bundle.putString("customer_code", customers.get(position)
							.getCustomerCode());
				else
					bundle.putString("customer_code", "");
				bundle.putString("flag", "Update");
				new AppUtils(context).openScreen("Add New Customer",
						bundle);
				break;
			case R.id.party_list_layout:
				helper = new BusinessDatabaseHelper(context);
				bundle = new Bundle();
				// getCustomerId is a string here; Integer.parseInt throws NumberFormatException if
				// it is null or not numeric.
				bundle.putInt("id", Integer.parseInt(customers.get(position).getCustomerId()));
				new AppUtils(context).openScreen("Customer Detail",
						bundle);
				break;
		}
	}
}
