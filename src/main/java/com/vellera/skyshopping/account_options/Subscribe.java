/*
 * Lets a logged-in customer turn a newsletter subscription on or off. The stored customer JSON
 * gives the first name and the Yes or No preselection; radio changes update subscribeState, and
 * Continue sends a GET with the customer id and that state. When the server answers done, the same
 * customer object takes the new flag and is written back under the same key, so the next visit
 * preselects the saved choice.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

public class Subscribe extends Activity {

	RadioGroup radioGroup;
	RadioButton yesRadio, noRadio;
	Button continueBtn;

	TextView usernameTv;
	LinearLayout viewsContainer;

	SharedPreferences prefs;
	Gson gson;
	Customer customerObj;
	/**
	 * json is the raw stored customer text; subscribeState only ever holds "1" for Yes or "0" for
	 * No, the form both the request URL and the stored newsletter flag use.
	 */
	String json, subscribeState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// apply the current locale's language to the layout

		Utils.changeLang(this, Utils.getCurrentLocale(this));
		setContentView(R.layout.subscribe);

		Utils.setStatusBarColor(this);

		// initialize views
		initializeViews();

		// onCreate already runs on the UI thread, so this runs the action bar setup straight away.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handleActionbarCustomView();
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves subscribeState unchanged.
				if (checkedId == R.id.yesRadio) {
					subscribeState = "1";
				} else if (checkedId == R.id.noRadio) {
					subscribeState = "0";
				}
			}
		});

		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever subscribeState holds at click time: the last radio picked or, if
				// none was touched, the value derived from the stored newsletter flag.
				subscribeRequest(WebServiceConstants.SUBSCRIBE_URL(customerObj.getCustomer_id(),
						subscribeState));
			}
		});

	}

	/**
	 * Volley delivers both callbacks on the main thread, where the toasts and preference write
	 * below can run.
	 */
	private void subscribeRequest(String url) {
		RequestQueue requestQueue = AppController.getRequestQueue();

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.e("output == ", "" + response);
						// Only the exact body done counts as success; any other body shows the
						// failure toast and leaves the stored flag as it was.
						if (response.equals("done")) {
							Toast.makeText(Subscribe.this, getResources().getString(R.string.subscribe_success), Toast.LENGTH_LONG).show();
							// keep the stored customer's flag in step, as the screen preselects from it
							customerObj.setNewsletter(subscribeState);
							// The whole object read at startup is written back with only its
							// newsletter field changed, so the other customer fields are kept;
							// commit writes synchronously.
							prefs.edit().putString("customer_Login_data", gson.toJson(customerObj)).commit();
						} else {
							Toast.makeText(Subscribe.this, getResources().getString(R.string.faild_operation), Toast.LENGTH_LONG).show();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("error == ", error.toString());
						Toast.makeText(Subscribe.this, getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
					}
				}) {
		};

		// Add the request to the RequestQueue.
		requestQueue.add(stringRequest);

	}

	private void initializeViews() {

		// RadioGroup
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		yesRadio = (RadioButton) findViewById(R.id.yesRadio);
		noRadio = (RadioButton) findViewById(R.id.noRadio);

		continueBtn = (Button) findViewById(R.id.continueBtn);

		// initialize customer data
		usernameTv = (TextView) findViewById(R.id.usernameTv);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");
		TextView iconTxt = (TextView) findViewById(R.id.userIcon);
		iconTxt.setTypeface(typeFace);

		viewsContainer = (LinearLayout) findViewById(R.id.viewsContainer);

		prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		customerObj = gson.fromJson(json, Customer.class);
		usernameTv.setText(customerObj.getFirstname());

		// Any value other than "0" preselects Yes, e.g. "1" or "2" both check Yes and set state
		// "1".
		if (customerObj.getNewsletter().equals("0")) {
			// The check listener is not attached yet, so subscribeState is set by hand next to
			// each check call.
			radioGroup.check(R.id.noRadio);
			subscribeState = "0";
		} else {
			radioGroup.check(R.id.yesRadio);
			subscribeState = "1";
		}

	}

	/**
	 * Replaces the default action bar with a back-and-title view; the back arrow finishes this
	 * screen without sending the current choice.
	 */
	private void handleActionbarCustomView() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		final View customNav = LayoutInflater.from(Subscribe.this).inflate(
				R.layout.actionbar_back_title_content, null);
		final ImageView back_btn = (ImageView) customNav.findViewById(R.id.back_btn);
		final TextView headerTv = (TextView) customNav.findViewById(R.id.headerTv);
		headerTv.setText(getResources().getString(R.string._subscribe));
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getActionBar().setCustomView(customNav, layout);
		getActionBar().setDisplayShowCustomEnabled(true);

	}
}
