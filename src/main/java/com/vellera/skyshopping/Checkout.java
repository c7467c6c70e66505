/*
 * Builds a two-tab checkout on a FragmentTabHost: an options tab and a confirm tab, with the
 * activity's intent extras as the confirm tab's arguments. The tabs do not call each other. The
 * choices made in the options tab sit in static fields of CheckoutOptionsTab and of the delivery
 * and payment method list adapters, and the tab-change listener reads them when the confirm tab is
 * chosen. If any of the four is still null, the user is sent back to the options tab, so the
 * confirm tab only receives a full set of details.
 */
package com.vellera.skyshopping;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.vellera.skyshopping.adapters.DeliveryMethodListAdapter;
import com.vellera.skyshopping.adapters.PaymentMethodListAdapter;
import com.vellera.skyshopping.tabs.CheckoutConfirmOrderTab;
import com.vellera.skyshopping.tabs.CheckoutOptionsTab;
import com.vellera.skyshopping.utils.Utils;

/**
 * Checkout of the cart's products (the "checkoutProducts" extra): addresses and methods in the
 * first tab, the order to confirm in the second.
 */
public class Checkout extends FragmentActivity {

    /**
     * Kept as a field so the tab-change listener can switch back to the options tab.
     */
    FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout and the tab labels
        // below use that language's strings.
        Utils.changeLang(this, Utils.getCurrentLocale(this));
        setContentView(R.layout.checkout);

        Utils.setStatusBarColor(this);
        handleActionbarCustomView();

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.addTab(tabHost.newTabSpec("options").setIndicator(getResources().getString(R.string.checkout_options)), CheckoutOptionsTab.class, null);
        // Only the confirm tab receives the extras; the options tab is created with no arguments.
        tabHost.addTab(tabHost.newTabSpec("confirm").setIndicator(getResources().getString(R.string.label_confirm_order)), CheckoutConfirmOrderTab.class, getIntent().getExtras());

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("confirm")) {
                    // the confirm tab's views must exist before it gets the chosen details
                    getSupportFragmentManager().executePendingTransactions();
                    if (CheckoutOptionsTab.billingAddress == null || CheckoutOptionsTab.deliveryAddress == null
                            || DeliveryMethodListAdapter.deliveryMethod == null || PaymentMethodListAdapter.paymentMethod == null) {
                        // Switching back fires this listener again with the options tab id, which
                        // matches nothing and does nothing.
                        tabHost.setCurrentTab(0);
                    } else {
                        CheckoutConfirmOrderTab.setCheckoutDetails(PaymentMethodListAdapter.paymentMethod, DeliveryMethodListAdapter.deliveryMethod,
                                CheckoutOptionsTab.billingAddress, CheckoutOptionsTab.deliveryAddress);
                    }
                }
            }
        });
    }

    /**
     * Replaces the action bar's home icon and title with a custom back-and-title view; the back
     * button only finishes the activity.
     */
    private void handleActionbarCustomView() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_back_title_content, null);

        ImageView back_btn = (ImageView) v.findViewById(R.id.back_btn);
        TextView headerTv = (TextView) v.findViewById(R.id.headerTv);
        headerTv.setText(getResources().getString(R.string.label_checkout));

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
