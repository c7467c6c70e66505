/*
 * Tests the cart screen and checkout through to the order history. A fresh ShopStub runs for each
 * test. The demo customer logs in, adds products with the cart buttons on Home's grid, and opens
 * the cart from Home's action bar. The cart tests cover row totals, quantity changes and deletes,
 * including two deletes confirmed back to back. The checkout test chooses express delivery and
 * bank transfer, confirms the order and finds it in the history. It then checks that the cart is
 * empty again. Every test first calls homeWithCart, because openCart clicks through the Home
 * instance that homeWithCart stores.
 */
package com.vellera.skyshopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellera.skyshopping.account_options.OrdersHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopStub;

import static com.vellera.skyshopping.AppSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart and the checkout ending in the order history: the demo customer logs in, puts
 * products into the cart with the cart buttons of Home's grid and opens the cart from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /**
     * Started before each test and stopped after it, so each test begins with its own shop.
     */
    private ShopStub stub;
    /**
     * Set by homeWithCart and used by openCart, so homeWithCart must run first in a test.
     */
    private Home home;

    @Before
    public void setUp() throws Exception {
        stub = ShopStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void cartListsItemsAndFollowsQuantityAndDelete() throws Exception {
        homeWithCart(3, 1);
        CartView cart = openCart(2);
        final GridView list = cart.findViewById(R.id.myCarList);
        // The cart lists grid positions 3 and 1 in the order they were added; each row total is
        // price times quantity, and quantity starts at 1.
        assertRow(list.getChildAt(0), "Wool Scarf", "12.50", "USD", "12.5");
        assertRow(list.getChildAt(1), "Denim Jeans", "39.90", "USD", "39.9");
        // 52.4 is 12.50 + 39.90, the sum of both row totals; it is read from CartView's static
        // field.
        assertEquals("52.4", CartView.totalPriceTv.getText().toString());
        assertEquals("USD", text(cart.findViewById(R.id.currTv)));

        ((Spinner) list.getChildAt(0).findViewById(R.id.quantitySpinner)).setSelection(1);
        // Selection index 1 is quantity 2, so 2 × 12.50 = 25.0; the row is not updated at once,
        // hence the wait.
        waitUntil(() -> text(list.getChildAt(0).findViewById(R.id.totalPriceTv)).equals("25.0"));
        // 25.0 for the scarf plus 39.90 for the jeans gives 64.9.
        assertEquals("64.9", CartView.totalPriceTv.getText().toString());

        // delete asks first; "no" keeps the row
        list.getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cart.getString(R.string.delete_msg), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the "no" button posted before the row count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes only after the delete completes, so the count is awaited rather than
        // checked at once.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(cart.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Wool Scarf", text(list.getChildAt(0).findViewById(R.id.nameTv)));
        // Only the scarf at quantity 2 remains, so the total drops to 25.0.
        assertEquals("25.0", CartView.totalPriceTv.getText().toString());

        // the shop's cart lost it too
        GridView reopened = openCart(1).findViewById(R.id.myCarList);
        // openCart loads a new CartView, so a single row here shows the delete reached the shop,
        // not just the on-screen list.
        assertEquals("Wool Scarf", text(reopened.getChildAt(0).findViewById(R.id.nameTv)));
    }

    @Test
    public void emptyCartShowsNoItemsAndHasNothingToCheckOut() throws Exception {
        homeWithCart();
        CartView cart = openCart(0);
        assertEquals(cart.getString(R.string.label_no_items), text(cart.findViewById(R.id.noItemFoundTv)));
        cart.findViewById(R.id.checkoutBtn).performClick();
        assertEquals(cart.getString(R.string.no_items_for_checkout), ShadowToast.getTextOfLatestToast());
        // An empty cart starts no Checkout screen; the toast is its only response.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void checkoutConfirmsOrderIntoHistoryAndEmptiesCart() throws Exception {
        homeWithCart(3, 1);
        CartView cart = openCart(2);
        GridView list = cart.findViewById(R.id.myCarList);
        ((Spinner) list.getChildAt(0).findViewById(R.id.quantitySpinner)).setSelection(1);
        cart.findViewById(R.id.checkoutBtn).performClick();
        // Checkout is built from the intent the cart's checkout button started.
        final Checkout checkout = AppSupport.launch(Checkout.class, shadowOf(cart).getNextStartedActivity());

        // options: the customer's address for billing and delivery, express delivery, bank transfer
        final Spinner billing = checkout.findViewById(R.id.billingSpinner), delivery = checkout.findViewById(R.id.deliverySpinner);
        final ListView methods = checkout.findViewById(R.id.deliveryMethodsList), payments = checkout.findViewById(R.id.paymentMethodsList);
        // All four option lists load asynchronously: one address for billing and for delivery,
        // three delivery methods and two payment methods.
        waitUntil(() -> billing.getCount() == 1 && delivery.getCount() == 1 && methods.getCount() == 3 && payments.getCount() == 2);
        assertEquals("Sara Ahmed, King Fahd Road 12, Riyadh", text(billing.getSelectedView()));
        assertEquals("Sara Ahmed, King Fahd Road 12, Riyadh", text(delivery.getSelectedView()));
        // row scrolls to the second delivery method, the express one priced 15.00 USD.
        View express = row(methods, 1);
        assertEquals("15.00 USD", text(express.findViewById(R.id.costTv)));
        express.findViewById(R.id.radioButton).performClick();
        View bank = row(payments, 1).findViewById(R.id.radioButton);
        assertEquals("Bank Transfer", text(bank));
        bank.performClick();
        // scrolling back to the first rows keeps the choices
        assertFalse(((RadioButton) row(methods, 0).findViewById(R.id.radioButton)).isChecked());
        assertFalse(((RadioButton) row(payments, 0).findViewById(R.id.radioButton)).isChecked());
        // Re-reading row 1 after row 0 was brought back checks that express is still the checked
        // method.
        assertTrue(((RadioButton) row(methods, 1).findViewById(R.id.radioButton)).isChecked());
        checkout.findViewById(R.id.continueBtn).performClick();
        // Idling lets the confirm step fill its list and totals after Continue.
        shadowOf(Looper.getMainLooper()).idle();

        // confirm: the products, sub-total, delivery cost and total
        GridView ordered = checkout.findViewById(R.id.confirmOrderList);
        // getCount is the adapter size: both ordered products.
        assertEquals(2, ordered.getCount());
        View first = ordered.getChildAt(0);
        assertEquals("Wool Scarf", text(first.findViewById(R.id.nameTv)));
        assertEquals("2", text(first.findViewById(R.id.quantityTv)));
        assertEquals("25.0", text(first.findViewById(R.id.totalPriceTv)));
        // totalPriceTv also occurs in every list row, so the totals are looked up under the
        // confirm button's parent to get the order's own fields.
        View totals = (View) checkout.findViewById(R.id.confirmOrderBtn).getParent();
        assertEquals("64.9", text(totals.findViewById(R.id.subTotalTv)));
        assertEquals("15.00", text(totals.findViewById(R.id.deliveryTaxTv)));
        // Sub-total 64.9 plus express delivery 15.00 gives 79.9.
        assertEquals("79.9", text(totals.findViewById(R.id.totalPriceTv)));

        checkout.findViewById(R.id.confirmOrderBtn).performClick();
        // peek leaves the intent in place for getNextStartedActivity below.
        waitUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(checkout.getString(R.string.success_confirm_order), ShadowToast.getTextOfLatestToast());
        OrdersHistory history = AppSupport.launch(OrdersHistory.class, shadowOf(checkout).getNextStartedActivity());
        final GridView lines = history.findViewById(R.id.orderHistoryList);
        waitUntil(() -> lines.getChildCount() == 2);
        // The history shows line totals with two decimals (25.00) where the cart showed 25.0;
        // assertHistoryLine also checks the bank transfer chosen above.
        assertHistoryLine(lines.getChildAt(0), "Wool Scarf", "2", "25.00");
        assertHistoryLine(lines.getChildAt(1), "Denim Jeans", "1", "39.90");

        // Placing the order emptied the shop's cart, so the reopened cart shows its no-items text.
        assertTrue(openCart(0).findViewById(R.id.noItemFoundTv).isShown());
    }

    /** Logs in, opens Home and adds the grid's products at these positions with their cart buttons. */
    private void homeWithCart(int... positions) throws Exception {
        // The same demo login is used by every test here; homeWithCart with no positions leaves
        // the cart empty.
        AppSupport.login("demo@shop.example", "secret12");
        home = AppSupport.launch(Home.class);
        final GridView grid = home.findViewById(R.id.gridView1);
        // More than three children must be laid out so that position 3 exists; getChildAt returns
        // null past the last child.
        waitUntil(() -> grid.getChildCount() > 3);
        for (int position : positions) {
            // Clearing toasts makes the wait below match this add's success toast, not one left
            // over from the previous add.
            ShadowToast.reset();
            grid.getChildAt(position).findViewById(R.id.cartBtn).performClick();
            waitUntil(() -> home.getString(R.string.success_add_cart).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Opens the cart with Home's cart button and waits for its rows (or its no-items text). */
    private CartView openCart(final int rows) throws Exception {
        home.getActionBar().getCustomView().findViewById(R.id.cart_btn).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still receives it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Taking the intent off Home's queue lets openCart be called again later in the same test.
        final CartView cart = AppSupport.launch(CartView.class, shadowOf(home).getNextStartedActivity());
        final GridView list = cart.findViewById(R.id.myCarList);
        // rows == 0 stands for an empty cart, which shows noItemFoundTv instead of rows.
        waitUntil(() -> rows == 0 ? cart.findViewById(R.id.noItemFoundTv).isShown() : list.getChildCount() == rows);
        return cart;
    }

    /** Scrolls the list to the row, as the screen has room for one row only. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView holds only on-screen rows, so the child index is the position minus the first
        // visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void assertRow(View row, String name, String price, String currency, String total) {
        assertEquals(name, text(row.findViewById(R.id.nameTv)));
        assertEquals(price, text(row.findViewById(R.id.priceTv)));
        assertEquals(currency, text(row.findViewById(R.id.currTv1)));
        assertEquals(total, text(row.findViewById(R.id.totalPriceTv)));
    }

    private static void assertHistoryLine(View line, String name, String quantity, String total) {
        assertEquals(name, text(line.findViewById(R.id.nameTv)));
        assertEquals(quantity, text(line.findViewById(R.id.quantityTv)));
        assertEquals(total, text(line.findViewById(R.id.totalPriceTv)));
        assertEquals("Bank Transfer", text(line.findViewById(R.id.paymentMethodTv)));
        assertEquals("Pending", text(line.findViewById(R.id.sateTv)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for three grid rows and three cart rows
    public void twoDeletesConfirmedBeforeTheRepliesRemoveTheirOwnRows() throws Exception {
        // Three products; the taller screen from @Config lets position 5 on Home and all three
        // cart rows be laid out at once.
        homeWithCart(3, 1, 5);
        CartView cart = openCart(3);
        final GridView list = cart.findViewById(R.id.myCarList);
        assertEquals("Phone Case", text(list.getChildAt(2).findViewById(R.id.nameTv)));
        for (int row = 0; row < 2; row++) { // Wool Scarf, then Denim Jeans, both before the shop answers
            // Indexes 0 and 1 still point to the scarf and the jeans because no row is removed
            // before its reply; each reply must remove its own product.
            list.getChildAt(row).findViewById(R.id.deleteBtn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Once both replies are in, only the phone case may remain, both here and in the reopened
        // cart.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Phone Case", text(list.getChildAt(0).findViewById(R.id.nameTv)));
        assertEquals("Phone Case", text(openCart(1).findViewById(R.id.myCarList).findViewById(R.id.nameTv)));
    }
}
