/*
 * Drives the document step of editing an existing customer. It loads the customer at the selected
 * index from Customers.list and shows six document images downloaded with Picasso. Any image can
 * be retaken through CameraActivity. Tapping an image stores its type in Setting, appends a key to
 * the static fields list and sets isEdited; onResume then reads the captured bitmap from local
 * storage into the matching view. When the customer has no TIN, a verify button opens TinDialog,
 * and a successful check leaves the TIN in Utility's static fields. On Next, submit copies that
 * TIN and the Base64 images into Customers.getGlobalList() on a worker thread if anything was
 * edited, then shows CustomerEditFragmentNext2.
 */
package com.ralbevex.onboard.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.CustomerEditActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingMessageDialog;
import com.ralbevex.onboard.dialogs.TinDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.ImageViewManager;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OnSingleClickListener;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.TinNumber;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CSpinner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancel and the six image views are handled by onClick below. The Next button gets its own
 * OnSingleClickListener instead, so it is not part of the switch.
 */
public class CustomerEditFragmentNext1 extends Fragment implements View.OnClickListener {
    private View root;
    /**
     * Assigned at the end of onCreateView, so it refers to the most recently built instance. Until
     * the first view is built it is null.
     */
    public static CustomerEditFragmentNext1 instance;
    /**
     * Parsed when the fragment object is constructed, not when its view is built. A value that
     * Integer.parseInt cannot read throws NumberFormatException at construction.
     */
    private int selectedIndex = Integer.parseInt(GV.SELECTED_INDEX);
    private Button customer_input_form_button_cancel, customer_input_form_button_next, customer_input_form_button_business_verify;
    private EditText customer_input_form_walletOrAccountName,customer_input_form_walletOrAccountNumber, customer_input_form_walletOrAccountNumberConfirm;
    private RadioButton customer_input_form_radio_bank, customer_input_form_radio_wallet;
    private CheckBox customer_input_form_multiple_tills;
    private LinearLayout customer_input_form_linearLayout_settlement, customer_input_form_ll_business_tin;
    /**
     * Static, so this reference is shared by all instances and is overwritten each time
     * onCreateView runs.
     */
    private static CSpinner customer_input_form_cspinner_settlement_channel;
    private ImageView customer_input_form_imageview_kyc_business_license, customer_input_form_imageview_kyc_certificate_incoporation, customer_input_form_imageview_kyc_tin_certificate,
            customer_input_form_imageview_kyc_id, customer_input_form_imageview_vrn_certificate,customer_input_form_imageview_mahinga_id;
    //in case of error
    private TextView customer_input_form_imageview_kyc_business_license_error,  customer_input_form_imageview_kyc_certificate_incoporation_error,  customer_input_form_imageview_vrn_certificate_error,
            customer_input_form_imageview_kyc_tin_certificate_error,customer_input_form_imageview_kyc_id_error,customer_input_form_imageview_machinga_id_error;
    /**
     * The element of Customers.list at selectedIndex. setDataForPosting gives it the merchant
     * mobile and passes it to Customers.setGlobalList.
     */
    private Customers customer;
    /**
     * Static and shared by all instances. showProgressiveDialog dismisses the previous dialog
     * before it creates a new one.
     */
    private static LoadingMessageDialog progressiveDialog;
    DialogManager dialogManager;
    /**
     * Keys of the customer fields touched on this step. It is cleared in onCreateView, and onClick
     * and setDataNow append to it. It is a plain list, so tapping the business license image twice
     * leaves two "kycBusinessLicense" entries.
     */
    public static List<String> fields = new ArrayList<String>();
    /**
     * Static flag that decides whether submit reads and encodes the images before moving on.
     * takePhoto sets it, and so does submit when a TIN is held in Utility.
     */
    public static boolean isEdited;

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.customer_input_form_next3, container, false);

        // When no user is logged in, the login screen is started. The method does not return here,
        // so the rest of the view is still set up.
        if (!Users.isLoggedIn(getActivity())) {
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }
        Utility.setStatusBarColor(getActivity());
        //Step 1 : Single Till Merchant =================================
        ((CustomerEditActivity) getActivity()).setStep(StateProgressBar.StateNumber.ONE);
        // The settlement section is looked up here and hidden further down, so only the document
        // images and TIN section remain visible on this step.
        customer_input_form_linearLayout_settlement = root.findViewById(R.id.customer_input_form_linearLayout_settlement);
        customer_input_form_button_next = root.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = root.findViewById(R.id.customer_input_form_button_cancel);

        // This assigns the static spinner field, replacing whatever an earlier instance stored
        // there.
        customer_input_form_cspinner_settlement_channel = root.findViewById(R.id.customer_input_form_cspinner_settlement_channel);

        customer_input_form_walletOrAccountName = root.findViewById(R.id.customer_input_form_walletOrAccountName);
        // The account-number field is bound to the bank_account_number id. The confirm field below
        // pairs with it through clearConfirmErrorOnAccountNumberChange.
        customer_input_form_walletOrAccountNumber = root.findViewById(R.id.customer_input_form_bank_account_number);
        customer_input_form_walletOrAccountNumberConfirm = root.findViewById(R.id.customer_input_form_bank_account_number_confirm);
        customer_input_form_multiple_tills = root.findViewById(R.id.customer_input_form_multiple_tills);

        //Step 2 : Copy certificate ========================================
        customer_input_form_imageview_kyc_business_license = root.findViewById(R.id.customer_input_form_imageview_kyc_business_license);
        customer_input_form_imageview_kyc_certificate_incoporation = root.findViewById(R.id.customer_input_form_imageview_kyc_certificate_incoporation);
        customer_input_form_imageview_vrn_certificate = root.findViewById(R.id.customer_input_form_imageview_vrn_certificate);
        customer_input_form_imageview_kyc_tin_certificate = root.findViewById(R.id.customer_input_form_imageview_kyc_tin_certificate);
        customer_input_form_imageview_kyc_id = root.findViewById(R.id.customer_input_form_imageview_kyc_id);
        customer_input_form_imageview_mahinga_id  = root.findViewById(R.id.customer_input_form_imageview_mahinga_id);

        // In case of error =============================================
        customer_input_form_imageview_kyc_business_license_error = root.findViewById(R.id.customer_input_form_imageview_kyc_business_license_error);
        customer_input_form_imageview_kyc_certificate_incoporation_error = root.findViewById(R.id.customer_input_form_imageview_kyc_certificate_incoporation_error);
        customer_input_form_imageview_vrn_certificate_error = root.findViewById(R.id.customer_input_form_imageview_vrn_certificate_error);
        customer_input_form_imageview_kyc_tin_certificate_error = root.findViewById(R.id.customer_input_form_imageview_kyc_tin_certificate_error);
        customer_input_form_imageview_kyc_id_error = root.findViewById(R.id.customer_input_form_imageview_kyc_id_error);
        customer_input_form_imageview_machinga_id_error  = root.findViewById(R.id.customer_input_form_imageview_machinga_id_error);

        // In case of TIN Not Available
        customer_input_form_ll_business_tin = root.findViewById(R.id.customer_input_form_ll_business_tin);
        customer_input_form_button_business_verify = root.findViewById(R.id.customer_input_form_button_business_verify);



        // Each image view shares this fragment as its listener. onClick tells the views apart by
        // id.
        customer_input_form_button_cancel.setOnClickListener(this);
        customer_input_form_imageview_kyc_business_license.setOnClickListener(this);
        customer_input_form_imageview_kyc_certificate_incoporation.setOnClickListener(this);
        customer_input_form_imageview_kyc_tin_certificate.setOnClickListener(this);
        customer_input_form_imageview_kyc_id.setOnClickListener(this);
        customer_input_form_imageview_vrn_certificate.setOnClickListener(this);
        customer_input_form_imageview_mahinga_id.setOnClickListener(this);
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            submit();
            }
        });
        KeyboardManager.Init(getActivity(), root);
        // Must run after both account-number fields have been found, because the watcher it adds
        // refers to the confirm field.
        clearConfirmErrorOnAccountNumberChange();
        //step 1
        customer_input_form_linearLayout_settlement.setVisibility(View.GONE);
        ((CustomerEditActivity) getActivity()).setStep(StateProgressBar.StateNumber.ONE);

        //you have controlled 2 pages which define fields with respect with page
        Log.e(GV.TAG, "GGG: "+ Customers.list.get(selectedIndex));
        // Customers.list must hold an element at selectedIndex. Otherwise the get call in the log
        // line above already throws IndexOutOfBoundsException.
        customer = Customers.list.get(selectedIndex);
        // fields is static, so keys recorded by an earlier instance are dropped before this edit
        // starts.
        fields.clear();
        setDataForPosting();
        // A null or empty TIN shows the verify section and wires its button to the TIN dialog. Any
        // other value hides the section.
        if(customer.getTinNumber() == null || customer.getTinNumber().length() == 0) {
            customer_input_form_ll_business_tin.setVisibility(View.VISIBLE);
            customer_input_form_button_business_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTinDialog();
                }
            });

        }else{
            customer_input_form_ll_business_tin.setVisibility(View.GONE);
        }
        instance = this;
        // Created last, but verifyTin and submit use it only after user actions, and by then it is
        // set.
        dialogManager = new DialogManager(getActivity());
        return root;
    }

    /**
     * Hides the soft keyboard first so it does not cover the dialog. The dialog is then built for
     * TIN input, with a listener that checks both values before verifying.
     */
    private void showTinDialog() {
        KeyboardManager.Hide(getActivity());
        TinDialog tinDialog = new TinDialog(getActivity(), TinDialog.InputType.TIN_NUMBER);
        tinDialog.setSuccessDialogListener("TIN VERIFICATION", "Enter Tin Number", new TinDialog.OnTinDialogListener() {
            @Override
            public void onDone(String tinNumber, String tinRegDate) {
                // Both values must be non-empty. Otherwise the TIN dialog stays open and an error
                // dialog is shown over it, so the user can correct the input.
                if(tinNumber.length() > 0 && tinRegDate.length() > 0){
                    tinDialog.dismiss();
                    verifyTin(tinNumber, tinRegDate);
                }else{
                    showErrorDialog("Error", "Tin number and tin reg. date required");
                }
            }
        });
        tinDialog.show();
    }

    /**
     * Starts a TIN check for the given number and date. The callback reports success or failure
     * through dialogManager.
     */
    private void verifyTin(String tinNumber, String tinRegDate) {
        // An empty number starts no check. From showTinDialog the number is already non-empty.
        if(!tinNumber.isEmpty()){
            // The outcome is read from TinNumber.GlobalTinNumber, not from tinCheck, so the shared
            // instance is replaced with a fresh one before each check starts.
            TinNumber.GlobalTinNumber = new TinNumber();
            TinNumber tinCheck = new TinNumber();
            tinCheck.checkUp(getActivity(), tinNumber, tinRegDate);
            tinCheck.setOnListener(new StartupRegistration.OnListener() {
                @Override
                public void onFinish(String status, String response) {
                    Log.e(GV.TAG, "TIN RESPONSE: "+ response);
                    // Only the exact result string "SUCCESS" counts as verified.
                    if(TinNumber.GlobalTinNumber.getResult().equals("SUCCESS")){
                        // These static values are what submit checks and what setDataNow copies
                        // into the global customer.
                        Utility.TIN_NUMBER = tinNumber;
                        Utility.TIN_REG_DATE = tinRegDate;
                        dialogManager.showOkDialog("Tin verification successfully ", TinNumber.GlobalTinNumber.getMessage());
                        dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                            @Override
                            public void onOk() {
                                dialogManager.dismissOkDialog();
                            }
                        });
                    }else{
                       // For any other result, the message shown is extracted from the raw
                       // response JSON rather than taken from GlobalTinNumber.
                       String message = JSONParser.getErrorFromJson(getActivity(), response);
                       dialogManager.showErrorDialog("TIN VERIFICATION", message);
                    }
                }
            });
        }
    }

    /**
     * Attaches a watcher that clears any error set on the confirm field whenever the account
     * number text changes. A mismatch error shown earlier therefore goes away as soon as the
     * number is edited.
     */
    private void clearConfirmErrorOnAccountNumberChange(){
        customer_input_form_walletOrAccountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                customer_input_form_walletOrAccountNumberConfirm.setError(null);
            }
        });
    }

    /**
     * For each image, the type is stored in Setting before the camera starts. onResume reads that
     * type on return to pick which view gets the captured bitmap. The field key is recorded, and
     * the view's error text is cleared.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_input_form_button_cancel:
                // Finishing the activity leaves the edit without running submit, so nothing is
                // written to the global customer.
                getActivity().finish();
                break;

            case R.id.customer_input_form_imageview_kyc_business_license:
                //step 2 (second page: kyc image)
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BUSINESS_LICENSE);
                fields.add("kycBusinessLicense");
                takePhoto(customer_input_form_imageview_kyc_business_license);
                customer_input_form_imageview_kyc_business_license_error.setText("");
                break;
            case R.id.customer_input_form_imageview_kyc_certificate_incoporation:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_CERTIFICATE_INCOPORATION);
                fields.add("kycCertificateIncorporation");
                takePhoto(customer_input_form_imageview_kyc_certificate_incoporation);
                customer_input_form_imageview_kyc_certificate_incoporation_error.setText("");
                break;
            case R.id.customer_input_form_imageview_kyc_tin_certificate:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_TIN_CERTIFICATE);
                fields.add("kycTinCertificate");
                takePhoto(customer_input_form_imageview_kyc_tin_certificate);
                customer_input_form_imageview_kyc_tin_certificate_error.setText("");
                break;
            case R.id.customer_input_form_imageview_kyc_id:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_ID);
                fields.add("kycId");
                takePhoto(customer_input_form_imageview_kyc_id);
                customer_input_form_imageview_kyc_id_error.setText("");
                break;
            case R.id.customer_input_form_imageview_vrn_certificate:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_VRN_CERTIFICATE);
                fields.add("kycVrn");
                takePhoto(customer_input_form_imageview_vrn_certificate);
                customer_input_form_imageview_vrn_certificate_error.setText("");
                break;
            // The error text is cleared here before the camera starts, the reverse of the other
            // cases. The outcome is the same because both steps run before this fragment is
            // resumed again.
            case R.id.customer_input_form_imageview_mahinga_id:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_MACHINGA_ID);
                fields.add("kycMachingaId");
                customer_input_form_imageview_machinga_id_error.setText("");
                takePhoto(customer_input_form_imageview_mahinga_id);
                break;
            default:
                break;
        }
    }

    /** Opens the camera; the captured image is shown in the given view */
    @SuppressLint("ResourceAsColor")
    private void takePhoto(ImageView imageView) {
        // Set before the camera starts, so submit encodes the images even if the user returns
        // without a new photo.
        isEdited = true;
        // The target view is handed to CameraActivity through a static field rather than an intent
        // extra.
        CameraActivity.imageView = imageView;
        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }

    /**
     * Copies the step's data into the global customer when something changed, then replaces this
     * fragment with CustomerEditFragmentNext2.
     */
    private void submit() {
        // A TIN verified in this session counts as an edit, so setDataNow will copy it into the
        // global customer.
        if(!Utility.TIN_NUMBER.isEmpty()){
            Log.e(GV.TAG, "TYPING: ");
            isEdited = true;
        }
        if(isEdited){
            // show progress dialog while the images are read from local storage
            dialogManager.showLoadingMessageDialog("Processing", "Please wait while verifying images. Don`t close");
            // Reading and encoding six images from storage happens off the UI thread. Dismissing
            // the dialog and replacing the fragment must run on the UI thread, hence
            // runOnUiThread. The activity is taken first, as getActivity() is null once the
            // fragment has left it; nothing more is done then.
            final Activity activity = getActivity();
            new Thread(){
                @Override
                public void run() {
                    // Runs on the worker thread. It only reads files and sets values on the global
                    // customer, and does not touch any view.
                    setDataNow();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            dialogManager.dismissLoadingMessageDialog();
                            ((CustomerEditActivity) getActivity()).replaceFragment(new CustomerEditFragmentNext2(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT2);
                        }
                    });
                }
            }.start();
        }else{
            ((CustomerEditActivity) getActivity()).replaceFragment(new CustomerEditFragmentNext2(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT2);
        }
    }

    /**
     * This method is responsible to populate all customer information coming from servers. It also
     * responsible in configuring data if changed
     *
     */
    @SuppressLint("ResourceType")
    public void setDataForPosting(){
        // Builds each document URL as a prefix, the till number, "/" and the stored file name,
        // then passes it through Utility.add20IntoSpace. For example, till "T100" and file "id
        // card.jpg" give the prefix followed by "T100/id card.jpg" before that call.
        String tillNumber    = customer.getTillNumber();
        //step 3: (set all photos)
        customer.setUserMobile(Users.list.get(0).getMobile()); //set merchant mobile which process this registration
        String businessLicenseUrl = GV.kycBusinessLicense+tillNumber+"/"+customer.getKycBusinessLicense();
        businessLicenseUrl  = Utility.add20IntoSpace(businessLicenseUrl);
        // Picasso shows the select_file placeholder until the download finishes.
        Picasso.with(getActivity()).load(businessLicenseUrl).placeholder(R.drawable.select_file).rotate(0) .into(customer_input_form_imageview_kyc_business_license);
        // The hasImage check runs right after into() returns. It sees whatever the view holds at
        // that moment, which can still be the placeholder while the download is running.
        if(new ImageViewManager(customer_input_form_imageview_kyc_business_license).hasImage()){
            customer_input_form_imageview_kyc_business_license.setBackgroundResource(R.drawable.image_border);
        }
        String certificateIncorporationUrl = GV.kycCertificateIncorporation+tillNumber+"/"+customer.getKycCertificateIncorporation();
        certificateIncorporationUrl  = Utility.add20IntoSpace(certificateIncorporationUrl);
        Picasso.with(getActivity()).load(certificateIncorporationUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_kyc_certificate_incoporation);
        if(new ImageViewManager(customer_input_form_imageview_kyc_certificate_incoporation).hasImage()){
            customer_input_form_imageview_kyc_certificate_incoporation.setBackgroundResource(R.drawable.image_border);
        }
        String vrnUrl = GV.kycVrn+tillNumber+"/"+customer.getKycVrn();
        vrnUrl  = Utility.add20IntoSpace(vrnUrl);
        Picasso.with(getActivity()).load(vrnUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_vrn_certificate);
        if(new ImageViewManager(customer_input_form_imageview_vrn_certificate).hasImage()){
            customer_input_form_imageview_vrn_certificate.setBackgroundResource(R.drawable.image_border);
        }
        String tinCertificateUrl = GV.kycTinCertificate+tillNumber+"/"+customer.getKycTinCertificate();
        tinCertificateUrl  = Utility.add20IntoSpace(tinCertificateUrl);
        Picasso.with(getActivity()).load(tinCertificateUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_kyc_tin_certificate);
        if(new ImageViewManager(customer_input_form_imageview_kyc_tin_certificate).hasImage()){
            customer_input_form_imageview_kyc_tin_certificate.setBackgroundResource(R.drawable.image_border);
        }
        String idUrl = GV.kycId+tillNumber+"/"+customer.getKycId();
        idUrl  = Utility.add20IntoSpace(idUrl);
        Picasso.with(getActivity()).load(idUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_kyc_id);
        if(new ImageViewManager(customer_input_form_imageview_kyc_id).hasImage()){
            customer_input_form_imageview_kyc_id.setBackgroundResource(R.drawable.image_border);
        }
        String machingaIdUrl = GV.kycMachingaId+tillNumber+"/"+customer.getKycMachingaId();
        machingaIdUrl  = Utility.add20IntoSpace(machingaIdUrl);
        Picasso.with(getActivity()).load(machingaIdUrl).placeholder(R.drawable.select_file).rotate(0).into(customer_input_form_imageview_mahinga_id);
        if(new ImageViewManager(customer_input_form_imageview_mahinga_id).hasImage()){
            customer_input_form_imageview_mahinga_id.setBackgroundResource(R.drawable.image_border);
        }
        // Hands the customer, with its mobile now set, to Customers.setGlobalList. setDataNow
        // later writes into the object returned by Customers.getGlobalList().
        Customers.setGlobalList(customer);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This file never clears the stored image type. Each later resume therefore reloads the
        // view of the last image tapped, and a null type loads nothing.
        if(Setting.getImageType() != null) {
            if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BUSINESS_LICENSE)) {
                // Each branch pairs one image type with its storage path and view. Adding a
                // document needs a new case here, in onClick and in setDataNow.
                customer_input_form_imageview_kyc_business_license.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_business_license_path));
            } else if(Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CERTIFICATE_INCOPORATION)) {
                customer_input_form_imageview_kyc_certificate_incoporation.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_certificate_incoporation_path));
            }else if(Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_VRN_CERTIFICATE)) {
                customer_input_form_imageview_vrn_certificate.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_vrn_certificate_path));
            }else if(Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TIN_CERTIFICATE)) {
                customer_input_form_imageview_kyc_tin_certificate.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_tin_certificate_path));
            }else if(Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_ID)) {
                customer_input_form_imageview_kyc_id.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_id_path));
            }else if(Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_MACHINGA_ID)) {
                customer_input_form_imageview_mahinga_id.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_machinga_id_path));
            }
        }
    }

    /**
     * Runs off the UI thread from submit. It fills the global customer with the TIN, when the
     * customer had none, and with all six images as Base64 strings.
     */
    private void setDataNow(){
        // The same null-or-empty test as in onCreateView, so the TIN is copied only when the
        // verify section was shown.
        if(customer.getTinNumber() == null || customer.getTinNumber().length() == 0){
            Customers.getGlobalList().setTinNumber(Utility.TIN_NUMBER);
            Customers.getGlobalList().setTinRegDate(Utility.TIN_REG_DATE);
            // These keys are appended after any image keys, and once per submit call, so repeated
            // submits repeat them.
            fields.add("tinNumber");
            fields.add("tinRegDate");
        }

        // All six images are encoded whether or not they were retaken. fields records which ones
        // were.
        String kycBusinessLicense = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_business_license_path);
        String kycCertificateIncorporation = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_certificate_incoporation_path);
        String kycVrn = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_vrn_certificate_path);
        String kycTinCertificate = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_tin_certificate_path);
        String kycId = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_id_path);
        String kycMachingaId = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_machinga_id_path);
        Customers.getGlobalList().setKycBusinessLicense(kycBusinessLicense);
        Customers.getGlobalList().setKycCertificateIncorporation(kycCertificateIncorporation);
        Customers.getGlobalList().setKycVrn(kycVrn);
        Customers.getGlobalList().setKycTinCertificate(kycTinCertificate);
        Customers.getGlobalList().setKycId(kycId);
        Customers.getGlobalList().setKycMachingaId(kycMachingaId);
    }

    /**
     * This method is just implemented to set missised field in case you want to edit this fields
     */
    private void setsDataForEditing(){
        new ImageViewManager(customer_input_form_imageview_kyc_business_license).setImageFromString(Customers.getGlobalList().getKycBusinessLicense());
        new ImageViewManager(customer_input_form_imageview_kyc_certificate_incoporation).setImageFromString(Customers.getGlobalList().getKycCertificateIncorporation());
        new ImageViewManager(customer_input_form_imageview_vrn_certificate).setImageFromString(Customers.getGlobalList().getKycVrn());
        new ImageViewManager(customer_input_form_imageview_kyc_tin_certificate).setImageFromString(Customers.getGlobalList().getKycTinCertificate());
        new ImageViewManager(customer_input_form_imageview_kyc_id).setImageFromString(Customers.getGlobalList().getKycId());
        new ImageViewManager(customer_input_form_imageview_mahinga_id).setImageFromString(Customers.getGlobalList().getKycMachingaId());
    }

    /** Show progressive dialog */
    public void showProgressiveDialog() {
        // Dismissing the previous dialog before replacing the static reference leaves it closed
        // rather than still showing.
        if (progressiveDialog != null) progressiveDialog.dismiss();
        progressiveDialog = new LoadingMessageDialog(getActivity(), "Uploading KYC", "Please wait while uploading KYC information");
        // Any exception from show() is caught and printed, so a failure to display does not
        // propagate to the caller.
        if (progressiveDialog != null) try {
            progressiveDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the empty TIN input case. Errors from the TIN check itself go through dialogManager
     * instead.
     */
    private void showErrorDialog(String header, String message){
        new ErrorDialog(getActivity(), header, message).show();
    }

}
