/*
 * Sets up the home screen: two product tabs on a FragmentTabHost, a custom action bar, and a
 * navigation drawer filled from the shop's web service. The drawer data arrives through a chain of
 * Volley requests. onCreate asks for languages, the language response asks for currencies, and
 * whichever callback ends the chain calls setDrawerAdapter exactly once. That method matches the
 * stored locale and currency code against the two lists and hands both lists to
 * NavigationListAdapter. The app preferences are shared by the drawer, which reads and writes the
 * language and currency codes, and by the cart button, which reads the saved login.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.adapters.NavigationListAdapter;
import com.vellera.skyshopping.models.Currency;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Language;
import com.vellera.skyshopping.tabs.AllTab;
import com.vellera.skyshopping.tabs.SpecialTab;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen: all products and special offers as two tabs, the side menu with the
 * languages and currencies of the shop, and the action bar of categories, cart, login and search.
 */
public class Home extends FragmentActivity {

    DrawerLayout drawerLayout;
    ListView drawerList;
    FragmentTabHost tabHost;
    Dialog search_dialog;
    SharedPreferences prefs;
    /**
     * Both lists are only appended to, by the response handlers; they start empty so the drawer
     * can still be built when a request fails.
     */
    ArrayList<Language> languageArrayList = new ArrayList<>();
    ArrayList<Currency> currencyArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeLang(this, Utils.getCurrentLocale(this));
        setContentView(R.layout.home);

