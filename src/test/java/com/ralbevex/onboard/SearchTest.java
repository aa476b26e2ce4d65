/*
 * Robolectric tests of finding, viewing and editing registered customers through the search
 * screen. Every test calls App.backend and App.home first, registers customers over HTTP with
 * customer(), and then drives the UI through helpers that chain screens: search opens the search
 * screen, find runs a query, row takes the first result, and edit goes from that row to the edit
 * form. Dialog outcomes are read through title(), which next and refused wait on after pressing
 * Next. Results are checked on screen and also in App.server.customers, the record map that the
 * tests read directly and sometimes change.
 */
package com.ralbevex.onboard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerEditActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.SearchActivity;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.token.JavaCustomAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The sixteen image fields of a customer: customer() fills every one of them, and the edit
     * test compares each one before and after the save.
     */
    static final String[] IMAGES = {"kycBusinessLicense", "kycCertificateIncorporation", "kycVrn", "kycTinCertificate",
            "kycId", "kycMachingaId", "businessOwner", "merchantSignature", "recruiterSignature", "beforeBranding",
            "beforeBranding2", "afterBranding", "afterBranding2", "contract", "contract2", "transactionProof"};
    /**
     * A full customer record written as relaxed JSON (unquoted keys, single-quoted values), which
     * org.json's parser accepts; the view test checks that each of its values appears as text on
     * the customer screen.
     */
    static final String JUMA = "{businessName:'Juma Hardware',tradingAs:'Juma Tools',plotNumber:'Plot 12',"
            + "buildingName:'Mnazi House',streetName:'Uhuru Street',region:'Dar es Salaam',city:'Ilala',district:'Kariakoo',"
            + "ward:'Gerezani',country:'Tanzania',landmark:'Near the market',tinNumber:'100-200-300',fullName:'Juma Salim',"
            + "tillMobile:'255713000111',tillEmail:'juma@example.com',designation:'Owner',idType:'NIDA',"
            + "ownershipType:'Sole Proprietor',businessCategory:'5251',mdr:'2',notificationType:'3 - SMS and email',"
            + "notificationMobile:'255713000112',notificationEmail:'alerts@example.com',settlementChannel:'Bank',"
            + "bankCode:'NMB',walletOrAccountName:'Juma Salim',walletOrAccountNumber:'20110033445',dealer:'Kariakoo Dealers'}";

    /** Registers a customer with the stand-in as the app does: the agent's token, Base64 JPEG images. */
    static JSONObject customer(String fields) throws Exception {
        // The given fields are extended with GPS, the auth header and the first user's token; a
        // put for a key that the fields already hold overwrites it. Users.list must hold a user
        // when this runs, so every test calls App.home first.
        JSONObject body = new JSONObject(fields).put("gps_lat", "-6.8161").put("gps_long", "39.2804")
                .put(JavaCustomAuth.getJCA_HEADER_KEY(), JavaCustomAuth.getJCA_HEADER_VALUE())
                .put(GV.TOKEN_NAME, Users.list.get(0).getToken());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The same JPEG bytes are encoded once per key, so all sixteen image fields start with
        // identical content.
        App.jpeg(jpeg);
        for (String image : IMAGES) body.put(image, Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        // The URL carries the first user's id; with setDoOutput(true), HttpURLConnection's default
        // GET turns into a POST once getOutputStream is used.
        HttpURLConnection http = (HttpURLConnection) new URL(GV.API_URL + "s_customers/" + Users.list.get(0).getId()).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes(UTF_8));
        String id = new JSONObject(new String(http.getInputStream().readAllBytes(), UTF_8)).getString("id");
        // Re-parsing the stored record's text gives a separate object, so later edits to the
        // record don't reach it; tests use it as the "before" snapshot.
        return new JSONObject(App.server.customers.get(id).toString());
    }

    static boolean served(String till, String file) throws Exception {
        // getResponseCode returns a 404 without throwing, so this gives false for an image that is
        // not served, instead of failing the test.
        return ((HttpURLConnection) new URL(GV.BASIC_URL + "images/" + till + "/" + file).openConnection()).getResponseCode() == 200;
    }

    static SearchActivity find(SearchActivity search, String query) {
        EditText edit = search.findViewById(R.id.toolbar_search_edit);
        edit.setText(query);
        // Firing IME_ACTION_SEARCH on the toolbar field runs the query just as the keyboard's
        // search key does; the wait then holds until the progress view is GONE.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.waitFor(() -> search.findViewById(R.id.search_toolbar_progressive).getVisibility() == View.GONE);
        return search;
    }

    static SearchActivity search(HomeActivity home) {
        home.findViewById(R.id.home_fragment_text_search).performClick();
        return App.next(home);
    }

    static View row(SearchActivity search, String query) {
        // getChildAt(0) is the first visible row and is null when nothing matched, so a caller
        // that clicks the result needs at least one match.
        return ((ListView) find(search, query).findViewById(R.id.search_activity_list)).getChildAt(0);
    }

    static CustomerEditActivity edit(SearchActivity search, String query) {
        // There are two screens to pass through: the row opens the customer view, and that
        // screen's toolbar pencil opens the edit form that is returned.
        row(search, query).performClick();
        Activity view = App.next(search);
        view.findViewById(R.id.toolbar_edit).performClick();
        return App.next(view);
    }

    static String title() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing, dismissed or title-less dialog gives "", so wait conditions can compare
        // against this at any time without a null check.
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.submitting_dialog_title);
        return title == null ? "" : title.getText().toString();
    }

    static void next(Activity edit, String dialogTitle) {
        edit.findViewById(R.id.customer_input_form_button_next).performClick();
        // Waiting for one exact title means a dialog with a different outcome keeps the wait going
        // instead of passing by mistake.
        App.waitFor(() -> title().equals(dialogTitle));
        App.ok();
    }

    /** Next is refused by the server: its message shows and the loading dialog is gone. */
    static void refused(Activity edit, String message) {
        edit.findViewById(R.id.customer_input_form_button_next).performClick();
        App.waitFor(() -> title().equals("Failed"));
        assertEquals(message, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.submitting_dialog_message));
        // Every dialog shown so far is checked, not only the latest, so a LoadingDialog left open
        // under the failure dialog fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // After the dismiss, the main looper is idled for a second so the form is ready for the
        // retry that callers make next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for Picasso to put a server image into the view; it batches its results for 200 ms. */
    static void loaded(ImageView image) {
        // The 15 s limit is measured in real time with System.currentTimeMillis, while each pass
        // moves only the main looper's clock by 100 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!(image.getDrawable() instanceof BitmapDrawable)) {
            assertTrue("images load", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static <T extends View> List<T> views(View view, Class<T> type, List<T> into) {
        // Only views that have an id are collected, and isInstance lets subclasses match, so a
        // TextView search also returns EditTexts and Buttons.
        if (type.isInstance(view) && view.getId() != View.NO_ID) into.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, into);
        return into;
    }

    @Test
    public void searchListsTheAgentsMatches() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        JSONObject juma = customer(JUMA);

        SearchActivity search = search(home);
        // A lowercase query is expected to find the mixed-case business name.
        View row = row(search, "juma");
        assertEquals("Juma Hardware", text(row, R.id.row_company_name));
        assertEquals("Tanzania", text(row, R.id.row_country));
        assertEquals("Juma Tools", text(row, R.id.row_trading_as));
        // The till number comes from the registration reply, because the server assigns it.
        assertEquals("TILL NO#: " + juma.getString("tillNumber"), text(row, R.id.row_till_number));
        assertEquals("MOBILE NO#: 255713000111", text(row, R.id.row_mobile_number));
        assertEquals("BUSINESS CATEGORY(MCC): 5251", text(row, R.id.row_mcc_code));
        assertEquals(1, ((ListView) search.findViewById(R.id.search_activity_list)).getCount());

        // No field of the one registered customer contains this text, so the empty-list view must
        // be showing.
        find(search, "Bakery");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_item).getVisibility());

        // With the server stopped and App.server cleared, the same query has nothing to reach, and
        // the test expects a "Failed" dialog.
        App.server.stop();
        App.server = null;
        find(search, "juma");
        App.waitFor(() -> title().equals("Failed"));
    }

    @Test
    public void aRowShowsTheCustomerWithItsImages() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        JSONObject juma = customer(JUMA);
        SearchActivity search = search(home);
        row(search, "Juma").performClick();
        Activity view = App.next(search);

        List<String> shown = new ArrayList<>();
        // Every id-bearing TextView on the view screen is collected, so the check below works
        // wherever a value is laid out.
        for (TextView field : views(view.findViewById(R.id.rootView), TextView.class, new ArrayList<>()))
            shown.add(field.getText().toString());
        JSONObject fields = new JSONObject(JUMA);
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); )
            assertTrue(shown.contains(fields.getString(keys.next())));
        assertTrue(shown.contains("Till#: " + juma.getString("tillNumber")));

        List<ImageView> images = views(view.findViewById(R.id.rootView), ImageView.class, new ArrayList<>());
        // The two toolbar icons are removed so that only the customer's image slots remain, one
        // per entry of IMAGES.
        images.remove(view.findViewById(R.id.toolbar_back));
        images.remove(view.findViewById(R.id.toolbar_edit));
        assertEquals(16, images.size());
        for (ImageView image : images) loaded(image);
        assertEquals(120, ((BitmapDrawable) images.get(0).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anEditPostsTheRetakenPhotosAndSignature() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        JSONObject before = customer(JUMA);
        CustomerEditActivity edit = edit(search(home), "Juma");
        // This customer already has a tinNumber and the TIN section is expected to be hidden; the
        // next test checks that it shows for a customer without one.
        assertEquals(View.GONE, edit.findViewById(R.id.customer_input_form_ll_business_tin).getVisibility());

        App.photo(edit, edit.findViewById(R.id.customer_input_form_imageview_kyc_id));
        // Next moves the form to the page with the branding and signature views; the wait holds
        // until that page's before-branding view exists.
        edit.findViewById(R.id.customer_input_form_button_next).performClick();
        App.waitFor(() -> edit.findViewById(R.id.customer_input_form_imageview_before_branding) != null);
        App.photo(edit, edit.findViewById(R.id.customer_input_form_imageview_before_branding));
        App.sign(edit.findViewById(R.id.customer_input_form_imageview_merchant_signature));
        String id = before.getString("id");
        // Removing the record makes the server reject the save; the record is put back afterwards
        // so the same form can retry and succeed.
        JSONObject record = App.server.customers.remove(id);
        refused(edit, "No customer with id " + id);
        App.server.customers.put(id, record);
        next(edit, "Data Saved");
        App.photo(edit, edit.findViewById(R.id.customer_input_form_imageview_contract));
        App.server.customers.remove(id);
        refused(edit, "No customer with id " + id);
        App.server.customers.put(id, record);
        next(edit, "Data Saved");
        // A successful final save is expected to start the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        JSONObject after = App.server.customers.get(before.getString("id"));
        String till = before.getString("tillNumber");
        List<String> retaken = List.of("kycId", "beforeBranding", "merchantSignature", "contract");
        // Exactly the four retaken images must get new file names that the server serves; every
        // other image must keep its old file name.
        for (String image : IMAGES) {
            if (retaken.contains(image)) {
                assertNotEquals(image, before.getString(image), after.getString(image));
                assertTrue(image, served(till, after.getString(image)));
            } else assertEquals(image, before.getString(image), after.getString(image));
        }
        assertEquals("100-200-300", after.getString("tinNumber"));
    }

    @Test
    public void aVerifiedTinIsSavedForTheCustomerWithoutOne() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        JSONObject juma = customer(JUMA);
        JSONObject neema = customer("{businessName:'Neema Salon',tillMobile:'255754000222'}");
        JSONObject baraka = customer("{businessName:'Baraka Foods',tillMobile:'255754000333'}");
        // An earlier edit re-signs the recruiter signature, which stays the last image slot used.
        CustomerEditActivity signed = edit(search(home), "Juma");
        signed.findViewById(R.id.customer_input_form_button_next).performClick();
        App.waitFor(() -> signed.findViewById(R.id.customer_input_form_imageview_recruiter_signature) != null);
        App.sign(signed.findViewById(R.id.customer_input_form_imageview_recruiter_signature));
        next(signed, "Data Saved");
        assertNotEquals(juma.getString("recruiterSignature"), App.server.customers.get(juma.getString("id")).getString("recruiterSignature"));
        // This Next leaves the finished edit; App.next gives the search screen, which is passed to
        // edit for the second customer.
        signed.findViewById(R.id.customer_input_form_button_next).performClick();

        CustomerEditActivity edit = edit(App.next(signed), "Neema");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.customer_input_form_ll_business_tin).getVisibility());

        edit.findViewById(R.id.customer_input_form_button_business_verify).performClick();
        Dialog tin = ShadowDialog.getLatestDialog();
        // Entering the TIN as plain digits checks that it is stored in dash-grouped form:
        // 123456789 becomes 123-456-789.
        App.type(tin.findViewById(R.id.input_dialog_editText_otp), "123456789");
        App.type(tin.findViewById(R.id.submitting_dialog_format_tin_reg_date), "2015-03-12");
        tin.findViewById(R.id.input_dialog_button_done).performClick();
        // The expected title ends with a space; the match is exact.
        App.waitFor(() -> title().equals("Tin verification successfully "));
        App.ok();
        edit.findViewById(R.id.customer_input_form_button_next).performClick();
        App.waitFor(() -> edit.findViewById(R.id.customer_input_form_imageview_before_branding) != null);
        next(edit, "Data Saved");
        edit.findViewById(R.id.customer_input_form_button_next).performClick();
        JSONObject saved = App.server.customers.get(neema.getString("id"));
        assertEquals("123-456-789", saved.getString("tinNumber"));
        assertEquals("2015-03-12", saved.getString("tinRegDate"));
        // No photo was retaken in this edit, so kycId must keep the file name it was registered
        // with.
        assertEquals(neema.getString("kycId"), saved.getString("kycId"));

        CustomerEditActivity unchanged = edit(App.next(edit), "Baraka");
        unchanged.findViewById(R.id.customer_input_form_button_next).performClick();
        // Each click is followed by an idle so that its screen change finishes before the next
        // click; the sequence includes a Cancel between the Next presses.
        shadowOf(Looper.getMainLooper()).idle();
        unchanged.findViewById(R.id.customer_input_form_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        unchanged.findViewById(R.id.customer_input_form_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        unchanged.findViewById(R.id.customer_input_form_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The after-branding image must finish loading before the final Next, which is then
        // expected to report that nothing changed.
        loaded(unchanged.findViewById(R.id.customer_input_form_imageview_after_branding));
        next(unchanged, "Information");
        assertEquals("No changes made", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.submitting_dialog_message));
        assertEquals(SearchActivity.class.getName(), shadowOf(unchanged).getNextStartedActivity().getComponent().getClassName());
        // optString gives "" for a missing key, so this passes whether tinNumber was never set or
        // was stored empty.
        assertEquals("", App.server.customers.get(baraka.getString("id")).optString("tinNumber"));
    }

    @Test
    public void theRowPencilOpensRegistrationInEditStatus() throws Exception {
        App.backend();
        HomeActivity home = App.home("712345678", "1234");
        JSONObject juma = customer(JUMA);
        Setting.setSERVICE_TYPE(null); // as in a new process: no registration has chosen a service yet
        SearchActivity search = search(home);
        row(search, "Juma").findViewById(R.id.row_image_edit).performClick();
        CustomerNewActivity registration = App.next(search);
        assertEquals(Customers.Status.EDIT, Customers.status);
        // The edit must load this customer into the global record, matched by the till number that
        // the server assigned.
        assertEquals(juma.getString("tillNumber"), Customers.getGlobalList().getTillNumber());
        assertTrue(registration.findViewById(R.id.customer_input_startup_form_edittext_business_name).isShown());
    }
}
