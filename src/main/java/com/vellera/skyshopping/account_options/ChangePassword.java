/*
 * Lets the signed-in customer set a new password. The input is checked locally, then posted with
 * the customer's email to the server. A reply of exactly done rewrites the stored customer record
 * and moves the user to UserAccount. The customer object, preferences and Gson instance are loaded
 * once in initializeVariables and shared by the validation, request and success paths. The
 * password field keeps the text captured by the last validation, and getParams reads it when
 * Volley builds the request body.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.UserAccount;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends Activity
{
    Typeface typeNormal;
    LinearLayout viewsContainer;
    EditText passwordEt, passwordConfirmEt;
    Button continueBtn;
    TextView usernameTv;
    /**
     * Filled by checkDataValidation on each click; getParams later reads password from here.
     */
    String password, passwordConfirm;

    Customer customerObj;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Gson gson;
    String json;
    /**
     * Cached once from the stored customer so the request URL needs no second read of preferences.
     */
    String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Utils.changeLang(this, Utils.getCurrentLocale(this));
        setContentView(R.layout.change_password);

        Utils.setStatusBarColor(this);

        // Must precede the listener setup below, since it finds continueBtn and loads the customer
        // id used in the URL.
        initializeVariables();


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleActionbarCustomView();
            }
        });


        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both fields pass; otherwise the errors are shown on the
                // fields.
                if(checkDataValidation()) {
                    sendChangePassword("http://shop.example/op/sky/index.php?route=account%2Feditpassword&json&uid="+customerId);
                }
            }
        });

    }


    /**
     * The confirmation is checked only after the password passes. Length must be 4 to 20
     * characters inclusive: abc (3) fails, abcd (4) passes, and a 21-character entry fails.
     * Returns true only when both fields pass.
     */
    private boolean checkDataValidation()
    {
        boolean valid = false;

        password = passwordEt.getText().toString();
        passwordConfirm = passwordConfirmEt.getText().toString();

        // password validation
        if (password.isEmpty())
            passwordEt.setError(getResources().getString(R.string.not_password));
        else if (password.length() < 4 || password.length() > 20)
            passwordEt.setError(getResources().getString(R.string.not_password));
        else {
            // Clears any error left from an earlier attempt.
            passwordEt.setError(null);

            // password confirmation validation
            if (passwordConfirm.isEmpty()) {
                passwordConfirmEt.setError(getResources().getString(R.string.not_password_confirm));
            }
            else if(!passwordConfirm.equals(password)) {
                passwordConfirmEt.setError(getResources().getString(R.string.not_password_confirm));
            }
            else {
                passwordConfirmEt.setError(null);
                valid = true;
            }
        }

        return valid;
    }



    /**
     * POSTs form fields to the edit-password route. Only a body equal to done counts as success.
     * Any other body is only logged, and the user stays on this screen.
     */
    private void sendChangePassword(String url) {
        RequestQueue queue = AppController.getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("output == ", response);

                        if( response.equals("done") )
                        {
                            // toast "success_edit_data"
                            Toast.makeText(ChangePassword.this, getResources().getString(R.string.success_edit_data), Toast.LENGTH_LONG).show();

                            // edit this created modified customer object and put it again as SharedPreference
                            customerObj.setPassword(null);
                            // With the password set to null, Gson omits that field by default, so
                            // the saved JSON has no password entry.
                            json = gson.toJson(customerObj);
                            prefsEditor = prefs.edit();
                            // put customer object as json to customer_login_data from apps' preferences
                            prefsEditor.putString("customer_Login_data", json);
                            // commit writes synchronously, so the updated record is stored before
                            // UserAccount starts.
                            prefsEditor.commit();

                            Intent intent = new Intent(ChangePassword.this, UserAccount.class);
                            // finish before startActivity takes this screen off the back stack;
                            // the new activity still launches.
                            finish();
                            startActivity(intent);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error == ", error.toString() );
                        // Network failures leave the entered text in place so the user can press
                        // continue again.
                        Toast.makeText(ChangePassword.this, getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> parameters = new HashMap<String, String>();

                parameters.put("email", customerObj.getEmail());

                // new password that will be in used from now on
                parameters.put("password", password);

                // Only the key names are logged, not the values.
                Log.e("input == ", parameters.keySet().toString() );

                return parameters;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(myReq);
    }




    /**
     * Requires a customer record saved under customer_Login_data; an empty string makes
     * customerObj null, and it is dereferenced right below.
     */
    private void initializeVariables() {
        viewsContainer = (LinearLayout) findViewById(R.id.viewsContainer);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        passwordConfirmEt = (EditText) findViewById(R.id.passwordConfirmEt);
        usernameTv = (TextView) findViewById(R.id.usernameTv);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        TextView userIcon = (TextView) findViewById(R.id.userIcon);
        userIcon.setTypeface(typeface);

        prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
        gson = new Gson();
        json = prefs.getString("customer_Login_data", "");
        customerObj = gson.fromJson(json, Customer.class);

        customerId = customerObj.getCustomer_id();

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

        headerTv.setText(getResources().getString(R.string.change_password));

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
