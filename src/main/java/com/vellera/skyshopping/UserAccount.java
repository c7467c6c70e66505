/*
 * Shows the signed-in customer's account menu and routes each choice to another screen. On
 * creation it applies the saved locale, inflates the layout and reads the customer JSON stored
 * under "customer_Login_data" in the "app_preference" preferences to show the first name. A custom
 * action bar offers categories, login, back, search and cart. The cart path reloads the stored
 * customer through readUserData and, if one exists, sends a Volley GET before opening CartView.
 * The search path requires handleSearchBtn to build search_dialog before performSearch dismisses
 * it and starts SearchResult. Logout clears the preferences and goes back to Home.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.account_options.AddressBook;
import com.vellera.skyshopping.account_options.ChangePassword;
import com.vellera.skyshopping.account_options.EditData;
import com.vellera.skyshopping.account_options.OrdersHistory;
import com.vellera.skyshopping.account_options.Subscribe;
import com.vellera.skyshopping.account_options.WishList;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

/**
 * Implements OnClickListener so the single onClick below can dispatch all seven menu rows by view
 * id.
 */
public class UserAccount extends Activity implements OnClickListener {
	LinearLayout editDataBtn, changePasswordBtn, wishListBtn, orderHistoryBtn,
			subscribeBtn, addressBookBtn, logoutBtn;
	TextView usernameTv, editData, changePassword, wishList, orderHistory,
			subscribe, addressBook, logout;
	// actionbar
	Dialog search_dialog;
	/**
	 * These fields are set only by readUserData; customerObj stays null until the cart button is
	 * tapped, and again whenever no customer JSON is stored, because Gson returns null for an
	 * empty string.
	 */
	String json;
	Gson gson;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Customer customerObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set up locale
		Utils.changeLang(this, Utils.getCurrentLocale(this));
		setContentView(R.layout.account);

