/*
 * Collects the first page of a customer onboarding form: business names, a street address, a
 * four-level region, city, district and ward location and, for some service types, a POS id.
 * onCreateView wires the views, chains the location pickers so each choice reloads the next level
 * from Tanzania area data, and pre-fills the fields when the shared Customers status is EDIT or
 * EDIT_IN_TEMPORARY. On Next, submit first copies the form into the shared Customers global
 * record, building a new one or updating the existing one depending on that status. It then
 * validates by the rules of the current service type and moves to CustomerNewFragmentNext2 only if
 * that passes. Cancel asks for confirmation before going back to ServiceTypeFragment.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.YesNoDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnYesNoDialogListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.Tanzania;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CSpinner;

/**
 * Only the cancel button is routed to this class's onClick; Next and the landmark field call
 * submit through their own listeners set in onCreateView.
 */
public class CustomerNewFragmentNext1 extends Fragment implements View.OnClickListener {


    /**
     * Inflated layout, kept so the validation methods can pass it to Utility.forceForcus and
     * onCreateView can pass it to KeyboardManager.
     */
    private View root;

    private Button customer_input_form_button_next;
    private Button customer_input_form_button_cancel;
    private EditText customer_input_form_edittext_business_name;
    private EditText customer_input_form_edittext_trading_as;
    private EditText customer_input_form_edittext_plot_number;
    private EditText customer_input_form_edittext_street_name;
    private EditText customer_input_form_edittext_building_name;
    private EditText customer_input_form_edittext_country;
    private EditText customer_input_form_edittext_landmark;

    /**
     * Record filled on a new-customer submit and published with Customers.setGlobalList; there is
     * one instance per fragment, so repeated submits refill and republish the same object.
     */
    private Customers customers = new Customers();

    private CSpinner customer_input_form_cspinner_region;
    private CSpinner customer_input_form_cspinner_city;
    private CSpinner customer_input_form_cspinner_district;
    private CSpinner customer_input_form_cspinner_ward;

    private CSpinner cSpinnerNew;

    private long mLastClickTime = 0;

    private LinearLayout customer_input_startup_form_ll_pos;
    private EditText customer_input_startup_form_edittext_pos_id;
    /**
     * Message set on every empty mandatory field by the three validation methods.
     */
    private String error = "Field Required";
    /**
     * Copied into the record's service types on every submit, in both the new and the edit branch
     * of setDataForPosting; it starts as an empty string.
     */
    public static String serviceTypeValue="";
    /**
     * Points at the most recently built fragment once onCreateView finishes; it stays null until
     * the first view has been created.
     */
    public static CustomerNewFragmentNext1 instance = null;
    public static String Vendor="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.customer_input_form_next1, container, false);

        // A user who is not logged in is sent to the login screen, but this method does not
        // return, so the view is still built below.
        if(!Users.isLoggedIn(getActivity())) {
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }
        // After colouring the status bar, step one is marked on the host's progress bar; the host
        // must be a CustomerNewActivity, since this cast, submit and the cancel dialog all cast to
        // it and would throw ClassCastException otherwise.
        Utility.setStatusBarColor(getActivity());
        ((CustomerNewActivity)getActivity()).setStep(StateProgressBar.StateNumber.ONE);

        customer_input_form_button_next = root.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = root.findViewById(R.id.customer_input_form_button_cancel);
        customer_input_form_edittext_business_name = root.findViewById(R.id.customer_input_form_edittext_business_name);
        customer_input_form_edittext_trading_as = root.findViewById(R.id.customer_input_form_edittext_trading_as);
        customer_input_form_edittext_plot_number = root.findViewById(R.id.customer_input_form_edittext_plot_number);
        customer_input_form_edittext_building_name = root.findViewById(R.id.customer_input_form_edittext_building_name);
        customer_input_form_edittext_street_name = root.findViewById(R.id.customer_input_form_edittext_street_name);

        customer_input_form_cspinner_region = root.findViewById(R.id.customer_input_form_cspinner_region);
        customer_input_form_cspinner_city = root.findViewById(R.id.customer_input_form_cspinner_city);
        customer_input_form_cspinner_district = root.findViewById(R.id.customer_input_form_cspinner_district);
        customer_input_form_cspinner_ward = root.findViewById(R.id.customer_input_form_cspinner_ward);

        customer_input_form_edittext_country = root.findViewById(R.id.customer_input_form_edittext_country);
        customer_input_form_edittext_landmark = root.findViewById(R.id.customer_input_form_edittext_landmark);

