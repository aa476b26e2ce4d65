/*
 * Robolectric tests that drive CustomerNewActivity from HomeActivity through the agent
 * registration branches against BackendServer, then check the customer record the server saved.
 * Private helpers each fill one step and press Next: startAgent fills the startup form and chooses
 * the service type, verifyTin answers the TIN dialog, step1 and step2 fill the form fields, photos
 * goes through CameraActivity, and step4 and finish close the flow. checkVendor drives the
 * existing POS vendor dialog from the home screen. Every view lookup goes through form, so a test
 * must open the registration first.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.InputDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.fragments.HudumaLiteFragment;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.properties.Tanzania;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;

/** The agent branches of the registration (Huduma, Huduma Lite by TIN or Machinga id) and the POS vendor check. */
@RunWith(RobolectricTestRunner.class)
public class AgentRegisterTest {
    /**
     * The registration activity under test. It is set by startAgent or from App.next, and stays
     * null until one of them runs.
     */
    private CustomerNewActivity form;

    @Test
    public void registersHudumaAgentAfterAnAbandonedPosCheck() throws Exception {
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        checkVendor(home, "V1002");
        App.ok();
        App.next(home).onBackPressed();
        startAgent(home, "Huduma");
        verifyTin("123456789", "2015-03-12");
        step1();
        assertEquals("Field Required", ((EditText) view(R.id.customer_input_startup_form_edittext_pos_id)).getError().toString());
        type(R.id.customer_input_startup_form_edittext_pos_id, "P-7001");
        next();
        step2();
        hudumaSteps3to5();
        JSONObject c = server.customers.values().iterator().next();
        assertEquals("Huduma", c.getString("servicesTypes"));
        // The TIN typed as "123456789" is stored in its formatted form "123-456-789".
        assertEquals("123-456-789", c.getString("tinNumber"));
        assertEquals("P-7001", c.getString("pos"));
        assertNotEquals(server.vendors.get("V1002").getString("till_number"), c.getString("tillNumber"));
        assertTrue(c.has("kycTinCertificate") && c.has("transactionProof"));
    }

    @Test
    public void registersHudumaLiteAgentByTinWithOtp() throws Exception {
        BackendServer server = App.backend();
        startAgent(App.home("712345678", "1234"), "Huduma Lite");
        choose("Tin Number");
        verifyTin("100200300", "2018-07-01");
        assertEquals(View.GONE, view(R.id.customer_input_startup_form_ll_pos).getVisibility());
        step1();
        assertEquals("Tin Number", text(R.id.customer_input_form_edittext_business_tin_label));
        assertEquals("100-200-300", text(R.id.customer_input_form_edittext_business_tin_number));
        step2();
        photos(R.id.customer_input_form_imageview_kyc_tin_certificate, R.id.customer_input_form_imageview_kyc_id);
        // Huduma Lite goes through the OTP prompt at step 3 instead of the Huduma steps.
        otp("482913");
        step4();
        photos(R.id.customer_input_form_imageview_after_branding);
        finish();
        JSONObject c = server.customers.values().iterator().next();
        assertEquals("Huduma Lite", c.getString("servicesTypes"));
        assertEquals("100-200-300", c.getString("tinNumber"));
        assertEquals("482913", c.getString("otp"));
        // The startup mobile 754000111 is stored with the country code as "255754000111".
        assertEquals("255754000111", c.getString("ussdOrPos"));
    }

