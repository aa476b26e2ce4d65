package com.ralbevex.onboard.modules;

/**
 * Settings and state shared by the whole app. The server addresses are empty until init has run.
 */
public class GV {
    public static final String TAG = "Onboard";

    public static String API_URL = "", BASIC_URL = "", TOKEN_NAME = "token";

    public static String IP_ADDRESS = "", LATITUDE = "", LONGITUDE = "";
    public static String SAVED_PIN = "", SELECTED_INDEX = "", TILL_NUMBER = "", POS_ID = "", otpMobile = "";

    public static boolean isVerificationAllowed = false, isTinVerified = false, isEnd = false;

    /**
     * Image bases, each ending in "/". An image is base + till number + "/" + file name.
     */
    public static String kycBusinessLicense = "", kycCertificateIncorporation = "", kycVrn = "",
            kycTinCertificate = "", kycMachingaId = "", kycId = "", merchantSignature = "",
            recruiterSignature = "", businessOwner = "", contract = "", contract2 = "",
            beforeBranding = "", beforeBranding2 = "", afterBranding = "", afterBranding2 = "",
            transactionProof = "";

    /**
     * Local files written by CameraActivity, one per image type. They must start as the literal
     * "", because some callers compare them with != "".
     */
    public static String kyc_business_license_path = "", kyc_certificate_incoporation_path = "",
            kyc_tin_certificate_path = "", kyc_vrn_certificate_path = "", kyc_id_path = "",
            kyc_machinga_id_path = "", kyc_before_branding_path = "", kyc_before_branding2_path = "",
            kyc_business_owner_path = "", kyc_merchant_signature_path = "",
            kyc_recruiter_signature_path = "", kyc_after_branding_path = "",
            kyc_after_branding2_path = "", kyc_contract_path = "", kyc_contract2_path = "",
            kyc_transaction_proof_path = "";

    /**
     * The base address comes from the system property "onboard.server", default
     * "http://localhost:8080/". There is one server, so serverType chooses nothing yet.
     */
    public static void init(ServerType serverType, boolean verificationAllowed) {
        BASIC_URL = System.getProperty("onboard.server", "http://localhost:8080/");
        API_URL = BASIC_URL + "api/";
        kycBusinessLicense = kycCertificateIncorporation = kycVrn = kycTinCertificate = kycMachingaId
                = kycId = merchantSignature = recruiterSignature = businessOwner = contract = contract2
                = beforeBranding = beforeBranding2 = afterBranding = afterBranding2 = transactionProof
                = BASIC_URL + "images/";
        isVerificationAllowed = verificationAllowed;
    }

    public enum ServerType {
        PUBLIC
    }
}
