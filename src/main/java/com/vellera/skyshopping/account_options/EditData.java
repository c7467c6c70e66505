/*
 * Lets the logged-in customer edit their personal data. initializeViews loads the customer JSON
 * from shared preferences and pre-fills the form. The continue button validates the input and, if
 * the device is connected, posts it to the shop API. Only a response body of exactly done counts
 * as success; the cached customer object is then updated, written back to preferences, and
 * UserAccount opens in place of this screen. checkDataValidation fills fields that getParams and
 * the success handler read later, so validation must run before every send.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.UserAccount;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EditData extends Activity {

	EditText firstNameEt, lastNameEt, emailEt, telephoneEt, faxEt;
	TextView usernameTv;
	Button continueBtn;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Gson gson;
	String json;
	Customer customerObj;
	String firstName, lastName, email, telephone, fax;
	/**
	 * Taken from the cached customer in initializeViews and appended to the edit URL.
	 */
	String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeLang(this, Utils.getCurrentLocale(this));
		setContentView(R.layout.edit_data);
		// Shows the keyboard on entry and resizes the layout so the fields stay visible above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Utils.setStatusBarColor(this);
		
		initializeViews();
		
		// handle action bar custom view items on the UI thread
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handleActionbarCustomView();
			}
		});
		
		// handle user click on continueBtn
		continueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkDataValidation())//if all data valid
				{
					// Connectivity is checked only after validation passes, so invalid input shows
					// field errors even when offline.
					if(!Utils.isConnected(EditData.this))
						Toast.makeText(EditData.this,EditData.this.getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
					else
					sendEditData("http://shop-api.example/op/sky/index.php?route=account%2Feditmobile&uid="+customerId);
				}
			}
		});
	}

	//validate all data that user input
	private boolean checkDataValidation() {
		// Uses the same stop-at-first-failure scheme, checking first name, last name, email and
		// telephone in that order; only the first failing field gets an error. Names need at least
		// 3 characters, and email must match Android's EMAIL_ADDRESS pattern. Telephone must be
		// non-empty and digits only, so +441234 or 555-1234 fail. Fax is read but never checked.
		boolean valid = false;
		firstName = firstNameEt.getText().toString();
		lastName = lastNameEt.getText().toString();
		email = emailEt.getText().toString();
		telephone = telephoneEt.getText().toString();
		fax = faxEt.getText().toString();

		// Check for a valid first name
		if (firstName.isEmpty()) {
			firstNameEt.setError(getResources().getString(
					R.string.short_name_length));
		} else if (firstName.length() < 3) {
			firstNameEt.setError(getResources().getString(
					R.string.short_name_length));
		} else {
			firstNameEt.setError(null);

			// check for a valid last name
			if (lastName.isEmpty()) {
				lastNameEt.setError(getResources().getString(
						R.string.short_name_length));
			} else if (lastName.length() < 3) {
				lastNameEt.setError(getResources().getString(
						R.string.short_name_length));
			} else {
				lastNameEt.setError(null);

				// check valid email
				if (email.isEmpty()) {
					emailEt.setError(getResources().getString(
							R.string.not_email));
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					emailEt.setError(getResources().getString(
							R.string.not_email));
				} else {
					emailEt.setError(null);

					// check for valid phone number
					if (telephone.isEmpty()) {
						telephoneEt.setError(getResources().getString(
								R.string.not_phone));
					}

					else if (!TextUtils.isDigitsOnly(telephone)) {
						telephoneEt.setError(getResources().getString(
								R.string.not_phone));
					} else {
						telephoneEt.setError(null);
						//all data is valid
						valid = true;
					}
				}
			}
		}
		return valid;
	}

	//send edited data to the server
	private void sendEditData(String url) {
		// POSTs the validated fields as form parameters; only the customer id travels in the URL.
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The body is compared to done exactly. Any other text gets the
						// connection-problem toast and leaves the cached customer unchanged.
						Log.e("output == ", response);
						//edited data saved
						if (response.equals("done")) {
							Toast.makeText(
									EditData.this,
									EditData.this.getResources().getString(
											R.string.success_edit_data),
									Toast.LENGTH_LONG).show();
							//save edited data in shared preference
							customerObj.setFirstname(firstName);
							customerObj.setLastname(lastName);
							customerObj.setTelephone(telephone);
							customerObj.setEmail(email);
							customerObj.setFax(fax);
							
							json = gson.toJson(customerObj);
							prefsEditor = prefs.edit();
							prefsEditor.putString("customer_Login_data", json);
							// commit writes synchronously, so the new JSON is stored before
							// UserAccount starts.
							prefsEditor.commit();
							
							// go to accounts after insert data
							Intent intent = new Intent(EditData.this,
									UserAccount.class);
							// Finishing first keeps this form off the back stack.
							EditData.this.finish();
							EditData.this.startActivity(intent);
							
						} else {
							Toast.makeText(
									EditData.this,
									EditData.this
											.getResources()
											.getString(
													R.string.network_connection_problem),
									Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(EditData.this,EditData.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
						Log.e("error == ", error.toString());
					}
				})

		{
			@Override
			protected Map<String, String> getParams() {
				// Uses the values captured by the last validation. Fax is sent as typed, or as an
				// empty string if left blank.
				Map<String, String> params = new HashMap<String, String>();

				params.put("firstname", firstName);
				params.put("lastname", lastName);
				params.put("email", email);
				params.put("telephone", telephone);
				params.put("fax", fax);
				
				System.out.println("input == " + params);

				return params;
			}
		};
		queue.add(request);
	}

	private void initializeViews() {
		firstNameEt = (EditText) findViewById(R.id.firstNameEt);
		lastNameEt = (EditText) findViewById(R.id.lastNameEt);
		emailEt = (EditText) findViewById(R.id.emailEt);
		telephoneEt = (EditText) findViewById(R.id.telephoneEt);
		faxEt = (EditText) findViewById(R.id.faxEt);
		usernameTv = (TextView) findViewById(R.id.usernameTv);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");
		TextView userIcon = (TextView) findViewById(R.id.userIcon);
		userIcon.setTypeface(font);
		continueBtn = (Button) findViewById(R.id.continueBtn);

		// get old customer data from shared preferences
		prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		// Requires login data saved under customer_Login_data. Its fields pre-fill the form, and
		// its id is kept for the edit URL.
		customerObj = gson.fromJson(json, Customer.class);
		// set customer data on editText
		firstNameEt.setText(customerObj.getFirstname());
		lastNameEt.setText(customerObj.getLastname());
		emailEt.setText(customerObj.getEmail());
		telephoneEt.setText(customerObj.getTelephone());
		faxEt.setText(customerObj.getFax());
		customerId = customerObj.getCustomer_id();

		usernameTv.setText(customerObj.getFirstname());
	}

	private void handleActionbarCustomView() {
		// call action bar
		ActionBar actionBar = getActionBar();
		// hide action bar home icon
		actionBar.setDisplayShowHomeEnabled(false);
		// show custom view in action ar
		actionBar.setDisplayShowCustomEnabled(true);
		// hide title action bar
		actionBar.setDisplayShowTitleEnabled(false);
		// inflate custom view in actionbar
		LayoutInflater inflator = LayoutInflater.from(this);
		// The inflated layout replaces the default action bar content. It holds a back button that
		// only finishes this activity and a header with the edit data title.
		View customView = inflator.inflate(
				R.layout.actionbar_back_title_content, null);

		// get views from actionbar custom view
		ImageView back_btn = (ImageView) customView.findViewById(R.id.back_btn);
		TextView headerTv = (TextView) customView.findViewById(R.id.headerTv);
		// set header title
		headerTv.setText(getResources().getString(R.string.edit_data));

		// handle click on back button action bar
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditData.this.finish();
			}
		});

		// set custom view on actionbar
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		getActionBar().setCustomView(customView, layout);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

}