    @Test
    public void registersHudumaLiteAgentByMachingaId() throws Exception {
        BackendServer server = App.backend();
        startAgent(App.home("712345678", "1234"), "Huduma Lite");
        choose("Machinga Id");
        InputDialog machinga = (InputDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter Machinga Id", ((TextView) machinga.findViewById(R.id.submitting_dialog_message)).getText().toString());
        App.type(machinga.findViewById(R.id.input_dialog_editText_otp), "4471882");
        machinga.findViewById(R.id.input_dialog_button_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step1();
        assertEquals("Machinga Id", text(R.id.customer_input_form_edittext_business_tin_label));
        assertEquals("4471882", text(R.id.customer_input_form_edittext_business_tin_number));
        EditText mdr = (EditText) view(R.id.customer_input_form_edittext_business_till_mdr);
        // "." is refused with the message "Invalid MRD", spelled as the app shows it.
        mdr.setText(".");
        next();
        assertEquals("Invalid MRD", mdr.getError());
        mdr.setText("2");
        step2();
        // step2 has already pressed Next, so this extra Next without the Machinga id photo must
        // show "Field Required".
        next();
        assertEquals("Field Required", text(R.id.customer_input_form_imageview_machinga_id_error));
        photos(R.id.customer_input_form_imageview_mahinga_id);
        otp("550123");
        step4();
        photos(R.id.customer_input_form_imageview_after_branding);
        finish();
        JSONObject c = server.customers.values().iterator().next();
        assertEquals("Huduma Lite", c.getString("servicesTypes"));
        assertEquals("4471882", c.getString("machingaId"));
        // A registration by Machinga id leaves tinNumber empty.
        assertEquals("", c.getString("tinNumber"));
        assertTrue(c.has("kycMachingaId"));
    }

    @Test
    public void onboardsExistingPosVendorAfterAnAbandonedTinRegistration() throws Exception {
        BackendServer server = App.backend();
        startAgent(App.home("712345678", "1234"), "Huduma");
        verifyTin("987654321", "2020-11-30");
        form.onBackPressed();
        // Back from the verified form returns to a HomeActivity, which App.next takes.
        HomeActivity home = App.next(form);
        checkVendor(home, "V1001");
        assertEquals("Name: Kariakoo Mobile Shop, Vendor: V1001, Till: 500101 - this vendor is already onboarded", message());
        App.ok();
        // For an already onboarded vendor, OK must not open the form.
        assertNull(shadowOf(home).getNextStartedActivity());
        checkVendor(home, "V9999");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals("No POS vendor with id V9999", message());
        checkVendor(home, "V1002");
        // The till number the server assigned to V1002 is read back so the final record can be
        // compared with it.
        String till = server.vendors.get("V1002").getString("till_number");
        assertEquals("Name: Msasani Traders, Vendor: V1002, Till: " + till, message());
        App.ok();
        Tanzania.isReady = false; // step 1 opens before the area data has come
        ReflectionHelpers.setStaticField(Tanzania.class, "jsonConfig", "");
        form = App.next(home);
        // The test waits until the area data is ready before it fills step 1.
        App.waitFor(() -> Tanzania.isReady);
        // The vendor id from the check is filled into the POS field already.
        assertEquals("V1002", text(R.id.customer_input_startup_form_edittext_pos_id));
        step1();
        assertEquals("", text(R.id.customer_input_form_edittext_business_tin_number));
        type(R.id.customer_input_form_edittext_business_full_name, "Msasani Traders");
        App.type(view(R.id.customer_input_form_mobileinput_business_till_mobile_number).findViewById(R.id.custom_mobile_edittext), "713222444");
        type(R.id.customer_input_form_edittext_business_till_mdr, "2.5");
        step2();
        hudumaSteps3to5();
        JSONObject c = server.customers.values().iterator().next();
        // The POS branch stores the lowercase type "huduma pos", the vendor's till and an empty
        // TIN. The server must also mark the vendor as onboarded.
        assertEquals("huduma pos", c.getString("servicesTypes"));
        assertEquals(till, c.getString("tillNumber"));
        assertEquals("V1002", c.getString("pos"));
        assertEquals("", c.getString("tinNumber"));
        assertEquals("", c.getString("tinRegDate"));
        assertTrue(server.vendors.get("V1002").getBoolean("onboarded"));
    }

    @Test
    public void hudumaLiteFormPostsOnlyAVerifiedTin() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        home.findViewById(R.id.home_fragment_text_new).performClick();
        form = App.next(home);
        // With the flag cleared and the Huduma Lite screen opened directly, no TIN dialog runs.
        // The ID slot starts disabled, so the test puts bitmaps into the image views itself.
        GV.isTinVerified = false;
        form.replaceFragment(new HudumaLiteFragment(), Setting.SLIDE.LEFT, Setting.TAG_NAME.SERVICE_TYPE_FRAGMENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view(R.id.customer_input_form_imageview_kyc_id).isEnabled());
        type(R.id.customer_input_form_edittext_business_tin_number, "123456789");
        App.type(view(R.id.customer_input_form_mobileinput_business_till_mobile_number).findViewById(R.id.custom_mobile_edittext), "754000111");
        for (int slot : new int[]{R.id.customer_input_form_imageview_kyc_id, R.id.customer_input_form_imageview_business_owner})
            ((ImageView) view(slot)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        next();
        // Next must stop with this message and leave the flag false.
        assertEquals("Please verify the TIN number first", message());
        assertFalse(GV.isTinVerified);
    }

    private void startAgent(HomeActivity home, String type) {
        home.findViewById(R.id.home_fragment_text_new).performClick();
        form = App.next(home);
        type(R.id.customer_input_startup_form_edittext_business_name, "Mama Lishe Shop");
        type(R.id.customer_input_startup_form_edittext_first_name, "Rehema");
        type(R.id.customer_input_startup_form_edittext_last_name, "Said");
        App.type(view(R.id.customer_input_startup_form_mobileinput_mobile).findViewById(R.id.custom_mobile_edittext), "754000111");
        // Choosing "yes" and pressing Next leads to the service type screen, where the agents
        // option opens a list to choose from.
        click(R.id.customer_input_startup_form_radiobutton_yes);
        next();
        click(R.id.service_type_fragment_agents);
        choose(type);
    }

    private void verifyTin(String tin, String date) {
        // Types the TIN and registration date into the dialog on top, presses Done, and waits for
        // the server's OK.
        Dialog dialog = ShadowDialog.getLatestDialog();
        App.type(dialog.findViewById(R.id.input_dialog_editText_otp), tin);
        App.type(dialog.findViewById(R.id.submitting_dialog_format_tin_reg_date), date);
        dialog.findViewById(R.id.input_dialog_button_done).performClick();
        ok();
    }

    private void checkVendor(HomeActivity home, String vendor) {
        home.findViewById(R.id.home_fragment_relative_exist_pos_agent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title check makes sure the dialog filled in is the vendor one.
        assertEquals("Vendor Checkup", ((TextView) dialog.findViewById(R.id.submitting_dialog_title)).getText().toString());
        App.type(dialog.findViewById(R.id.input_dialog_editText_otp), vendor);
        dialog.findViewById(R.id.input_dialog_button_done).performClick();
        // The wait covers both outcomes, because an unknown vendor gets an ErrorDialog.
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OkDialog || ShadowDialog.getLatestDialog() instanceof ErrorDialog);
    }

    private void step1() {
        type(R.id.customer_input_form_edittext_street_name, "Uhuru Street");
        // The region, city, district and ward spinners are picked in that order, then Next goes to
        // step 2.
        App.pick(view(R.id.customer_input_form_cspinner_region), "Dar es Salaam");
        App.pick(view(R.id.customer_input_form_cspinner_city), "Ilala");
        App.pick(view(R.id.customer_input_form_cspinner_district), "Ilala");
        App.pick(view(R.id.customer_input_form_cspinner_ward), "Kariakoo");
        type(R.id.customer_input_form_edittext_country, "Tanzania");
        next();
    }

    private void step2() {
        App.pick(view(R.id.customer_input_form_cspinner_till_id_type), "NIDA");
        App.pick(view(R.id.customer_input_form_cspinner_till_type_of_ownership), "Sole Owner");
        App.pick(view(R.id.customer_input_form_cspinner_till_mcc), "Grocery Stores, Supermarkets");
        next();
    }

    /** Step 3's Next for Huduma Lite: the OTP prompt, first left empty, then answered. */
    private void otp(String code) {
        // Done is first pressed with an empty field to check "OTP is required". That error is
        // dismissed, and the same prompt is then answered.
        next();
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.input_dialog_button_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OTP is required", message());
        ShadowDialog.getLatestDialog().dismiss();
        App.type(prompt.findViewById(R.id.input_dialog_editText_otp), code);
        prompt.findViewById(R.id.input_dialog_button_done).performClick();
        ok();
    }

    /** Huduma and POS: the TIN certificate and ID, then after-branding, contract and transaction proof. */
    private void hudumaSteps3to5() throws Exception {
        // Next without photos must mark both KYC slots "Field Required" before the photos are
        // taken.
        next();
        assertEquals("Field Required", text(R.id.customer_input_form_imageview_kyc_tin_certificate_error));
        assertEquals("Field Required", text(R.id.customer_input_form_imageview_kyc_id_error));
        photos(R.id.customer_input_form_imageview_kyc_tin_certificate, R.id.customer_input_form_imageview_kyc_id);
        next();
        ok();
        step4();
        photos(R.id.customer_input_form_imageview_after_branding, R.id.customer_input_form_imageview_contract,
                R.id.customer_input_form_imageview_transaction_proof);
        finish();
    }

    private void step4() throws Exception {
        // Takes the before-branding and owner photos and signs both signature pads, then Next
        // waits for the server's OK.
        photos(R.id.customer_input_form_imageview_before_branding, R.id.customer_input_form_imageview_business_owner);
        App.sign(view(R.id.customer_input_form_imageview_merchant_signature));
        App.sign(view(R.id.customer_input_form_imageview_recruiter_signature));
        next();
        ok();
    }

    private void finish() {
        // The last Next and its OK must start HomeActivity, which ends the registration.
        next();
        ok();
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    private void photos(int... slots) throws Exception {
        for (int slot : slots) {
            // App.camera opens CameraActivity for the slot. If no activity has been started yet, a
            // chooser is showing and "Take Photo" is picked before App.shoot.
            CameraActivity camera = App.camera(form, view(slot));
            if (shadowOf(camera).peekNextStartedActivity() == null) choose("Take Photo");
            App.shoot(camera);
        }
    }

    private View view(int id) {
        return form.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        App.type((EditText) view(id), text);
    }

    /** Next, a second after the last press, as OnSingleClickListener wants. */
    private void next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.customer_input_form_button_next);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item with this text in the list of the AlertDialog on top. */
    private static void choose(String item) {
        // Idling first makes sure the list dialog has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).toString().equals(item)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // A missing item fails the test and names that item.
        throw new AssertionError("no item " + item);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.submitting_dialog_message)).getText().toString();
    }

    /** Waits for the OkDialog of a server answer and presses its OK. */
    private static void ok() {
        // isShowing keeps an OK dialog that was dismissed earlier from ending the wait.
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OkDialog && ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        // An ErrorDialog becomes an assertion failure that carries the server's message.
        if (ShadowDialog.getLatestDialog() instanceof ErrorDialog) throw new AssertionError(message());
        App.ok();
    }
}
