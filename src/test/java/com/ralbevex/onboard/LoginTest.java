/*
 * End-to-end Robolectric tests of the splash, login, home, drawer and logout, run against a
 * BackendServer on a local port. Each test first calls App.backend() for a fresh server and an
 * empty user list, then drives the screens through App's helpers: GPS fixes, typing, looper waits
 * and building the next started activity. Results are read back from the views, the dialogs shown,
 * static lists and the server's agent records.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.activities.SearchActivity;
import com.ralbevex.onboard.activities.VerifyAgentActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingMessageDialog;
import com.ralbevex.onboard.dialogs.PinChangeDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext5;
import com.ralbevex.onboard.fragments.HomeFragment;
import com.ralbevex.onboard.fragments.MyAccountViewFragment;
import com.ralbevex.onboard.modules.AESUtils;
import com.ralbevex.onboard.modules.FileManager;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.properties.BankList;
import com.ralbevex.onboard.properties.MCC;
import com.ralbevex.onboard.properties.Tanzania;
import com.ralbevex.onboard.properties.Users;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Reads a TextView's text by id. There are two overloads because Activity and Dialog each
     * declare findViewById but share no type that has it.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper tasks that are due now without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsUpLoadingItsListsThenOpensLoginAfterThreeSeconds() throws Exception {
        App.backend();
        // These lists and the flag are static, so they are emptied here to prove the splash fills
        // them itself rather than leaving them over from an earlier test.
        MCC.list.clear();
        BankList.list.clear();
        Tanzania.isReady = false;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // MCC is filled by the time setup returns, while the bank list and Tanzania's areas come
        // later, so the test waits for them.
        assertFalse(MCC.list.isEmpty());
        App.waitFor(() -> !BankList.list.isEmpty() && Tanzania.isReady);
        assertFalse(new Tanzania().getArea().isEmpty());
        // 2900 ms in, the splash must not have started anything yet; 100 ms more reaches the three
        // seconds at which login opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(App.next(splash) instanceof LoginMobileActivity);
    }

    @Test
    public void logsInToHome() throws Exception {
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        assertEquals("Amina Juma", text(home, R.id.navigation_header_home_name));
        // The typed nine digits 712345678 appear with a leading 0, as 0712345678.
        assertEquals("0712345678", text(home, R.id.navigation_header_home_mobile));
        assertEquals("System: Onboard\nVersion: 2.3", text(home, R.id.nav_footer_textview));
        // The server's record for agent "1" holds the fix that App.home gave the device, stored as
        // strings.
        JSONObject agent = server.agents.get("1");
        assertEquals("-6.8161", agent.getString("gps_lat"));
        assertEquals("39.2804", agent.getString("gps_long"));
    }

    @Test
    public void remembersTheLastMobileEncrypted() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        // The saved file must not contain the typed digits; decrypting it gives the ten-digit form
        // with the leading 0.
        String stored = new FileManager(home).Read();
        assertFalse(stored.contains("712345678"));
        assertEquals("0712345678", AESUtils.decrypt(stored));
    }

    @Test
    public void waitsForAFixThenNextLogsIn() throws Exception {
        App.backend();
        // Emptying the stored latitude and turning the provider on without a fix leaves the app
        // with no position when the PIN is submitted.
        GV.LATITUDE = "";
        App.gps(null);
        LoginMobileActivity login = App.start();
        App.enter(login, "712345678", "1234");
        // The fourth PIN digit submits; with no fix, a LoadingMessageDialog is expected to be
        // showing.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof LoadingMessageDialog && waiting.isShowing());
        App.gps(App.fix(-6.8, 39.3));
        idle();
        assertFalse(waiting.isShowing());
        assertEquals("GPS detected successfully.\nPlease continue with logging in", text(login, R.id.mobile_login_activity_fail));
        // The fix only dismisses the wait: no user has logged in until Next is pressed.
        assertTrue(Users.list.isEmpty());
        login.findViewById(R.id.login_pos_activity_next).performClick();
        App.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(App.next(login) instanceof HomeActivity);
    }

    @Test
    public void refusesEmptyMobileAndWrongPinsThenLocks() throws Exception {
        App.backend();
        App.gps(App.fix(-6.8161, 39.2804));
        LoginMobileActivity login = App.start();
        App.enter(login, "", "1234");
        assertEquals("Please enter your mobile", text(login, R.id.mobile_login_activity_fail));
        // The PIN's inner EditText is found straight from the activity, so it can be cleared and
        // typed into again.
        EditText pin = login.findViewById(R.id.cpin_white_edittext_pin);
        pin.setText("");
        App.type(login.findViewById(R.id.custom_mobile_edittext), "712345678");
        // Each wrong PIN reports the tries left, first 2 and then 1, and clears the field; the
        // third wrong PIN shows Account Locked and starts no activity.
        for (String left : new String[]{"2", "1"}) {
            App.type(pin, "9999");
            App.waitFor(() -> text(login, R.id.mobile_login_activity_fail).endsWith(": " + left));
            assertEquals("Wrong PIN. Tries left before the account locks: " + left, text(login, R.id.mobile_login_activity_fail));
            assertEquals("", pin.getText().toString());
        }
        App.type(pin, "9999");
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals("Account Locked", text(ShadowDialog.getLatestDialog(), R.id.submitting_dialog_title));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void homeTilesAndDrawerOpenTheirScreens() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        // Each App.next consumes the intent it builds from, so the next check sees only what the
        // following click started.
        home.findViewById(R.id.home_fragment_text_new).performClick();
        assertTrue(App.next(home) instanceof CustomerNewActivity);
        home.findViewById(R.id.home_fragment_text_search).performClick();
        assertTrue(App.next(home) instanceof SearchActivity);

        // My Account and Home swap fragments inside the frame, while Register Business and Search
        // start activities and Change PIN shows a dialog.
        App.drawer(home, "My Account");
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.dynamic_fragment_frame_layout) instanceof MyAccountViewFragment);
        App.drawer(home, "Home");
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.dynamic_fragment_frame_layout) instanceof HomeFragment);
        App.drawer(home, "Register Business");
        assertTrue(App.next(home) instanceof CustomerNewActivity);
        App.drawer(home, "Search");
        assertTrue(App.next(home) instanceof SearchActivity);
        App.drawer(home, "Change PIN");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PinChangeDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        App.drawer(home, "Logout");
        assertTrue(App.next(home) instanceof LoginMobileActivity);
        assertTrue(Users.list.isEmpty());

        // After logout, a HomeActivity built directly is expected to finish itself and start the
        // login screen.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        CustomerNewActivity form = Robolectric.buildActivity(CustomerNewActivity.class).setup().get();
        // Drops whatever the form started during setup, so the check below sees only what the
        // fragment replacement started.
        shadowOf(form).clearNextStartedActivities();
        form.replaceFragment(new CustomerNewFragmentNext5(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT5);
        idle();
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifyAgentOpensAndItsBackArrowReturns() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        home.findViewById(R.id.home_fragment_text_verify_agent).performClick();
        VerifyAgentActivity verify = App.next(home);
        // The toolbar's back arrow is expected to finish the verify screen.
        verify.findViewById(R.id.toolbar_back).performClick();
        assertTrue(verify.isFinishing());
    }
}
