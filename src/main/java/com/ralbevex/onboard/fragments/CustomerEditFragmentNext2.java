/*
 * Runs the customer-edit step that collects five KYC images: two before-branding photos, a
 * business owner photo, and merchant and recruiter signatures. When the view is created, each slot
 * is filled from a server URL. A slot changes when the user returns from CameraActivity, which
 * onResume reads back from local storage, or when a signature is drawn in a dialog. The shared
 * Setting image type records which slot a returning photo belongs to, and
 * CustomerEditFragmentNext1.fields and isEdited record what changed. On next, edited images are
 * Base64-encoded into Customers.getGlobalList() on a worker thread and then posted; on success the
 * flow moves to CustomerEditFragmentNext3, and cancel goes back to CustomerEditFragmentNext1.
 */
package com.ralbevex.onboard.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for cancel and the five image slots; the next button has
 * a separate single-click listener that calls submit directly.
 */
public class CustomerEditFragmentNext2 extends Fragment implements View.OnClickListener {
    /**
     * The five image slots; each is paired with the error label of the same name declared below.
     */
    private ImageView
            customer_input_form_imageview_before_branding,
            customer_input_form_imageview_before_branding2,
            customer_input_form_imageview_business_owner,
            customer_input_form_imageview_merchant_signature,
            customer_input_form_imageview_recruiter_signature;

