/*
 * Shows one onboarded customer's details as a read-only screen, choosing the record from the
 * static Customers.list by the index held in GV.SELECTED_INDEX. onCreate first checks the login
 * state, then binds the toolbar, the text views and the image views from the layout. It fills the
 * text views from the chosen record, and for each document image it builds a URL from a GV base
 * path, the till number and the stored file name, which it hands to ImageViewManager. The customer
 * and the URLs are instance state set once in onCreate. onClick later reads the customer when the
 * edit icon is tapped, or closes the screen on back.
 */
package com.ralbevex.onboard.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.aralite.R;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.ImageViewManager;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;

public class CustomerViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parsed when the activity object is constructed, before onCreate runs, so a non-numeric
     * GV.SELECTED_INDEX throws NumberFormatException at creation. Because the field is final,
     * later changes to GV.SELECTED_INDEX do not affect this instance. For example, "3" selects the
     * fourth entry of Customers.list.
     */
    private final int selectedIndex = Integer.parseInt(GV.SELECTED_INDEX);
    LinearLayout ll_content;

    private TextView toolbar_search_title;
    private ImageView toolbar_back;
    private ImageView toolbar_edit;


    /**
     * Assigned in onCreate and read by the edit branch of onClick. Clicks are delivered on the
     * main thread only after onCreate returns, so the listeners set before this assignment cannot
     * see it unset.
     */
    Customers customer;



    /**
     * Each string holds the final URL for the image view of the same document. They are written
     * once in onCreate after the text fields are filled.
     */
    private String
            urlKycMachingaId,
            urlKycBusinessLicense,
            urlKycCertificateIncorporation,
            urlKycVrn,
            urlKycTinSertificate,
            urlKycId,
            urlMerchantSignature,
            urlRecruiterSignature,
            urlBusinessOwner,
            urlContract,
            urlContract2,
            urlBeforeBranding,
            urlBeforeBranding2,
            urlAfterBranding,
            urlAfterBranding2,
            urlTransactionProof;


    /**
     * One view per customer field, each filled once with setText in onCreate. A missing id in the
     * layout leaves the view null, and its setText call then throws NullPointerException.
     */
    private TextView
            customer_view_activity_till_number,
            customer_view_activity_business_name,
            customer_view_activity_trading_as,
            customer_view_activity_plot_number,
            customer_view_activity_building_name,
            customer_view_activity_street_name,
            customer_view_activity_region,
            customer_view_activity_city,
            customer_view_activity_district,
            customer_view_activity_ward,
            customer_view_activity_country,
            customer_view_activity_landmark,
            customer_view_activity_tin_number,
            customer_view_activity_full_name,
            customer_view_activity_till_mobile,
            customer_view_activity_till_email,
            customer_view_activity_designation,
            customer_view_activity_idType,
            customer_view_activity_ownership_type,
            customer_view_activity_business_category,
            customer_view_activity_mdr,
            customer_view_activity_notification_type,
            customer_view_activity_notification_mobile,
            customer_view_activity_notification_email,
            customer_view_activity_settlement_channel,
            customer_view_activity_bank_code,
            customer_view_activity_walletOrAccountName,
            customer_view_activity_walletOrAccountNumber,
            customer_view_activity_dealer;

    /**
     * The ids bound to these views mix the customer_input_form_imageview_ prefix with the
     * customer_view_activity_ prefix, so the layout must define both kinds.
     */
    private ImageView
            customer_view_activity_kycMachingaId,
            customer_view_activity_kycBusinessLicense,
            customer_view_activity_kycCertificateIncorporation,
            customer_view_activity_kycVrn,
            customer_view_activity_kycTinCertificate,
            customer_view_activity_kycId,
            customer_view_activity_merchantSignature,
            customer_view_activity_recruiterSignature,
            customer_view_activity_business_owner,
            customer_view_activity_beforeBranding,
            customer_view_activity_beforeBranding2,
            customer_view_activity_afterBranding,
            customer_view_activity_afterBranding2,
            customer_view_activity_contract,
            customer_view_activity_contract2,

            customer_view_activity_transactionProof;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.customer_view_activity);
        Utility.setStatusBarColor(this);
        Utility.showEnvironmentMessageIFTrue(this, findViewById(R.id.testing_env));

        // Ties the keyboard helper to the root view. onStop pairs with this by calling
        // KeyboardManager.Hide on the same activity.
        KeyboardManager.Init(this, findViewById(R.id.rootView));

        // Any result other than true starts LoginMobileActivity through the current session and
        // ends this screen.
        if (Users.isLoggedIn(this) != true){
            Utility.startActivityWithCurrentSession(this, LoginMobileActivity.class);
            finish();
            // finish() only schedules the activity to close and does not stop this method. The
            // return keeps the view binding and data loading below from running for a user who is
            // not logged in.
            return;
        }

        toolbar_search_title = findViewById(R.id.toolbar_search_title);
        toolbar_search_title.setText("Customer View");
        toolbar_back = findViewById(R.id.toolbar_back);
        toolbar_edit = findViewById(R.id.toolbar_edit);
        // Both toolbar icons share this activity as their listener, and onClick tells them apart
        // by view id.
        toolbar_back.setOnClickListener(this);
        toolbar_edit.setOnClickListener(this);





        customer_view_activity_till_number = findViewById(R.id.customer_view_activity_till_number);
        customer_view_activity_business_name = findViewById(R.id.customer_view_activity_business_name);
        customer_view_activity_trading_as = findViewById(R.id.customer_view_activity_trading_as);
        customer_view_activity_plot_number = findViewById(R.id.customer_view_activity_plot_number);
        customer_view_activity_building_name = findViewById(R.id.customer_view_activity_building_name);
        customer_view_activity_street_name = findViewById(R.id.customer_view_activity_street_name);
        customer_view_activity_region = findViewById(R.id.customer_view_activity_region);
        customer_view_activity_city = findViewById(R.id.customer_view_activity_city);
        customer_view_activity_district = findViewById(R.id.customer_view_activity_district);
        customer_view_activity_ward = findViewById(R.id.customer_view_activity_ward);
        customer_view_activity_country = findViewById(R.id.customer_view_activity_country);
        customer_view_activity_landmark = findViewById(R.id.customer_view_activity_landmark);
        customer_view_activity_tin_number = findViewById(R.id.customer_view_activity_tin_number);
        customer_view_activity_full_name = findViewById(R.id.customer_view_activity_full_name);
        customer_view_activity_till_mobile = findViewById(R.id.customer_view_activity_till_mobile);
        customer_view_activity_till_email = findViewById(R.id.customer_view_activity_till_email);
        customer_view_activity_designation = findViewById(R.id.customer_view_activity_designation);
        customer_view_activity_idType = findViewById(R.id.customer_view_activity_idType);
        customer_view_activity_ownership_type = findViewById(R.id.customer_view_activity_ownership_type);
        customer_view_activity_business_category = findViewById(R.id.customer_view_activity_business_category);
        customer_view_activity_mdr = findViewById(R.id.customer_view_activity_mdr);
        customer_view_activity_notification_type = findViewById(R.id.customer_view_activity_notification_type);
        customer_view_activity_notification_mobile = findViewById(R.id.customer_view_activity_notification_mobile);
        customer_view_activity_notification_email = findViewById(R.id.customer_view_activity_notification_email);
        customer_view_activity_settlement_channel = findViewById(R.id.customer_view_activity_settlement_channel);
        customer_view_activity_bank_code = findViewById(R.id.customer_view_activity_bank_code);
        customer_view_activity_walletOrAccountName = findViewById(R.id.customer_view_activity_walletOrAccountName);
        customer_view_activity_walletOrAccountNumber = findViewById(R.id.customer_view_activity_walletOrAccountNumber);
        customer_view_activity_dealer = findViewById(R.id.customer_view_activity_dealer);


        // The image views are bound here but stay empty until the URL-building steps after the
        // text fields run.
        customer_view_activity_kycBusinessLicense = findViewById(R.id.customer_input_form_imageview_kycBusinessLicense);
        customer_view_activity_kycCertificateIncorporation = findViewById(R.id.customer_input_form_imageview_kycCertificateIncorporation);
        customer_view_activity_kycVrn = findViewById(R.id.customer_input_form_imageview_kycVrn);
        customer_view_activity_kycTinCertificate = findViewById(R.id.customer_input_form_imageview_kycTinCertificate);
        customer_view_activity_kycMachingaId = findViewById(R.id.customer_view_activity_kycMachingaId);
        customer_view_activity_kycId = findViewById(R.id.customer_input_form_imageview_kycId);
        customer_view_activity_merchantSignature = findViewById(R.id.customer_input_form_imageview_merchantSignature);
        customer_view_activity_recruiterSignature = findViewById(R.id.customer_input_form_imageview_recruiterSignature);
        customer_view_activity_business_owner = findViewById(R.id.customer_view_activity_business_owner);
        customer_view_activity_beforeBranding = findViewById(R.id.customer_input_form_imageview_beforeBranding);
        customer_view_activity_beforeBranding2 = findViewById(R.id.customer_input_form_imageview_beforeBranding2);
        customer_view_activity_afterBranding = findViewById(R.id.customer_input_form_imageview_afterBranding);
        customer_view_activity_afterBranding2 = findViewById(R.id.customer_input_form_imageview_afterBranding2);
        customer_view_activity_contract = findViewById(R.id.customer_view_activity_contract);
        customer_view_activity_contract2 = findViewById(R.id.customer_view_activity_contract2);
        customer_view_activity_transactionProof = findViewById(R.id.customer_input_form_imageview_transactionProof);






        // The record is looked up by position in the shared static list. The list must still hold
        // an entry at selectedIndex when this screen is created, because the index is not checked
        // here.
        customer = Customers.list.get(selectedIndex);

        // Only the till number gets a label prefix; every other field is shown as the raw getter
        // value. Java string concatenation turns a null till number into the text "Till#: null",
        // while the other setText calls pass the value unchanged.
        customer_view_activity_till_number.setText("Till#: "+customer.getTillNumber());
        customer_view_activity_business_name.setText(customer.getBusinessName());
        customer_view_activity_trading_as.setText(customer.getTradingAs());
        customer_view_activity_plot_number.setText(customer.getPlotNumber());
        customer_view_activity_building_name.setText(customer.getBuildingName());
        customer_view_activity_street_name.setText(customer.getStreetName());
        customer_view_activity_region.setText(customer.getRegion());
        customer_view_activity_city.setText(customer.getCity());
        customer_view_activity_district.setText(customer.getDistrict());
        customer_view_activity_ward.setText(customer.getWard());
        customer_view_activity_country.setText(customer.getCountry());
        customer_view_activity_landmark.setText(customer.getLandmark());
        customer_view_activity_tin_number.setText(customer.getTinNumber());
        customer_view_activity_full_name.setText(customer.getFullName());
        customer_view_activity_till_mobile.setText(customer.getTillMobile());
        customer_view_activity_till_email.setText(customer.getTillEmail());
        customer_view_activity_designation.setText(customer.getDesignation());
        customer_view_activity_idType.setText(customer.getIdType());
        customer_view_activity_ownership_type.setText(customer.getOwnershipType());
        customer_view_activity_business_category.setText(customer.getBusinessCategory());
        customer_view_activity_mdr.setText(customer.getMdr());
        customer_view_activity_notification_type.setText(customer.getNotificationType());
        customer_view_activity_notification_mobile.setText(customer.getNotificationMobile());
        customer_view_activity_notification_email.setText(customer.getNotificationEmail());
        customer_view_activity_settlement_channel.setText(customer.getSettlementChannel());
        customer_view_activity_bank_code.setText(customer.getBankCode());
        customer_view_activity_walletOrAccountName.setText(customer.getWalletOrAccountName());
        customer_view_activity_walletOrAccountNumber.setText(customer.getWalletOrAccountNumber());
        customer_view_activity_dealer.setText(customer.getDealer());

        // The till number serves as the folder segment of every image URL below, so all images for
        // one customer resolve under the same till path on each document's base.
        String tillNumber = customer.getTillNumber();

        // Each URL has the form base path + till number + "/" + stored file name, and the result
        // is passed through Utility.add20IntoSpace. For example, till "T100" and file "lic.jpg"
        // give GV.kycBusinessLicense + "T100/lic.jpg". A null file name is concatenated as the
        // text "null".
        urlKycBusinessLicense =  Utility.add20IntoSpace(GV.kycBusinessLicense+tillNumber+"/"+customer.getKycBusinessLicense());
        // Logged at error level under GV.TAG, as are the contract2 and afterBranding URLs below.
        Log.e(GV.TAG, "urlKycBusinessLicense: "+urlKycBusinessLicense );
        // A new ImageViewManager is created for each image view, so each load is started
        // independently of the others.
        new ImageViewManager(customer_view_activity_kycBusinessLicense).loadImageFromUrl(urlKycBusinessLicense);

        urlKycCertificateIncorporation =  Utility.add20IntoSpace(GV.kycCertificateIncorporation+tillNumber+"/"+customer.getKycCertificateIncorporation());
        new ImageViewManager(customer_view_activity_kycCertificateIncorporation).loadImageFromUrl(urlKycCertificateIncorporation);

        urlKycVrn =  Utility.add20IntoSpace(GV.kycVrn+tillNumber+"/"+customer.getKycVrn());
        new ImageViewManager(customer_view_activity_kycVrn).loadImageFromUrl(urlKycVrn);

        urlKycTinSertificate =  Utility.add20IntoSpace(GV.kycTinCertificate+tillNumber+"/"+customer.getKycTinCertificate());
        new ImageViewManager(customer_view_activity_kycTinCertificate).loadImageFromUrl(urlKycTinSertificate);

        urlKycMachingaId =  Utility.add20IntoSpace(GV.kycMachingaId+tillNumber+"/"+customer.getKycMachingaId());
        new ImageViewManager(customer_view_activity_kycMachingaId).loadImageFromUrl(urlKycMachingaId);

        urlKycId =  Utility.add20IntoSpace(GV.kycId+tillNumber+"/"+customer.getKycId());
        new ImageViewManager(customer_view_activity_kycId).loadImageFromUrl(urlKycId);

        urlMerchantSignature =  Utility.add20IntoSpace(GV.merchantSignature+tillNumber+"/"+customer.getMerchantSignature());
        new ImageViewManager(customer_view_activity_merchantSignature).loadImageFromUrl(urlMerchantSignature);

        urlRecruiterSignature =  Utility.add20IntoSpace(GV.recruiterSignature+tillNumber+"/"+customer.getRecruiterSignature());
        new ImageViewManager(customer_view_activity_recruiterSignature).loadImageFromUrl(urlRecruiterSignature);

        urlBusinessOwner =  Utility.add20IntoSpace(GV.businessOwner+tillNumber+"/"+customer.getBusinessOwner());
        new ImageViewManager(customer_view_activity_business_owner).loadImageFromUrl(urlBusinessOwner);

        // Both contract images use the same GV.contract base and differ only in the file name. The
        // branding images, by contrast, have separate base paths for the first and second image.
        urlContract =  Utility.add20IntoSpace(GV.contract+tillNumber+"/"+customer.getContract());
        new ImageViewManager(customer_view_activity_contract).loadImageFromUrl(urlContract);

        // A separate URL is built for the second contract image, with the file name taken from
        // getContract2.
        urlContract2 =  Utility.add20IntoSpace(GV.contract+tillNumber+"/"+customer.getContract2());
        Log.e(GV.TAG, "urlContract2: "+urlContract2 );
        new ImageViewManager(customer_view_activity_contract2).loadImageFromUrl(urlContract2);

        urlBeforeBranding =  Utility.add20IntoSpace(GV.beforeBranding+tillNumber+"/"+customer.getBeforeBranding());
        new ImageViewManager(customer_view_activity_beforeBranding).loadImageFromUrl(urlBeforeBranding);

        // The second before-branding image uses its own base path, GV.beforeBranding2, not the
        // GV.beforeBranding base of the first.
        urlBeforeBranding2 =  Utility.add20IntoSpace(GV.beforeBranding2+tillNumber+"/"+customer.getBeforeBranding2());
        new ImageViewManager(customer_view_activity_beforeBranding2).loadImageFromUrl(urlBeforeBranding2);

        urlAfterBranding =  Utility.add20IntoSpace(GV.afterBranding+tillNumber+"/"+customer.getAfterBranding());
        Log.e(GV.TAG, "urlAfterBranding: "+urlAfterBranding );
        new ImageViewManager(customer_view_activity_afterBranding).loadImageFromUrl(urlAfterBranding);

        urlAfterBranding2 =  Utility.add20IntoSpace(GV.afterBranding2+tillNumber+"/"+customer.getAfterBranding2());
        new ImageViewManager(customer_view_activity_afterBranding2).loadImageFromUrl(urlAfterBranding2);

        // The transaction proof follows the same base + till + "/" + file pattern as the other
        // documents.
        urlTransactionProof =  Utility.add20IntoSpace(GV.transactionProof+tillNumber+"/"+customer.getTransactionProof());
        new ImageViewManager(customer_view_activity_transactionProof).loadImageFromUrl(urlTransactionProof);

        // This logs the concatenated URL before Utility.add20IntoSpace is applied, so it can
        // differ from urlTransactionProof, which is the value actually loaded.
        Log.e(GV.TAG, "URL: "+GV.transactionProof+tillNumber+"/"+customer.getTransactionProof() );
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, including when CustomerEditActivity is
        // started on top of it.
        KeyboardManager.Hide(this);
    }

    @Override
    public void onClick(View view) {
        // Views other than the two toolbar icons have no case, so clicks on them do nothing.
        switch (view.getId()) {
            case R.id.toolbar_back:
                // Closes this screen without passing a result back.
                finish();
                break;

            case R.id.toolbar_edit:
                // The customer is stored through Customers.setGlobalList before the edit screen
                // starts, so it is set by the time that activity launches. This screen stays open
                // underneath, and its text views keep the values set in onCreate because nothing
                // here reloads them when it resumes.
                Customers.setGlobalList(customer);
                Utility.startActivityWithCurrentSession(this, CustomerEditActivity.class);
                break;
        }
    }
}
