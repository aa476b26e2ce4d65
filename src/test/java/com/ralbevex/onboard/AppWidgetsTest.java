/*
 * Robolectric tests of the app's own widgets, each built directly on a bare Activity with null or
 * hand-built attributes instead of through a screen layout. The tests check the PIN cells a
 * six-digit code fills, the text size taken from an attribute, blinking that pauses while the
 * widget's window is detached, the picker's content request and its fragment after recreation, and
 * the spinner index reported after a search.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.aralite.R;
import com.ralbevex.onboard.widgets.COTPPIN;
import com.ralbevex.onboard.widgets.CPIN;
import com.ralbevex.onboard.widgets.CPINListener;
import com.ralbevex.onboard.widgets.CSpinner;
import com.ralbevex.onboard.widgets.IMGPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetsTest {
    /**
     * A listener that ignores both callbacks, so the widgets have one set while the tests look
     * only at their views.
     */
    private static final CPINListener QUIET = new CPINListener() {
        public void onChange(String value) { }
        public void onKeyDoneClicked() { }
    };

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that time, so
     * idle(0) runs only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static COTPPIN otp(Activity activity, AttributeSet attrs) {
        COTPPIN pin = new COTPPIN(activity, attrs);
        pin.setCPINListener(QUIET);
        return pin;
    }

    @Test
    public void otpShowsEveryDigitOfAWholeCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        COTPPIN pin = otp(activity, null);
        // Six characters for six cells: the loop below expects cell i to show digit i + 1, so
        // "123456" puts "1" in pin1 and "6" in pin6.
        pin.setText("123456");
        int[] cells = {R.id.cpin_white_textview_pin1, R.id.cpin_white_textview_pin2, R.id.cpin_white_textview_pin3,
                R.id.cpin_white_textview_pin4, R.id.cpin_white_textview_pin5, R.id.cpin_white_textview_pin6};
        for (int i = 0; i < cells.length; i++)
            assertEquals(String.valueOf(i + 1), ((TextView) pin.findViewById(cells[i])).getText().toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void otpTextSizeIsTheAttributesSizeOnADenseScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // xxhdpi has a density of 3, so the 10dp attribute becomes 10 × 3 = 30 pixels, the size
        // checked below.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.customTextSize, "10dp").build();
        TextView cell = otp(activity, attrs).findViewById(R.id.cpin_white_textview_pin1);
        assertEquals(30f, cell.getTextSize(), 0.01f);
    }

    /** Focuses the field; no tick touches the markers while its window is gone, and blinking resumes when it is back. */
    private static void blinksOnlyInAWindow(Activity activity, View pin, Runnable focus) {
        activity.setContentView(pin);
        idle(0);
        focus.run();
        View marker = pin.findViewById(R.id.cpin_white_view_pin2);
        View decor = activity.getWindow().getDecorView();
        // Removing the decor view detaches the widget and its marker from any window, though they
        // stay in the view tree.
        activity.getWindowManager().removeViewImmediate(decor);
        // The marker is forced visible, so any tick that ran during the next two seconds would
        // show as a change in its visibility.
        marker.setVisibility(View.VISIBLE);
        idle(2000);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Re-adding the decor view with the activity's own layout params reattaches the widget;
        // the test then expects the marker to be GONE within two seconds.
        activity.getWindowManager().addView(decor, activity.getWindow().getAttributes());
        idle(2000);
        assertEquals(View.GONE, marker.getVisibility());
    }

    @Test
    public void pinTimersStopWithTheirWindowAndResumeInIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CPIN pin = new CPIN(activity, null);
        pin.setCPINListener(QUIET);
        // Both widget types go through the same helper; setContentView in the second call replaces
        // the CPIN with the COTPPIN.
        blinksOnlyInAWindow(activity, pin, pin::setFocus);
        COTPPIN otp = otp(activity, null);
        blinksOnlyInAWindow(activity, otp, otp::setFocus);
    }

    @Test
    public void imagePickerAsksForAnImageAndSurvivesRecreation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new IMGPicker(controller.get(), null).performClick();
        // The picker is expected to start an activity for a result, and the test reads the intent
        // it asked with.
        Intent asked = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        // Recreation destroys the activity and builds a new one, so the lookup below runs in the
        // new activity's fragment manager.
        controller.recreate();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
    }

    @Test
    public void spinnerGivesTheIndexInItsOptionsAfterASearch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSpinner spinner = new CSpinner(activity, null);
        // With options Alpha, Beta and Gamma, searching "Gam" should leave Gamma as the only row,
        // at list position 0 but option index 2.
        spinner.setOptionData(new ArrayList<>(Arrays.asList("Alpha", "Beta", "Gamma")));
        List<Integer> picked = new ArrayList<>();
        spinner.setOnCSpinnerListener((value, index) -> picked.add(index));
        spinner.findViewById(R.id.cspinner_view).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.capture_signature_title)).setText("Gam");
        dialog.findViewById(R.id.imageview_search).performClick();
        ListView list = dialog.findViewById(R.id.cspinner_list);
        // Runs the main looper until the filtered list has one row, and fails after 15 seconds.
        App.waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(2), picked);
    }
}
