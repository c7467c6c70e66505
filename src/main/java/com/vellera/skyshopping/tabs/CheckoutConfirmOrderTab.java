/*
 * The final checkout step. It lists the products passed in the fragment arguments, sums their
 * totals into a subtotal and posts the order with the chosen delivery, payment and addresses.
 * Those choices arrive through the static setCheckoutDetails, which writes the delivery cost and
 * grand total into static TextViews and so must run after onResume has set them up. The confirm
 * button sends a form POST through the app's Volley queue, and a reply of exactly Done finishes
 * the activity and opens the order history.
 */
package com.vellera.skyshopping.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.account_options.OrdersHistory;
import com.vellera.skyshopping.adapters.CheckoutConfirmOrderListAdapter;
import com.vellera.skyshopping.models.Address;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.DeliveryMethod;
import com.vellera.skyshopping.models.PaymentMethod;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutConfirmOrderTab extends Fragment {

	Context context;
	View rootView;
	GridView confirmOrderList;
	ArrayList<Product> checkoutProducts;
	/**
	 * These are static so setCheckoutDetails can write to them without an instance; they point at
	 * the views from the most recent onResume.
	 */
	static TextView subTotalTv, totalPriceTv, deliveryTaxTv;
	Button confirmOrderBtn;

	static DeliveryMethod deliveryMethod;
	static PaymentMethod paymentMethod;
	static Address billingAddress, deliveryAddress;
	/**
	 * Shared state: onResume computes it, setCheckoutDetails adds the delivery cost to it, and
	 * getParams sends it.
	 */
	static Double sub_total = 0.0;

	TextView noItemFoundTv, currTv, currTv1, currTv2;
	JSONArray data;
	SharedPreferences prefs;
	String json;
	Gson gson;
	Customer customerObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		context = getActivity();
		Bundle bundle = this.getArguments();
		// The arguments bundle must hold the checkoutProducts list; it is read once, when the view
		// is created.
		checkoutProducts = bundle.getParcelableArrayList("checkoutProducts");
		rootView = inflater.inflate(R.layout.checkout_confirm_order_tab,
				container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		initializeViews();
		CheckoutConfirmOrderListAdapter adapter = new CheckoutConfirmOrderListAdapter(getActivity(),
				checkoutProducts);
		confirmOrderList.setAdapter(adapter);

		// calc subtotal
		sub_total = 0.0;
		// The subtotal is reset just above, so repeated resumes do not count totals twice. For
		// totals "10.0" and "20.5" the subtotal is 30.5. Each total must parse as a double, or
		// NumberFormatException is thrown.
		for (int i = 0; i < checkoutProducts.size(); i++) {
			sub_total = sub_total
					+ Double.parseDouble(checkoutProducts.get(i)
					.getTotal_price());
		}
		subTotalTv.setText(sub_total + "");

		confirmOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("address checkout", deliveryAddress.getFirstname() + " , "
						+ billingAddress.getFirstname());
				// The customer id from the stored login record picks the order URL. The click
				// relies on setCheckoutDetails having already supplied both addresses.
				sendConfirmOrder(WebServiceConstants
						.CONFIRM_ORDER(customerObj.getCustomer_id()));
			}
		});
	}

	private void sendConfirmOrder(final String url) {
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String output) {
				Log.e("output == ", output);

				// Only the exact text Done counts as success; any other body is only logged, and
				// the user stays on this screen.
				if (output.equals("Done")) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.success_confirm_order),
							Toast.LENGTH_LONG).show();
					Intent ordersHistoryIntent = new Intent(context, OrdersHistory.class);
					// The checkout activity is finished before order history opens, so Back does
					// not return to a confirmed checkout.
					getActivity().finish();
					startActivity(ordersHistoryIntent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("error == ", error.toString());
				Toast.makeText(context, context.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
			}
		}) {

			// Volley calls getParams when it builds the form-encoded POST body, so every value is
			// read at send time. total is the text setCheckoutDetails last wrote; for example,
			// subtotal 30.5 plus cost "5" gives "35.5".
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				params.put("confirm_date_time", Utils.getCurrentDate());
				params.put("delivery_method", deliveryMethod.getCode());
				params.put("delivery_method_title", deliveryMethod.getTitle());
				params.put("payment_method", paymentMethod.getCode());
				params.put("payment_method_title", paymentMethod.getTitle());
				params.put("billing_address", billingAddress.getAddress_id());
				params.put("delivery_address", deliveryAddress.getAddress_id());
				params.put("data", data.toString());
				params.put("tax", deliveryMethod.getCost());
				params.put("sub_total", sub_total + "");
				params.put("total", totalPriceTv.getText().toString());

				Log.e("url", url + " " + "url");
				Log.e("input", params.toString());
				return params;
			}
		};
		queue.add(sr);
	}

	private void initializeViews() {
		// Reads the logged-in customer, stored as a Gson JSON string under customer_Login_data in
		// private preferences.
		prefs = context.getSharedPreferences(
				"app_preference", Context.MODE_PRIVATE);//0 - for private mode

		gson = new Gson();
		json = prefs.getString("customer_Login_data", "");
		customerObj = gson.fromJson(json, Customer.class);

		noItemFoundTv = (TextView) rootView.findViewById(R.id.noItemFoundTv);

		if (checkoutProducts != null) {
			noItemFoundTv.setVisibility(View.GONE);
		}

		currTv = (TextView) rootView.findViewById(R.id.currTv);
		currTv1 = (TextView) rootView.findViewById(R.id.currTv1);
		currTv2 = (TextView) rootView.findViewById(R.id.currTv2);

		deliveryTaxTv = (TextView) rootView.findViewById(R.id.deliveryTaxTv);
		subTotalTv = (TextView) rootView.findViewById(R.id.subTotalTv);
		totalPriceTv = (TextView) rootView.findViewById(R.id.totalPriceTv);
		confirmOrderBtn = (Button) rootView.findViewById(R.id.confirmOrderBtn);

		// The first product's currency labels all three amounts, so the product list must not be
		// empty.
		currTv.setText(checkoutProducts.get(0).getCurrency());
		currTv1.setText(checkoutProducts.get(0).getCurrency());
		currTv2.setText(checkoutProducts.get(0).getCurrency());

		confirmOrderList = (GridView) rootView
				.findViewById(R.id.confirmOrderList);

		// Builds the order lines sent as the data parameter, one object per product with id, name,
		// model, quantity and price. A failed put leaves that product out.
		data = new JSONArray();
		for (int i = 0; i < checkoutProducts.size(); i++) {
			JSONObject productObject = new JSONObject();
			try {
				productObject.put("id", checkoutProducts.get(i).getProduct_id());
				productObject.put("name", checkoutProducts.get(i).getName());
				productObject.put("model", checkoutProducts.get(i).getModel());
				productObject.put("quantity", checkoutProducts.get(i).getQuantity());
				productObject.put("price", checkoutProducts.get(i).getPrice());
				data.put(productObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run after onResume, because it uses the static TextViews and the sub_total that
	 * onResume sets. The delivery cost must parse as a double; with sub_total 30.5 and cost "5",
	 * the total shown is 35.5.
	 */
	public static void setCheckoutDetails(PaymentMethod pm, DeliveryMethod dm,
	                                      Address ba, Address da) {
		deliveryMethod = dm;
		paymentMethod = pm;
		billingAddress = ba;
		deliveryAddress = da;

		Log.e("deliveryMethod", dm.getTitle() + " ," + pm.getTitle() + " ,"
				+ da.toString() + " , " + ba.toString());
		deliveryTaxTv.setText(dm.getCost());

		Double total = sub_total + Double.parseDouble(dm.getCost());
		totalPriceTv.setText(total + "");
	}
}
