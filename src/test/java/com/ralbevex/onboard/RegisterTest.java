/*
 * Drives the customer onboarding screens end to end under Robolectric against an in-process
 * backend, and checks both what the UI shows and what reaches the server. Each test starts a
 * backend and a logged-in home screen, then opens the registration activity. It walks the
 * activity's fragments by typing, picking and pressing Next. Helpers find views inside whichever
 * fragment fills the frame layout and read the message of the latest dialog. The field reg is set
 * by open and read by every view lookup, so open must run before any step helper. Backend replies
 * arrive later, so steps wait on a dialog message or on server state through App.waitFor.
 */
package com.ralbevex.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.CameraNewActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext1;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext3;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext4;
import com.ralbevex.onboard.fragments.CustomerOTPMobileFragment;
import com.ralbevex.onboard.fragments.CustomerOTPPINFragment;
import com.ralbevex.onboard.properties.BankList;
import com.ralbevex.onboard.properties.Tanzania;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

/**
 * The Robolectric runner supplies the Android framework, so activities, fragments, dialogs and the
 * main looper run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The registration activity most recently opened by open; current(), view() and App.next(reg)
     * all read it.
     */
    private CustomerNewActivity reg;

    @Test
    public void leadIsSubmittedOnceAndDuplicateMobileFails() throws Exception {
        BackendServer server = App.backend();
        HomeActivity home = App.home("712345678", "1234");
        // A blank last name must make the first Next fail validation before anything is sent.
        lead(home, "");
        next();
        EditText last = view(R.id.customer_input_startup_form_edittext_last_name);
        assertEquals("Field Required", last.getError());
        assertTrue(last.hasFocus());
        // Validation failed on the device, so the backend recorded no lead.
        assertTrue(server.leads.isEmpty());

        App.type(last, "Mrisho");
        next();
        App.waitFor(() -> message().equals("Data has been collected and submitted"));
        JSONObject lead = server.leads.get(0);
        assertEquals("Mama Lishe", lead.getString("businessName"));
        assertEquals("I PREFER TO USE CASH", lead.getString("reason"));
        assertEquals("no", lead.getString("interested"));
        App.ok();
        // Confirming the success dialog leaves the registration screen; App.next returns the
        // activity it started, which is a new home screen.
        home = App.next(reg);

        // The second lead reuses mobile 754222333, so the backend's duplicate check rejects it
        // even though the last name is now filled.
        lead(home, "Mrisho");
        next();
        App.waitFor(() -> message().equals("The till number already exist"));
        assertEquals("Saving Failed", text(ShadowDialog.getLatestDialog(), R.id.submitting_dialog_title));
        // The rejected duplicate added nothing, so the count stays at one.
        assertEquals(1, server.leads.size());
    }

    @Test
    public void merchantIsOnboardedInFiveSteps() throws Exception {
        BackendServer server = App.backend();
        toStep1(toTin(App.home("712345678", "1234")));
        fillStep1();
        next();
        // An MDR of 2.5 lies inside the 2.0 to 100.99 range enforced in
        // eachStepStopsOnMissingOrInvalidInput.
        fillStep2("2.5");
        // Two Cancel presses step back from step 2. Each press is followed by idle so the fragment
        // change completes before the next press.
        for (int step = 2; step > 0; step--) {
            view(R.id.customer_input_form_button_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog left open by the last Cancel is answered No. The next Next then returns to
        // step 2, where the email typed earlier must still be present.
        ShadowDialog.getLatestDialog().findViewById(R.id.success_dialog_textview_no).performClick();
        next();
        assertEquals("juma@example.com", ((EditText) view(R.id.customer_input_form_edittext_business_till_email)).getText().toString());
        next();
        fillStep3();
        // Emptying the static bank list means this Next has to fetch settlement channels, which
        // the awaited "LOADED" message confirms.
        BankList.list.clear();
        next();
        App.waitFor(() -> message().equals("SETTLEMENT CHANNELS LOADED SUCCESSFUL"));
        Dialog loaded = ShadowDialog.getLatestDialog();
        App.ok();
        // App.ok must close the dialog it confirmed, not just leave it behind.
        assertFalse(loaded.isShowing());
        next();
        // The customer is saved while step 3 is still displayed; the move to the photo step
        // follows the OK press.
        App.waitFor(() -> server.customers.size() == 1 && current() instanceof CustomerNewFragmentNext3 && message().startsWith("Customer saved"));
        App.ok();

        for (int slot : new int[]{R.id.customer_input_form_imageview_before_branding, R.id.customer_input_form_imageview_before_branding2,
                R.id.customer_input_form_imageview_business_owner})
            App.photo(reg, view(slot));
        // Reopens the camera on a slot that already has a photo and cancels the child activity, so
        // the cancel path runs before the signatures.
        CameraActivity retake = App.camera(reg, view(R.id.customer_input_form_imageview_before_branding));
        shadowOf(retake).receiveResult(shadowOf(retake).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        App.resume();
        App.sign(view(R.id.customer_input_form_imageview_merchant_signature));
        Dialog recruiter = App.sign(view(R.id.customer_input_form_imageview_recruiter_signature));
        // The dialog title tells which signature is being captured.
        assertEquals("Recruiter Signature", text(recruiter, R.id.capture_signature_title));
        // Pausing and resuming the activity must not lose the signature drawn into the image view.
        App.controllers.get(reg).pause().resume();
        assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.customer_input_form_imageview_recruiter_signature)).getDrawable()).getBitmap());
        next();
        App.waitFor(() -> message().endsWith("updated"));
        App.ok();

        next();
        // Pressing Next without a transaction proof shows the error in a separate text view, not
        // as an EditText error.
        assertEquals("Field Required", ((TextView) view(R.id.customer_input_form_imageview_transaction_proof_error)).getText().toString());
        for (int slot : new int[]{R.id.customer_input_form_imageview_after_branding, R.id.customer_input_form_imageview_after_branding2,
                R.id.customer_input_form_imageview_contract, R.id.customer_input_form_imageview_contract2})
            App.photo(reg, view(slot));
        ImageView proof = view(R.id.customer_input_form_imageview_transaction_proof);
        CameraActivity camera = App.camera(reg, proof);
        // The proof slot offers a chooser; this round takes the camera route through App.shoot.
        choose("Take Photo");
        App.shoot(camera);
        assertTrue(proof.getDrawable() instanceof BitmapDrawable);
        camera = App.camera(reg, proof);
        choose("Choose from Gallery");
        // The gallery route must start an ACTION_PICK intent.
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/images/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        App.jpeg(jpeg);
        // Registers JPEG bytes for the picked URI with the shadow content resolver, so the camera
        // activity can read the image when the result arrives.
        shadowOf(camera.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        App.resume();
        next();
        App.waitFor(() -> message().endsWith("updated"));
        App.ok();
        // After the last step is saved and confirmed, the flow ends on a new home screen.
        assertTrue(App.next(reg) instanceof HomeActivity);

        // The backend holds exactly one customer here, so its first value is the one just
        // onboarded.
        JSONObject c = server.customers.values().iterator().next();
        // Expected stored values show the conversions applied on the way to the backend. The
        // region is upper-cased, the TIN is grouped 3-3-3, till mobiles carry the 255 prefix, and
        // the MCC picked by name is stored as "5411". signedBy is the logged-in user's number with
        // the prefix. Giving both a notification mobile and an email yields "3 - SMS and email".
        String[][] fields = {{"servicesTypes", "Merchant"}, {"businessName", "Juma Hardware"}, {"tradingAs", "Juma Hardware"},
                {"plotNumber", "12"}, {"buildingName", "Jengo"}, {"streetName", "Uhuru"}, {"region", "DAR ES SALAAM"},
                {"city", "ILALA"}, {"district", "ILALA"}, {"ward", "KARIAKOO"}, {"country", "Tanzania"}, {"landmark", "Sokoni"},
                {"tinNumber", "123-456-789"}, {"tinRegDate", "2015-03-12"}, {"fullName", "Juma Mrisho"},
                {"tillMobile", "255755123456"}, {"tillMobile2", "255655123456"}, {"tillEmail", "juma@example.com"},
                {"designation", "OWNER"}, {"idType", "NIDA"}, {"ownershipType", "SOLE OWNER"}, {"businessCategory", "5411"},
                {"mdr", "2.5"}, {"notificationType", "3 - SMS and email"}, {"notificationEmail", "alerts@example.com"},
                {"settlementChannel", "NMB BANK"}, {"bankCode", "NMIBTZTZ"}, {"walletOrAccountName", "Juma Mrisho"},
                {"walletOrAccountNumber", "0150123456"}, {"multipleTills", "true"}, {"signedBy", "255712345678"},
                {"gps_lat", "-6.8161"}, {"gps_long", "39.2804"}};
        // The key is passed as the assertion message, so a failure names the field.
        for (String[] f : fields) assertEquals(f[0], f[1], c.getString(f[0]));
        // The notification mobile is stored in a bracketed local format, unlike the 255-prefixed
        // till numbers.
        assertEquals("(754) 000-111", c.getString("notificationMobile"));
        // Each image field holds a file name that must exist under a folder named after the till
        // number.
        for (String image : new String[]{"kycBusinessLicense", "kycCertificateIncorporation", "kycVrn", "kycTinCertificate", "kycId",
                "beforeBranding", "beforeBranding2", "businessOwner", "merchantSignature", "recruiterSignature", "afterBranding",
                "afterBranding2", "contract", "contract2", "transactionProof"})
            assertTrue(image, new File(new File(BackendServer.IMAGES, c.getString("tillNumber")), c.getString(image)).isFile());
    }

    @Test
    public void eachStepStopsOnMissingOrInvalidInput() throws Exception {
        BackendServer server = App.backend();
        Dialog tin = toTin(App.home("712345678", "1234"));
        // Empty TIN and date are rejected on the device, and the dialog stays open for another
        // try.
        verify(tin, "", "");
        assertEquals("Tin number and tin reg. date required", message());
        assertTrue(tin.isShowing());
        // An unknown TIN closes the dialog; the message shows the number grouped as 111-222-333.
        verify(tin, "111222333", "2015-03-12");
        App.waitFor(() -> message().equals("TIN 111-222-333 is not registered"));
        assertFalse(tin.isShowing());
        // Tapping the merchant service again reopens the TIN dialog, which toStep1 then completes
        // with a registered TIN.
        view(R.id.service_type_fragment_merchants).performClick();
        toStep1(ShadowDialog.getLatestDialog());

        // Next on an empty step 1 stays on the same fragment and flags the street name.
        next();
        assertTrue(current() instanceof CustomerNewFragmentNext1);
        assertEquals("Field Required", ((EditText) view(R.id.customer_input_form_edittext_street_name)).getError());
        fillStep1();
        next();

        EditText mdr = view(R.id.customer_input_form_edittext_business_till_mdr);
        EditText email = view(R.id.customer_input_form_edittext_business_till_email);
        // One press reports both the invalid email and the empty MDR.
        App.type(email, "juma@");
        next();
        assertEquals("Invalid email", email.getError());
        assertEquals("Field Required", mdr.getError());
        // fillStep2 replaces the bad email and sets an MDR of 1.5, below the 2.0 minimum.
        fillStep2("1.5");
        next();
        assertEquals("Invalid MRD (Minimum is 2.0)", mdr.getError());
        // "." cannot be read as a number, so the error carries no bound.
        mdr.setText(".");
        next();
        assertEquals("Invalid MRD", mdr.getError());
        // 101 exceeds the 100.99 maximum.
        mdr.setText("101");
        next();
        assertEquals("Invalid MRD (Maximum is 100.99)", mdr.getError());
        // 100.99 is exactly the maximum and is accepted, so this Next reaches step 3.
        mdr.setText("100.99");
        next();

        assertTrue(current() instanceof CustomerNewFragmentNext3);
        // A blank step 3 flags the account name and the missing KYC ID photo.
        next();
        assertEquals("Field Required", ((EditText) view(R.id.customer_input_form_walletOrAccountName)).getError());
        assertEquals("Field Required", ((TextView) view(R.id.customer_input_form_imageview_kyc_id_error)).getText().toString());
        fillStep3();
        EditText confirm = view(R.id.customer_input_form_bank_account_number_confirm);
        // The confirmation differs only in its last digit, which is enough for the mismatch error.
        confirm.setText("0150123457");
        next();
        assertEquals("Wallet/Account number does not match", confirm.getError());
        // The mismatch blocked saving, so the backend still has no customer.
        assertTrue(server.customers.isEmpty());
        confirm.setText("0150123456");
        next();
        App.waitFor(() -> message().startsWith("Customer saved"));
        App.ok();

        assertTrue(current() instanceof CustomerNewFragmentNext4);
        // On the photo step, a missing recruiter signature shows the error. The stored customer
        // has no beforeBranding yet, because photos are sent only when this step completes.
        next();
        assertEquals("Field Required", ((TextView) view(R.id.customer_input_form_imageview_recruiter_signature_error)).getText().toString());
        assertTrue(server.customers.values().iterator().next().optString("beforeBranding").isEmpty());
        // Cancel from the photo step returns to step 3 with the saved account name still filled.
        view(R.id.customer_input_form_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof CustomerNewFragmentNext3);
        assertEquals("Juma Mrisho", ((EditText) view(R.id.customer_input_form_walletOrAccountName)).getText().toString());
    }

    @Test
    public void customerOtpIsSentThenChecked() throws Exception {
        BackendServer server = App.backend();
        open(App.home("712345678", "1234"));
        // The service type is set before the OTP fragment is shown, instead of being chosen
        // through the service screen.
        Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.MERCHANT);
        reg.replaceFragment(new CustomerOTPMobileFragment(), Setting.SLIDE.LEFT, Setting.TAG_NAME.OTP_ACTIVITY);
        shadowOf(Looper.getMainLooper()).idle();
        App.type(view(R.id.custom_mobile_edittext), "754000111");
        // Typing the nine-digit mobile is enough to send the OTP; the backend keys it by the
        // number with the 255 prefix.
        App.waitFor(() -> server.otps.containsKey("255754000111"));
        String otp = server.otps.get("255754000111");
        EditText pin = view(R.id.cpin_white_edittext_pin);
        // Chooses a code that surely differs from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        App.type(pin, otp.equals("111111") ? "222222" : "111111");
        assertEquals("The OTP you entered is not correct", message());
        assertTrue(current() instanceof CustomerOTPPINFragment);
        // The error dialog and the wrong digits are cleared, so the correct code is typed into an
        // empty field.
        ShadowDialog.getLatestDialog().dismiss();
        pin.setText("");
        App.type(pin, otp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof CustomerNewFragmentNext1);
    }

    @Test
    public void cameraNewActivityShowsThePhotoTheCameraWrote() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ImageView target = new ImageView(RuntimeEnvironment.getApplication());
        // The activity puts its photo into this static image view, so the view is set before the
        // activity is built.
        CameraNewActivity.imageView = target;
        CameraNewActivity camera = Robolectric.buildActivity(CameraNewActivity.class).setup().get();
        // Returns RESULT_OK with no data, so the activity must read the photo from the file it
        // asked the camera to write.
        shadowOf(camera).receiveResult(App.develop(camera), Activity.RESULT_OK, null);
        // The bitmap shown must be 120 pixels wide, which is expected from the picture prepared by
        // App.develop.
        assertEquals(120, ((BitmapDrawable) target.getDrawable()).getBitmap().getWidth());
        assertTrue(camera.isFinishing());
    }

    /**
     * Fills the startup form for a customer who answers No. The mobile is fixed, so two calls
     * submit the same number; a blank lastName leaves the required field empty.
     */
    private void lead(HomeActivity home, String lastName) {
        open(home);
        App.type(view(R.id.customer_input_startup_form_edittext_business_name), "Mama Lishe");
        App.type(view(R.id.customer_input_startup_form_edittext_first_name), "Neema");
        App.type(view(R.id.customer_input_startup_form_edittext_last_name), lastName);
        App.type(view(R.id.custom_mobile_edittext), "754222333");
        view(R.id.customer_input_startup_form_radiobutton_no).performClick();
        App.pick(view(R.id.customer_input_startup_form_cspinner_reason), "I prefer to use Cash");
    }

    /**
     * Taps New on the home screen and keeps the started registration activity in reg for later
     * lookups.
     */
    private void open(HomeActivity home) {
        home.findViewById(R.id.home_fragment_text_new).performClick();
        reg = App.next(home);
    }

    /**
     * Fills the startup form for an interested customer, and returns the TIN dialog raised by
     * choosing the merchant service.
     */
    private Dialog toTin(HomeActivity home) {
        open(home);
        App.type(view(R.id.customer_input_startup_form_edittext_business_name), "Juma Hardware");
        App.type(view(R.id.customer_input_startup_form_edittext_first_name), "Juma");
        App.type(view(R.id.customer_input_startup_form_edittext_last_name), "Mrisho");
        App.type(view(R.id.custom_mobile_edittext), "755123456");
        view(R.id.customer_input_startup_form_radiobutton_yes).performClick();
        next();
        // Waits until the Tanzania data reports ready before choosing the merchant service.
        App.waitFor(() -> Tanzania.isReady);
        view(R.id.service_type_fragment_merchants).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Passes the TIN check with a registered number and confirms the result, which leads to step
     * 1.
     */
    private void toStep1(Dialog tin) {
        verify(tin, "123456789", "2015-03-12");
        App.waitFor(() -> message().startsWith("TIN 123-456-789 registered"));
        App.ok();
    }

    /**
     * Types the TIN and date into the dialog and presses Done. Idling runs the work the click
     * posted to the main looper.
     */
    private void verify(Dialog dialog, String tin, String date) {
        App.type(dialog.findViewById(R.id.input_dialog_editText_otp), tin);
        App.type(dialog.findViewById(R.id.submitting_dialog_format_tin_reg_date), date);
        dialog.findViewById(R.id.input_dialog_button_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillStep1() {
        App.type(view(R.id.customer_input_form_edittext_plot_number), "12");
        App.type(view(R.id.customer_input_form_edittext_building_name), "Jengo");
        App.type(view(R.id.customer_input_form_edittext_street_name), "Uhuru");
        App.pick(view(R.id.customer_input_form_cspinner_region), "Dar es Salaam");
        App.pick(view(R.id.customer_input_form_cspinner_city), "Ilala");
        App.pick(view(R.id.customer_input_form_cspinner_district), "Ilala");
        App.pick(view(R.id.customer_input_form_cspinner_ward), "Kariakoo");
        App.type(view(R.id.customer_input_form_edittext_country), "Tanzania");
        App.type(view(R.id.customer_input_form_edittext_landmark), "Sokoni");
    }

    /**
     * Fills step 2; the first till mobile is not typed here, because tillMobile comes from the
     * startup form.
     */
    private void fillStep2(String mdr) {
        // Mobile inputs are compound views, so the inner custom_mobile_edittext is what takes the
        // digits.
        App.type(view(R.id.customer_input_form_mobileinput_business_till_mobile_number2).findViewById(R.id.custom_mobile_edittext), "655123456");
        ((EditText) view(R.id.customer_input_form_edittext_business_till_email)).setText("juma@example.com");
        App.pick(view(R.id.customer_input_form_cspinner_till_designation), "Owner");
        App.pick(view(R.id.customer_input_form_cspinner_till_id_type), "NIDA");
        App.pick(view(R.id.customer_input_form_cspinner_till_type_of_ownership), "Sole Owner");
        App.pick(view(R.id.customer_input_form_cspinner_till_mcc), "Grocery Stores, Supermarkets");
        App.type(view(R.id.customer_input_form_edittext_business_till_mdr), mdr);
        App.type(view(R.id.customer_input_form_mobileinput_notification_mobile_number).findViewById(R.id.custom_mobile_edittext), "754000111");
        App.type(view(R.id.customer_input_form_edittext_notification_mobile_email), "alerts@example.com");
    }

    private void fillStep3() throws Exception {
        App.pick(view(R.id.customer_input_form_cspinner_settlement_channel), "NMB Bank");
        App.type(view(R.id.customer_input_form_walletOrAccountName), "Juma Mrisho");
        App.type(view(R.id.customer_input_form_bank_account_number), "0150123456");
        App.type(view(R.id.customer_input_form_bank_account_number_confirm), "0150123456");
        // Ticking multiple tills is what makes the stored multipleTills value "true".
        view(R.id.customer_input_form_multiple_tills).performClick();
        for (int slot : new int[]{R.id.customer_input_form_imageview_kyc_business_license, R.id.customer_input_form_imageview_kyc_certificate_incoporation,
                R.id.customer_input_form_imageview_vrn_certificate, R.id.customer_input_form_imageview_kyc_tin_certificate, R.id.customer_input_form_imageview_kyc_id})
            App.photo(reg, view(slot));
        // Checks that the last KYC photo reached its slot as a bitmap before the step is
        // submitted.
        assertTrue(((ImageView) view(R.id.customer_input_form_imageview_kyc_id)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Clicks the chooser entry whose label equals option; if no label matches, nothing is clicked.
     */
    private void choose(String option) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < chooser.getListView().getCount(); i++)
            if (chooser.getListView().getItemAtPosition(i).toString().equals(option))
                chooser.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the current step's Next a second after the last press, as OnSingleClickListener wants. */
    private void next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(R.id.customer_input_form_button_next).performClick();
        // Runs the work the click posted, such as fragment changes and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment shown in the dynamic frame is the current step of the form.
     */
    private Fragment current() {
        return reg.getSupportFragmentManager().findFragmentById(R.id.dynamic_fragment_frame_layout);
    }

    /**
     * Lookups are scoped to the current fragment's view; requireView throws if that fragment has
     * no view.
     */
    private <T extends View> T view(int id) {
        return current().requireView().findViewById(id);
    }

    /**
     * Returns "" when no dialog exists or the latest one is closed, so waitFor conditions stay
     * false until a message dialog is shown.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : text(dialog, R.id.submitting_dialog_message);
    }

    /**
     * Returns "" when the dialog has no such view, for example a chooser without a message field.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
