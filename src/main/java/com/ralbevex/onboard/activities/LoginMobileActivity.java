/*
 * Signs a user in with a mobile number and a PIN, but only once a GPS fix has been stored in
 * GV.LATITUDE and GV.LONGITUDE. onCreate wires the PIN widget so that a fourth character or the
 * keyboard's done key calls submit. It also starts checkGPSPermission, whose GpsUtils callbacks
 * toggle isOnProcess and fill the shared GV coordinates. submit then waits for a running lookup,
 * restarts detection when no latitude is known, or calls Login. Login posts the credentials,
 * coordinates and audit trail to mobile_login, and on success saves the encrypted mobile and opens
 * HomeActivity.
 */
package com.ralbevex.onboard.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.custom.interfaces.OnMobileInputListener;
import com.custom.widgets.MobileInput;
import com.example.aralite.R;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.modules.AESUtils;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.FileManager;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.GpsUtils;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.modules.VersionController;
import com.ralbevex.onboard.properties.AuditTrails;
import com.ralbevex.onboard.properties.Tanzania;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CPIN;
import com.ralbevex.onboard.widgets.CPINListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginMobileActivity extends AppCompatActivity implements View.OnClickListener {
    private Button login_mobile_activity_next;
    FileManager fileManager;
    /**
     * Starts as the mobile decrypted from the stored file; Login overwrites it with the widget's
     * unformatted text before sending.
     */
    String mobile = "";
    private CPIN login_pos_activity_cpin_pin;
    TextView pos_login_activity_fail;
    private boolean isRestartRequired = false;
    /**
     * True from GpsUtils onGPSStart until onGPSDetected or onGPSError; submit reads it to tell
     * that a lookup is still running.
     */
    private boolean isOnProcess = false;
    /**
     * Set when submit shows a GPS waiting message; onGPSDetected only dismisses that dialog and
     * prints the success hint when this is true, then clears it.
     */
    private boolean isProgressiveMessageRunning = false;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 111;
    MobileInput login_mobile_activity_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mobile_activity);

        VersionController.init(this);

        Utility.setStatusBarColor(this);
        login_mobile_activity_next = findViewById(R.id.login_pos_activity_next);
        pos_login_activity_fail = findViewById(R.id.mobile_login_activity_fail);
        login_mobile_activity_mobile = findViewById(R.id.login_mobile_activity_mobile);
        login_pos_activity_cpin_pin = findViewById(R.id.login_pos_activity_cpin_pin);
        login_mobile_activity_next.setOnClickListener(this);
        login_pos_activity_cpin_pin.setCPINListener(new CPINListener() {
            @Override
            public void onChange(String s) {
                // Submission fires as soon as the PIN reaches four characters, e.g. on the fourth
                // digit of 1234; shorter values only clear the previous error line.
                if (s.length() > 3) {
                    submit();
                } else {
                    pos_login_activity_fail.setText("");
                }
            }

            @Override
            public void onKeyDoneClicked() {
                submit();
            }
        });

        KeyboardManager.Init(this, findViewById(R.id.rootView));
        KeyboardManager.Show();

        login_mobile_activity_mobile.setCMobileListener(new OnMobileInputListener() {
            @Override
            public void onChange(String s) {
                // Focus moves on to the PIN only when the mobile text is exactly 13 characters
                // long.
                boolean isValid = s.length() == 13;
                if (isValid) {
                    login_pos_activity_cpin_pin.setFocus();
                }
            }
        });

        fileManager = new FileManager(this);
        // Decrypts the value written after the last successful login and strips newlines from it.
        mobile = AESUtils.decrypt(fileManager.Read()).replace("\n", "");

        login_mobile_activity_mobile.setFocus();

        // Detection starts right away, so it runs while the user types; submit will not log in
        // while GV.LATITUDE is empty.
        checkGPSPermission();

        // The static isReady flag keeps Tanzania from being initialised again when it is already
        // ready.
        if (!Tanzania.isReady) {
            new Tanzania().init(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard that onCreate shows once the activity leaves the screen.
        KeyboardManager.Hide(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_pos_activity_next:
                submit();
                break;
        }
    }

    /**
     * Reached from the next button, from the PIN's fourth character and from its done key, so one
     * entry can trigger it more than once; each call hides the keyboard first.
     */
    private void submit() {
        KeyboardManager.Hide(this);
        try {

            // A lookup is already running, so this only shows a waiting message; onGPSDetected or
            // onGPSError closes it.
            if (isOnProcess) {
                isProgressiveMessageRunning = true;
                new DialogManager(LoginMobileActivity.this).showLoadingMessageDialog("GPS Location", "Please wait while attempting to detect GPS");
            } else if (GV.LATITUDE.isEmpty()) {
                isProgressiveMessageRunning = true;
                new DialogManager(LoginMobileActivity.this).showLoadingMessageDialog("GPS Location", "GPS does not detected, please wait while attempting to detect…");
                checkGPSPermission();
            } else {
                new DialogManager(LoginMobileActivity.this).showLoadingDialog();
                Login();
            }
        } catch (Exception e) {
            // Any exception shows the text ErrorHandler maps to code 003, and the loading dialog
            // is closed.
            new ErrorHandler(LoginMobileActivity.this);
            pos_login_activity_fail.setText(ErrorHandler.getErrorByStatusCode("003"));
            new DialogManager(LoginMobileActivity.this).dismissLoadingDialog();
        }
    }

    /**
     * Builds a task-clearing intent for the package's launch activity, starts it, then ends the
     * current process with status 0.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = Intent.makeRestartActivityTask(context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent());
        context.startActivity(intent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Reads and checks the mobile and PIN, then posts the JSON body; the loading dialog that
     * submit opened is closed on empty input and in both listener callbacks.
     */
    private void Login() {
        if (GV.IP_ADDRESS.equals("")) {
            AuditTrails.getPublicIP(LoginMobileActivity.this);
        }

        mobile = login_mobile_activity_mobile.getUnformattedText();
        // The PIN goes into the global GV.SAVED_PIN, so it outlives this activity.
        GV.SAVED_PIN = login_pos_activity_cpin_pin.getText();
        if (mobile.isEmpty()) {
            printErrorMessage("Please enter your mobile");
            new DialogManager(LoginMobileActivity.this).dismissLoadingDialog();
            return;
        }

        if (GV.SAVED_PIN.isEmpty()) {
            printErrorMessage("Please enter your PIN");
            new DialogManager(LoginMobileActivity.this).dismissLoadingDialog();
            return;
        }

        String url = GV.API_URL + "mobile_login";

        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is logged and the request is still posted with the fields
        // added before the failure.
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", GV.SAVED_PIN);
            jsonObject.put("gps_lat", GV.LATITUDE);
            jsonObject.put("gps_long", GV.LONGITUDE);
            jsonObject.put("auditTrails", AuditTrails.get(this, "Login Activity", "Login"));
        } catch (Exception e) {
            Log.e(GV.TAG, "ERROR-JSONObject: " + e.getMessage());
        }

        RequestManager requestManager = new RequestManager(this, url);

        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String code) {
                new DialogManager(LoginMobileActivity.this).dismissLoadingDialog();
                new ErrorHandler(LoginMobileActivity.this);
                printErrorMessage(ErrorHandler.getErrorByStatusCode(code));
            }

            @Override
            public void onResponse(String response) {
                // The response carries the session token, so its body is not logged
                Log.e(GV.TAG, "Response received");
                try {
                    new DialogManager(LoginMobileActivity.this).dismissLoadingDialog();
                    if (JSONParser.isStatus200(response)) {
                        Users.list = new JSONParser().toUserArrayList(response);
                        // A status-200 reply is still rejected when the first user's token has ten
                        // characters or fewer: the PIN is cleared and the reply's own message
                        // shown.
                        if (Users.list.get(0).getToken().length() <= 10) {
                            login_pos_activity_cpin_pin.setText("");
                            showError(response);
                        } else {
                            // Only a successful login encrypts and writes the returned mobile,
                            // which onCreate decrypts on the next start.
                            fileManager.Write(AESUtils.encrypt(Users.list.get(0).getMobile()));
                            Utility.startActivityWithCurrentSession(LoginMobileActivity.this, HomeActivity.class);
                        }
                    } else {
                        // Non-200 replies clear the PIN so the user types it again; showError
                        // chooses between a dialog and the inline error text.
                        login_pos_activity_cpin_pin.setText("");
                        showError(response);
                        Log.e(GV.TAG, "else-1: " + JSONParser.getValueFromJson(LoginMobileActivity.this, response, "massage"));
                    }
                } catch (Exception e) {
                    // Any failure in parsing or handling the reply, including an empty user list
                    // at get(0), falls back to the message for code 410.
                    Log.e(GV.TAG, "ERROR: " + e.getMessage());
                    new ErrorHandler(LoginMobileActivity.this);
                    printErrorMessage(ErrorHandler.getErrorByStatusCode("410"));
                }
            }
        });

        requestManager.post(jsonObject);
    }

    /**
     * Reads status, title and message from the reply; status 11, compared ignoring case, gets a
     * modal dialog with the title, and any other status shows only the message under the PIN.
     */
    private void showError(String response) {
        String status = JSONParser.getValueFromJson(this, response, "status");
        String title = JSONParser.getValueFromJson(this, response, "title");
        String message = JSONParser.getValueFromJson(this, response, "message");
        if (status.equalsIgnoreCase("11")) {
            new DialogManager(LoginMobileActivity.this).showErrorDialog(title, message);
        } else {
            printErrorMessage(message);
        }
    }

    /**
     * Posts to the UI thread so that callers on any thread, such as request and GPS callbacks, can
     * update the error line.
     */
    private void printErrorMessage(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                pos_login_activity_fail.setText(message);
            }
        });

    }

    /**
     * Requests permissions, then makes a new GpsUtils with a listener and asks it to turn GPS on;
     * because each call builds a fresh GpsUtils, a submit without a fix starts another detection.
     */
    public void checkGPSPermission() {
        checkAndRequestPermissions();
        GpsUtils gpsUtils = new GpsUtils(this);
        gpsUtils.setOnGpsListener(new GpsUtils.onGpsListener() {
            @Override
            public void onGPSStart() {
                isOnProcess = true;
                Utility.printLog("onGPSStart: ");
            }

            @Override
            public void onGPSDetected(Location location) {
                isOnProcess = false;

                // Coordinates are stored as decimal strings, e.g. -6.7924 becomes "-6.7924", and
                // are sent in that form in the login body.
                GV.LATITUDE = location.getLatitude() + "";
                GV.LONGITUDE = location.getLongitude() + "";

                Utility.printLog("DECTEDTED: " + GV.LATITUDE + ", " + GV.LONGITUDE);
                if (isProgressiveMessageRunning) {
                    isProgressiveMessageRunning = false;
                    new DialogManager(LoginMobileActivity.this).dismissLoadingMessageDialog();
                    printErrorMessage("GPS detected successfully.\nPlease continue with logging in");
                }
            }

            @Override
            public void onGPSError(String message) {
                // Both flags are cleared, so the next submit without a stored fix starts detection
                // again instead of waiting.
                isOnProcess = false;
                isProgressiveMessageRunning = false;

                new DialogManager(LoginMobileActivity.this).dismissLoadingMessageDialog();
                printErrorMessage(message);
                Utility.printLog(message);
            }
        });
        gpsUtils.turnGPSOn();
    }

    /**
     * Asks for phone state, camera, storage and both location permissions in one system request;
     * the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        Utility.printLog("checkAndRequestPermissions");
        List<String> listPermissionsNeeded = new ArrayList<>(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ));
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {

            Map<String, Integer> perms = new HashMap<String, Integer>();

            // Fine location is preset to granted, so it still counts as granted when the results
            // leave it out.
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);


            // An empty result array, as Android delivers for an interrupted request, skips all
            // checks.
            if (grantResults.length > 0) {
                // Relies on permissions and grantResults being parallel arrays, as Android
                // delivers them; only the fine-location entry is checked afterwards.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if ((perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                )) {
                    Utility.printLog("location services permission granted");
                } else {
                    Utility.printLog("Some permissions are not granted ask again ");
                    // permission is denied without "never ask again", so ask again explaining the usage of permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showDialogOK("You can`t use this app without GPS. \nPlease turn on device's location and give full permission to this app.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK repeats the whole permission request; Cancel leaves
                                        // things as they are.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    }
                    // permission is denied and "never ask again" is checked
                    else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }

    }

    /**
     * Both buttons share one listener, which tells OK from Cancel by its which argument.
     */
    public void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
