/*
 * Runs the second step of the new-customer form: it shows business, till, merchant-category, MDR
 * and notification inputs and moves them into the shared Customers.getGlobalList() record.
 * onCreateView binds the views, fills the spinner options, prefills from StartupRegistration and,
 * in EDIT or EDIT_IN_TEMPORARY status, from the Customers record, then applies service-type
 * defaults. Next runs submit, which first copies every input into the record through
 * setDataForPosting and then validates through hasData before moving to CustomerNewFragmentNext3.
 * Cancel also copies the inputs, marks the status EDIT_IN_TEMPORARY and returns to
 * CustomerNewFragmentNext1, so the values come back when this step is shown again. Choosing a
 * merchant category writes its MCC code into the record at once.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.custom.widgets.InputFormatter;
import com.custom.widgets.MobileInput;
import com.example.aralite.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.MCC;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CSpinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cancel button reaches onClick through this class's View.OnClickListener, while the next
 * button is wired to its own OnSingleClickListener in onCreateView.
 */
public class CustomerNewFragmentNext2 extends Fragment implements View.OnClickListener {

    /**
     * Assigned as the last step of onCreateView, after every view is bound and prefilled, so code
     * reading it sees a fully set-up form.
     */
    public static CustomerNewFragmentNext2 instance;
    private LinearLayout ll_mobile_notification, ll_email_notification;
    private CSpinner customer_input_form_cspinner_till_designation, customer_input_form_cspinner_till_id_type, customer_input_form_cspinner_till_type_of_ownership,
            customer_input_form_cspinner_till_mcc, customer_input_form_cspinner_notification_type;
    private EditText customer_input_form_edittext_business_full_name, customer_input_form_edittext_notification_email, customer_input_form_edittext_business_till_email,
            customer_input_form_edittext_business_till_mdr;
    private InputFormatter customer_input_form_edittext_business_tin_number;
    private MobileInput customer_input_form_mobileinput_business_till_mobile_number, customer_input_form_mobileinput_business_till_mobile_number2, customer_input_form_mobileinput_notification_mobile_number;
    private Button customer_input_form_button_cancel, customer_input_form_button_next;
    public static String Vendor = "";
    private View root;
    private String savedVerifiedTin = "";
    private TextView tin_label;

    /**
     * Inclusive MDR bounds shared by both validators: 2.00 and 100.99 pass, 1.99 or 101 is
     * flagged. Joined into the error texts they print as 2.0 and 100.99.
     */
    private double MDR_MAX = 100.99, MDR_MIN = 2.00;

    /**
     * Text put on any required field left empty; the email and MDR checks use their own texts for
     * values that are present but malformed.
     */
    private String error = "Field Required";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host adds the returned view
        // itself; root is kept for the focus helper the validators call.
        root = inflater.inflate(R.layout.customer_input_form_next2, container, false);

