/*
 * Builds the shop API's endpoint strings. Fixed endpoints are static strings; the rest are static
 * methods that append IDs and, for most of them, the language and currency codes read from shared
 * preferences on each call. A change to those preferences therefore affects the next URL built,
 * but not URLs built earlier. The preferences handle is opened in the static initializer from
 * AppController.APP_CONTEXT, so that context must be set before any member of this class is first
 * used.
 */
package com.vellera.skyshopping.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.vellera.skyshopping.AppController;

public class WebServiceConstants {

    static {

        // Runs when the class is first used; if APP_CONTEXT is still null, this throws and the
        // class fails to initialise. The assignment is legal before the declaration below, but
        // prefs must keep having no initializer, because one would run after this block and
        // overwrite it.
        prefs = AppController.APP_CONTEXT.getSharedPreferences(Constants.APP_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences prefs;

    /**
     * Combined as "username:password" by WebService for the Basic Authorization header on every
     * request.
     */
    public static final String SERVER_USERNAME = "";
    public static final String SERVER_PASSWORD = "";

    /**
     * WebService compares against these case-insensitively, and only the POST value causes a
     * request body to be written.
     */
    public static final String REQEST_METHOD_GET = "GET";
    public static final String REQEST_METHOD_POST = "POST";

    public static int ALL_PRODUCT_PAGE_NO = 0;

    /**
     * The page in the query comes from the pageNo argument; for example, pageNo 3 puts page=3 into
     * the query, followed by the json flag and the stored language and currency codes.
     */
    public static String ALL_PRODUCT_URL(int pageNo) {
        Log.e("step", "3");
        ALL_PRODUCT_PAGE_NO++;
        // A fixed default language code is used when none is stored, while a missing currency
        // leaves the cur parameter empty.
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=product/allproduct&page=" + pageNo + "&json&lang=" + lang_code + "&cur=" + curr_code;
    }

    public static final String FEATURED_URL() {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        // %2F is a percent-encoded slash in the route; other builders write the route with a plain
        // slash.
        return "http://shop-api.example/op/sky/index.php?route=product%2Ffeatureds&json&lang=" + lang_code + "&cur=" + curr_code;
    }


    public static final String SPECIAL_URL() {

        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=product%2Fspecial&json&lang=" + lang_code + "&cur=" + curr_code;
    }

    //this is for rating product
    public static String RATING_PRODUCT_URL = "http://shop-api.example/op/sky/index.php?route=product%2Fproduct%2Fwrite&product_id=";

    public static String SEARCH_PRODUCT_URL(String value) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        // Only this builder encodes its argument, so free search text containing spaces or &
        // cannot break the query; "red & blue" becomes red%20%26%20blue. Results are limited to
        // 50, and the search includes descriptions.
        return "http://shop-api.example/op/sky/index.php?route=product%2Fsearch&search=" + Uri.encode(value) + "&json&lang=" + lang_code + "&cur=" + curr_code + "&description=true&limit=50";
    }

    /**
     * Unlike MYCART_PRODUCTS_URL, this carries no json flag, language or currency, only the user
     * id.
     */
    public static final String VIEW_CART_PRODUCTS_URL(String userId) {

        return "http://shop-api.example/op/sky/index.php?route=account/cart&uid=" + userId + "&mycart";
    }

    public static final String MYCART_PRODUCTS_URL(String userId) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=account/cart&cur=" + curr_code + "&json&lang=" + lang_code + "&uid=" + userId + "&mycart";
    }

    /**
     * The user id is concatenated unencoded, as in every builder here except SEARCH_PRODUCT_URL.
     */
    public static final String ORDER_HISTORY_PRODUCTS_URL(String userId) {

        return "http://shop-api.example/op/sky/index.php?route=account/ord&uid=" + userId;
    }

    public static final String ADD_TO_CART_URL(String userId, String id) {

        return "http://shop-api.example/op/sky/index.php?route=account/cart&uid=" + userId + "&add=" + id;
    }

    public static final String ADD_TO_FAVOURITE_URL(String userId, String id) {

        return "http://shop-api.example/op/sky/index.php?route=account/wish&uid=" + userId + "&add=" + id;
    }

    /**
     * Unlike the separate rating URL, this builder appends the product id itself and adds the json
     * flag.
     */
    public static String PREVIOUS_RATING_PRODUCT_URL(String value) {

        return "http://shop-api.example/op/sky/index.php?route=product%2Fproduct%2Freview&product_id=" + value + "&json";

    }

    public static final String WISHLIST_PRODUCTS_URL(String userId) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");

