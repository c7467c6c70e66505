/*
 * Logs a customer in with an email and password. `checkDataValidation` checks the input and copies
 * it into fields that `Login`'s request reads in `getParams`. On a "done" reply, the `data` object
 * is copied into a `Customer` and saved as Gson JSON under "customer_Login_data" in
 * "app_preference". The screen then opens `UserAccount` and closes itself. Other buttons open
 * `Register` and `ForgetPassword`. The activity is also the focus listener for both input fields
 * and swaps the border drawable of each field's parent.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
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
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnFocusChangeListener{

	Button bt_login,bt_register;
	TextView forgetpassword;
	EditText et_loginName, et_loginPassword;
	/**
	 * These are filled only by `checkDataValidation`, so validation must run before `Login` builds
	 * its request.
	 */
	String loginName, loginPassword;
	
    TextView emailIcon,passwordIcon;
    
    
	private static String urlLogion = "http://shop.example/op/sky/index.php?route=account%2Flogin&json";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.changeLang(this,Utils.getCurrentLocale(this));
		setContentView(R.layout.activity_login);

		
		handleActionbarCustomView();
		Utils.setStatusBarColor(this);
		
		
		et_loginName = (EditText) findViewById(R.id.loginName_id);
		et_loginPassword = (EditText) findViewById(R.id.loginPassword_id);
		bt_login = (Button) findViewById(R.id.loginButton_id);
		bt_register = (Button) findViewById(R.id.register_id);
		
		forgetpassword = (TextView) findViewById(R.id.forgetpassword_id);
		
		
		emailIcon = (TextView)findViewById(R.id.emaiIcon);
		passwordIcon = (TextView)findViewById(R.id.paswordIcon);
		 Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
		 emailIcon.setTypeface(font);
		 passwordIcon.setTypeface(font);
		 
		 // Both fields share this activity's `onFocusChange`.
		 et_loginName.setOnFocusChangeListener(this);
		 et_loginPassword.setOnFocusChangeListener(this);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A request is sent only when validation returns true.
				if (checkDataValidation()) {
					Login();
				}
			}

			
		});
		
		bt_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,Register.class);
				startActivity(i);
				
			}
		});
		forgetpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,ForgetPassword.class);
				startActivity(i);
				}
		});
	}

	
	/* Validate name & password */
	private boolean checkDataValidation() {
		// `valid` becomes true only on the innermost branch. The password is checked only after
		// the email passes, so an earlier password error can stay visible while the email is
		// wrong.
		boolean valid = false;
		loginName = et_loginName.getText().toString();
		loginPassword = et_loginPassword.getText().toString();

		if (loginName.isEmpty()) {
			et_loginName.setError(getResources().getString(R.string.not_email));
		} else if (!Patterns.EMAIL_ADDRESS.matcher(loginName).matches()) {
			et_loginName.setError(getResources().getString(R.string.not_email));
		}else {
			// Clears a stale email error once the address is accepted.
			et_loginName.setError(null);
			 if (loginPassword.isEmpty()) {
				et_loginPassword.setError(getResources().getString(R.string.not_password));
			} else if (loginPassword.length() < 4
					|| loginPassword.length() > 20) {
				et_loginPassword.setError(getResources().getString(R.string.not_password));
			} else {
				et_loginPassword.setError(null);
				valid = true;
			}
		}

		return valid;
	}

//===== Get Login Request ====
	
	public void Login() {
		
		RequestQueue req = AppController.getRequestQueue();
		final StringRequest request = new StringRequest(
				Request.Method.POST, urlLogion,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject j;
						try {
							j = new JSONObject(response);
							
							// `getString` throws if "error_warning" is absent. The catch below
							// only prints the stack trace, so no toast appears.
							if (j.getString("error_warning").equals("done")) {
							
								
								Customer customer = new Customer();
				
								// Every key read below must exist in `data`. One missing key
								// throws before anything is saved or any screen opens.
								JSONObject data = j.getJSONObject("data");
								customer.setCustomer_id(data.getString("customer_id"));
								customer.setCustomer_group_id(data.getString("customer_group_id"));
								customer.setStore_id(data.getString("store_id"));
								customer.setFirstname(data.getString("firstname"));
								customer.setLastname(data.getString("lastname"));
								customer.setEmail(data.getString("email"));
								customer.setTelephone(data.getString("telephone"));
								customer.setFax(data.getString("fax"));
								customer.setPassword(data.getString("password"));
								customer.setSalt(data.getString("salt"));
								customer.setAddress_id(data.getString("address_id"));
								customer.setIp(data.getString("ip"));
								customer.setStatus(data.getString("status"));
								customer.setApproved(data.getString("approved"));
								customer.setSafe(data.getString("safe"));
								customer.setToken(data.getString("token"));
								customer.setDate_added(data.getString("date_added"));
								customer.setNewsletter(data.getString("newsletter"));
								
								//******** save logged-in customer *************
								SharedPreferences prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
						        SharedPreferences.Editor prefsEditor = prefs.edit();
						        Gson gson = new Gson();
						        // The whole `Customer` is stored as one JSON string.
						        // `ForgetPassword`'s `clear` removes it along with every other key
						        // in this store.
						        String json = gson.toJson(customer);
						        prefsEditor.putString("customer_Login_data", json);
						        prefsEditor.commit();
						        
								
								Intent intent = new Intent(LoginActivity.this,
										UserAccount.class);
								// `finish` only schedules closing, so `startActivity` still runs.
								// The login screen leaves the back stack and `UserAccount` takes
								// its place.
								finish();
								startActivity(intent);

							} else
								Toast.makeText(LoginActivity.this,
										getResources().getString(R.string.login_failed),Toast.LENGTH_LONG)
										.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley error, such as a timeout or an unreachable host, shows the
						// same network-problem toast.
						Toast.makeText(LoginActivity.this,
								getResources().getString(R.string.network_connection_problem),Toast.LENGTH_LONG)
								.show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {

				// Sent as the form body; values come from the last successful validation.
				final Map<String, String> mlogin = new HashMap<String, String>();

				mlogin.put("email", loginName);
				mlogin.put("password", loginPassword);

				return mlogin;

			}
		};

		req.add(request);
	}
	
			
		/**
		 * Same custom bar as the forgotten-password screen, with the login title. The back arrow
		 * finishes the activity.
		 */
		private void handleActionbarCustomView(){
			// inflate CustomView
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			
			View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);
			ImageView back_btn = (ImageView)customView.findViewById(R.id.back_btn);
			TextView headerTv = (TextView)customView.findViewById(R.id.headerTv);
			headerTv.setText(getResources().getString(R.string.login)) ;
			back_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			ActionBar.LayoutParams  layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			getActionBar().setCustomView(customView, layout) ;
			getActionBar().setDisplayShowCustomEnabled(true);
		}
			/**
			 * Casts each field's parent to `LinearLayout`, so both fields must sit directly inside
			 * one. The focused field's container gets the blue border, and leaving a field
			 * restores the black border.
			 */
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if (hasFocus){
					
					( (LinearLayout) v.getParent()).setBackground(getResources().getDrawable(R.drawable.blue_border)); // change the background based on focus
					
				 }
				 else {
					 ( (LinearLayout) v.getParent()).setBackground(getResources().getDrawable(R.drawable.black_border));
					
				 }
			}
}
