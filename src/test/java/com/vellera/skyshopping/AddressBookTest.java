/*
 * Robolectric tests for the address book screens against a fresh ShopStub per test. They check the
 * listing and how the default address is marked, and adding, editing and deleting addresses with
 * country and region spinners that load from the shop. They also check the offline behaviour and
 * two edge cases: a country with no regions, and a delete asked while the list rebinds a row.
 * Screens are opened by clicking, and every wait idles the main looper, because the loaders and
 * network answers arrive on other threads.
 */
package com.vellera.skyshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellera.skyshopping.account_options.AddressBook;
import com.vellera.skyshopping.account_options.EditAddress;
import com.vellera.skyshopping.account_options.NewAddress;
import com.vellera.skyshopping.models.Address;
import com.vellera.skyshopping.models.Countries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopStub;

import static com.vellera.skyshopping.AppSupport.launch;
import static com.vellera.skyshopping.AppSupport.login;
import static com.vellera.skyshopping.AppSupport.offline;
import static com.vellera.skyshopping.AppSupport.open;
import static com.vellera.skyshopping.AppSupport.refused;
import static com.vellera.skyshopping.AppSupport.str;
import static com.vellera.skyshopping.AppSupport.text;
import static com.vellera.skyshopping.AppSupport.toast;
import static com.vellera.skyshopping.AppSupport.type;
import static com.vellera.skyshopping.AppSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The address book lists the customer's addresses (default marked), adds, edits and deletes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a screen tall enough to show two addresses
public class AddressBookTest {
    private ShopStub stub;

    @Before
    public void setUp() throws Exception {
        stub = ShopStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Reads one TextView of a list row as a string.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The address book's rows once the list shows the given number of them. */
    private static ListView rows(final AddressBook book, final int count) throws Exception {
        final ListView list = book.findViewById(R.id.addressListView);
        // Waiting on the child count as well as the adapter makes sure the rows are laid out, so
        // getChildAt(i) returns a row and not null.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    /** Waits for the country and region lists and checks the preselected ones. */
    private static void selected(final Spinner country, final Spinner region, String countryName, final String regionName) throws Exception {
        // The region list loads only after a country is selected, so waiting on the region also
        // covers the country list having loaded.
        waitUntil(() -> region.getAdapter() != null && region.getSelectedItem() != null
                && region.getSelectedItem().toString().equals(regionName));
        assertEquals(countryName, country.getSelectedItem().toString());
    }

    /** The name, address line and city checks that NewAddress and EditAddress share. */
    private static void checkFields(Activity screen) {
        // The order matters: each field is made valid before the next one is broken, so each click
        // reports the error of the intended field.
        int go = R.id.continueBtn;
        // "Om" is too short while "Omar" is fine; "ab" is refused as an address line and "D" as a
        // city.
        type(screen, R.id.firstNameEt, "Om");
        refused(screen, go, R.id.firstNameEt, R.string.short_name_length);
        type(screen, R.id.firstNameEt, "Omar");
        type(screen, R.id.lastNameEt, "");
        refused(screen, go, R.id.lastNameEt, R.string.short_name_length);
        type(screen, R.id.lastNameEt, "Ali");
        type(screen, R.id.address1Et, "ab");
        refused(screen, go, R.id.address1Et, R.string.not_address1);
        type(screen, R.id.address1Et, "Sheikh Zayed Road 5");
        type(screen, R.id.cityEt, "D");
        // The city is left invalid here; each caller types its own valid city afterwards.
        refused(screen, go, R.id.cityEt, R.string.not_city);
    }

    @Test
    public void listMarksDefaultAddsAnAddressThenDeletesItAfterAsking() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        AddressBook book = open(account, R.id.addressBookBtn, AddressBook.class);
        // The demo customer starts with one address, which is its default.
        View row = rows(book, 1).getChildAt(0);
        assertEquals("King Fahd Road 12", rowText(row, R.id.address1Tv));
        assertEquals("Riyadh", rowText(row, R.id.regionTv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.defaultTv).getVisibility());
        // The default row shows its marker and offers no delete.
        assertEquals(View.GONE, row.findViewById(R.id.deleteTv).getVisibility());

        NewAddress add = open(book, R.id.newAddressBtn, NewAddress.class);
        Spinner country = add.findViewById(R.id.countrySpinner), region = add.findViewById(R.id.regionSpinner);
        selected(country, region, "Saudi Arabia", "Riyadh");
        // Index 2 is the United Arab Emirates; changing the country reloads the regions and
        // preselects the first one, Abu Dhabi.
        country.setSelection(2);
        selected(country, region, "United Arab Emirates", "Abu Dhabi");
        // Region index 1 of that list, which the saved row later shows as Dubai.
        region.setSelection(1);
        checkFields(add);
        type(add, R.id.cityEt, "Dubai");
        book = open(add, R.id.continueBtn, AddressBook.class);
        toast(R.string.add_success);
        // The new address is appended as the second row and is not the default.
        row = rows(book, 2).getChildAt(1);
        assertEquals("Sheikh Zayed Road 5", rowText(row, R.id.address1Tv));
        assertEquals("Dubai", rowText(row, R.id.regionTv));
        assertEquals("United Arab Emirates", rowText(row, R.id.countryTv));
        assertEquals(View.GONE, row.findViewById(R.id.defaultTv).getVisibility());

        // Delete only asks first; the positive button removes the address.
        row.findViewById(R.id.deleteTv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.delete_msg), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        toast(R.string.delete_success);
        assertEquals("King Fahd Road 12", rowText(rows(book, 1).getChildAt(0), R.id.address1Tv));
        // Reopening the book from the account menu reloads from the shop and still finds one
        // address, so the delete was made there.
        rows(open(account, R.id.addressBookBtn, AddressBook.class), 1);
    }

    @Test
    public void editAddressStartsFilledAndPreselectedChecksFieldsAndSaves() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        AddressBook book = open(account, R.id.addressBookBtn, AddressBook.class);
        rows(book, 1).getChildAt(0).findViewById(R.id.editTv).performClick();
        // The edit link starts EditAddress, which is then shown with the intent the book started.
        EditAddress edit = launch(EditAddress.class, shadowOf(book).getNextStartedActivity());
        assertEquals("King Fahd Road 12", text(edit, R.id.address1Et));
        assertEquals("11564", text(edit, R.id.postCodeEt));
        Spinner country = edit.findViewById(R.id.countrySpinner), region = edit.findViewById(R.id.regionSpinner);
        selected(country, region, "Saudi Arabia", "Riyadh");
        // Index 3 is the United States, preselecting California; setSelection(1) then picks New
        // York.
        country.setSelection(3);
        selected(country, region, "United States", "California");
        region.setSelection(1);
        checkFields(edit);
        type(edit, R.id.cityEt, "Buffalo");
        book = open(edit, R.id.continueBtn, AddressBook.class);
        toast(R.string.edit_success);
        View row = rows(book, 1).getChildAt(0);
        assertEquals("Buffalo", rowText(row, R.id.cityTv));
        assertEquals("New York", rowText(row, R.id.regionTv));
        // Editing keeps the address as the default.
        assertEquals(View.VISIBLE, row.findViewById(R.id.defaultTv).getVisibility());

        row.findViewById(R.id.editTv).performClick();
        edit = launch(EditAddress.class, shadowOf(book).getNextStartedActivity());
        // Reopening the edit screen preselects the saved country and region, which shows both were
        // stored.
        selected(edit.findViewById(R.id.countrySpinner), edit.findViewById(R.id.regionSpinner), "United States", "New York");
    }

