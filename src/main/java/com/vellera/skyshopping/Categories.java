/*
 * Lists product categories with their subcategories. When the device is online, onCreate shows a
 * progress dialog and getCategories queues a GET on the shared Volley queue; the success listener
 * turns the JSON reply into Category objects and binds them to the grid, and either listener
 * closes the dialog. Offline, only a toast is shown and nothing is fetched.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellera.skyshopping.adapters.CategoriesListAdapter;
import com.vellera.skyshopping.models.Category;
import com.vellera.skyshopping.models.CategoryChildren;
import com.vellera.skyshopping.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories extends Activity {

    ProgressDialog progressDialog;
    GridView categoriesListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeLang(Categories.this, Utils.getCurrentLocale(Categories.this));
        setContentView(R.layout.categories);

        Utils.setStatusBarColor(this);
        // Runs at once, since onCreate is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleActionbarCustomView();
            }
        });

        categoriesListView = (GridView) findViewById(R.id.categoriesListView);
        // The dialog is created only on the fetching branch; both listeners dismiss it, and
        // neither runs on the offline branch.
        if (!Utils.isConnected(Categories.this)) {

            Toast.makeText(Categories.this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
        } else {
            progressDialog = new ProgressDialog(Categories.this, R.style.MyDialog);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress);
            getCategories("http://shop.example/op/sky/index.php?route=product/categorya&json");
        }

    }

    private void getCategories(String url) {
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest postReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // Volley delivers this on the main thread, so the views can be touched
                    // directly.
                    @Override
                    public void onResponse(String response) {
                        Log.e("output == ", response);

                        ArrayList<Category> categoryList = new ArrayList<>();
                        try {

                            // Expects a top-level array of objects, each with string "id" and
                            // "name" and a "children" array of id/name objects. A missing key or
                            // wrong type throws, and the catch drops the whole list instead of
                            // showing a partial one.
                            JSONArray mainArray = new JSONArray(response);
                            for (int k = 0; k < mainArray.length(); k++) {

                                JSONObject catObj = mainArray.getJSONObject(k);
                                Category category = new Category();
                                // Ids and names are kept as the strings given in the reply.
                                category.setId(catObj.getString("id"));
                                category.setName(catObj.getString("name"));

                                // each category gets its own list of children
                                ArrayList<CategoryChildren> childrens = new ArrayList<>();
                                JSONArray childrenArray = catObj.getJSONArray("children");
                                // setChildren is called only for a non-empty array; e.g.
                                // {"id":"1","name":"A","children":[]} yields a Category whose
                                // children were never set here.
                                if (childrenArray.length() > 0) {

                                    for (int c = 0; c < childrenArray.length(); c++) {

                                        JSONObject cObj = childrenArray.getJSONObject(c);
                                        CategoryChildren catChildren = new CategoryChildren();
                                        catChildren.setId(cObj.getString("id"));
                                        catChildren.setName(cObj.getString("name"));

                                        childrens.add(catChildren);
                                    }

                                    category.setChildren(childrens);
                                }

                                categoryList.add(category);
                            }
                            // The adapter is bound only after every entry parsed, so the grid
                            // shows all categories or none.
                            CategoriesListAdapter listAdapter = new CategoriesListAdapter(Categories.this, categoryList);
                            categoriesListView.setAdapter(listAdapter);
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The dialog is closed on parse failure too, before the toast.
                            progressDialog.dismiss();
                            Toast.makeText(Categories.this, Categories.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport or HTTP error ends here; the dialog closes and the same
                        // network message as a parse failure is shown.
                        Log.e("error == ", error.toString());
                        progressDialog.dismiss();
                        Toast.makeText(Categories.this, Categories.this.getResources().getString(R.string.network_connection_problem), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
        };
        // Queued requests run off the main thread; nothing here waits for them.
        queue.add(postReq);

    }

    /**
     * Replaces the action bar with a back button that finishes the activity and a fixed categories
     * title.
     */
    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);

        ImageView back_btn = (ImageView) v.findViewById(R.id.back_btn);
        TextView headerTv = (TextView) v.findViewById(R.id.headerTv);

        headerTv.setText(getResources().getString(R.string.categories));

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });


        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(v, layout);
        getActionBar().setDisplayShowCustomEnabled(true);
    }
}
