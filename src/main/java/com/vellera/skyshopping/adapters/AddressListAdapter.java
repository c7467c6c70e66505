/*
 * Backs a list of saved addresses, one row per Address, with edit and delete actions on each.
 * getView fills a row from the address at its position, marks the default address and hides its
 * delete action, and hides company, second line and postcode when they are empty. Edit opens
 * EditAddress with the address as an extra; delete asks for confirmation, then sends a GET with
 * the address id and customer id, and on a successful reply removes that address from the backing
 * list and redraws.
 */
package com.vellera.skyshopping.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.account_options.EditAddress;
import com.vellera.skyshopping.models.Address;
import com.vellera.skyshopping.utils.FontManager;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

	/**
	 * Rows start EditAddress and build alert dialogs from this Activity.
	 */
	private Activity context;
	/**
	 * The caller's list object itself is stored, so removing a deleted address here also changes
	 * the caller's list.
	 */
	ArrayList<Address> allAddresses;
	String customerId;

	/**
	 * Shared by all rows and overwritten on every getView call, so click handlers re-read the
	 * address by position instead of relying on this field.
	 */
	Address address;

	public AddressListAdapter(Activity context, ArrayList<Address> addresses,
			String customerId) {
		this.context = context;
		this.allAddresses = addresses;
		this.customerId = customerId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows skip inflation and keep their old state, which is why each visibility
		// branch below sets both VISIBLE and GONE.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.address_book_list_item,
					null);
		}
		// apply the icon font to the item's views
		Typeface iconFont = FontManager.getTypeface(context,
				"fonts/fontawesome-webfont.ttf");
		FontManager.markAsIconContainer(
				convertView.findViewById(R.id.container_layout), iconFont);

		RelativeLayout headerLayout = (RelativeLayout) convertView
				.findViewById(R.id.headerLayout);
		TextView defaultTv = (TextView) convertView.findViewById(R.id.defaultTv);
		TextView editTv = (TextView) convertView.findViewById(R.id.editTv);
		TextView deleteTv = (TextView) convertView.findViewById(R.id.deleteTv);
		TextView firstNameTv = (TextView) convertView
				.findViewById(R.id.firstNameTv);
		TextView lastNameTv = (TextView) convertView
				.findViewById(R.id.lastNameTv);
		TextView companyTv = (TextView) convertView.findViewById(R.id.companyTv);
		TextView address1Tv = (TextView) convertView
				.findViewById(R.id.address1Tv);
		TextView address2Tv = (TextView) convertView
				.findViewById(R.id.address2Tv);
		TextView cityTv = (TextView) convertView.findViewById(R.id.cityTv);
		TextView postCodeTv = (TextView) convertView
				.findViewById(R.id.postCodeTv);
		TextView countryTv = (TextView) convertView.findViewById(R.id.countryTv);
		TextView regionTv = (TextView) convertView.findViewById(R.id.regionTv);

		address = allAddresses.get(position);
		
		Log.e("default",address.getAddress_id() + " , "+address.getDefault_address());
		
		// An address is the default when its own id equals its default_address value, e.g. id 12
		// with default 12; that row gets the darker header and no delete action.
		if(address.getAddress_id().equals(address.getDefault_address())){
			headerLayout.setBackgroundColor(context.getResources().getColor(R.color.Black_light2));
			defaultTv.setVisibility(View.VISIBLE);
			deleteTv.setVisibility(View.GONE);
		}else{
			defaultTv.setVisibility(View.GONE);
			headerLayout.setBackgroundColor(context.getResources().getColor(R.color.borders));
			deleteTv.setVisibility(View.VISIBLE);
		}

		firstNameTv.setText(address.getFirstname());
		lastNameTv.setText(address.getLastname());
		// getCompany, getAddress_2 and getPostcode must not return null, since isEmpty is called
		// on each.
		if(address.getCompany().isEmpty()){
			companyTv.setVisibility(View.GONE);
		}else{
			companyTv.setVisibility(View.VISIBLE);
			companyTv.setText(address.getCompany());
		}
		
		address1Tv.setText(address.getAddress_1());
		
		if(address.getAddress_2().isEmpty()){
			address2Tv.setVisibility(View.GONE);
		}else{
			address2Tv.setVisibility(View.VISIBLE);
			address2Tv.setText(address.getAddress_2());
		}
		cityTv.setText(address.getCity());
		
		if(address.getPostcode().isEmpty()){
			postCodeTv.setVisibility(View.GONE);
		}else{
			postCodeTv.setVisibility(View.VISIBLE);
			postCodeTv.setText(address.getPostcode());
		}
		
		countryTv.setText(address.getCountry());
		regionTv.setText(address.getZone());

		editTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-read by position because the shared field may by now hold the last row drawn.
				address = allAddresses.get(position);
				Intent intent = new Intent(context, EditAddress.class); 
				intent.putExtra("address", address);
				context.startActivity(intent);

			}
		});

		deleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A final local is captured so the confirmation and the later removal act on this
				// row's address even if positions shift meanwhile.
				final Address address = allAddresses.get(position);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context, R.style.AlertDialogStyle);
				alertDialogBuilder.setTitle(context.getResources().getString(
						R.string.delete));
				alertDialogBuilder
						.setMessage(
								context.getResources().getString(
										R.string.delete_msg))
						.setPositiveButton(
								context.getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									// Builds the delete URL from the address id and customer id,
									// and passes the Address so the reply handler removes that
									// exact object.
									public void onClick(DialogInterface dialog,
											int id) {
										//delete address
										deleteAddress("http://shop.example/op/sky/index.php?route=account%2Fmobileaddress&address_id="
												+ address.getAddress_id() + "&userid=" + customerId, address);
										}})
						.setNegativeButton(
								context.getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// show the alert dialog
				alertDialogBuilder.show();

			}
		});

		return convertView;
		
	}
	/**
	 * Queues the delete on the app-wide Volley queue; both callbacks run on the main thread, where
	 * the list and toasts can be touched.
	 */
	private void deleteAddress(String url, final Address address) {
		Log.e("url == ", url);
		RequestQueue requestQueue = AppController.getRequestQueue();

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						Toast.makeText(context, context.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
						//remove the deleted address from list to update UI
						allAddresses.remove(address);
						// ArrayList.remove drops the first element equal to this address, and
						// notifyDataSetChanged redraws with one fewer row.
						notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("error == ", error.toString());
						Toast.makeText(context, context.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();

					}
				}) {
		};

		// Add the request to the RequestQueue.
		requestQueue.add(stringRequest);

	}

	@Override
	public int getCount() {
		return allAddresses.size();
	}

	@Override
	public Object getItem(int position) {
		return allAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes once an earlier address is deleted.
		return position;
	}

}
