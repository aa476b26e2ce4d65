/*
 * Holds one customer record and the static state around it: a shared list, a single global record,
 * a mode and the id from the last save reply. Replies come in through toArrayList, which maps
 * "items" into the list with Gson, and through isStatus200, which checks "status" and keeps "id".
 * Requests go out through getJSONData, which reads the named private fields of the global record
 * by reflection. So a field's name is also its JSON key, and renaming one changes what is sent and
 * received. setGlobalList must run before getJSONData.
 */
package com.ralbevex.onboard.properties;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.onboard.modules.GV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One customer record. Gson fills the fields from JSON keys of the same names, and getJSONData
 * sends them under those names, so merchant_form_factor, merchant_type and settle_to_float exist
 * as fields although nothing reads them. Image fields hold Base64 text on the way up and the
 * server's file names on the way down.
 */
public class Customers {
    /**
     * One list for the whole app, refilled in place by toArrayList; any reference to it sees each
     * refill.
     */
    public static List<Customers> list = new ArrayList<>();
    /**
     * Null until some caller assigns it; nothing in this class sets it.
     */
    public static Status status;
    /**
     * The customer id from the last reply isStatus200 read, "" when it had none.
     */
    public static String statusId = "";
    private static Customers globalCustomer; // Hold single/global value
    /**
     * Static, so a single flag for the whole app; it starts false and changes only through
     * setIsRefresh.
     */
    private static boolean isRefresh = false;

    /**
     * The server's id for this customer; setId lets a caller attach one before "id" is named to
     * getJSONData.
     */
    private String id = "";
    /**
     * Has no setter, so it is filled only by Gson when toArrayList maps a reply.
     */
    private String tillNumber = "";
    /**
     * Like tillNumber, readable through a getter but set only by Gson.
     */
    private String dealer = "";
    private String servicesTypes = "";
    private String signedBy = "";
    private String businessName = "";
    private String tradingAs = "";
    private String plotNumber = "";
    private String buildingName = "";
    private String streetName = "";
    private String region = "";
    private String city = "";
    private String district = "";
    private String ward = "";
    private String country = "";
    private String landmark = "";
    private String tinNumber = "";
    private String fullName = "";
    private String tillMobile = "";
    private String tillMobile2 = "";
    private String tillEmail = "";
    private String designation = "";
    private String idType = "";
    private String ownershipType = "";
    private String businessCategory = "";
    private String mdr = "";
    private String notificationType = "";
    private String notificationMobile = "";
    private String notificationEmail = "";
    private String settlementChannel = "";
    private String bankCode = "";
    private String walletOrAccountName = "";
    private String walletOrAccountNumber = "";
    private String multipleTills = "";
    /**
     * The underscore names gps_lat and gps_long are their JSON keys too, for both Gson and
     * getJSONData; they have setters but no getters.
     */
    private String gps_lat = "";
    private String gps_long = "";
    private String ussdOrPos = "";
    private String merchant_form_factor = "";
    private String pos = "";
    private String merchant_type = "";
    private String settle_to_float = "";
    /**
     * Has a setter but no getter, so it leaves the object only when "otp" is named to getJSONData.
     */
    private String otp = "";
    /**
     * machingaId, userMobile and tinRegDate likewise have only setters and go out only through
     * getJSONData.
     */
    private String machingaId = "";
    private String userMobile = "";
    private String tinRegDate = "";
    private String kycMachingaId = "";
    /**
     * After toArrayList each image field holds a server file name; the matching GV base, the till
     * number and "/" come before it, so till "5001" and "lic.jpg" give base + "5001/lic.jpg".
     */
    private String kycBusinessLicense = "";
    private String kycCertificateIncorporation = "";
    private String kycVrn = "";
    private String kycTinCertificate = "";
    private String kycId = "";
    private String businessOwner = "";
    private String merchantSignature = "";
    private String recruiterSignature = "";
    private String beforeBranding = "";
    private String beforeBranding2 = "";
    private String afterBranding = "";
    private String afterBranding2 = "";
    private String contract = "";
    private String contract2 = "";
    private String transactionProof = "";

