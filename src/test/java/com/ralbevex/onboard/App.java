package com.ralbevex.onboard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;



import androidx.core.content.FileProvider;

import com.example.aralite.R;
import com.google.android.material.navigation.NavigationView;
import com.ralbevex.onboard.activities.CameraActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.properties.Users;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Drives the app as its host and its user do: a fresh backend stand-in, the splash, GPS, typing, waiting. */
public class App {
    public static BackendServer server;
    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    static ActivityController<?> paused;

    /** A fresh stand-in for each test, which the app reaches through the onboard.server setting. */
    public static BackendServer backend() throws Exception {
        if (server != null) server.stop();
        server = BackendServer.start(0);
        System.setProperty("onboard.server", "http://localhost:" + server.port() + "/");
        GV.IP_ADDRESS = "127.0.0.1"; // the public-IP lookup would leave this machine
        Users.list.clear();
        controllers.clear(); // the last test's activities
        return server;
    }

    /** Runs the main looper until the condition holds, as answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants location and gives the device a fix, or with null only turns the provider on. */
    public static void gps(Location fix) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (fix != null) shadowOf(manager).simulateLocation(fix);
    }

    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The activity that `from` started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing was started from " + from);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher and lets the splash's 3 seconds pass. */
    public static LoginMobileActivity start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LoginMobileActivity login = next(splash);
        shadowOf(login).getNextStartedActivity(); // its permission request, the host's part
        return login;
    }

    public static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    /** Types the mobile and the PIN, whose fourth digit submits, on a device with a fix. */
    public static void enter(LoginMobileActivity login, String mobile, String pin) {
        EditText number = login.findViewById(R.id.login_mobile_activity_mobile).findViewById(R.id.custom_mobile_edittext);
        type(number, mobile);
        type(login.findViewById(R.id.login_pos_activity_cpin_pin).findViewById(R.id.cpin_white_edittext_pin), pin);
    }

    /** From the launcher to Home, as the agent with this mobile and PIN. */
    public static HomeActivity home(String mobile, String pin) {
        gps(fix(-6.8161, 39.2804));
        LoginMobileActivity login = start();
        enter(login, mobile, pin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Picks an item from a CSpinner's list dialog. */
    public static void pick(View spinner, String item) {
        spinner.findViewById(R.id.cspinner_view).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.cspinner_list);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).toString().equals(item)) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(item + " is not in the list");
    }

    /** Taps an image slot: the host goes to the background and CameraActivity opens. */
    public static CameraActivity camera(Activity host, View slot) {
        // FileProvider caches its roots, which lie in an earlier test's temp dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        slot.performClick();
        paused = controllers.get(host).pause().stop();
        return next(host);
    }

    /** The camera app's part: a JPEG into the file the camera screen handed out; gives the capture intent. */
    public static Intent develop(Activity camera) throws IOException {
        Intent capture = shadowOf(camera).getNextStartedActivity();
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (OutputStream o = new FileOutputStream(file)) {
            jpeg(o);
        }
        return capture;
    }

    /** A photo into the file CameraActivity handed out, RESULT_OK, back to the host. */
    public static void shoot(CameraActivity camera) throws IOException {
        shadowOf(camera).receiveResult(develop(camera), Activity.RESULT_OK, null);
        resume();
    }

    public static void photo(Activity host, View slot) throws IOException {
        shoot(camera(host, slot));
    }

    /** Brings the host of the last camera() back to the front. */
    public static void resume() {
        paused.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void jpeg(OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Taps a signature slot, draws a stroke on the pad and presses Done; gives the pad's dialog. */
    public static Dialog sign(View slot) {
        slot.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        View view = ((ViewGroup) pad.findViewById(R.id.capture_signature_sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 90, 20}};
        for (int[] e : stroke) view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
        pad.findViewById(R.id.capture_signature_imageview_done).performClick();
        return pad;
    }

    /** Presses Done on the OkDialog shown last. */
    public static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.success_dialog_imageview_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer entry by its title, as HomeActivity matches them. */
    public static void drawer(HomeActivity home, String title) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        SubMenu entries = nav.getMenu().getItem(0).getSubMenu();
        for (int j = 0; j < entries.size(); j++)
            if (entries.getItem(j).getTitle().toString().equals(title)) entries.performIdentifierAction(entries.getItem(j).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
