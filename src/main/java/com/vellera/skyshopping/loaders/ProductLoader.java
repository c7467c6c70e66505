/*
 * Loads one page of catalog products off the main thread. A GET to the URL given at construction
 * returns a JSON array, and each element becomes a Product with its options, option values and a
 * downloaded thumbnail bitmap. loadInBackground drives the request and the parsing and calls
 * getProductImage once per product. An empty response yields an empty list, while any JSON error
 * yields null, so a caller can tell an empty page from a failed one. The stored context is used to
 * read fallback text from resources.
 */
package com.vellera.skyshopping.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Option;
import com.vellera.skyshopping.models.OptionDetails;
import com.vellera.skyshopping.models.Product;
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

public class ProductLoader extends AsyncTaskLoader<ArrayList<Product>> {
    /**
     * Used only to read the not_found string for product fields that are missing or null.
     */
    Context context;
    String url;

    public ProductLoader(Context context, String url) {
        super(context);
        this.url = url;
        this.context = context;
    }

    @Override
    public ArrayList<Product> loadInBackground() {
        RequestPackage rp = new RequestPackage();
        rp.setUri(url);
        rp.setMethod("GET");
        rp.setContainParameter(false);
        String result = WebService.sendRequest(rp);
        ArrayList<Product> products = new ArrayList<>();

        Log.e("result string", "result string-->" + result);

        try {
            // An empty body skips parsing and returns the empty list, so the caller sees zero new
            // products rather than a failure.
            if (!result.isEmpty()) {
                JSONArray resultArray = new JSONArray(result);
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject productObject = resultArray.getJSONObject(i);
                    Product product = new Product();

                    // These eleven keys are required, and a missing one makes the whole page null.
                    // getString also accepts numbers and returns their text; for example, a price
                    // of 12.5 becomes "12.5".
                    product.setProduct_id(productObject.getString("product_id"));
                    product.setThumb(productObject.getString("thumb"));
                    product.setName(productObject.getString("name"));
                    product.setDescription(productObject.getString("description"));
                    product.setPrice(productObject.getString("price"));
                    product.setPrice2(productObject.getString("price2"));
                    product.setUnit(productObject.getString("unit"));
                    product.setSpecial(productObject.getString("special"));
                    product.setTax(productObject.getString("tax"));
                    product.setRating(productObject.getString("rating"));
                    product.setHref(productObject.getString("href"));

                    // Manufacturer, model and stock are optional. A JSON null read through
                    // getString comes back as the text "null", so both an absent key and a null
                    // value fall back to the localized not_found text.
                    if (productObject.has("manufacturer") && !productObject.getString("manufacturer").equals("null")) {
                        product.setManufacturer(productObject.getString("manufacturer"));
                    } else {
                        product.setManufacturer(context.getResources().getString(R.string.not_found));
                    }

                    if (productObject.has("model") && !productObject.getString("model").equals("null")) {
                        product.setModel(productObject.getString("model"));
                    } else {
                        product.setModel(context.getResources().getString(R.string.not_found));
                    }

                    if (productObject.has("stock") && !productObject.getString("stock").equals("null")) {
                        product.setStock(productObject.getString("stock"));
                    } else {
                        product.setStock(context.getResources().getString(R.string.not_found));
                    }

                    // Options may be absent, and then setOptions is never called. Once present,
                    // each option needs all six scalar keys and a product_option_value array, or
                    // the whole page fails.
                    if (productObject.has("options")) {
                        ArrayList<Option> optionArrayList = new ArrayList<>();
                        JSONArray optionsArray = productObject.getJSONArray("options");
                        for (int j = 0; j < optionsArray.length(); j++) {
                            JSONObject optionObject = optionsArray.getJSONObject(j);
                            Option option = new Option();

                            option.setProduct_option_id(optionObject.getString("product_option_id"));
                            option.setOption_id(optionObject.getString("option_id"));
                            option.setName(optionObject.getString("name"));
                            option.setType(optionObject.getString("type"));
                            option.setValue(optionObject.getString("value"));
                            option.setRequired(optionObject.getString("required"));

                            JSONArray optionsDetailsArray = optionObject.getJSONArray("product_option_value");
                            ArrayList<OptionDetails> optionDetailsArrayList = new ArrayList<>();
                            // Each value row becomes an OptionDetails. price_prefix is stored as
                            // text and is not applied to the price here.
                            for (int k = 0; k < optionsDetailsArray.length(); k++) {
                                JSONObject detailsObject = optionsDetailsArray.getJSONObject(k);
                                OptionDetails optionDetails = new OptionDetails();

                                optionDetails.setOption_value_id(detailsObject.getString("option_value_id"));
                                optionDetails.setName(detailsObject.getString("name"));
                                optionDetails.setImage(detailsObject.getString("image"));
                                optionDetails.setPrice(detailsObject.getString("price"));
                                optionDetails.setPrice2(detailsObject.getString("price2"));
                                optionDetails.setUnit(detailsObject.getString("unit"));
                                optionDetails.setPrice_prefix(detailsObject.getString("price_prefix"));
                                optionDetails.setProduct_option_value_id(detailsObject.getString("product_option_value_id"));
                                optionDetailsArrayList.add(optionDetails);
                            }

                            option.setProduct_option_value(optionDetailsArrayList);
                            optionArrayList.add(option);
                        }
                        product.setOptions(optionArrayList);
                    }

                    // The thumbnail is fetched synchronously, so each product adds a network round
                    // trip before the next element is parsed.
                    Bitmap imgBitmap = getProductImage(productObject.getString("thumb"));
                    product.setProductImg(imgBitmap);
                    products.add(product);
                }
                Log.e("product result size", products.size() + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            products = null;
        }

        return products;
    }

    /**
     * Escapes spaces as %20, then opens the URL and decodes the body. Any IOException, including a
     * malformed address, gives null, and BitmapFactory returns null for undecodable data, so a
     * product may end up with no image.
     */
    private Bitmap getProductImage(String thumb) {
        String url = thumb.replaceAll(" ", "%20");
        Bitmap bitmap = null;
        try {
            URL productUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) productUrl.openConnection();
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
