/*
 * Holds app-wide selections for onboarding (verification type, service type, image type, tag name)
 * in static fields that any caller can set and read, plus a DEVICE enum exposing device details.
 * The selections are shared by the whole process and the last setter call wins. The DEVICE values
 * are read from android.os.Build once, through the private EnumClass helpers, when the enum is
 * first used.
 */
package com.ralbevex.onboard.enums;

import android.os.Build;

public class Setting {

    /**
     * Each static selection stays null until its setter is called, so callers reading before any
     * set must handle null.
     */
    private static VERIFICATION_TYPE verificationType;
    private static SERVICE_TYPE serviceType;
    private static IMAGE_TYPE imageType;
    private static TAG_NAME tagName;

    public enum SLIDE {
        LEFT, RIGHT;
    }

    public enum VERIFICATION_TYPE {
        TIN, MACHINGA_ID, NONE;
    }

    public static void setVERIFICATION_TYPE(VERIFICATION_TYPE verification) {
        verificationType = verification;
    }

    public static VERIFICATION_TYPE getVERIFICATION_TYPE () {
        return verificationType;
    }

    public enum SERVICE_TYPE {
        HUDUMA_LITE, MERCHANT, HUDUMA, HUDUMA_POS;
    }

    public static void setSERVICE_TYPE(SERVICE_TYPE service) {
        serviceType = service;
    }

    public static SERVICE_TYPE getSERVICE_TYPE () {
        return serviceType;
    }

    public enum IMAGE_TYPE {
        KYC_BUSINESS_LICENSE,
        KYC_CERTIFICATE_INCOPORATION,
        KYC_VRN_CERTIFICATE,
        KYC_TIN_CERTIFICATE,
        KYC_ID,
        KYC_MACHINGA_ID,
        KYC_BEFORE_BRANDING,
        KYC_BEFORE_BRANDING2,
        KYC_BUSINESS_OWNER,
        KYC_MERCHANT_SIGNATURE,
        KYC_RECRUITER_SIGNATURE,
        KYC_AFTER_BRANDING,
        KYC_AFTER_BRANDING2,
        KYC_CONTRACT,
        KYC_CONTRACT2,
        KYC_TRANSACTION_PROOF
    }

    public static void setImageType(IMAGE_TYPE type) {
        imageType = type;
    }

    public static IMAGE_TYPE getImageType () {
        return imageType;
    }


    public enum TAG_NAME {
        HOME_FRAGMENT,
        OTP_ACTIVITY,
        CUSTOMER_NEW_FRAGMENT_NEXT1,
        CUSTOMER_NEW_FRAGMENT_NEXT2,
        CUSTOMER_NEW_FRAGMENT_NEXT3,
        CUSTOMER_NEW_FRAGMENT_NEXT4,
        CUSTOMER_NEW_FRAGMENT_NEXT5,
        CUSTOMER_OTP_MOBILE_FRAGMENT,
        CUSTOMER_OTP_PIN_FRAGMENT,
        CUSTOMER_STARTUP_FRAGMENT,
        SERVICE_TYPE_FRAGMENT,
        CUSTOMER_EDIT_FRAGMENT_NEXT1,
        CUSTOMER_EDIT_FRAGMENT_NEXT2,
        CUSTOMER_EDIT_FRAGMENT_NEXT3;
    }

    public static void setTAG_NAME(TAG_NAME type) {
        tagName = type;
    }

    public static TAG_NAME getTAG_NAME () {
        return tagName;
    }

    /**
     * Each constant's text is computed once, during enum initialization, and stays fixed for the
     * life of the process.
     */
    public enum DEVICE {
        MODEL(EnumClass.Model()),
        SERIAL_NUMBER(EnumClass.SerialNumber()),
        INFOR(EnumClass.DiviceInfor());

        /**
         * Holds whichever string the constant was built with (model, serial or info), despite the
         * field name.
         */
        private String model;

        private DEVICE(String variable) {
            model = variable;
        }

        /**
         * Returns the captured text, so string concatenation with a constant yields the device
         * value rather than the constant's name.
         */
        public String toString() {
            return model;
        }
    }


    /**
     * Every helper falls back to an empty string if anything in its body throws, so enum
     * initialization never fails because of these reads.
     */
    private static class EnumClass {
        private static String Model() {
            String model = "";
            try {
                model = Build.MODEL;
            } catch (Exception e) {
                model = "";
            }

            return model;
        }

        private static String SerialNumber() {
            String serialNumber = "";
            try {
                // A null serial makes trim throw, and the catch then yields an empty string.
                serialNumber = Build.SERIAL.trim();
                // Keeps only the last 11 characters; for a 16-character serial this is
                // substring(5), i.e. characters 5 through 15. A serial shorter than 11 characters
                // gives a negative start index, which throws and is caught, giving an empty
                // string.
                serialNumber = serialNumber.substring(serialNumber.length() - 11);
            } catch (Exception e) {
                serialNumber = "";
            }

            return serialNumber;
        }

        private static String DiviceInfor() {
            String str = "";
            try {
                // Builds a single comma-separated "KEY : value" line from many Build fields; null
                // fields appear as the text "null" through string concatenation.
                str = "VERSION.RELEASE : " + Build.VERSION.RELEASE +
                        ", VERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL +
                        ", VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT +
                        ", BOARD : " + Build.BOARD +
                        ", BOOTLOADER : " + Build.BOOTLOADER +

                        ", BRAND : " + Build.BRAND +
                        ", CPU_ABI : " + Build.CPU_ABI +
                        ", CPU_ABI2 : " + Build.CPU_ABI2 +
                        ", DISPLAY : " + Build.DISPLAY +
                        ", FINGERPRINT : " + Build.FINGERPRINT +

                        ", HARDWARE : " + Build.HARDWARE +
                        ", HOST : " + Build.HOST +
                        ", ID : " + Build.ID +
                        ", MANUFACTURER : " + Build.MANUFACTURER +
                        ", MODEL : " + Build.MODEL +
                        ", PRODUCT : " + Build.PRODUCT +
                        ", SERIAL : " + Build.SERIAL +

                        ", TAGS : " + Build.TAGS +
                        ", TIME : " + Build.TIME +
                        ", TYPE : " + Build.TYPE +
                        ", UNKNOWN : unknown" +
                        ", USER : " + Build.USER;
            } catch (Exception e) {
                // Any exception during the build makes the whole info string empty rather than
                // partial.
                str = "";
            }

            return str;
        }
    }

}
