/*
 * Checks the wish list and the order history for a customer logged in through AppSupport.login,
 * against a ShopStub reseeded for each test. Hearts clicked on Home's grid fill the wish list. The
 * test then reads the list, deletes a row through its confirmation dialog, reopens the list to see
 * what the stub kept, and opens a product's details from it. ShopStub starts with no orders, so
 * the history is expected to be empty. grid() is the shared wait: it hands back a grid only once
 * its adapter holds the expected count and enough rows are laid out to read.
 */
package com.vellera.skyshopping;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.vellera.skyshopping.account_options.OrdersHistory;
import com.vellera.skyshopping.account_options.WishList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopStub;

import static com.vellera.skyshopping.AppSupport.launch;
import static com.vellera.skyshopping.AppSupport.login;
import static com.vellera.skyshopping.AppSupport.open;
import static com.vellera.skyshopping.AppSupport.text;
import static com.vellera.skyshopping.AppSupport.toast;
import static com.vellera.skyshopping.AppSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wish list (filled from Home's grid, delete, to the product's details) and the order history. */
@RunWith(RobolectricTestRunner.class)
public class WishListOrdersTest {
    private ShopStub stub;

    @Before
    public void setUp() throws Exception {
        stub = ShopStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The grid's rows once it shows the given number of them. */
    private static GridView grid(final Activity screen, final int id, final int count) throws Exception {
        waitUntil(() -> {
            GridView grid = screen.findViewById(id);
            // The children are compared with min(count, 2) because callers read at most rows 0 and
            // 1, and a one-row list lays out only one child.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() >= Math.min(count, 2);
        });
        return screen.findViewById(id);
    }

    private static String name(GridView grid, int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.nameTv)).getText().toString();
    }

    @Test
    public void wishListShowsGridHeartsDeletesAndOpensProductDetails() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        Home home = launch(Home.class);
        // The first page of the grid is expected to hold six products.
        GridView products = grid(home, R.id.gridView1, 6);
        for (int row = 0; row < 2; row++) {
            // The toast count taken before each click lets the wait end on a new toast, even
            // though the second toast has the same text as the first.
            final int toasts = ShadowToast.shownToastCount();
            products.getChildAt(row).findViewById(R.id.favouriteBtn).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            toast(R.string.add_success);
        }

        WishList wishes = open(account, R.id.wishListBtn, WishList.class);
        GridView list = grid(wishes, R.id.wishListView, 2);
        assertEquals("Cotton T-Shirt", name(list, 0));
        assertEquals("Denim Jeans", name(list, 1));
        assertEquals("$15.00", ((TextView) list.getChildAt(0).findViewById(R.id.priceTv)).getText().toString());

        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        // The delete button asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirmation before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        toast(R.string.delete_success);
        // The grid is read again until it shows one row, leaving the second product first.
        assertEquals("Denim Jeans", name(grid(wishes, R.id.wishListView, 1), 0));

        // Reopening fetches the list again, so a single row proves the stub removed the deleted
        // product.
        wishes = open(account, R.id.wishListBtn, WishList.class);
        grid(wishes, R.id.wishListView, 1);
        // A wish-list row's cart button opens ProductView, with a toast asking to check the
        // product's details.
        ProductView details = open(wishes, R.id.cartBtn, ProductView.class);
        toast(R.string.check_product_details);
        assertEquals("Denim Jeans", text(details, R.id.nameTv));
    }

    @Test
    public void orderHistoryOfCustomerWithoutOrdersSaysNoItems() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        final OrdersHistory history = open(account, R.id.orderHistoryBtn, OrdersHistory.class);
        // The adapter is set once the answer arrives, even for an empty list, so waiting on it
        // avoids reading before the load.
        waitUntil(() -> ((GridView) history.findViewById(R.id.orderHistoryList)).getAdapter() != null);
        // ShopStub answers an empty array for a customer with no orders.
        assertEquals(0, ((GridView) history.findViewById(R.id.orderHistoryList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.noItemFoundTv).getVisibility());
    }
}
