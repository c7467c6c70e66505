/*
 * Loads a list of products in the background. A GET to the given URL is parsed as a JSON array,
 * and each element becomes a Product with its thumbnail downloaded. Unlike ProductLoader, it
 * parses no options and treats quantity, model, stock and currency as optional. Parsing and image
 * downloads run one after another inside loadInBackground, and any JSON error yields null instead
 * of a list.
 */
package com.vellera.skyshopping.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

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

public class WishCartListLoader extends AsyncTaskLoader<ArrayList<Product>> {
    Context context;
    String url;

    public WishCartListLoader(Context context, String url) {
        super(context);
        this.url = url;
        this.context = context;
    }

    @Override
    public ArrayList<Product> loadInBackground() {
        Log.d("loadInBackground", "loadInBackground");
        RequestPackage rp = new RequestPackage();
        rp.setUri(url);
        rp.setMethod("GET");
        rp.setContainParameter(false);
        // The request has no body parameters; the URL alone selects the list.
        String result = WebService.sendRequest(rp);
        Log.e("result string", result);
        ArrayList<Product> products = new ArrayList<>();

        try {
            JSONArray resultArray = new JSONArray(result);
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject productObject = resultArray.getJSONObject(i);
                Product product = new Product();
                // product_id, thumb, name, description and price must all be present. A missing
                // one throws, and the method returns null.
                product.setProduct_id(productObject.getString("product_id"));
                product.setThumb(productObject.getString("thumb"));
                product.setName(productObject.getString("name"));
                product.setDescription(productObject.getString("description"));
                product.setPrice(productObject.getString("price"));
                // For these four keys the setter is skipped when the key is absent, so the Product
                // keeps its own value. ProductLoader instead substitutes the not_found text.
                if (productObject.has("quantity"))
                    product.setQuantity(productObject.getString("quantity"));
                if (productObject.has("model"))
                    product.setModel(productObject.getString("model"));
                if (productObject.has("stock"))
                    product.setStock(productObject.getString("stock"));
                if (productObject.has("currency"))
                    product.setCurrency(productObject.getString("currency"));

                // Blocks on the thumbnail download before the next element is read.
                Bitmap imgBitmap = getProductImage(productObject.getString("thumb"));
                product.setProductImg(imgBitmap);
                products.add(product);
            }
            Log.e("product size", products.size() + "");
        } catch (JSONException e) {
            // Rows already parsed are dropped; the caller receives null.
            e.printStackTrace();
            products = null;
        }

        return products;
    }

    /**
     * Spaces become %20. An IOException, including a malformed address, or data that cannot be
     * decoded leaves the bitmap null.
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
