/*
 * Step five of the new-customer flow collects up to five KYC photos and uploads them: two
 * after-branding images, two contract images and one transaction proof. Tapping an image stores
 * the image type in Setting and passes the ImageView to CameraActivity. When the camera returns,
 * onResume reloads the matching picture from the file path held in GV. Next runs submit():
 * hasData() checks the images the current service type requires, a worker thread encodes them into
 * the global customer record, and postData() sends chosen columns of that record with an audit
 * trail. On success the shared customer state and stored pictures are cleared and HomeActivity
 * starts with a new session.
 */
package com.ralbevex.onboard.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.ImageViewManager;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.AuditTrails;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.Users;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The fragment is its own View.OnClickListener, so one onClick() handles taps on all five image
 * views, telling them apart by view id.
 */
public class CustomerNewFragmentNext5 extends Fragment implements View.OnClickListener {

    private DialogManager dialogManager;

    private ImageView customer_input_form_imageview_after_branding;
    private ImageView customer_input_form_imageview_after_branding2;
    private ImageView customer_input_form_imageview_contract;
    private ImageView customer_input_form_imageview_contract2;
    private ImageView customer_input_form_imageview_transaction_proof;
    private TextView customer_input_form_imageview_after_branding_error;
    private TextView customer_input_form_imageview_contract_error;
    private TextView customer_input_form_imageview_contract_error2;
    private TextView customer_input_form_imageview_transaction_proof_error;

    private LinearLayout customer_input_form_linearLayout_proof;

    private Button customer_input_form_button_cancel;
    private Button customer_input_form_button_next;

    /**
     * Text written into the error TextView of each missing image by the isMandatory checks.
     */
    private String error = "Field Required";

