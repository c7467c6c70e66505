/*
 * Shows the whole product catalog in a grid that pages as the user scrolls. Each resume checks
 * connectivity and, when online, loads page 1 through ProductLoader; reaching the bottom of the
 * grid loads the next page and appends it. The fragment is its own LoaderManager callback:
 * onCreateLoader builds a loader for the current page number and shows a progress dialog, and
 * onLoadFinished merges that page into allProducts. initial_flag tells onLoadFinished whether to
 * attach a new adapter for the first page or only notify the existing one for later pages.
 */
package com.vellera.skyshopping.tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.adapters.GridViewAdapter;
import com.vellera.skyshopping.loaders.ProductLoader;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;

import java.util.ArrayList;

public class AllTab extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Product>> {
    private static final int PRODUCT_LOADER_ID = 1;
    /**
     * The page the next loader requests. getAllProducts resets it to 1, refreshProducts increments
     * it, and onCreateLoader reads it when the loader is built.
     */
    private int ALL_PRODUCT_PAGE_NO = 0;
    ArrayList<Product> allProducts;
    Context context;
    GridView gridView;
    GridViewAdapter gridViewAdapter;
    TextView noConnectionTv;
    TextView noItemFoundTv;
    ProgressDialog progressDialog;
    Button retryBtn;
    View rootView;
    /**
     * 0 while the first page loads and 1 for appended pages; onLoadFinished uses it to decide
     * whether to set a new adapter.
     */
    int initial_flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.tab_content, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts an empty accumulated list; when online, page 1 is then fetched again
        // rather than keeping earlier pages.
        allProducts = new ArrayList<>();

        noItemFoundTv = (TextView) rootView.findViewById(R.id.noItemFoundTv);
        noItemFoundTv.setVisibility(View.GONE);
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        noConnectionTv = (TextView) rootView.findViewById(R.id.noConnectionTv);
        retryBtn = (Button) rootView.findViewById(R.id.retryBtn);

        boolean isConnected = Utils.isConnected(getActivity().getBaseContext());
        if (isConnected == true) {
            noConnectionTv.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
            getAllProducts();
        } else {
            noItemFoundTv.setVisibility(View.GONE);
        }

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onResume directly repeats the view lookups and the connectivity check
                // and registers both listeners again.
                onResume();
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(1) is false at the bottom of the grid. Checking for
                // SCROLL_STATE_IDLE makes each stop at the bottom trigger one request, not every
                // scroll event.
                if (!view.canScrollVertically(1) && scrollState == SCROLL_STATE_IDLE) {
                    Log.d("end", "end");
                    refreshProducts();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void refreshProducts() {
        initial_flag = 1;
        ALL_PRODUCT_PAGE_NO++;
        // restartLoader drops the previous loader and calls onCreateLoader again, so the
        // incremented page number goes into the new URL. forceLoad starts the load, which the
        // loader does not begin on its own.
        getActivity().getSupportLoaderManager().restartLoader(PRODUCT_LOADER_ID, null, AllTab.this).forceLoad();
    }

    private void getAllProducts() {
        initial_flag = 0;
        ALL_PRODUCT_PAGE_NO = 1;
        gridViewAdapter = new GridViewAdapter(context, new ArrayList<Product>(), getActivity());
        getActivity().getSupportLoaderManager().restartLoader(PRODUCT_LOADER_ID, null, AllTab.this).forceLoad();
    }

    @Override
    public Loader<ArrayList<Product>> onCreateLoader(int id, Bundle args) {
        Log.d("onCreateLoader", "onCreateLoader");

        // A new dialog is shown for every page request and dismissed in onLoadFinished.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialog);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress);
        return new ProductLoader(context, WebServiceConstants.ALL_PRODUCT_URL(ALL_PRODUCT_PAGE_NO));
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Product>> loader, ArrayList<Product> data) {
        Log.d("onLoadFinished", "onLoadFinished");

        //Hide Progressbar
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (loader.getId() == PRODUCT_LOADER_ID) {
            if (data != null) {
                Log.d("data size", data.size() + "");
                // Pages are appended to the shared list. Later pages rely on notifyDataSetChanged
                // on the adapter built when the first page arrived.
                allProducts.addAll(data);

                if (initial_flag == 0) {
                    gridViewAdapter = new GridViewAdapter(context, allProducts, getActivity());
                    gridView.setAdapter(gridViewAdapter);
                }
                gridViewAdapter.notifyDataSetChanged();

                // An empty later page leaves earlier rows in place, so the empty message shows
                // only when no page has produced any product.
                if (allProducts.size() > 0) {
                    noItemFoundTv.setVisibility(View.GONE);
                } else {
                    noItemFoundTv.setVisibility(View.VISIBLE);
                }
            } else {
                // Null means ProductLoader hit a JSON error; the user is told it is a connection
                // problem.
                noItemFoundTv.setVisibility(View.VISIBLE);
                Toast.makeText(context, context.getResources().getString(R.string.network_connection_problem),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Product>> loader) {
        Log.d("onLoaderReset", "onLoaderReset");
        // On reset the grid is cleared by giving it an adapter over an empty list.
        gridViewAdapter = new GridViewAdapter(context, new ArrayList<Product>(), getActivity());
        gridView.setAdapter(gridViewAdapter);
    }

}