    /**
     * Builds a request body from the global customer with only the named fields, each value as a
     * string and null as "". A name given twice is harmless.
     */
    public static JSONObject getJSONData(List<String> fieldNames) {
        JSONObject object = new JSONObject();
        try {
            for (String fieldName : fieldNames) {
                // getDeclaredField sees only fields declared in Customers, and reading a private
                // one is allowed because the call runs inside this class. A null globalCustomer
                // makes get throw on the first instance field, giving an empty object.
                Object value = Customers.class.getDeclaredField(fieldName).get(globalCustomer);
                // Every field is a String, so the concatenation leaves the value as it is. The
                // null branch matters only for a field set to null, e.g. by setTradingAs(null) or
                // by Gson reading a JSON null.
                object.put(fieldName, value == null ? "" : "" + value);
            }
        } catch (Exception ex) {
            // The first unknown name (NoSuchFieldException) or failed read ends the loop; keys put
            // before it stay in the returned object and later ones are missing.
            Log.e(GV.TAG, "ERROR getJSONData: " + ex.getMessage());
        }
        return object;
    }

    /**
     * Refills the shared list from "items". A failed parse or an empty reply leaves it empty.
     */
    public List<Customers> toArrayList(String jsonData) {
        // Clearing first means the list never mixes entries from two replies.
        list.clear();
        try {
            JSONObject object = new JSONObject(jsonData);
            // A missing "items" throws here. A JSON null under it comes back as the text "null",
            // which Gson turns into null and addAll rejects, so both cases end in the catch.
            String items = object.getString("items");

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps ArrayList<Customers> at run time, which Gson
            // needs in order to build Customers elements instead of maps.
            Type listType = new TypeToken<ArrayList<Customers>>() {
            }.getType();
            List<Customers> customers = gson.fromJson(items, listType);
            // Gson builds each element with the no-argument constructor, so a key absent from the
            // reply leaves that field at its "" initializer.
            list.addAll(customers);
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR toArrayList: " + ex.getMessage());
        }
        // Returns the static list itself, not a copy, so a later refill changes what the caller
        // holds.
        return list;
    }

