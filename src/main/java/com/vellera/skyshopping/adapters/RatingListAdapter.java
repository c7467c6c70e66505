/*
 * Fills each rating row with the author, date, text and star value of the Rating at that position,
 * reusing convertView when the list passes one. All four fields are set on every call, so a
 * recycled row shows nothing from its earlier item.
 */
package com.vellera.skyshopping.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Rating;

import java.util.ArrayList;

public class RatingListAdapter extends BaseAdapter {

	Context context;
	ArrayList<Rating> data;
	/**
	 * Static, so the inflater from the last constructed adapter's context serves every instance.
	 */
	private static LayoutInflater inflater = null;

	public RatingListAdapter(Context context, ArrayList<Rating> data) {
		this.context = context;
		this.data = data;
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
			vi = inflater.inflate(R.layout.rating_list_item, null);

		}
		Log.e("data size", "" + data.size());

		// Read fresh by position on each bind; nothing about the row is cached in the adapter.
		Rating rating = data.get(position);
		TextView authorTv = (TextView) vi.findViewById(R.id.authorTv);
		TextView dateTv = (TextView) vi.findViewById(R.id.dateTv);
		TextView textTv = (TextView) vi.findViewById(R.id.textTv);
		RatingBar ratingBar = (RatingBar) vi.findViewById(R.id.ratingBar);

		authorTv.setText(rating.getAuthor());
		dateTv.setText(rating.getDate());
		textTv.setText(rating.getText());
		// The value from getRating goes straight to the bar, and the bar's own star count and step
		// size apply to it.
		ratingBar.setRating(rating.getRating());

		return vi;
	}

}
