/*
 * Shows the logged-in customer's wish list as a grid loaded in the background. Setup reads the
 * stored customer JSON for the name and id, then starts the loader keyed by PRODUCT_LOADER_ID,
 * whose URL is built from that id. onCreateLoader opens a progress dialog that onLoadFinished
 * closes. A null result is treated as a connection failure and an empty one as no items, both
 * showing the empty-state text; onLoaderReset swaps in an empty adapter.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.adapters.WishListAdapter;
import com.vellera.skyshopping.loaders.WishCartListLoader;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WishList extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<ArrayList<Product>> {
	/**
	 * Identifies this screen's loader so onLoadFinished acts only on results carrying this id.
	 */
	private static final int PRODUCT_LOADER_ID = 7;

	TextView usernameTv, noItemFoundTv;

	GridView wishListView;

	SharedPreferences prefs;
	Gson gson;
	Customer customerObj;
	String json;

	Context context;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// apply the current locale's language to the layout

		Utils.changeLang(this, Utils.getCurrentLocale(this));
		setContentView(R.layout.wish_list);

		Utils.setStatusBarColor(this);

		// initialize views and load the wish list
		initializeVariables();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handleActionbarCustomView();
			}
		});

	}

	private void initializeVariables() {
		// initialize customer data
		usernameTv = (TextView) findViewById(R.id.usernameTv);
		noItemFoundTv = (TextView) findViewById(R.id.noItemFoundTv);
		// initially it should be gone
		noItemFoundTv.setVisibility(View.GONE);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");
		TextView iconTxt = (TextView) findViewById(R.id.userIcon);
		iconTxt.setTypeface(typeFace);

		prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		customerObj = gson.fromJson(json, Customer.class);
		usernameTv.setText(customerObj.getFirstname());

		// wishListView
		wishListView = (GridView)  findViewById(R.id.wishListView);
		// customerObj must be set before this call, because onCreateLoader reads its customer id
		// to build the request URL.
		getWishListProducts();

	}

	private void getWishListProducts() {
		// initLoader reuses an existing loader with this id if there is one, and forceLoad then
		// starts a fetch, so the list is requested again on each call.
		getSupportLoaderManager().initLoader(PRODUCT_LOADER_ID, null, this)
				.forceLoad();
	}

	private void handleActionbarCustomView() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		final View customNav = LayoutInflater.from(WishList.this).inflate(
				R.layout.actionbar_back_title_content, null);
		final ImageView back_btn = (ImageView) customNav
				.findViewById(R.id.back_btn);
		final TextView headerTv = (TextView) customNav
				.findViewById(R.id.headerTv);
		headerTv.setText(getResources().getString(R.string.wish_list));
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

	@Override
	public Loader<ArrayList<Product>> onCreateLoader(int id, Bundle args) {
		// A new dialog is created each time a loader is created; setContentView after show
		// replaces the dialog body with the progress layout.
		progressDialog = new ProgressDialog(this, R.style.MyDialog);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress);
		return new WishCartListLoader(this,
				WebServiceConstants.WISHLIST_PRODUCTS_URL(customerObj
						.getCustomer_id()));

	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Product>> loader,
			ArrayList<Product> wishListProductsArrayList) {
		if (progressDialog != null) {
			// Closed before the id check, so the dialog goes away whichever loader finished.
			progressDialog.dismiss();
		}
		if (loader.getId() == PRODUCT_LOADER_ID) {
			if (wishListProductsArrayList != null) {
				Log.e("Wish list size", wishListProductsArrayList.size() + "");
				// A new adapter is built for each result rather than updating the old one; it also
				// receives the customer id.
				WishListAdapter listAdapter = new WishListAdapter(
						WishList.this, wishListProductsArrayList,
						customerObj.getCustomer_id());
				wishListView.setAdapter(listAdapter);
				// A list of 0 products shows the empty-state text over an empty grid; one or more
				// hides it.
				if (wishListProductsArrayList.size() > 0) {
					noItemFoundTv.setVisibility(View.GONE);
				} else {
					// there is no wish list item on the server
					noItemFoundTv.setVisibility(View.VISIBLE);
				}
			} else {
				// there is connection problem
				noItemFoundTv.setVisibility(View.VISIBLE);
				Toast.makeText(
						WishList.this,
						WishList.this.getResources().getString(
								R.string.network_connection_problem),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Product>> loader) {
		// An empty list keeps the grid from showing products from data the loader no longer holds.
		WishListAdapter listAdapter = new WishListAdapter(WishList.this,
				new ArrayList<Product>(), customerObj.getCustomer_id());
		wishListView.setAdapter(listAdapter);

	}

}
