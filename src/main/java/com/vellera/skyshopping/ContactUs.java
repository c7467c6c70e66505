/*
 * Shows the shop's contact details and turns them into actions. onCreate builds the action bar,
 * binds the views and shows a progress dialog, then getContactusData fetches a JSON object whose
 * address, mobile, phone and email fill four text views. Tapping a phone row dials the shown
 * number when calling is already permitted, and tapping the email row opens a mail chooser
 * addressed to the shown address. The dialog opened in initializeViews is closed by whichever
 * listener handles the reply.
 */
package com.vellera.skyshopping;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.utils.Utils;
import com.vellera.skyshopping.utils.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends Activity {

    ProgressDialog progressDialog;
    TextView positionTv, phone1Tv, phone2Tv, emailTv, connectWithUsTv;
    LinearLayout positionLayout,phone1Layout,phone2Layout,emailLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeLang(ContactUs.this, Utils.getCurrentLocale(ContactUs.this));
        setContentView(R.layout.contact_us);

        Utils.setStatusBarColor(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleActionbarCustomView();
            }
        });

        // Views must be bound before the request is queued, since the reply writes into them.
        initializeViews();
        getContactusData(WebServiceConstants.CONTACT_US_URL());

        // The address row takes taps but does nothing with them.
        positionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        phone1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials directly using the number currently displayed, i.e. "tel:"
                // plus the text set from "mobile"; before the reply arrives it uses whatever the
                // view holds.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone1Tv.getText()));

                // Only checks the permission; when it is not granted the tap does nothing and no
                // request is shown.
                if (ActivityCompat.checkSelfPermission(ContactUs.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });
        phone2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first phone row, using the number from the reply's "phone" field.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone2Tv.getText()));

                if (ActivityCompat.checkSelfPermission(ContactUs.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; subject and
                // body are fixed strings.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", emailTv.getText().toString(), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                intent.putExtra(Intent.EXTRA_TEXT, "message");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });

    }

    private void initializeViews(){
        // Shown before any request is made; getContactusData's listeners are the only places it is
        // dismissed.
        progressDialog = new ProgressDialog(ContactUs.this, R.style.MyDialog);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress);
        positionLayout = (LinearLayout) findViewById(R.id.positionLayout);
        phone1Layout = (LinearLayout) findViewById(R.id.phone1Layout);
        phone2Layout = (LinearLayout) findViewById(R.id.phone2Layout);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        positionTv = (TextView) findViewById(R.id.positionTv);
        phone1Tv = (TextView) findViewById(R.id.phone1Tv);
        phone2Tv = (TextView) findViewById(R.id.phone2Tv);
        emailTv = (TextView) findViewById(R.id.emailTv);

        // The icon views use an icon font from the assets, loaded once and shared by all four.
        Typeface normalFont_en = Typeface.createFromAsset(ContactUs.this.getAssets(),
                "fonts/fontawesome-webfont.ttf");
        ((TextView) findViewById(R.id.positionIcon)).setTypeface(normalFont_en);
        ((TextView) findViewById(R.id.phoneIcon)).setTypeface(normalFont_en);
        ((TextView) findViewById(R.id.faxIcon)).setTypeface(normalFont_en);
        ((TextView) findViewById(R.id.emailIcon)).setTypeface(normalFont_en);
    }

    /**
     * Back button finishes the activity; the title is the contact-us string.
     */
    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);

        ImageView back_btn = (ImageView) v.findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        TextView headerTv = (TextView) v.findViewById(R.id.headerTv);
        headerTv.setText(getResources().getString(R.string.contact_us));
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(v, layout);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    private void getContactusData(String url) {
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest postReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("output == ", response);
                        try {
                            // Each setText runs in order, so a missing key stops the rest: if
                            // "phone" is absent, address and mobile are shown, the second phone
                            // and email keep their old text, and the toast appears.
                            JSONObject respObj = new JSONObject(response);

                            positionTv.setText(respObj.getString("address"));
                            // The reply's "mobile" fills the first phone row and "phone" the
                            // second.
                            phone1Tv.setText(respObj.getString("mobile"));
                            phone2Tv.setText(respObj.getString("phone"));
                            emailTv.setText(respObj.getString("email"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                        }
                        // Dismissed after both success and parse failure; a network error
                        // dismisses it in the error listener.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error == ", error.toString());
                        // A failed request never reaches the parser, so only this listener closes
                        // the dialog in that case.
                        progressDialog.dismiss();
                        Toast.makeText(ContactUs.this, ContactUs.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
        };
        // Queued on the shared Volley queue; the reply arrives on the main thread.
        queue.add(postReq);
    }


}
