/*
 * Shows the signed-in customer's saved addresses. It reads the customer record stored as JSON in
 * shared preferences, requests that customer's address list from the server through the shared
 * Volley queue, turns the returned JSON array into Address objects and hands them to
 * AddressListAdapter for the list view. A progress dialog is shown before the request and
 * dismissed on each outcome: success, a parse failure or a network error. The customer must be
 * loaded before the request URL is built, because the URL carries the customer id.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.adapters.AddressListAdapter;
import com.vellera.skyshopping.models.Address;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook extends Activity
{
    Typeface typeNormal;
    LinearLayout newAddressBtn;
    ListView addressListView;
    TextView usernameTv;

    Customer customerObj;
    SharedPreferences prefs;
    Gson gson;
    String json;
    /**
     * Rebuilt from scratch on each response, so it holds only the latest server data; it stays
     * null until the first response arrives.
     */
    ArrayList<Address> allAddresses;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout is inflated after the language switch.
        Utils.changeLang(this, Utils.getCurrentLocale(this));
        setContentView(R.layout.address_book);

        Utils.setStatusBarColor(this);

        // The dialog is shown first and only then given the custom progress layout; it stays up
        // until a request callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.MyDialog);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress);


        // Must run before the request below, because it loads customerObj, whose id is appended to
        // the URL.
        initializeViews();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleActionbarCustomView();
            }
        });


        // Asynchronous: the list is filled later in the response callback, so onCreate returns
        // with the dialog still visible.
        getAllAddresses("http://shop.example/op/sky/index.php?route=account%2Fmobileaddress&uid=" + customerObj.getCustomer_id());


        newAddressBtn = (LinearLayout) findViewById(R.id.newAddressBtn);
        // Opens the screen for adding an address; this list is not refreshed here when the user
        // comes back.
        newAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressBook.this, NewAddress.class);
                startActivity(intent);
            }
        });

    }



    /**
     * Queues a GET and parses the body as a JSON array of address objects. Volley delivers both
     * callbacks on the main thread, so they update views directly.
     */
    private void getAllAddresses(String url) {
        RequestQueue queue = AppController.getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("output == ", response);
                        // A new list is created on each response rather than appended to, so
                        // repeated responses never duplicate entries.
                        allAddresses = new ArrayList<>();

                        try {
                            // A body that is not a JSON array throws here and lands in the catch
                            // below. An empty array [] gives an empty list and still dismisses the
                            // dialog.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                Address address = new Address();
                                // getString throws if any of these keys is missing, so one
                                // incomplete entry aborts the whole list and nothing is shown.
                                address.setAddress_1(jsonObject.getString("address_1"));
                                address.setAddress_2(jsonObject.getString("address_2"));
                                address.setAddress_format(jsonObject.getString("address_format"));
                                address.setAddress_id(jsonObject.getString("address_id"));
                                address.setCity(jsonObject.getString("city"));
                                address.setCompany(jsonObject.getString("company"));
                                address.setCountry(jsonObject.getString("country"));
                                address.setCountry_id(jsonObject.getString("country_id"));
                                address.setCustom_field(jsonObject.getString("custom_field"));
                                address.setFirstname(jsonObject.getString("firstname"));
                                address.setIso_code_2(jsonObject.getString("iso_code_2"));
                                address.setIso_code_3(jsonObject.getString("iso_code_3"));
                                address.setLastname(jsonObject.getString("lastname"));
                                address.setPostcode(jsonObject.getString("postcode"));
                                address.setZone(jsonObject.getString("zone"));
                                address.setZone_code(jsonObject.getString("zone_code"));
                                address.setZone_id(jsonObject.getString("zone_id"));
                                // The server key is "default", stored in the default_address
                                // field.
                                address.setDefault_address(jsonObject.getString("default"));

                                allAddresses.add(address);
                            }

                            // put address list in list_view using adapter
                            AddressListAdapter addressListAdapter = new AddressListAdapter(AddressBook.this, allAddresses, customerObj.getCustomer_id());
                            // A new adapter replaces any earlier one each time a response is
                            // parsed.
                            addressListView.setAdapter(addressListAdapter);
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            // Parse failures show the same network message as request errors, so
                            // the user sees one message for both kinds of failure.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(AddressBook.this, AddressBook.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers Volley failures such as timeouts or HTTP errors; the list view is
                        // left as it was.
                        Log.e("error == ", error.toString() );
                        progressDialog.dismiss();
                        Toast.makeText(AddressBook.this, AddressBook.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Add the request to the RequestQueue.
        queue.add(myReq);
    }



    /**
     * Created in onCreate and dismissed by whichever callback of getAllAddresses runs.
     */
    ProgressDialog progressDialog;

    /**
     * Precondition: a customer record must already be saved as JSON under customer_Login_data in
     * app_preference. An empty string makes fromJson return null, and both this method and the URL
     * in onCreate dereference customerObj.
     */
    private void initializeViews()
    {
        usernameTv = (TextView) findViewById(R.id.usernameTv);
        addressListView = (ListView) findViewById(R.id.addressListView);

        // The icon font makes the text of these two views render as glyphs.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        TextView userIcon = (TextView) findViewById(R.id.userIcon);
        userIcon.setTypeface(typeface);
        TextView addIcon = (TextView) findViewById(R.id.addIcon);
        addIcon.setTypeface(typeface);

        prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
        gson = new Gson();
        json = prefs.getString("customer_Login_data", "");
        customerObj = gson.fromJson(json, Customer.class);

        usernameTv.setText(customerObj.getFirstname());
    }




    /**
     * Replaces the default action bar with an inflated layout holding a title and a back arrow
     * that finishes this activity.
     */
    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.actionbar_back_title_content, null);
        ImageView back_btn = (ImageView) customView.findViewById(R.id.back_btn);
        TextView headerTv = (TextView) customView.findViewById(R.id.headerTv);

        headerTv.setText( getResources().getString(R.string.address_book) );
        headerTv.setTypeface(typeNormal);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(customView, layout);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

}