        // An unauthenticated user is sent to LoginMobileActivity with the current session, but the
        // rest of the view setup still runs.
        if (!Users.isLoggedIn(getActivity()))
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);

        Utility.setStatusBarColor(getActivity());

        ((CustomerNewActivity) getActivity()).setStep(StateProgressBar.StateNumber.TWO);
        customer_input_form_button_next = root.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = root.findViewById(R.id.customer_input_form_button_cancel);
        customer_input_form_edittext_business_tin_number = root.findViewById(R.id.customer_input_form_edittext_business_tin_number);
        customer_input_form_edittext_business_full_name = root.findViewById(R.id.customer_input_form_edittext_business_full_name);
        customer_input_form_mobileinput_business_till_mobile_number = root.findViewById(R.id.customer_input_form_mobileinput_business_till_mobile_number);
        customer_input_form_mobileinput_business_till_mobile_number2 = root.findViewById(R.id.customer_input_form_mobileinput_business_till_mobile_number2);
        customer_input_form_edittext_business_till_email = root.findViewById(R.id.customer_input_form_edittext_business_till_email);
        customer_input_form_cspinner_till_designation = root.findViewById(R.id.customer_input_form_cspinner_till_designation);
        customer_input_form_cspinner_till_id_type = root.findViewById(R.id.customer_input_form_cspinner_till_id_type);
        customer_input_form_cspinner_till_type_of_ownership = root.findViewById(R.id.customer_input_form_cspinner_till_type_of_ownership);
        customer_input_form_cspinner_till_mcc = root.findViewById(R.id.customer_input_form_cspinner_till_mcc);
        customer_input_form_edittext_business_till_mdr = root.findViewById(R.id.customer_input_form_edittext_business_till_mdr);
        customer_input_form_cspinner_notification_type = root.findViewById(R.id.customer_input_form_cspinner_notification_type);
        customer_input_form_mobileinput_notification_mobile_number = root.findViewById(R.id.customer_input_form_mobileinput_notification_mobile_number);
        customer_input_form_edittext_notification_email = root.findViewById(R.id.customer_input_form_edittext_notification_mobile_email);
        ll_mobile_notification = root.findViewById(R.id.ll_mobile_notification);
        ll_email_notification = root.findViewById(R.id.ll_email_notification);
        tin_label= root.findViewById(R.id.customer_input_form_edittext_business_tin_label);

        customer_input_form_button_cancel.setOnClickListener(this);

        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        // These option texts are what getSelectedItem returns and what setDataForPosting stores in
        // the Customers record, so editing a label changes the stored value.
        customer_input_form_cspinner_till_id_type.setOptionData(new ArrayList<String>(Arrays.asList("Passport", "NIDA", "Voters ID", "ZNZ ID", "Driving License", "Machinga ID")));
        customer_input_form_cspinner_till_type_of_ownership.setOptionData(new ArrayList<String>(Arrays.asList("Sole Owner", "Public Limited", "Corporation", "Government", "Partnership/Joint Venture", "Non-Profit Org", "LLC", "Religious Center")));
        customer_input_form_cspinner_notification_type.setOptionData(new ArrayList<String>(Arrays.asList("0 - No alerts", "1 - SMS Only", "2 - Email only", "3 - SMS and email")));
        // Defaults alerts to both SMS and email; in edit mode setsDataForEditing runs later and
        // passes the stored choice to setSelectedItem instead.
        customer_input_form_cspinner_notification_type.setSelectedItem("3 - SMS and email");
        customer_input_form_cspinner_till_designation.setOptionData(new ArrayList<String>(Arrays.asList("Owner", "Manager", "Director", "Accountant", "Other")));
        customer_input_form_cspinner_till_mcc.setOptionData(new MCC().new SingleList().getMerchantType());
        customer_input_form_cspinner_till_mcc.setOnCSpinnerListener(new CSpinner.OnCSpinnerListener() {
            @Override
            public void onItemSelectedChange(String option, int index) {
                Log.e(GV.TAG, "INDEX: " + option);
                // The record's category changes only when MCC.list is set and findRow gives a row
                // of 0 or more; a missing list or a negative row leaves the previous category in
                // place.
                if (MCC.list != null) {
                    int row = MCC.findRow(option);
                    if (row >= 0) {
                        Log.e(GV.TAG, "INDEX: " + option + " = " + MCC.getGlobalList().get(row).getMcc());
                        // Stores the MCC code of the matched row as the business category, not the
                        // option text shown in the spinner.
                        Customers.getGlobalList().setBusinessCategory(MCC.getGlobalList().get(row).getMcc());
                    }

                }
            }
        });

        // Prefills the till mobile and the full name, first and last name joined by one space,
        // from the startup registration; in edit mode setsDataForEditing runs after this and
        // overwrites both.
        if (StartupRegistration.getGlobalList() != null) {
            customer_input_form_mobileinput_business_till_mobile_number.setText(StartupRegistration.getGlobalList().getMobile());
            customer_input_form_edittext_business_full_name.setText(StartupRegistration.getGlobalList().getFirstName() + " " + StartupRegistration.getGlobalList().getLastName());
        }

        // EDIT_IN_TEMPORARY is the status the cancel path sets, so coming back to this step
        // refills the inputs from the Customers record.
        if (Customers.status == Customers.Status.EDIT || Customers.status == Customers.Status.EDIT_IN_TEMPORARY)

        {
            setsDataForEditing();
        }

        // Runs after the edit prefill, so for HUDUMA_LITE and HUDUMA the MDR field shows 2 even
        // when the record held another value; 2 equals MDR_MIN and passes the range check.
        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE) || Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA)) {
            customer_input_form_edittext_business_till_mdr.setText("2");
        }

        KeyboardManager.Init(getActivity(), root);
        Log.e(GV.TAG, "Utility.ID_NUMBER-2: " + Utility.MACHINGA_ID);
        // Also runs after the edit prefill, so the TIN field shows Utility.TIN_NUMBER rather than
        // the TIN stored in the Customers record.
        customer_input_form_edittext_business_tin_number.setText(Utility.TIN_NUMBER);

        // Only HUDUMA_LITE changes the label. With MACHINGA_ID verification the field shows
        // Utility.MACHINGA_ID. With any other verification type it keeps Utility.TIN_NUMBER.
        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE))
        {
            if(Setting.getVERIFICATION_TYPE().equals(Setting.VERIFICATION_TYPE.MACHINGA_ID)) {
                tin_label.setText("Machinga Id");
                customer_input_form_edittext_business_tin_number.setText(Utility.MACHINGA_ID);
            }else{
                tin_label.setText("Tin Number");
            }
        }


        instance = this;
        return root;

    }

    /**
     * Shows a one-button OkDialog with the given title and message whose onDone callback only
     * dismisses it; the dialog is final so the anonymous listener can reach it.
     */
    private void showFailureMessage(String title, String message) {
        final OkDialog okDialog = new OkDialog(getActivity());
        okDialog.setSuccessDialogListener(title, message,

                new OnSuccessDialogListener() {

                    @Override
                    public void onDone() {
                        okDialog.dismiss();
                    }
                });
        okDialog.show();
    }

    /**
     * Same setup as showFailureMessage: an OkDialog with title and message that dismisses itself
     * when its listener's onDone fires.
     */
    private void showSuccessDialog(String title, String message) {
        final OkDialog okDialog = new OkDialog(getActivity());
        okDialog.setSuccessDialogListener(title, message,

                new OnSuccessDialogListener() {

                    @Override
                    public void onDone() {
                        okDialog.dismiss();
                    }
                });
        okDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_input_form_button_cancel:
                // Saves the current inputs before leaving so they are not lost, then marks the
                // record EDIT_IN_TEMPORARY; onCreateView treats that status like EDIT and calls
                // setsDataForEditing when this step is built again.
                setDataForPosting();
                Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
                ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext1(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT1);
                break;
            case R.id.customer_input_form_button_next:
                submit();
                break;
        }

    }

    /**
     * Copies inputs into the Customers record before validating, so the record holds the latest
     * input even when a check fails and the user stays on this step. Only when hasData returns
     * true does it set GV.isTinVerified and slide left to CustomerNewFragmentNext3.
     */
    private void submit() {
        setDataForPosting();
        if (hasData()) {
            GV.isTinVerified = true;
            ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext3(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT3);
        }

    }

    /**
     * Copies every input into Customers.getGlobalList(). Both till mobiles pass through add255,
     * while the notification mobile is stored as getText returns it. The TIN and Machinga id come
     * from Utility's static fields, not from the on-screen TIN field. An exception stops the copy
     * at the failing step; setters before it have already written their values.
     */
    public void setDataForPosting() {
        try {
            //get till mobile for posting
            String tillMobile = add255(customer_input_form_mobileinput_business_till_mobile_number.getUnformattedText());
            Customers.getGlobalList().setTinNumber(Utility.TIN_NUMBER);
            Customers.getGlobalList().setFullName(customer_input_form_edittext_business_full_name.getText().toString());
            Customers.getGlobalList().setTillMobile(tillMobile);
            if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) {
                Customers.getGlobalList().setUssdOrPos(tillMobile);// UssdOrPos is the same as the till mobile for Huduma Lite merchants
            }
            Customers.getGlobalList().setTillMobile2(add255(customer_input_form_mobileinput_business_till_mobile_number2.getUnformattedText()));
            Customers.getGlobalList().setTillEmail(customer_input_form_edittext_business_till_email.getText().toString());
            Customers.getGlobalList().setDesignation(customer_input_form_cspinner_till_designation.getSelectedItem());
            Customers.getGlobalList().setIdType(customer_input_form_cspinner_till_id_type.getSelectedItem().toString());
            Customers.getGlobalList().setOwnershipType(customer_input_form_cspinner_till_type_of_ownership.getSelectedItem());
            Customers.getGlobalList().setMdr(customer_input_form_edittext_business_till_mdr.getText().toString());
            Customers.getGlobalList().setNotificationType(customer_input_form_cspinner_notification_type.getSelectedItem());
            Customers.getGlobalList().setNotificationMobile(customer_input_form_mobileinput_notification_mobile_number.getText());
            Customers.getGlobalList().setNotificationEmail(customer_input_form_edittext_notification_email.getText().toString());
            Customers.getGlobalList().setMachingaId(Utility.MACHINGA_ID);
        } catch (Exception e) {
        }


    }

    /**
     * Turns a local number into the 255-prefixed form by dropping one leading 0: "0712345678" and
     * "712345678" both become "255712345678". An empty string becomes "255", and only one 0 is
     * removed, so "00712" gives "2550712".
     */
    private String add255(String mobileNumber) {
        if (mobileNumber.startsWith("0")) {
            return "255" + mobileNumber.substring(1);
        } else {
            return "255" + mobileNumber;
        }
    }

    /**
     * Reverse of setDataForPosting: puts each stored value back into its view, using
     * setTextWithFormat for the two till mobiles and plain setText for the notification mobile. An
     * exception stops the refill at the failing view, leaving later views as onCreateView set
     * them.
     */
    private void setsDataForEditing() {
        try {
            Log.e(GV.TAG, "Customers.getGlobalList().getTillMobile(): " + Customers.getGlobalList().getTillMobile());

            customer_input_form_edittext_business_tin_number.setText(Customers.getGlobalList().getTinNumber());
            customer_input_form_edittext_business_full_name.setText(Customers.getGlobalList().getFullName());
            customer_input_form_mobileinput_business_till_mobile_number.setTextWithFormat(Customers.getGlobalList().getTillMobile());
            customer_input_form_mobileinput_business_till_mobile_number2.setTextWithFormat(Customers.getGlobalList().getTillMobile2());
            customer_input_form_edittext_business_till_email.setText(Customers.getGlobalList().getTillEmail());
            customer_input_form_cspinner_till_designation.setSelectedItem(Customers.getGlobalList().getDesignation());
            customer_input_form_cspinner_till_id_type.setSelectedItem(Customers.getGlobalList().getIdType());
            customer_input_form_cspinner_till_type_of_ownership.setSelectedItem(Customers.getGlobalList().getOwnershipType());
            customer_input_form_cspinner_till_mcc.setSelectedItem(Customers.getGlobalList().getBusinessCategory());
            customer_input_form_edittext_business_till_mdr.setText(Customers.getGlobalList().getMdr());
            customer_input_form_cspinner_notification_type.setSelectedItem(Customers.getGlobalList().getNotificationType());
            customer_input_form_mobileinput_notification_mobile_number.setText(Customers.getGlobalList().getNotificationMobile());
            customer_input_form_edittext_notification_email.setText(Customers.getGlobalList().getNotificationEmail());

        } catch (Exception e) {
        }

    }

    /**
     * Picks the validator by service type: HUDUMA_LITE, HUDUMA and HUDUMA_POS use
     * isMandatoryHudumaLiteFilled, every other type uses isMandatoryMerchantFilled. The chosen
     * validator always runs, so its error marks and focus call happen, but its result counts only
     * when GV.isVerificationAllowed is true; otherwise this returns true and submit moves on.
     */
    private boolean hasData() {
        boolean result = true;

        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) {
            result = isMandatoryHudumaLiteFilled();
        } else if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA) || Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS)) {
            result = isMandatoryHudumaLiteFilled(); // Huduma merchants use the shorter set of mandatory fields
        } else {
            result = isMandatoryMerchantFilled();
        }

        if (GV.isVerificationAllowed) {
            return result;
        } else {
            return true;
        }

    }

    /**
     * Full merchant check. Each test only clears result and none returns early, so one pass marks
     * every failing field. Required are full name, till mobile, a valid till email, ID type,
     * ownership type, MCC, notification type and an MDR from MDR_MIN to MDR_MAX; second mobile,
     * designation and the notification contacts are not checked.
     */
    private boolean isMandatoryMerchantFilled() {
        boolean result = true;
        if (customer_input_form_edittext_business_full_name.getText().toString().isEmpty()) {
            customer_input_form_edittext_business_full_name.setError(error);
            result = false;
        }
        if (customer_input_form_mobileinput_business_till_mobile_number.getText().isEmpty()) {
            customer_input_form_mobileinput_business_till_mobile_number.setError(error);
            result = false;
        }
        if (!isValidEmail(customer_input_form_edittext_business_till_email.getText())) {
            customer_input_form_edittext_business_till_email.setError("Invalid email");
            result = false;
        }
        // Runs after the format check, and isValidEmail also fails on empty text, so an empty
        // email ends up showing the required-field text rather than "Invalid email".
        if (customer_input_form_edittext_business_till_email.getText().toString().isEmpty()) {
            customer_input_form_edittext_business_till_email.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_till_id_type.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_till_id_type.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_till_type_of_ownership.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_till_type_of_ownership.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_till_mcc.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_till_mcc.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_notification_type.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_notification_type.setError(error);
            result = false;
        }
        // An empty MDR gets the required text; otherwise it is parsed as a double: "1.5" shows
        // "Invalid MRD (Minimum is 2.0)", "150" shows the maximum message and "2.5" passes.
        if (customer_input_form_edittext_business_till_mdr.getText().toString().isEmpty()) {

            customer_input_form_edittext_business_till_mdr.setError(error);
            result = false;

        } else {
            try {
                double mdrInput = Double.parseDouble(customer_input_form_edittext_business_till_mdr.getText().toString());

                if (mdrInput > MDR_MAX) {

                    customer_input_form_edittext_business_till_mdr.setError("Invalid MRD (Maximum is " + MDR_MAX + ")");
                    result = false;

                } else if (mdrInput < MDR_MIN) {

                    customer_input_form_edittext_business_till_mdr.setError("Invalid MRD (Minimum is " + MDR_MIN + ")");
                    result = false;
                }
            } catch (NumberFormatException ex) {
                // A lone "." passes the decimal keyboard but is no number.
                customer_input_form_edittext_business_till_mdr.setError("Invalid MRD");
                result = false;
            }

        }

        // Pairs each form view's id, as a decimal string, with a kind tag of "edit", "mobile" or
        // "spinner", and hands the array with root to Utility.forceForcus whether or not any check
        // failed.
        String[][] formIds = {{customer_input_form_edittext_business_full_name.getId() + "", "edit"}, {customer_input_form_mobileinput_business_till_mobile_number.getId() + "", "mobile"},
                {customer_input_form_mobileinput_business_till_mobile_number2.getId() + "", "mobile"}, {customer_input_form_edittext_business_till_email.getId() + "", "edit"},
                {customer_input_form_cspinner_till_designation.getId() + "", "spinner"}, {customer_input_form_cspinner_till_id_type.getId() + "", "spinner"},
                {customer_input_form_cspinner_till_type_of_ownership.getId() + "", "spinner"}, {customer_input_form_cspinner_till_mcc.getId() + "", "spinner"},
                {customer_input_form_edittext_business_till_mdr.getId() + "", "edit"}, {customer_input_form_cspinner_notification_type.getId() + "", "spinner"},
                {customer_input_form_mobileinput_notification_mobile_number.getId() + "", "mobile"}, {customer_input_form_edittext_notification_email.getId() + "", "edit"}};

        Utility.forceForcus(root, formIds);

        return result;
    }

    /**
     * Shorter check for the Huduma service types: the same tests as isMandatoryMerchantFilled
     * without either till email test, so an empty or malformed email does not block submit. Error
     * marks and the MDR range behave as in the merchant check.
     */
    private boolean isMandatoryHudumaLiteFilled() {
        boolean result = true;
        if (customer_input_form_edittext_business_full_name.getText().toString().isEmpty()) {
            customer_input_form_edittext_business_full_name.setError(error);
            result = false;
        }
        if (customer_input_form_mobileinput_business_till_mobile_number.getText().isEmpty()) {
            customer_input_form_mobileinput_business_till_mobile_number.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_till_id_type.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_till_id_type.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_till_type_of_ownership.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_till_type_of_ownership.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_till_mcc.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_till_mcc.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_notification_type.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_notification_type.setError(error);
            result = false;
        }
        // Same parse and bounds as the merchant check: "100.99" passes while "101" gets the
        // maximum message.
        if (customer_input_form_edittext_business_till_mdr.getText().toString().isEmpty()) {

            customer_input_form_edittext_business_till_mdr.setError(error);
            result = false;

        } else {
            try {
                double mdrInput = Double.parseDouble(customer_input_form_edittext_business_till_mdr.getText().toString());

                if (mdrInput > MDR_MAX) {

                    customer_input_form_edittext_business_till_mdr.setError("Invalid MRD (Maximum is " + MDR_MAX + ")");
                    result = false;

                } else if (mdrInput < MDR_MIN) {

                    customer_input_form_edittext_business_till_mdr.setError("Invalid MRD (Minimum is " + MDR_MIN + ")");
                    result = false;
                }
            } catch (NumberFormatException ex) {
                // A lone "." passes the decimal keyboard but is no number.
                customer_input_form_edittext_business_till_mdr.setError("Invalid MRD");
                result = false;
            }

        }


        // Same id and kind pairs as the merchant check, minus the till email entry.
        String[][] formIds = {{customer_input_form_edittext_business_full_name.getId() + "", "edit"}, {customer_input_form_mobileinput_business_till_mobile_number.getId() + "", "mobile"},
                {customer_input_form_mobileinput_business_till_mobile_number2.getId() + "", "mobile"}, {customer_input_form_cspinner_till_designation.getId() + "", "spinner"},
                {customer_input_form_cspinner_till_id_type.getId() + "", "spinner"}, {customer_input_form_cspinner_till_type_of_ownership.getId() + "", "spinner"},
                {customer_input_form_cspinner_till_mcc.getId() + "", "spinner"}, {customer_input_form_edittext_business_till_mdr.getId() + "", "edit"},
                {customer_input_form_cspinner_notification_type.getId() + "", "spinner"}, {customer_input_form_mobileinput_notification_mobile_number.getId() + "", "mobile"},
                {customer_input_form_edittext_notification_email.getId() + "", "edit"}};


        Utility.forceForcus(root, formIds);

        return result;
    }

    public boolean isValidEmail(CharSequence target) {

        if (TextUtils.isEmpty(target)) {
            return false;
        } else {

            return Patterns.EMAIL_ADDRESS.matcher(target).matches();

        }

    }

}
