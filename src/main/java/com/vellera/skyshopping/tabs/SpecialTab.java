/*
 * Shows a grid of special products that a loader fetches from the shop API. On every resume it
 * looks its views up again and checks connectivity. When online it starts or restarts loader
 * PRODUCT_LOADER_ID on the activity's loader manager. onCreateLoader shows a progress dialog and
 * builds a ProductLoader for the special-products URL. onLoadFinished closes that dialog and
 * either binds a GridViewAdapter or shows the empty or error state. The retry button runs the same
 * resume logic again.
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

public class SpecialTab extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Product>> {

    /**
     * Set in onCreateView and read in onResume, so onResume depends on onCreateView having run
     * first.
     */
    View rootView;
    GridView gridView;
    Button retryBtn;
    TextView noItemFoundTv;
    TextView noConnectionTv;
    GridViewAdapter gridViewAdapter;
    /**
     * The hosting activity, captured when the view is created and later passed to the loader, the
     * adapters and the toast.
     */
    Context context;
    /**
     * Created only in onCreateView's companion onCreateLoader and dismissed in onLoadFinished; it
     * stays null until a loader has been created.
     */
    ProgressDialog progressDialog;

    /**
     * The loader is registered on the activity's loader manager, so this id is shared with every
     * other loader that activity registers; initLoader with an id already in use returns that
     * existing loader.
     */
    private static final int PRODUCT_LOADER_ID = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.tab_content, container, false);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        noItemFoundTv = (TextView) rootView.findViewById(R.id.noItemFoundTv);
        noItemFoundTv.setVisibility(View.GONE);
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        noConnectionTv = (TextView) rootView
                .findViewById(R.id.noConnectionTv);

        retryBtn = (Button) rootView.findViewById(R.id.retryBtn);
        // When offline, noConnectionTv and retryBtn keep their current visibility and no load is
        // started.
        if (Utils.isConnected(getActivity().getBaseContext())) {

            noConnectionTv.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
            getSpecialProducts();

        } else {

            noItemFoundTv.setVisibility(View.GONE);
        }

        // The listener is set again on each resume; a click reruns the connectivity check and, if
        // online, the load.
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SpecialTab.this.onResume();
            }
        });
    }

    private void getSpecialProducts() {

        // initLoader calls onCreateLoader only the first time this id is used and reuses that
        // loader afterwards; forceLoad then starts a fresh fetch, so every online resume reloads
        // the data.
        getActivity().getSupportLoaderManager().initLoader(PRODUCT_LOADER_ID, null, this).forceLoad();
    }


    @Override
    public Loader<ArrayList<Product>> onCreateLoader(int id, Bundle args) {

        progressDialog = new ProgressDialog(getActivity(), R.style.MyDialog);
        progressDialog.show();
        // Called after show() so this layout replaces the one the dialog installs when it is first
        // created.
        progressDialog.setContentView(R.layout.progress);
        Log.d("onCreateLoader", "onCreateLoader");
        // The URL is computed once here, so a reused loader keeps the language and currency that
        // were stored when it was created.
        return new ProductLoader(context, WebServiceConstants.SPECIAL_URL());

    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Product>> loader, ArrayList<Product> list) {

        // Guards against the case where no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (loader.getId() == PRODUCT_LOADER_ID) {

            // A null list is treated as a failed load: the empty-state text is shown and a
            // network-problem toast appears, whereas an empty list shows only the empty-state
            // text.
            if (list != null) {

                Log.d("data size", "" + list.size());
                gridViewAdapter = new GridViewAdapter(context, list, getActivity());
                gridView.setAdapter(gridViewAdapter);

                if (list.size() > 0) {

                    noItemFoundTv.setVisibility(View.GONE);

                } else {

                    noItemFoundTv.setVisibility(View.VISIBLE);
                }

            } else {

                noItemFoundTv.setVisibility(View.VISIBLE);
                Toast.makeText(context, context.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Product>> loader) {

        // An empty adapter replaces the old one so the grid no longer refers to the reset loader's
        // data.
        gridViewAdapter = new GridViewAdapter(context, new ArrayList<Product>(), getActivity());
        gridView.setAdapter(gridViewAdapter);
    }
}
