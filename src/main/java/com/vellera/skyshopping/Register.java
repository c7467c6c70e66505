/*
 * Collects a new customer's details on one form and submits them as a registration request. On
 * start it shows a progress dialog and fetches the country list. Filling the country spinner
 * selects a default country, and that selection's handler fetches the country's regions; a good
 * region response closes the dialog. Listeners keep country, region, id_country, id_region,
 * radioState and agreePolicy in step with the widgets. The continue button sends the form only
 * after checkDataValidation has copied the typed text into fields, and a "done" reply replaces
 * this screen with the login screen.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.models.Countries;
import com.vellera.skyshopping.models.Regions;
import com.vellera.skyshopping.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the newsletter radio group and for focus changes on the six text
 * fields.
 */
public class Register extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {

	/**
	 * Used both as the GET address for the country list in getcountry and as the POST address in
	 * SaveData, so changing it moves both calls.
	 */
	private static String url = "http://shop.example/op/sky/"
			+ "index.php?route=account%2Fregister&json";
	/**
	 * Opened in onCreate and closed by a successful region response or by any error path in the
	 * two fetch methods.
	 */
	ProgressDialog progressDialog;
	EditText et_firstName, et_lastName, et_email, et_phone, et_password,
			et_confirmPassword;
	/**
	 * Filled from the text fields by checkDataValidation and read later by getParams, so they hold
	 * what was typed at the last validation attempt.
	 */
	String firstName, lastName, e_mail, phone, password, confirmPassword;

	Spinner sp_country, sp_region;
	RadioGroup rd_subcribe;
	CheckBox ch_policy;
	Button bt_continue;
	TextView tvSelectCountry, tvSelectRegion, tvPrivacy, firstnameIcon,
			lastnameIcon, emailIcon, phoneIcon, passwordIcon, confirmIcon,
			locationIcon, locationIcon2;

	/**
	 * Rebuilt on every country selection, with the chosen country id appended as the country_id
	 * query parameter.
	 */
	private static String url_Region;

	List<Countries> countriesArrayList;
	List<Regions> regionsArrayList;
	/**
	 * radioState and agreePolicy are sent as the newsletter and agree parameters, as the strings
	 * "1" or "0". Their starting values match the defaults set in onCreate: the No radio button
	 * and the checked policy box.
	 */
	String radioState = "0", agreePolicy = "1", country, region, id_country,
			id_region;
	private String TAG = Register.class.getSimpleName();
	/**
	 * initialCountryPosition starts at 0. getcountry sets it to the index of the entry whose
	 * country_id is "184", so the spinner opens there if the list has that id and at the first
	 * entry otherwise.
	 */
	int initialCountryPosition, initialRegionPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// run time check and update selected language
		Utils.changeLang(Register.this,
				Utils.getCurrentLocale(Register.this));
		setContentView(R.layout.activity_register);
		handleActionbarCustomView();
		Utils.setStatusBarColor(this);

		// setup loading dialog
		progressDialog = new ProgressDialog(Register.this, R.style.MyDialog);
		progressDialog.show();
		// The custom layout is set after show(), once the dialog has been created, so it replaces
		// the dialog's own content.
		progressDialog.setContentView(R.layout.progress);

		// network call to get data
		getcountry(url);

		// intialization
		et_firstName = (EditText) findViewById(R.id.FirstName);
		et_lastName = (EditText) findViewById(R.id.LastName);
		et_email = (EditText) findViewById(R.id.emailrg);
		et_phone = (EditText) findViewById(R.id.Phone);
		et_password = (EditText) findViewById(R.id.Pasword);
		et_confirmPassword = (EditText) findViewById(R.id.confirm_password);
		tvSelectCountry = (TextView) findViewById(R.id.selectCountry);
		tvSelectRegion = (TextView) findViewById(R.id.selectRegion);
		tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
		sp_country = (Spinner) findViewById(R.id.spinner_country);
		sp_region = (Spinner) findViewById(R.id.spinner_region);
		bt_continue = (Button) findViewById(R.id.bt_continue);

		ch_policy = (CheckBox) findViewById(R.id.chk_privacy);
		// Checked by default to match agreePolicy's starting value "1".
		ch_policy.setChecked(true);
		rd_subcribe = (RadioGroup) findViewById(R.id.radio_group);
		// Checked before the change listener is attached below, so this call does not reach
		// onCheckedChanged; radioState already starts as "0".
		rd_subcribe.check(R.id.radio_No);

