/*
 * Tests Home against a ShopStub started fresh for each test. The tests cover launch, paged loading
 * of all products, the specials tab, the side menu and action bar links, and the stored language
 * and currency. Helpers wait for the product grid and return the names and prices on screen, drag
 * the grid to load a page, scroll the menu to a row, and report which screen a tap started. Menu
 * positions used throughout are: 0 the header, 1 to 6 the links, and 7 and 8 the language and
 * currency spinners.
 */
package com.vellera.skyshopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shop.ShopStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the start, all products with paging, specials, the side menu, language and currency. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
    public void launcherOpensHomeWithTheShopsProducts() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so this checks whichever activity is
        // the launcher.
        Activity start = AppSupport.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // Six products are loaded but only four are laid out; the count is the adapter size, while
        // the names come from visible children only.
        assertEquals(Arrays.asList("Cotton T-Shirt $15.00", "Denim Jeans $39.90", "Summer Dress $49.00", "Wool Scarf $12.50"),
                productsShown(start, 6));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        Home home = AppSupport.launch(Home.class);
        productsShown(home, 6);
        GridView grid = home.findViewById(R.id.gridView1);
        // The first page holds six products; dragging to the end appends the next six.
        dragToEnd(grid);
        AppSupport.waitUntil(() -> grid.getCount() == 12);
        // back on Home from another screen: the grid starts again from the first page, then pages on
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals("Cotton T-Shirt $15.00", productsShown(home, 6).get(0));
        dragToEnd(grid);
        AppSupport.waitUntil(() -> grid.getCount() == 12);
        dragToEnd(grid);
        // Pages grow 6, 12, then 15, so the last page holds the remaining three.
        AppSupport.waitUntil(() -> grid.getCount() == 15);
        assertTrue(productsShown(home, 15).containsAll(Arrays.asList("Coffee Mug $8.00", "Chef Knife $34.50", "Towel Set $22.00")));
    }

    @Test
    public void specialsTabShowsTheProductsOnOffer() throws Exception {
        Home home = AppSupport.launch(Home.class);
        productsShown(home, 6);
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("special");
        assertEquals(Arrays.asList("Denim Jeans $39.90", "Wool Scarf $12.50", "Wireless Headphones $79.00", "Chef Knife $34.50"),
                productsShown(home, 4));
    }

    @Test
    public void sideMenuAndActionBarOpenTheAppsScreens() throws Exception {
        Home home = AppSupport.launch(Home.class);
        View bar = home.getActionBar().getCustomView();
        bar.findViewById(R.id.menu_btn).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // Bounded at 30 rounds of 20 ms, 600 ms of clock in all, so a drawer that never opens
        // fails the assert below instead of looping.
        for (int i = 0; i < 30 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            // the drawer slides as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View window = home.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView menu = home.findViewById(R.id.drawerList);
        AppSupport.waitUntil(() -> menu.getAdapter() != null);
        // Rows 1, 2 and 5 open Home, login and categories; the action bar's login button also
        // opens login.
        assertEquals(Home.class.getName(), tap(row(menu, 1)));
        assertEquals(LoginActivity.class.getName(), tap(row(menu, 2)));
        assertEquals(LoginActivity.class.getName(), tap(bar.findViewById(R.id.login_btn)));
        assertEquals(Categories.class.getName(), tap(row(menu, 5)));

        // account and cart while nobody is logged in
        assertEquals(LoginActivity.class.getName(), tap(row(menu, 3)));
        // Logged out, the cart row and the cart button both start nothing and show the
        // login-required toast, which accounts for the two toasts counted below.
        assertNull(tap(row(menu, 4)));
        assertNull(tap(bar.findViewById(R.id.cart_btn)));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.login_require), ShadowToast.getTextOfLatestToast());
        AppSupport.login("demo@shop.example", "secret12");
        // After login, the account row opens UserAccount.
        assertEquals(UserAccount.class.getName(), tap(row(menu, 3)));
        // tap's own result is not used for the cart; the started cart screen is read through
        // AppSupport.started instead.
        tap(row(menu, 4));
        assertEquals(CartView.class.getName(), AppSupport.started(1).get(0).getComponent().getClassName());
        tap(bar.findViewById(R.id.cart_btn));
        assertEquals(CartView.class.getName(), AppSupport.started(1).get(0).getComponent().getClassName());

        // Row 6 opens the contact screen.
        assertEquals(ContactUs.class.getName(), tap(row(menu, 6)));
    }

    @Test
    public void chosenLanguageAndCurrencyAreStoredSentAndShown() throws Exception {
        Home home = AppSupport.launch(Home.class);
        productsShown(home, 6);
        ListView menu = home.findViewById(R.id.drawerList);
        AppSupport.waitUntil(() -> menu.getAdapter() != null);
        Spinner language = row(menu, 7).findViewById(R.id.spinner), currency = row(menu, 8).findViewById(R.id.spinner);
        language.setSelection(1);
        // Language index 1 is stored as "ar" and currency index 2 as "SAR" in app_preference.
        currency.setSelection(2);
        // Each change restarts Home, giving two intents; the later one is launched to see both
        // choices applied.
        List<Intent> restarts = AppSupport.started(2);
        assertEquals("ar", home.getSharedPreferences("app_preference", 0).getString("language_code", ""));
        assertEquals("SAR", home.getSharedPreferences("app_preference", 0).getString("currency_code", ""));

        Home again = AppSupport.launch(Home.class, restarts.get(1));
        assertEquals(Home.class.getName(), restarts.get(0).getComponent().getClassName());
        // Prices are shown in SAR at 3.75 per USD, rounded to two places: 39.90 gives 149.625,
        // shown as 149.63; 12.50 gives 46.875, shown as 46.88.
        assertEquals(Arrays.asList("قميص قطني 56.25 SR", "بنطال جينز 149.63 SR", "فستان صيفي 183.75 SR", "وشاح صوف 46.88 SR"),
                productsShown(again, 6));
        ListView againMenu = again.findViewById(R.id.drawerList);
        AppSupport.waitUntil(() -> againMenu.getAdapter() != null);
        // The currency list fills after the menu's adapter is set, so its three entries are
        // awaited before the selections are read.
        AppSupport.waitUntil(() -> ((Spinner) row(againMenu, 8).findViewById(R.id.spinner)).getCount() == 3);
        assertEquals("العربية", ((Spinner) row(againMenu, 7).findViewById(R.id.spinner)).getSelectedItem().toString());
        assertEquals("Saudi Riyal", ((Spinner) row(againMenu, 8).findViewById(R.id.spinner)).getSelectedItem().toString());
    }

    @Test
    public void sideMenuRowsShowTheirOwnSectionsWhenScrolled() throws Exception {
        Home home = AppSupport.launch(Home.class);
        ListView menu = home.findViewById(R.id.drawerList);
        // the menu has both lists once Home has stored the language and currency in use
        AppSupport.waitUntil(() -> !home.getSharedPreferences("app_preference", 0).getString("currency_code", "").isEmpty());
        // a scroll reuses the rows that leave the screen for the ones that come in
        for (int dy : new int[]{2000, -2000}) {
            menu.scrollListBy(dy);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < menu.getChildCount(); i++) {
                int position = menu.getFirstVisiblePosition() + i;
                View row = menu.getChildAt(i);
                // Exactly one section may be visible per row: the header at 0, icon text at 1 to
                // 6, and the spinner from 7 on. A reused row must hide the layout of its former
                // section.
                assertEquals("row " + position, position == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.headerLayout).getVisibility());
                assertEquals("row " + position, position > 0 && position < 7 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iconTextLayout).getVisibility());
                assertEquals("row " + position, position >= 7 ? View.VISIBLE : View.GONE, row.findViewById(R.id.spinnerLayout).getVisibility());
            }
        }
    }

    /** Waits until the visible grid holds count products; returns the names and prices on screen. */
    private static List<String> productsShown(Activity screen, int count) throws Exception {
        AppSupport.waitUntil(() -> {
            GridView grid = screen.findViewById(R.id.gridView1);
            // The grid is looked up on each poll because findViewById may return null, or the grid
            // may lack an adapter, before the screen is built.
            return grid != null && grid.getAdapter() != null && grid.getCount() == count && grid.getChildCount() > 0;
        });
        GridView grid = screen.findViewById(R.id.gridView1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.nameTv)).getText() + " "
                    + ((TextView) grid.getChildAt(i).findViewById(R.id.priceTv)).getText());
        }
        return shown;
    }

    /** Drags the grid slowly upwards by more than a screen, lets go and lets it settle. */
    private static void dragToEnd(GridView grid) {
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 60; i++) {
            // Sixty moves of 20 px, one every 50 ms, carry the finger 1200 px up over 3 s, slowly
            // enough for the grid to follow the finger.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 1200, 0));
        // The release at 5000 ms is followed by 2 s of idle, which lets the next page load and lay
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Scrolls the menu to the row if it is not on screen; returns the row's view. */
    private static View row(ListView menu, int position) {
        // Rows already up to the last visible one are used as they are; only rows below it are
        // scrolled to.
        if (position > menu.getLastVisiblePosition()) {
            menu.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return menu.getChildAt(position - menu.getFirstVisiblePosition());
    }

    /** Taps the view; returns the screen it started at once, or null. */
    private static String tap(View view) {
        view.performClick();
        // getNextStartedActivity removes the intent from the application's queue, so each tap
        // reports only what it started itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
