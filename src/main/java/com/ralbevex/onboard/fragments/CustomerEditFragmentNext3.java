/*
 * A customer-edit step that shows five KYC images for the global customer (two after-branding
 * photos, two contract photos and a transaction proof), lets the user retake any of them with
 * CameraActivity, and uploads the changes. Tapping an image sets the image type in Setting, adds a
 * field name to fields, hands the target view to CameraActivity and marks the step edited;
 * onResume then reads the matching local file back into that view. On Next, submit encodes the
 * local files to Base64 on a worker thread into Customers.getGlobalList() and then calls postData
 * on the UI thread. postData sends only the collected field names, and a 200 response resets the
 * shared edit flags and the global customer data.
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
import com.ralbevex.onboard.activities.CustomerEditActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.activities.SearchActivity;
import com.ralbevex.onboard.dialogs.CaptureSignature;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Image views send their taps to onClick through this listener, while the Next button calls submit
 * from its own listener.
 */
public class CustomerEditFragmentNext3 extends Fragment implements View.OnClickListener {

    /**
     * Set by takePhoto before the camera starts, so it is true even if no photo is saved. It is
     * cleared only by a 200 response in postData, and submit uses it to choose between uploading
     * and just leaving.
     */
    private boolean isEdited=false;

    LinearLayout mContent;


    private Button customer_input_form_button_next,customer_input_form_button_cancel;

    //forms
    private ImageView customer_input_form_imageview_after_branding,customer_input_form_imageview_contract,customer_input_form_imageview_transaction_proof,
            customer_input_form_imageview_after_branding2,customer_input_form_imageview_contract2;

    //error
    private TextView customer_input_form_imageview_after_branding_error,customer_input_form_imageview_contract_error,
            customer_input_form_imageview_contract_error2,customer_input_form_imageview_transaction_proof_error;

    private DialogManager dialogManager;
    /**
     * Shown under an image view whose mandatory check fails.
     */
    private String error="Field Required";
    /**
     * Names of the customer fields that Customers.getJSONData puts into the request. Each image
     * tap appends one name, so tapping the same image twice lists it twice. postData appends
     * gps_lat, gps_long and userMobile on every call, and nothing in this class clears the list.
     */
    List<String> fields =new ArrayList<>();

