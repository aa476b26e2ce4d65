/*
 * Robolectric tests of the account screens in HomeActivity against a local BackendServer: viewing
 * and editing My Account, failed saves, changing the PIN and the PIN change that opens by itself.
 * Each test starts the backend with App.backend and opens HomeActivity through App.home with a
 * mobile number and PIN. It then checks both the screens and the records held by the server. The
 * static helpers click and idle the main looper, read texts by id, and join a dialog's title and
 * message so one assert covers both.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.dialogs.PinChangeDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.fragments.MyAccountEditFragment;
import com.ralbevex.onboard.fragments.MyAccountViewFragment;
import com.ralbevex.onboard.fragments.PinChangeOldFragment;
import com.ralbevex.onboard.properties.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static void click(HomeActivity home, int id) {
        // Idling after the click runs the work the click posted, such as fragment transactions,
        // before the next lookup or assert.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(HomeActivity home) {
        // The fragment currently in the dynamic frame, which tells the tests whether the view or
        // the edit screen is showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.dynamic_fragment_frame_layout);
    }

    static String dialogText(Dialog dialog) {
        // Title and message are joined with " / ", for example "Saving Changes Failed / No agent
        // with id 1".
        return ((TextView) dialog.findViewById(R.id.submitting_dialog_title)).getText() + " / "
                + ((TextView) dialog.findViewById(R.id.submitting_dialog_message)).getText();
    }

    static MyAccountEditFragment edit(HomeActivity home) {
        App.drawer(home, "My Account");
        click(home, R.id.customer_edit_activity_button_next);
        return (MyAccountEditFragment) shown(home);
    }

    @Test
    public void editsMyAccount() throws Exception {
        // The asserts below rely on the seeded agent with id 1 behind mobile 712345678.
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        App.drawer(home, "My Account");
        assertTrue(shown(home) instanceof MyAccountViewFragment);
        assertEquals("Amina Juma", text(home, R.id.my_account_fragment_name));
        assertEquals("amina.juma@example.com", text(home, R.id.my_account_fragment_email));
        assertEquals("1990-04-15", text(home, R.id.my_account_fragment_edittext_dob));
        // The number is shown with a leading 0, although the sign-in used "712345678".
        assertEquals("0712345678", text(home, R.id.my_account_fragment_mobile_number));
        assertEquals("Kariakoo, Ilala, Dar es Salaam", text(home, R.id.my_account_fragment_address));
        assertEquals("V2001", text(home, R.id.my_account_fragment_edittext_vendor_id));

        click(home, R.id.customer_edit_activity_button_next);
        ((EditText) home.findViewById(R.id.my_account_fragment_name)).setText("Amina Mrisho");
        // Cancel goes back to the view screen without saving, so the old name must still show.
        click(home, R.id.customer_edit_activity_button_cancel);
        assertTrue(shown(home) instanceof MyAccountViewFragment);
        assertEquals("Amina Juma", text(home, R.id.my_account_fragment_name));

        edit(home);
        ((EditText) home.findViewById(R.id.my_account_fragment_name)).setText("Amina Mrisho");
        click(home, R.id.cdate_picker_edittext);
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((DatePicker) calendar.findViewById(R.id.calender_datepicker)).updateDate(1991, 0, 5);
        calendar.findViewById(R.id.calender_imageview_done).performClick();
        assertEquals("1991-01-05", text(home, R.id.cdate_picker_edittext));
        // The server still holds the old name, so typing and picking a date alone save nothing.
        assertEquals("Amina Juma", server.agents.get("1").getString("name"));

        click(home, R.id.customer_edit_activity_button_next);
        // The save counts as finished once the app starts its next activity. App.next then takes
        // that activity, whose drawer header must show the new name.
        App.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Amina Mrisho", server.agents.get("1").getString("name"));
        assertEquals("1991-01-05", server.agents.get("1").getString("DOB"));
        HomeActivity again = App.next(home);
        assertEquals("Amina Mrisho", text(again, R.id.navigation_header_home_name));
    }

    @Test
    public void failedSaveSaysSo() throws Exception {
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        edit(home);
        // Deleting agent 1 on the server makes the save fail with the server's own message.
        server.agents.remove("1");
        click(home, R.id.customer_edit_activity_button_next);
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals("Saving Changes Failed / No agent with id 1", dialogText(ShadowDialog.getLatestDialog()));
        // With the server stopped, the request fails without an answer and a generic message
        // appears. The wait matches its "retry" ending to tell it apart from the earlier
        // ErrorDialog.
        server.stop();
        click(home, R.id.customer_edit_activity_button_next);
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && dialogText(ShadowDialog.getLatestDialog()).endsWith("retry"));
        assertEquals("Saving Changes Failed / Any error occur failed to save changes. Click submit button to retry",
                dialogText(ShadowDialog.getLatestDialog()));

        // An empty Users.list means nobody is signed in, so opening the edit screen must send the
        // app to LoginMobileActivity.
        Users.list.clear();
        home.replaceFragment(new MyAccountEditFragment(), Setting.SLIDE.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Types the new PIN into the change dialog, presses Next, waits until the top dialog is no
     * longer the LoadingDialog, and returns the answer dialog.
     */
    static Dialog changePin(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.pin_change_new_pin)).setText(pin);
        dialog.findViewById(R.id.customer_input_form_button_next).performClick();
        App.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void changesPin() throws Exception {
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        App.drawer(home, "Change PIN");
        Dialog pin = ShadowDialog.getLatestDialog();
        // A new PIN equal to the current "1234" is refused.
        assertEquals("Invalid Pin / Your old pin match with new pin, please try another pin", dialogText(changePin(pin, "1234")));
        Dialog done = changePin(pin, "5678");
        assertTrue(done instanceof OkDialog);
        assertEquals("Pin Change / Pin changed successfully", dialogText(done));
        assertEquals("5678", server.agents.get("1").getString("pin"));

        // A fresh sign-in with the old PIN must fail with "Wrong PIN", and retyping the new PIN
        // 5678 must reach HomeActivity.
        LoginMobileActivity login = App.start();
        App.enter(login, "712345678", "1234");
        TextView fail = login.findViewById(R.id.mobile_login_activity_fail);
        App.waitFor(() -> fail.getText().toString().startsWith("Wrong PIN"));
        App.type(login.findViewById(R.id.login_pos_activity_cpin_pin).findViewById(R.id.cpin_white_edittext_pin), "5678");
        App.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(App.next(login) instanceof HomeActivity);
    }

    @Test
    public void wrongOldPinSaysSo() throws Exception {
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        // Changing the server's PIN to 9999 means the PIN the app used to sign in no longer
        // matches. The loop shows that the same answer comes back when the dialog is opened again.
        server.agents.get("1").put("pin", "9999");
        for (int i = 0; i < 2; i++) {
            App.drawer(home, "Change PIN");
            assertEquals("Wrong Pin / The Pin you entered does not exist", dialogText(changePin(ShadowDialog.getLatestDialog(), "5678")));
        }

        // With no tokens on the server, the session token is unknown and every change request is
        // rejected.
        server.tokens.clear();
        App.drawer(home, "Change PIN");
        assertEquals("Failed / Unknown or missing token: log in again", dialogText(changePin(ShadowDialog.getLatestDialog(), "5678")));
        // The old-PIN screen is opened directly, without the dialog, so the new PIN it sends is
        // set on the static field.
        PinChangeOldFragment.newPin = "5678";
        home.replaceFragment(new PinChangeOldFragment(), Setting.SLIDE.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        App.type(home.findViewById(R.id.pin_change_old_fragment_cpin_pin).findViewById(R.id.cpin_white_edittext_pin), "9999");
        // The dialog on top after typing is kept, so the wait ends only on a new ErrorDialog shown
        // after Next.
        Dialog refused = ShadowDialog.getLatestDialog();
        click(home, R.id.pin_change_old_fragment_button_next);
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog() != refused);
        assertEquals("Failed / Unknown or missing token: log in again", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void forcedPinChangeStays() throws Exception {
        App.backend();
        // Signing in as 754321098 opens HomeActivity with a PinChangeDialog already showing.
        HomeActivity home = App.home("754321098", "4321");
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin instanceof PinChangeDialog && pin.isShowing());
        // Cancel only shows a recommendation, note the trailing space in its message, and the PIN
        // dialog must stay open.
        pin.findViewById(R.id.customer_input_form_button_cancel).performClick();
        assertEquals("Pin Recommended / It is recommended to change the pin for the security reasons ",
                dialogText(ShadowDialog.getLatestDialog()));
        assertTrue(pin.isShowing());
    }
}
