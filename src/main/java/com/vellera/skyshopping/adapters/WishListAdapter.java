/*
 * Shows wish-list products, each row with a delete button and an add-to-cart button. Delete asks
 * for confirmation, then calls the delete URL for the customer and product; on a "done" reply it
 * removes the product from the list and refreshes. The cart button fetches the product's full
 * details and builds a Product, with its options and option values, from the first JSON element.
 * It attaches the image the row already holds and opens ProductView with that product. Both
 * network calls go through the shared Volley queue from AppController, and their callbacks update
 * the list or start the activity.
 */
package com.vellera.skyshopping.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.vellera.skyshopping.models.Option;
import com.vellera.skyshopping.models.OptionDetails;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.WebServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListAdapter extends BaseAdapter {

	/**
	 * Set by every bind and by every button tap, so it holds only the most recently touched
	 * product; the handlers re-read it by position before use.
	 */
	Product product;
	
	private Context context;
	ArrayList<Product> wishListProducts;
	/**
	 * Used only to build the delete URL.
	 */
	String customerId;

	public WishListAdapter(Context context,
			ArrayList<Product> wishListProducts,String customerId) {
		this.context = context;
		this.wishListProducts = wishListProducts;
		this.customerId = customerId;
	}

	@Override
	public int getCount() {
		return wishListProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return wishListProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.wish_list_item, null);

		TextView nameTv = (TextView) rowView.findViewById(R.id.nameTv);
		final ImageView productImg = (ImageView) rowView
				.findViewById(R.id.productImg);
		TextView priceTv = (TextView) rowView.findViewById(R.id.priceTv);
		TextView deleteBtn = (TextView) rowView.findViewById(R.id.deleteBtn);
		TextView cartBtn = (TextView) rowView.findViewById(R.id.cartBtn);

		// The icon font is loaded from assets on each bind and applied to both buttons' text.
		Typeface iconFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/fontawesome-webfont.ttf");
		deleteBtn.setTypeface(iconFont);
		cartBtn.setTypeface(iconFont);

		product = wishListProducts.get(position);
		nameTv.setText(product.getName());
		productImg.setImageBitmap(product.getProductImg());
		Log.e("price", product.getPrice());
		priceTv.setText(product.getPrice());

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds the confirmation dialog; only the Yes button leads to a request.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
						R.style.AlertDialogStyle);
				Log.e("context", context.toString() + " context");
				alertDialogBuilder.setTitle(context.getResources().getString(
						R.string.delete));
				alertDialogBuilder
						.setMessage(
								context.getResources().getString(
										R.string.delete_msg))
						.setPositiveButton(
								context.getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Handed to deleteRequest, whose callback removes this
										// product's row.
										product = wishListProducts
												.get(position);
										// Built from the customer id given to the constructor and
										// the tapped product's id.
										String url = WebServiceConstants.DELETE_WISHLIST_PRODUCT_URL(
												customerId,
												product.getProduct_id());
										deleteRequest(url, product);
									}
								})
						.setNegativeButton(
								context.getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Dismisses the dialog without touching the list.
										dialog.cancel();
									}
								});
				alertDialogBuilder.show();
			}
		});

		cartBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Re-read by position because the field may hold a product from a row bound later.
				product = wishListProducts.get(position);
				String url = WebServiceConstants
						.WISHLIST_PRODUCT_DETAILS_URL(product
								.getProduct_id());
				// The row's bitmap is passed along because the details reply is parsed only into
				// strings.
				getProductDetails(url,product.getProductImg());
			}
		});
		return rowView;

	}

	/**
	 * Requests product details by GET and opens ProductView on a non-empty reply. An empty reply,
	 * a parse error or a network error leaves the screen as it is, with only a log line.
	 */
	private void getProductDetails(String url,final Bitmap productImage) {
		RequestQueue queue = AppController.getRequestQueue();
		Log.e("wishlist details url", url);
		// Volley delivers both callbacks on the main thread, so they can show toasts and start
		// activities.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("output == ", "" + response);

						JSONArray result;

						try {
							// An empty body is skipped with no message to the user.
							if (!response.isEmpty()) {
								result = new JSONArray(response);

								// Only the first array element is used; an empty array throws
								// JSONException, which is caught below.
								JSONObject productObject = result
										.getJSONObject(0);

								// Each key read with getString here must be present, or it throws
								// and the whole reply is dropped.
								Product product = new Product();
								product.setProduct_id(productObject
										.getString("product_id"));
								product.setThumb(productObject
										.getString("thumb"));
								product.setName(productObject.getString("name"));
								product.setDescription(productObject
										.getString("description"));
								product.setPrice(productObject
										.getString("price"));
								product.setPrice2(productObject
										.getString("price2"));
								product.setUnit(productObject
										.getString("unit"));
								product.setSpecial(productObject
										.getString("special"));
								product.setTax(productObject
										.getString("tax"));
								product.setRating(productObject
										.getString("rating"));
								product.setHref(productObject
										.getString("href"));

								// manufacturer, model and stock are optional: a missing key or the
								// literal string "null" becomes the localized not_found text.
								if (productObject.has("manufacturer")
										&& !productObject
												.getString("manufacturer")
												.equals("null")) {
									product.setManufacturer(productObject
											.getString("manufacturer"));
								} else {
									product.setManufacturer(context
											.getResources().getString(
													R.string.not_found));
								}
								if (productObject.has("model")
										&& !productObject
												.getString("model").equals(
														"null")) {
									product.setModel(productObject
											.getString("model"));
								} else {
									product.setModel(context
											.getResources().getString(
													R.string.not_found));
								}
								if (productObject.has("stock")
										&& !productObject
												.getString("stock").equals(
														"null")) {
									product.setStock(productObject
											.getString("stock"));
								} else {
									product.setStock(context
											.getResources().getString(
													R.string.not_found));
								}

								// options may be absent, but each option it lists must carry
								// product_option_value and every key read below.
								if (productObject.has("options")) {
									ArrayList<Option> optionArrayList = new ArrayList<Option>();
									JSONArray optionsArray = productObject
											.getJSONArray("options");
									for (int j = 0; j < optionsArray.length(); j++) {
										JSONObject optionObject = optionsArray
												.getJSONObject(j);
										Option option = new Option();
										option.setProduct_option_id(optionObject
												.getString("product_option_id"));
										option.setOption_id(optionObject
												.getString("option_id"));
										option.setName(optionObject
												.getString("name"));
										option.setType(optionObject
												.getString("type"));
										option.setValue(optionObject
												.getString("value"));
										option.setRequired(optionObject
												.getString("required"));

										JSONArray optionsDetailsArray = optionObject
												.getJSONArray("product_option_value");
										ArrayList<OptionDetails> optionDetailsArrayList = new ArrayList<>();

										for (int k = 0; k < optionsDetailsArray
												.length(); k++) {
											JSONObject detailsObject = optionsDetailsArray
													.getJSONObject(k);
											OptionDetails optionDetails = new OptionDetails();
											optionDetails
													.setOption_value_id(detailsObject
															.getString("option_value_id"));
											optionDetails
													.setName(detailsObject
															.getString("name"));
											optionDetails
													.setImage(detailsObject
															.getString("image"));
											optionDetails
													.setPrice(detailsObject
															.getString("price"));
											optionDetails
													.setPrice2(detailsObject
															.getString("price2"));
											optionDetails
													.setUnit(detailsObject
															.getString("unit"));
											optionDetails
													.setPrice_prefix(detailsObject
															.getString("price_prefix"));
											optionDetails
													.setProduct_option_value_id(detailsObject
															.getString("product_option_value_id"));
											optionDetailsArrayList
													.add(optionDetails);
										}
										option.setProduct_option_value(optionDetailsArrayList);
										optionArrayList.add(option);
									}
									product.setOptions(optionArrayList);
								}

								// The bitmap comes from the wish-list row, not from the reply.
								product.setProductImg(productImage);
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.check_product_details),
										Toast.LENGTH_LONG).show();

								
								Intent i = new Intent(context,
										ProductView.class);

								// Required because context is typed only as Context, and starting
								// an activity from a non-Activity context needs a new task.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								// Passing the Product as an extra requires Product to be
								// Serializable or Parcelable.
								i.putExtra("product", product);
								context.startActivity(i);

								Log.e("product ", product.toString());

							}
						} catch (JSONException e) {
							// On a parse failure nothing opens and no message is shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the user sees no message.
						Log.e("error == ", "" + error);

					}
				}) {
		};

		// Adding request to request queue
		queue.add(stringRequest);
		
	}
	
	/**
	 * Sends the delete call; only the exact reply "done" counts as success and removes the
	 * product's row.
	 */
	private void deleteRequest(String url, final Product product) {
		
		Log.e("delete url", url);

		// The same shared queue as the details request.
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("output == ", "" + response);
						// Any other body, including "done" with surrounding whitespace, shows the
						// failure toast and keeps the row.
						if (response.equals("done")) {
							Toast.makeText(
									context,
									context.getResources()
											.getString(R.string.delete_success),
									Toast.LENGTH_LONG).show();
							// Removes the object that was passed in; notifyDataSetChanged then
							// redraws the rows with their new positions.
							wishListProducts.remove(product);
							notifyDataSetChanged();
						} else {
							Toast.makeText(
									context,
									context.getResources()
											.getString(R.string.faild_operation),
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error leaves the row in place and shows no message.
						Log.e("error == ", "" + error);

					}
				}) {
		};

		// Adding request to request queue
		queue.add(stringRequest);

		
		
	}

}
