/*
 * Shows one product passed in the fragment arguments: its fields, an options list, a quantity
 * spinner and a running total, plus buttons for cart, wish list and reviews. The total is
 * recomputed from the product's price2, its quantity and the option choices that
 * OptionsListAdapter keeps in static maps; the adapter reaches back into this screen through the
 * static totalPrice view. The cart and wish list buttons first read the logged-in customer from
 * shared preferences and stop with a message if there is none. Every network call goes through
 * sendRequest, which queues a Volley request with form fields and hands the body to a listener.
 */
package com.vellera.skyshopping.tabs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.adapters.OptionsListAdapter;
import com.vellera.skyshopping.adapters.RatingListAdapter;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.models.Rating;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details and options with the total they make, add to cart and wish list, and the
 * product's reviews.
 */
public class ProductDetailsTab extends Fragment {

    /**
     * Static so OptionsListAdapter can change the total when an option value is chosen.
     */
    public static TextView totalPrice;
    Context context;
    View rootView;
    Product product;
    Customer customerObj;
    Dialog reviewsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Requires arguments holding a Product under "product"; its options and image arrive with
        // it through Product's parcel.
        product = getArguments().getParcelable("product");
        rootView = inflater.inflate(R.layout.product_details_tab, container, false);
        initializeViews();
        return rootView;
    }

    private void initializeViews() {
        // A product opened without a quantity starts at 1, which also puts the spinner on its
        // first entry.
        if (product.getQuantity() == null) {
            product.setQuantity("1");
        }
        ((ImageView) rootView.findViewById(R.id.productImg)).setImageBitmap(product.getProductImg());
        ((TextView) rootView.findViewById(R.id.nameTv)).setText(product.getName());
        ((TextView) rootView.findViewById(R.id.priceTv)).setText(product.getPrice());
        ((TextView) rootView.findViewById(R.id.descriptionTv)).setText(product.getDescription());
        ((TextView) rootView.findViewById(R.id.manufacturerTv)).setText(product.getManufacturer());
        ((TextView) rootView.findViewById(R.id.modelTv)).setText(product.getModel());
        ((TextView) rootView.findViewById(R.id.stockTv)).setText(product.getStock());
        ((RatingBar) rootView.findViewById(R.id.ratingBar)).setRating(Float.parseFloat(product.getRating()));
        // Assigned before calculateTotalPrice runs and before the options adapter is attached,
        // since both write into this static view.
        totalPrice = (TextView) rootView.findViewById(R.id.totalPrice);

        ListView optionsList = (ListView) rootView.findViewById(R.id.optionsList);
        // The adapter receives the product as well. Its static maps options_selected,
        // options_prices and price_prefix share the same option-id keys, and they feed both the
        // total and the cart request.
        optionsList.setAdapter(new OptionsListAdapter(context, product, product.getOptions()));
        calculateTotalPrice();

        // quantities 1..10, the total follows the chosen one
        Integer[] quantities = new Integer[10];
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = i + 1;
        }
        ArrayAdapter<Integer> quantityAdapter = new ArrayAdapter<Integer>(context, R.layout.list_item_black_text, quantities);
        quantityAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        Spinner quantitySpinner = (Spinner) rootView.findViewById(R.id.quantitySpinner);
        quantitySpinner.setAdapter(quantityAdapter);
        // A quantity q maps to position q-1; for example, "3" selects the third entry.
        quantitySpinner.setSelection(Integer.parseInt(product.getQuantity()) - 1);
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen Integer back as a string, so 4 becomes "4"; the total and the
                // cart request then read that string.
                product.setQuantity(parent.getItemAtPosition(position) + "");
                calculateTotalPrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rootView.findViewById(R.id.cartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readUserData also refreshes customerObj, which the URL built on the next line
                // needs.
                if (readUserData() != null) {
                    sendCartRequest(WebServiceConstants.ADD_TO_CART_URL(customerObj.getCustomer_id(), product.getProduct_id()));
                }
            }
        });
        rootView.findViewById(R.id.favouriteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readUserData() != null) {
                    sendFavouriteRequest(WebServiceConstants.ADD_TO_FAVOURITE_URL(customerObj.getCustomer_id(), product.getProduct_id()));
                }
            }
        });
        rootView.findViewById(R.id.reviewsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReviews();
            }
        });
    }

    /* quantity times price2, plus or minus quantity times each chosen option value's price2 */
    private void calculateTotalPrice() {
        // For example, quantity 2, price2 10.5 and one option with price 3 and prefix "+" give
        // 2*10.5 + 2*3 = 27.0. An option whose prefix is neither "+" nor "-" is left out of the
        // total.
        double quantity = Double.parseDouble(product.getQuantity());
        double total = quantity * Double.parseDouble(product.getPrice2());
        // Iterates the keys of options_selected, so options_prices and price_prefix need an entry
        // for every key there; otherwise get returns null.
        for (String optionId : OptionsListAdapter.options_selected.keySet()) {
            double optionPrice = quantity * Double.parseDouble(OptionsListAdapter.options_prices.get(optionId));
            if (OptionsListAdapter.price_prefix.get(optionId).equals("+")) {
                total += optionPrice;
            } else if (OptionsListAdapter.price_prefix.get(optionId).equals("-")) {
                total -= optionPrice;
            }
        }
        // Prints the raw double, so 27 shows as "27.0" with no currency and no rounding.
        totalPrice.setText("" + total);
    }

    /* the stored customer, or null with the login-required message */
    private Customer readUserData() {
        String json = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE).getString("customer_Login_data", "");
        // Read fresh on each click, so a login made after the screen opened is picked up. An empty
        // preference makes Gson return null.
        customerObj = new Gson().fromJson(json, Customer.class);
        if (customerObj == null) {
            Toast.makeText(context, context.getResources().getString(R.string.login_require), Toast.LENGTH_LONG).show();
        }
        return customerObj;
    }

    private void sendCartRequest(String url) {
        // The form fields are the product id, the spinner's quantity, and one option[id] field per
        // entry in options_selected, for example option[12]=45.
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", product.getProduct_id());
        params.put("quantity", product.getQuantity());
        for (Map.Entry<String, String> option : OptionsListAdapter.options_selected.entrySet()) {
            params.put("option[" + option.getKey() + "]", option.getValue());
        }
        sendRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact bodies "done" and "erorr" produce a message; any other body shows
                // nothing.
                if (response.equals("done")) {
                    Toast.makeText(context, context.getResources().getString(R.string.success_add_cart), Toast.LENGTH_LONG).show();
                } else if (response.equals("erorr")) {
                    Toast.makeText(context, context.getResources().getString(R.string.previous_add_cart), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void sendFavouriteRequest(String url) {
        // The empty map sends a POST with no form fields; only a "done" body produces a message.
        sendRequest(Request.Method.POST, url, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("done")) {
                    Toast.makeText(context, context.getResources().getString(R.string.add_success), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /* the product's reviews, and a form to write one */
    private void showReviews() {
        // A new Dialog is built on each press and replaces this field; getReviews uses the field
        // to find the list view.
        reviewsDialog = new Dialog(context);
        reviewsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reviewsDialog.setContentView(R.layout.reviews_dialog);
        final EditText authorEt = (EditText) reviewsDialog.findViewById(R.id.authorEt);
        final EditText reviewEt = (EditText) reviewsDialog.findViewById(R.id.reviewEt);
        final RatingBar reviewRatingBar = (RatingBar) reviewsDialog.findViewById(R.id.reviewRatingBar);
        Button writeReviewBtn = (Button) reviewsDialog.findViewById(R.id.writeReviewBtn);
        writeReviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating bar value is cast to int, so 3.5 stars is sent as "3".
                writeReview(WebServiceConstants.RATING_PRODUCT_URL + product.getProduct_id(), authorEt.getText().toString(),
                        reviewEt.getText().toString(), (int) reviewRatingBar.getRating() + "");
            }
        });
        // The load starts before show, and its response fills the list in whichever dialog
        // reviewsDialog points to when it arrives.
        getReviews(WebServiceConstants.PREVIOUS_RATING_PRODUCT_URL(product.getProduct_id()));
        reviewsDialog.show();
    }

    private void getReviews(String url) {
        sendRequest(Request.Method.GET, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Rating> ratings = new ArrayList<>();
                try {
                    JSONArray reviews = new JSONArray(response);
                    for (int i = 0; i < reviews.length(); i++) {
                        JSONObject reviewObj = reviews.getJSONObject(i);
                        Rating rating = new Rating();
                        rating.setAuthor(reviewObj.getString("author"));
                        rating.setText(reviewObj.getString("text"));
                        // The rating arrives as a string and is parsed into a float, so "4"
                        // becomes 4.0f.
                        rating.setRating(Float.parseFloat(reviewObj.getString("rating")));
                        rating.setDate(reviewObj.getString("date_added"));
                        ratings.add(rating);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((ListView) reviewsDialog.findViewById(R.id.ratingList)).setAdapter(new RatingListAdapter(context, ratings));
            }
        });
    }

    private void writeReview(String url, String name, String text, String rating) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("text", text);
        params.put("rating", rating);
        sendRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("done")) {
                    Toast.makeText(context, context.getResources().getString(R.string.add_success), Toast.LENGTH_LONG).show();
                    // After a successful post, the list is reloaded so the new review can appear.
                    getReviews(WebServiceConstants.PREVIOUS_RATING_PRODUCT_URL(product.getProduct_id()));
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.faild_operation), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /* one Volley request; params are the form fields of a POST */
    private void sendRequest(int method, String url, final Map<String, String> params, final Response.Listener<String> listener) {
        // params is null for the review GET. Volley calls getParams only when building a request
        // body, so a GET sends no fields.
        Log.e("url", url + " " + params);
        RequestQueue queue = AppController.getRequestQueue();
        // Each body is logged before it is passed to the caller's listener. Errors are only
        // logged, so a failed call shows the user nothing.
        queue.add(new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("output == ", response);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error == ", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returned as is on each call, so the map's contents at the moment Volley builds
                // the body are what gets sent.
                return params;
            }
        });
    }
}