        Utils.setStatusBarColor(this);
        handleActionbarCustomView();
        // Assigned before the first request is queued, so every response callback can read it.
        prefs = getSharedPreferences("app_preference", MODE_PRIVATE);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.addTab(tabHost.newTabSpec("all").setIndicator(getResources().getString(R.string.all_products)), AllTab.class, null);
        tabHost.addTab(tabHost.newTabSpec("special").setIndicator(getResources().getString(R.string.special_offers)), SpecialTab.class, null);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerList = (ListView) findViewById(R.id.drawerList);
        // Starts the drawer chain; the drawer list has no adapter until a callback at the end of
        // the chain runs.
        getLanguages(WebServiceConstants.LANGUAGES_URL);
    }

    /* the side menu, with the stored language and currency selected */
    private void setDrawerAdapter() {
        // Both selections default to index 0, so the first entry is shown when nothing matches.
        // When several entries share a code, the loops keep the last match: for the languages [en,
        // de, de] and the locale de, languageSelection ends as 2.
        int languageSelection = 0, currencySelection = 0;
        for (int i = 0; i < languageArrayList.size(); i++) {
            if (languageArrayList.get(i).getCode().equals(Utils.getCurrentLocale(this))) {
                languageSelection = i;
            }
        }
        for (int i = 0; i < currencyArrayList.size(); i++) {
            if (currencyArrayList.get(i).getCode().equals(prefs.getString("currency_code", ""))) {
                currencySelection = i;
            }
        }
        // the language and currency in use count as chosen, so that the menu's spinners take only
        // another choice for a change
        if (!languageArrayList.isEmpty() && !currencyArrayList.isEmpty()) {
            // The guard matters because get(0) on an empty list would throw; if either list is
            // empty, neither code is written. commit() stores both values synchronously before the
            // adapter is built.
            prefs.edit().putString("language_code", languageArrayList.get(languageSelection).getCode())
                    .putString("currency_code", currencyArrayList.get(currencySelection).getCode()).commit();
        }
        // The adapter gets the lists themselves plus the two indices; a list whose request failed
        // is passed empty.
        drawerList.setAdapter(new NavigationListAdapter(this, languageArrayList, languageSelection, currencyArrayList, currencySelection));
    }

    /**
     * Fetches the languages as a JSON array of objects with language_id, name and code. On success
     * it always goes on to the currency request, even when parsing stopped on a JSONException; the
     * languages parsed before the bad entry then stay in the list. On a network error the chain
     * ends here, and the drawer is built with the currency list still empty.
     */
    private void getLanguages(String url) {
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("output == ", response);
                        try {
                            JSONArray languages = new JSONArray(response);
                            for (int i = 0; i < languages.length(); i++) {
                                JSONObject languageObj = languages.getJSONObject(i);
                                Language language = new Language();
                                language.setLanguage_id(languageObj.getString("language_id"));
                                language.setName(languageObj.getString("name"));
                                language.setCode(languageObj.getString("code"));
                                languageArrayList.add(language);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getCurrencies(WebServiceConstants.CURRENCIES_URL);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error == ", "" + error);
                        setDrawerAdapter();
                    }
                });
        queue.add(request);
    }

    /**
     * Second link of the chain, reached only from the language response. Each array entry supplies
     * a title and a code; the symbols and the value are not set. Success and error both end by
     * building the drawer, so a failure here leaves the drawer with languages but no currencies.
     */
    private void getCurrencies(String url) {
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("output == ", response);
                        try {
                            JSONArray currencies = new JSONArray(response);
                            for (int i = 0; i < currencies.length(); i++) {
                                JSONObject currencyObj = currencies.getJSONObject(i);
                                Currency currency = new Currency();
                                currency.setTitle(currencyObj.getString("title"));
                                currency.setCode(currencyObj.getString("code"));
                                currencyArrayList.add(currency);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setDrawerAdapter();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error == ", "" + error);
                        setDrawerAdapter();
                    }
                });
        queue.add(request);
    }

    /* handle custom actionBar view */
    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_home_content, null);

        TextView menu_btn = (TextView) customView.findViewById(R.id.menu_btn);
        TextView cart_btn = (TextView) customView.findViewById(R.id.cart_btn);
        TextView login_btn = (TextView) customView.findViewById(R.id.login_btn);
        TextView search_btn = (TextView) customView.findViewById(R.id.search_btn);
        TextView category_btn = (TextView) customView.findViewById(R.id.category_btn);
        // Loaded once and applied to all five buttons.
        Typeface typeNormal = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        menu_btn.setTypeface(typeNormal);
        cart_btn.setTypeface(typeNormal);
        search_btn.setTypeface(typeNormal);
        login_btn.setTypeface(typeNormal);
        category_btn.setTypeface(typeNormal);

        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        category_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Categories.class));
            }
        });
        cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved login, the empty default gives Gson nothing to parse, so the
                // result is null and the login toast is shown instead of a request.
                Customer customerObj = new Gson().fromJson(prefs.getString("customer_Login_data", ""), Customer.class);
                if (customerObj == null) {
                    Toast.makeText(Home.this, getResources().getString(R.string.login_require), Toast.LENGTH_LONG).show();
                } else {
                    // The cart URL is built from the customer id of the saved login.
                    viewCartProducts(WebServiceConstants.VIEW_CART_PRODUCTS_URL(customerObj.getCustomer_id()));
                }
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, LoginActivity.class));
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearchBtn();
            }
        });
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(customView, layout);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /* handle view cart products event */
    private void viewCartProducts(String url) {
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        startActivity(new Intent(Home.this, CartView.class));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error == ", "" + error);
                    }
                });
        queue.add(strReq);
    }

    /* handle search button in the actionBar */
    private void handleSearchBtn() {
        // A new dialog is built on every tap and stored in search_dialog, so the field always
        // refers to the latest dialog, which performSearch dismisses.
        search_dialog = new Dialog(this);
        search_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        search_dialog.setContentView(R.layout.actionbar_search_content);
        search_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The transparent background and zero dim amount leave the screen behind the dialog
        // undimmed.
        search_dialog.getWindow().setDimAmount(0);
        search_dialog.setCanceledOnTouchOutside(true);
        // Together with requestFocus below, this opens the keyboard as the dialog appears.
        search_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        ImageView back_btn = (ImageView) search_dialog.findViewById(R.id.backBtn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_dialog.dismiss();
            }
        });
        final EditText searchET = (EditText) search_dialog.findViewById(R.id.searchET);
        TextView searchBtn = (TextView) search_dialog.findViewById(R.id.searchBtn);
        searchBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchET.getText().toString());
                    // Returning true consumes the search key; any other editor action returns
                    // false, so the default handling goes on.
                    return true;
                }
                return false;
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(searchET.getText().toString());
            }
        });
        searchET.requestFocus();

        WindowManager.LayoutParams windowParams = search_dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        search_dialog.show();
        // The gravity and width are applied after show(), which places the dialog at the top left
        // across the full width.
        search_dialog.getWindow().setAttributes(windowParams);
    }

    /* perform the search */
    private void performSearch(String searchValue) {
        // Only an exactly empty string is refused, so text of only spaces is still searched. The
        // error dialog opens over the search dialog, which stays open so the user can type again.
        if (searchValue.isEmpty()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_msg);
            TextView error_msg_tv = (TextView) dialog.findViewById(R.id.error_msg_tv);
            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
            error_msg_tv.setText(getResources().getString(R.string.search_empty_msg));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            search_dialog.dismiss();
            Intent intent = new Intent(this, SearchResult.class);
            // The term is built into the URL here; SearchResult receives the finished URL, not the
            // term itself.
            intent.putExtra("SEARCH_URL", WebServiceConstants.SEARCH_PRODUCT_URL(searchValue));
            startActivity(intent);
        }
    }
}