    @Test
    public void offlineAddressBookAndNewAddressSayNetworkProblemAndDropTheirDialogs() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        // Cuts the connection after login, so the login itself still reaches the shop.
        offline();
        AddressBook book = open(account, R.id.addressBookBtn, AddressBook.class);
        toast(R.string.network_connection_problem);
        // The progress dialog must be dismissed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the first toast, so the next check cannot pass on the earlier message.
        ShadowToast.reset();
        open(book, R.id.newAddressBtn, NewAddress.class);
        toast(R.string.network_connection_problem);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void newAddressInACountryWithoutRegionsKeepsNoRegionOfTheCountryBefore() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        AddressBook book = open(account, R.id.addressBookBtn, AddressBook.class);
        // Waits for the list first so its load has finished before the next screen opens.
        rows(book, 1);
        NewAddress add = open(book, R.id.newAddressBtn, NewAddress.class);
        Spinner country = add.findViewById(R.id.countrySpinner), region = add.findViewById(R.id.regionSpinner);
        selected(country, region, "Saudi Arabia", "Riyadh");
        // a country with no regions: the shop answers its region list with an empty "zone" array
        ((ArrayAdapter<Countries>) country.getAdapter()).add(new Countries("999", "Nowhere Land", "NL", "NWL", "", "0", "1"));
        // Appending makes the new country the fifth entry, index 4.
        country.setSelection(4);
        // Waits until the region list has been replaced by the empty answer.
        waitUntil(() -> region.getAdapter().isEmpty());
        type(add, R.id.firstNameEt, "Omar");
        type(add, R.id.lastNameEt, "Ali");
        type(add, R.id.address1Et, "Harbour Street 3");
        type(add, R.id.cityEt, "Port Town");
        book = open(add, R.id.continueBtn, AddressBook.class);
        toast(R.string.add_success);
        // The saved address is read from the adapter, whose items are Address objects.
        Address added = (Address) rows(book, 2).getAdapter().getItem(1);
        assertEquals("999", added.getCountry_id());
        // With no region to choose, the zone saved is "0", not Riyadh's region from the country
        // chosen earlier.
        assertEquals("0", added.getZone_id());
    }

    @Test
    public void deleteTakesTheAskedRowsAddressEvenIfTheListRedrawsMeanwhile() throws Exception {
        UserAccount account = launch(UserAccount.class, login("demo@shop.example", "secret12"));
        AddressBook book = open(account, R.id.addressBookBtn, AddressBook.class);
        rows(book, 1);
        NewAddress add = open(book, R.id.newAddressBtn, NewAddress.class);
        selected(add.findViewById(R.id.countrySpinner), add.findViewById(R.id.regionSpinner), "Saudi Arabia", "Riyadh");
        type(add, R.id.firstNameEt, "Omar");
        type(add, R.id.lastNameEt, "Ali");
        type(add, R.id.address1Et, "Olaya Street 7");
        type(add, R.id.cityEt, "Riyadh");
        book = open(add, R.id.continueBtn, AddressBook.class);
        toast(R.string.add_success);
        ListView list = rows(book, 2);
        // Asks to delete the second row, the new Olaya Street address.
        list.getChildAt(1).findViewById(R.id.deleteTv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Binding row 0 while the question is open must not change which address the confirmation
        // deletes.
        list.getAdapter().getView(0, null, list); // the list binds another row while the question is open
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(R.string.delete_success);
        View left = rows(open(account, R.id.addressBookBtn, AddressBook.class), 1).getChildAt(0);
        // The default address remains, so the address of the row that was asked about is the one
        // deleted.
        assertEquals("King Fahd Road 12", rowText(left, R.id.address1Tv));
    }
}
