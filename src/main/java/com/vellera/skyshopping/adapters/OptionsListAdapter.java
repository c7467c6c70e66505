/*
 * Binds a product's options to list rows. Tapping a row opens a single-choice dialog of that
 * option's values, each labeled with its name, price prefix and price. Picking a value rewrites
 * the text of ProductDetailsTab.totalPrice: it first takes back the effect of this option's
 * earlier pick, if there was one, then applies the new pick multiplied by the product quantity.
 * Three static maps hold, per product option id, the last picked price2, its prefix and its
 * product option value id. Each constructor call replaces them with empty maps, so picks stay
 * visible until the next adapter is made.
 */
package com.vellera.skyshopping.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Option;
import com.vellera.skyshopping.models.OptionDetails;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.tabs.ProductDetailsTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionsListAdapter extends BaseAdapter {

	Context context;
	Option option;
	ArrayList<Option> data;
	/**
	 * Static and reassigned in every constructor, so all instances share the inflater of the
	 * latest context.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * Public static so picks can be read outside the adapter; before any pick, the "non" marker is
	 * stored here for each option that has values.
	 */
	public static HashMap<String, String> options_prices; // pattern:
															// option_id:option_price
	public static HashMap<String, String> price_prefix; // pattern:
														// option_id:prefix
	public static HashMap<String, String> options_selected;// pattern:
															// option_id:selected
															// value

	Product product;

	public OptionsListAdapter(Context context, Product product,
			ArrayList<Option> data) {
		this.context = context;
		this.product = product;
		this.data = data;
		// New maps on each construction drop the picks and markers left by any earlier product.
		options_prices = new HashMap<String, String>();
		price_prefix = new HashMap<>();
		options_selected = new HashMap<>();

		Log.e("option details size", "" + data.size());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		{

			View vi = convertView;
			// A given convertView is reused; only the name and the click listener are rebound, and
			// both are overwritten each time.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.option_list_item, null);

			}
			Log.e("data size", "" + data.size());
			// This field holds only the most recently bound option; the click handler reads its
			// own copy by position.
			option = data.get(position);
			TextView nameTv = (TextView) vi.findViewById(R.id.nameTv);
			Log.e("option name2", option.getName());

			nameTv.setText(option.getName());

			if (option.getProduct_option_value().size() > 0 && !options_prices.containsKey(option.getProduct_option_id())) {
				// Marks an option that has values but no choice yet, so the first pick only adds
				// its price and does not take back an old one; a later bind keeps the last choice.
				options_prices.put(option.getProduct_option_id(), "non");
			}

			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("product quantity", (product.getQuantity()));
					// Re-read by position at click time because the field above points at
					// whichever row was bound last.
					final Option option = data.get(position);
					Log.e("option name", option.getName());

					final List<OptionDetails> optionDetailsArrayList = option
							.getProduct_option_value();
					// One label per value: name "Red", prefix "+" and price "5.00" give "Red +
					// 5.00". The dialog's index maps straight back to optionDetailsArrayList.
					final String[] detailsArray = new String[optionDetailsArrayList
							.size()];
					for (int i = 0; i < optionDetailsArrayList.size(); i++) {
						detailsArray[i] = optionDetailsArrayList.get(i)
								.getName()
								+ " "
								+ optionDetailsArrayList.get(i)
								.getPrice_prefix()
								+ " "
								+ optionDetailsArrayList.get(i).getPrice();
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context, R.style.AlertDialogStyle);
					builder.create();
					builder.setTitle(option.getName());
					// -1 leaves no item checked, so the dialog opens without a visible choice even
					// if one was made before.
					builder.setSingleChoiceItems(detailsArray, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The "non" marker set in getView means this option has no
									// earlier pick; any other value is the earlier pick's price2.
									if (options_prices
											.get(option.getProduct_option_id()).equals(
													"non")) { // first time edit
																// price
										Log.e(product.getProduct_id(), "non");
										Double total = 0.0;
										if (optionDetailsArrayList.get(which)
												.getPrice_prefix()
												.equals("+")) {
											// With total text "100", quantity "2" and a "+" pick
											// whose price2 is "5": 100 + 2 × 5 = 110.0. All three
											// strings must parse as doubles, or parseDouble throws
											// NumberFormatException.
											total = (Double.parseDouble(ProductDetailsTab.totalPrice.getText()
													.toString()))
													+ (Double.parseDouble(product
															.getQuantity()) * (Double
																	.parseDouble(optionDetailsArrayList
																			.get(which)
																			.getPrice2())));
										} else if (optionDetailsArrayList
												.get(which).getPrice_prefix()
												.equals("-")) {
											total = (Double.parseDouble(ProductDetailsTab.totalPrice.getText()
													.toString()))
													- (Double.parseDouble(product
															.getQuantity()) * (Double
																	.parseDouble(optionDetailsArrayList
																			.get(which)
																			.getPrice2())));
										}
										// "" + total writes Double's string form, such as "110.0",
										// which the next pick parses again.
										ProductDetailsTab.totalPrice
												.setText("" + total);
									} else { // not first time edit price , so we
												// must subtract old price
												// first
										Double total = (Double
												.parseDouble(ProductDetailsTab.totalPrice.getText()
														.toString()));

										// Undoes the earlier pick: a "+" pick is subtracted and a
										// "-" pick added back, each as quantity × the stored
										// price2. In the example, switching away from "+5" leaves
										// 110 − 2 × 5 = 100.
										if (price_prefix
												.get(option
														.getProduct_option_id())
														.equals("+")) {
											total -= Double
													.parseDouble(product
															.getQuantity())
															* Double.parseDouble(options_prices
																	.get(option
																			.getProduct_option_id()));
										} else if (price_prefix
												.get(option
														.getProduct_option_id())
														.equals("-")) {
											total += Double
													.parseDouble(product
															.getQuantity())
															* Double.parseDouble(options_prices
																	.get(option
																			.getProduct_option_id()));
										}

										// new price
										if (optionDetailsArrayList.get(which)
												.getPrice_prefix()
												.equals("+")) {
											// Then the new pick is applied: choosing "-" with
											// price2 "3" gives 100 − 2 × 3 = 94.0.
											total += Double.parseDouble(product.getQuantity()) * Double
													.parseDouble(optionDetailsArrayList
															.get(which)
															.getPrice2());
										} else if (optionDetailsArrayList
												.get(which).getPrice_prefix()
												.equals("-")) {
											total -= Double.parseDouble(product.getQuantity()) * Double
													.parseDouble(optionDetailsArrayList
															.get(which)
															.getPrice2());
										}

										ProductDetailsTab.totalPrice
												.setText("" + total);
									}
									// Stored after the total changes, so the next pick undoes
									// exactly this price2 and prefix, using whatever quantity
									// holds at that moment.
									options_prices
											.put(option.getProduct_option_id(),
													optionDetailsArrayList
															.get(which)
															.getPrice2());
									price_prefix
											.put(option.getProduct_option_id(),
													optionDetailsArrayList
															.get(which)
															.getPrice_prefix());
									// Keeps the chosen product option value id for each option id.
									options_selected.put(
											option.getProduct_option_id(),
											optionDetailsArrayList.get(which)
													.getProduct_option_value_id());
									// Closes the dialog on the first tap, so each tap applies
									// exactly one pick.
									dialog.dismiss();
								}
							});

					builder.show();
				}
			});
			return vi;
		}

	}

}