    /**
     * Also keeps the reply's top-level "id" in statusId. An unparsable reply gives false.
     */
    public static boolean isStatus200(String jsonData) {
        try {
            // Text that is not JSON throws here, before statusId is touched, so statusId keeps the
            // id of an earlier reply.
            JSONObject object = new JSONObject(jsonData);
            // Set before the status check, so a non-200 reply still overwrites statusId, with ""
            // when it has no "id".
            statusId = object.optString("id");
            // getString turns a number into text, so both "status":"200" and "status":200 pass; a
            // missing "status" throws and gives false.
            return object.getString("status").equalsIgnoreCase("200");
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the shared record itself, so an edit through it changes what getJSONData sends next.
     */
    public static Customers getGlobalList() {
        return globalCustomer;
    }

    /**
     * getJSONData reads whatever record is set here; null makes it return an empty object.
     */
    public static void setGlobalList(Customers val) {
        globalCustomer = val;
    }

    public static void setIsRefresh(boolean val) {
        isRefresh = val;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTillNumber() {
        return tillNumber;
    }

    public String getDealer() {
        return dealer;
    }

    public String getServicesTypes() {
        return servicesTypes;
    }

    public void setServicesTypes(String servicesTypes) {
        this.servicesTypes = servicesTypes;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getTradingAs() {
        return tradingAs;
    }

    public void setTradingAs(String tradingAs) {
        this.tradingAs = tradingAs;
    }

    public String getPlotNumber() {
        return plotNumber;
    }

    public void setPlotNumber(String plotNumber) {
        this.plotNumber = plotNumber;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getTinNumber() {
        return tinNumber;
    }

    public void setTinNumber(String tinNumber) {
        this.tinNumber = tinNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTillMobile() {
        return tillMobile;
    }

    public void setTillMobile(String tillMobile) {
        this.tillMobile = tillMobile;
    }

    public String getTillMobile2() {
        return tillMobile2;
    }

    public void setTillMobile2(String tillMobile2) {
        this.tillMobile2 = tillMobile2;
    }

    public String getTillEmail() {
        return tillEmail;
    }

    public void setTillEmail(String tillEmail) {
        this.tillEmail = tillEmail;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public String getBusinessCategory() {
        return businessCategory;
    }

    public void setBusinessCategory(String businessCategory) {
        this.businessCategory = businessCategory;
    }

    public String getMdr() {
        return mdr;
    }

    public void setMdr(String mdr) {
        this.mdr = mdr;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationMobile() {
        return notificationMobile;
    }

    public void setNotificationMobile(String notificationMobile) {
        this.notificationMobile = notificationMobile;
    }

    public String getNotificationEmail() {
        return notificationEmail;
    }

    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }

    public String getSettlementChannel() {
        return settlementChannel;
    }

    public void setSettlementChannel(String settlementChannel) {
        this.settlementChannel = settlementChannel;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getWalletOrAccountName() {
        return walletOrAccountName;
    }

    public void setWalletOrAccountName(String walletOrAccountName) {
        this.walletOrAccountName = walletOrAccountName;
    }

    public String getWalletOrAccountNumber() {
        return walletOrAccountNumber;
    }

    public void setWalletOrAccountNumber(String walletOrAccountNumber) {
        this.walletOrAccountNumber = walletOrAccountNumber;
    }

    public String getMultipleTills() {
        return multipleTills;
    }

    public void setMultipleTills(String multipleTills) {
        this.multipleTills = multipleTills;
    }

    /**
     * Stores the text unchanged, and getJSONData sends it as given, so the formatting, e.g.
     * "-6.8", is the caller's.
     */
    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public void setGps_long(String gps_long) {
        this.gps_long = gps_long;
    }

    public String getUssdOrPos() {
        return ussdOrPos;
    }

    public void setUssdOrPos(String ussdOrPos) {
        this.ussdOrPos = ussdOrPos;
    }

    /**
     * pos has no getter; like otp it leaves only through getJSONData.
     */
    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setMachingaId(String machingaId) {
        this.machingaId = machingaId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setTinRegDate(String tinRegDate) {
        this.tinRegDate = tinRegDate;
    }

    public String getKycMachingaId() {
        return kycMachingaId;
    }

    public void setKycMachingaId(String kycMachingaId) {
        this.kycMachingaId = kycMachingaId;
    }

    /**
     * ImageViewManager.setImageFromString shows this value only when it decodes as a Base64 image,
     * so a server file name leaves the view unchanged.
     */
    public String getKycBusinessLicense() {
        return kycBusinessLicense;
    }

    public void setKycBusinessLicense(String kycBusinessLicense) {
        this.kycBusinessLicense = kycBusinessLicense;
    }

    public String getKycCertificateIncorporation() {
        return kycCertificateIncorporation;
    }

    public void setKycCertificateIncorporation(String kycCertificateIncorporation) {
        this.kycCertificateIncorporation = kycCertificateIncorporation;
    }

    public String getKycVrn() {
        return kycVrn;
    }

    public void setKycVrn(String kycVrn) {
        this.kycVrn = kycVrn;
    }

    public String getKycTinCertificate() {
        return kycTinCertificate;
    }

    public void setKycTinCertificate(String kycTinCertificate) {
        this.kycTinCertificate = kycTinCertificate;
    }

    public String getKycId() {
        return kycId;
    }

    public void setKycId(String kycId) {
        this.kycId = kycId;
    }

    public String getBusinessOwner() {
        return businessOwner;
    }

    public void setBusinessOwner(String businessOwner) {
        this.businessOwner = businessOwner;
    }

    /**
     * The same value can be a file name or Base64 text, depending on whether it came from
     * toArrayList or was set by a caller.
     */
    public String getMerchantSignature() {
        return merchantSignature;
    }

    public void setMerchantSignature(String merchantSignature) {
        this.merchantSignature = merchantSignature;
    }

    public String getRecruiterSignature() {
        return recruiterSignature;
    }

    public void setRecruiterSignature(String recruiterSignature) {
        this.recruiterSignature = recruiterSignature;
    }

    public String getBeforeBranding() {
        return beforeBranding;
    }

    public void setBeforeBranding(String beforeBranding) {
        this.beforeBranding = beforeBranding;
    }

    public String getBeforeBranding2() {
        return beforeBranding2;
    }

    public void setBeforeBranding2(String beforeBranding2) {
        this.beforeBranding2 = beforeBranding2;
    }

    public String getAfterBranding() {
        return afterBranding;
    }

    public void setAfterBranding(String afterBranding) {
        this.afterBranding = afterBranding;
    }

    public String getAfterBranding2() {
        return afterBranding2;
    }

    public void setAfterBranding2(String afterBranding2) {
        this.afterBranding2 = afterBranding2;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getContract2() {
        return contract2;
    }

    public void setContract2(String contract2) {
        this.contract2 = contract2;
    }

    /**
     * Like the other image fields, a file name after toArrayList; the address is
     * GV.transactionProof + till number + "/" + this value.
     */
    public String getTransactionProof() {
        return transactionProof;
    }

    public void setTransactionProof(String transactionProof) {
        this.transactionProof = transactionProof;
    }

    /**
     * Kept in the static status field, which starts null, so a reader must allow for no mode.
     */
    public enum Status {
        NEW, EDIT, EDIT_IN_TEMPORARY, LIST
    }
}