		// icons
		firstnameIcon = (TextView) findViewById(R.id.firstnameIcon);
		lastnameIcon = (TextView) findViewById(R.id.lastnameIcon);
		emailIcon = (TextView) findViewById(R.id.emaiIcon);
		phoneIcon = (TextView) findViewById(R.id.phoneIcon);
		passwordIcon = (TextView) findViewById(R.id.paswordIcon);
		confirmIcon = (TextView) findViewById(R.id.confirm_passwordicon);
		locationIcon = (TextView) findViewById(R.id.locationIcon);
		locationIcon2 = (TextView) findViewById(R.id.locationIcon2);

		// register focus change listener
		et_firstName.setOnFocusChangeListener(this);
		et_lastName.setOnFocusChangeListener(this);
		et_email.setOnFocusChangeListener(this);
		et_phone.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		et_confirmPassword.setOnFocusChangeListener(this);

		// set font awesome fonts
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");

		// The icon font loaded from assets is applied to the two selection labels and the field
		// icons.
		tvSelectCountry.setTypeface(font);
		tvSelectRegion.setTypeface(font);
		firstnameIcon.setTypeface(font);
		lastnameIcon.setTypeface(font);
		emailIcon.setTypeface(font);
		phoneIcon.setTypeface(font);
		passwordIcon.setTypeface(font);
		confirmIcon.setTypeface(font);
		locationIcon.setTypeface(font);
		locationIcon2.setTypeface(font);

		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The label comes from the selected item's toString, and the same item is cast to
				// read its id, so the adapter must hold Countries objects.
				country = parent.getItemAtPosition(position).toString();
				Countries selectedCountry = (Countries) parent.getItemAtPosition(position);
				id_country = selectedCountry.getCountry_id();
				// no region until the new country's region list selects one
				region = "";
				id_region = "0";