        return "http://shop-api.example/op/sky/index.php?route=account/wish&wishes&json&lang=" + lang_code + "&cur=" + curr_code + "&uid=" + userId;
    }

    /**
     * This string and the address and region strings below end with a parameter name, so callers
     * must append the value, such as a user, country or address id.
     */
    public static final String EDIT_DATA_URL = "http://shop-api.example/op/sky/index.php?route=account%2Feditmobile&uid=";

    public static final String CHANGE_PASSWORD_URL = "http://shop-api.example/op/sky/index.php?route=account%2Feditpassword&json";

    public static final String REGIONS_URL = "http://shop-api.example/op/sky/index.php?route=account%2Faccount%2Fcountry&country_id=";

    public static final String ADDRESS_URL = "http://shop-api.example/op/sky/index.php?route=account%2Fmobileaddress&uid=";

    public static final String ADD_ADDRESS_URL = "http://shop-api.example/op/sky/index.php?route=account%2Fmobileaddress&add=";

    public static final String DELETE_ADDRESS_URL = "http://shop-api.example/op/sky/index.php?route=account%2Fmobileaddress&address_id=";

    public static final String EDIT_ADDRESS_URL = "http://shop-api.example/op/sky/index.php?route=account%2Fmobileaddress&edit=";

    public static final String FORGET_PASSWORD_URL = "http://shop-api.example/op/sky/index.php?route=account/forgotten&json2";

    public static final String DELETE_WISHLIST_PRODUCT_URL(String userId, String id) {

        return "http://shop-api.example/op/sky/index.php?route=account%2Fwish&&json&uid=" + userId + "&delete=" + id;
    }

    public static String MM = "";

    public static final String DELETE_FROM_CART_URL(String userId, String id) {
        return "http://shop-api.example/op/sky/index.php?route=account/cart&uid=" + userId + "&delete=" + id;
    }

    public static final String REGISTER_URL = "http://shop-api.example/op/sky/index.php?route=account%2Fregister&json";

    public static final String LOGIN_URL = "http://shop-api.example/op/sky/index.php?route=account%2Flogin&json";

    /**
     * The state value is appended unencoded, so callers must pass text that is already valid in a
     * query.
     */
    public static final String SUBSCRIBE_URL(String userId, String state) {
        return "http://shop-api.example/op/sky/index.php?route=account/subscribe&uid=" + userId + "&stat=" + state;
    }



    public static final String CURRENCIES_URL = "http://shop-api.example/op/sky/index.php?route=product/currency&json";

    public static final String LANGUAGES_URL = "http://shop-api.example/op/sky/index.php?route=product/language&json";


    public static final String COUNTRIES_URL = "http://shop-api.example/op/sky/index.php?route=account%2Fregister&json";

    public static final String CATEGORIES_URL = "http://shop-api.example/op/sky/index.php?route=product/categorya&json";

    public static final String CATEGORY_PRODUCTS_URL(String id) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=product%2Fcat&path=" + id + "&json&lang=" + lang_code + "&cur=" + curr_code;
    }

    public static final String CHANGE_LANGUAGE_URL = "http://shop-api.example/op/sky/index.php?route=common/language/language";

    public static final String CHANGE_CURRENCY_URL = "http://shop-api.example/op/sky/index.php?route=common/currency/currency";

    /**
     * The three checkout builders that follow share this form: user id, language and currency,
     * with no json flag.
     */
    public static final String DELIVERY_METHODS_URL(String userId) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=checkout/ship&uid=" + userId + "&lang=" + lang_code + "&cur=" + curr_code;
    }

    public static final String PAYMENT_METHODS_URL(String userId) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=checkout/add&uid=" + userId + "&lang=" + lang_code + "&cur=" + curr_code;
    }

    public static final String CONFIRM_ORDER(String userId) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");
        return "http://shop-api.example/op/sky/index.php?route=checkout/check&uid=" + userId + "&lang=" + lang_code + "&cur=" + curr_code;
    }


    /**
     * Reads only the language preference; the currency is not sent.
     */
    public static final String CONTACT_US_URL() {
        String lang_code = prefs.getString("language_code", "2");
        return "http://shop-api.example/op/sky/index.php?route=account/dat&lang=" + lang_code;
    }

    /**
     * The Id argument is inserted as the id parameter, followed by the json flag, language and
     * currency.
     */
    public static final String WISHLIST_PRODUCT_DETAILS_URL(String Id) {
        String lang_code = prefs.getString("language_code", "2");
        String curr_code = prefs.getString("currency_code", "");

        return "http://shop-api.example/op/sky/index.php?route=product/my&id=" + Id + "&json&lang=" + lang_code + "&cur=" + curr_code;

    }
}
