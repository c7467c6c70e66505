/*
 * Runs the first checkout tab: two spinners for billing and delivery address, and two lists for
 * delivery and payment methods. Each is filled by its own GET request keyed by the logged-in
 * customer's id. onCreateView reads that customer from shared preferences, clears the static
 * selections, then fires the three requests; each response parses a JSON array into model objects
 * and installs an adapter. The spinner listeners store the chosen addresses in static fields next
 * to the adapters' static methods, where code outside this fragment can read them. The continue
 * button switches the host to tab index 1.
 */
package com.vellera.skyshopping.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.adapters.DeliveryMethodListAdapter;
import com.vellera.skyshopping.adapters.PaymentMethodListAdapter;
import com.vellera.skyshopping.models.Address;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.DeliveryMethod;
import com.vellera.skyshopping.models.PaymentMethod;
import com.vellera.skyshopping.utils.WebServiceConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing and delivery address, delivery method and payment method of the checkout. The chosen
 * addresses are static like the methods the two adapters publish.
 */
public class CheckoutOptionsTab extends Fragment {

    /**
     * Static, so the choice outlives this fragment instance and is visible to other classes. It
     * stays null until the address list loads and a spinner selects an item.
     */
    public static Address billingAddress, deliveryAddress;
    Context context;
    View rootView;
    Spinner billingSpinner, deliverySpinner;
    ListView deliveryMethodsList, paymentMethodsList;
    Customer customerObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.checkout_options_tab, container, false);
        billingSpinner = (Spinner) rootView.findViewById(R.id.billingSpinner);
        deliverySpinner = (Spinner) rootView.findViewById(R.id.deliverySpinner);
        deliveryMethodsList = (ListView) rootView.findViewById(R.id.deliveryMethodsList);
        paymentMethodsList = (ListView) rootView.findViewById(R.id.paymentMethodsList);

        // The customer is stored as Gson JSON under "customer_Login_data". An empty or missing
        // entry makes fromJson return null, and the getCustomer_id calls below need a stored
        // customer.
        String json = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE).getString("customer_Login_data", "");
        customerObj = new Gson().fromJson(json, Customer.class);

        billingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the Address from the adapter. Both spinners' adapters
                // wrap the same list, so this is the same instance the other spinner can return.
                billingAddress = (Address) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                deliveryAddress = (Address) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Index 1 is the next tab in the activity's FragmentTabHost. The selections are not passed
        // along; they are left in the static fields.
        rootView.findViewById(R.id.continueBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentTabHost) getActivity().findViewById(android.R.id.tabhost)).setCurrentTab(1);
            }
        });

        // nothing is chosen until this checkout's lists have loaded
        billingAddress = null;
        deliveryAddress = null;
        // The adapters' static choices are cleared too, so methods picked during an earlier visit
        // do not carry into this one.
        DeliveryMethodListAdapter.deliveryMethod = null;
        PaymentMethodListAdapter.paymentMethod = null;
        // The three requests run in parallel on the shared Volley queue. Their responses can
        // arrive in any order, because each one touches only its own view.
        getAddresses(WebServiceConstants.ADDRESS_URL + customerObj.getCustomer_id());
        getDeliveryMethods(WebServiceConstants.DELIVERY_METHODS_URL(customerObj.getCustomer_id()));
        getPaymentMethods(WebServiceConstants.PAYMENT_METHODS_URL(customerObj.getCustomer_id()));
        return rootView;
    }

    private void getAddresses(String url) {
        sendRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Address> addresses = new ArrayList<>();
                // Stays 0 unless a row's address_id equals its "default" value. For example, three
                // rows where the second has address_id 7 and default 7 give position 1. If several
                // rows match, the last one wins.
                int defaultPosition = 0;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Address address = new Address();
                        address.setAddress_id(jsonObject.getString("address_id"));
                        address.setFirstname(jsonObject.getString("firstname"));
                        address.setLastname(jsonObject.getString("lastname"));
                        address.setAddress_1(jsonObject.getString("address_1"));
                        address.setCity(jsonObject.getString("city"));
                        address.setDefault_address(jsonObject.getString("default"));
                        if (address.getAddress_id().equals(address.getDefault_address())) {
                            defaultPosition = i;
                        }
                        addresses.add(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both spinners share one list but get separate adapters, so each keeps its own
                // selection. ArrayAdapter shows each Address through its toString.
                ArrayAdapter<Address> billingAdapter = new ArrayAdapter<Address>(context, R.layout.list_item_black_text, addresses);
                billingAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                billingSpinner.setAdapter(billingAdapter);
                // The selection listener then stores this default address. With an empty list
                // there is no item to select, so the static field stays null.
                billingSpinner.setSelection(defaultPosition);
                ArrayAdapter<Address> deliveryAdapter = new ArrayAdapter<Address>(context, R.layout.list_item_black_text, addresses);
                deliveryAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                deliverySpinner.setAdapter(deliveryAdapter);
                deliverySpinner.setSelection(defaultPosition);
            }
        });
    }

    private void getDeliveryMethods(String url) {
        sendRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<DeliveryMethod> deliveryMethods = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DeliveryMethod deliveryMethod = new DeliveryMethod();
                        deliveryMethod.setCode(jsonObject.getString("code"));
                        deliveryMethod.setTitle(jsonObject.getString("title"));
                        deliveryMethod.setCost(jsonObject.getString("cost"));
                        deliveryMethod.setText(jsonObject.getString("text"));
                        deliveryMethod.setData(jsonObject.getString("data"));
                        deliveryMethods.add(deliveryMethod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Choosing a method is left to the adapter, whose static deliveryMethod was
                // cleared in onCreateView.
                deliveryMethodsList.setAdapter(new DeliveryMethodListAdapter(context, deliveryMethods));
            }
        });
    }

    private void getPaymentMethods(String url) {
        sendRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PaymentMethod paymentMethod = new PaymentMethod();
                        paymentMethod.setCode(jsonObject.getString("code"));
                        paymentMethod.setTitle(jsonObject.getString("title"));
                        paymentMethods.add(paymentMethod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paymentMethodsList.setAdapter(new PaymentMethodListAdapter(context, paymentMethods));
            }
        });
    }

    /**
     * Shared by all three loads: it sends a GET and hands the body to the given listener. Errors
     * are only logged, so a failed load leaves its spinner or list empty.
     */
    private void sendRequest(String url, Response.Listener<String> listener) {
        Log.e("url", url);
        RequestQueue queue = AppController.getRequestQueue();
        queue.add(new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error == ", "" + error);
            }
        }));
    }
}
