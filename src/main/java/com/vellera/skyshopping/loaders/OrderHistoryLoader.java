/*
 * Fetches order history rows in the background for a loader. A GET to the URL given at
 * construction returns a JSON array, and each element becomes an OrderHistory with its fields
 * copied as strings and its thumbnail downloaded as a bitmap. loadInBackground runs the request,
 * the parsing and one getProductImage call per row, one after another on the loader's worker
 * thread. A JSON error anywhere makes the method return null instead of a partial list.
 */
package com.vellera.skyshopping.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.vellera.skyshopping.models.OrderHistory;
import com.vellera.skyshopping.utils.RequestPackage;
import com.vellera.skyshopping.utils.WebService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryLoader extends AsyncTaskLoader<ArrayList<OrderHistory>> {
	Context context;
	String url;

	public OrderHistoryLoader(Context context, String url) {
		super(context);
		this.url = url;
		this.context = context;
	}

	@Override
	public ArrayList<OrderHistory> loadInBackground() {
		Log.d("loadInBackground", "loadInBackground");
		RequestPackage rp = new RequestPackage();
		rp.setUri(url);
		rp.setMethod("GET");
		// The request carries no body parameters, so only the URL decides which orders come back.
		rp.setContainParameter(false);
		String result = WebService.sendRequest(rp);
		Log.e("result string", result);
		ArrayList<OrderHistory> products = new ArrayList<OrderHistory>();

		try {
			JSONArray resultArray = new JSONArray(result);
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject productObject = resultArray.getJSONObject(i);
				// All nine keys read below are required: getString throws on an absent key, which
				// sends control to the catch block.
				OrderHistory product = new OrderHistory();
				product.setName(productObject.getString("name"));
				product.setModel(productObject.getString("model"));
				product.setQuantity(productObject.getString("quantity"));
				product.setPrice(productObject.getString("price"));
				product.setTotal(productObject.getString("total"));
				product.setPayment_method(productObject
						.getString("payment_method"));
				product.setDate_added(productObject.getString("date_added"));
				product.setStat(productObject.getString("stat"));
				product.setThumb(productObject.getString("thumb"));

				// The image download blocks before the next row is parsed, so load time grows with
				// the number of rows.
				Bitmap imgBitmap = getProductImage(productObject
						.getString("thumb"));
				product.setProductImg(imgBitmap);
				products.add(product);
			}
			Log.e("product size", products.size() + "");
		} catch (JSONException e) {
			e.printStackTrace();
			products = null;
		}

		return products;
	}

	/**
	 * Escapes spaces as %20 before opening the URL. MalformedURLException is an IOException, so a
	 * bad address and a failed download both give null, and BitmapFactory also returns null for
	 * data it cannot decode.
	 */
	private Bitmap getProductImage(String thumb) {
		String url = thumb.replaceAll(" ", "%20");
		Bitmap bitmap = null;
		try {
			URL productUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) productUrl
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			bitmap = null;
		}

		return bitmap;
	}
}
