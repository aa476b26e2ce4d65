/*
 * Shows a SlideDialog built around a screen's own inflated calender layout, with title and message
 * views added under the ids the dialog writes into.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.dialogs.SlideDialog;
import com.ralbevex.onboard.interfac.OnSlideDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dialog that a screen builds around its own views. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void slideDialogShowsItsTextAndReportsTheDateOrCancel() {
        LinearLayout parent = new LinearLayout(activity);
        // Inflated against parent without attaching it, so the views can be added before the
        // layout goes into parent.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.calender, parent, false);
        TextView title = new TextView(activity);
        title.setId(R.id.slide_dialog_title);
        view.addView(title);
        TextView message = new TextView(activity);
        message.setId(R.id.slide_dialog_message);
        view.addView(message);
        parent.addView(view);
        activity.setContentView(parent);

        // The dialog takes the already shown view and adds no layout of its own.
        SlideDialog slide = new SlideDialog(view);
        List<String> events = new ArrayList<>();
        slide.setEventListener(new OnSlideDialogListener() {
            public void onDone(String date) { events.add(date); }
            public void onCancel() { events.add("cancel"); }
        });
        slide.slideUp("Date of birth", "Pick the day");
        assertEquals("Date of birth", title.getText().toString());
        ((DatePicker) view.findViewById(R.id.calender_datepicker)).updateDate(1990, 2, 5);
        view.findViewById(R.id.calender_imageview_done).performClick();
        // Cancel after Done checks that both buttons report and that the events arrive in the
        // order the buttons were pressed.
        view.findViewById(R.id.calender_imageview_cancel).performClick();
        assertEquals(Arrays.asList("1990-3-5", "cancel"), events);
    }
}
