/*
 * Shows the products of one category in a grid. The calling intent supplies the product URL and
 * the title; a ProductLoader fetches from that URL, and the finished list replaces the grid
 * adapter and toggles an empty-list message. A loader reset swaps in an empty adapter.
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

public class CategoryProducts extends FragmentActivity implements LoaderManager.LoaderCallbacks<ArrayList<Product>> {

    /**
     * Matched in onLoadFinished; scoped to this activity's loader manager.
     */
    private static final int PRODUCT_LOADER_ID = 9;
    ProgressDialog progressDialog;

    GridView gridView;
    GridViewAdapter gridViewAdapter;
    String CATEGORY_URL = "";
    String header;
    TextView noItemFoundTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeLang(CategoryProducts.this, Utils.getCurrentLocale(CategoryProducts.this));
        setContentView(R.layout.category_product);

        Utils.setStatusBarColor(this);
        // The connectivity check only warns; the loader below still starts.
        if (!Utils.isConnected(CategoryProducts.this)) {

            Toast.makeText(CategoryProducts.this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        }

        // Both extras are read before the action bar is built, since handleActionbarCustomView
        // puts header in the title.
        CATEGORY_URL = getIntent().getStringExtra("CATEGORY_URL");
        header = getIntent().getStringExtra("header");
        noItemFoundTv = (TextView) findViewById(R.id.noItemFoundTv);
        noItemFoundTv.setVisibility(View.GONE);

        // Called directly, not through runOnUiThread; onCreate is on the UI thread either way.
        handleActionbarCustomView();
        Log.d("CATEGORY_URL", CATEGORY_URL);
        gridView = (GridView) findViewById(R.id.gridView1);
        // forceLoad starts the fetch even when initLoader returns an existing loader for this id.
        getSupportLoaderManager().initLoader(PRODUCT_LOADER_ID, null, this).forceLoad();
    }

    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);


        ImageView backBtn = (ImageView) v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView headerTv = (TextView) v.findViewById(R.id.headerTv);
        headerTv.setText(header);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(v, layout);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public Loader<ArrayList<Product>> onCreateLoader(int id, Bundle bundle) {

        // Shown only when a new loader is made, which is why onLoadFinished checks it for null.
        progressDialog = new ProgressDialog(CategoryProducts.this, R.style.MyDialog);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress);
        // The URL comes unchanged from the intent extra.
        return new ProductLoader(CategoryProducts.this, CATEGORY_URL);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Product>> loader, ArrayList<Product> data) {

        Log.d("data size", data.size() + "");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (loader.getId() == PRODUCT_LOADER_ID) {

            // Each result gets a fresh adapter; the activity is passed both as context and as the
            // third argument.
            gridViewAdapter = new GridViewAdapter(CategoryProducts.this, data, CategoryProducts.this);
            gridViewAdapter.notifyDataSetChanged();
            gridView.setAdapter(gridViewAdapter);


            // An empty result shows the no-items message over the empty grid.
            if (data.size() > 0)
                noItemFoundTv.setVisibility(View.GONE);
            else
                noItemFoundTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Product>> arrayListLoader) {
        Log.d("onLoaderReset", "onLoaderReset");
        // An empty adapter replaces the one holding the loader's list, so the grid no longer shows
        // that data.
        gridViewAdapter = new GridViewAdapter(CategoryProducts.this, new ArrayList<Product>(), CategoryProducts.this);
        gridView.setAdapter(gridViewAdapter);
    }

}
