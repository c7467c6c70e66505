/*
 * Exercises the product screens against ShopStub's seeded catalogue: Home's grid, the details
 * screen with its option totals and reviews dialog, the cart and the wish list. Each test builds
 * Home through home(), clicks a grid row, and uses started() to take the intent the app fired,
 * then launches that screen itself. choose() opens an option row's dialog, picks a value and reads
 * back the total, so price arithmetic is checked as exact texts such as 15.0 plus 2.00 giving
 * 17.0. Tests that use the cart or wish list log in first, and one test checks the refusals when
 * nobody is logged in.
 */
package com.vellera.skyshopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellera.skyshopping.account_options.WishList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product details, option totals, reviews, add to cart and wish list. Real text
 * metrics (native graphics) are needed: the legacy ones make each text row so tall that the details'
 * options list gets no height on the default screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest {
    ShopStub stub;

    @Before
    public void setUp() throws Exception {
        // Reseeding per test starts every test with empty carts and wish lists, which the add-once
        // and wish-list count checks rely on.
        stub = ShopStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Home with the first page of products in its grid. The drawer's language and currency lists load
     * before it is shown: Robolectric's Spinner.setSelection calls the listener even on an empty list.
     */
    private Home home() throws Exception {
        // The controller is built step by step rather than launched, so the test can wait between
        // create and start.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
        final Home home = controller.create().get();
        final ListView drawer = home.findViewById(R.id.drawerList);
        // The drawer's first adapter is kept so that its replacement by the loaded lists can be
        // detected.
        final Adapter empty = drawer.getAdapter();
        AppSupport.waitUntil(() -> drawer.getAdapter() != empty);
        controller.start().postCreate(null).resume().visible();
        // More than two children are needed because the tests click rows 0 to 2.
        AppSupport.waitUntil(() -> ((GridView) home.findViewById(R.id.gridView1)).getChildCount() > 2);
        return home;
    }

    /** Clicks a view of a grid row (Cotton T-Shirt 0, Denim Jeans 1, Summer Dress 2). */
    private static void clickInRow(Home home, int row, int viewId) {
        // getChildAt counts laid-out children, which here are the first rows of the grid.
        View rowView = ((GridView) home.findViewById(R.id.gridView1)).getChildAt(row);
        (viewId == 0 ? rowView : rowView.findViewById(viewId)).performClick();
    }

    /** Waits for the app to start the given screen (choosing the drawer's language may restart Home first). */
    private static Intent started(Activity from, Class<?> type) throws Exception {
        // A one-element array lets the lambda hand its result out, because captured locals must be
        // effectively final.
        final Intent[] found = new Intent[1];
        AppSupport.waitUntil(() -> {
            // Each getNextStartedActivity consumes an intent, so intents for other screens, such
            // as a restarted Home, are dropped on the way.
            do {
                found[0] = shadowOf(from).getNextStartedActivity();
            } while (found[0] != null && !found[0].getComponent().getClassName().equals(type.getName()));
            // Null means the wanted screen was not started yet, and waitUntil polls again.
            return found[0] != null;
        });
        return found[0];
    }

    private static ProductView details(Activity from) throws Exception {
        // Launching with the app's own intent passes its extras to ProductView.
        return AppSupport.launch(ProductView.class, started(from, ProductView.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the option row and picks a value; answers the total shown. */
    private static String choose(ProductView view, int optionRow, int value) {
        ((ListView) view.findViewById(R.id.optionsList)).getChildAt(optionRow).performClick();
        // The index is the value's position in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(value);
        // The total reads as a plain number such as 17.0, unlike priceTv's $15.00.
        return text(view, R.id.totalPrice);
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text would satisfy
        // this at once. Tests call ShadowToast.reset before repeating a text.
        AppSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsFromGridShowProductAndAPlusOptionRaisesTotal() throws Exception {
        Home home = home();
        // A view id of 0 clicks the row itself.
        clickInRow(home, 0, 0);
        ProductView view = details(home);
        assertEquals("Cotton T-Shirt", text(view, R.id.nameTv));
        assertEquals("$15.00", text(view, R.id.priceTv));
        assertEquals("Soft cotton t-shirt with a round neck.", text(view, R.id.descriptionTv));
        assertEquals("Nordwear", text(view, R.id.manufacturerTv));
        assertEquals("TS-100", text(view, R.id.modelTv));
        assertEquals("25", text(view, R.id.stockTv));
        // A delta of 0 demands exactly the seeded rating.
        assertEquals(4f, ((RatingBar) view.findViewById(R.id.ratingBar)).getRating(), 0);
        assertNotNull(((ImageView) view.findViewById(R.id.productImg)).getDrawable());
        assertEquals("Size", ((TextView) ((ListView) view.findViewById(R.id.optionsList)).getChildAt(0).findViewById(R.id.nameTv)).getText());
        // Before any option is chosen, the total is the plain price of 15.
        assertEquals("15.0", text(view, R.id.totalPrice));
        // The total is 15.0 + 2.00 = 17.0.
        assertEquals("17.0", choose(view, 0, 2)); // Large + $2.00
    }

    @Test
    public void minusOptionLowersTotalAndChangingAChoiceTakesTheOldOneBack() throws Exception {
        Home home = home();
        // Row 2 is opened through its view button rather than by clicking the row.
        clickInRow(home, 2, R.id.viewBtn);
        ProductView view = details(home);
        assertEquals("49.0", text(view, R.id.totalPrice));
        // The total is 49.0 - 5.00 = 44.0.
        assertEquals("44.0", choose(view, 0, 2)); // Green - $5.00
        // Getting back to 49.0 with a +0 value shows Green's 5.00 was added back first; had it not
        // been, the total would stay 44.0.
        assertEquals("49.0", choose(view, 0, 1)); // Blue + $0.00
        assertEquals("44.0", choose(view, 0, 2));
        ((Spinner) view.findViewById(R.id.quantitySpinner)).setSelection(1);
        // Quantity index 1 is two pieces, so 44.0 doubles to 88.0. The total changes through the
        // spinner's listener, so the test waits for it.
        AppSupport.waitUntil(() -> text(view, R.id.totalPrice).equals("88.0"));
        assertEquals("98.0", choose(view, 0, 0)); // Red, times 2
    }

    @Test
    public void addToCartFromDetailsWithOptionsLandsInCart() throws Exception {
        // A logged-in customer is needed, or the cart button only asks for a login.
        AppSupport.login("demo@shop.example", "secret12");
        Home home = home();
        clickInRow(home, 0, R.id.cartBtn); // has options: opens the details
        ProductView view = details(home);
        // Index 2 picks the +2.00 value.
        choose(view, 0, 2);
        ((Spinner) view.findViewById(R.id.quantitySpinner)).setSelection(1);
        view.findViewById(R.id.cartBtn).performClick();
        waitForToast("Added to the cart");

        // The cart button sits in the action bar's custom view, not in Home's layout.
        home.getActionBar().getCustomView().findViewById(R.id.cart_btn).performClick();
        CartView cart = AppSupport.launch(CartView.class, started(home, CartView.class));
        GridView list = cart.findViewById(R.id.myCarList);
        AppSupport.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Cotton T-Shirt", ((TextView) row.findViewById(R.id.nameTv)).getText());
        // ShopStub's cart price is the unit price with the option adjustment, 15.00 + 2.00, kept
        // at two decimals.
        assertEquals("17.00", ((TextView) row.findViewById(R.id.priceTv)).getText()); // with Large
        // Quantity index 1 chosen in the details arrives in the cart as 2.
        assertEquals("2", ((Spinner) row.findViewById(R.id.quantitySpinner)).getSelectedItem().toString());
    }

    @Test
    public void gridCartAddsProductWithoutOptionsOnce() throws Exception {
        AppSupport.login("demo@shop.example", "secret12");
        Home home = home();
        // Row 1 has no options, so the grid adds it straight to the cart.
        clickInRow(home, 1, R.id.cartBtn);
        waitForToast("Added to the cart");
        // ShopStub refuses a product already in the customer's cart, and the app reports this with
        // its own toast.
        clickInRow(home, 1, R.id.cartBtn);
        waitForToast("This product is already in your cart");
    }

    @Test
    public void heartAndDetailsAddToWishListWhoseCartButtonOpensDetails() throws Exception {
        // The login intent is kept to open UserAccount later.
        Intent account = AppSupport.login("demo@shop.example", "secret12");
        Home home = home();
        clickInRow(home, 1, R.id.favouriteBtn);
        waitForToast("Added successfully");
        clickInRow(home, 0, 0);
        ProductView view = details(home);
        // Without this reset, the earlier identical toast would end the wait at once.
        ShadowToast.reset();
        view.findViewById(R.id.favouriteBtn).performClick();
        waitForToast("Added successfully");

        UserAccount user = AppSupport.launch(UserAccount.class, account);
        user.findViewById(R.id.wishListBtn).performClick();
        WishList wishList = AppSupport.launch(WishList.class, started(user, WishList.class));
        GridView list = wishList.findViewById(R.id.wishListView);
        // The two hearts give two rows.
        AppSupport.waitUntil(() -> list.getChildCount() == 2);
        // ShopStub keeps wishes in the order they were added, so the product hearted first on the
        // grid comes first.
        assertEquals("Denim Jeans", ((TextView) list.getChildAt(0).findViewById(R.id.nameTv)).getText());
        // Row 1 is the product hearted from its details; its cart button starts ProductView.
        list.getChildAt(1).findViewById(R.id.cartBtn).performClick();
        ProductView fromWishList = details(wishList);
        assertEquals("Cotton T-Shirt", text(fromWishList, R.id.nameTv));
        // Index 1 gives 15.0 + 1.00 = 16.0.
        assertEquals("16.0", choose(fromWishList, 0, 1));
    }

    @Test
    public void cartAndWishListAskForLoginWhenNobodyIsLoggedIn() throws Exception {
        Home home = home();
        // The login refusal is asserted without waiting, so it must be shown during the click,
        // before any request.
        clickInRow(home, 1, R.id.cartBtn);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // After each reset the latest toast is null until the next click shows its own, so the
        // same text cannot be passed on from the previous check.
        ShadowToast.reset();
        clickInRow(home, 1, R.id.favouriteBtn);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clickInRow(home, 0, 0);
        ProductView view = details(home);
        view.findViewById(R.id.cartBtn).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        view.findViewById(R.id.favouriteBtn).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewsAreListedAndAWrittenOneJoinsThem() throws Exception {
        Home home = home();
        clickInRow(home, 0, 0);
        // The reviews button opens a dialog, which the next line fetches as the latest dialog.
        details(home).findViewById(R.id.reviewsBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.ratingList);
        // The seeded catalogue has one review for this product.
        AppSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Omar", ((TextView) list.getChildAt(0).findViewById(R.id.authorTv)).getText());

        // ShopStub answers error for an empty name or text or a rating outside 1 to 5, and the app
        // shows its failure toast.
        dialog.findViewById(R.id.writeReviewBtn).performClick(); // nothing filled in
        waitForToast("The operation failed, please try again");
        ((TextView) dialog.findViewById(R.id.authorEt)).setText("Sara");
        ((TextView) dialog.findViewById(R.id.reviewEt)).setText("Fits as expected.");
        ((RatingBar) dialog.findViewById(R.id.reviewRatingBar)).setRating(5);
        dialog.findViewById(R.id.writeReviewBtn).performClick();
        // ShopStub stores the rating as a whole number, accepting "5" or "5.0", and appends the
        // review to the product's list.
        waitForToast("Added successfully");
        // The list is reloaded with the new review appended last, hence row 1.
        AppSupport.waitUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Sara", ((TextView) row.findViewById(R.id.authorTv)).getText());
        assertEquals("Fits as expected.", ((TextView) row.findViewById(R.id.textTv)).getText());
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void aChoiceKeptAcrossARedrawIsTakenBackWhenChanged() throws Exception {
        Home home = home();
        clickInRow(home, 0, 0);
        ProductView view = details(home);
        assertEquals("17.0", choose(view, 0, 2)); // Large + $2.00
        // the options list redraws its rows
        ListView options = view.findViewById(R.id.optionsList);
        ((BaseAdapter) options.getAdapter()).notifyDataSetChanged();
        // Idling the main looper runs the posted redraw, so the rows are rebuilt before the next
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
        // 16.0 is 15 + 1.00, so Large's 2.00 was taken back; without that the total would be 17.0
        // + 1.00 = 18.0.
        assertEquals("16.0", choose(view, 0, 1)); // Medium + $1.00 instead
    }
}
