/*
 * Shows, in a grid, the products returned for a search address passed in the SEARCH_URL intent
 * extra. onCreate starts a loader, and onCreateLoader opens a progress dialog and builds a
 * ProductLoader for that address. onLoadFinished closes the dialog and either fills the grid or
 * shows the empty-result text; onDestroy also closes the dialog.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.ProgressDialog;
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

import com.vellera.skyshopping.adapters.GridViewAdapter;
import com.vellera.skyshopping.loaders.ProductLoader;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.Utils;

import java.util.ArrayList;

public class SearchResult extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<ArrayList<Product>> {
	ProgressDialog progressDialog;
	/**
	 * Identifies the only loader; onLoadFinished fills the grid only for results carrying this id.
	 */
	private static final int PRODUCT_LOADER_ID = 4;
	GridView gridView;

	GridViewAdapter gridViewAdapter;
	String SEARCH_URL = "";
	TextView noItemFoundTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// run time check and update selected language
		Utils.changeLang(this, Utils.getCurrentLocale(this));
		setContentView(R.layout.category_product);

		// diplay toast if there is no connection
		if (!Utils.isConnected(this)) {
			// This is only a warning: the search is still started without a connection.
			Toast.makeText(this,
					getResources().getString(R.string.network_problem),
					Toast.LENGTH_LONG).show();
		}

		SEARCH_URL = getIntent().getStringExtra("SEARCH_URL");
		Log.e("SEARCH_URL", SEARCH_URL);
		noItemFoundTv = (TextView) findViewById(R.id.noItemFoundTv);
		noItemFoundTv.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.gridView1);

		// On a first start, initLoader calls onCreateLoader, which opens the progress dialog;
		// forceLoad then starts fetching at once instead of waiting.
		getSupportLoaderManager().initLoader(PRODUCT_LOADER_ID, null, this)
				.forceLoad();

		handleActionbarCustomView();
		Utils.setStatusBarColor(this);
	}

	private void handleActionbarCustomView() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_back_title_content, null);
		ImageView backBtn = (ImageView) customView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView headerTv = (TextView) customView.findViewById(R.id.headerTv);
		headerTv.setText(getResources().getString(R.string.search_result));
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		getActionBar().setCustomView(customView, layout);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	@Override
	public Loader<ArrayList<Product>> onCreateLoader(int id, Bundle args) {
		progressDialog = new ProgressDialog(this, R.style.MyDialog);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress);
		return new ProductLoader(this, SEARCH_URL);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Product>> loader,
			ArrayList<Product> data) {

		// Null-checked because the dialog exists only if onCreateLoader has run in this instance.
		if (progressDialog != null)
			progressDialog.dismiss();
		// Null data leaves the grid and the empty-result text as they are; an empty list shows the
		// text.
		if (data != null) {
			if (data.size() > 0) {

				Log.e("srearch data size", data.size() + "");
				switch (loader.getId()) {
				case PRODUCT_LOADER_ID:

					gridViewAdapter = new GridViewAdapter(this, data, this);
					gridViewAdapter.notifyDataSetChanged();
					gridView.setAdapter(gridViewAdapter);
					noItemFoundTv.setVisibility(View.GONE);
					break;
				}
			} else {
				noItemFoundTv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Product>> loader) {
		Log.d("onLoaderReset", "onLoaderReset");
		// Replaces the adapter with an empty one so the grid no longer shows the reset loader's
		// data.
		gridViewAdapter = new GridViewAdapter(this, new ArrayList<Product>(),
				this);
		gridView.setAdapter(gridViewAdapter);
	}

	@Override
	protected void onDestroy() {
		// Closes a still-showing dialog so it is not left attached to the destroyed activity's
		// window.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
