/*
 * Lists payment methods as radio buttons and keeps the chosen one in the public static
 * paymentMethod, which defaults to the first entry once any row is bound. A click unchecks the
 * button checked before, checks the clicked one and stores its method, so the click handler leaves
 * one row checked. The constructor resets the choice to null, so each new adapter starts again
 * from the first method.
 */
package com.vellera.skyshopping.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Public static so the choice can be read outside the adapter.
	 */
	public static PaymentMethod paymentMethod;
	ArrayList<PaymentMethod> data;
	private static LayoutInflater inflater = null;

	/**
	 * The button to uncheck on the next click; set whenever a checked row is bound or a row is
	 * clicked.
	 */
	RadioButton selected = null;

	public PaymentMethodListAdapter(Context context,
			ArrayList<PaymentMethod> data) {
		this.context = context;
		this.data = data;
		paymentMethod = null;
		Log.e("delivery size", "" + data.size());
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

		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.payment_list_item, null);

		}
		Log.e("data size", "" + data.size());
		final RadioButton radioButton = (RadioButton) vi
				.findViewById(R.id.radioButton);
		radioButton.setText(data.get(position).getTitle());

		// The first method is chosen until the user picks another; a row is checked exactly when
		// its method is the chosen one, so a recycled row doesn't keep its old state.
		if (paymentMethod == null) {
			paymentMethod = data.get(0);
			Log.e("radio", "" + paymentMethod.getCode());
		}
		// Compares by reference, so the chosen method must be one of the objects in data.
		radioButton.setChecked(data.get(position) == paymentMethod);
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
				// Stores the clicked method in the static field that getView compares against on
				// each rebind.
				paymentMethod = data.get(position);
				Log.e("radio", "" + paymentMethod.getCode());

			}
		});

		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return vi;
	}

}
