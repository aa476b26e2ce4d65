/*
 * Static helpers shared across screens. They write logs, colour the status bar and start
 * activities with the task cleared. They also read the install time, split and join strings, load
 * an asset as text, focus the first empty form field and fetch the device's public IP over HTTP.
 * Public static strings for image URLs and some form values act as state shared with other
 * classes. The class extends Activity, but its helpers work on the Activity or Context passed to
 * them.
 */
package com.ralbevex.onboard.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.custom.widgets.MobileInput;
import com.example.aralite.R;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CSpinner;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Utility extends Activity {


    private List<String> posModelList = new ArrayList<String>(Arrays.asList("P9000", "P8000", "P1000"));

    static String imageBaseUrl = "http://media.onboard.example/images/";
    /**
     * All three start as copies of the base URL. Being public and static, they can be changed by
     * any class.
     */
    public static String PASSPORT_IMAGE_URL = "" + imageBaseUrl, SCALE_IMAGE_URL = "" + imageBaseUrl, SELFPHOTO_IMAGE_URL = "" + imageBaseUrl;
    /**
     * These start empty and are public static, so any class may set and read them.
     */
    public static String TIN_NUMBER = "", TIN_REG_DATE = "", MACHINGA_ID = "";


    public static void printLog(String print) {
        // Each printLog overload logs at error level under GV.TAG with the same prefix.
        Log.e(GV.TAG, "PRINTED LOG =>: " + print);
    }

    public static void printLog(int print) {
        Log.e(GV.TAG, "PRINTED LOG =>: " + print);
    }

    public static void printLog(long print) {
        Log.e(GV.TAG, "PRINTED LOG =>: " + print);
    }


    /**
     * Shows the label only when the first stored user's auth type equals "4", ignoring case. Any
     * exception, such as an empty user list or a null auth type, sends the user to
     * LoginMobileActivity instead.
     */
    public static void showEnvironmentMessageIFTrue(Activity act, TextView envLable) {

        try {
            if (Users.list.get(0).getAuth_type().equalsIgnoreCase("4")) {
                envLable.setVisibility(View.VISIBLE);

            } else {
                envLable.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            startActivityWithCurrentSession(act, LoginMobileActivity.class);
        }
    }

    public static void setTitle() {
    }


    /**
     * The translucent-status flag must be cleared and the system-bar-backgrounds flag set for
     * setStatusBarColor to take effect.
     */
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.selcom_color_dark));
    }


    /**
     * Does the same as startActivityWithNewSession for LoginMobileActivity, but is an instance
     * method and also logs the device model.
     */
    public void showLoginForm(Activity activity) {

        Log.e(GV.TAG, "showLoginForm MODEL: " + Setting.DEVICE.MODEL);
        Intent intent = new Intent(activity, LoginMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        activity.startActivity(intent);

    }


    /**
     * One shared Intent that each start method overwrites, so it holds only the most recently
     * launched one.
     */
    static Intent intent;

    /**
     * Starts the target in a new task with the existing task cleared, and adds an "EXIT" extra set
     * to true for the target to read.
     */
    public static void startActivityWithNewSession(Activity act, Class cls) {
        intent = new Intent(act, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        act.startActivity(intent);
    }

    /**
     * Adds only FLAG_ACTIVITY_CLEAR_TASK and no "EXIT" extra, unlike startActivityWithNewSession.
     */
    public static void startActivityWithCurrentSession(Activity act, Class cls) {
        intent = new Intent(act, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
    }

    /**
     * gets the time the app was first installed
     **/
    public static long getAppFirstInstallTime(Context context) {
        // Above FROYO it reads PackageInfo.firstInstallTime; otherwise it falls back to the APK
        // file's last-modified time. Both are milliseconds since the epoch, and 0 is returned if
        // the package is not found.
        PackageInfo packageInfo;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return packageInfo.firstInstallTime;
            } else {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                File file = new File(applicationInfo.sourceDir);
                return file.lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    // convert textview with \n to arraylist
    public static List<String> convertLinesToArrayList(String Text) {

        // Splits on the platform line separator, which is "\n" on Android, so "a\nb" becomes [a,
        // b]. Trailing empty strings are dropped by split.
        String[] LINES = Text.split(System.getProperty("line.separator"));
        return new ArrayList<String>(Arrays.asList(LINES));

    }

    public String getPublicIPAddress(Activity context) {

        // The fetch runs on one worker thread, but future.get() blocks the caller until it ends,
        // so the method is synchronous.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {

                try {
                    URL whatismyip = new URL("http://whatismyip.akamai.com/");
                    HttpURLConnection conn = (HttpURLConnection)
                            whatismyip.openConnection();
                    try {
                        BufferedInputStream in = new BufferedInputStream(
                                conn.getInputStream());
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        StringBuilder ip = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null)
                            ip.append(line).append('\n');
                        conn.disconnect();

                        return ip.toString().replace("\n", "").replace(" ", "");
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.e(GV.TAG, "Public IP ERROR: " + e.getMessage());
                    // Any IOException while connecting or reading yields an empty string.
                    return "";
                }
            }
        });
        String PublicIP = "";
        try {
            PublicIP = future.get();
        } catch (Exception e) {
            // If the task is interrupted or fails, the empty string is returned.
            return PublicIP;
        }
        executor.shutdown();
        return PublicIP;

    }


    //id >> 0... type >> 1...
    public static void forceForcus(View parent, String[][] objects) {


        // Each row is {view id as a decimal string, type}. Rows are checked in order, and the
        // first empty "edit", "mobile" or "spinner" field gets focus and the keyboard, and the
        // loop stops there. Rows with other types are skipped.
        for (int i = 0; i < objects.length; i++) {
            String id = objects[i][0];
            String type = objects[i][1];


            if (type.equalsIgnoreCase("edit")) {
                // The id goes through Integer.parseInt, so it must be a numeric resource id
                // string, or a NumberFormatException is thrown.
                EditText editText = parent.findViewById(Integer.parseInt(id));
                if (editText.getText().toString().isEmpty()) {
                    editText.requestFocus();
                    KeyboardManager.Show();
                    return;
                }
            } else if (type.equalsIgnoreCase("mobile")) {

                MobileInput mobileInput = parent.findViewById(Integer.parseInt(id));
                if (mobileInput.getText().isEmpty()) {
                    mobileInput.requestFocus();
                    KeyboardManager.Show();
                    return;
                }

            } else if (type.equalsIgnoreCase("spinner")) {

                CSpinner spinner = parent.findViewById(Integer.parseInt(id));
                if (spinner.getSelectedItem().isEmpty()) {
                    spinner.requestFocus();
                    KeyboardManager.Show();
                    return;
                }

            }

            // Reached only for rows that did not stop the loop.
            Log.e(GV.TAG, "id => " + id + ", type => " + type);

        }


    }


    // load json file from assets
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            // Sizes the buffer from available() and fills it with a single read, then decodes the
            // bytes as UTF-8. Returns null on IOException.
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            // close inputstream
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static String add20IntoSpace(String value) {
        // Encodes only spaces, so "a b c" becomes "a%20b%20c".
        return value.replace(" ", "%20");
    }

    public static String arrayListToString(List<String> theStringList) {
        // Joins with ", ", so [a, b] gives "a, b" and an empty list gives "".
        String RESULT = "";
        for (int i = 0; i < theStringList.size(); i++) {
            String coma = "";
            // This compares references. RESULT starts as the empty literal, so the first element
            // gets no prefix, and after concatenation it is a new object, so each later element
            // gets ", ".
            if (RESULT != "") {
                coma = ", ";
            }
            RESULT += coma + theStringList.get(i);
        }
        return RESULT;
    }


}