				// Every selection, including the one made by setSelection after the list loads,
				// triggers a region fetch for that country id. The region spinner is replaced when
				// the fetch answers.
				url_Region = "http://shop.example/op/sky/"
						+ "index.php?route=account%2Faccount%2Fcountry&country_id="
						+ id_country;
				getRegions(url_Region);
			}
		});

		sp_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Fires when getRegions sets a non-empty adapter, so the first region becomes the
				// default. With an empty region list, region stays "" and id_region stays "0" from
				// the country handler.
				region = parent.getItemAtPosition(position).toString();
				Regions reg = (Regions) parent.getItemAtPosition(position);
				id_region = reg.getZone_id();
			}
		});

		rd_subcribe.setOnCheckedChangeListener(this);

		ch_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the box after the click has toggled it, so agreePolicy mirrors the new
				// state.
				if (ch_policy.isChecked()) {
					agreePolicy = "1";
				} else {
					agreePolicy = "0";
				}
			}
		});

		bt_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless every check passes, and SaveData sends the strings that
				// checkDataValidation has just read.
				if (checkDataValidation()) {
					Log.e("save", agreePolicy + " ," + radioState);
					SaveData();
				}
			}
		});

	}

	/**
	 * Checks the fields in form order and stops at the first failure, because each later check
	 * runs only in the else branch of the one before. Only the first bad field gets an error;
	 * later fields keep any error they already had. Returns true only when all six text fields and
	 * the policy flag pass. Example: a first name of "Al" fails the 3-character minimum, so the
	 * last name and the rest are not examined.
	 */
	private boolean checkDataValidation() {
		boolean isValid = false;
		// get text from each EditText
		firstName = et_firstName.getText().toString();
		lastName = et_lastName.getText().toString();
		e_mail = et_email.getText().toString();
		phone = et_phone.getText().toString();
		password = et_password.getText().toString();
		confirmPassword = et_confirmPassword.getText().toString();

		// check if first name is empty or less than 3 chars
		if (firstName.isEmpty()) {
			et_firstName.setError(getResources().getString(
					R.string.short_name_length));
		} else if (firstName.length() < 3) {
			et_firstName.setError(getResources().getString(
					R.string.short_name_length));
		} else {
			et_firstName.setError(null);

			// check if last name is empty or less than 3 chars
			if (lastName.isEmpty()) {
				et_lastName.setError(getResources().getString(
						R.string.short_name_length));
			} else if (lastName.length() < 3) {
				et_lastName.setError(getResources().getString(
						R.string.short_name_length));
			} else {
				et_lastName.setError(null);

				// check if email is empty or not valid
				if (e_mail.isEmpty()) {
					et_email.setError(getResources().getString(R.string.not_email));
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(e_mail)
						.matches()) {
					et_email.setError(getResources().getString(R.string.not_email));
				} else {
					et_email.setError(null);

					// check if phone is empty or not digits only
					if (phone.isEmpty()) {
						et_phone.setError(getResources().getString(
								R.string.not_phone));
					} else if (!TextUtils.isDigitsOnly(phone)) {
						et_phone.setError(getResources().getString(
								R.string.not_phone));
					} else {
						et_phone.setError(null);

						// check if password is empty or not 4 to 20 chars
						if (password.isEmpty()) {
							et_password.setError(getResources().getString(
									R.string.not_password));
						} else if (password.length() < 4
								|| password.length() > 20) {
							et_password.setError(getResources().getString(
									R.string.not_password));
						} else {
							et_password.setError(null);

							// check whether password confirmation is correct
							// or not
							if (confirmPassword.isEmpty()) {
								et_confirmPassword.setError(getResources()
										.getString(
												R.string.not_password_confirm));
							} else if (!confirmPassword.equals(password)) {
								et_confirmPassword.setError(getResources()
										.getString(
												R.string.not_password_confirm));
							} else {
								et_confirmPassword.setError(null);
								// Reads agreePolicy, which the checkbox click listener keeps in
								// sync, rather than the box itself.
								if (agreePolicy.equals("0")) {
									ch_policy.setError(getResources().getString(
											R.string.privacy_policy_not_checked));
								}
								else {

									ch_policy.setError(null);
									isValid = true;
								}
							}
						}
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Returns false for null. Otherwise it matches the whole input against the platform email
	 * pattern and logs both the input and the result.
	 */
	public boolean isValidEmail(CharSequence target) {
		Log.e("email", target + " m");
		boolean res;
		{
			if (target == null) {
				res = false;
			} else {
				res = android.util.Patterns.EMAIL_ADDRESS.matcher(target)
						.matches();
				Log.e("email check", res + "");
			}
			return res;

		}
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any other id leaves radioState unchanged.
		switch (checkedId) {
		case R.id.radio_Yes:

			radioState = "1";

			break;

		case R.id.radio_No:

			radioState = "0";
			break;
		}
	}

	/**
	 * Parses the "countries" array into Countries objects and records the index of id "184". It
	 * then sets the country adapter and selects that index, which starts the region fetch. The
	 * dialog stays open on success here; the region response closes it.
	 */
	public void getcountry(String url) {
		RequestQueue queue = AppController.getRequestQueue();
		final StringRequest request = new StringRequest(Request.Method.GET, url,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				System.out.println("output == " + response);
				// A fresh list is made for each response. If parsing fails partway, the entries
				// added before the failure are still shown.
				countriesArrayList = new ArrayList<Countries>();

				if (response != null) {
					try {

						JSONObject jsonObj_country = new JSONObject(response);
						JSONArray countries = jsonObj_country
								.getJSONArray("countries");

						for (int i = 0; i < countries.length(); i++) {

							JSONObject currentObject = countries
									.getJSONObject(i);
							String country_id, name, iso_code_2, iso_code_3;
							String address_format, postcode_required, status;
							// getString throws if any of the seven keys is absent, which ends the
							// loop and runs the catch.
							country_id = currentObject.getString("country_id");
							name = currentObject.getString("name");
							iso_code_2 = currentObject.getString("iso_code_2");
							iso_code_3 = currentObject.getString("iso_code_3");
							address_format = currentObject
									.getString("address_format");
							postcode_required = currentObject
									.getString("postcode_required");
							status = currentObject.getString("status");

							Countries cou = new Countries(country_id, name,
									iso_code_2, iso_code_3, address_format,
									postcode_required, status);
							countriesArrayList.add(cou);

							if (country_id.equals("184")) {
								initialCountryPosition = i;
							}
						}

						Log.d("countries", countriesArrayList.size() + " s");
					} catch (final JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(
								Register.this,
								getResources().getString(
										R.string.network_connection_problem),
								Toast.LENGTH_LONG).show();
					}
				}

				// Runs even after a parse error, so the spinner shows whatever was parsed,
				// possibly nothing.
				ArrayAdapter<Countries> adapter_country = new ArrayAdapter<Countries>(
						Register.this, R.layout.list_item_black_text,
						countriesArrayList);
				adapter_country
						.setDropDownViewResource(R.layout.spinner_drop_down_item);
				sp_country.setAdapter(adapter_country);
				// With an empty list no country is selected, so no region request follows.
				sp_country.setSelection(initialCountryPosition);

				Log.d("list conutry size", countriesArrayList.size() + " s");

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("error == " + error);
				progressDialog.dismiss();
				Toast.makeText(
						Register.this,
						getResources().getString(
								R.string.network_connection_problem),
						Toast.LENGTH_LONG).show();

			}
		}) {

		};

		queue.add(request);
	}

	/**
	 * Follows the same pattern for the "zone" array; here a successful parse is what closes the
	 * loading dialog opened in onCreate.
	 */
	public void getRegions(String url) {
		RequestQueue queue = AppController.getRequestQueue();
		final StringRequest request = new StringRequest(Request.Method.GET, url,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				System.out.println("output == " + response);
				regionsArrayList = new ArrayList<Regions>();

				if (response != null) {
					try {

						JSONObject jsonObj_region = new JSONObject(response);
						JSONArray regions = jsonObj_region.getJSONArray("zone");

						for (int i = 0; i < regions.length(); i++) {

							JSONObject currentObject = regions
									.getJSONObject(i);
							String zone_id, country_id, name, code, status;
							zone_id = currentObject.getString("zone_id");
							country_id = currentObject.getString("country_id");
							name = currentObject.getString("name");
							code = currentObject.getString("code");
							status = currentObject.getString("status");

							Regions reg = new Regions(zone_id, country_id,
									name, code, status);
							regionsArrayList.add(reg);
						}

						Log.d("region", regionsArrayList.size() + " s");
						progressDialog.dismiss();

					} catch (final JSONException e) {
						Log.e(TAG, "Json parsing error: " + e.getMessage());
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(
								Register.this,
								getResources().getString(
										R.string.network_connection_problem),
								Toast.LENGTH_LONG).show();
					}
				}

				// Setting a non-empty adapter selects its first region, which updates region and
				// id_region through the region listener.
				ArrayAdapter<Regions> adapter_region = new ArrayAdapter<Regions>(
						Register.this, R.layout.list_item_black_text,
						regionsArrayList);
				adapter_region
						.setDropDownViewResource(R.layout.spinner_drop_down_item);
				sp_region.setAdapter(adapter_region);

				Log.d("list region size", regionsArrayList.size() + " s");

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("error == " + error);
				progressDialog.dismiss();
				Toast.makeText(
						Register.this,
						getResources().getString(
								R.string.network_connection_problem),
						Toast.LENGTH_LONG).show();

			}
		}) {

		};

		queue.add(request);
	}

	/**
	 * Posts the form to the same address used for the country list, and the reply's "regstat"
	 * value decides the outcome. "done" shows a success message and opens the login screen; any
	 * other value shows a failure message.
	 */
	private void SaveData() {
		StringRequest request = new StringRequest(Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonobj = new JSONObject(response);
							// If the key is missing, getString throws and only a stack trace is
							// printed; no message is shown.
							String result = jsonobj.getString("regstat");
							if (result.equals("done")) {
								Toast.makeText(
										Register.this,
										getResources().getString(
												R.string.success_register),
										Toast.LENGTH_LONG).show();

								Intent intent = new Intent(Register.this,
										LoginActivity.class);
								// Finishing first removes this form from the back stack, so going
								// back from the login screen does not return here.
								finish();
								startActivity(intent);
							} else {
								Toast.makeText(
										Register.this,
										getResources().getString(
												R.string.faild_operation),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Log.e("response", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures show the Volley error's own text rather than a string
						// resource.
						Toast.makeText(Register.this, error.toString(),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("firstname", firstName);
				params.put("lastname", lastName);
				params.put("email", e_mail);
				params.put("telephone", phone);
				params.put("fax", "fax");
				params.put("company", "company");
				params.put("address_1", region);
				params.put("address_2", "address2");
				params.put("city", "city");
				params.put("postcode", "12345");
				params.put("password", password);
				params.put("confirm", confirmPassword);
				params.put("country_id", id_country);
				params.put("zone_id", id_region);
				params.put("newsletter", radioState);
				params.put("agree", agreePolicy);

				// log only the keys so the password is not written to the log
				Log.d("eng", params.keySet().toString());

				return params;
			}
		};

		RequestQueue queue = AppController.getRequestQueue();
		queue.add(request);

	}

	/**
	 * Replaces the title bar with a custom back-and-title view. The theme must supply an action
	 * bar, because getActionBar() is used without a null check.
	 */
	private void handleActionbarCustomView() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_back_title_content, null);
		ImageView back_btn = (ImageView) customView.findViewById(R.id.back_btn);
		TextView headerTv = (TextView) customView.findViewById(R.id.headerTv);
		headerTv.setText(getResources().getString(R.string._register));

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

	/**
	 * Switches the border of a field's parent to blue on focus and black otherwise. Each
	 * registered EditText must sit directly inside a LinearLayout, or the cast fails.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			((LinearLayout) v.getParent()).setBackground(getResources()
					.getDrawable(R.drawable.blue_border));
		} else {
			((LinearLayout) v.getParent()).setBackground(getResources()
					.getDrawable(R.drawable.black_border));
		}
	}

}
