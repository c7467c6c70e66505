/*
 * Shows one order-history entry per row: product name, image bitmap, price, model, total,
 * quantity, payment method, date added and status, each taken as it stands from the OrderHistory
 * at that position. Each getView call inflates a fresh row and ignores convertView, so no state
 * carries over from one row to another.
 */
package com.vellera.skyshopping.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.OrderHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderHistoryListAdapter extends BaseAdapter {

	/**
	 * Holds only the last bound entry; every getView call overwrites it.
	 */
	OrderHistory product;
	private Activity context;

	ArrayList<OrderHistory> orderHistoryListProducts;
	Map<Integer, Integer> myMap;

	/**
	 * The list is kept by reference, so changes made to it show after notifyDataSetChanged.
	 */
	public OrderHistoryListAdapter(Activity context,
                                   ArrayList<OrderHistory> orderHistoryListProducts) {
		this.context = context;
		this.orderHistoryListProducts = orderHistoryListProducts;
		myMap = new HashMap<Integer, Integer>();
	}

	@Override
	public int getCount() {
		return orderHistoryListProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return orderHistoryListProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		// The inflater is fetched from the Activity on every bind rather than cached.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.order_history_list_item, null);

		TextView nameTv = (TextView) rowView.findViewById(R.id.nameTv);
		ImageView productImg = (ImageView) rowView
				.findViewById(R.id.productImg);
		TextView priceTv = (TextView) rowView.findViewById(R.id.priceTv);
		TextView modelTv = (TextView) rowView.findViewById(R.id.modelTv);
		TextView totalPriceTv = (TextView) rowView
				.findViewById(R.id.totalPriceTv);
		TextView quantityTv = (TextView) rowView.findViewById(R.id.quantityTv);
		TextView paymentMethodTv = (TextView) rowView
				.findViewById(R.id.paymentMethodTv);
		TextView dateAddedTv = (TextView) rowView
				.findViewById(R.id.dateAddedTv);
		TextView sateTv = (TextView) rowView.findViewById(R.id.sateTv);

		product = orderHistoryListProducts.get(pos);
		nameTv.setText(product.getName());
		// The bitmap is set as it is, so the entry must already hold a decoded image.
		productImg.setImageBitmap(product.getProductImg());
		priceTv.setText(product.getPrice());
		modelTv.setText(product.getModel());
		totalPriceTv.setText(product.getTotal());
		quantityTv.setText(product.getQuantity());
		paymentMethodTv.setText(product.getPayment_method());
		dateAddedTv.setText(product.getDate_added());
		sateTv.setText(product.getStat());

		return rowView;

	}

}
