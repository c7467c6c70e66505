/*
 * Takes an email address, checks it locally and POSTs it to a forgotten-password endpoint through
 * the shared Volley queue. The click handler stores the checked address in the `emailforget` field
 * before it queues the request, because `getParams` reads that field when Volley builds the form
 * body. A JSON reply whose `error_warning` is "done" shows a success toast, wipes the
 * "app_preference" store and closes the screen. Any other `error_warning` value shows an error
 * toast. The action bar is swapped for a custom view with a back arrow and a title.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity{
	EditText etemailForget;
	Button btContinue;
	 TextView emaiIcon;
	 /**
	  * Holds the checked address between the click handler and `getParams`; it stays null until a
	  * valid address has been entered.
	  */
	 String emailforget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	 	super.onCreate(savedInstanceState);
	 	Utils.changeLang(this,Utils.getCurrentLocale(this));
		setContentView(R.layout.activity_forget_password);

		Utils.setStatusBarColor(this);
		
		handleActionbarCustomView();
		
		etemailForget = (EditText)findViewById(R.id.emailForget_password);
		emaiIcon = (TextView)findViewById(R.id.emaiIcon);
		btContinue = (Button)findViewById(R.id.continueForget_password);
		 Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
		 // The icon font turns the label's text into a glyph.
		 emaiIcon.setTypeface(font);

		 btContinue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(etemailForget.getText().toString().isEmpty())
					{
						etemailForget.setError(getResources().getString(R.string.not_email));
					}
					else if(!Patterns.EMAIL_ADDRESS.matcher(etemailForget.getText().toString()).matches())
					{
						etemailForget.setError(getResources().getString(R.string.not_email));
					}
					else
					{
						emailforget = etemailForget.getText().toString();
						// The request is only queued once both checks pass.
						changePasswordRequest("http://shop.example/op/sky/index.php?route=account/forgotten&json2");
					}
				}
				
			});
	 
		 }
		/*forget password request*/
		 private void changePasswordRequest(final String url){
				
				RequestQueue queue = AppController.getRequestQueue();
				
				StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("output == ", response);

						// An empty body is ignored, so the user sees no message.
						if (!response.isEmpty()) {
							
							try {
								
								JSONObject res = new JSONObject(response);
										
								// The result depends only on `error_warning`. If the key is
								// missing, nothing is shown and the screen stays open.
								if (res.has("error_warning")) {
									
									if (res.getString("error_warning")
											.equals("done")) {
										
										Toast.makeText(ForgetPassword.this,
												getResources().getString(R.string.sucess_forget_password),
												Toast.LENGTH_LONG).show();
										// `clear` removes every key in "app_preference", including
										// the "customer_Login_data" entry the login screen writes,
										// so any stored login is dropped. `commit` writes it
										// synchronously.
										SharedPreferences prefs = getSharedPreferences("app_preference", MODE_PRIVATE);
								        SharedPreferences.Editor prefsEditor = prefs.edit();
								        prefsEditor.clear();
								        prefsEditor.commit();
								        
								      
										finish();
									

									} else
										Toast.makeText(ForgetPassword.this,
												getResources().getString(R.string.error_forget_password),Toast.LENGTH_LONG)
												.show();
								}

							} catch (JSONException e) {
								// Malformed JSON is only printed, so the user gets no feedback.
								e.printStackTrace();
							}

						}

					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, and the screen stays as it is.
						Log.e("error == ", error.toString());

					}
				}) {

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				// Volley calls this when it sends the request, so the field must already hold the
				// address.
				params.put("email", emailforget);

				System.out.println("input == " + params);
				return params;
			}

				};
				queue.add(request);
			}
	 
	 /**
	  * Hides the default home icon and title and shows an inflated view whose back arrow finishes
	  * the activity. The theme must supply an action bar, because `getActionBar()` is used without
	  * a null check.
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
			headerTv.setText(getResources().getString(R.string.forgetPassword)) ;
			back_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			// `MATCH_PARENT` in both directions makes the custom view fill the bar.
			ActionBar.LayoutParams  layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			getActionBar().setCustomView(customView, layout) ;
			getActionBar().setDisplayShowCustomEnabled(true);
		}
	 

}
