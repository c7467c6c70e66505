/*
 * Shows the signed-in customer's past orders in a grid, loaded through a support Loader that
 * queries by the customer id read from shared preferences. onCreate reads the customer and starts
 * the loader; onCreateLoader shows a progress dialog, and onLoadFinished dismisses it and either
 * fills the grid or shows the empty-state text. A null result is treated as a network failure,
 * while an empty list only shows the empty-state text.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.adapters.OrderHistoryListAdapter;
import com.vellera.skyshopping.loaders.OrderHistoryLoader;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.OrderHistory;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrdersHistory extends FragmentActivity implements LoaderManager.LoaderCallbacks<ArrayList<OrderHistory>>{
	
	SharedPreferences prefs;
	Gson gson;
	String json;
	Customer customerObj;
	GridView orderHistoryList;
	TextView noItemFoundTv;
	ProgressDialog progressDialog;
	/**
	 * Identifies this activity's single loader; onLoadFinished ignores results from any other id.
	 */
	private static final int PRODUCT_LOADER_ID =8;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeLang(OrdersHistory.this, Utils.getCurrentLocale(this));
		setContentView(R.layout.order_history);
		Utils.setStatusBarColor(OrdersHistory.this);
		// Must run after setContentView because it looks up views and starts the loader.
		initializeVariables();

		// onCreate already runs on the UI thread, so this runnable executes immediately.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				handleActionbarCustomView();
			}
		});
		
	}

	/**
	 * The customer must be read before the loader starts, because onCreateLoader builds the
	 * request URL from its id.
	 */
	private void initializeVariables(){
		prefs = getSharedPreferences("app_preference", Context.MODE_PRIVATE);
		gson = new Gson();
		json = prefs.getString("customer_Login_data","");
		customerObj = gson.fromJson(json, Customer.class);
		noItemFoundTv = (TextView) findViewById(R.id.noItemFoundTv);
		// Hidden while loading so the empty-state text does not flash before results arrive.
		noItemFoundTv.setVisibility(View.GONE);
		orderHistoryList = (GridView) findViewById(R.id.orderHistoryList);

		getOrderHistoryProducts();
		
	}	
	
	private void getOrderHistoryProducts(){
		// initLoader reuses a loader that already exists under this id or creates one through
		// onCreateLoader; forceLoad then starts a fresh load either way.
		getSupportLoaderManager().initLoader(PRODUCT_LOADER_ID, null, this).forceLoad();

	}
		
	private void handleActionbarCustomView(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customView = mInflater.inflate(R.layout.actionbar_back_title_content, null);
		ImageView back_btn = (ImageView) customView.findViewById(R.id.back_btn);
		TextView headerTv = (TextView) customView.findViewById(R.id.headerTv);
		headerTv.setText(getResources().getString(R.string.order_history));
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
		this.getActionBar().setCustomView(customView, layout);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		
	}


	@Override
	public Loader<ArrayList<OrderHistory>> onCreateLoader(int id, Bundle args) {
		// The dialog appears only when a new loader is created; onLoadFinished dismisses it.
		progressDialog = new ProgressDialog(OrdersHistory.this , R.style.MyDialog);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress);



		// The order-history URL is built from the stored customer's id.
		return new OrderHistoryLoader(OrdersHistory.this, WebServiceConstants.ORDER_HISTORY_PRODUCTS_URL(customerObj.getCustomer_id()));
	}


	@Override
	public void onLoadFinished(Loader<ArrayList<OrderHistory>> loader, ArrayList<OrderHistory> data) {

		// Guarded because the dialog is only created in onCreateLoader.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}

		if (loader.getId() == PRODUCT_LOADER_ID) {
			

			// A null list means the load failed, so a toast is shown as well as the empty-state
			// text.
			if (data != null) {

				Log.e("my cart size", ""+ data.size());

				OrderHistoryListAdapter listAdapter = new OrderHistoryListAdapter(this,data);
				orderHistoryList.setAdapter(listAdapter);
					
				// Zero orders shows only the empty-state text, with no error toast.
				if (data.size() > 0) {
					noItemFoundTv.setVisibility(View.GONE);
				} 
				else {
					noItemFoundTv.setVisibility(View.VISIBLE);
				}

			} else {
				noItemFoundTv.setVisibility(View.VISIBLE);
				Toast.makeText(this,getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<OrderHistory>> loader) {
		// An empty adapter drops the rows bound to the data of the loader that was reset.
		OrderHistoryListAdapter listAdapter = new OrderHistoryListAdapter(this,new ArrayList<OrderHistory>());
		orderHistoryList.setAdapter(listAdapter);
	}





}
