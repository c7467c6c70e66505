/*
 * Tests the contact screen opened from row 6 of Home's side menu, against a ShopStub started fresh
 * for each test. It checks the shop's address, two phone numbers and e-mail once they load. Phone
 * rows start a direct call only while CALL_PHONE is granted. The e-mail row opens a chooser around
 * a mailto intent. Offline, the screen reports a network problem and closes its progress dialog.
 */
package com.vellera.skyshopping;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shop.ShopStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Contact us, from Home's side menu: the shop's address, phones and e-mail; calling and writing. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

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
    public void showsTheShopAndCallsOnlyWithThePermission() throws Exception {
        Home home = AppSupport.launch(Home.class);
        ListView menu = home.findViewById(R.id.drawerList);
        AppSupport.waitUntil(() -> menu.getAdapter() != null);
        menu.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 6 is scrolled into view first, then found by its offset from the first visible row.
        menu.getChildAt(6 - menu.getFirstVisiblePosition()).performClick();
        ContactUs contact = AppSupport.launch(ContactUs.class, shadowOf(home).getNextStartedActivity());
        TextView email = contact.findViewById(R.id.emailTv);
        // The details arrive asynchronously; a non-empty e-mail marks them as loaded.
        AppSupport.waitUntil(() -> email.getText().length() > 0);
        assertEquals("12 Olaya Street, Riyadh, Saudi Arabia", ((TextView) contact.findViewById(R.id.positionTv)).getText());
        assertEquals("+966501234567", ((TextView) contact.findViewById(R.id.phone1Tv)).getText());
        assertEquals("+966112345678", ((TextView) contact.findViewById(R.id.phone2Tv)).getText());
        assertEquals("info@shop.example", email.getText());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.phone1Layout).performClick();
        // With CALL_PHONE denied, tapping a phone row starts nothing.
        assertNull(shadowOf(contact).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.phone1Layout).performClick();
        // Once granted, each phone row sends ACTION_CALL with its own number as a tel: URI.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+966501234567", call.getDataString());
        contact.findViewById(R.id.phone2Layout).performClick();
        assertEquals("tel:+966112345678", shadowOf(contact).getNextStartedActivity().getDataString());

        contact.findViewById(R.id.emailLayout).performClick();
        // E-mail goes through a chooser whose EXTRA_INTENT is a SENDTO mailto intent addressed to
        // the shown e-mail.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent write = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, write.getAction());
        assertEquals("mailto", write.getScheme());
        assertEquals("info@shop.example", write.getData().getSchemeSpecificPart());
    }

    @Test
    public void offlineSaysSoAndClosesItsDialog() throws Exception {
        AppSupport.offline();
        AppSupport.launch(ContactUs.class);
        AppSupport.toast(R.string.network_connection_problem);
        // After the failure toast, the progress dialog must no longer be showing.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