    private Button customer_input_form_button_next, customer_input_form_button_cancel;
    private DialogManager dialogManager;
    private ImageOptionDialog imageOptionDialog;
    /**
     * Error labels, one per image slot; tapping a slot clears its label before the capture starts.
     */
    private TextView
            customer_input_form_imageview_before_branding_error,
            customer_input_form_imageview_before_branding_error2,
            customer_input_form_imageview_business_owner_error,
            customer_input_form_imageview_merchant_signature_error,
            customer_input_form_imageview_recruiter_signature_error;
    private String error = "Field Required";
    LinearLayout mContent;
    /**
     * Public static reference, reassigned at the end of every onCreateView, so it holds the
     * instance whose view was built most recently.
     */
    public static CustomerEditFragmentNext2 instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_input_form_next4, container, false);
        // If no user is logged in, the login screen is started, but there is no return, so the
        // rest of the view is still built and returned.
        if (!Users.isLoggedIn(getActivity()))
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);

        Utility.setStatusBarColor(getActivity());
        ((CustomerEditActivity) getActivity()).setStep(StateProgressBar.StateNumber.TWO);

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

        // Cancel and the image views route through onClick; next is wired separately further down.
        customer_input_form_button_cancel.setOnClickListener(this);

        customer_input_form_imageview_merchant_signature.setOnClickListener(this);
        customer_input_form_imageview_recruiter_signature.setOnClickListener(this);
        customer_input_form_imageview_business_owner.setOnClickListener(this);
        customer_input_form_imageview_before_branding.setOnClickListener(this);
        customer_input_form_imageview_before_branding2.setOnClickListener(this);

        customer_input_form_button_cancel.setVisibility(View.VISIBLE);

        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        // Loading starts before dialogManager exists, which is fine because the loader only
        // touches image views; dialogManager is used only from clicks, which arrive after this
        // method returns.
        loadUploadedImages();

        KeyboardManager.Init(getActivity(), view);

        imageOptionDialog = new ImageOptionDialog(getActivity());
        instance = CustomerEditFragmentNext2.this;
        dialogManager = new DialogManager(getActivity());
        return view;
    }

    /**
     * For each slot, builds the URL as the slot's GV base plus the till number, a slash and the
     * stored file name, then passes it through Utility.add20IntoSpace. For example, till number
     * 12345 and name "shop front.jpg" give GV.beforeBranding + "12345/shop front.jpg" before that
     * call.
     */
    public void loadUploadedImages() {
        try {
            // The record is read twice, here and for the till number. If it is null, or any step
            // throws, the remaining slots are not loaded, and the exception is dropped by the
            // catch at the end.
            Customers customer = Customers.getGlobalList();

            String imageName;
            String imageUrl;

            String tillNumber = Customers.getGlobalList().getTillNumber();

            imageName = customer.getBeforeBranding();
            imageUrl = GV.beforeBranding + tillNumber + "/" + imageName;
            imageUrl = Utility.add20IntoSpace(imageUrl);
            // Picasso loads asynchronously and shows the select_file placeholder until the
            // download completes.
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_before_branding);
            // This check runs as soon as the request is queued, not when the download finishes, so
            // the border reflects whatever drawable the view holds at this moment; the same
            // pattern repeats for each slot below.
            if (new ImageViewManager(customer_input_form_imageview_before_branding).hasImage()) {
                customer_input_form_imageview_before_branding.setBackgroundResource(R.drawable.image_border);
            }

            imageName = customer.getBeforeBranding2();
            imageUrl = GV.beforeBranding2 + tillNumber + "/" + imageName;
            imageUrl = Utility.add20IntoSpace(imageUrl);
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_before_branding2);
            if (new ImageViewManager(customer_input_form_imageview_before_branding2).hasImage()) {
                customer_input_form_imageview_before_branding2.setBackgroundResource(R.drawable.image_border);
            }

            imageName = customer.getBusinessOwner();
            imageUrl = GV.businessOwner + tillNumber + "/" + imageName;
            imageUrl = Utility.add20IntoSpace(imageUrl);
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_business_owner);
            if (new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
                customer_input_form_imageview_business_owner.setBackgroundResource(R.drawable.image_border);
            }

            imageName = customer.getMerchantSignature();
            imageUrl = GV.merchantSignature + tillNumber + "/" + imageName;
            imageUrl = Utility.add20IntoSpace(imageUrl);
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_merchant_signature);
            if (new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
                customer_input_form_imageview_merchant_signature.setBackgroundResource(R.drawable.image_border);
            }

            imageName = customer.getRecruiterSignature();
            imageUrl = GV.recruiterSignature + tillNumber + "/" + imageName;
            imageUrl = Utility.add20IntoSpace(imageUrl);
            Log.e(GV.TAG, "urlRecruiterSignature: " + imageUrl);
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_recruiter_signature);
            if (new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
                customer_input_form_imageview_recruiter_signature.setBackgroundResource(R.drawable.image_border);
            }
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    /**
     * Runs on every resume, including the return from CameraActivity. Setting's image type, set
     * when a slot was tapped, selects which slot receives the bitmap read from that slot's fixed
     * GV file path.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The type is not reset here, so each later resume reloads the same slot from the same
        // file.
        if (Setting.getImageType() != null) {
            if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING)) {
                customer_input_form_imageview_before_branding.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_before_branding_path));
            } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING2)) {
                customer_input_form_imageview_before_branding2.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_before_branding2_path));
            } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BUSINESS_OWNER)) {
                customer_input_form_imageview_business_owner.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_business_owner_path));
            } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_MERCHANT_SIGNATURE)) {
                customer_input_form_imageview_merchant_signature.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_merchant_signature_path));
            } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_RECRUITER_SIGNATURE)) {
                customer_input_form_imageview_recruiter_signature.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_recruiter_signature_path));
            }
        }
    }

    /**
     * Called from the worker thread in submit. The three photos are encoded from their local
     * capture files, while the two signatures are encoded from what their image views currently
     * show, because drawn signatures are only ever placed on the view and never saved to a file.
     */
    private void setDataNow() {
        String beforeBranding, beforeBranding2, businessOwner, merchantSignature, recruiterSignature;

        beforeBranding = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_before_branding_path);
        beforeBranding2 = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_before_branding2_path);
        businessOwner = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_business_owner_path);
        merchantSignature = new ImageViewManager(customer_input_form_imageview_merchant_signature).getBase64StringImageView();
        recruiterSignature = new ImageViewManager(customer_input_form_imageview_recruiter_signature).getBase64StringImageView();

        // Users.list must hold at least one entry, or get(0) throws; postData adds "userMobile" to
        // the field list so that this value is sent.
        Customers.getGlobalList().setUserMobile(Users.list.get(0).getMobile());
        Customers.getGlobalList().setBeforeBranding(beforeBranding);
        Customers.getGlobalList().setBeforeBranding2(beforeBranding2);
        Customers.getGlobalList().setBusinessOwner(businessOwner);
        Customers.getGlobalList().setMerchantSignature(merchantSignature);
        Customers.getGlobalList().setRecruiterSignature(recruiterSignature);

    }

    private void setsDataForEditing() {
        new ImageViewManager(customer_input_form_imageview_before_branding).setImageFromString(Customers.getGlobalList().getBeforeBranding());
        new ImageViewManager(customer_input_form_imageview_before_branding2).setImageFromString(Customers.getGlobalList().getBeforeBranding2());
        new ImageViewManager(customer_input_form_imageview_merchant_signature).setImageFromString(Customers.getGlobalList().getMerchantSignature());
        new ImageViewManager(customer_input_form_imageview_business_owner).setImageFromString(Customers.getGlobalList().getBusinessOwner());
        new ImageViewManager(customer_input_form_imageview_recruiter_signature).setImageFromString(Customers.getGlobalList().getRecruiterSignature());
    }

    /**
     * Every image slot follows the same order of steps: set Setting's image type so onResume knows
     * the target, add the slot's field name to CustomerEditFragmentNext1.fields so postData
     * includes it, clear the error label, then start the capture. The field name is added at tap
     * time, even if the user backs out of the capture.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_input_form_button_cancel:
                // Cancel marks the record as EDIT_IN_TEMPORARY and replaces this fragment with
                // CustomerEditFragmentNext1, sliding right, without uploading anything.
                Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
                ((CustomerEditActivity) getActivity()).replaceFragment(new CustomerEditFragmentNext1(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT2);
                break;

            case R.id.customer_input_form_button_next:
                submit();
                break;

            /**
             *  Image operation
             */

            case R.id.customer_input_form_imageview_before_branding:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING);
                CustomerEditFragmentNext1.fields.add("beforeBranding");
                customer_input_form_imageview_before_branding_error.setText("");
                takePhoto(customer_input_form_imageview_before_branding);
                break;

            case R.id.customer_input_form_imageview_before_branding2:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING2);
                CustomerEditFragmentNext1.fields.add("beforeBranding2");
                customer_input_form_imageview_before_branding_error2.setText("");
                takePhoto(customer_input_form_imageview_before_branding2);
                break;

            case R.id.customer_input_form_imageview_business_owner:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BUSINESS_OWNER);
                CustomerEditFragmentNext1.fields.add("businessOwner");
                customer_input_form_imageview_business_owner_error.setText("");
                takePhoto(customer_input_form_imageview_business_owner);
                break;

            case R.id.customer_input_form_imageview_merchant_signature:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_MERCHANT_SIGNATURE);
                CustomerEditFragmentNext1.fields.add("merchantSignature");
                customer_input_form_imageview_merchant_signature_error.setText("");

                // Merchant signature is drawn in a dialog rather than taken by the camera; onDone
                // marks the edit, shows the bitmap in the slot and closes the dialog. setDataNow
                // later reads the signature back from this image view.
                final CaptureSignature captureSignature = new CaptureSignature(getContext());
                captureSignature.setOnCaptureSignatureListener("Merchant Signature", new OnCaptureSignatureListener() {
                    @Override
                    public void onDone(Bitmap bitmap) {
                        CustomerEditFragmentNext1.isEdited = true;
                        customer_input_form_imageview_merchant_signature.setImageBitmap(bitmap);
                        captureSignature.dismiss();
                    }
                });

                captureSignature.show();

                break;

            case R.id.customer_input_form_imageview_recruiter_signature:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_RECRUITER_SIGNATURE);
                customer_input_form_imageview_recruiter_signature_error.setText("");
                CustomerEditFragmentNext1.fields.add("recruiterSignature");

                // Same flow as the merchant signature, for the recruiter slot, with its own dialog
                // instance.
                final CaptureSignature captureSignature2 = new CaptureSignature(getContext());
                captureSignature2.setOnCaptureSignatureListener("Recruiter Signature", new OnCaptureSignatureListener() {
                    @Override
                    public void onDone(Bitmap bitmap) {
                        CustomerEditFragmentNext1.isEdited = true;
                        customer_input_form_imageview_recruiter_signature.setImageBitmap(bitmap);
                        captureSignature2.dismiss();
                    }
                });

                captureSignature2.show();
                break;

            default:
                break;
        }
    }

    /**
     * Marks the form as edited before any photo exists, so merely opening the camera is enough to
     * make submit upload. The target view is handed to CameraActivity through its static field,
     * and the result comes back through onResume.
     */
    private void takePhoto(ImageView imageView) {
        CustomerEditFragmentNext1.isEdited = true;
        CameraActivity.imageView = imageView;
        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }

    /**
     * Submit datas
     */
    private void submit() {
        // isEdited is set by takePhoto and by the signature callbacks. When it is false, no upload
        // happens and the flow goes straight to CustomerEditFragmentNext3.
        if (CustomerEditFragmentNext1.isEdited) {
            dialogManager.showLoadingMessageDialog("Processing", "Please wait while uploading KYC images. Don`t close");
            // The activity is taken first, as getActivity() is null once the fragment has left
            // it; nothing is posted then.
            final Activity activity = getActivity();
            // Encoding runs off the UI thread. postData is posted back to the UI thread because it
            // touches dialogs and views, and it is skipped if the fragment is no longer added by
            // then.
            new Thread() {
                @Override
                public void run() {
                    setDataNow();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) postData();
                        }
                    });
                }
            }.start();
        } else {
            ((CustomerEditActivity) getActivity()).replaceFragment(new CustomerEditFragmentNext3(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT3);
        }
    }

    /**
     * Check fields
     */
    private boolean isMandatoryHudumaLiteFilled() {
        boolean hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
            customer_input_form_imageview_merchant_signature_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
            customer_input_form_imageview_recruiter_signature_error.setText(error);
            hasData = false;
        }

        return hasData;
    }

    private boolean isMandatoryHudumaFilled() {
        boolean hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_before_branding).hasImage()) {
            customer_input_form_imageview_before_branding_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
            customer_input_form_imageview_merchant_signature_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
            customer_input_form_imageview_recruiter_signature_error.setText(error);
            hasData = false;
        }

        return hasData;
    }

    private boolean isMandatoryMerchantFilled() {
        boolean hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_before_branding).hasImage()) {
            customer_input_form_imageview_before_branding_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_business_owner).hasImage()) {
            customer_input_form_imageview_business_owner_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_merchant_signature).hasImage()) {
            customer_input_form_imageview_merchant_signature_error.setText(error);
            hasData = false;
        }

        if (!new ImageViewManager(customer_input_form_imageview_recruiter_signature).hasImage()) {
            customer_input_form_imageview_recruiter_signature_error.setText(error);
            hasData = false;
        }

        return hasData;
    }

    private boolean hasData() {
        return true;
    }

    /**
     * Posts data to server
     */
    public void postData() {
        // Builds the endpoint from the record id; for example, id 42 gives GV.API_URL +
        // "s_customers_next/42".
        String url = GV.API_URL + "s_customers_next/" + Customers.getGlobalList().getId();
        RequestManager requestManager = new RequestManager(getActivity(), url);
        // The callbacks run later, after the post below is sent, and they use the dialogManager
        // created in onCreateView.
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String error) {
                // On failure the loading dialog from submit is closed and the message is taken
                // from ErrorHandler by status code; the status and fields are left unchanged, so
                // the user can retry.
                dialogManager.dismissLoadingMessageDialog();
                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(error));
            }

            @Override
            public void onResponse(String response) {
                // Logs the raw server response at error level, so it appears under GV.TAG in
                // logcat.
                Log.e(GV.TAG, "RESPONSE: " + response);

                try {
                    dialogManager.dismissLoadingMessageDialog();
                    // On a non-200 response the server's message is shown, the status is kept and
                    // the user stays on this step.
                    if (Customers.isStatus200(response)) {
                        // The status is reset to NEW once the server reports success.
                        Customers.status = Customers.Status.NEW;

                        // The record id is replaced by Customers.statusId only after the
                        // status-200 check succeeds.
                        Customers.getGlobalList().setId(Customers.statusId);

                        // The title and message for the OK dialog come from the response JSON.
                        String title = JSONParser.getValueFromJson(getActivity(), response, "title");
                        String body = JSONParser.getValueFromJson(getActivity(), response, "message");

                        dialogManager.showOkDialog(title, body);
                        dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                            @Override
                            public void onOk() {
                                // On OK, every file under the app's external Pictures directory is
                                // deleted before the next step is shown.
                                ImageViewManager.deleteAllFileLocalStorageDir(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());

                                dialogManager.dismissOkDialog();
                                ((CustomerEditActivity) getActivity()).replaceFragment(new CustomerEditFragmentNext3(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT3);
                            }
                        });
                    } else {
                        dialogManager.showErrorDialog("Failed", JSONParser.getErrorFromJson(getActivity(), response));
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is only logged; the loading dialog
                    // was already dismissed as the first step unless that call itself threw.
                    Log.e(GV.TAG, "ERROR: " + e.getMessage());
                }
            }
        });

        // These three names are added on every post, alongside the image names collected in
        // onClick, so location and the mobile number set in setDataNow are sent as well.
        CustomerEditFragmentNext1.fields.add("gps_lat");
        CustomerEditFragmentNext1.fields.add("gps_long");
        CustomerEditFragmentNext1.fields.add("userMobile");

        JSONObject json;

        {
            // Only the fields whose names are in the shared list are placed into the request body.
            json = Customers.getJSONData(CustomerEditFragmentNext1.fields);
        }

        Utility.printLog("fields: " + Utility.arrayListToString(CustomerEditFragmentNext1.fields));

        try {
            // The audit trail is attached with fixed labels for this screen; if that step throws,
            // it is logged and the request is still sent without it.
            json.put("auditTrails", AuditTrails.get(getActivity(), "Customer Fragment 3", "Step 4 KYC Image"));
        } catch (Exception e) {
            Log.e(GV.TAG, "ERROR: " + e.getMessage());
        }
        // Sends the request; the result arrives through onResponse or onFailure above.
        requestManager.post(json);
    }
}
