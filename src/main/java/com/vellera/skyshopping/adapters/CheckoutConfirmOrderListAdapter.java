/*
 * Builds read-only rows for the order-confirmation list: each product's name, model, unit price,
 * quantity, total and currency are copied as stored strings into a freshly inflated row. Nothing
 * here computes values or attaches listeners, so what is shown is exactly what the Product objects
 * hold.
 */
package com.vellera.skyshopping.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckoutConfirmOrderListAdapter extends BaseAdapter {

    private Activity context;
    ArrayList<Product> checkoutListProducts;
    /**
     * Reassigned on each bind; it only holds the product of the row drawn last.
     */
    Product product;
    Map<Integer, Integer> myMap;

    public CheckoutConfirmOrderListAdapter(Activity context, ArrayList<Product> checkoutListProducts) {
        this.context = context;
        this.checkoutListProducts = checkoutListProducts;
        myMap = new HashMap<Integer, Integer>();

    }


    @Override
    public int getCount() {
        return checkoutListProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return checkoutListProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores rowView, so no state carries over between rows.
     */
    public View getView(final int pos, View rowView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = mInflater.inflate(R.layout.confirm_order_list_item, null);

        final TextView nameTv = (TextView) myView.findViewById(R.id.nameTv);
        TextView priceTv = (TextView) myView.findViewById(R.id.priceTv);
        TextView modelTv = (TextView) myView.findViewById(R.id.modelTv);
        final TextView totalPriceTv = (TextView) myView.findViewById(R.id.totalPriceTv);
        TextView quantityTv = (TextView) myView.findViewById(R.id.quantityTv);
        TextView currTv1 = (TextView) myView.findViewById(R.id.currTv1);
        TextView currTv2 = (TextView) myView.findViewById(R.id.currTv2);


        product = checkoutListProducts.get(pos);
        nameTv.setText(product.getName());

        priceTv.setText(product.getPrice());
        modelTv.setText(product.getModel());
        // The total is read from the product as stored, not recomputed from price and quantity.
        totalPriceTv.setText(product.getTotal_price());
        quantityTv.setText(product.getQuantity());

        currTv1.setText(product.getCurrency());
        currTv2.setText(product.getCurrency());

        return myView;
    }


}
