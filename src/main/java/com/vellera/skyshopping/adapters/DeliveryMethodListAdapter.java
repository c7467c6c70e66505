/*
 * Shows delivery methods as rows with a radio button and keeps the chosen method in the static
 * deliveryMethod, where other classes can read it without a reference to this adapter. The
 * constructor clears the choice, the first bind sets it to the list's first method, and a radio
 * click unchecks the previously checked button, checks its own and stores that row's method. Rows
 * are recycled through convertView, and each bind resets the checked state from deliveryMethod.
 */
package com.vellera.skyshopping.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.DeliveryMethod;

import java.util.ArrayList;

public class DeliveryMethodListAdapter extends BaseAdapter {
    Context context;
    ArrayList<DeliveryMethod> data;
    /**
     * Set to the list's first method when a row is first bound, then replaced on each radio click;
     * a new adapter (a newly loaded list) starts from the first method again.
     */
    public static DeliveryMethod deliveryMethod;
    /**
     * The button checked last, kept so that a click elsewhere can uncheck it by hand.
     */
    RadioButton selected = null;
    /**
     * Static, so it is shared by all instances, and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;

    public DeliveryMethodListAdapter(Context context, ArrayList<DeliveryMethod> data) {
        super();
        this.context = context;
        this.data = data;
        deliveryMethod = null;
        Log.e("delivery size", data.size() + "");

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

        if (convertView == null)
            convertView = inflater.inflate(R.layout.delivery_list_item, null);


        Log.e("data size", data.size() + "");
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView costTv = (TextView) convertView.findViewById(R.id.costTv);
        final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
        title.setText(data.get(position).getTitle());
        costTv.setText(data.get(position).getCost() + " " + data.get(position).getText());
        radioButton.setText(data.get(position).getData());

        // First method is selected by default; a row is checked exactly when its method is chosen
        if (deliveryMethod == null) {
            // getView is only called while getCount() is above zero, so the list has a first
            // element here.
            deliveryMethod = data.get(0);
            Log.e("radio", deliveryMethod.getCode() + "");
        }
        // Compared by identity, so only the exact DeliveryMethod object stored in deliveryMethod
        // counts as chosen; a recycled row that was checked is unchecked here when its new method
        // differs.
        radioButton.setChecked(data.get(position) == deliveryMethod);
        if (radioButton.isChecked()) {
            selected = radioButton;
        }


        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != null) {
                    selected.setChecked(false);
                }

                radioButton.setChecked(true);
                selected = radioButton;

                // The position captured at bind time picks the method, so a recycled row stores
                // the method it now shows.
                deliveryMethod = data.get(position);

                Log.e("radio", deliveryMethod.getCode() + "");
            }
        });

        // An empty listener still makes the row clickable, so a tap on the row itself does nothing
        // and only the radio button changes the choice.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }


}
