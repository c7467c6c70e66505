/*
 * Robolectric tests for the account menu and its option screens, driven through the real login
 * screen against a ShopStub started fresh for each test. Each test logs in and then opens screens
 * by clicking, using the AppSupport helpers. Checks go to the screens' fields, the latest toast or
 * dialog, the shared preferences, and a later login, which shows that a change was saved on the
 * shop and not only on the device.
 */
package com.vellera.skyshopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.vellera.skyshopping.account_options.ChangePassword;
import com.vellera.skyshopping.account_options.EditData;
import com.vellera.skyshopping.account_options.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shop.ShopStub;

import static com.vellera.skyshopping.AppSupport.launch;
import static com.vellera.skyshopping.AppSupport.login;
import static com.vellera.skyshopping.AppSupport.open;
import static com.vellera.skyshopping.AppSupport.refused;
import static com.vellera.skyshopping.AppSupport.str;
import static com.vellera.skyshopping.AppSupport.text;
import static com.vellera.skyshopping.AppSupport.toast;
import static com.vellera.skyshopping.AppSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account menu and log out, edit data, change password, newsletter. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ShopStub stub;

    @Before
    public void setUp() throws Exception {
        // A new stub per test keeps one test's edits, such as a changed password or email, from
        // reaching the next test.
        stub = ShopStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Logs in, which must be accepted, and shows the account menu it opens. */
    private static UserAccount account(String email, String password) throws Exception {
        Intent started = login(email, password);
        // A rejected login yields null here, and the assertion then fails with a
        // NullPointerException.
        assertEquals(UserAccount.class.getName(), started.getComponent().getClassName());
        return launch(UserAccount.class, started);
    }

    @Test
    public void accountMenuShowsFirstNameAndLogOutAsksThenClearsCustomer() throws Exception {
        UserAccount account = account("demo@shop.example", "secret12");
        assertEquals("Sara", text(account, R.id.usernameTv));
        account.findViewById(R.id.logoutBtn).performClick();
        // Clicking log out only opens the question; nothing is cleared until a button is chosen.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.logout_msg), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the dialog click posts to the main looper before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the negative button keeps the customer logged in, so no screen starts and the
        // login data stays stored.
        assertNull(shadowOf(account).getNextStartedActivity());
        assertTrue(account.getSharedPreferences("app_preference", 0).contains("customer_Login_data"));

        account.findViewById(R.id.logoutBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Home.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // Confirming clears every stored preference, not just the login data, and returns to Home.
        assertTrue(account.getSharedPreferences("app_preference", 0).getAll().isEmpty());
    }

    @Test
    public void editDataStartsFromCustomerChecksFieldsAndSavesOnShop() throws Exception {
        EditData edit = open(account("demo@shop.example", "secret12"), R.id.editDataBtn, EditData.class);
        // The edit screen is filled from the logged-in customer's stored data.
        assertEquals("Sara", text(edit, R.id.firstNameEt));
        assertEquals("demo@shop.example", text(edit, R.id.emailEt));
        assertEquals("0501234567", text(edit, R.id.telephoneEt));
        int go = R.id.continueBtn;
        // Each invalid value is fixed before the next field is tried, so every refusal shows the
        // error of the field under test.
        type(edit, R.id.firstNameEt, "Sa");
        // "Sa" is refused while "Sarah" is accepted, and an empty last name is refused too.
        refused(edit, go, R.id.firstNameEt, R.string.short_name_length);
        type(edit, R.id.firstNameEt, "Sarah");
        type(edit, R.id.lastNameEt, "");
        refused(edit, go, R.id.lastNameEt, R.string.short_name_length);
        type(edit, R.id.lastNameEt, "Ahmed");
        type(edit, R.id.emailEt, "sarah@");
        refused(edit, go, R.id.emailEt, R.string.not_email);
        type(edit, R.id.emailEt, "sarah@shop.example");
        type(edit, R.id.telephoneEt, "05x");
        refused(edit, go, R.id.telephoneEt, R.string.not_phone);
        type(edit, R.id.telephoneEt, "0509999999");

        // A valid form returns to the account menu, which shows the new first name.
        UserAccount account = open(edit, go, UserAccount.class);
        toast(R.string.success_edit_data);
        assertEquals("Sarah", text(account, R.id.usernameTv));
        // Logging in again with the new email shows the change was saved on the shop, since the
        // shop is what checks logins.
        assertEquals("Sarah", text(account("sarah@shop.example", "secret12"), R.id.usernameTv));
    }

    @Test
    public void changePasswordChecksFieldsAndOnlyNewPasswordLogsIn() throws Exception {
        ChangePassword change = open(account("demo@shop.example", "secret12"), R.id.changePasswordBtn, ChangePassword.class);
        int go = R.id.continueBtn;
        // With the field still empty the password is refused; "abc" is refused as well.
        refused(change, go, R.id.passwordEt, R.string.not_password);
        type(change, R.id.passwordEt, "abc");
        refused(change, go, R.id.passwordEt, R.string.not_password);
        type(change, R.id.passwordEt, "newpass1");
        // An empty confirmation and a mismatched one ("newpass2" against "newpass1") are both
        // refused.
        refused(change, go, R.id.passwordConfirmEt, R.string.not_password_confirm);
        type(change, R.id.passwordConfirmEt, "newpass2");
        refused(change, go, R.id.passwordConfirmEt, R.string.not_password_confirm);
        type(change, R.id.passwordConfirmEt, "newpass1");

        open(change, go, UserAccount.class);
        toast(R.string.success_edit_data);
        // The stored login data must not hold the new password in clear text.
        assertFalse(change.getSharedPreferences("app_preference", 0).getString("customer_Login_data", "").contains("newpass1"));
        // login returns null once no screen starts within its wait, so the old password is now
        // rejected.
        assertNull(login("demo@shop.example", "secret12"));
        assertEquals(UserAccount.class.getName(), login("demo@shop.example", "newpass1").getComponent().getClassName());
    }

    @Test
    public void newsletterStartsFromStoredFlagAndChoiceShowsOnReopeningAndAtNextLogin() throws Exception {
        UserAccount menu = account("demo@shop.example", "secret12");
        Subscribe subscribe = open(menu, R.id.subscribeBtn, Subscribe.class);
        // The choice starts from the customer's stored newsletter flag, which is "no" for this
        // customer.
        assertTrue(((RadioButton) subscribe.findViewById(R.id.noRadio)).isChecked());
        subscribe.findViewById(R.id.yesRadio).performClick();
        subscribe.findViewById(R.id.continueBtn).performClick();
        toast(R.string.subscribe_success);
        // Closes the first Subscribe screen, so the check that follows reads a newly opened
        // screen.
        subscribe.finish();
        subscribe = open(menu, R.id.subscribeBtn, Subscribe.class);
        assertTrue(((RadioButton) subscribe.findViewById(R.id.yesRadio)).isChecked());

        // A fresh login still shows "yes", so the choice reaches the data that a login returns.
        subscribe = open(account("demo@shop.example", "secret12"), R.id.subscribeBtn, Subscribe.class);
        assertTrue(((RadioButton) subscribe.findViewById(R.id.yesRadio)).isChecked());
    }
}
