/*
 * Collects the first step of a business registration: business name, owner first and last name,
 * mobile number, and whether the business is interested, with a reason when it is not.
 * onCreateView binds the views, resets several shared static values and sets the host activity's
 * title and step. Next runs submit, which first copies the fields into the shared
 * StartupRegistration, then validates them with hasData. A "no" answer stores the registration at
 * once and waits for a result, while a "yes" answer moves on to ServiceTypeFragment.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.custom.widgets.MobileInput;
import com.example.aralite.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.Tanzania;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CSpinner;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomerNewFragment extends Fragment implements View.OnClickListener {
    /**
     * Set at the end of onCreateView, so it points to the latest fragment whose views and
     * listeners are all wired.
     */
    public static CustomerNewFragment instance;
    private Button customer_input_form_button_next;
    private Button customer_input_form_button_cancel;
    private EditText customer_input_startup_form_edittext_business_name;
    private EditText customer_input_startup_form_edittext_first_name;
    private EditText customer_input_startup_form_edittext_last_name;
    private MobileInput customer_input_startup_form_mobileinput_mobile;
    private RadioGroup  customer_input_startup_form_radiogroup_interested;
    private CSpinner customer_input_startup_form_cspinner_reason;
    private TextView customer_input_startup_form_textview_interested_error;
    private LinearLayout ll_radiogroup_interested;
    /**
     * Empty until a radio button is checked, then "yes" or "no"; hasData reads the empty string as
     * an unanswered question.
     */
    private String customer_input_startup_form_radiogroup_interested_value= "";
    private View root;
    /**
     * One instance per fragment, refilled and registered as the global registration on every
     * submit attempt.
     */
    private StartupRegistration startupRegistration = new StartupRegistration();
    private ErrorDialog errorDialog;
    /**
     * The same message is used for every field error that hasData sets.
     */
    private String error = "Field Required";

    private long mLastClickTime = 0;
    private static final int REQUEST_PERMISSION_LOCATION = 255;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.customer_input_form_next_startup, container, false);
        // A user who is not logged in is sent to LoginMobileActivity with the current session, but
        // this view is still built and returned.
        if(!Users.isLoggedIn(getActivity())){
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }
        // Both casts below require the host to be CustomerNewActivity, otherwise a
        // ClassCastException is thrown.
        Utility.setStatusBarColor(getActivity());
        ((CustomerNewActivity) getActivity()).setTitle("Business Registration");
        ((CustomerNewActivity) getActivity()).setStep(StateProgressBar.StateNumber.ONE);
        customer_input_form_button_next = root.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = root.findViewById(R.id.customer_input_form_button_cancel);
        ll_radiogroup_interested = root.findViewById(R.id.ll_radiogroup_interested);
        customer_input_startup_form_edittext_business_name = root.findViewById(R.id.customer_input_startup_form_edittext_business_name);
        customer_input_startup_form_edittext_first_name = root.findViewById(R.id.customer_input_startup_form_edittext_first_name);
        customer_input_startup_form_edittext_last_name = root.findViewById(R.id.customer_input_startup_form_edittext_last_name);
        customer_input_startup_form_mobileinput_mobile = root.findViewById(R.id.customer_input_startup_form_mobileinput_mobile);
        customer_input_startup_form_radiogroup_interested = root.findViewById(R.id.customer_input_startup_form_radiogroup_interested);
        customer_input_startup_form_cspinner_reason = root.findViewById(R.id.customer_input_startup_form_cspinner_reason);
        customer_input_startup_form_textview_interested_error = root.findViewById(R.id.customer_input_startup_form_textview_interested_error);
        // Next calls submit directly from this listener, not through onClick, because this
        // listener replaces `this` on that button.
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });
        // These shared statics are set to empty each time the view is built, so values left by an
        // earlier pass do not reach this registration.
        Utility.TIN_NUMBER = "";
        Utility.TIN_REG_DATE = "";
        Utility.MACHINGA_ID = "";
        GV.TILL_NUMBER = "";
        customer_input_startup_form_radiogroup_interested.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any answer clears the "Field Required" text that hasData may have shown under
                // the group.
                customer_input_startup_form_textview_interested_error.setText("");
                switch (checkedId) {
                    case R.id.customer_input_startup_form_radiobutton_yes: {
                        customer_input_startup_form_radiogroup_interested_value = "yes";
                        // Hiding the reason layout does not clear the spinner, and
                        // setDataForPosting still reads its selection.
                        ll_radiogroup_interested.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.customer_input_startup_form_radiobutton_no: {
                        // a "no" answer needs a reason, so show the reason picker
                        customer_input_startup_form_radiogroup_interested_value = "no";
                        ll_radiogroup_interested.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
        // When the answer is "no", hasData treats an empty selected item as no reason chosen.
        customer_input_startup_form_cspinner_reason.setOptionData(new ArrayList<String>(Arrays.asList("Incomplete KYC",
                "I prefer to use Cash",
                "The Owner is not around",
                "Transaction Fees (MDR is too high)",
                "Delay in receiving payment (T +1)")));
        // Only the cancel button uses `this` as its listener.
        customer_input_form_button_cancel.setOnClickListener(this);

        // Customers.status is static, so the edit path depends on state left by an earlier screen.
        if(Customers.status == Customers.Status.EDIT || Customers.status == Customers.Status.EDIT_IN_TEMPORARY) {
            setsDataForEditing();
        }
        KeyboardManager.Init(getActivity(), root);
        instance = this;
        // Tanzania is initialised only once, while its isReady flag is still false.
        if(!Tanzania.isReady) {
            new Tanzania().init(getActivity());
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.customer_input_form_button_cancel:
                // The keyboard is hidden before the activity's Finish is called.
                KeyboardManager.Hide(getActivity());
                ((CustomerNewActivity) getActivity()).Finish();
                break;
            case R.id.customer_input_form_button_next:
                submit();
                break;
        }
    }

    /**
     * This runs before validation, so the global StartupRegistration is overwritten even when the
     * form is incomplete. If Users.list is empty, get(0) throws, the catch shows the restart
     * dialog instead and false stops the submit.
     */
    private boolean setDataForPosting(){
        try {
            {
                startupRegistration.setId(Users.list.get(0).getId());
                startupRegistration.setBusinessName(customer_input_startup_form_edittext_business_name.getText().toString());
                startupRegistration.setFirstName(customer_input_startup_form_edittext_first_name.getText().toString());
                startupRegistration.setLastName(customer_input_startup_form_edittext_last_name.getText().toString());
                startupRegistration.setMobile(customer_input_startup_form_mobileinput_mobile.getText());
                startupRegistration.setInterested(customer_input_startup_form_radiogroup_interested_value);
                startupRegistration.setReason(customer_input_startup_form_cspinner_reason.getSelectedItem());
                startupRegistration.setSignedBy(Users.list.get(0).getMobile());
                StartupRegistration.setGlobalList(startupRegistration);
            }
            return true;
        }catch (Exception e){
            showFailureDialogNow();
            return false;
        }
    }
    private void showFailureDialogNow(){
        // A new dialog is built for each failure, and the field keeps only the latest one.
        errorDialog = new ErrorDialog(getActivity(), "Error","An error occur please restart the application");
        errorDialog.show();
    }
    private void setsDataForEditing(){
        Log.e(GV.TAG, "Customers.getGlobalList().getRegion(): " + Customers.getGlobalList().getRegion());
    }
    /**
     * All checks run, so every empty field is marked at once rather than only the first. Example:
     * an empty business name plus a "no" answer with no reason sets errors on both and returns
     * false.
     */
    private boolean hasData(){
        boolean retVal = true;
        if (customer_input_startup_form_edittext_business_name.getText().toString().isEmpty()) {
            customer_input_startup_form_edittext_business_name.setError(error);
            retVal = false;
        }
        if (customer_input_startup_form_edittext_first_name.getText().toString().isEmpty()) {
            customer_input_startup_form_edittext_first_name.setError(error);
            retVal = false;
        }
        if (customer_input_startup_form_edittext_last_name.getText().toString().isEmpty()) {
            customer_input_startup_form_edittext_last_name.setError(error);
            retVal = false;
        }
        if (customer_input_startup_form_mobileinput_mobile.getText().isEmpty()) {
            customer_input_startup_form_mobileinput_mobile.setError(error);
            retVal = false;
        }
        if(customer_input_startup_form_radiogroup_interested_value.isEmpty()){
            customer_input_startup_form_textview_interested_error.setText(error);
            retVal = false;
        }
        if(customer_input_startup_form_radiogroup_interested_value.equals("no")) {
            Log.e(GV.TAG,"FFF: " + customer_input_startup_form_radiogroup_interested_value );
            // The reason is required only for "no"; with "yes" the spinner is not checked.
            if (customer_input_startup_form_cspinner_reason.getSelectedItem().isEmpty()) {
                customer_input_startup_form_cspinner_reason.setError(error);
                retVal = false;
            }
        }
        // Each text field's view id, turned into a string, is paired with its kind, "edit" or
        // "mobile"; the radio group and spinner are not part of this list.
        Utility.forceForcus(root, new String[][]{
                {customer_input_startup_form_edittext_business_name.getId()+"", "edit"},
                {customer_input_startup_form_edittext_first_name.getId()+"", "edit"},
                {customer_input_startup_form_edittext_last_name.getId()+"", "edit"},
                {customer_input_startup_form_mobileinput_mobile.getId()+"", "mobile"}
        });
        // validation can be switched off globally
        if (GV.isVerificationAllowed)
            return retVal;
        else
            return true;
    }
    /**
     * The order is fixed: copy first, then validate. A false result from setDataForPosting ends
     * the submit before any field errors are shown.
     */
    private void submit(){
        KeyboardManager.Hide(getActivity());
        if(!setDataForPosting()) return;
        if(hasData()){

            // Only a "no" answer ends the flow here. It stores the global registration and shows a
            // dialog from the listener's result.
            if(customer_input_startup_form_radiogroup_interested_value.equals("no")){
                StartupRegistration.getGlobalList().store(getActivity());
                StartupRegistration.getGlobalList().setOnListener(new StartupRegistration.OnListener() {
                    @Override
                    public void onFinish(String result, String message) {
                        Log.e(GV.TAG,"statusCode 1: " + result);
                        // Only the result string "200" shows the success dialog; any other result
                        // only logs and leaves the user on this form.
                        if (result.equals("200")) {
                            Log.e(GV.TAG,"statusCode 2: " + result);
                            final OkDialog dlg = new OkDialog(getActivity());
                            Log.e(GV.TAG,"statusCode 3: " + result);
                            dlg.setSuccessDialogListener("Process",
                                    "Data has been collected and submitted",
                                    new OnSuccessDialogListener() {
                                        @Override
                                        public void onDone() {
                                            // Done dismisses the dialog first, then opens
                                            // HomeActivity with the current session.
                                            dlg.dismiss();
                                            Utility.startActivityWithCurrentSession(getActivity(), HomeActivity.class);
                                        }
                                    });
                            dlg.show();
                            Log.e(GV.TAG,"SuccessDialog" );
                        }
                    }
                });
            } else {
                ((CustomerNewActivity) getActivity()).replaceFragment(new ServiceTypeFragment(), Setting.SLIDE.LEFT, Setting.TAG_NAME.HOME_FRAGMENT);
            }

        }
    }
}
