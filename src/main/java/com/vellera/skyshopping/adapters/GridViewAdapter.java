/*
 * Builds each cell of a product grid and wires its buttons to the product detail screen and to the
 * store's favourite and cart web calls. The constructor reads the logged-in customer once from
 * shared preferences, and a null result blocks favourite and cart actions with a login message.
 * getView fills a cell from the product list and attaches click handlers that copy the tapped
 * product into the shared product field before acting. viewProductdetails reads that field, while
 * the two request methods queue Volley POSTs and report success with a toast.
 */
package com.vellera.skyshopping.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.ProductView;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	Context context;
	FragmentActivity activity;
	ArrayList<Product> products;
	/**
	 * Static, so every instance shares one inflater, and each constructor call replaces it with
	 * one from its own context.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Shared between getView and the click handlers, and read by viewProductdetails; it holds
	 * whichever product was assigned last, not necessarily the one on screen.
	 */
	Product product;
	Gson gson;
	String json;
	SharedPreferences prefs;
	/**
	 * Parsed only once, so a login that happens after this adapter is built is not seen until a
	 * new adapter is created.
	 */
	Customer customerObj;

	public GridViewAdapter(Context context,
			ArrayList<Product> products, FragmentActivity activity) {
		this.context = context;
		this.products = products;
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		prefs = context.getSharedPreferences("app_preference",
				Context.MODE_PRIVATE);
		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		customerObj = gson.fromJson(json, Customer.class);

	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh cell and sets its values and
		// listeners from scratch.
		View rowView = inflater.inflate(R.layout.gridview_list_item, null);
		// -------------- finding grid item views ---------------
		TextView nameTv = (TextView) rowView.findViewById(R.id.nameTv);
		ImageView productImg = (ImageView) rowView
				.findViewById(R.id.productImg);
		TextView priceTv = (TextView) rowView.findViewById(R.id.priceTv);
		TextView viewBtn = (TextView) rowView.findViewById(R.id.viewBtn);
		TextView favouriteBtn = (TextView) rowView
				.findViewById(R.id.favouriteBtn);
		TextView cartBtn = (TextView) rowView.findViewById(R.id.cartBtn);
		RatingBar ratingBar = (RatingBar) rowView
				.findViewById(R.id.ratingBar);
		// -------------------------- icons
		Typeface fontAwesomeFont = Typeface.createFromAsset(
				context.getAssets(), "fonts/fontawesome-webfont.ttf");
		cartBtn.setTypeface(fontAwesomeFont);
		favouriteBtn.setTypeface(fontAwesomeFont);
		viewBtn.setTypeface(fontAwesomeFont);

		product = products.get(position);

		// fill the items value
		nameTv.setText(product.getName());
		productImg.setImageBitmap(product.getProductImg());
		priceTv.setText(product.getPrice());
		// The rating must be a numeric string: "4.5" shows four and a half stars, while a
		// non-numeric value makes parseFloat throw NumberFormatException.
		ratingBar.setRating(Float.parseFloat(product.getRating()));
		// --------------------------- item view ---------------
		rowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reading is required because later getView calls overwrite the field. For
				// example, after cells 0 to 5 are drawn the field holds product 5, and tapping
				// cell 2 would open the wrong product without this line.
				product = products.get(position);
				viewProductdetails();
			}
		});

		// -----------------------------view btn --------------------
		viewBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				product = products.get(position);
				viewProductdetails();
			}
		});
		// -------------- add to favourite
		favouriteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customerObj == null) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.login_require), Toast.LENGTH_LONG)
							.show();
				} else {
					product = products.get(position);
					// Both ids travel in the URL; this request adds no form body.
					String url = WebServiceConstants.ADD_TO_FAVOURITE_URL(
							customerObj.getCustomer_id(),
							product.getProduct_id());
					sendFavouriteRequest(url);
				}
			}
		});
		// ----------------------------- add to cart
		cartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				product = products.get(position);

				if (customerObj == null) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.login_require), Toast.LENGTH_LONG)
							.show();
				} else {

					// products with options must be configured on the details screen
					if (product.getOptions().size() > 0) {
						viewProductdetails();
					} else {
						String url = WebServiceConstants.ADD_TO_CART_URL(
								customerObj.getCustomer_id(),
								product.getProduct_id());
						// The product is passed explicitly so the request's getParams keeps this
						// item even if the shared field changes before the body is built.
						sendCartRequest(url, product);
					}
				}
			}
		});

		return rowView;
	}

	/**
	 * Queues a POST on the app-wide Volley queue. Only a reply of exactly "done" shows the success
	 * toast; any other reply and any network error are only printed.
	 */
	private void sendFavouriteRequest(String url) {

		RequestQueue requestQueue = AppController.getRequestQueue();
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("output == " + response);
						if (response.equals("done")) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.add_success),
									Toast.LENGTH_LONG).show();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error == " + error);
					}
				}) {
		};

		requestQueue.add(stringRequest);
	}

	private void viewProductdetails() {

		Intent productDetailsIntent = new Intent(context,
				ProductView.class);
		// putExtra accepts the product here, so Product is Serializable or Parcelable, and the
		// detail screen gets its own copy.
		productDetailsIntent.putExtra("product", product);
		context.startActivity(productDetailsIntent);
	}

	/**
	 * Adds one unit of a product without options to the cart. "done" shows the success message, a
	 * second recognised reply shows the previous_add_cart message, and anything else is only
	 * logged.
	 */
	void sendCartRequest(String url, final Product product) {
		RequestQueue requestQueue = AppController.getRequestQueue();
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("output == ", response);
						if (response.equals("done")) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.success_add_cart),
									Toast.LENGTH_LONG).show();
						} else if (response.equals("erorr")) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.previous_add_cart),
									Toast.LENGTH_LONG).show();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error == " + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// These form fields go in the POST body alongside the ids already in the URL; the
				// quantity is always one from this screen.
				Map<String, String> params = new HashMap<String, String>();
				params.put("product_id", product.getProduct_id());
				params.put("quantity", "1");

				System.out.println("input == " + params);
				return params;
			}

		};

		requestQueue.add(stringRequest);
	}

}
