/*
 * Shows the signed-in customer's cart: the customer is read from saved preferences, a loader
 * fetches that customer's cart items, and the result fills a grid, a total and a currency label.
 * The loader result is kept in cartProducts, which the checkout button, onResume and onLoaderReset
 * all read. Checkout copies each item, filling in a missing line total, and hands the copies to
 * the Checkout screen. The total is written through static text views, so calculateTotalPrice
 * works only after an instance has bound them.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.skyshopping.adapters.CartViewListAdapter;
import com.vellera.skyshopping.loaders.WishCartListLoader;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CartView extends FragmentActivity implements LoaderManager.LoaderCallbacks<ArrayList<Product>> {

    /**
     * Checked in onLoadFinished to tell this loader's results apart; loader ids are scoped to this
     * activity's loader manager.
     */
    private static final int PRODUCT_LOADER_ID = 9;
    /**
     * Static so calculateTotalPrice, itself static, can update the label without an instance; they
     * point at the views of whichever CartView ran initializeViews last.
     */
    public static TextView totalPriceTv, totalPrice;
    ProgressDialog progressDialog;
    ArrayList<Product> cartProducts;
    GridView myCarList;
    ArrayList<Product> checkoutProducts;
    Button checkoutBtn;
    SharedPreferences prefs;
    Gson gson;
    String json;
    Customer customerObj;
    CartViewListAdapter listAdapter;
    TextView noItemFoundTv,currTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeLang(this, Utils.getCurrentLocale(this));
        setContentView(R.layout.cart_view);

        // onCreate already runs on the UI thread, so the action bar is set up at once, before the
        // views are bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleActionbarCustomView();
            }
        });
        initializeViews();

        checkoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // cartProducts starts as an empty list, so null here means the last load returned
                // null, which onLoadFinished also reports as a network problem.
                if (cartProducts != null) {
                    if (cartProducts.size() > 0) {

                        try {

                            checkoutProducts = new ArrayList<Product>();
                            for (int i = 0; i < cartProducts.size(); i++) {

                                Product product = new Product();

                                product.setProduct_id(cartProducts.get(i).getProduct_id());
                                product.setName(cartProducts.get(i).getName());
                                product.setPrice(cartProducts.get(i).getPrice());
                                product.setModel(cartProducts.get(i).getModel());
                                product.setQuantity(cartProducts.get(i).getQuantity());
                                product.setCurrency(cartProducts.get(i).getCurrency());

                                // A missing line total is derived from price times quantity, e.g.
                                // price "5" and quantity "3" give "15.0"; a text that is not a
                                // number throws, and the catch below drops the whole checkout.
                                if (cartProducts.get(i).getTotal_price() == null) {

                                    Double product_total_price = Double.parseDouble(cartProducts.get(i).getPrice())
                                            * Double.parseDouble(cartProducts.get(i).getQuantity());

                                    product.setTotal_price(product_total_price + "");

                                } else {
                                    product.setTotal_price(cartProducts.get(i).getTotal_price());

                                }

                                checkoutProducts.add(product);

                            }

                            Intent intent = new Intent(CartView.this, Checkout.class);

                            intent.putParcelableArrayListExtra("checkoutProducts", checkoutProducts);
                            // Finishing first takes the cart off the back stack, so leaving
                            // Checkout does not return here.
                            finish();
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {

                        Toast.makeText(CartView.this, CartView.this.getResources().getString(R.string.no_items_for_checkout), Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(CartView.this, CartView.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setStatusBarColor(this);
        // Rebuilds the grid when the screen comes back with items already loaded; a null or empty
        // list leaves the grid untouched.
        if (cartProducts != null) {
            if (cartProducts.size() > 0) {
                listAdapter = new CartViewListAdapter(this, cartProducts, customerObj.getCustomer_id());
                myCarList.setAdapter(listAdapter);
            }
        }
    }

    private void initializeViews() {
        // Starts empty, not null; a null value appears only after a load returns null.
        cartProducts = new ArrayList<Product>();
        checkoutBtn = (Button) findViewById(R.id.checkoutBtn);
        totalPriceTv = (TextView) findViewById(R.id.totalPriceTv);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        currTv = (TextView) findViewById(R.id.currTv);
        noItemFoundTv = (TextView) findViewById(R.id.noItemFoundTv);
        noItemFoundTv.setVisibility(View.GONE);
        prefs = getSharedPreferences(
                "app_preference", Context.MODE_PRIVATE);

        gson = new Gson();
        // The customer saved at login, stored as JSON; its id selects the cart URL and is passed
        // to every adapter built here.
        json = prefs.getString("customer_Login_data", "");
        customerObj = gson.fromJson(
                json, Customer.class);
        myCarList = (GridView) findViewById(R.id.myCarList);
        getMyCartProducts();

    }

    private void getMyCartProducts() {

        // forceLoad starts the fetch even when initLoader hands back a loader kept from an earlier
        // instance, so the cart is refetched each time the activity is created.
        getSupportLoaderManager().initLoader(PRODUCT_LOADER_ID, null, this).forceLoad();
    }

    /**
     * Back button finishes the activity; the title is the cart string.
     */
    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);

        ImageView back_btn = (ImageView) v.findViewById(R.id.back_btn);
        TextView headerTv = (TextView) v.findViewById(R.id.headerTv);
        headerTv.setText(getResources().getString(R.string.cart));

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(v, 	layout);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public Loader<ArrayList<Product>> onCreateLoader(int id, Bundle bundle) {

        // The dialog is created only when a new loader is made; setContentView after show() swaps
        // in the custom progress layout.
        progressDialog = new ProgressDialog(CartView.this, R.style.MyDialog);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress);

        Log.e("cart view url", WebServiceConstants.MYCART_PRODUCTS_URL(customerObj.getCustomer_id()));
        return new WishCartListLoader(CartView.this, WebServiceConstants.MYCART_PRODUCTS_URL(customerObj.getCustomer_id()));
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Product>> loader, ArrayList<Product> data) {

        // Null when the loader was reused and onCreateLoader did not run for this instance.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Stored before the id check so a null result is seen by the checkout button and onResume.
        cartProducts = data;

        if (loader.getId() == PRODUCT_LOADER_ID) {

            if (data != null) {

                Log.e("my cart size", data.size() + "");
                if (data.size() > 0) {
                    calculateTotalPrice(data);
                    // The currency label comes from the first item only.
                    currTv.setText(data.get(0).getCurrency());

                    listAdapter = new CartViewListAdapter(CartView.this, cartProducts, customerObj.getCustomer_id());
                    myCarList.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    noItemFoundTv.setVisibility(View.GONE);
                } else {

                    noItemFoundTv.setVisibility(View.VISIBLE);
                }

            } else {

                // A null list is treated as a failed fetch, unlike an empty list, which only shows
                // the empty message.
                noItemFoundTv.setVisibility(View.VISIBLE);
                Toast.makeText(CartView.this, CartView.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Product>> arrayListLoader) {
        Log.e("onLoaderReset", "onLoaderReset");
        if (cartProducts != null) {
            // Rebinds the grid to the last stored list.
            CartViewListAdapter listAdapter = new CartViewListAdapter(CartView.this, cartProducts, customerObj.getCustomer_id());
            myCarList.setAdapter(listAdapter);
        } else {
            Toast.makeText(CartView.this, CartView.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums quantity times price over all items and writes the sum to the static total view; e.g.
     * items (2 × 10.5) and (1 × 3) give 24.0, shown as "24.0". An empty list shows "0.0".
     */
    public static void calculateTotalPrice(ArrayList<Product> data) {

        Double totalPrice = 0.00;

        for (int i = 0; i < data.size(); i++) {

            totalPrice += Double.parseDouble(data.get(i).getQuantity()) * Double.parseDouble(data.get(i).getPrice());
        }

        totalPriceTv.setText(totalPrice + "");
    }

}
