/*
 * Robolectric tests that drive the account, password, PIN, package and payment screens in both
 * phone and tablet layouts against a running backend. Each test logs in, launches a screen, acts
 * on its widgets, then uses waitFor to wait until the background request's result shows on the
 * main thread before asserting. Tests that change stored account state put it back through api,
 * several of them in a finally block, so a failed assertion cannot leave a changed password or PIN
 * behind for later tests. Tests that take the network away stop backend and set it to null; one of
 * them restarts it and logs in again.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.uptv.v3.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.iptv.ui.XmlFetcher;

import backend.IptvBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/**
 * Account and billing (J36–J41): the account, password and PIN screens and panels, packages, and
 * top-up by coupon, TrueMoney and bank transfer. Billing answers unpaid throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestSupport {

    /** A request of the user's session, as the app sends it; used to read back or put back state. */
    static String api(String path) {
        // The session is appended with & rather than ?, so path must already carry a query string.
        // For example, "user/summary/?lang=en" is sent as the API URL plus
        // "user/summary/?lang=en&user_loggedsession=" and the stored session.
        return new XmlFetcher().fetchUrl(app().getString(R.string.api_url) + path + "&user_loggedsession="
                + prefs().getString("Session", ""));
    }

    private static OtherSetting tablet() {
        // Launched with a null intent, giving a new tablet settings screen on every call.
        return launch(OtherSetting.class, null).get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper after the click lets the dialog's listener, and anything it
        // posts, run before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- J36 account ----

    @Test
    public void phoneAccountIsFilledFromSummaryAndSavesPhoneAndEmail() {
        login("alice", "alice123", "phone");
        OtherSetting_Phone menu = launch(OtherSetting_Phone.class, null).get();
        menu.btnAccount.performClick();
        AccountActivity account = launch(AccountActivity.class, nextStarted(menu, AccountActivity.class)).get();
        // The email field being filled is the sign that the summary request has come back and
        // populated the form.
        waitFor("the account fields", () -> account.emailField.getText().length() > 0);
        assertEquals("alice", account.editTextName.getText().toString());
        assertEquals("0810000001", account.phoneField.getText().toString());
        assertEquals("alice@example.com", account.emailField.getText().toString());

        account.phoneField.setText("0899999999");
        account.emailField.setText("alice+tv@example.com");
        account.submitButton.performClick();
        waitFor("the save result", () -> account.errView.getText().length() > 0);
        // The saved values must then appear side by side in the backend summary, which proves the
        // save reached the backend and was not only shown on screen.
        assertEquals("success , Account updated", account.errView.getText().toString());
        String summary = api("user/summary/?lang=en");
        assertTrue(summary.contains("<phone>0899999999</phone><email>alice+tv@example.com</email>"));
        // Puts the seeded phone and email back for later tests; the @ is written as %40 because
        // the value goes straight into the query string.
        api("user/saveaccount/?phone=0810000001&email=alice%40example.com&old_pass=&new_pass=&new_pass_confirm=");
    }

    @Test
    public void phoneAccountPasswordChecksAndTheBackendsRefusal() {
        login("alice", "alice123", "phone");
        AccountActivity account = launch(AccountActivity.class, null).get();
        waitFor("the account fields", () -> account.emailField.getText().length() > 0);

        account.newPassField.setText("newpass1");
        account.submitButton.performClick();
        // This check runs synchronously: the error is read right after the click, with no wait.
        assertEquals("Password is empty", account.confirmPassField.getError().toString());

        account.oldPassField.setText("alice123");
        account.confirmPassField.setText("newpass2");
        // The earlier error is cleared, so the next assertion can only pass on a freshly set one.
        account.confirmPassField.setError(null);
        account.submitButton.performClick();
        assertEquals("Password is not match ", account.confirmPassField.getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper and still finding errView empty shows that the mismatch stopped the
        // save before any answer reached the screen.
        assertEquals("", account.errView.getText().toString());

        account.oldPassField.setText("wrong");
        account.confirmPassField.setText("newpass1");
        account.submitButton.performClick();
        waitFor("the backend's answer", () -> account.errView.getText().length() > 0);
        assertEquals("error , Old password is incorrect", account.errView.getText().toString());
        assertKeptOutOfUrls("old_pass=");
    }

    @Test
    public void phoneAccountWithAStaleSessionLogsOut() {
        login("alice", "alice123", "phone");
        AccountActivity account = launch(AccountActivity.class, null).get();
        waitFor("the account fields", () -> account.emailField.getText().length() > 0);
        // After endSession the screen holds a session the backend no longer accepts, so the next
        // save is answered with the session-failure toast.
        endSession();
        // the settings menu was reached from the shortcuts home, so no HomeActivity is open
        HomeActivity.instance = null;
        account.submitButton.performClick();
        waitFor("the logout", account::isFinishing);
        // nextStarted requires MainActivity to have been started next, which shows the user was
        // sent back to the login screen.
        nextStarted(account, MainActivity.class);
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabletAccountPanelWithAStaleSessionLogsOut() {
        login("alice", "alice123", "tablet");
        OtherSetting screen = tablet();
        screen.StbAccountButton.performClick();
        waitFor("the account fields", () -> screen.emailField.getText().length() > 0);
        endSession();
        HomeActivity.instance = null;
        screen.submitAccountButton.performClick();
        waitFor("the logout", screen::isFinishing);
        nextStarted(screen, MainActivity.class);
        assertEquals("Session Fail ,Please Login Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountAndTopUpScreensStayOpenWhenTheSummaryCannotBeFetched() throws InterruptedException {
        login("alice", "alice123", "phone");
        // The backend is stopped and set to null before either screen launches, so both summary
        // requests fail.
        backend.stop();
        backend = null;
        AccountActivity account = launch(AccountActivity.class, null).get();
        ActivityPay_phone pay = launch(ActivityPay_phone.class, null).get();
        // The failing requests are allowed to finish and the looper is idled, so their results
        // have reached the UI before the checks. Both screens must stay open with an empty form.
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", account.emailField.getText().toString());
        assertTrue(!account.isFinishing() && !pay.isFinishing());
    }

    @Test
    public void accountSaveWithoutTheNetworkStaysOnTheScreen() {
        login("alice", "alice123", "tablet");
        AccountActivity account = launch(AccountActivity.class, null).get();
        OtherSetting screen = tablet();
        screen.StbAccountButton.performClick();
        // Both forms must be loaded before the network goes away, so the failure being tested
        // comes from the save and not from the load.
        waitFor("the account fields", () -> account.emailField.getText().length() > 0
                && screen.emailField.getText().length() > 0);
        backend.stop();
        backend = null;
        account.submitButton.performClick();
        screen.submitAccountButton.performClick();
        // Each failed save must still write something to its error view; that is how the test
        // knows both saves finished.
        waitFor("the failed saves", () -> account.errView.getText().length() > 0 && screen.errortxt.getText().length() > 0);
        assertTrue(!account.isFinishing() && !screen.isFinishing());
    }

    @Test
    public void tabletAccountPanelChecksAndSaves() {
        login("alice", "alice123", "tablet");
        OtherSetting screen = tablet();
        screen.StbAccountButton.performClick();
        // The account button swaps the tablet panels, showing the account panel and hiding the
        // settings panel.
        assertEquals(View.VISIBLE, screen.accountLayout.getVisibility());
        assertEquals(View.GONE, screen.settingLayout.getVisibility());
        waitFor("the account fields", () -> screen.emailField.getText().length() > 0);
        assertEquals("alice", screen.editTextName.getText().toString());
        assertEquals("0810000001", screen.phoneField.getText().toString());

        screen.oldPassField.setText("alice123");
        screen.newPassField.setText("newpass1");
        screen.confirmPassField.setText("newpass2");
        screen.submitAccountButton.performClick();
        assertEquals("Password is not match ", screen.confirmPassField.getError().toString());

        screen.oldPassField.setText("wrong");
        screen.confirmPassField.setText("newpass1");
        screen.submitAccountButton.performClick();
        waitFor("the backend's answer", () -> screen.errortxt.getText().length() > 0);
        assertEquals("error , Old password is incorrect", screen.errortxt.getText().toString());
        assertKeptOutOfUrls("old_pass=");

        // Emptying all three password fields makes the next save change only the phone, which the
        // backend accepts.
        screen.oldPassField.setText("");
        screen.newPassField.setText("");
        screen.confirmPassField.setText("");
        screen.phoneField.setText("0877777777");
        screen.submitAccountButton.performClick();
        waitFor("the save result", () -> screen.errortxt.getText().toString().startsWith("success"));
        assertEquals("success , Account updated", screen.errortxt.getText().toString());
        // Restores the seeded phone; this form sends the email empty.
        api("user/saveaccount/?phone=0810000001&email=&old_pass=&new_pass=&new_pass_confirm=");
    }

    // ---- J37 password ----

    @Test
    public void passwordScreenChecksTheMatchAndChangesThePassword() {
        login("bob", "bob123", "phone");
        AccountPassActivity screen = launch(AccountPassActivity.class, null).get();
        screen.txtPass1.setText("bob123");
        screen.txtPass2.setText("bobnew1");
        screen.txtPass3.setText("bobnew2");
        screen.button2.performClick();
        // The mismatch appears in txtErr as pass_not_match, and txtErr is made visible for it.
        assertEquals("pass_not_match", screen.txtErr.getText().toString());
        assertEquals(View.VISIBLE, screen.txtErr.getVisibility());

        screen.txtPass1.setText("wrong");
        screen.txtPass3.setText("bobnew1");
        screen.button2.performClick();
        waitFor("the backend's refusal", () -> screen.txtErr.getText().toString().startsWith("Old"));
        assertEquals("Old password is incorrect", screen.txtErr.getText().toString());
        assertKeptOutOfUrls("oldpassword=");

        screen.txtPass1.setText("bob123");
        screen.button2.performClick();
        // The restore runs in finally, so a failed wait cannot leave the changed password for
        // later tests. It passes the new password as the old one.
        try {
            waitFor("the change", screen::isFinishing);
            assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
        } finally {
            api("new/user/changepass/?oldpassword=bobnew1&newpassword=bob123");
        }
    }

    // ---- J38 PIN ----

    @Test
    public void phonePinScreenChecksAndChangesThePin() {
        login("bob", "bob123", "phone");
        OtherSetting_Phone menu = launch(OtherSetting_Phone.class, null).get();
        menu.btnEditPin.performClick();
        AccountPinActivity pin = launch(AccountPinActivity.class, nextStarted(menu, AccountPinActivity.class)).get();
        pin.oldPinField.setText("0000");
        pin.newPinField.setText("1111");
        pin.confirmPinField.setText("2222");
        pin.submitButton.performClick();
        // A mismatched confirmation is caught on screen before any request is made, so it is
        // checked right after the click.
        assertEquals("pass_not_match", pin.errorText.getText().toString());

        pin.oldPinField.setText("9999");
        pin.confirmPinField.setText("1111");
        pin.submitButton.performClick();
        waitFor("the backend's refusal", () -> pin.errorText.getText().toString().startsWith("Old"));
        assertEquals("Old PIN is incorrect", pin.errorText.getText().toString());

        pin.oldPinField.setText("0000");
        pin.submitButton.performClick();
        try {
            waitFor("the change", pin::isFinishing);
            assertEquals("PIN Changed", ShadowToast.getTextOfLatestToast());
        } finally {
            // Swaps the PIN back, giving the new value as the old one, and runs even if the wait
            // above failed.
            api("new/user/vipcode/update/?oldcode=1111&newcode=0000");
        }
    }

    @Test
    public void tabletPinPanelChecksAndShowsTheBackendsAnswer() {
        login("bob", "bob123", "tablet");
        OtherSetting screen = tablet();
        screen.PinButton.performClick();
        assertEquals(View.VISIBLE, screen.editPinLayout.getVisibility());
        assertEquals(View.GONE, screen.accountLayout.getVisibility());

        screen.editPinSubmitButton.performClick();
        // Submitting the empty panel flags the old PIN field first.
        assertEquals("PIN is empty", screen.oldPinField.getError().toString());

        screen.oldPinField.setText("0000");
        screen.newPinField.setText("1111");
        screen.confirmPinField.setText("2222");
        screen.editPinSubmitButton.performClick();
        // The tablet panel reports a mismatch as an error on the confirm field, not in
        // pinErrorText as the phone screen does.
        assertEquals("PIN is not match ", screen.confirmPinField.getError().toString());

        screen.oldPinField.setText("9999");
        screen.confirmPinField.setText("1111");
        screen.editPinSubmitButton.performClick();
        waitFor("the backend's refusal", () -> screen.pinErrorText.getText().length() > 0);
        assertEquals("Old PIN is incorrect", screen.pinErrorText.getText().toString());

        screen.oldPinField.setText("0000");
        screen.editPinSubmitButton.performClick();
        try {
            waitFor("the change", () -> screen.pinErrorText.getText().toString().equals("PIN Changed"));
        } finally {
            api("new/user/vipcode/update/?oldcode=1111&newcode=0000");
        }
    }

    @Test
    public void tabletPinChangeWithAStaleSessionLeavesThePanelAsItWas() throws Exception {
        login("bob", "bob123", "tablet");
        OtherSetting screen = tablet();
        screen.PinButton.performClick();
        endSession();
        screen.oldPinField.setText("0000");
        screen.newPinField.setText("1111");
        screen.confirmPinField.setText("1111");
        // With an ended session, the submit must leave pinErrorText empty once the background work
        // and the main looper have both run.
        screen.editPinSubmitButton.performClick();
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(screen.pinErrorText));
    }

    // ---- J39 packages ----

    @Test
    public void phonePackagesListPricesAndPointsAndAPurchaseStaysUnpaid() {
        login("alice", "alice123", "phone");
        OtherSetting_Phone menu = launch(OtherSetting_Phone.class, null).get();
        menu.btnPackages.performClick();
        ActivityPackage packages = launch(ActivityPackage.class, nextStarted(menu, ActivityPackage.class)).get();
        // The grid adapter and the points line come from separate results, so each is waited on
        // before asserting.
        waitFor("the package list", () -> packages.packageGrid.getAdapter() != null);
        waitFor("the points", () -> packages.pointsText.getText().toString().startsWith("Point"));
        assertEquals("Point : 150", packages.pointsText.getText().toString());
        GridView grid = packages.packageGrid;
        assertEquals(4, grid.getAdapter().getCount());
        // Calling getView with a null convertView builds a fresh row, so its title and price views
        // can be read directly.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Basic TV", text(first.findViewById(R.id.packageTitle)));
        assertEquals("199B / month", text(first.findViewById(R.id.packagePrice)));

        grid.performItemClick(first, 0, 0);
        // The grid click opens a confirm dialog whose message ends with the package name; its
        // positive button sends the purchase, and the backend answers unpaid.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith("Basic TV"));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        waitFor("the purchase answer", () -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api("user/summary/?lang=en").contains("Basic TV until 31/12/2035"));
    }

    @Test
    public void tabletPackagesPanelPurchaseStaysUnpaid() {
        login("alice", "alice123", "tablet");
        OtherSetting screen = tablet();
        screen.PackagesButton.performClick();
        assertEquals(View.VISIBLE, screen.packagesLayout.getVisibility());
        waitFor("the package list", () -> screen.packagesGrid.getAdapter() != null);
        waitFor("the points", () -> screen.textPoint.getText().toString().equals("Point : 150"));
        GridView grid = screen.packagesGrid;
        // Position 1 is the second package in the list, priced at 299.
        View sport = grid.getAdapter().getView(1, null, grid);
        assertEquals("299B / month", text(sport.findViewById(R.id.packagePrice)));

        grid.performItemClick(sport, 1, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith("Sport"));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        waitFor("the purchase answer", () -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
        // After the unpaid purchase, the Sport package must still read as expired in the summary.
        assertTrue(api("user/summary/?lang=en").contains("Sport expired"));
    }

    @Test
    public void tabletSettingsWithoutTheNetworkKeepTheirPoints() throws InterruptedException {
        login("alice", "alice123", "tablet");
        backend.stop();
        backend = null;
        OtherSetting screen = tablet();
        // The points text is captured before the failed background request runs and must be the
        // same afterwards, so a failed summary does not overwrite it.
        String points = text(screen.textPoint);
        drainBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(points, text(screen.textPoint));
    }

    // ---- J40 top-up ----

    @Test
    public void phoneTopUpCouponAndTrueMoneyAreRefused() {
        login("alice", "alice123", "phone");
        ActivityPay_phone.backToMenuEnabled = false; // as left by a user without TrueMoney
        OtherSetting_Phone menu = launch(OtherSetting_Phone.class, null).get();
        menu.btnTopUp.performClick();
        Intent topUp = nextStarted(menu, ActivityPay_phone.class);
        List<ActivityPay_phone> opened = new ArrayList<>();
        // The launch is wrapped so that any request made on the main thread is reported; the empty
        // list, printed as [], means there were none.
        assertEquals("[]", requestsOnTheMainThread(() -> opened.add(launch(ActivityPay_phone.class, topUp).get())).toString());
        ActivityPay_phone pay = opened.get(0);
        // Waits for the screen to set the static flag, which is the sign its summary request has
        // been handled.
        waitFor("the summary", () -> ActivityPay_phone.backToMenuEnabled);

        pay.cardPayButton.performClick();
        assertEquals(View.VISIBLE, pay.cardDetailLayout.getVisibility());
        // Opening the card panel hides the tm button; the back press below restores it.
        assertEquals(View.GONE, pay.trueMoneyButton.getVisibility());
        pay.cardSubmitButton.performClick();
        // An empty code is refused at once with a toast, without waiting for any request.
        assertEquals("Please Your Enter Code", ShadowToast.getTextOfLatestToast());
        pay.cardCodeField.setText("COUPON-1");
        pay.cardSubmitButton.performClick();
        waitFor("the coupon answer", () -> pay.cardErrorText.getText().toString().equals("not accepted"));
        assertTrue(!pay.isFinishing());

        // Back here closes the card panel rather than the screen, bringing the tm button back.
        pay.onBackPressed();
        assertEquals(View.VISIBLE, pay.trueMoneyButton.getVisibility());
        pay.trueMoneyButton.performClick();
        assertEquals(View.VISIBLE, pay.trueMoneyDetailLayout.getVisibility());
        pay.trueMoneyCodeField.setText("12345678901234");
        pay.trueMoneySubmitButton.performClick();
        waitFor("the status check", () -> pay.trueMoneyErrorText.getText().toString().equals("not accepted:unpaid"));
        // The failed status check is followed by a delayed submit. After 7 seconds of looper time
        // the message is still unchanged, and 1 more second (8 in total) lets the submit run and
        // replace it with the Sorry message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("not accepted:unpaid", pay.trueMoneyErrorText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the submit", () -> pay.trueMoneyErrorText.getText().toString().startsWith("Sorry"));
        assertEquals("Sorry! : Your code cannot be used.", pay.trueMoneyErrorText.getText().toString());
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void topUpWithoutTrueMoneyShowsOnlyTheCoupon() {
        login("bob", "bob123", "phone");
        // The flag starts true here and must turn false, the reverse of the previous test, for a
        // user whose summary offers no tm method.
        ActivityPay_phone.backToMenuEnabled = true;
        ActivityPay_phone pay = launch(ActivityPay_phone.class, null).get();
        waitFor("the summary", () -> !ActivityPay_phone.backToMenuEnabled);
        assertEquals(View.VISIBLE, pay.cardDetailLayout.getVisibility());
        assertEquals(View.GONE, pay.trueMoneyButton.getVisibility());
        assertEquals(View.GONE, pay.cardPayButton.getVisibility());
        pay.onBackPressed();
        assertTrue(pay.isFinishing());

        // The screen preference is written with commit, which completes before returning, so it is
        // stored before the tablet screen launches.
        prefs().edit().putString("screen", "tablet").commit();
        OtherSetting screen = tablet();
        screen.TopUpButton.performClick();
        waitFor("the summary", () -> screen.emailField.getText().length() > 0);
        assertEquals(View.VISIBLE, screen.cardPayDetail.getVisibility());
        assertEquals(View.GONE, screen.tmPayLayout.getVisibility());
        assertEquals(View.GONE, screen.cardPayToggle.getVisibility());
    }

    @Test
    public void tabletTopUpPanelCouponAndTrueMoneyAreRefused() {
        login("alice", "alice123", "tablet");
        OtherSetting screen = tablet();
        screen.TopUpButton.performClick();
        assertEquals(View.VISIBLE, screen.topUpLayout.getVisibility());
        waitFor("the summary", () -> screen.emailField.getText().length() > 0);

        screen.cardPayToggle.performClick();
        assertEquals(View.VISIBLE, screen.cardPayDetail.getVisibility());
        assertEquals(View.GONE, screen.tmPayLayout.getVisibility());
        screen.cardPayButton.performClick();
        assertEquals("Please Your Enter Code", ShadowToast.getTextOfLatestToast());
        screen.cardPayField.setText("COUPON-1");
        screen.cardPayButton.performClick();
        waitFor("the coupon answer", () -> screen.cardErrorText.getText().toString().equals("not accepted"));

        // The close button hides the card panel, shows its toggle again and clears the entered
        // code.
        screen.closeButton.performClick();
        assertEquals(View.GONE, screen.cardPayDetail.getVisibility());
        assertEquals(View.VISIBLE, screen.cardPayToggle.getVisibility());
        assertEquals("", screen.cardPayField.getText().toString());

        // A fresh screen is launched for the tm path so nothing done with the card panel carries
        // over into it.
        OtherSetting again = tablet();
        again.TopUpButton.performClick();
        waitFor("the summary", () -> again.emailField.getText().length() > 0);
        again.tmPayToggle.performClick();
        assertEquals(View.VISIBLE, again.tmPayDetail.getVisibility());
        assertEquals(View.GONE, again.cardPayLayout.getVisibility());
        again.tmPayField.setText("12345678901234");
        again.tmPayButton.performClick();
        waitFor("the status check", () -> again.tmErrorText.getText().toString().equals("not accepted:unpaid"));
        // Eight seconds of looper time let the delayed submit after the status check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor("the submit", () -> again.tmErrorText.getText().toString().contains("Sorry"));
        // The expected text keeps its leading spaces and its trailing space exactly as the tablet
        // panel sets them.
        assertEquals("              Sorry! : Your password cannot be used. ", again.tmErrorText.getText().toString());
    }

    // ---- J41 payment methods ----

    @Test
    public void paymentTilesOpenTheirScreensAndTheCouponIsRefused() {
        login("alice", "alice123", "phone");
        ActivityPay pay = launch(ActivityPay.class, null).get();
        GridView grid = pay.paymentGrid;
        // Tiles 0 to 3 open the coupon, bank and tm screens and then an external link. Each
        // started intent is taken in order, and the mode extra of each screen is checked.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent coupon = nextStarted(pay, AccountPayCoupons.class);
        assertEquals("c", coupon.getStringExtra("mode"));
        grid.performItemClick(null, 1, 0);
        assertEquals("b", nextStarted(pay, AccountPayBank.class).getStringExtra("mode"));
        grid.performItemClick(null, 2, 0);
        assertEquals("tm", nextStarted(pay, AccountPayTm.class).getStringExtra("mode"));
        grid.performItemClick(null, 3, 0);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.paysite.example", web.getDataString());

        // The coupon screen is launched with the intent the tile produced, so it receives mode
        // "c".
        AccountPayCoupons screen = launch(AccountPayCoupons.class, coupon).get();
        assertEquals(View.VISIBLE, screen.img2.getVisibility());
        screen.codeField.setText("COUPON-1");
        screen.submitButton.performClick();
        waitFor("the coupon answer", () -> screen.errorView.getText().toString().equals("not accepted"));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void bankTransferListsBanksPicksDateAndTimeAndIsRefused() {
        login("alice", "alice123", "phone");
        // banks is static; clearing it forces this test to fetch the list instead of reusing one
        // left by an earlier test.
        AccountPayBank.banks.clear();
        AccountPayBank bank = launch(AccountPayBank.class, new Intent(app(), AccountPayBank.class).putExtra("mode", "b")).get();
        waitFor("the bank list", () -> bank.bankSpinner.getAdapter() != null);
        assertEquals(3, bank.bankSpinner.getAdapter().getCount());
        assertEquals("Bank of Bangkok Street", bank.bankSpinner.getSelectedItem().toString());

        bank.dateField.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 11 shows as 12 in the field, which is written as
        // day, month and two-digit year.
        date.updateDate(2026, 11, 1);
        click(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("01/12/26", bank.dateField.getText().toString());
        bank.timeField.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour and minute are zero-padded to two digits, so 9 and 5 show as 09:05.
        time.updateTime(9, 5);
        click(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("09:05", bank.timeField.getText().toString());

        bank.bankSpinner.setSelection(1);
        bank.amountField.setText("500");
        bank.submitButton.performClick();
        waitFor("the bank answer", () -> bank.errorView.getText().toString().equals("not accepted"));
        assertTrue(!bank.isFinishing());

        bank.amountField.setText("");
        bank.submitButton.performClick();
        // An empty amount is refused with a "Please fill" message.
        waitFor("the missing amount", () -> bank.errorView.getText().toString().startsWith("Please fill"));

        // A second launch must still list three banks, showing the static list is not appended to
        // twice.
        AccountPayBank again = launch(AccountPayBank.class, new Intent(app(), AccountPayBank.class).putExtra("mode", "b")).get();
        waitFor("the bank list again", () -> again.bankSpinner.getAdapter() != null);
        assertEquals(3, again.bankSpinner.getAdapter().getCount());
    }

    @Test
    public void bankTransferWithoutItsBankListIsRefused() {
        login("alice", "alice123", "phone");
        backend.stop();
        // The backend is stopped before launch, so the bank list load fails; an adapter is still
        // set, which is what the wait below checks.
        AccountPayBank bank = launch(AccountPayBank.class, new Intent(app(), AccountPayBank.class).putExtra("mode", "b")).get();
        waitFor("the failed bank list", () -> bank.bankSpinner.getAdapter() != null);
        // Restarted on the same port, so the app's configured URL reaches it again.
        backend = IptvBackend.start(8765);
        AccountPayBank.session = login("alice", "alice123", "phone");   // a session of the restarted backend
        bank.amountField.setText("500");
        bank.submitButton.performClick();
        // With no bank to pick, the submit is refused as an unfilled form even though an amount is
        // given.
        waitFor("the missing bank", () -> bank.errorView.getText().toString().startsWith("Please fill"));
    }

    @Test
    public void trueMoneyScreenChecksTheCodeThenSubmitsAndIsRefused() {
        login("alice", "alice123", "phone");
        AccountPayTm tm = launch(AccountPayTm.class, new Intent(app(), AccountPayTm.class).putExtra("mode", "tm")).get();
        // The loader starts hidden, is shown once the status check has failed, and is hidden again
        // after the delayed submit's answer.
        assertEquals(View.GONE, tm.loader.getVisibility());
        tm.codeField.setText("12345678901234");
        tm.submitButton.performClick();
        waitFor("the status check", () -> tm.errorView.getText().toString().equals("not accepted:unpaid"));
        assertEquals(View.VISIBLE, tm.loader.getVisibility());
        // Eight seconds of looper time let the delayed submit after the status check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor("the submit", () -> tm.errorView.getText().toString().contains("Sorry"));
        assertEquals(View.GONE, tm.loader.getVisibility());
    }
}
