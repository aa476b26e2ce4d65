/*
 * Runs step four of the new-customer form, where three KYC photos and two signatures are
 * collected, checked and uploaded. onCreateView binds the views, refills them from the global
 * customer record in either edit status, and wires the clicks. A photo tap hands its view to
 * CameraActivity, and onResume then reloads that view from its GV path; a signature tap draws
 * straight into its view through a dialog. Next calls submit, which validates through hasData,
 * encodes the images on a worker thread with setDataForPosting, and then calls postData on the UI
 * thread. A status-200 reply stores the returned id and, after the OK dialog, opens
 * CustomerNewFragmentNext5.
 */
package com.ralbevex.onboard.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.CaptureSignature;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.dialogs.ImageOptionDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnCaptureSignatureListener;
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
import com.ralbevex.onboard.properties.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * State is shared with other screens through static fields: Setting's image type, the GV image
 * paths, Customers' global record and status, CameraActivity.imageView, and
 * CustomerEditFragmentNext1's fields and isEdited. Several calls cast getActivity() to
 * CustomerNewActivity, so the host must be that activity.
 */
public class CustomerNewFragmentNext4  extends Fragment implements View.OnClickListener {

    private Button customer_input_form_button_next,customer_input_form_button_cancel;
    private ImageView customer_input_form_imageview_business_owner,customer_input_form_imageview_merchant_signature,customer_input_form_imageview_recruiter_signature,customer_input_form_imageview_before_branding,customer_input_form_imageview_before_branding2;
    private TextView customer_input_form_imageview_business_owner_error,customer_input_form_imageview_merchant_signature_error,customer_input_form_imageview_recruiter_signature_error,customer_input_form_imageview_before_branding_error,customer_input_form_imageview_before_branding_error2;
    /**
     * Shown under each empty image when a validator runs. Each tap on that image clears it again
     * before the capture starts.
     */
    private String error = "Field Required";
    private DialogManager dialogManager;
    private ImageOptionDialog imageOptionDialog;
    LinearLayout mContent;
    /**
     * Set to the newest fragment at the end of onCreateView. Nothing in this class clears it.
     */
    public static CustomerNewFragmentNext4 instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.customer_input_form_next4, container, false);

        // The login check does not return, so the view is still built and returned after the
        // login screen starts.
        if(!Users.isLoggedIn(getActivity()))
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);

        Utility.setStatusBarColor(getActivity());
        ((CustomerNewActivity)getActivity()).setStep(StateProgressBar.StateNumber.FOUR);

        customer_input_form_button_next = view.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = view.findViewById(R.id.customer_input_form_button_cancel);
        customer_input_form_imageview_business_owner = view.findViewById(R.id.customer_input_form_imageview_business_owner);
        customer_input_form_imageview_merchant_signature = view.findViewById(R.id.customer_input_form_imageview_merchant_signature);
        customer_input_form_imageview_recruiter_signature = view.findViewById(R.id.customer_input_form_imageview_recruiter_signature);
        customer_input_form_imageview_before_branding = view.findViewById(R.id.customer_input_form_imageview_before_branding);
        customer_input_form_imageview_before_branding2 = view.findViewById(R.id.customer_input_form_imageview_before_branding2);
        customer_input_form_imageview_business_owner_error = view.findViewById(R.id.customer_input_form_imageview_business_owner_error);
        customer_input_form_imageview_merchant_signature_error = view.findViewById(R.id.customer_input_form_imageview_merchant_signature_error);
        customer_input_form_imageview_recruiter_signature_error = view.findViewById(R.id.customer_input_form_imageview_recruiter_signature_error);
        customer_input_form_imageview_before_branding_error = view.findViewById(R.id.customer_input_form_imageview_before_branding_error);
        customer_input_form_imageview_before_branding_error2 = view.findViewById(R.id.customer_input_form_imageview_before_branding_error2);

        customer_input_form_button_cancel.setOnClickListener(this);
        customer_input_form_imageview_merchant_signature.setOnClickListener(this);
        customer_input_form_imageview_recruiter_signature.setOnClickListener(this);
        customer_input_form_imageview_business_owner.setOnClickListener(this);
        customer_input_form_imageview_before_branding.setOnClickListener(this);
        customer_input_form_imageview_before_branding2.setOnClickListener(this);
        // Next has its own OnSingleClickListener rather than this class's onClick, so its taps
        // reach submit through that listener.
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        // In both edit statuses the views are filled by decoding the Base64 strings kept on the
        // global record. This runs before the dialog helpers below exist, and setsDataForEditing
        // does not use them.
        if(Customers.status == Customers.Status.EDIT || Customers.status == Customers.Status.EDIT_IN_TEMPORARY)
            setsDataForEditing();

        KeyboardManager.Init(getActivity(),view);
        // Both dialog helpers are built once for each view. submit and postData use dialogManager,
        // and a tap can only reach them after onCreateView has returned.
        imageOptionDialog = new ImageOptionDialog(getActivity());
        dialogManager = new DialogManager(getActivity());

        instance = this;

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        Utility.printLog("onResume-onResumeon-Resumeon-ResumeonResume: "+ Setting.getImageType());
        // The image type is set before the camera or signature dialog opens. On return, only the
        // view for that type is reloaded from its local-storage path, and the other views keep
        // their images. A signature is drawn straight into its view and has no file unless one
        // was written to its path, so its view is then left as drawn.
        if(Setting.getImageType() != null) {
            if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING)) {
                customer_input_form_imageview_before_branding.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_before_branding_path));
            }else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING2)) {
                customer_input_form_imageview_before_branding2.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_before_branding2_path));
            }else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BUSINESS_OWNER)) {
                customer_input_form_imageview_business_owner.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_business_owner_path));
            } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_MERCHANT_SIGNATURE) && !GV.kyc_merchant_signature_path.isEmpty()) {
                customer_input_form_imageview_merchant_signature.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_merchant_signature_path));
            }else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_RECRUITER_SIGNATURE) && !GV.kyc_recruiter_signature_path.isEmpty()) {
                customer_input_form_imageview_recruiter_signature.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_recruiter_signature_path));
            }
        }
    }

    /**
     * False when a step throws; the fields after it are then left as they were.
     */
    public boolean setDataForPosting() {

        try {
            // The three photos are encoded from the files at their GV paths, the same paths
            // onResume reads after the camera returns. They are not encoded from the bitmaps the
            // views show.
            String beforeBranding = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_before_branding_path);
            String beforeBranding2 = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_before_branding2_path);
            String businessOwner = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_business_owner_path);
            // Signatures are encoded from the bitmap each view holds at this moment, whether drawn
            // by the signature dialog or decoded in edit mode. This method runs on submit's worker
            // thread and reads these views there.
            String merchantSignature = new ImageViewManager(customer_input_form_imageview_merchant_signature).getBase64StringImageView();
            String recruiterSignature = new ImageViewManager(customer_input_form_imageview_recruiter_signature).getBase64StringImageView();

            // Users.list.get(0) throws on an empty list. The catch below logs it, none of the
            // image setters after it run, and nothing is posted.
            Customers.getGlobalList().setUserMobile(Users.list.get(0).getMobile());
            Customers.getGlobalList().setBeforeBranding(beforeBranding);
            Customers.getGlobalList().setBeforeBranding2(beforeBranding2);
            Customers.getGlobalList().setBusinessOwner(businessOwner);
            Customers.getGlobalList().setMerchantSignature(merchantSignature);
            Customers.getGlobalList().setRecruiterSignature(recruiterSignature);
            return true;
        }catch (Exception e){Utility.printLog(e.getMessage()); return false;}

    }

    /**
     * Each ImageViewManager decodes one stored string from the global record into its view. The
     * order of the five calls does not matter, because each one touches a different view.
     */
    private void setsDataForEditing(){

        //Set KYC Images
        new ImageViewManager(customer_input_form_imageview_before_branding).setImageFromString(Customers.getGlobalList().getBeforeBranding());
        new ImageViewManager(customer_input_form_imageview_before_branding2).setImageFromString(Customers.getGlobalList().getBeforeBranding2());
        new ImageViewManager(customer_input_form_imageview_merchant_signature).setImageFromString(Customers.getGlobalList().getMerchantSignature());
        new ImageViewManager(customer_input_form_imageview_business_owner).setImageFromString(Customers.getGlobalList().getBusinessOwner());
        new ImageViewManager(customer_input_form_imageview_recruiter_signature).setImageFromString(Customers.getGlobalList().getRecruiterSignature());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.customer_input_form_button_next:
                submit();
                break;
            case R.id.customer_input_form_button_cancel:
                // Going back leaves the record in EDIT_IN_TEMPORARY. That is one of the two
                // statuses that make onCreateView refill this step's views from the global record
                // when it is built again.
                Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
                ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext3(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT4);
                break;
            case R.id.customer_input_form_imageview_before_branding:
                // The type is set before the camera opens, because onResume uses it to pick the
                // one view to reload. The field name is added to CustomerEditFragmentNext1.fields
                // on every tap, even if the camera is then closed without a photo.
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING);
                CustomerEditFragmentNext1.fields.add("beforeBranding");
                customer_input_form_imageview_before_branding_error.setText("");
                takePhoto(customer_input_form_imageview_before_branding);
                break;
            case R.id.customer_input_form_imageview_before_branding2:
                // Same flow as the first before-branding photo, with its own type, field name,
                // error text and view.
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING2);
                CustomerEditFragmentNext1.fields.add("beforeBranding2");
                customer_input_form_imageview_before_branding_error2.setText("");
                takePhoto(customer_input_form_imageview_before_branding2);
                break;
            case R.id.customer_input_form_imageview_business_owner:
                // Same flow again, for the business-owner photo.
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BUSINESS_OWNER);
                CustomerEditFragmentNext1.fields.add("businessOwner");
                customer_input_form_imageview_business_owner_error.setText("");
                takePhoto(customer_input_form_imageview_business_owner);
                break;
            case R.id.customer_input_form_imageview_merchant_signature:
                // The type is set here as well, but onResume reloads this view only when the GV
                // merchant-signature path is not empty. Otherwise the bitmap placed by onDone
                // stays as drawn.
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_MERCHANT_SIGNATURE);
                CustomerEditFragmentNext1.fields.add("merchantSignature");
                customer_input_form_imageview_merchant_signature_error.setText("");
                final CaptureSignature captureSignature = new CaptureSignature(getContext());
                captureSignature.setOnCaptureSignatureListener("Merchant Signature",new OnCaptureSignatureListener() {
                    @Override
                    public void onDone(Bitmap bitmap) {
                        // Unlike the photo taps, finishing a signature also sets
                        // CustomerEditFragmentNext1.isEdited. The dialog is dismissed only after
                        // the view holds the bitmap.
                        CustomerEditFragmentNext1.isEdited = true;
                        customer_input_form_imageview_merchant_signature.setImageBitmap(bitmap);
                        captureSignature.dismiss();
                    }
                });
                captureSignature.show();
                break;
            case R.id.customer_input_form_imageview_recruiter_signature:
                // Same flow as the merchant signature, with its own dialog, title and view.
                // Clearing the error before recording the field name gives the same result as the
                // reverse order.
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_RECRUITER_SIGNATURE);
                customer_input_form_imageview_recruiter_signature_error.setText("");
                CustomerEditFragmentNext1.fields.add("recruiterSignature");
                final CaptureSignature captureSignature2 = new CaptureSignature(getContext());
                captureSignature2.setOnCaptureSignatureListener("Recruiter Signature",new OnCaptureSignatureListener() {
                    @Override
                    public void onDone(Bitmap bitmap) {
                        CustomerEditFragmentNext1.isEdited = true;
                        customer_input_form_imageview_recruiter_signature.setImageBitmap(bitmap);
                        captureSignature2.dismiss();
                    }
                });
                captureSignature2.show();
                break;
        }
    }

    private void takePhoto(ImageView imageView) {
        // CameraActivity receives the target view through a static field, so the field must be set
        // before the activity starts. The photo itself comes back to this fragment through the GV
        // path that onResume reads.
        CameraActivity.imageView = imageView;

        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }

    private void submit() {
        try {
            // Reading and encoding the images runs off the UI thread; postData is then posted back
            // to the UI thread because it shows dialogs and builds the request from the activity.
            // The activity is taken first, as getActivity() is null once the fragment has left it;
            // nothing is posted then, nor when the images could not be set.
            // When validation fails, nothing is uploaded and any loading dialog is dismissed.
            if(hasData()){
                dialogManager.showLoadingMessageDialog("Processing","Please wait while uploading KYC images. Don`t close");
                final Activity activity = getActivity();
                new Thread(){
                    @Override
                    public void run() {
                        // isSet is captured as a final local so the UI-thread runnable can read
                        // the worker's result.
                        final boolean isSet = setDataForPosting();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Returns early when the fragment has left its activity while
                                // encoding, so neither postData nor the error dialog runs on a
                                // detached fragment.
                                if (!isAdded()) return;
                                if (isSet) {
                                    postData();
                                } else {
                                    dialogManager.dismissLoadingMessageDialog();
                                    // A failed setDataForPosting is reported with the message
                                    // ErrorHandler gives for code 410. The catch below uses the
                                    // same code when submit itself throws.
                                    dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("410"));
                                }
                            }
                        });
                    }
                }.start();
            }
            else{
                dialogManager.dismissLoadingMessageDialog();
            }
        } catch (Exception e) {
            // Catches exceptions thrown while validating or while starting the worker thread, not
            // exceptions raised later on that thread.
            dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("410"));
        }
    }

    /**
     * Picks a validator by service type, then applies GV.isVerificationAllowed. Example:
     * HUDUMA_POS goes to isMandatoryHudumaFilled, and with no merchant signature that view shows
     * Field Required and the check returns false. With the flag true, hasData is then false and
     * nothing uploads. With the flag false, hasData is true and the upload goes ahead, but the
     * validator has still run, so its error texts stay shown.
     */
    private boolean hasData() {

        boolean isMandatoryFilled;

        if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) {
            isMandatoryFilled = isMandatoryHudumaLiteFilled();
        } else if (Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA) || Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS)) {
            isMandatoryFilled =isMandatoryHudumaFilled();
        } else {
            isMandatoryFilled = isMandatoryMerchantFilled();
        }

        if(GV.isVerificationAllowed){
            if(isMandatoryFilled)
                return true;
            else
                return false;
        }else
            return true;
    }

    /**
     * All four checks run even after one fails, so every empty view gets its error text in one
     * pass. The result is false when before_branding, business_owner, merchant_signature or
     * recruiter_signature has no image.
     */
    private boolean isMandatoryHudumaLiteFilled() {
        boolean result = true;

        if (!new ImageViewManager(customer_input_form_imageview_before_branding).hasImage()) {
            customer_input_form_imageview_before_branding_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
            customer_input_form_imageview_merchant_signature_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
            customer_input_form_imageview_recruiter_signature_error.setText(error);
            result = false;
        }
        return result;
    }

    /**
     * Applies the same four checks as isMandatoryHudumaLiteFilled and is used for HUDUMA and
     * HUDUMA_POS.
     */
    private boolean isMandatoryHudumaFilled() {
        boolean result = true;

        if (!new ImageViewManager(customer_input_form_imageview_before_branding).hasImage()) {
            customer_input_form_imageview_before_branding_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
            customer_input_form_imageview_merchant_signature_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
            customer_input_form_imageview_recruiter_signature_error.setText(error);
            result = false;
        }
        return result;
    }

    /**
     * Applies the same four checks and is used for every service type other than the HUDUMA ones.
     */
    private boolean isMandatoryMerchantFilled() {
        boolean result = true;

        if (!new ImageViewManager(customer_input_form_imageview_before_branding).hasImage()) {
            customer_input_form_imageview_before_branding_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
            customer_input_form_imageview_merchant_signature_error.setText(error);
            result = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
            customer_input_form_imageview_recruiter_signature_error.setText(error);
            result = false;
        }
        return result;
    }

    /**
     * Called on the UI thread while the loading dialog is showing, and both callbacks dismiss it.
     * The URL ends with the current record id; for example, id 57 gives GV.API_URL followed by
     * s_customers_next/57.
     */
    public void postData() {

        String URL = GV.API_URL + "s_customers_next/" + Customers.getGlobalList().getId();
        RequestManager requestManager = new RequestManager(getActivity(), URL);
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String statusCode) {
                // On failure, ErrorHandler maps the status code string to a message, and the user
                // stays on this step with the entered images kept.
                dialogManager.dismissLoadingMessageDialog();
                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(statusCode));

            }
            @Override
            public void onResponse(String response) {
                try {
                    dialogManager.dismissLoadingMessageDialog();
                    // Only a status-200 reply moves on. It replaces the record id with
                    // Customers.statusId and shows the reply's title and message. Any other reply
                    // only closes the loading dialog. An exception in this block is logged and
                    // also leaves the user on this step.
                    if (Customers.isStatus200(response)) {
                        Customers.getGlobalList().setId(Customers.statusId);
                        String title = JSONParser.getValueFromJson(getActivity(), response, "title");
                        String message = JSONParser.getValueFromJson(getActivity(), response, "message");
                        dialogManager.showOkDialog(title, message);
                        // The OK listener is attached after showOkDialog. The cast in onOk needs
                        // the host to still be a CustomerNewActivity when OK is tapped.
                        dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                            @Override
                            public void onOk() {
                                dialogManager.dismissOkDialog();
                                ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext5(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT5);
                            }
                        });
                    }
                }catch(Exception e){Log.e(GV.TAG,"ERROR: "+e.getMessage());}
            }
        });

        // Only the fields named here go into this step's request body: the image fields, GPS and
        // userMobile stored on the global customer record, and none of the other fields.
        List<String>fieldNames = new ArrayList<>(Arrays.asList(new String[]{"kycMachingaId", "kycBusinessLicense", "kycCertificateIncorporation", "kycVrn", "kycTinCertificate",
                        "kycId", "businessOwner", "merchantSignature", "recruiterSignature","beforeBranding","beforeBranding2","gps_lat","gps_long","userMobile"}));

        // getJSONData builds the body by taking each listed name from the global record, and
        // setDataForPosting has just filled the image fields and userMobile there.
        JSONObject jsonObject = Customers.getJSONData(fieldNames);
        // If adding auditTrails fails, the error is only logged, and the request is still posted
        // without that entry.
        try {jsonObject.put("auditTrails", AuditTrails.get(getActivity(),"Customer Fragment 3","Step 4 KYC Image"));}catch(Exception e){Log.e(GV.TAG,"ERROR: "+e.getMessage());}

        // The reply comes back through the listener set above, which handles the dialogs and
        // moving to the next step.
        requestManager.post(jsonObject);
    }
}
