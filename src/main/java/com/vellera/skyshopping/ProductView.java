/*
 * Shows one product. It reads the Product parcel from the intent, puts the product's name in a
 * custom action bar, and hosts ProductDetailsTab in productContainer with the same product as the
 * fragment's argument.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellera.skyshopping.models.Product;
import com.vellera.skyshopping.tabs.ProductDetailsTab;
import com.vellera.skyshopping.utils.Utils;

/**
 * Shows the product passed under the "product" extra in ProductDetailsTab.
 */
public class ProductView extends FragmentActivity {

    Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeLang(this, Utils.getCurrentLocale(this));
        setContentView(R.layout.product_view);

        Utils.setStatusBarColor(this);
        // Read before the action bar is built, because the header text comes from
        // product.getName(); the intent must carry this extra for that call to work.
        product = getIntent().getParcelableExtra("product");
        handleActionbarCustomView();

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // only on first creation keeps a second copy out of the container.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("product", product);
            ProductDetailsTab detailsTab = new ProductDetailsTab();
            detailsTab.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.productContainer, detailsTab).commit();
        }
    }

    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);

        ImageView back_btn = (ImageView) v.findViewById(R.id.back_btn);
        TextView headerTv = (TextView) v.findViewById(R.id.headerTv);
        headerTv.setText(product.getName());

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