    LinearLayout mContent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.customer_input_form_next5, container, false);


        // Starting the login activity does not end this method; the rest of the view setup still
        // runs and the view is returned.
        if (!Users.isLoggedIn(getActivity())){
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }

        Utility.setStatusBarColor(getActivity());
        ((CustomerNewActivity)getActivity()).setStep(StateProgressBar.StateNumber.FIVE);

        customer_input_form_linearLayout_proof           = rootView.findViewById(R.id.customer_input_form_linearLayout_proof);

        customer_input_form_button_next                  = rootView.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel                = rootView.findViewById(R.id.customer_input_form_button_cancel);

        customer_input_form_imageview_after_branding     = rootView.findViewById(R.id.customer_input_form_imageview_after_branding);
        customer_input_form_imageview_after_branding2 = rootView.findViewById(R.id.customer_input_form_imageview_after_branding2);
        customer_input_form_imageview_contract           = rootView.findViewById(R.id.customer_input_form_imageview_contract);
        customer_input_form_imageview_contract2 = rootView.findViewById(R.id.customer_input_form_imageview_contract2);
        customer_input_form_imageview_transaction_proof = rootView.findViewById(R.id.customer_input_form_imageview_transaction_proof);

        customer_input_form_imageview_after_branding_error      = rootView.findViewById(R.id.customer_input_form_imageview_after_branding_error);
        customer_input_form_imageview_contract_error            = rootView.findViewById(R.id.customer_input_form_imageview_contract_error);
        customer_input_form_imageview_contract_error2 = rootView.findViewById(R.id.customer_input_form_imageview_contract_error2);
        customer_input_form_imageview_transaction_proof_error   = rootView.findViewById(R.id.customer_input_form_imageview_transaction_proof_error);

        customer_input_form_imageview_after_branding.setOnClickListener(this);
        customer_input_form_imageview_after_branding2.setOnClickListener(this);
        customer_input_form_imageview_contract.setOnClickListener(this);
        customer_input_form_imageview_contract2.setOnClickListener(this);
        customer_input_form_imageview_transaction_proof.setOnClickListener(this);

        // Next is wired here through OnSingleClickListener, which replaces this fragment's
        // onClick() as the button's listener.
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
         @Override
         public void onSingleClick(View v) {
          submit();
         }
        });

        if (Customers.status == Customers.Status.EDIT || Customers.status == Customers.Status.EDIT_IN_TEMPORARY){
            setsDataForEditing();
        }

        KeyboardManager.Init(getActivity(), rootView);

        customer_input_form_linearLayout_proof.setVisibility(View.VISIBLE);

        // The dialog manager is created after the listeners are set; submit() and postData() only
        // use it after a tap, by which time onCreateView() has returned.
        dialogManager = new DialogManager(getActivity());

        return rootView;
    }

    @Override
    public void onResume(){

        super.onResume();

        // Show the photo just captured by CameraActivity for the selected image type
        if (Setting.getImageType() != null){
            // Only the view for the last tapped type is reloaded. For example, tapping the
            // contract image sets KYC_CONTRACT, so on return the file at GV.kyc_contract_path is
            // decoded into the contract view and the other four views stay as they are.
            if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING)){
                customer_input_form_imageview_after_branding.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_after_branding_path));
            }
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING2)){
                customer_input_form_imageview_after_branding2.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_after_branding2_path));
            }
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CONTRACT)){
                customer_input_form_imageview_contract.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_contract_path));
            }
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CONTRACT2)){
                customer_input_form_imageview_contract2.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_contract2_path));
            }
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TRANSACTION_PROOF)){
                // The transaction proof path is cleared in onClick() before the camera opens;
                // while it stays empty the view is not reloaded from storage here.
                if (GV.kyc_transaction_proof_path != "") {
                    customer_input_form_imageview_transaction_proof.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_transaction_proof_path));
                }
            }
        }
    }

    private void setsDataForEditing(){


    }

    /**
     * Fills the global customer with the five images as Base64. It runs on the worker thread
     * started in submit(). If any step throws, the fields after it keep their earlier values and
     * it returns false, so submit() posts nothing.
     */
    private boolean setDataForPosting(){
        try {

            String afterBrandingString = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_after_branding_path);
            String afterBranding2String = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_after_branding2_path);
            String contractString = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_contract_path);
            String contract2String = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_contract2_path);

            String trasactionString = "";
            if (GV.kyc_transaction_proof_path != ""){
                trasactionString  = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_transaction_proof_path);
            }
            else {
                // With no file path, the transaction proof is encoded from whatever the ImageView
                // currently shows rather than from a file.
                trasactionString = new ImageViewManager(customer_input_form_imageview_transaction_proof).getBase64StringImageView();
            }

            // Users.list.get(0) needs a loaded user; if the list is empty this throws, the catch
            // returns false and submit() shows the 410 error.
            Customers.getGlobalList().setUserMobile(Users.list.get(0).getMobile());
            Customers.getGlobalList().setAfterBranding(afterBrandingString);
            Customers.getGlobalList().setAfterBranding2(afterBranding2String);
            Customers.getGlobalList().setContract(contractString);
            Customers.getGlobalList().setContract2(contract2String);
            Customers.getGlobalList().setTransactionProof(trasactionString);
            return true;
        }
        catch (Exception ex){
            return false;
        }

    }

    @Override
    public void onClick(View v) {

        // Each image case sets the image type before takePhoto() starts the camera, because
        // onResume() reads that type on return to pick the view to refresh.
        switch (v.getId()) {
            case R.id.customer_input_form_button_next:
                submit();
                break;
            case R.id.customer_input_form_imageview_after_branding:

                Setting.setImageType(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING);
                customer_input_form_imageview_after_branding_error.setText("");
                takePhoto(customer_input_form_imageview_after_branding);
                break;
            case R.id.customer_input_form_imageview_after_branding2:

                Setting.setImageType(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING2);
                takePhoto(customer_input_form_imageview_after_branding2);
                break;
            case R.id.customer_input_form_imageview_contract:

                Setting.setImageType(Setting.IMAGE_TYPE.KYC_CONTRACT);
                customer_input_form_imageview_contract_error.setText("");
                takePhoto(customer_input_form_imageview_contract);
                break;
            case R.id.customer_input_form_imageview_contract2:

                Setting.setImageType(Setting.IMAGE_TYPE.KYC_CONTRACT2);
                customer_input_form_imageview_contract_error2.setText("");
                takePhoto(customer_input_form_imageview_contract2);
                break;
            case R.id.customer_input_form_imageview_transaction_proof:

                // Clearing the path makes onResume() and setDataForPosting() fall back to the
                // ImageView's content unless a path is set again before they run.
                GV.kyc_transaction_proof_path = "";
                CameraActivity.imageView = customer_input_form_imageview_transaction_proof;
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_TRANSACTION_PROOF);
                customer_input_form_imageview_transaction_proof_error.setText("");
                takePhoto(customer_input_form_imageview_transaction_proof);

                break;


        }

    }

    /**
     * The target view goes to CameraActivity through a static field, and the camera starts within
     * the current session; the reference stays in that field after the camera returns.
     */
    private void takePhoto(ImageView imageView){

        CameraActivity.imageView = imageView;
        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }

    private void submit(){
        try {

            // A false result means hasData() has already written "Field Required" under each
            // missing image, so the user can see which photos to take.
            if (hasData()) {
                dialogManager.showLoadingMessageDialog("Processing", "Please wait while uploading KYC images. Don`t close");
                // Encode the images off the UI thread, then post from the UI thread. The activity
                // is taken first, as getActivity() is null once the fragment has left it; nothing
                // is posted then.
                final Activity activity = getActivity();
                new Thread() {
                    @Override
                    public void run() {
                        final boolean isSet = setDataForPosting();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                // In the success branch the loading dialog stays open; postData()
                                // dismisses it in both its response and failure callbacks.
                                if (isSet) {
                                    postData();
                                } else {
                                    dialogManager.dismissLoadingMessageDialog();
                                    dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("410"));
                                }
                            }
                        });
                    }
                }.start();
            }
            else {
                dialogManager.dismissLoadingMessageDialog();
            }
        }
        catch (Exception ex){
            // An exception thrown before the thread starts ends in the same 410 message used when
            // encoding fails.
            dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("410"));
        }
    }

    /**
     * The image checks run whatever the flag is, so error texts can appear even when verification
     * is off and true is returned. For example, with HUDUMA_POS and no contract photo,
     * isMandatoryHudumaFilled() marks the contract error and returns false; if
     * GV.isVerificationAllowed is false, hasData() still returns true. Any service type other than
     * HUDUMA_LITE, HUDUMA and HUDUMA_POS falls to the merchant check.
     */
    private boolean hasData(){
        boolean has = false;

        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) {
            has = isMandatoryHudumaLiteFilled();
        }
        else if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA) || Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS)){
            has = isMandatoryHudumaFilled();
        }
        else{
            has = isMandatoryMerchantFilled();
        }

        // Mandatory images are only enforced when verification is allowed
        if (GV.isVerificationAllowed) {
            return has;
        }
        else {
            return true;
        }
    }

    /**
     * HUDUMA_LITE requires only the first after-branding image.
     */
    private boolean isMandatoryHudumaLiteFilled(){
        boolean hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_after_branding).hasImage()) { customer_input_form_imageview_after_branding_error.setText(error); hasData = false;}

        return hasData;
    }

    /**
     * Every check runs instead of stopping at the first miss, so all missing images get their
     * error text in one pass; neither second after-branding nor second contract image is checked
     * here.
     */
    private boolean isMandatoryMerchantFilled(){
        boolean hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_after_branding).hasImage()) { customer_input_form_imageview_after_branding_error.setText(error); hasData = false;}
        if (!new ImageViewManager(customer_input_form_imageview_contract).hasImage()) { customer_input_form_imageview_contract_error.setText(error); hasData = false;}
        if (!new ImageViewManager(customer_input_form_imageview_transaction_proof).hasImage()) { customer_input_form_imageview_transaction_proof_error.setText(error); hasData = false;}

        return hasData;
    }

    /**
     * Requires the same three images as the merchant check.
     */
    private boolean isMandatoryHudumaFilled(){
        boolean hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_after_branding).hasImage()) { customer_input_form_imageview_after_branding_error.setText(error); hasData = false;}
        if (!new ImageViewManager(customer_input_form_imageview_contract).hasImage()) { customer_input_form_imageview_contract_error.setText(error); hasData = false;}
        if (!new ImageViewManager(customer_input_form_imageview_transaction_proof).hasImage()) { customer_input_form_imageview_transaction_proof_error.setText(error); hasData = false;}

        return hasData;
    }

    /**
     * Needs setDataForPosting() to have filled the global customer first, since the JSON is read
     * from that record; the URL ends with that record's id.
     */
    public void postData(){
        String postUrl = GV.API_URL + "s_customers_next2/" + Customers.getGlobalList().getId();

        RequestManager mRequest = new RequestManager(getActivity(), postUrl);

        mRequest.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onResponse(String response) {
                dialogManager.dismissLoadingMessageDialog();
                // On a 200 status the customer list is rebuilt from the response before the
                // server's title and message are shown.
                if (Customers.isStatus200(response)) {

                    new Customers().toArrayList(response);

                    String title = JSONParser.getValueFromJson(getActivity(), response, "title");
                    String message = JSONParser.getValueFromJson(getActivity(), response, "message");
                    dialogManager.showOkDialog(title, message);
                    dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                        @Override
                        public void onOk() {

                            // On OK the customer list, the startup registration and the TIN flag
                            // are reset, and every file in the app's pictures directory is
                            // deleted, so the next customer starts with no leftover photos.
                            Customers.list.clear();

                            StartupRegistration.setGlobalList(null);
                            GV.isTinVerified = false;

                            ImageViewManager.deleteAllFileLocalStorageDir(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());

                            dialogManager.dismissOkDialog();
                            Utility.startActivityWithNewSession(getActivity(), HomeActivity.class);
                        }
                    });
                } else {
                    // On a non-200 body, the error text taken from the response is shown and the
                    // user stays on this step.
                    dialogManager.showErrorDialog("Failed", JSONParser.getErrorFromJson(getActivity(), response));
                }

            }

            @Override
            public void onFailure(String statusCode) {
                dialogManager.dismissLoadingMessageDialog();
                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(statusCode));
            }
        });


        // Only these columns of the global customer go into the body; otp, gps_lat and gps_long
        // are read from the record as already filled, since this fragment does not set them.
        String columns[] = {"afterBranding", "afterBranding2", "contract", "contract2", "transactionProof",
                "otp", "gps_lat", "gps_long", "userMobile"};

        JSONObject json = Customers.getJSONData(new ArrayList<>(Arrays.asList(columns)));
        try {
            // If building the audit trail fails, the error is only logged and the request is still
            // posted without it.
            json.put("auditTrails", AuditTrails.get(getActivity(), "Customer Fragment 3", "Step 5 KYC Image"));
        }
        catch (Exception ex){
            Log.e(GV.TAG, "ERROR: " + ex.getMessage());
        }

        mRequest.post(json);
    }

}
