/*
 * Shows each cart product as a row with a quantity spinner and a delete button, and keeps the cart
 * list and the on-screen total in step with them. getView binds a product's fields, fills the
 * spinner with 1..stock and preselects the current quantity. Picking a quantity rewrites that
 * product's quantity and total_price strings in place, then asks CartView.calculateTotalPrice to
 * recompute over the whole list. Delete asks for confirmation, then deleteRequest sends a GET
 * through the app's Volley queue. Only a "done" reply removes the product, recomputes the total
 * and refreshes the list.
 */
package com.vellera.skyshopping.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.CartView;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.utils.FontManager;
import com.vellera.skyshopping.utils.WebServiceConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartViewListAdapter extends BaseAdapter {
    private Activity context;
    /**
     * The caller's list, changed in place by quantity picks and successful deletes and handed as a
     * whole to CartView.calculateTotalPrice.
     */
    ArrayList<Product> myCartListProducts;
    /**
     * Sent with the product id to build the delete URL.
     */
    String customerId;
    Map<Integer, Integer> myMap;

    public CartViewListAdapter(Activity context, ArrayList<Product> cartProducts, String cust_id) {
        this.context = context;
        myCartListProducts = cartProducts;
        this.customerId = cust_id;
        myMap = new HashMap<Integer, Integer>();
    }

    @Override
    public int getCount() {
        return myCartListProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return myCartListProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call and ignores rowView, so each row gets its own spinner and
     * listeners bound to its own product.
     */
    public View getView(final int pos, View rowView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = mInflater.inflate(R.layout.cart_view_list_item, null);


        // The icon font is looked up on every bind and applied to the row's icon container so its
        // glyph text renders as icons.
        Typeface iconFont = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(
                myView.findViewById(R.id.icons_container_tab), iconFont);

        final TextView nameTv = (TextView) myView.findViewById(R.id.nameTv);
        ImageView productImg = (ImageView) myView.findViewById(R.id.productImg);
        TextView priceTv = (TextView) myView.findViewById(R.id.priceTv);
        TextView deleteBtn = (TextView) myView.findViewById(R.id.deleteBtn);
        TextView modelTv = (TextView) myView.findViewById(R.id.modelTv);
        final TextView totalPriceTv = (TextView) myView.findViewById(R.id.totalPriceTv);
        TextView currTv1 = (TextView) myView.findViewById(R.id.currTv1);
        TextView currTv2 = (TextView) myView.findViewById(R.id.currTv2);


        final Spinner quantitySpinner = (Spinner) myView.findViewById(R.id.quantitySpinner);
        int initialIndex = 0;


        final Product product = myCartListProducts.get(pos);
        nameTv.setText(product.getName());
        productImg.setImageBitmap(product.getProductImg());
        priceTv.setText(product.getPrice());
        currTv1.setText(product.getCurrency());
        currTv2.setText(product.getCurrency());
        modelTv.setText(product.getModel());

        // Both stock and quantity are strings that must parse as ints, or this throws
        // NumberFormatException; a stock of 0 gives an empty spinner.
        final int spinnerCount = Integer.parseInt(product.getStock());
        int quantity = Integer.parseInt(product.getQuantity());

        // Quantities 1..stock; preselect the one already in the cart
        final Integer[] quantities = new Integer[spinnerCount];
        // Example: stock 5 and quantity 3 give the choices 1 to 5 with initialIndex 2; a quantity
        // outside 1..stock leaves initialIndex at 0, so 1 is shown.
        for (int i = 0; i < spinnerCount; i++) {
            quantities[i] = (i + 1);

            if (quantities[i] == quantity) {
                initialIndex = i;
            }
        }
        ArrayAdapter<Integer> quantitySpinnerAdapter = new ArrayAdapter<Integer>(
                context,
                android.R.layout.simple_spinner_item,
                quantities);


        // Set the dropdown list
        quantitySpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);

        // Apply the adapter to the spinner
        quantitySpinner.setAdapter(quantitySpinnerAdapter);
        quantitySpinner.setSelection(initialIndex);

        Log.e("row", pos + "");
        Log.e("img", product.getProductImg() + "");


        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       final int position, long id) {

                // The item is one of the Integers built above, so the cast holds.
                Integer selectedQuantity = (Integer) adapter.getItemAtPosition(position);

                Log.e("selectedQuantity", selectedQuantity + "");


                // Example: price "12.5" with 3 selected gives 37.5, shown as "37.5" and stored as
                // the product's total_price.
                Double productTotal = calculateProductTotalPrice(product.getPrice(), selectedQuantity);

                totalPriceTv.setText(productTotal + "");
                product.setQuantity(selectedQuantity + "");
                product.setTotal_price(productTotal + "");
                // Runs after the product's fields are updated, so the recomputed cart total
                // already includes this row's new quantity.
                CartView.calculateTotalPrice(myCartListProducts);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Only spinners with more than two choices get the capped popup height.
        if (quantities.length > 2)
            setSpinnerHeight(quantitySpinner);

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context,
                        R.style.AlertDialogStyle);
                alertDialogBuilder.setTitle(context.getResources().getString(R.string.delete));
                alertDialogBuilder
                        .setMessage(context.getResources().getString(R.string.delete_msg))
                        .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Hands the row's product to the request, because the response
                                // callback has no other way to know which row to remove.
                                myMap.remove(pos);
                                deleteRequest(WebServiceConstants.DELETE_FROM_CART_URL(customerId, product.getProduct_id()), product);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();
            }

        });

        return myView;
    }


    /**
     * The price string must parse as a double or this throws NumberFormatException; the result is
     * price times quantity.
     */
    private Double calculateProductTotalPrice(String price, int quantity) {
        // Example: "19.99" times 2 gives 39.98.
        Double productTotal = Double.parseDouble(price) * quantity;
        Log.e("product total", productTotal + "");

        return productTotal;
    }

    /*********************************** send request to server by volley ***********************************/
    private void deleteRequest(String myUrl, final Product product) {

        Log.e("delete url", myUrl);

        RequestQueue queue = AppController.getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest postRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("output == ", response + "");
                        // Only an exact "done" body counts as success; any other reply shows the
                        // failure toast and leaves the list and total unchanged.
                        if (response.equals("done")) {
                            Toast.makeText(context, context.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                            // Removal takes the product whose delete was confirmed, then the
                            // total is recalculated and the list refreshed so the remaining rows
                            // rebind to their new positions.
                            myCartListProducts.remove(product);
                            CartView.calculateTotalPrice(myCartListProducts);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.faild_operation), Toast.LENGTH_LONG).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Network and server errors are only logged: no toast is shown and the row
                    // stays.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error == ", error + "");

                    }
                }
        ) {
        };

        queue.add(postRequest);
    }


    /*************************************************************************************************/
    private void setSpinnerHeight(Spinner spinner) {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight(200);
        }
        // Handle or log or ignore
        catch (NoClassDefFoundError e) {
        } catch (ClassCastException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {

        }
    }


}
