/*
 * Drives a fixed nine-row navigation drawer: one header row, six icon-and-title rows that open
 * screens, and two spinner rows for choosing language and currency. getView shows or hides three
 * sections of a recycled row by position. The spinner listener compares a choice with the code
 * saved in shared preferences and, when it differs, saves it and posts it to the store; the reply
 * then reopens Home. Row clicks start activities, and the account and cart rows first re-read the
 * stored customer through readUserData so a recent login is noticed.
 */
package com.vellera.skyshopping.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.CartView;
import com.vellera.skyshopping.Categories;
import com.vellera.skyshopping.ContactUs;
import com.vellera.skyshopping.Home;
import com.vellera.skyshopping.LoginActivity;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.UserAccount;
import com.vellera.skyshopping.models.Currency;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Language;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavigationListAdapter extends BaseAdapter {
	Activity context;
	ArrayList<Language> languageArrayList;
	ArrayList<Currency> currencyArrayList;
	/**
	 * Indexes into the language and currency lists, applied with setSelection when rows 7 and 8
	 * get their spinner adapters.
	 */
	int languageSelection, currencySelection;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Gson gson;
	String json;
	/**
	 * Filled only by readUserData; null means no customer is logged in.
	 */
	Customer customerObj;
	private static LayoutInflater inflater = null;

	public NavigationListAdapter(Activity context, ArrayList<Language> languageArrayList, int languageSelection, ArrayList<Currency> currencyArrayList, int currencySelection) {
		this.context = context;
		this.languageArrayList = languageArrayList;
		this.currencyArrayList = currencyArrayList;
		this.languageSelection = languageSelection;
		this.currencySelection = currencySelection;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefs = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		// The nine rows match cases 0 to 8 in getView; adding a row means changing this count and
		// both switch statements together.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are reused here, so every section's visibility and text must be set again for the
		// current position below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.navigation_drawer_list_item, null);
		}

		LinearLayout headerLayout = (LinearLayout) convertView.findViewById(R.id.headerLayout);
		LinearLayout iconTextLayout = (LinearLayout) convertView.findViewById(R.id.iconTextLayout);
		LinearLayout spinnerLayout = (LinearLayout) convertView.findViewById(R.id.spinnerLayout);

		TextView iconTv = (TextView) convertView.findViewById(R.id.iconTv);
		TextView titleTv = (TextView) convertView.findViewById(R.id.titleTv);

		// -------------------------- icons
		Typeface fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

		iconTv.setTypeface(fontAwesomeFont);

		Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner);

		// Attached on every row, but only rows 7 and 8 receive a spinner adapter, so only they can
		// fire it. Inside, position is the spinner's item index and hides the row position.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				Object item = adapterView.getItemAtPosition(position);
				if (item instanceof Language) {
					Log.e("item", "language");
					Language language = (Language) item;

					// only react when the selection differs from the stored one
					if (!prefs.getString("language_code", "").equals(language.getCode())) {
						// commit writes synchronously, so the new code is already saved when the
						// request is queued and the locale is changed.
						prefs.edit().putString("language_code", language.getCode()).commit();
						sendSelectedLanguage(language.getCode(), "http://store.example/op/sky/index.php?route=common/language/language");
						// Runs right after queuing the request, without waiting for the server's
						// reply.
						Utils.changeLang(context, language.getCode());
					}

				} else if (item instanceof Currency) {
					Log.e("item", "currency");
					Currency currency = (Currency) item;
					if (!prefs.getString("currency_code", "").equals(currency.getCode())) {
						prefs.edit().putString("currency_code", currency.getCode()).commit();
						sendSelectedCurrency(currency.getCode(), "http://store.example/op/sky/index.php?route=common/currency/currency");
					}
				}
				Log.e("spinner select", position + " , " + id + " , " + item.toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// a recycled row may come with sections hidden for its former position
		headerLayout.setVisibility(View.VISIBLE);
		iconTextLayout.setVisibility(View.VISIBLE);
		spinnerLayout.setVisibility(View.VISIBLE);
		switch (position) {
		// header
		case 0:
			iconTextLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			break;
		// home
		case 1:
			headerLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			iconTv.setText(context.getResources().getString(R.string.icon_home));
			titleTv.setText(context.getResources().getString(R.string.home));
			break;
		// log in
		case 2:
			headerLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			iconTv.setText(context.getResources().getString(R.string.icon_user));
			titleTv.setText(context.getResources().getString(R.string.login_register));
			break;
		// account
		case 3:
			headerLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			iconTv.setText(context.getResources().getString(R.string.icon_account));
			titleTv.setText(context.getResources().getString(R.string.account));
			break;
		// shopping cart
		case 4:
			headerLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			iconTv.setText(context.getResources().getString(R.string.icon_shopping_cart));
			titleTv.setText(context.getResources().getString(R.string.cart));
			break;
		// categories
		case 5:
			headerLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			iconTv.setText(context.getResources().getString(R.string.icon_categories));
			titleTv.setText(context.getResources().getString(R.string.categories));
			break;
		// contact us
		case 6:
			headerLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			iconTv.setText(context.getResources().getString(R.string.icon_contact_us));
			titleTv.setText(context.getResources().getString(R.string.contact_us));
			break;
		// language
		case 7:
			headerLayout.setVisibility(View.GONE);
			iconTextLayout.setVisibility(View.GONE);
			ArrayAdapter<Language> languageAdapter = new ArrayAdapter<Language>(this.context, R.layout.list_item_white_text, languageArrayList);
			languageAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
			spinner.setAdapter(languageAdapter);
			// Assumes languageSelection is a valid index into languageArrayList.
			spinner.setSelection(languageSelection);
			break;
		// currency
		case 8:
			headerLayout.setVisibility(View.GONE);
			iconTextLayout.setVisibility(View.GONE);
			ArrayAdapter<Currency> currencyAdapter = new ArrayAdapter<Currency>(this.context, R.layout.list_item_white_text, currencyArrayList);
			currencyAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
			spinner.setAdapter(currencyAdapter);
			spinner.setSelection(currencySelection);
			break;
		}

		// Positions 0, 7 and 8 fall to default, so tapping the header or a spinner row's
		// background does nothing.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("item clicked", position + "");
				switch (position) {
				// home
				case 1:
					Intent homeIntent = new Intent(context, Home.class);
					context.startActivity(homeIntent);
					break;
				// log in
				case 2:
					Intent loginIntent = new Intent(context, LoginActivity.class);
					context.startActivity(loginIntent);
					break;
				// account
				case 3:
					// Reloads the customer on each tap, so a login made after the drawer was built
					// is honoured.
					readUserData();
					if (customerObj == null) {
						Intent signInIntent = new Intent(context, LoginActivity.class);
						context.startActivity(signInIntent);
					} else {
						Intent accountIntent = new Intent(context, UserAccount.class);
						context.startActivity(accountIntent);
					}
					break;
				// cart
				case 4:
					readUserData();
					if (customerObj == null) {
						Toast.makeText(context, context.getResources().getString(R.string.login_require), Toast.LENGTH_LONG).show();
					} else {
						// The cart URL is built from the customer id, and the cart screen opens
						// only after this request succeeds.
						String cartUrl = WebServiceConstants.VIEW_CART_PRODUCTS_URL(customerObj.getCustomer_id());
						viewCartProducts(cartUrl);
					}
					break;
				// categories
				case 5:
					Intent categoriesIntent = new Intent(context, Categories.class);
					context.startActivity(categoriesIntent);
					break;
				// contact us
				case 6:
					Intent contactUsIntent = new Intent(context, ContactUs.class);
					context.startActivity(contactUsIntent);
					break;
				default:
					break;
				}
			}
		});

		return convertView;
	}

	/**
	 * Posts the chosen code as the form field "code". Any successful reply, whatever its body,
	 * restarts Home so screens reload with the new setting; a network error is only printed and
	 * nothing reopens.
	 */
	private void sendSelectedLanguage(final String code, String url) {
		RequestQueue requestQueue = AppController.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("output == " + response);
				Intent home = new Intent(context, Home.class);
				context.startActivity(home);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("error == " + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				System.out.println("input == " + params);
				return params;
			}

		};

		requestQueue.add(stringRequest);
	}

	/**
	 * Follows the same pattern as the language request, but no locale change happens, so only the
	 * saved code and the server-side currency change before Home reopens.
	 */
	private void sendSelectedCurrency(final String code, String url) {
		RequestQueue requestQueue = AppController.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("output == " + response);
				Intent home = new Intent(context, Home.class);
				context.startActivity(home);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("error == " + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				System.out.println("input == " + params);
				return params;
			}

		};

		requestQueue.add(stringRequest);
	}

	/**
	 * Replaces prefs, gson, json and customerObj on every call, so the click handlers see the
	 * latest stored login data.
	 */
	private void readUserData() {
		prefs = context.getSharedPreferences("app_preference", context.MODE_PRIVATE);
		editor = prefs.edit();
		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		customerObj = gson.fromJson(json, Customer.class);
	}

	private void viewCartProducts(String url) {
		Log.e("cart view url", url);
		RequestQueue requestQueue = AppController.getRequestQueue();
		// A GET with no body; any successful response opens CartView regardless of its text, while
		// a network error is only logged and leaves the user on the drawer.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("output == ", response);
				if (response.equals("done")) {

				}
				Intent cartIntent = new Intent(context, CartView.class);
				context.startActivity(cartIntent);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("error == ", error + "");
			}
		}) {

		};

		requestQueue.add(stringRequest);
	}

}
