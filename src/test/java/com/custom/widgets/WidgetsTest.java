/*
 * Robolectric tests that build each custom widget from an attribute set and feed it keys one
 * character at a time. They check the formatted text, the listener callbacks, the calendar dialog,
 * text scaling, the cursor timers and the slide show's page timer. Most tests build their widgets
 * on the shared activity. The slide show test uses its own AppCompatActivity host and waits in
 * real time, because its sliding runs on a java.util.Timer thread.
 */
package com.custom.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.custom.interfaces.OnMobileInputListener;
import com.custom.interfaces.OnPINInputListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The library's widgets, built from the attributes a layout gives them, typed into as a user does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void type(EditText field, String keys) {
        // Appending each character separately makes every keystroke a change of its own for the
        // widget's text watchers, as real typing does. One setText call would be a single change.
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    @Test
    public void mobileInputFormatsAndReadsBack() {
        // An empty attribute set makes the widget fall back on all of its defaults.
        MobileInput input = new MobileInput(activity, Robolectric.buildAttributeSet().build());
        List<String> changes = new ArrayList<>();
        input.setCMobileListener(new OnMobileInputListener() {
            public void onChange(String str) { changes.add(str); }
        });
        type(input.findViewById(R.id.custom_mobile_edittext), "777123456");
        // Nine digits "777123456" become "(777) 123-456": the first three go in parentheses, then
        // two groups of three. The unformatted form puts a leading 0 in front: "0777123456".
        assertEquals("(777) 123-456", input.getText());
        // The listener fires once per keystroke, so the last entry in the list is the state after
        // the final digit.
        assertEquals("(777) 123-456", changes.get(changes.size() - 1));
        assertEquals("0777123456", input.getUnformattedText());

        // The country code 255 and the plus sign and spaces of "+255 777 123 456" are dropped
        // before formatting. For the shorter "7771234" and the partial "(77) 12-3", the assertions
        // expect the earlier full number to stay on screen.
        input.setTextWithFormat("255777123456");
        assertEquals("(777) 123-456", input.getText());
        input.setTextWithFormat("+255 777 123 456");
        assertEquals("(777) 123-456", input.getText());
        input.setTextWithFormat("7771234");
        assertEquals("(777) 123-456", input.getText());
        input.setTextWithFormat("(77) 12-3");
        assertEquals("(777) 123-456", input.getText());
    }

    @Test
    public void mobileInputSetTextDropsEachPrefix() {
        MobileInput input = new MobileInput(activity, Robolectric.buildAttributeSet().build());
        // setText strips a leading 0, 255 or +255 but does not format the rest, so the raw nine
        // digits show. getUnformattedText puts the 0 back each time. The mobile string is the
        // assert message, so a failure names the input.
        for (String mobile : new String[]{"0777123456", "255777123456", "+255777123456"}) {
            input.setText(mobile);
            assertEquals(mobile, "777123456", input.getText());
            assertEquals("0777123456", input.getUnformattedText());
        }
    }

    @Test
    public void pinInputReportsChangesDoneAndError() {
        PINInput pin = new PINInput(activity, Robolectric.buildAttributeSet().build());
        List<String> changes = new ArrayList<>();
        // A one-element array lets the anonymous listener change the flag, since captured locals
        // must be effectively final.
        boolean[] done = {false};
        pin.setOnPinInputListener(new OnPINInputListener() {
            public void onChange(String str) { changes.add(str); }
            public void onKeyDoneClicked() { done[0] = true; }
        });
        EditText field = pin.findViewById(R.id.cpin_white_edittext_pin);
        type(field, "1234");
        assertEquals("1234", changes.get(changes.size() - 1));
        assertEquals("1234", pin.getText());
        // onEditorAction with IME_ACTION_DONE stands in for the keyboard's Done key and reaches
        // the listener's onKeyDoneClicked.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(done[0]);
        pin.setError("Wrong PIN");
        assertEquals("Wrong PIN", ((TextView) pin.findViewById(R.id.cpin_white_textview_error)).getText().toString());
    }

    @Test
    public void otpInputFillsSixBoxes() {
        OTPInput otp = new OTPInput(activity, Robolectric.buildAttributeSet().build());
        // All input goes into one edit text, and the widget spreads it over six text views, one
        // digit per box. For example, "482913" puts '4' in box 1 and '3' in box 6.
        type(otp.findViewById(R.id.cpin_white_edittext_pin), "482913");
        int[] boxes = {R.id.cpin_white_textview_pin1, R.id.cpin_white_textview_pin2, R.id.cpin_white_textview_pin3,
                R.id.cpin_white_textview_pin4, R.id.cpin_white_textview_pin5, R.id.cpin_white_textview_pin6};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(String.valueOf("482913".charAt(i)), ((TextView) otp.findViewById(boxes[i])).getText().toString());
        }
        assertEquals("482913", otp.getText());

        // setText fills the boxes the same way that typing does.
        otp.setText("135790");
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(String.valueOf("135790".charAt(i)), ((TextView) otp.findViewById(boxes[i])).getText().toString());
        }
        // Done before any listener is set.
        ((EditText) otp.findViewById(R.id.cpin_white_edittext_pin)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void inputFormatterFollowsItsMask() {
        InputFormatter tin = new InputFormatter(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customTextFormat, "###-###-###").build());
        // Each # in the mask takes one digit and the separators are inserted. Digits beyond the
        // mask are dropped, so the tenth digit of "1234567890" is lost.
        type(tin, "1234567890");
        assertEquals("123-456-789", tin.getText().toString());

        InputFormatter date = new InputFormatter(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customTextFormat, "##/##/####").build());
        type(date, "010220");
        assertEquals("01/02/20", date.getText().toString());
        // Deleting the last two characters removes "2" and "0" one at a time. The assertion
        // expects the trailing slash to stay.
        for (int i = 0; i < 2; i++) date.getText().delete(date.length() - 1, date.length());
        assertEquals("01/02/", date.getText().toString());
    }

    @Test
    public void dateInputPickerWritesThePickedDateOnDoneOnly() {
        DateInputPicker picker = new DateInputPicker(activity, Robolectric.buildAttributeSet().build());
        picker.findViewById(R.id.cdate_picker_imageview).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the calendar
        // opened by the icon click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((DatePicker) dialog.findViewById(R.id.calender_datepicker)).updateDate(1990, 4, 7);
        dialog.findViewById(R.id.calender_imageview_cancel).performClick();
        assertEquals("", picker.getText());

        picker.findViewById(R.id.cdate_picker_imageview).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.calender_datepicker)).updateDate(1990, 4, 7);
        dialog.findViewById(R.id.calender_imageview_done).performClick();
        // After Done, the widget writes year-month-day with the month shifted to 1-based and no
        // zero padding: "1990-5-7".
        assertEquals("1990-5-7", picker.getText());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void textSizeAttributeIsScaledOnce() {
        // At xxhdpi the density is 3, so 20sp comes to 60px with a font scale of 1. If the size
        // were scaled twice, it would come to 180px, and the 0.01 tolerance catches that.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
        TextView[] fields = {
                new DateInputPicker(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.customTextSize, "20sp").build()).findViewById(R.id.cdate_picker_edittext),
                new OTPInput(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.customTextSize, "20sp").build()).findViewById(R.id.cpin_white_textview_pin1),
                new MobileInput(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.customTextSize, "20sp").build()).findViewById(R.id.custom_mobile_edittext)};
        for (TextView field : fields) assertEquals(px, field.getTextSize(), 0.01f);
    }

    @Test
    public void cursorTimerStopsWhileTheWindowIsGone() throws Exception {
        // PINInput and OTPInput each declare a countDownTimer field, read here by reflection on
        // the concrete class.
        for (LinearLayout input : new LinearLayout[]{new PINInput(activity, Robolectric.buildAttributeSet().build()),
                new OTPInput(activity, Robolectric.buildAttributeSet().build())}) {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(input);
            dialog.show();
            // Idling the main looper lets the window attach and its posted work run before the
            // field takes focus.
            shadowOf(Looper.getMainLooper()).idle();
            input.findViewById(R.id.cpin_white_edittext_pin).requestFocus();
            Field field = input.getClass().getDeclaredField("countDownTimer");
            field.setAccessible(true);
            ShadowCountDownTimer timer = shadowOf((CountDownTimer) field.get(input));
            // Focus in the shown window starts the cursor timer.
            assertTrue(timer.hasStarted());
            dialog.dismiss();
            // Dismissing the dialog detaches the window and must cancel the timer. Showing it
            // again must restart the timer.
            assertFalse(timer.hasStarted());
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(timer.hasStarted());
            dialog.dismiss();
        }
    }

    /**
     * Polls every 50 ms for up to 15 s of wall-clock time, idling the main looper each round so
     * that page changes posted from the timer thread are applied. Sleeping is needed because the
     * slide timer runs on a real thread, not on the looper clock. The final assert reports the
     * page reached if the deadline passed first.
     */
    private static void idleUntil(ViewPager pager, int page) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; pager.getCurrentItem() != page && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void slideShowShowsItsPagesInTheHostAndStopsSlidingWhenDetached() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A snapshot of the live threads, so that the slide show's java.util.Timer thread (named
        // "Timer-N") can be picked out afterwards as the new one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SlideShow show = new SlideShow(host);
        host.setContentView(show);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = show.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(host.getSupportFragmentManager().getFragments().isEmpty());
        // Every fragment's view must sit directly in the pager, which shows that the pages are
        // placed inside the host.
        for (Fragment page : host.getSupportFragmentManager().getFragments()) assertEquals(pager, page.getView().getParent());

        // Auto sliding steps forward from the first page.
        idleUntil(pager, 0);
        // Reaching page 1 after page 0 shows that the auto slide advances on its own.
        idleUntil(pager, 1);

        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) timer = thread;
        }
        ((ViewGroup) show.getParent()).removeView(show);
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
