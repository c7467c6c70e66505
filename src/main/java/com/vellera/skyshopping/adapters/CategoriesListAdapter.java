/*
 * Lists categories by name beside an icon-font glyph and sends a tap to the CategoryProducts
 * screen. Tapping a category with children opens a dialog listing them; picking one starts
 * CategoryProducts with that child's products URL and name. A category with a null or empty child
 * list starts CategoryProducts directly with its own. Both paths pass the same two extras,
 * "CATEGORY_URL" and "header". Rows are recycled through convertView.
 */
package com.vellera.skyshopping.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellera.skyshopping.CategoryProducts;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Category;
import com.vellera.skyshopping.models.CategoryChildren;
import com.vellera.skyshopping.utils.WebServiceConstants;

import java.util.ArrayList;
import java.util.List;

public class CategoriesListAdapter extends BaseAdapter {
    Activity context;
    ArrayList<Category> data;
    /**
     * Static, so it is shared by every instance, and each constructor replaces it with one from
     * the newest context.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holds whichever category was bound or clicked most recently, not the category of any
     * particular row.
     */
    Category category;

    public CategoriesListAdapter(Activity context, ArrayList<Category> categories) {

        this.context = context;
        data = categories;
        Log.e("category details size", categories.size() + "");

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // A recycled row is reused as is; every field and the click listener are set again below,
        // so no old row's data carries over.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.category_list_item, null);


        Log.e("data size", data.size() + "");
        category = data.get(position);

        TextView iconTv = (TextView) convertView.findViewById(R.id.iconTv);
        TextView titleTv = (TextView) convertView.findViewById(R.id.titleTv);

        // The typeface is created from assets again on each bind.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        iconTv.setTypeface(font);

        Log.e("category name2", category.getName());

        titleTv.setText(category.getName());

        // Replaced on every bind, so a recycled row opens the category at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read again from the list because the shared field may have been overwritten by
                // rows bound after this one.
                category = data.get(position);
                final List<CategoryChildren> childrens = category.getChildren();
                // A null or empty child list goes straight to products.
                if (childrens != null && !childrens.isEmpty()) {
                    // Let the user pick a subcategory first
                    final ArrayAdapter<CategoryChildren> arrayAdapter = new ArrayAdapter<CategoryChildren>(context, R.layout.list_item_white_text_with_padding_bottom_border);
                    arrayAdapter.addAll(childrens);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

                    builder.create();
                    builder.setTitle(category.getName());
                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped index in arrayAdapter, whose items are in the
                            // same order as childrens.
                            String category_id = arrayAdapter.getItem(which).getId();
                            Intent intent = new Intent(context, CategoryProducts.class);
                            intent.putExtra("CATEGORY_URL", WebServiceConstants.CATEGORY_PRODUCTS_URL(category_id));
                            intent.putExtra("header", arrayAdapter.getItem(which).getName());
                            context.startActivity(intent);
                        }
                    });

                    builder.show();

                } else {
                    String category_id = category.getId();
                    Intent intent = new Intent(context, CategoryProducts.class);
                    intent.putExtra("CATEGORY_URL", WebServiceConstants.CATEGORY_PRODUCTS_URL(category_id));
                    intent.putExtra("header", category.getName());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}
