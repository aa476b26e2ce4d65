/*
 * Third step of the new-customer form: it collects the settlement channel, wallet or account
 * details, the multiple-tills flag and up to six KYC document photos, then validates them and
 * posts the whole customer record. The record lives in Customers.getGlobalList() and is shared
 * across the steps; setDataForPosting writes the form into it and setsDataForEditing reads it back
 * when the form is reopened. Setting's service type and verification type decide which sections
 * are visible and which fields hasData requires. A tap on a photo records its image type in
 * Setting and opens CameraActivity, and onResume reloads that one photo from local storage.
 * Submitting validates, builds the record on a worker thread, then on the UI thread reloads banks,
 * asks for an OTP or posts, moving to step four on success.
 */
package com.ralbevex.onboard.fragments;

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

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.dialogs.InputDialog;
import com.ralbevex.onboard.dialogs.LoadingMessageDialog;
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
import com.ralbevex.onboard.properties.BankList;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CustomerNewFragmentNext3 extends Fragment implements View.OnClickListener {

    private Button customer_input_form_button_next, customer_input_form_button_cancel;
    /**
     * Static so that the static setOption can refill it; it points at the spinner of whichever
     * view onCreateView built last.
     */
    private static CSpinner customer_input_form_cspinner_settlement_channel;
    private EditText customer_input_form_walletOrAccountName, customer_input_form_walletOrAccountNumber,
            customer_input_form_walletOrAccountNumberConfirm;
    private RadioButton customer_input_form_radio_bank, customer_input_form_radio_wallet;
    private CheckBox customer_input_form_multiple_tills;
    private DialogManager dialogManager;
    private View root;
    /**
     * Static dialog used only by showProgressiveDialog, which dismisses any earlier one before
     * creating a new one.
     */
    private static LoadingMessageDialog progressiveDialog;
    /**
     * Published as the last step of onCreateView, so it refers to the latest fragment whose views
     * are fully bound.
     */
    public static CustomerNewFragmentNext3 instance;

    private ImageView customer_input_form_imageview_kyc_business_license, customer_input_form_imageview_kyc_certificate_incoporation;
    private ImageView customer_input_form_imageview_kyc_tin_certificate, customer_input_form_imageview_kyc_id;
    private ImageView customer_input_form_imageview_vrn_certificate, customer_input_form_imageview_mahinga_id;
    private TextView customer_input_form_imageview_kyc_business_license_error, customer_input_form_imageview_kyc_certificate_incoporation_error;
    private TextView customer_input_form_imageview_vrn_certificate_error, customer_input_form_imageview_kyc_tin_certificate_error, customer_input_form_imageview_kyc_id_error, customer_input_form_imageview_machinga_id_error;

    /**
     * One message is shared by every required-field check, both as EditText and spinner errors and
     * as the text of the photo error labels.
     */
    private String error = "Field Required";

    /**
     * Section containers whose visibility onCreateView switches by service type and verification
     * type.
     */
    private LinearLayout customer_input_form_linearLayout_settlement, customer_input_form_linearLayout_tin, customer_input_form_linearLayout_merchant,
            customer_input_form_linearLayout_business_license, customer_input_form_linearLayout_certificate_incoporation, customer_input_form_linearLayout_vrn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below searches this root, and isMandatoryMerchantFilled later passes
        // it to Utility.forceForcus.
        root = inflater.inflate(R.layout.customer_input_form_next3, container, false);
        KeyboardManager.Init(getActivity(), root);

        // With no logged-in user the login screen is started, carrying the current session over.
        if (!Users.isLoggedIn(getActivity())) {
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }


        // The cast below on the next statement requires this fragment to be hosted by
        // CustomerNewActivity, whose progress bar is moved to step three.
        Utility.setStatusBarColor(getActivity());

        ((CustomerNewActivity)getActivity()).setStep(StateProgressBar.StateNumber.THREE);


        customer_input_form_linearLayout_settlement = root.findViewById(R.id.customer_input_form_linearLayout_settlement);
        customer_input_form_linearLayout_tin = root.findViewById(R.id.customer_input_form_linearLayout_tin);
        customer_input_form_linearLayout_merchant = root.findViewById(R.id.customer_input_form_linearLayout_merchant);

        customer_input_form_linearLayout_business_license = root.findViewById(R.id.customer_input_form_linearLayout_business_license);
        customer_input_form_linearLayout_certificate_incoporation = root.findViewById(R.id.customer_input_form_linearLayout_certificate_incoporation);
        customer_input_form_linearLayout_vrn    = root.findViewById(R.id.customer_input_form_linearLayout_vrn);

        customer_input_form_button_next         = root.findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel       = root.findViewById(R.id.customer_input_form_button_cancel);
        customer_input_form_cspinner_settlement_channel = root.findViewById(R.id.customer_input_form_cspinner_settlement_channel);
        customer_input_form_walletOrAccountName = root.findViewById(R.id.customer_input_form_walletOrAccountName);
        // The wallet/account number fields are bound to views whose ids name a bank account
        // number; validation compares these two fields text for text.
        customer_input_form_walletOrAccountNumber = root.findViewById(R.id.customer_input_form_bank_account_number);
        customer_input_form_walletOrAccountNumberConfirm = root.findViewById(R.id.customer_input_form_bank_account_number_confirm);
        customer_input_form_multiple_tills      = root.findViewById(R.id.customer_input_form_multiple_tills);

        // Each KYC image view has a matching error label below, which onClick clears when a photo
        // is requested and the validators fill when a photo is missing.
        customer_input_form_imageview_kyc_business_license =
                root.findViewById(R.id.customer_input_form_imageview_kyc_business_license);
        customer_input_form_imageview_kyc_certificate_incoporation =
                root.findViewById(R.id.customer_input_form_imageview_kyc_certificate_incoporation);
        customer_input_form_imageview_vrn_certificate =
                root.findViewById(R.id.customer_input_form_imageview_vrn_certificate);
        customer_input_form_imageview_kyc_tin_certificate =
                root.findViewById(R.id.customer_input_form_imageview_kyc_tin_certificate);
        customer_input_form_imageview_kyc_id =
                root.findViewById(R.id.customer_input_form_imageview_kyc_id);
        customer_input_form_imageview_mahinga_id =
                root.findViewById(R.id.customer_input_form_imageview_mahinga_id);


        customer_input_form_imageview_kyc_business_license_error =
                root.findViewById(R.id.customer_input_form_imageview_kyc_business_license_error);

        customer_input_form_imageview_kyc_certificate_incoporation_error =
                root.findViewById(R.id.customer_input_form_imageview_kyc_certificate_incoporation_error);

        customer_input_form_imageview_vrn_certificate_error =
                root.findViewById(R.id.customer_input_form_imageview_vrn_certificate_error);

        customer_input_form_imageview_kyc_tin_certificate_error =
                root.findViewById(R.id.customer_input_form_imageview_kyc_tin_certificate_error);

        customer_input_form_imageview_kyc_id_error =
                root.findViewById(R.id.customer_input_form_imageview_kyc_id_error);

        customer_input_form_imageview_machinga_id_error =
                root.findViewById(R.id.customer_input_form_imageview_machinga_id_error);

        // Cancel and the six photo views are routed to this fragment's onClick; Next goes through
        // OnSingleClickListener and calls submit from onSingleClick.
        customer_input_form_button_cancel.setOnClickListener(this);
        customer_input_form_imageview_kyc_business_license.setOnClickListener(this);
        customer_input_form_imageview_kyc_certificate_incoporation.setOnClickListener(this);
        customer_input_form_imageview_kyc_tin_certificate.setOnClickListener(this);
        customer_input_form_imageview_kyc_id.setOnClickListener(this);
        customer_input_form_imageview_vrn_certificate.setOnClickListener(this);
        customer_input_form_imageview_mahinga_id.setOnClickListener(this);
        customer_input_form_button_next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submit();
            }
        });


        // The bank list is static and shared; it is loaded only when empty, and setOption then
        // copies whatever BankList.list holds at this moment into the spinner.
        if (BankList.list.size() == 0) {
            new BankList().load(getActivity());
        }

        Log.e(GV.TAG, "BankList.list.size(): " + BankList.list.size());
        setOption();

        // The chosen bank name is mapped back to its row with BankList.findRow and that row's bank
        // code is stored on the customer record; a negative index leaves the stored code as it
        // was. For example, picking the name held at row 2 stores
        // BankList.list.get(2).getBank_code().
        customer_input_form_cspinner_settlement_channel.setOnCSpinnerListener(new CSpinner.OnCSpinnerListener() {
            @Override
            public void onItemSelectedChange(String value,int key) {
                Log.e(GV.TAG, "INDEX: "+key+" <= "+BankList.list.get(key).getBank_code());
                if (BankList.list != null) {
                    int index = BankList.findRow(value);
                    if (index >= 0) {
                        Customers.getGlobalList().setBankCode(BankList.list.get(index).getBank_code());
                    }
                }

            }
        });

        // Only EDIT and EDIT_IN_TEMPORARY prefill the form; cancel sets EDIT_IN_TEMPORARY, so
        // coming back to this step restores what was entered before.
        if(Customers.status == Customers.Status.EDIT || Customers.status == Customers.Status.EDIT_IN_TEMPORARY)setsDataForEditing();

        KeyboardManager.Init(getActivity(), root);



        // Must run after the account number view is bound, since it attaches a watcher to that
        // view.
        clearConfirmErrorOnAccountNumberChange();

        // HUDUMA and HUDUMA_POS show only the TIN section. HUDUMA_LITE hides settlement and, with
        // TIN verification, shows the TIN, business license, incorporation and VRN sections; with
        // any other verification type it shows the merchant section instead. Any other service
        // type keeps the visibility set in the layout.
        if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA) || Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS)) {
            customer_input_form_linearLayout_settlement.setVisibility(View.GONE);
            customer_input_form_linearLayout_tin.setVisibility(View.VISIBLE);
            customer_input_form_linearLayout_merchant.setVisibility(View.GONE);

        }
        else if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) {
            customer_input_form_linearLayout_settlement.setVisibility(View.GONE);
            if(Setting.getVERIFICATION_TYPE().equals(Setting.VERIFICATION_TYPE.TIN)) {
                customer_input_form_linearLayout_tin.setVisibility(View.VISIBLE);
                customer_input_form_linearLayout_merchant.setVisibility(View.GONE);

                customer_input_form_linearLayout_business_license.setVisibility(View.VISIBLE);
                customer_input_form_linearLayout_certificate_incoporation.setVisibility(View.VISIBLE);
                customer_input_form_linearLayout_vrn.setVisibility(View.VISIBLE);
            }
            else {
                customer_input_form_linearLayout_tin.setVisibility(View.GONE);
                customer_input_form_linearLayout_merchant.setVisibility(View.VISIBLE);

                customer_input_form_linearLayout_business_license.setVisibility(View.GONE);
                customer_input_form_linearLayout_certificate_incoporation.setVisibility(View.GONE);
                customer_input_form_linearLayout_vrn.setVisibility(View.GONE);
            }

        }

        // The dialog manager is created here, after every view is bound, and submit, showOtpDialog
        // and postData all use it.
        dialogManager = new DialogManager(getActivity());
        instance = this;
        return root;
    }



    /**
     * A watcher on the account number removes the mismatch error that isMandatoryMerchantFilled
     * puts on the confirmation field, so the message disappears as soon as the number is edited;
     * only afterTextChanged does any work.
     */
    private void clearConfirmErrorOnAccountNumberChange() {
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
     * Names are added in list order, so spinner position i matches BankList.list row i, which is
     * why the selection listener can log the list entry at its key. An empty list gives the
     * spinner an empty option list.
     */
    public static void setOption() {
        Log.e(GV.TAG, "setOption: "+BankList.list.size());
        List<String> optionList = new ArrayList<String>();

        for (int i = 0; i < BankList.list.size(); i++) {
            optionList.add(BankList.list.get(i).getBank_name());
            Log.e(GV.TAG, ": "+BankList.list.get(i).getBank_name());
        }

        customer_input_form_cspinner_settlement_channel.setOptionData(optionList);
    }


    /**
     * Cancel saves the current entries and photos into the customer record, marks it
     * EDIT_IN_TEMPORARY so this step prefills on return, and slides back to step two. Each photo
     * case first records its image type in Setting, because onResume reads that type to decide
     * which view and storage path to reload, then opens the camera and clears that photo's error
     * label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.customer_input_form_button_cancel:
                setDataForPosting();
                Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
                ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext2(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT3);
                break;
            case R.id.customer_input_form_imageview_kyc_business_license:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_BUSINESS_LICENSE);
                takePhoto(customer_input_form_imageview_kyc_business_license);
                customer_input_form_imageview_kyc_business_license_error.setText("");
                break;
            case R.id.customer_input_form_imageview_kyc_certificate_incoporation:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_CERTIFICATE_INCOPORATION);
                takePhoto(customer_input_form_imageview_kyc_certificate_incoporation);
                customer_input_form_imageview_kyc_certificate_incoporation_error.setText("");
                break;
            case R.id.customer_input_form_imageview_kyc_id:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_ID);
                takePhoto(customer_input_form_imageview_kyc_id);
                customer_input_form_imageview_kyc_id_error.setText("");
                break;
            case R.id.customer_input_form_imageview_kyc_tin_certificate:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_TIN_CERTIFICATE);
                takePhoto(customer_input_form_imageview_kyc_tin_certificate);
                customer_input_form_imageview_kyc_tin_certificate_error.setText("");
                break;
            case R.id.customer_input_form_imageview_mahinga_id:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_MACHINGA_ID);
                customer_input_form_imageview_machinga_id_error.setText("");
                takePhoto(customer_input_form_imageview_mahinga_id);
                break;
            case R.id.customer_input_form_imageview_vrn_certificate:
                Setting.setImageType(Setting.IMAGE_TYPE.KYC_VRN_CERTIFICATE);
                takePhoto(customer_input_form_imageview_vrn_certificate);
                customer_input_form_imageview_vrn_certificate_error.setText("");
                break;
        }
    }

    /**
     * The target view is handed over through CameraActivity's static imageView field, which has to
     * be set before the camera activity starts.
     */
    private void takePhoto(ImageView imageView) {
        CameraActivity.imageView = imageView;
        Utility.startActivityWithCurrentSession(getActivity(), CameraActivity.class);
    }


    /**
     * Validation runs on the UI thread, marking every missing field. When it passes, a loading
     * dialog is shown, the record is built on a worker thread, and the next step is chosen back on
     * the UI thread. Exceptions thrown on the worker thread are not caught by the try here; only
     * those raised while validating or setting up the dialog and thread reach the 410 error.
     */
    private void submit() {
        try {

            if (hasData()) {

                dialogManager.showLoadingMessageDialog("Processing", "Please wait while creating till. Don`t close");
                // setDataForPosting runs on this worker thread because it reads and Base64-encodes
                // six images from local storage.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        setDataForPosting();
                        // Dialogs and the request must be started from the UI thread, so the rest
                        // of the flow is posted back to it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When no banks are loaded, the bank list is reloaded and the
                                // outcome is reported in a dialog; the customer is not posted in
                                // this branch, so Next has to be tapped again.
                                if (BankList.list.size() == 0) {
                                    dialogManager.dismissLoadingMessageDialog();
                                    dialogManager.showLoadingMessageDialog("Processing", "Please wait while loading settlements");
                                    BankList bankList = new BankList();
                                    bankList.reload(getActivity());
                                    bankList.setListener(new BankList.OnListener() {
                                        @Override
                                        public void onFailure(String errorMessage) {
                                            dialogManager.dismissLoadingMessageDialog();
                                            dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(errorMessage));
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            dialogManager.dismissLoadingMessageDialog();
                                            // A "result" of "fail", compared without case, is
                                            // reported with error code 000; any other value counts
                                            // as loaded.
                                            String result = JSONParser.getFieldValue(response, "result");
                                            if (result.equalsIgnoreCase("fail")) {
                                                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("000"));
                                            } else {
                                                dialogManager.showOkDialog("SETTLEMENT DETAIL", "SETTLEMENT CHANNELS LOADED SUCCESSFUL");
                                                dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                                                    @Override
                                                    public void onOk() {
                                                        dialogManager.dismissOkDialog();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                                else {
                                    // HUDUMA_LITE asks for an OTP before posting; every other
                                    // service type posts at once. The loading dialog from submit
                                    // stays up until the OTP is entered.
                                    if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) {
                                        showOtpDialog();
                                    }
                                    else
                                    postData();
                                }
                            }
                        });
                    }
                };
                thread.start();

            } else if (hasData) {
                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("003"));
            }
        } catch (Exception e) {
            dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode("410"));
        }
    }

    /**
     * Asks for a numeric OTP. A non-empty value is stored on the record, the input dialog is
     * closed, the loading dialog is replaced, and the record is rebuilt on a worker thread before
     * postData runs on the UI thread. An empty value only shows an error; the input dialog is not
     * dismissed in that case.
     */
    private void showOtpDialog() {
        InputDialog inputDialog = new InputDialog(getActivity(), InputDialog.InputType.NUMBER);

        inputDialog.setSuccessDialogListener("OTP Required","1. Request Agent to dial *150*50#\n2. Select 5 to generate OTP\nEnter OTP below",new InputDialog.OnInputDialogListener() {
            @Override
            public void onDone(String value) {
                if(value.length() > 0) {
                    Customers.getGlobalList().setOtp(value);
                    inputDialog.dismiss();
                    dialogManager.dismissLoadingMessageDialog();
                    dialogManager.showLoadingMessageDialog("Processing", "Please wait while creating till. Don`t close");
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            setDataForPosting();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    postData();
                                }
                            });
                        }
                    };
                    thread.start();

                }
                else dialogManager.showErrorDialog("OTP","OTP is required");
            }
        });
        inputDialog.show();
        // Opens the keyboard after the input dialog is shown, so it can type into the OTP field.
        KeyboardManager.Show();

    }



    /**
     * Runs when the user comes back from CameraActivity. The image type recorded in onClick picks
     * the one view to refresh and its GV storage path. The type is not cleared here, so every
     * later resume reloads that same photo; with no type set, nothing changes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Setting.getImageType() != null) {
            if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BUSINESS_LICENSE))
                customer_input_form_imageview_kyc_business_license.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_business_license_path));
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CERTIFICATE_INCOPORATION))
                customer_input_form_imageview_kyc_certificate_incoporation.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_certificate_incoporation_path));
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_VRN_CERTIFICATE))
                customer_input_form_imageview_vrn_certificate.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_vrn_certificate_path));
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TIN_CERTIFICATE))
                customer_input_form_imageview_kyc_tin_certificate.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_tin_certificate_path));
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_ID))
                customer_input_form_imageview_kyc_id.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_id_path));
            else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_MACHINGA_ID))
                customer_input_form_imageview_mahinga_id.setImageBitmap(ImageViewManager.getBitmapFromLocalStorage(getContext(), GV.kyc_machinga_id_path));
        }
    }


    /**
     * Copies the form into the shared customer record and is called both from cancel on the UI
     * thread and from the worker threads in submit and showOtpDialog. The checkbox becomes the
     * string "true" or "false", and all six photos are read from their storage paths as Base64
     * whether or not their sections are visible. Users.list must hold at least one entry, since
     * the first one supplies the user mobile.
     */
    public void setDataForPosting() {
        String multiple_tills       = (customer_input_form_multiple_tills.isChecked()) ? "true" : "false";


        Customers.getGlobalList().setSettlementChannel(customer_input_form_cspinner_settlement_channel.getSelectedItem());
        Customers.getGlobalList().setWalletOrAccountName(customer_input_form_walletOrAccountName.getText().toString());
        Customers.getGlobalList().setWalletOrAccountNumber(customer_input_form_walletOrAccountNumber.getText().toString());
        Customers.getGlobalList().setMultipleTills(multiple_tills);

        String kycBL = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_business_license_path);
        String kycCI = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_certificate_incoporation_path);
        String kycVrn = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_vrn_certificate_path);
        String kycTinCert = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_tin_certificate_path);
        String kycId = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_id_path);
        String kycMaching = new ImageViewManager().getBase64StringFromLocalStorage(GV.kyc_machinga_id_path);

        // Logs the Base64 text of the business license image.
        Utility.printLog("IMG-ME: " + kycBL);
        Customers.getGlobalList().setUserMobile(Users.list.get(0).getMobile());
        Customers.getGlobalList().setKycBusinessLicense(kycBL);
        Customers.getGlobalList().setKycCertificateIncorporation(kycCI);
        Customers.getGlobalList().setKycVrn(kycVrn);
        Customers.getGlobalList().setKycTinCertificate(kycTinCert);
        Customers.getGlobalList().setKycId(kycId);
        Customers.getGlobalList().setKycMachingaId(kycMaching);

    }


    // Fills the form from the customer being edited
    private void setsDataForEditing() {
        // getMultipleTills must return a non-null value here. Only "true", in any case, ticks the
        // box; any other value clears it.
        String multiple_tills       = Customers.getGlobalList().getMultipleTills();

        boolean isMultipleTills     = multiple_tills.equalsIgnoreCase("true");

        // The spinner is selected by the stored channel name. The confirmation number is not
        // refilled, so the merchant check reports a mismatch until it is typed again.
        customer_input_form_cspinner_settlement_channel.setSelectedItem(Customers.getGlobalList().getSettlementChannel());

        customer_input_form_walletOrAccountName.setText(Customers.getGlobalList().getWalletOrAccountName());
        customer_input_form_walletOrAccountNumber.setText(Customers.getGlobalList().getWalletOrAccountNumber());

        customer_input_form_multiple_tills.setChecked(isMultipleTills);


        // Each photo is decoded from the string saved on the record into its view, so previously
        // captured documents show again when the form is reopened.
        new ImageViewManager(customer_input_form_imageview_kyc_business_license)
                .setImageFromString(Customers.getGlobalList().getKycBusinessLicense());
        new ImageViewManager(customer_input_form_imageview_kyc_certificate_incoporation)
                .setImageFromString(Customers.getGlobalList().getKycCertificateIncorporation());
        new ImageViewManager(customer_input_form_imageview_vrn_certificate)
                .setImageFromString(Customers.getGlobalList().getKycVrn());
        new ImageViewManager(customer_input_form_imageview_kyc_tin_certificate)
                .setImageFromString(Customers.getGlobalList().getKycTinCertificate());
        new ImageViewManager(customer_input_form_imageview_kyc_id)
                .setImageFromString(Customers.getGlobalList().getKycId());
        new ImageViewManager(customer_input_form_imageview_mahinga_id)
                .setImageFromString(Customers.getGlobalList().getKycMachingaId());

    }

    /**
     * One shared flag: hasData() and each validator reset it and write it, and submit also reads
     * it.
     */
    boolean hasData = true;

    /**
     * The validator is chosen by service type: HUDUMA_LITE, then HUDUMA or HUDUMA_POS, with every
     * other type treated as a merchant. It always runs and marks missing fields, but when
     * GV.isVerificationAllowed is false the result is forced to true. For example, a merchant with
     * an empty account name and verification off gets an error on that field, yet submit still
     * goes ahead.
     */
    private boolean hasData() {
        hasData = true;

        if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_LITE)) hasData = isMandatoryHudumaLiteFilled();
        else if(Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA) ||
                Setting.getSERVICE_TYPE().equals(Setting.SERVICE_TYPE.HUDUMA_POS)) hasData = isMandatoryHudumaFilled();
        else hasData = isMandatoryMerchantFilled();

        return (GV.isVerificationAllowed) ? hasData : true;
    }

    /**
     * TIN verification requires the TIN certificate and ID photos, and MACHINGA_ID requires the
     * machinga photo. Any other verification type requires nothing and returns true.
     */
    private boolean isMandatoryHudumaLiteFilled() {
        hasData = true;

        Log.e(GV.TAG, ": "+Setting.getVERIFICATION_TYPE()+"="+ Setting.VERIFICATION_TYPE.TIN);
        if(Setting.getVERIFICATION_TYPE().equals(Setting.VERIFICATION_TYPE.TIN)) {
            if (!new ImageViewManager(customer_input_form_imageview_kyc_tin_certificate).hasImage()) {
                customer_input_form_imageview_kyc_tin_certificate_error.setText(error);
                hasData = false;
            }
            if (!new ImageViewManager(customer_input_form_imageview_kyc_id).hasImage()) {
                customer_input_form_imageview_kyc_id_error.setText(error);
                hasData = false;
            }

        }
        if(Setting.getVERIFICATION_TYPE().equals(Setting.VERIFICATION_TYPE.MACHINGA_ID)) {
            if (!new ImageViewManager(customer_input_form_imageview_mahinga_id).hasImage()) {
                customer_input_form_imageview_machinga_id_error.setText(error);
                hasData = false;
            }
        }

        return hasData;
    }

    /**
     * HUDUMA and HUDUMA_POS require both the TIN certificate and the ID photo. Both checks run, so
     * both labels can be marked in one pass.
     */
    private boolean isMandatoryHudumaFilled() {
        hasData = true;

        if (!new ImageViewManager(customer_input_form_imageview_kyc_tin_certificate).hasImage()) {
            customer_input_form_imageview_kyc_tin_certificate_error.setText(error);
            hasData = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_kyc_id).hasImage()) {
            customer_input_form_imageview_kyc_id_error.setText(error);
            hasData = false;
        }

        return hasData;
    }

    /**
     * Every check runs instead of stopping at the first failure, so all problems are marked at
     * once. The confirmation must equal the number exactly: "123 " against "123" fails. Two empty
     * numbers pass the match check but fail the empty check above it.
     */
    private boolean isMandatoryMerchantFilled() {
        hasData = true;
        if (customer_input_form_cspinner_settlement_channel.getSelectedItem().isEmpty()) {
            customer_input_form_cspinner_settlement_channel.setError(error);
            hasData = false;
        }
        if (customer_input_form_walletOrAccountName.getText().toString().isEmpty()) {
            customer_input_form_walletOrAccountName.setError(error);
            hasData = false;
        }
        if (customer_input_form_walletOrAccountNumber.getText().toString().isEmpty()) {
            customer_input_form_walletOrAccountNumber.setError(error);
            hasData = false;
        }
        if (!customer_input_form_walletOrAccountNumber.getText().toString().equals(customer_input_form_walletOrAccountNumberConfirm.getText().toString())) {
            customer_input_form_walletOrAccountNumberConfirm.setError("Wallet/Account number does not match");
            hasData = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_kyc_business_license).hasImage()) {
            customer_input_form_imageview_kyc_business_license_error.setText(error);
            hasData = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_kyc_tin_certificate).hasImage()) {
            customer_input_form_imageview_kyc_tin_certificate_error.setText(error);
            hasData = false;
        }
        if (!new ImageViewManager(customer_input_form_imageview_kyc_id).hasImage()) {
            customer_input_form_imageview_kyc_id_error.setText(error);
            hasData = false;
        }


        // Each row pairs a view id, as text, with its kind. Only the spinner and the three text
        // fields go to Utility.forceForcus, which is called whether or not validation passed.
        String formIds[][] = {
                {customer_input_form_cspinner_settlement_channel.getId() + "", "spinner"},
                {customer_input_form_walletOrAccountName.getId() + "", "edit"},
                {customer_input_form_walletOrAccountNumber.getId() + "", "edit"},
                {customer_input_form_walletOrAccountNumberConfirm.getId() + "", "edit"},

        };
        Utility.forceForcus(root, formIds);

        return hasData;
    }

    /**
     * Posts the customer to the API under the first logged-in user's id. The listener is attached
     * before post is called, and it dismisses the loading dialog on both failure and response.
     */
    public void postData() {
        KeyboardManager.Hide(getActivity());

        String url 		= GV.API_URL +"s_customers/"+ Users.list.get(0).getId();
        RequestManager requestManager = new RequestManager(getActivity(), url);
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String message) {
                dialogManager.dismissLoadingMessageDialog();
                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(message));
            }

            @Override
            public void onResponse(String response) {
                try {
                    dialogManager.dismissLoadingMessageDialog();
                    // On success GV.isEnd is set, Customers.statusId becomes the record id, and
                    // the response's title and message are shown. Pressing OK moves on to step
                    // four, sliding left. Exceptions thrown while handling the response are only
                    // logged, so the user sees no dialog for them.
                    if(Customers.isStatus200((response))) {
                        GV.isEnd = true;
                        Customers.getGlobalList().setId(Customers.statusId);
                        String title       = JSONParser.getValueFromJson(getActivity(), response, "title");
                        String message      = JSONParser.getValueFromJson(getActivity(), response, "message");


                        dialogManager.showOkDialog(title, message);

                        dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                            @Override
                            public void onOk() {

                                dialogManager.dismissOkDialog();
                                ((CustomerNewActivity) getActivity()).replaceFragment(new CustomerNewFragmentNext4(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT4);

                            }
                        });

                    }
                    else {
                        dialogManager.showErrorDialog("Failed", JSONParser.getErrorFromJson(getActivity(), response));

                    }
                }
                catch (Exception e) {
                    Log.e(GV.TAG, "ERROR 3: "+e.getMessage());
                }
            }
        });


        // The body holds only the record fields named in this list; a field added to the customer
        // record is not sent unless its key is added here too.
        JSONObject jsonData = Customers.getJSONData(
                new ArrayList<String>(Arrays.asList(
                        "servicesTypes",
                        "signedBy",
                        "businessName",
                        "tradingAs",
                        "plotNumber",
                        "buildingName",
                        "streetName",
                        "region",
                        "city",
                        "district",
                        "ward",
                        "country",
                        "landmark",
                        "tinNumber",
                        "fullName",
                        "tillMobile",
                        "tillMobile2",
                        "tillEmail",
                        "designation",
                        "idType",
                        "ownershipType",
                        "businessCategory",
                        "mdr",
                        "notificationType",
                        "notificationMobile",
                        "notificationEmail",
                        "settlementChannel",
                        "bankCode",
                        "walletOrAccountName",
                        "walletOrAccountNumber",
                        "multipleTills",
                        "gps_lat",
                        "gps_long",
                        "ussdOrPos",
                        "merchant_form_factor",
                        "pos",
                        "merchant_type",
                        "settle_to_float",
                        "otp",
                        "machingaId",
                        "userMobile",
                        "tinRegDate"
                )
        ));

        // The audit trail, auth type and till number are added after the named fields. If a put
        // throws, the error is logged and the request is still posted with the fields added so
        // far.
        try {
            jsonData.put("auditTrails", AuditTrails.get(getActivity(), "Customer Fragment 3", "Step 3 KYC Data"));
            jsonData.put("auth_type", Users.list.get(0).getAuth_type());
            jsonData.put("till_number", GV.TILL_NUMBER);
        }
        catch (Exception e) {
            Log.e(GV.TAG, "ERROR: "+e.getMessage());
        }
        requestManager.post(jsonData);
    }

    /**
     * Keeps at most one tracked progress dialog by dismissing the previous one before creating a
     * new one; an exception from show is printed and not rethrown.
     */
    public void showProgressiveDialog() {
        if (progressiveDialog != null)
            progressiveDialog.dismiss();
        progressiveDialog = new LoadingMessageDialog(getActivity(), "Uploading KYC", "Please wait while creating till");
        if (progressiveDialog != null)
            try {
                progressiveDialog.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }


}