        customer_input_startup_form_ll_pos = root.findViewById(R.id.customer_input_startup_form_ll_pos);
        customer_input_startup_form_edittext_pos_id = root.findViewById(R.id.customer_input_startup_form_edittext_pos_id);


        // Next calls submit from here; this listener, not the class's onClick, is what the button
        // uses.
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        // Lets the keyboard submit the form from the last field, so it goes through the same
        // copy-then-validate path as Next.
        customer_input_form_edittext_landmark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter counts only on key-down, so one press does not submit twice on
                // down and up; IME_ACTION_DONE covers the soft keyboard, whose event may be null.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submit();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs after submit.
                return false;
            }
        });

        // The four pickers form a cascade: regions load here, and each selection listener below
        // reloads the options of the next level from the path chosen so far.
        customer_input_form_cspinner_region.setOptionData(new Tanzania().getArea());
        customer_input_form_cspinner_region.setOnCSpinnerListener(new CSpinner.OnCSpinnerListener() {
            @Override
            public void onItemSelectedChange(String selected, int position) {
                // Picking a region R loads the cities from getArea(R); the deeper levels are
                // reloaded only when their own parent changes.
                customer_input_form_cspinner_city.setOptionData(new Tanzania().getArea(selected));
            }
        });
        customer_input_form_cspinner_city.setOnCSpinnerListener(new CSpinner.OnCSpinnerListener() {
            @Override
            public void onItemSelectedChange(String selected, int position) {
                // Districts are keyed by the current region selection plus the city just picked,
                // so getArea(region, city).
                customer_input_form_cspinner_district.setOptionData(new Tanzania().getArea(customer_input_form_cspinner_region.getSelectedItem(), selected));
            }
        });
        customer_input_form_cspinner_district.setOnCSpinnerListener(new CSpinner.OnCSpinnerListener() {
            @Override
            public void onItemSelectedChange(String selected, int position) {
                // Wards need the full path, so getArea(region, city, district) with the district
                // just picked.
                customer_input_form_cspinner_ward.setOptionData(new Tanzania().getArea(customer_input_form_cspinner_region.getSelectedItem(), customer_input_form_cspinner_city.getSelectedItem(), selected));
            }
        });


        //Fills the form with the previous data when editing
        if (com.ralbevex.onboard.properties.Customers.status ==
                com.ralbevex.onboard.properties.Customers.Status.EDIT ||
        com.ralbevex.onboard.properties.Customers.status ==
                com.ralbevex.onboard.properties.Customers.Status.EDIT_IN_TEMPORARY
        ) {
            // Runs after the cascade listeners are attached, so the location pickers are filled
            // while those listeners are in place.
            setsDataForEditing();
        }


        customer_input_form_button_cancel.setOnClickListener(this);

        // Only when trading-as is still empty, after any edit pre-fill, both name fields take the
        // startup registration's business name; any exception here, such as a missing registration
        // record, is swallowed and the fields stay as they are.
        try {
            if (customer_input_form_edittext_trading_as.getText().toString().isEmpty()) {
                customer_input_form_edittext_trading_as.setText(StartupRegistration.getGlobalList().getBusinessName());
                customer_input_form_edittext_business_name.setText(StartupRegistration.getGlobalList().getBusinessName());
            }
        } catch (Exception ex) {}

        KeyboardManager.Init(getActivity(), root);
        // Without the area data the region list above is empty, so it is filled again once the
        // data arrives.
        if(!Tanzania.isReady)
            new Tanzania().init(getActivity(), new Runnable() {
                @Override
                public void run() {
                    customer_input_form_cspinner_region.setOptionData(new Tanzania().getArea());
                }
            });


        // HUDUMA shows the POS row with whatever it holds; HUDUMA_POS also fills it with
        // GV.POS_ID; every other service type hides it.
        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA)) {
            customer_input_startup_form_ll_pos.setVisibility(View.VISIBLE);
        } else if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS)) {
            // This runs after setsDataForEditing, so in HUDUMA_POS mode an edited record's stored
            // POS value is replaced by GV.POS_ID.
            customer_input_startup_form_edittext_pos_id.setText(GV.POS_ID);
            customer_input_startup_form_ll_pos.setVisibility(View.VISIBLE);
        } else {
            customer_input_startup_form_ll_pos.setVisibility(View.GONE);
        }

        // Set last, after every view is wired, so the static reference only ever points at a fully
        // built fragment.
        instance=this;
        Log.e(GV.TAG,"Utility.ID_NUMBER: "+Utility.MACHINGA_ID);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Cancel opens the confirmation dialog; the Next case calls the same submit the button's
        // own listener uses.
        switch (v.getId()) {
            case R.id.customer_input_form_button_cancel:
                showYesNoDialog();
                break;
            case R.id.customer_input_form_button_next:
                submit();
                break;
        }
    }

    /**
     * Confirmation for leaving the form; on Yes the only state this method changes is
     * Customers.status before the fragment is replaced, and on No the form stays as it was.
     */
    public void showYesNoDialog() {
        final YesNoDialog yesNoDialog = new YesNoDialog(getActivity());
        yesNoDialog.setOnYesNoDialogListener("Cancellation", "All data will be cleared", new OnYesNoDialogListener() {

            @Override
            public void onYes() {
                // Confirming the cancel returns to the service type choice with the status reset
                // to NEW, so a later submit takes the new-record branch of setDataForPosting.
                Customers.status = Customers.Status.NEW;
                yesNoDialog.dismiss();
                ((CustomerNewActivity) getActivity()).replaceFragment(new ServiceTypeFragment(), Setting.SLIDE.LEFT, Setting.TAG_NAME.SERVICE_TYPE_FRAGMENT);
            }

            @Override
            public void onNo() {
                // Declining the cancel keeps the status, so an edit stays an edit.
                yesNoDialog.dismiss();
            }
        });
        // The dialog is shown only after its listener is set, so both buttons are handled from the
        // first tap.
        yesNoDialog.show();
    }



    /**
     * Copies the form into the global record before validating, so the record holds the entered
     * values even when validation fails and the page does not advance.
     */
    private void submit() {
        setDataForPosting();
        if (hasData())
            ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext2(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT2);
    }


    /**
     * Picks the branch from Customers.status: anything other than EDIT or EDIT_IN_TEMPORARY builds
     * the field-held record and publishes it, while the two edit states change the existing global
     * record in place; any exception in either branch is swallowed.
     */
    private void setDataForPosting() {
        try {
            if (
                    com.ralbevex.onboard.properties.Customers.status !=
                            com.ralbevex.onboard.properties.Customers.Status.EDIT &&
                    com.ralbevex.onboard.properties.Customers.status !=
                        com.ralbevex.onboard.properties.Customers.Status.EDIT_IN_TEMPORARY) {
                // Normalises the first user's mobile: "0712..." becomes "255712..." and
                // "+255712..." becomes "255712...". If the user list is empty or the mobile is
                // null, the exception comes before any field is copied and the global record is
                // left unchanged.
                String signedBy=Users.list.get(0).getMobile();
                if(signedBy.startsWith("0"))
                    signedBy="255"+signedBy.substring(1);
                if(signedBy.startsWith("+"))
                    signedBy=signedBy.substring(1);
                customers.setSignedBy(signedBy);
                customers.setBusinessName(customer_input_form_edittext_business_name.getText().toString());
                customers.setTradingAs(customer_input_form_edittext_trading_as.getText().toString());
                customers.setPlotNumber(customer_input_form_edittext_plot_number.getText().toString());
                customers.setBuildingName(customer_input_form_edittext_building_name.getText().toString());
                customers.setStreetName(customer_input_form_edittext_street_name.getText().toString());
                customers.setRegion(customer_input_form_cspinner_region.getSelectedItem());
                customers.setCity(customer_input_form_cspinner_city.getSelectedItem());
                customers.setDistrict(customer_input_form_cspinner_district.getSelectedItem());
                customers.setWard(customer_input_form_cspinner_ward.getSelectedItem());
                customers.setCountry(customer_input_form_edittext_country.getText().toString());
                customers.setLandmark(customer_input_form_edittext_landmark.getText().toString());
                // The POS field's text is stored twice, as both the USSD-or-POS value and the POS
                // value.
                customers.setUssdOrPos(customer_input_startup_form_edittext_pos_id.getText().toString());
                customers.setPos(customer_input_startup_form_edittext_pos_id.getText().toString());
                // The TIN registration date and GPS coordinates come from shared globals, read at
                // the moment of submit rather than taken from the form.
                customers.setTinRegDate(Utility.TIN_REG_DATE);
                customers.setGps_lat(GV.LATITUDE);
                customers.setGps_long(GV.LONGITUDE);
                customers.setServicesTypes(serviceTypeValue);
                // Publishing the record is the last step, so a failure in any setter above leaves
                // the previous global record in place.
                Customers.setGlobalList(customers);
            } else {
                // Unlike the new branch, editing leaves the signer and GPS coordinates as they
                // were; if there is no global record the first call throws and nothing is updated.
                Customers.getGlobalList().setBusinessName(customer_input_form_edittext_business_name.getText().toString());
                Customers.getGlobalList().setTradingAs(customer_input_form_edittext_trading_as.getText().toString());
                Customers.getGlobalList().setPlotNumber(customer_input_form_edittext_plot_number.getText().toString());
                Customers.getGlobalList().setBuildingName(customer_input_form_edittext_building_name.getText().toString());
                Customers.getGlobalList().setStreetName(customer_input_form_edittext_street_name.getText().toString());
                Customers.getGlobalList().setRegion(customer_input_form_cspinner_region.getSelectedItem());
                Customers.getGlobalList().setDistrict(customer_input_form_cspinner_district.getSelectedItem());
                Customers.getGlobalList().setCity(customer_input_form_cspinner_city.getSelectedItem());
                Customers.getGlobalList().setWard(customer_input_form_cspinner_ward.getSelectedItem());
                Customers.getGlobalList().setCountry(customer_input_form_edittext_country.getText().toString());
                Customers.getGlobalList().setLandmark(customer_input_form_edittext_landmark.getText().toString());
                Customers.getGlobalList().setUssdOrPos(customer_input_startup_form_edittext_pos_id.getText().toString());
                Customers.getGlobalList().setPos(customer_input_startup_form_edittext_pos_id.getText().toString());
                Customers.getGlobalList().setServicesTypes(serviceTypeValue);
                Customers.getGlobalList().setTinRegDate(Utility.TIN_REG_DATE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the global record back into the form; the POS field is filled from the USSD-or-POS
     * value, one of the two fields setDataForPosting writes the POS text into.
     */
    private void setsDataForEditing() {
        try {
            Log.e(GV.TAG,"Customers.getGlobalList().getRegion(): " + com.ralbevex.onboard.properties.Customers.getGlobalList().getRegion());
            customer_input_form_edittext_business_name.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getBusinessName());
            customer_input_form_edittext_trading_as.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getTradingAs());
            customer_input_form_edittext_plot_number.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getPlotNumber());
            customer_input_form_edittext_building_name.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getBuildingName());
            customer_input_form_edittext_street_name.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getStreetName());
            // The pickers are set in cascade order, region, then city, then district, then ward,
            // so each parent is chosen before its child.
            customer_input_form_cspinner_region.setSelectedItem(com.ralbevex.onboard.properties.Customers.getGlobalList().getRegion());
            customer_input_form_cspinner_city.setSelectedItem(com.ralbevex.onboard.properties.Customers.getGlobalList().getCity());
            customer_input_form_cspinner_district.setSelectedItem(com.ralbevex.onboard.properties.Customers.getGlobalList().getDistrict());
            customer_input_form_cspinner_ward.setSelectedItem(com.ralbevex.onboard.properties.Customers.getGlobalList().getWard());
            customer_input_form_edittext_country.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getCountry());
            customer_input_form_edittext_landmark.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getLandmark());
            customer_input_startup_form_edittext_pos_id.setText(com.ralbevex.onboard.properties.Customers.getGlobalList().getUssdOrPos());
        } catch (Exception ex) {}
    }


    /**
     * Dispatches on service type: HUDUMA_LITE, then HUDUMA or HUDUMA_POS, and every other type
     * falls to the merchant rules.
     */
    private boolean hasData(){
        boolean result = true;

        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE))
        {
            result=isMandatoryHudumaLiteFilled();
        }
        else if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA) || Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS) )
        {
            result=isMandatoryHudumaFilled();
        }
        else
        {
            result=isMandatoryMerchantFilled();
        }
        // When verification is off the result is forced to true, but the check above has already
        // run, so empty fields still show their error markers while the page advances.
        if(!GV.isVerificationAllowed)
            result=true;
        return result;
    }
    /**
     * HUDUMA_LITE requires street, all four location levels and country; the business names and
     * POS id are optional here.
     */
    private boolean isMandatoryHudumaLiteFilled(){
        boolean result = true;

        // Each check sets its error and carries on instead of returning early, so every empty
        // field is marked in one pass.
        if (customer_input_form_edittext_street_name.getText().toString().isEmpty()){
            customer_input_form_edittext_street_name.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_region.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_region.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_city.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_city.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_district.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_district.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_ward.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_ward.setError(error);
            result = false;
        }


        if (customer_input_form_edittext_country.getText().toString().isEmpty()){
            customer_input_form_edittext_country.setError(error);
            result = false;
        }


        // Hands the layout to Utility.forceForcus with each field's id turned into a string and
        // paired with an "edit" or "spinner" kind tag.
        Utility.forceForcus(root,
                new String[][]{
                        {customer_input_form_edittext_street_name.getId()+"", "edit"},
                        {customer_input_form_cspinner_region.getId()+"", "spinner"},
                        {customer_input_form_cspinner_city.getId()+"", "spinner"},
                        {customer_input_form_cspinner_district.getId()+"", "spinner"},
                        {customer_input_form_cspinner_ward.getId()+"", "spinner"},
                        {customer_input_form_edittext_plot_number.getId()+"", "edit"}
                });

        // True only if none of the six checks found an empty value.
        return result;
    }
    /**
     * HUDUMA and HUDUMA_POS need the same fields as the lite rules plus the POS id, making seven
     * checks.
     */
    private boolean isMandatoryHudumaFilled(){
        boolean result = true;

        if (customer_input_startup_form_edittext_pos_id.getText().toString().isEmpty()){
            customer_input_startup_form_edittext_pos_id.setError(error);
            result = false;
        }


        if (customer_input_form_edittext_street_name.getText().toString().isEmpty()){
            customer_input_form_edittext_street_name.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_region.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_region.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_city.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_city.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_district.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_district.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_ward.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_ward.setError(error);
            result = false;
        }

        if (customer_input_form_edittext_country.getText().toString().isEmpty()){
            customer_input_form_edittext_country.setError(error);
            result = false;
        }


        // Same call as in the lite check, with the POS id field added to the list.
        Utility.forceForcus(root,
                new String[][]{
                        {customer_input_form_edittext_street_name.getId()+"", "edit"},
                        {customer_input_form_cspinner_region.getId()+"", "spinner"},
                        {customer_input_form_cspinner_city.getId()+"", "spinner"},
                        {customer_input_form_cspinner_district.getId()+"", "spinner"},
                        {customer_input_form_cspinner_ward.getId()+"", "spinner"},
                        {customer_input_form_edittext_plot_number.getId()+"", "edit"},
                        {customer_input_startup_form_edittext_pos_id.getId()+"", "edit"}
                });

        return result;
    }
    /**
     * Rules for every other service type: both business name fields are required as well as
     * street, the four location levels and country, while the POS id is not checked.
     */
    private boolean isMandatoryMerchantFilled(){
        boolean result = true;

        if (customer_input_form_edittext_business_name.getText().toString().isEmpty()){
            customer_input_form_edittext_business_name.setError(error);
            result = false;
        }
        if (customer_input_form_edittext_trading_as.getText().toString().isEmpty()){
            customer_input_form_edittext_trading_as.setError(error);
            result = false;
        }
        if (customer_input_form_edittext_street_name.getText().toString().isEmpty()){
            customer_input_form_edittext_street_name.setError(error);
            result = false;
        }
        if (customer_input_form_cspinner_region.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_region.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_city.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_city.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_district.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_district.setError(error);
            result = false;
        }

        if (customer_input_form_cspinner_ward.getSelectedItem().isEmpty()){
            customer_input_form_cspinner_ward.setError(error);
            result = false;
        }

        if (customer_input_form_edittext_country.getText().toString().isEmpty()){
            customer_input_form_edittext_country.setError(error);
            result = false;
        }


        // The list starts with the name fields, then the address and location fields, and ends
        // with landmark.
        Utility.forceForcus(root,
                new String[][]{
                        {customer_input_form_edittext_business_name.getId()+"","edit"},
                        {customer_input_form_edittext_trading_as.getId()+"", "edit"},
                        {customer_input_form_edittext_plot_number.getId()+"", "edit"},
                        {customer_input_form_edittext_building_name.getId()+"", "edit"},
                        {customer_input_form_edittext_street_name.getId()+"", "edit"},
                        {customer_input_form_cspinner_region.getId()+"", "spinner"},
                        {customer_input_form_cspinner_city.getId()+"", "spinner"},
                        {customer_input_form_cspinner_district.getId()+"", "spinner"},
                        {customer_input_form_cspinner_ward.getId()+"", "spinner"},
                        {customer_input_form_edittext_plot_number.getId()+"", "edit"},
                        {customer_input_form_edittext_landmark.getId()+"", "edit"}
                });

        // True only if none of the eight checks found an empty value.
        return result;
    }
}
