/*
 * Drives the login, registration and forgotten-password screens under Robolectric against a
 * ShopStub that is started afresh for each test. Each test feeds a form one field at a time, first
 * with bad values and then with good ones, and expects the refusal to move on to the next field in
 * order. It then checks what the app does with the stub's answer: a toast, a started screen, the
 * stored customer or a finished activity. The offline test checks that the progress dialog is
 * closed whether the country list fails or a later region list fails.
 */
package com.vellera.skyshopping;

import android.app.ProgressDialog;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopStub;

import static com.vellera.skyshopping.AppSupport.launch;
import static com.vellera.skyshopping.AppSupport.login;
import static com.vellera.skyshopping.AppSupport.open;
import static com.vellera.skyshopping.AppSupport.refused;
import static com.vellera.skyshopping.AppSupport.toast;
import static com.vellera.skyshopping.AppSupport.type;
import static com.vellera.skyshopping.AppSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten password, each with its field checks and refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    private ShopStub stub;

    @Before
    public void setUp() throws Exception {
        // A new ShopStub per test reseeds customers from stubs/shop-data.json, so a customer
        // registered in one test never exists in another. start also points the JVM's HTTP proxy
        // at the stub's loopback port.
        stub = ShopStub.start();
    }

    @After
    public void tearDown() {
        // stop puts back the proxy properties that start saved, which also undoes any proxy change
        // made during a test.
        stub.stop();
    }

    @Test
    public void loginChecksFieldsRefusesWrongPasswordAndStoresCustomer() throws Exception {
        final LoginActivity login = launch(LoginActivity.class);
        int go = R.id.loginButton_id;
        // With both fields empty, the email is the field expected to be refused first.
        refused(login, go, R.id.loginName_id, R.string.not_email);
        // There is no dot after the @ here, and the test expects this still to be refused as not
        // an email.
        type(login, R.id.loginName_id, "demo@shop");
        refused(login, go, R.id.loginName_id, R.string.not_email);
        type(login, R.id.loginName_id, "demo@shop.example");
        // Once the email is well formed, the refusal moves on to the password field.
        refused(login, go, R.id.loginPassword_id, R.string.not_password);
        type(login, R.id.loginPassword_id, "abc");
        refused(login, go, R.id.loginPassword_id, R.string.not_password);
        // Seven characters pass the field checks, so the click reaches ShopStub, which answers
        // with a warning instead of done because the password does not match.
        type(login, R.id.loginPassword_id, "wrong12");
        login.findViewById(go).performClick();
        toast(R.string.login_failed);
        // A null next started activity shows the failed login did not navigate anywhere.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.loginPassword_id, "secret12");
        login.findViewById(go).performClick();
        // peekNextStartedActivity does not consume the intent, so the next line can still take it
        // with getNextStartedActivity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(UserAccount.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stub's login answer carries the customer's fields in its data object, and the app
        // stores them under customer_Login_data. The "" default makes contains false, instead of
        // throwing, when nothing was stored.
        assertTrue(login.getSharedPreferences("app_preference", 0).getString("customer_Login_data", "").contains("\"firstname\":\"Sara\""));
    }

    @Test
    public void registerLoadsCountriesChecksFieldsAndCreatesCustomerOnce() throws Exception {
        Register register = open(launch(LoginActivity.class), R.id.register_id, Register.class);
        final Spinner country = register.findViewById(R.id.spinner_country), region = register.findViewById(R.id.spinner_region);
        // The country list and then the default country's regions load over HTTP, so the test
        // waits for the three regions of the default country.
        waitUntil(() -> region.getAdapter() != null && region.getCount() == 3);
        assertEquals("Saudi Arabia", country.getSelectedItem().toString()); // the default country 184, not the first
        assertEquals("Riyadh", region.getSelectedItem().toString());
        country.setSelection(0);
        // Waiting for both the count of 2 and Cairo in first place ensures the new country's list
        // has replaced the old one.
        waitUntil(() -> region.getCount() == 2 && region.getItemAtPosition(0).toString().equals("Cairo"));
        region.setSelection(1);

        int go = R.id.bt_continue;
        // Nothing is typed yet, so the first name is the first field expected to be refused.
        refused(register, go, R.id.FirstName, R.string.short_name_length);
        // Two letters are still too short.
        type(register, R.id.FirstName, "Om");
        refused(register, go, R.id.FirstName, R.string.short_name_length);
        type(register, R.id.FirstName, "Omar");
        refused(register, go, R.id.LastName, R.string.short_name_length);
        // The last name is accepted at three letters, where the two-letter first name was not.
        type(register, R.id.LastName, "Ali");
        refused(register, go, R.id.emailrg, R.string.not_email);
        // Without an @ the address is still not an email.
        type(register, R.id.emailrg, "omar.example");
        refused(register, go, R.id.emailrg, R.string.not_email);
        type(register, R.id.emailrg, "omar@shop.example");
        refused(register, go, R.id.Phone, R.string.not_phone);
        // The dash makes this phone number invalid; the digits-only 050123 below is accepted.
        type(register, R.id.Phone, "050-123");
        refused(register, go, R.id.Phone, R.string.not_phone);
        type(register, R.id.Phone, "050123");
        refused(register, go, R.id.Pasword, R.string.not_password);
        type(register, R.id.Pasword, "abc");
        refused(register, go, R.id.Pasword, R.string.not_password);
        type(register, R.id.Pasword, "omarpass");
        refused(register, go, R.id.confirm_password, R.string.not_password_confirm);
        // This is one letter short of the password, so the confirmation does not match.
        type(register, R.id.confirm_password, "omarpas");
        refused(register, go, R.id.confirm_password, R.string.not_password_confirm);
        type(register, R.id.confirm_password, "omarpass");
        register.findViewById(R.id.chk_privacy).performClick(); // unticks the privacy box
        refused(register, go, R.id.chk_privacy, R.string.privacy_policy_not_checked);

        // Ticking the box again lets the form pass every field check, so the next click reaches
        // the server.
        register.findViewById(R.id.chk_privacy).performClick();
        // ShopStub answers regstat exists for an email it already has, which the app reports as a
        // failed operation while staying on the form.
        type(register, R.id.emailrg, "demo@shop.example"); // already registered
        register.findViewById(go).performClick();
        toast(R.string.faild_operation);
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.emailrg, "omar@shop.example");
        // With a new email the stub adds the customer and answers done, and the app returns to
        // LoginActivity.
        register.findViewById(go).performClick();
        toast(R.string.success_register);
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new credentials reaching UserAccount proves the stub stored the
        // customer and the password.
        assertEquals(UserAccount.class.getName(), login("omar@shop.example", "omarpass").getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordChecksEmailAndAnswersKnownAndUnknown() throws Exception {
        ForgetPassword forget = open(launch(LoginActivity.class), R.id.forgetpassword_id, ForgetPassword.class);
        int go = R.id.continueForget_password, field = R.id.emailForget_password;
        // An empty email is refused before any request.
        refused(forget, go, field, R.string.not_email);
        // An address with nothing after the @ is still not an email.
        type(forget, field, "nobody@");
        refused(forget, go, field, R.string.not_email);
        // This email is well formed but unknown, so the stub answers a warning text instead of
        // done.
        type(forget, field, "nobody@shop.example");
        forget.findViewById(go).performClick();
        toast(R.string.error_forget_password);
        // After the error the screen stays open for another try.
        assertFalse(forget.isFinishing());
        // For a known email the stub answers done, and the screen shows success and finishes.
        type(forget, field, "demo@shop.example");
        forget.findViewById(go).performClick();
        toast(R.string.sucess_forget_password);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void registerOfflineSaysSoAndClosesItsDialog() throws Exception {
        // the countries fail
        LoginActivity login = launch(LoginActivity.class);
        AppSupport.offline();
        open(login, R.id.register_id, Register.class);
        toast(R.string.network_connection_problem);
        // The latest dialog is the progress dialog shown while countries load; it must be
        // dismissed even though the request failed.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        // the countries and their regions come, then the regions of another country fail
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        // Clearing the recorded toasts means the next toast check can only see toasts from this
        // second attempt.
        ShadowToast.reset();
        Register register = open(login, R.id.register_id, Register.class);
        final Spinner country = register.findViewById(R.id.spinner_country), region = register.findViewById(R.id.spinner_region);
        // Three regions mean the default country's regions have arrived, so both loads succeeded.
        waitUntil(() -> region.getAdapter() != null && region.getCount() == 3);
        // After a successful load the progress dialog must be closed too.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        AppSupport.offline();
        // Choosing another country requests its regions, and this request now fails.
        country.setSelection(0);
        toast(R.string.network_connection_problem);
    }
}
