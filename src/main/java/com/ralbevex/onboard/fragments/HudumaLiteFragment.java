/*
 * Collects a business TIN, a till mobile number and two photos, checks the TIN with the server
 * when the TIN field loses focus, and posts the form to the s_huduma_lite endpoint for the
 * logged-in user. A successful TIN check stores the accepted value in savedVerifiedTin and unlocks
 * the other inputs, and submit refuses to post unless the current TIN text equals that value.
 * setDataForPosting copies the form into a Customers object and publishes it through
 * Customers.setGlobalList, and postData then sends the named fields. The loading dialog is static,
 * so all instances of this class share it, and instance points at the fragment whose view was
 * created last.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.custom.widgets.InputFormatter;
import com.custom.widgets.MobileInput;
import com.example.aralite.R;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.ImageViewManager;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.TinNumber;
import com.ralbevex.onboard.properties.Users;

import java.util.ArrayList;
import java.util.Arrays;

public class HudumaLiteFragment extends Fragment implements View.OnClickListener {


    private Button customer_input_form_button_next,customer_input_form_button_cancel;
    /**
     * Static, so one dialog slot is shared by every fragment of this class; showProgressiveDialog
     * dismisses whatever it holds before replacing it.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Set by takePhoto to the ImageView the camera is being opened for, just before CameraActivity
     * starts.
     */
    ImageView imageView;
    private InputFormatter customer_input_form_edittext_business_tin_number;
    private MobileInput customer_input_form_mobileinput_business_till_mobile_number;
    private TextView customer_input_form_imageview_kyc_id_error;
    private ImageView customer_input_form_imageview_kyc_id;
    private ImageView customer_input_form_imageview_business_owner;
    private TextView customer_input_form_imageview_business_owner_error;
    private View root;
    /**
     * Last TIN text the server accepted. It stays empty until a check succeeds and is reset to
     * empty by any failed check, and submit compares the field against it.
     */
    private String savedVerifiedTin = "";

    /**
     * Assigned at the end of onCreateView, so it refers to the fragment whose view was built most
     * recently.
     */
    public static HudumaLiteFragment instance;
    private Customers customers = new Customers();
    /**
     * Text that hasData places beside each missing field.
     */
    private String error = "Field Required";
    private ErrorDialog errorDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.huduma_lite_fragment,container,false);

        //check if user is logged in
        if(!Users.isLoggedIn(getActivity())){
            // Redirects to login when there is no session, but the setup below still runs because
            // there is no return here.
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }
        Utility.setStatusBarColor(getActivity());
        customer_input_form_button_next = root.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = root.findViewById(R.id.customer_input_form_button_cancel);

        customer_input_form_edittext_business_tin_number = root.findViewById(R.id.customer_input_form_edittext_business_tin_number);
        customer_input_form_mobileinput_business_till_mobile_number = root.findViewById(R.id.customer_input_form_mobileinput_business_till_mobile_number);
        customer_input_form_imageview_kyc_id_error = root.findViewById(R.id.customer_input_form_imageview_kyc_id_error);
        customer_input_form_imageview_kyc_id = root.findViewById(R.id.customer_input_form_imageview_kyc_id);
        customer_input_form_imageview_business_owner = root.findViewById(R.id.customer_input_form_imageview_business_owner);
        customer_input_form_imageview_business_owner_error = root.findViewById(R.id.customer_input_form_imageview_business_owner_error);

        customer_input_form_button_cancel.setOnClickListener(this);
        customer_input_form_imageview_kyc_id.setOnClickListener(this);
        customer_input_form_imageview_business_owner.setOnClickListener(this);

        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        // Verification runs when the field loses focus, so the clearFocus call in submit can also
        // start a check.
        customer_input_form_edittext_business_tin_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    String tin = customer_input_form_edittext_business_tin_number.getText().toString();
                    Log.e(GV.TAG,"IF: "+tin.isEmpty()+" && "+tin+" != "+savedVerifiedTin);

                    // An empty field and an unchanged, already verified TIN are skipped; leaving
                    // the field twice with the same accepted TIN sends only one request.
                    if (!tin.isEmpty() && !tin.equals(savedVerifiedTin)) {
                        KeyboardManager.Hide(getActivity());
                        //clear the previous values
                        TinNumber.GlobalTinNumber = new TinNumber();
                        final TinNumber tinNumber = new TinNumber();
                        tinNumber.checkUp(getActivity(), tin, "");
                        tinNumber.setOnListener(new StartupRegistration.OnListener() {
                            @Override
                            public void onFinish(String statusCode, String response) {
                                Log.e(GV.TAG, "TIN RESPONSE: " + response);
                                // The outcome is read from the shared TinNumber.GlobalTinNumber,
                                // not from the local tinNumber or the response string. On SUCCESS
                                // the TIN is stored, but the inputs unlock only when the success
                                // dialog is dismissed.
                                if (TinNumber.GlobalTinNumber.getResult().equals("SUCCESS")) {
                                    savedVerifiedTin = tin;
                                    showTinSuccessDialog("Tin verification successfully ", TinNumber.GlobalTinNumber.getMessage());
                                } else {
                                    String error;
                                    // If reading the message throws, for instance because it is
                                    // null, the status-code text is used instead; otherwise the
                                    // field is cleared so the rejected TIN has to be entered
                                    // again.
                                    try {
                                        error = TinNumber.GlobalTinNumber.getMessage().toUpperCase();
                                        customer_input_form_edittext_business_tin_number.setText("");
                                    } catch (Exception e) {
                                        error = new ErrorHandler(getActivity()).getErrorByStatusCode(statusCode);
                                    }
                                    savedVerifiedTin = "";
                                    // Messages shorter than three characters, such as an empty
                                    // string or "OK", are replaced by the status-code text.
                                    if (error.length() < 3) {
                                        error = new ErrorHandler(getActivity()).getErrorByStatusCode(statusCode);
                                    }
                                    showFailureMessage("TIN VERIFICATION", error);
                                    // Keeps the mobile input and the KYC image locked after a
                                    // failed check.
                                    setEnable(false);
                                }
                            }
                        });
                    }
                }
            }
        });

        // Inputs start locked unless GV.isTinVerified is already true, which submit sets just
        // before posting.
        if(!GV.isTinVerified){
            setEnable(false);
        }


        KeyboardManager.Init(getActivity(),root);
        instance = this;
        return root;
    }

    /**
     * Shows a one-button dialog that only closes itself. The message is shown as given, unlike
     * showFailureDialog, which maps a status code first.
     */
    private void showFailureMessage(String title, String message) {
        OkDialog okDialog = new OkDialog(getActivity());
        okDialog.setSuccessDialogListener(title, message, new OnSuccessDialogListener() {
            @Override
            public void onDone() {
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Cancel saves the current entries into the shared customer, marks it
            // EDIT_IN_TEMPORARY and slides back to ServiceTypeFragment.
            case R.id.customer_input_form_button_cancel:
                setDataForPosting();
                Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
                ((CustomerNewActivity)getActivity()).replaceFragment(new ServiceTypeFragment(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT1);
                break;

            case R.id.customer_input_form_button_next:
                submit();
                break;

            // Each photo tap clears that photo's error text and opens the camera for that view.
            case R.id.customer_input_form_imageview_kyc_id:
                takePhoto(customer_input_form_imageview_kyc_id);
                customer_input_form_imageview_kyc_id_error.setText("");
                break;

            case R.id.customer_input_form_imageview_business_owner:
                customer_input_form_imageview_business_owner_error.setText("");
                takePhoto(customer_input_form_imageview_business_owner);
                break;
        }
    }

    /**
     * Records the target view in imageView and starts CameraActivity with the current session.
     */
    private void takePhoto(ImageView imageView) {
        this.imageView = imageView;
        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }

    /**
     * Passes the flag to the mobile input's setViewOnly and to the KYC image's enabled state. The
     * TIN field and the business-owner image are not changed here.
     */
    private void setEnable(boolean enabled) {
        customer_input_form_mobileinput_business_till_mobile_number.setViewOnly(enabled);
        customer_input_form_imageview_kyc_id.setEnabled(enabled);
    }


    /**
     * The order matters. The form is captured first, then clearing focus may start a TIN check,
     * then hasData validates, and the post happens only if the field still matches the verified
     * TIN.
     */
    private void submit() {
        setDataForPosting();
        if(customer_input_form_edittext_business_tin_number.hasFocus()) customer_input_form_edittext_business_tin_number.clearFocus();

        if(hasData()){
            // Only a TIN that passed its check is posted, and only then is the verified flag set.
            if (!customer_input_form_edittext_business_tin_number.getText().toString().equals(savedVerifiedTin)) {
                showFailureMessage("TIN VERIFICATION", "Please verify the TIN number first");
                return;
            }
            GV.isTinVerified = true;
            showProgressiveDialog();
            postData();
        }
    }

    /**
     * Copies the location, the TIN, the till number with the 255 prefix and both photos as Base64
     * into customers, then publishes it with Customers.setGlobalList. An exception at any step is
     * swallowed, so setters that already ran keep their values and the global list is not updated.
     */
    public void setDataForPosting() {
        try {
            customers.setGps_lat(GV.LATITUDE);
            customers.setGps_long(GV.LONGITUDE);
            customers.setTinNumber(customer_input_form_edittext_business_tin_number.getText().toString());
            customers.setTillMobile(add255(customer_input_form_mobileinput_business_till_mobile_number.getUnformattedText()));
            customers.setKycId(new ImageViewManager(customer_input_form_imageview_kyc_id).getBase64StringImageView());
            customers.setBusinessOwner(new ImageViewManager(customer_input_form_imageview_business_owner).getBase64StringImageView());
            Customers.setGlobalList(customers);
        } catch (Exception e) {
        }
    }

    /**
     * Puts the number in 255 form: 0712345678 becomes 255712345678, 712345678 also becomes
     * 255712345678, and an empty string becomes just 255.
     */
    private String add255(String mobileNumber) {
        if(mobileNumber.startsWith("0")){
            return "255"+mobileNumber.substring(1);
        }else{
            return "255"+mobileNumber;
        }
    }


    /**
     * Checks all four inputs rather than stopping at the first gap, so every missing item is
     * marked at once.
     */
    private boolean hasData() {
        boolean isReady = true;
        if (customer_input_form_edittext_business_tin_number.getText().toString().isEmpty()) {
            customer_input_form_edittext_business_tin_number.setError(error);
            isReady = false;
        }

        if (customer_input_form_mobileinput_business_till_mobile_number.getText().isEmpty()) {
            customer_input_form_mobileinput_business_till_mobile_number.setError(error);
            isReady = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_kyc_id).hasImage()) {
            customer_input_form_imageview_kyc_id_error.setText(error);
            isReady = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            isReady = false;
        }
        // Pairs each text input's view id with a type tag for Utility.forceForcus.
        String[][] fields = {
                {customer_input_form_edittext_business_tin_number.getId()+"", "edit"},
                {customer_input_form_mobileinput_business_till_mobile_number.getId()+"", "mobile"}
        };
        Utility.forceForcus(root, fields);
        // When GV.isVerificationAllowed is false, the form passes even with empty inputs, although
        // the error marks set above stay visible.
        if(!GV.isVerificationAllowed){
            return true;
        }

        return isReady;
    }


    /**
     * Posts to s_huduma_lite/ followed by the first cached user's id. Both callbacks dismiss the
     * static loading dialog before showing a result.
     */
    public void postData() {
        String url = GV.API_URL + "s_huduma_lite/" + Users.list.get(0).getId();
        RequestManager requestManager = new RequestManager(getActivity(),url);
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String error) {
                if(loadingDialog != null)loadingDialog.dismiss();
                showFailureDialogNow(new ErrorHandler(getActivity()).getErrorByStatusCode(error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    loadingDialog.dismiss();
                    if (Customers.isStatus200(response)) {
                        // On status 200 the value held in Customers.statusId is written onto the
                        // shared customer as its id.
                        Customers.getGlobalList().setId(Customers.statusId);
                        showSuccessDialog("Data Saved Successfully", "Data has been successfully registered, please complete pending two step to complete onboarding");
                    } else {
                        // Passes the response's status code, which showFailureDialog turns into
                        // display text.
                        showFailureDialog("Failed", JSONParser.getStatusCode(response));
                    }
                } catch (Exception e) {
                    Log.e(GV.TAG, "ERROR 3: " + e.getMessage());
                }
            }
        });

        // Names the six fields that getJSONData puts into the request body.
        ArrayList<String> fieldNames = new ArrayList<String>(Arrays.asList("tinNumber","tillMobile","gps_lat","gps_long","kycId","businessOwner"));
        requestManager.post(Customers.getJSONData(fieldNames));
    }

    public void showProgressiveDialog() {
        // Dismisses any earlier dialog held in the static slot, so only one loading dialog is
        // tracked at a time.
        if(loadingDialog != null) loadingDialog.dismiss();

        loadingDialog = new LoadingDialog(getActivity(), "Saving", "Please waiting ...");
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }

    /**
     * Runs on the UI thread and maps the message through getErrorByStatusCode, so callers pass a
     * status code rather than display text.
     */
    private void showFailureDialog(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialog errorDialog = new ErrorDialog(getActivity(), title, new ErrorHandler(getActivity()).getErrorByStatusCode(message));
                errorDialog.show();
            }
        });
    }

    /**
     * Unlike showFailureMessage, closing this dialog calls setEnable(true), so the inputs unlock
     * only after the user acknowledges the verified TIN.
     */
    private void showTinSuccessDialog(String title, String message) {
        OkDialog okDialog = new OkDialog(getActivity());
        okDialog.setSuccessDialogListener(title, message, new OnSuccessDialogListener() {
            @Override
            public void onDone() {
                okDialog.dismiss();
                setEnable(true);
            }
        });
        okDialog.show();
    }

    /**
     * Closing the dialog starts CustomerNewActivity with the current session.
     */
    private void showSuccessDialog(String title, String message){
        OkDialog okDialog = new OkDialog(getActivity());
        okDialog.setSuccessDialogListener(title, message, new OnSuccessDialogListener() {
            @Override
            public void onDone() {
                okDialog.dismiss();
                Utility.startActivityWithCurrentSession(getActivity(), CustomerNewActivity.class);
            }
        });
        okDialog.show();
    }

    /**
     * Keeps the dialog in the errorDialog field and, like showFailureDialog, maps the error
     * through getErrorByStatusCode on the UI thread.
     */
    private void showFailureDialogNow(final String error) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorDialog = new ErrorDialog(getActivity(), "Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(error));
                errorDialog.show();
            }
        });
    }

}
