/*
 * Lets a signed-in customer enter a new address and posts it to the shop server. Creation shows a
 * blocking progress dialog, reads the stored customer and requests the country list. Filling the
 * country spinner selects a default entry, whose listener then requests that country's regions;
 * the dialog is dismissed only by a region response or by an error path. The chosen country and
 * region, the default-address flag and the text snapshot taken by checkValidation live in fields
 * that the POST built in addAddress reads when Volley asks for its parameters. A successful save
 * opens AddressBook and closes this screen.
 */
package com.vellera.skyshopping.account_options;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.AppController;
import com.vellera.skyshopping.R;
import com.vellera.skyshopping.models.Countries;
import com.vellera.skyshopping.models.Customer;
import com.vellera.skyshopping.models.Regions;
import com.vellera.skyshopping.utils.Utils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddress extends Activity{

	SharedPreferences prefs;
	Gson gson;
	String json;
	Customer customerObj;
	TextView usernameTv;
	EditText firstNameEt,lastNameEt,companyEt,address1Et,address2Et,cityEt,postCodeEt;
	Spinner countrySpinner,regionSpinner;
	Button continueBtn;
	ProgressDialog progressDialog;
	List<Countries> countriesArrayList;
	List<Regions> regionsArrayList; 
	/**
	 * Set by the country spinner listener; getParams reads its id, so a country must be selected
	 * before a save is sent.
	 */
	Countries selected_country;
	/**
	 * Null until the user picks a region, and reset to null on every country change and every
	 * region reload; getParams then sends zone id "0".
	 */
	Regions selected_region;
	/**
	 * Snapshot of the text fields taken by checkValidation; getParams sends these values, not the
	 * live EditText contents.
	 */
	String firstName,lastName,company,address1,address2,postCode,city;
	/**
	 * Sent as the "default" parameter; only the radio listener changes it, so it stays 0 unless
	 * Yes is checked.
	 */
	int defaultAddress =0;
	LinearLayout viewsContainer;
	RadioGroup radioGroup;
	RadioButton yesRadio,noRadio;
	/**
	 * Index of the country whose id is "184" in the last country response; if no entry has that id
	 * it keeps its default of 0, so the first country is selected.
	 */
	int initialCountryPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so any locale it applies is in place when the layout's
		// strings are inflated.
		Utils.changeLang(NewAddress.this, Utils.getCurrentLocale(this));
		setContentView(R.layout.new_address);
		Utils.setStatusBarColor(NewAddress.this);
		// The progress layout replaces the dialog's default content right after show; only region
		// responses and error paths dismiss it.
		progressDialog = new ProgressDialog(this , R.style.MyDialog);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress);
		// Besides binding views, this queues the country request, which drives the rest of the
		// loading chain.
		initializeViews();
		// onCreate already runs on the UI thread, so this runnable executes immediately.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				handleActionbarCustomView();
			}
		});
	
		
		// getCountries only queues a request whose response is delivered later on the main thread,
		// so this listener is attached before the country adapter is set and catches the initial
		// selection.
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected_country = (Countries) parent.getItemAtPosition(position);
				// Cleared at once so a zone from the previous country cannot be sent while the new
				// region list is still loading.
				selected_region = null;
				String country_id = selected_country.getCountry_id();
				getCountriesRegions("http://shop.example/op/sky/index.php?route=account%2Faccount%2Fcountry&country_id=" + country_id);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected_region = (Regions) parent.getItemAtPosition(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkValidation()){
					// The customer id in the query tells the server which account receives the
					// address.
					addAddress("http://shop.example/op/sky/index.php?route=account%2Fmobileaddress&add=" + customerObj.getCustomer_id());
				}
				
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves defaultAddress unchanged.
				if (checkedId == R.id.yesRadio) {
					defaultAddress = 1;
				}
				else if(checkedId == R.id.noRadio){
					defaultAddress = 0;
				}
				
			}
		});
	}
	
	/**
	 * Posts the validated address as form fields; Volley calls getParams when it builds the
	 * request body, so it reads the field snapshot taken by checkValidation.
	 */
	private void addAddress(String url){
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
		    new Response.Listener<String>() 
		    {
		        @Override
		        public void onResponse(String response) {
		        	// The toast uses the activity context, which stays usable here because finish
		        	// only schedules the activity's destruction.
		        	Toast.makeText(NewAddress.this, NewAddress.this.getResources().getString(R.string.add_success), Toast.LENGTH_LONG).show();
		        	Intent intent = new Intent(NewAddress.this, AddressBook.class);
		        	// Finishing before starting AddressBook removes this form from the back stack,
		        	// so Back from the address book does not return to it.
		        	finish();
		    		startActivity(intent);
		        }
		    }, 
		    new Response.ErrorListener() 
		    {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		            // On failure the form stays open with its input intact, so the user can press
		            // continue again.
		            Log.e("error == ", error.toString());
		            Toast.makeText(NewAddress.this, NewAddress.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
		        }
		    }
		) {
		    @Override
		    protected Map<String, String> getParams() 
		    {  
		        Map<String, String>  params = new HashMap<String, String>();  
		        params.put("firstname", firstName);  
		        params.put("lastname", lastName);
		        params.put("company", company);  
		        params.put("address_1", address1);  
		        params.put("address_2", address2); 
		        params.put("postcode", postCode); 
		        params.put("city", city); 		  
		        params.put("country_id", selected_country.getCountry_id()); 
		        // With no region selected, for example after a country with an empty zone list,
		        // the zone id is sent as "0".
		        params.put("zone_id", selected_region == null ? "0" : selected_region.getZone_id()); 
		        params.put("default", ""+defaultAddress); 
		        Log.d("input", params.toString());
		        return params;
		    }

		};
		queue.add(postRequest);
	}
	
	private boolean checkValidation(){
		
		// Becomes true only when all four nested checks pass.
		boolean valid= false;
		firstName = firstNameEt.getText().toString();
		lastName = lastNameEt.getText().toString();
		company = companyEt.getText().toString();
		address1 = address1Et.getText().toString();
		address2 = address2Et.getText().toString();
		postCode = postCodeEt.getText().toString();
		city = cityEt.getText().toString();
		
		// An empty value and a too-short value get the same message.
		if(firstName.isEmpty()){
			firstNameEt.setError(NewAddress.this.getResources().getString(R.string.short_name_length));
		}
		else if(firstName.length()< 3){
			firstNameEt.setError(NewAddress.this.getResources().getString(R.string.short_name_length));
		}
		else{
			// Clearing the error removes a message left over from an earlier failed attempt.
			firstNameEt.setError(null);
			if(lastName.isEmpty()){
				lastNameEt.setError(NewAddress.this.getResources().getString(R.string.short_name_length));
			}
			else if(lastName.length()< 3){
				lastNameEt.setError(NewAddress.this.getResources().getString(R.string.short_name_length));
			}
			else{
				lastNameEt.setError(null);
				if (address1.isEmpty()){
					address1Et.setError(NewAddress.this.getResources().getString(R.string.not_address1));
				}
				else if(address1.length() < 3 || address1.length() > 128 ){
					address1Et.setError(NewAddress.this.getResources().getString(R.string.not_address1));
				}
				else{
					address1Et.setError(null);
					if (city.isEmpty()){
						cityEt.setError(NewAddress.this.getResources().getString(R.string.not_city));
					}
					else if(city.length() < 2 || city.length() > 128 ){
						cityEt.setError(NewAddress.this.getResources().getString(R.string.not_city));
					}
					else{
						cityEt.setError(null);
						valid = true;
					}
				}
			}
		}
		
		
		return valid;
		
	}

	/**
	 * Binds every view, loads the stored customer and starts the country request, so it must run
	 * after setContentView.
	 */
	private void initializeViews(){
		
		firstNameEt = (EditText) findViewById(R.id.firstNameEt);
		lastNameEt = (EditText) findViewById(R.id.lastNameEt);
		companyEt = (EditText) findViewById(R.id.companyEt);
		address1Et = (EditText) findViewById(R.id.address1Et);
		address2Et = (EditText) findViewById(R.id.address2Et);
		cityEt = (EditText) findViewById(R.id.cityEt);
		postCodeEt = (EditText) findViewById(R.id.postCodeEt);
		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		regionSpinner = (Spinner) findViewById(R.id.regionSpinner);
		// Both spinners get a capped drop-down height before any adapter is set.
		setSpinnerHeight(countrySpinner);
		setSpinnerHeight(regionSpinner);
		continueBtn = (Button) findViewById(R.id.continueBtn);
	   	usernameTv = (TextView) findViewById(R.id.usernameTv);
	   	// The icon font lets the userIcon text render as a glyph.
	   	Typeface iconFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
	   	TextView userIcon = (TextView) findViewById(R.id.userIcon);
	   	userIcon.setTypeface(iconFont);
	   	radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	   	yesRadio = (RadioButton) findViewById(R.id.yesRadio);
	   	noRadio = (RadioButton) findViewById(R.id.noRadio);
	  
	   	viewsContainer = (LinearLayout) findViewById(R.id.viewsContainer);

	   	// The customer saved as JSON in preferences supplies the name shown here and, later, the
	   	// id used in the save URL.
	   	prefs = getSharedPreferences("app_preference", Context.MODE_PRIVATE);
	   	gson = new Gson();
	   	json = prefs.getString("customer_Login_data","");
	   	customerObj = gson.fromJson(json, Customer.class);
	   	usernameTv.setText(customerObj.getFirstname());
	   	// Starts the chain that ends with the region list loaded and the progress dialog
	   	// dismissed.
	   	getCountries("http://shop.example/op/sky/index.php?route=account%2Fregister&json");

	}

	/**
	 * Reaches the Spinner's private popup field by reflection to cap the drop-down height. If the
	 * field is absent or is not a ListPopupWindow, the listed errors are swallowed and the spinner
	 * keeps its default popup height.
	 */
	private void setSpinnerHeight(Spinner spinner) {
		try {
		    Field popup = Spinner.class.getDeclaredField("mPopup");
		    popup.setAccessible(true);
		    // Get private mPopup member variable and try cast to ListPopupWindow
		    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
		    // Set popupWindow height to 400px
		    popupWindow.setHeight(400);
		} 
		catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e ) {
		    // silently fail...
		}
	}

	/**
	 * Parses the "countries" array into Countries objects, remembers where the preselected country
	 * sits, then fills the country spinner and selects that index. Selecting it makes the country
	 * listener request that country's regions.
	 */
	public void getCountries(String url){
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, url,
			    new Response.Listener<String>() 
			    {
			        @Override
			        public void onResponse(String response) {
			        	 System.out.println("output == " + response);
			             // A fresh list per response, so a repeated load does not append
			             // duplicates.
			             countriesArrayList = new ArrayList<>();
			        
			             if(response != null){
			            	 try{
			            		 JSONObject jsonObj_country = new JSONObject(response);
			            		 JSONArray countries= jsonObj_country.getJSONArray("countries");
			            		 for (int i = 0; i < countries.length(); i++){
			            			 JSONObject currentObject = countries.getJSONObject(i);
			            			 String country_id = currentObject.getString("country_id");
			            			 String name = currentObject.getString("name");
			            			 String iso_code_2= currentObject.getString("iso_code_2");
			            			 String iso_code_3 = currentObject.getString("iso_code_3");
			            			 String address_format = currentObject.getString("address_format");
			            			 String postcode_required = currentObject.getString("postcode_required");
			            			 String status = currentObject.getString("status");
			            			 Countries cou = new Countries(country_id, name, iso_code_2, iso_code_3, address_format, postcode_required, status);
			                         
			            			 countriesArrayList.add(cou);
			                         
			                         // If several entries carry this id, the last one wins; for
			                         // example, a match at the third entry gives position 2.
			                         if (country_id.equals("184")){
			                         	initialCountryPosition = i;
			                         }
			            		 }
			            		 Log.d("countries", countriesArrayList.size() + " s");
			            		
			            	 }
			            	 catch (JSONException e){
			            	 	e.printStackTrace();
			            	 	progressDialog.dismiss();
			            	 	Toast.makeText(NewAddress.this, NewAddress.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
			            	 }
			             } 
			             
			            // Runs even after a parse error, so the spinner shows whatever was parsed,
			            // possibly nothing.
			            ArrayAdapter<Countries> countryAdapter = new ArrayAdapter<Countries>( NewAddress.this, R.layout.list_item_black_text, countriesArrayList);
			 				countryAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
			 				countrySpinner.setAdapter(countryAdapter);
			 				// An index of 0 simply selects the first entry; on an empty list there
			 				// is nothing to select.
			 				countrySpinner.setSelection(initialCountryPosition);

			            	Log.d("list conutry size",countriesArrayList.size() + " s");

			        }
			    }, 
			    new Response.ErrorListener() 
			    {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			            System.out.println("error == " + error);
			            progressDialog.dismiss();
			            Toast.makeText(NewAddress.this, NewAddress.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
			        }
			    }
			) {
		
			};
			queue.add(request);
			
			
	}
	


	/**
	 * Loads the "zone" array for one country into Regions objects and rebinds the region spinner;
	 * a successful parse is the normal point where the first-load progress dialog closes.
	 */
	public void getCountriesRegions(String url){
		RequestQueue queue = AppController.getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, url,
			    new Response.Listener<String>() 
			    {
			        @Override
			        public void onResponse(String response) {
			        	 System.out.println("output == " + response);
					     // Both are reset per response, so regions from a previous country never
					     // mix with the new list.
					     regionsArrayList = new ArrayList<>();
					     selected_region = null;
			             
			            if(response != null){
			            	 try{
			            		 JSONObject jsonObj_region = new JSONObject(response);
			            		 JSONArray regions = jsonObj_region.getJSONArray("zone");

			            		 for (int i = 0; i < regions.length(); i++){
			            			 JSONObject currentObject = regions.getJSONObject(i);
			            			 String zone_id = currentObject.getString("zone_id");
			            			 String country_id = currentObject.getString("country_id");
			            			 String name = currentObject.getString("name");
			            			 String code= currentObject.getString("code");
			            			 String status = currentObject.getString("status");
			
			            			 Regions reg = new Regions(zone_id, country_id, name, code, status);
			                         
			            			 regionsArrayList.add(reg);
			                         
			            		 }
			            		 Log.d("region", regionsArrayList.size() + " s");

			            		 // Also runs on later country changes, when the dialog has already
			            		 // been dismissed.
			            		 progressDialog.dismiss();

			            	 }
			            	 catch (JSONException e){
			            	 	Log.e("Json parsing error: ", e.getMessage());
			            		e.printStackTrace();
			            		progressDialog.dismiss();
			            		Toast.makeText(NewAddress.this, NewAddress.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
			            	 }
			             } 
			             
			 				// An empty zone array leaves the spinner empty and selected_region
			 				// null, so the address is saved with zone id "0".
			 				ArrayAdapter<Regions> adapter_region = new ArrayAdapter<Regions>( NewAddress.this, R.layout.list_item_black_text, regionsArrayList);
			 				adapter_region.setDropDownViewResource(R.layout.spinner_drop_down_item);
				            regionSpinner.setAdapter(adapter_region);
			            	Log.d("list region size",regionsArrayList.size() + " s");

			        }
			    }, 
			    new Response.ErrorListener() 
			    {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			            System.out.println("error == " + error);
			            progressDialog.dismiss();
			            Toast.makeText(NewAddress.this, NewAddress.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
			        }
			    }
			) {
		
			};
			queue.add(request);
			
			
	}
	
	
	/**
	 * Replaces the standard action bar title with a custom bar whose back arrow closes this
	 * screen.
	 */
	private void handleActionbarCustomView(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customView = mInflater.inflate(R.layout.actionbar_back_title_content, null);
		ImageView back_btn = (ImageView) customView.findViewById(R.id.back_btn);
		TextView headerTv = (TextView) customView.findViewById(R.id.headerTv);
		headerTv.setText(getResources().getString(R.string.new_address));
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
		this.getActionBar().setCustomView(customView, layout);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		
	}
}
