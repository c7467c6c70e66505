/*
 * Tests how Home's action bar reaches products through categories and search, against a ShopStub
 * started fresh for each test. Most checks go through productsOf. productsOf launches whichever
 * product screen the app just started, waits for it to fill, and returns its header followed by
 * its product names or its no-items text. Categories with children ask for a child in a dialog,
 * while categories without children open their products directly. Search rejects empty text with
 * an error dialog and sends encoded words. Offline, the categories screen reports a network
 * problem and closes its progress dialog.
 */
package com.vellera.skyshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shop.ShopStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Categories and a category's products, and search, from Home's action bar. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Started before each test and stopped after it.
     */
    private ShopStub stub;

    @Before
    public void startShop() throws Exception {
        stub = ShopStub.start();
    }

    @After
    public void stopShop() {
        stub.stop();
    }

    @Test
    public void categoriesLeadToTheirProducts() throws Exception {
        Home home = AppSupport.launch(Home.class);
        home.getActionBar().getCustomView().findViewById(R.id.category_btn).performClick();
        Categories categories = AppSupport.launch(Categories.class, shadowOf(home).getNextStartedActivity());
        GridView list = categories.findViewById(R.id.categoriesListView);
        // Five top-level categories load, Clothing first and Toys last.
        AppSupport.waitUntil(() -> list.getChildCount() == 5);
        assertEquals("Clothing", titleOf(list, 0));
        assertEquals("Toys", titleOf(list, 4));

        // with children: a dialog asks for one
        list.getChildAt(0).performClick();
        AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clothing", shadowOf(children).getTitle());
        // Clothing offers two children; clicking item 1 picks the second, which lists a single
        // dress.
        assertEquals(2, children.getListView().getCount());
        shadowOf(children).clickOnItem(1);
        assertEquals(Arrays.asList("Women", "Summer Dress"), productsOf(categories));

        // without children: straight to the products; an empty one says so
        list.getChildAt(3).performClick();
        // The header shows the category's name, followed by its products' names.
        assertEquals(Arrays.asList("Books", "Java Programming Guide", "Bedtime Story Book"), productsOf(categories));
        list.getChildAt(4).performClick();
        // An empty category shows the no-items text in place of any product.
        assertEquals(Arrays.asList("Toys", "No items found"), productsOf(categories));
    }

    @Test
    public void searchFindsProductsOrSaysWhyNot() throws Exception {
        Home home = AppSupport.launch(Home.class);
        // Empty text opens an error dialog, which becomes the latest dialog, and starts no screen.
        Dialog searchBox = openSearch(home, "");
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.search_empty_msg), ((TextView) error.findViewById(R.id.error_msg_tv)).getText());
        assertNull(shadowOf(home).getNextStartedActivity());
        // OK closes the error, and the search box still open is used for the next search.
        error.findViewById(R.id.okBtn).performClick();

        ((EditText) searchBox.findViewById(R.id.searchET)).setText("phone");
        searchBox.findViewById(R.id.searchBtn).performClick();
        assertEquals(Arrays.asList("Search results", "Smartphone X1", "Phone Case", "Wireless Headphones"), productsOf(home));

        // the words go into the URL encoded: a space and an ampersand
        openSearch(home, "soft cotton");
        // Each openSearch call opens a new search box; results start with the "Search results"
        // header.
        assertEquals(Arrays.asList("Search results", "Cotton T-Shirt", "Towel Set"), productsOf(home));
        openSearch(home, "a&b");
        assertEquals(Arrays.asList("Search results", "No items found"), productsOf(home));
        openSearch(home, "umbrella");
        // The ampersand query and an unmatched word both end in the same no-items text.
        assertEquals(Arrays.asList("Search results", "No items found"), productsOf(home));
    }

    @Test
    public void categoriesOfflineSaySoAndCloseTheirDialog() throws Exception {
        AppSupport.offline();
        AppSupport.launch(Categories.class);
        AppSupport.toast(R.string.network_connection_problem);
        // After the failure toast, the latest dialog is the screen's progress dialog, and it must
        // no longer be showing.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    /** Opens Home's search box and searches for the text; returns the search box. */
    private static Dialog openSearch(Home home, String text) {
        home.getActionBar().getCustomView().findViewById(R.id.search_btn).performClick();
        // The latest dialog is the search box the button has just shown.
        Dialog searchBox = ShadowDialog.getLatestDialog();
        ((EditText) searchBox.findViewById(R.id.searchET)).setText(text);
        searchBox.findViewById(R.id.searchBtn).performClick();
        return searchBox;
    }

    private static CharSequence titleOf(GridView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.titleTv)).getText();
    }

    /** Opens the products screen the app started; returns its header and product names (or the no-items text). */
    private static List<String> productsOf(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity screen = AppSupport.launch((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
        GridView grid = screen.findViewById(R.id.gridView1);
        TextView noItems = screen.findViewById(R.id.noItemFoundTv);
        // Waits for either a product row or the no-items text, whichever the screen ends with.
        AppSupport.waitUntil(() -> grid.getChildCount() > 0 || noItems.getVisibility() == View.VISIBLE);
        List<String> shown = new ArrayList<>();
        // The action bar's header is always the first entry.
        shown.add(((TextView) screen.getActionBar().getCustomView().findViewById(R.id.headerTv)).getText().toString());
        if (noItems.getVisibility() == View.VISIBLE) {
            shown.add(noItems.getText().toString());
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.nameTv)).getText().toString());
        }
        return shown;
    }
}