		initializeViews();
		// set up header
		runOnUiThread(new Runnable() {
			public void run() {
				handleActionbarCustomView();
			}
		});

	}

	private void initializeViews() {

		Utils.setStatusBarColor(this);
		// linear layout
		editDataBtn = (LinearLayout) findViewById(R.id.editDataBtn);
		changePasswordBtn = (LinearLayout) findViewById(R.id.changePasswordBtn);
		wishListBtn = (LinearLayout) findViewById(R.id.wishListBtn);
		orderHistoryBtn = (LinearLayout) findViewById(R.id.orderHistoryBtn);
		subscribeBtn = (LinearLayout) findViewById(R.id.subscribeBtn);
		addressBookBtn = (LinearLayout) findViewById(R.id.addressBookBtn);
		logoutBtn = (LinearLayout) findViewById(R.id.logoutBtn);

		// text view
		usernameTv = (TextView) findViewById(R.id.usernameTv);
		editData = (TextView) findViewById(R.id.editData);
		changePassword = (TextView) findViewById(R.id.changePassword);
		wishList = (TextView) findViewById(R.id.wishList);
		orderHistory = (TextView) findViewById(R.id.orderHistory);
		subscribe = (TextView) findViewById(R.id.subscribe);
		addressBook = (TextView) findViewById(R.id.addressBook);
		logout = (TextView) findViewById(R.id.logout);

		// The icon TextViews show glyphs from this font, so every view in this group must get this
		// typeface or its icons will not render.
		Typeface typeNormal = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");

		TextView userIcon = (TextView) findViewById(R.id.userIcon);
		TextView editDataIcon = (TextView) findViewById(R.id.editDataIcon);
		TextView changePasswordIcon = (TextView) findViewById(R.id.changePasswordIcon);
		TextView wishListIcon = (TextView) findViewById(R.id.wishListIcon);
		TextView orderHistoryIcon = (TextView) findViewById(R.id.orderHistoryIcon);
		TextView subscribeIcon = (TextView) findViewById(R.id.subscribeIcon);
		TextView addressBookIcon = (TextView) findViewById(R.id.addressBookIcon);
		TextView logoutIcon = (TextView) findViewById(R.id.logoutIcon);
		/* setting font to the views */
		userIcon.setTypeface(typeNormal);
		editDataIcon.setTypeface(typeNormal);
		changePasswordIcon.setTypeface(typeNormal);
		wishListIcon.setTypeface(typeNormal);
		orderHistoryIcon.setTypeface(typeNormal);
		subscribeIcon.setTypeface(typeNormal);
		addressBookIcon.setTypeface(typeNormal);
		logoutIcon.setTypeface(typeNormal);
		// listener
		editDataBtn.setOnClickListener(this);
		changePasswordBtn.setOnClickListener(this);
		wishListBtn.setOnClickListener(this);
		orderHistoryBtn.setOnClickListener(this);
		subscribeBtn.setOnClickListener(this);
		addressBookBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);

		// get user data
		SharedPreferences prefs = getSharedPreferences("app_preference",
				MODE_PRIVATE);
		// Plain local variables are used here instead of the fields of the same names, so the
		// fields stay unset. The screen expects a customer to be saved under this key already,
		// because obj is used without a null check.
		Gson gson = new Gson();
		String json = prefs.getString("customer_Login_data", "");
		Customer obj = gson.fromJson(json, Customer.class);
		usernameTv.setText(obj.getFirstname());
	}

	/* handle custom actionBar view */
	private void handleActionbarCustomView() {

		// inflate the custom actionBar
		ActionBar actionBar = getActionBar();
		// Hides the app icon and title so only the inflated custom view shows in the action bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_withback_content, null);

		final TextView cart_btn = (TextView) customView
				.findViewById(R.id.cart_btn);
		final TextView login_btn = (TextView) customView
				.findViewById(R.id.login_btn);
		final TextView search_btn = (TextView) customView
				.findViewById(R.id.search_btn);
		final ImageView back_btn = (ImageView) customView
				.findViewById(R.id.back_btn);
		final TextView category_btn = (TextView) customView
				.findViewById(R.id.category_btn);
		Typeface typeNormal = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");
		cart_btn.setTypeface(typeNormal);
		search_btn.setTypeface(typeNormal);
		login_btn.setTypeface(typeNormal);
		category_btn.setTypeface(typeNormal);
		// handling click events on the actionBar's icons
		category_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAccount.this, Categories.class);
				UserAccount.this.startActivity(intent);
			}
		});
		cart_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored customer is reread on every tap, so a login or logout that happened
				// after this screen was created is still seen.
				readUserData();
				if (customerObj == null) {
					Toast.makeText(
							UserAccount.this,
							UserAccount.this.getResources().getString(
									R.string.login_require), Toast.LENGTH_LONG)
							.show();
				} else {
					// The cart URL is built from the stored customer's id, so this branch runs
					// only when a customer is saved.
					viewCartProducts(WebServiceConstants
							.VIEW_CART_PRODUCTS_URL(customerObj.getCustomer_id()));
				}
			}
		});
		login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserAccount.this, LoginActivity.class);
				startActivity(i);
			}
		});
		search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSearchBtn();
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// MATCH_PARENT in both directions lets the custom view fill the whole action bar instead
		// of wrapping its content.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		getActionBar().setCustomView(customView, layout);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	/* handle search button in the actionBar */
	private void handleSearchBtn() {

		// Each tap creates a new dialog and stores it in search_dialog, so performSearch always
		// dismisses the dialog opened most recently.
		search_dialog = new Dialog(this);
		search_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		search_dialog.setContentView(R.layout.actionbar_search_content);
		search_dialog
				.getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		// A transparent background with zero dim makes the dialog look like a search bar laid over
		// the screen rather than a modal box.
		search_dialog.getWindow().setDimAmount(0);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// getting views
		ImageView back_btn = (ImageView) search_dialog.findViewById(R.id.backBtn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_dialog.dismiss();
			}
		});
		final EditText searchET = (EditText) search_dialog
				.findViewById(R.id.searchET);
		TextView searchBtn = (TextView) search_dialog
				.findViewById(R.id.searchBtn);
		Typeface typeNormal = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");
		searchBtn.setTypeface(typeNormal);

		// getting search value
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action runs a search. Any other action returns false,
				// so the system's default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchValue = searchET.getText().toString();
					performSearch(searchValue);
					handled = true;
				}
				return handled;
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchValue = searchET.getText().toString();
				performSearch(searchValue);
			}
		});
		// handle keyboard onFocus
		searchET.requestFocus();
		searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The focus listener only writes a log line; the keyboard is shown by the calls
				// below, not by this listener.
				Log.d("focus", "focus");
			}
		});
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Together with SOFT_INPUT_STATE_ALWAYS_VISIBLE and requestFocus above, SHOW_IMPLICIT asks
		// for the keyboard to open with the dialog.
		imm.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);

		WindowManager.LayoutParams windowParams = search_dialog.getWindow()
				.getAttributes();
		// Top-left gravity with full width places the dialog across the top of the screen, where
		// the action bar is. The attributes are written back to the window after show().
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		search_dialog.show();
		search_dialog.getWindow().setAttributes(windowParams);

	}

	@Override
	public void onClick(View v) {
		// Ids that are not listed fall through with no effect; the action-bar buttons have their
		// own listeners and never reach this method.
		switch (v.getId()) {
		case R.id.editDataBtn:
			// navigate to the edit data page
			Intent editDataIntent = new Intent(this, EditData.class);
			startActivity(editDataIntent);
			break;
		case R.id.changePasswordBtn:
			// navigate to change password page
			Intent changePasswordIntent = new Intent(this, ChangePassword.class);
			startActivity(changePasswordIntent);
			break;
		case R.id.wishListBtn:
			// navigate to the wish list page
			Intent wishListIntent = new Intent(this, WishList.class);
			startActivity(wishListIntent);
			break;
		case R.id.orderHistoryBtn:
			// navigate to the order history page
			Intent orderHistoryIntent = new Intent(this, OrdersHistory.class);
			startActivity(orderHistoryIntent);
			break;
		case R.id.subscribeBtn:
			// navigate to the subscribe page
			Intent subscribeIntent = new Intent(this, Subscribe.class);
			startActivity(subscribeIntent);
			break;
		case R.id.addressBookBtn:
			// navigate to addressBook page
			Intent addressBookIntent = new Intent(this, AddressBook.class);
			startActivity(addressBookIntent);
			break;
		case R.id.logoutBtn:
			handleLogout();
			break;
		}
	}

	// handle logout
	private void handleLogout() {
		// Asks for confirmation first, so the session is cleared only when the positive button is
		// pressed.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				R.style.AlertDialogStyle);
		// set title
		alertDialogBuilder.setTitle(getResources().getString(R.string.logout));
		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.logout_msg))
				.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences prefs = getSharedPreferences(
										"app_preference", MODE_PRIVATE);
								// clear() removes every key in app_preference, not only the
								// customer login data. commit() writes synchronously, so Home
								// starts with the preferences already empty.
								prefs.edit().clear().commit();
								// finish() only marks this screen to close, so the startActivity
								// call below still runs from this activity and this screen is not
								// left on the back stack.
								finish();
								Intent intent = new Intent(UserAccount.this,
										Home.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancelling only closes the dialog and leaves the stored login
								// untouched.
								dialog.cancel();
							}
						});
		alertDialogBuilder.show();
	}

	/* handle view cart products event */
	private void viewCartProducts(String url) {
		Log.e("cart view url", url);
		// The request goes on the shared queue from AppController, so the response arrives later
		// on the main thread while this screen stays visible.
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest strReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("output == ", response);
						// check
						if (response.equals("done")) {

						}
						// Any successful response opens CartView, whatever its body says.
						Intent intent = new Intent(UserAccount.this, CartView.class);
						UserAccount.this.startActivity(intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error the failure is logged and shown, and the
						// user stays on this screen.
						Log.e("error == ", "" + error);
						Toast.makeText(
								UserAccount.this,
								UserAccount.this.getResources().getString(
										R.string.network_connection_problem), Toast.LENGTH_LONG)
								.show();
					}
				}) {
		};
		// request
		queue.add(strReq);
	}

	private void readUserData() {
		// This rereads the preferences each time it is called and overwrites all five fields, so
		// the last call made decides what customerObj holds.
		prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
		editor = prefs.edit();
		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		customerObj = gson.fromJson(json, Customer.class);
	}

	/* perform the search */
	private void performSearch(String searchValue) {
		// Only a zero-length string counts as empty here. Text made only of spaces is not empty,
		// so it still goes on to build a search URL.
		if (searchValue.isEmpty()) {
			// A new error dialog is created for each empty search. Its OK button only dismisses it
			// and leaves the search dialog open so the user can type again.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_error_msg);
			// get views
			TextView error_msg_tv = (TextView) dialog
					.findViewById(R.id.error_msg_tv);
			Button okBtn = (Button) dialog.findViewById(R.id.okBtn);

			error_msg_tv.setText(getResources().getString(
					R.string.search_empty_msg));
			// handle ok button
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setTitle("Custom Dialog");
			dialog.show();
		} else {
			// make url
			String searchUrl = WebServiceConstants.SEARCH_PRODUCT_URL(searchValue);
			// performSearch is reached only from listeners set up in handleSearchBtn, so
			// search_dialog has already been created. It is dismissed so it does not stay over
			// this screen after SearchResult opens.
			search_dialog.dismiss();
			// send searchUrl to the search result activity
			Intent intent = new Intent(this, SearchResult.class);
			// SearchResult receives the prebuilt URL under this key rather than the raw search
			// text.
			intent.putExtra("SEARCH_URL", searchUrl);
			startActivity(intent);
		}
	}
}