    /**
     * Wraps the transaction proof section, which is hidden for one service type.
     */
    private LinearLayout customer_input_form_linearLayout_proof;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_input_form_next5, container, false);

        // Starting LoginMobileActivity does not stop this method, so the rest of the view is still
        // set up.
        if(!Users.isLoggedIn(getActivity()))
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);

        Utility.setStatusBarColor(getActivity());

        ((CustomerEditActivity) getActivity()).setStep(StateProgressBar.StateNumber.THREE);




        customer_input_form_linearLayout_proof = view.findViewById(R.id.customer_input_form_linearLayout_proof);

        customer_input_form_button_next     = view.findViewById(R.id.customer_input_form_button_next);

        customer_input_form_button_cancel   = view.findViewById(R.id.customer_input_form_button_cancel);

        customer_input_form_imageview_after_branding = view.findViewById(R.id.customer_input_form_imageview_after_branding);
        customer_input_form_imageview_after_branding2 = view.findViewById(R.id.customer_input_form_imageview_after_branding2);

        customer_input_form_imageview_contract  = view.findViewById(R.id.customer_input_form_imageview_contract);
        customer_input_form_imageview_contract2 = view.findViewById(R.id.customer_input_form_imageview_contract2);

        customer_input_form_imageview_transaction_proof = view.findViewById(R.id.customer_input_form_imageview_transaction_proof);


        customer_input_form_imageview_after_branding_error  =view.findViewById(R.id.customer_input_form_imageview_after_branding_error);
        customer_input_form_imageview_contract_error        = view.findViewById(R.id.customer_input_form_imageview_contract_error);
        customer_input_form_imageview_contract_error2       = view.findViewById(R.id.customer_input_form_imageview_contract_error2);
        customer_input_form_imageview_transaction_proof_error = view.findViewById(R.id.customer_input_form_imageview_transaction_proof_error);



        // All five image views share onClick, which tells them apart by view id.
        customer_input_form_imageview_after_branding.setOnClickListener(this);
        customer_input_form_imageview_after_branding2.setOnClickListener(this);

        customer_input_form_imageview_contract.setOnClickListener(this);
        customer_input_form_imageview_contract2.setOnClickListener(this);

        customer_input_form_imageview_transaction_proof.setOnClickListener(this);


        // The Next button goes straight to submit rather than through onClick.
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });



        // The server copies are loaded into the views in every status, as on the other edit steps.
        // The global customer is filled from local files only when submitting.
        loadUploadedImages();

        KeyboardManager.Init(getActivity(),view);


        // The global customer and its service type must be non-null here, since equalsIgnoreCase
        // is called on the returned value. A case-insensitive match hides the proof section and
        // any other value shows it.
        if(Customers.getGlobalList().getServicesTypes().equalsIgnoreCase("huduma lite")) {
            customer_input_form_linearLayout_proof.setVisibility(View.GONE);
        } else {
            customer_input_form_linearLayout_proof.setVisibility(View.VISIBLE);

        }
        // Created at the end of onCreateView, so submit and postData can only use it once the view
        // has been built.
        dialogManager = new DialogManager(getActivity());




        return view;
    }

    private void setsDataForEditing() {

    }

    /**
     * For each image, builds a URL from its GV base, the till number, a slash and the file name
     * stored on the global customer, passes it through Utility.add20IntoSpace and loads it with
     * Picasso, showing select_file until it arrives. For example, till 12345 and contract file
     * a.jpg give GV.contract + "12345/a.jpg" before that call.
     */
    private void loadUploadedImages() {
        // An exception at any step stops the loads that follow and is dropped, so later views keep
        // their layout images.
        try {

            Customers customer = Customers.getGlobalList();

            String tillNumber = Customers.getGlobalList().getTillNumber();

            String afterBranding=Utility.add20IntoSpace(GV.afterBranding+ tillNumber +"/"+customer.getAfterBranding());
            Picasso.with(getActivity()).load(afterBranding).placeholder(R.drawable.select_file).rotate(0.0f).into(customer_input_form_imageview_after_branding);
            // Picasso loads asynchronously, so hasImage sees whatever the view holds right after
            // into() returns, which may still be the placeholder. The border therefore depends on
            // that moment.
            if(new ImageViewManager(customer_input_form_imageview_after_branding).hasImage()){
                customer_input_form_imageview_after_branding.setBackgroundResource(R.drawable.image_border);
            }


            String afterBranding2=Utility.add20IntoSpace(GV.afterBranding2+ tillNumber +"/"+customer.getAfterBranding2());
            Picasso.with(getActivity()).load(afterBranding2).placeholder(R.drawable.select_file).rotate(0.0f).into(customer_input_form_imageview_after_branding2);
            if(new ImageViewManager(customer_input_form_imageview_after_branding2).hasImage()){
                customer_input_form_imageview_after_branding2.setBackgroundResource(R.drawable.image_border);
            }


            String contract=Utility.add20IntoSpace(GV.contract+ tillNumber +"/"+customer.getContract());
            Picasso.with(getActivity()).load(contract).placeholder(R.drawable.select_file).rotate(0.0f).into(customer_input_form_imageview_contract);
            if(new ImageViewManager(customer_input_form_imageview_contract).hasImage()){
                customer_input_form_imageview_contract.setBackgroundResource(R.drawable.image_border);
            }

            String contract2=Utility.add20IntoSpace(GV.contract2+ tillNumber +"/"+customer.getContract2());
            Log.e(GV.TAG, "contract2: "+contract2 );
            Picasso.with(getActivity()).load(contract2).placeholder(R.drawable.select_file).rotate(0.0f).into(customer_input_form_imageview_contract2);
            if(new ImageViewManager(customer_input_form_imageview_contract2).hasImage()){
                customer_input_form_imageview_contract2.setBackgroundResource(R.drawable.image_border);
            }

            String transactionProof=Utility.add20IntoSpace(GV.transactionProof+ tillNumber+"/"+customer.getTransactionProof());
            Picasso.with(getActivity()).load(transactionProof).placeholder(R.drawable.select_file).rotate(0.0f).into(customer_input_form_imageview_transaction_proof);
            if(new ImageViewManager(customer_input_form_imageview_transaction_proof).hasImage()){
                customer_input_form_imageview_transaction_proof.setBackgroundResource(R.drawable.image_border);
            }

        } catch (Exception e) {

        }



    }

    /**
     * Runs again when CameraActivity returns. The image type set in onClick chooses which single
     * view is refreshed from its local file path in GV.
     */
    @Override
    public void onResume() {
        super.onResume();


            if (Setting.getImageType() != null) {
        if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING)) {
            customer_input_form_imageview_after_branding.
                    setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_after_branding_path));
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING2)) {
            customer_input_form_imageview_after_branding2.
                    setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_after_branding2_path));
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CONTRACT)) {
            customer_input_form_imageview_contract.
                    setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_contract_path));
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CONTRACT2)) {
            customer_input_form_imageview_contract2.
                    setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_contract2_path));
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TRANSACTION_PROOF)) {

            // Skipped while the path still holds the empty literal that onClick assigns before
            // starting the camera. In that case the view keeps what it already showed.
            if(GV.kyc_transaction_proof_path!="") {
                customer_input_form_imageview_transaction_proof.
                        setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_transaction_proof_path));
            }
        }
            }

    }

    /**
     * Called on submit's worker thread. It replaces the file names that loadUploadedImages used on
     * the global customer with Base64 image data, which postData then sends.
     */
    private void setDataNow(){

       // Each of the four images is read from its local file path in GV, whether or not that image
       // was retaken in this session.
       String afterBranding=new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_after_branding_path);
       String afterBranding2=new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_after_branding2_path);
       String contract=new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_contract_path);
       String contract2=new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_contract2_path);


        String kyc_transaction_proof_base64="";

        // The proof is read from its file only when the camera has set a new path. Otherwise it is
        // encoded from the bitmap the view currently shows, such as the server copy.
        if(GV.kyc_transaction_proof_path!=""){
            kyc_transaction_proof_base64=new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_transaction_proof_path);
        } else {
            kyc_transaction_proof_base64=new ImageViewManager(customer_input_form_imageview_transaction_proof).getBase64StringImageView();
        }



        // Needs at least one entry in Users.list, as the mobile number is read from the first one.
        Customers.getGlobalList().setUserMobile(Users.list.get(0).getMobile());
        Customers.getGlobalList().setAfterBranding(afterBranding);
        Customers.getGlobalList().setAfterBranding2(afterBranding2);


        Customers.getGlobalList().setContract(contract);
        Customers.getGlobalList().setContract2(contract2);

        Customers.getGlobalList().setTransactionProof(kyc_transaction_proof_base64);



    }


    @Override
    public void onClick(View v) {
        CaptureSignature signature = new CaptureSignature(getContext());
        switch (v.getId()) {

            case R.id.customer_input_form_button_next:
                submit();
                break;

            // Each image case sets the image type first so onResume knows which view to refresh.
            // It then clears that view's error text where one exists, records the field name and
            // starts the camera.
            case R.id.customer_input_form_imageview_after_branding:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING);
                customer_input_form_imageview_after_branding_error.setText("");
                fields.add("afterBranding");
                takePhoto(customer_input_form_imageview_after_branding);
                break;

            // The second after-branding image has no error text to clear.
            case R.id.customer_input_form_imageview_after_branding2:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING2);
                fields.add("afterBranding2");
                takePhoto(customer_input_form_imageview_after_branding2);
                break;

            case R.id.customer_input_form_imageview_contract:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_CONTRACT);
                fields.add("contract");
                   customer_input_form_imageview_contract_error.setText("");
                takePhoto(customer_input_form_imageview_contract);
                break;

            case R.id.customer_input_form_imageview_contract2:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_CONTRACT2);
                fields.add("contract2");
                customer_input_form_imageview_contract_error2.setText("");
                takePhoto(customer_input_form_imageview_contract2);
                break;


            // Clearing the path makes both onResume and setDataNow fall back to the view's own
            // image unless the camera stores a new path.
            case R.id.customer_input_form_imageview_transaction_proof:
                GV.kyc_transaction_proof_path="";
                CameraActivity.imageView=customer_input_form_imageview_transaction_proof;

                Setting.setImageType(Setting.IMAGE_TYPE.KYC_TRANSACTION_PROOF);
                fields.add("transactionProof");
                customer_input_form_imageview_transaction_proof_error.setText("");
                takePhoto(customer_input_form_imageview_transaction_proof);
                break;

        }
    }

    /**
     * The target view is passed to CameraActivity through a static field, so it must be set before
     * the activity starts.
     */
    private void takePhoto (ImageView imageView) {
        isEdited = true;
        CameraActivity.imageView = imageView;
        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }

    /**
     * Handles three cases. If this step was edited, it uploads. If neither this step nor step one
     * was edited, it shows "No changes made" and goes to SearchActivity after OK. If only step one
     * was edited, it goes to SearchActivity at once without uploading.
     */
    private void submit(){

        try {
            // The loading dialog stays open until postData's listener dismisses it on failure or
            // response.
            if(isEdited) {

                //post images
                dialogManager.showLoadingMessageDialog("Processing","Please wait while uploading KYC images. Don`t close");
                // The activity is taken first, as getActivity() is null once the fragment has left
                // it; nothing is posted then.
                final Activity activity = getActivity();
                // The Base64 encoding runs off the UI thread, and the request is then started back
                // on the UI thread. Exceptions thrown inside this thread are not caught by the
                // surrounding try.
                new Thread() {
                    public void run() {
                        setDataNow();

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Skips posting if the fragment has been detached while encoding
                                // ran.
                                if (isAdded()) postData();
                            }
                        });
                    }
                }.start();

            } else {
                if(isEdited==false && CustomerEditFragmentNext1.isEdited==false) {
                    dialogManager.showOkDialog("Information","No changes made");
                    dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                        @Override
                        public void onOk() {
                            dialogManager.dismissOkDialog();
                            Utility.startActivityWithNewSession(getActivity(), SearchActivity.class);
                        }
                    });
                } else {
                    Utility.startActivityWithNewSession(getActivity(), SearchActivity.class);
                }
            }
        } catch(Exception e){
            // Only exceptions thrown on the calling thread reach here, and they show the message
            // ErrorHandler maps to status "410".
            dialogManager.showErrorDialog("Failed",new ErrorHandler(getActivity()).getErrorByStatusCode("410"));

        }
    }



    /**
     * Chooses the mandatory check by the service type in Setting, and that check runs first so its
     * error texts are always set. When GV.isVerificationAllowed is false the result is then
     * replaced by true, for example true even with the contract missing.
     */
    private boolean hasData(){

        boolean hasData=false;

        if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE))
            hasData=isMandatoryHudumaLiteFilled();
        else if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA))
            hasData=isMandatoryHudumaFilled();
        else
            hasData=isMandatoryMerchantFilled();

        if(!GV.isVerificationAllowed)
            return true;


        return hasData;
    }

    /**
     * No images are required for this type, so no error text is set.
     */
    private boolean isMandatoryHudumaLiteFilled() {

        return true;
    }

    /**
     * Checks the first after-branding image, the first contract and the transaction proof, and the
     * second images are not checked. Every missing image gets its error text rather than stopping
     * at the first, so missing contract and proof flag both and return false.
     */
    private boolean isMandatoryMerchantFilled() {

        boolean hasData =true;

        if(!new ImageViewManager(customer_input_form_imageview_after_branding).hasImage()) {
            customer_input_form_imageview_after_branding_error.setText(error);
            hasData=false;
        }



        if(!new ImageViewManager(customer_input_form_imageview_contract).hasImage()) {
            customer_input_form_imageview_contract_error.setText(error);
            hasData=false;
        }



        if(!new ImageViewManager(customer_input_form_imageview_transaction_proof).hasImage()) {
            customer_input_form_imageview_transaction_proof_error.setText(error);
            hasData=false;
        }

        return hasData;
    }

    /**
     * Runs the same three checks as isMandatoryMerchantFilled.
     */
    private boolean isMandatoryHudumaFilled() {
        boolean hasData =true;

        if(!new ImageViewManager(customer_input_form_imageview_after_branding).hasImage()) {
            customer_input_form_imageview_after_branding_error.setText(error);
            hasData=false;
        }



        if(!new ImageViewManager(customer_input_form_imageview_contract).hasImage()) {
            customer_input_form_imageview_contract_error.setText(error);
            hasData=false;
        }



        if(!new ImageViewManager(customer_input_form_imageview_transaction_proof).hasImage()) {
            customer_input_form_imageview_transaction_proof_error.setText(error);
            hasData=false;
        }

        return hasData;
    }


    /**
     * Posts to GV.API_URL + "s_customers_next2/" + the customer id, so id 57 gives
     * ".../s_customers_next2/57". The listener is attached before post is called.
     */
    public void postData(){
        String url  =GV.API_URL+"s_customers_next2/"+Customers.getGlobalList().getId();

        RequestManager requestManager = new RequestManager(getActivity(),url);
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String statusCode) {
                // On failure the loading dialog is closed and the status code is mapped to a
                // message by ErrorHandler.
                dialogManager.dismissLoadingMessageDialog();
                dialogManager.showErrorDialog("Failed",new ErrorHandler(getActivity()).getErrorByStatusCode(statusCode));
            }
            @Override
            public void onResponse(String response) {
                // On success both edit flags are reset and the status becomes NEW, so a later
                // submit finds no changes. The response is then parsed into Customers.
                if(Customers.isStatus200(response)) {
                    isEdited = false;
                    CustomerEditFragmentNext1.isEdited=false;
                    Customers.status = Customers.Status.NEW;

                    new Customers().toArrayList(response);

                    String title = JSONParser.getValueFromJson(getActivity(), response, "title");
                    String message = JSONParser.getValueFromJson(getActivity(),response,"message");

                    dialogManager.dismissLoadingMessageDialog();
                    dialogManager.showOkDialog(title,message);
                    dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                        @Override
                        public void onOk() {
                            dialogManager.dismissOkDialog();
                            // The local pictures directory is deleted only when the user presses
                            // OK, just before moving to HomeActivity.
                            ImageViewManager.deleteAllFileLocalStorageDir(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                            Utility.startActivityWithNewSession(getActivity(), HomeActivity.class);

                        }
                    });
                    //empty customer object
                    Customers.list.clear();
                    // These resets run as soon as the dialog is shown, not when OK is pressed.
                    StartupRegistration.setGlobalList(null);
                    GV.isTinVerified =false;
                } else {
                    dialogManager.dismissLoadingMessageDialog();
                    dialogManager.showErrorDialog("Failed",JSONParser.getErrorFromJson(getActivity(), response));
                }




            }
        });

        // These three names are appended on every call, so a repeated post lists them again.
        fields.add("gps_lat");
        fields.add("gps_long");
        fields.add("userMobile");


        JSONObject submitData = Customers.getJSONData(fields);
        try {
            // If the audit trail cannot be added, the error is only logged and the request is
            // still sent.
            submitData.put("auditTrails",AuditTrails.get(getActivity(),"Customer Fragment 3","Step 5 KYC Image"));
        } catch (Exception e){
            Log.e(GV.TAG, "ERROR: "+e.getMessage() );
        }

        requestManager.post(submitData);
    }

}
