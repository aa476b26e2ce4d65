/*
 * Runs the signed-in home screen: it sends users without a session to mobile login, then sets up a
 * toolbar, a navigation drawer showing the first user's name and mobile, and a fragment area with
 * slide animations. Drawer items are built from the static title and icon tables and matched back
 * by title text when tapped. Every fragment swap goes through replaceFragment, which names each
 * back-stack entry after its slide direction so that back presses can tell Home from other pages.
 * The PIN change flow shares one dialog field across the forced prompt and the drawer item, and
 * posts the old and new PIN, with result dialogs shown from the request callbacks.
 */
package com.ralbevex.onboard.activities;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.aralite.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.dialogs.PinChangeDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.fragments.HomeFragment;
import com.ralbevex.onboard.fragments.MyAccountViewFragment;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.About;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;

import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    /**
     * Static, so a fragment stored here outlives the activity, and onCreate shows it again instead
     * of a new HomeFragment.
     */
    public static Fragment fragment;
    TextView item;
    GridView dashboardGrid;
    /**
     * Static, so hideFloatButton and showFloatButton act on the button of the HomeActivity created
     * last, and only once its onCreate has assigned it.
     */
    static FloatingActionButton fab;
    public static final String ITEM = "item";
    SharedPreferences sharedPreferences;

    /**
     * Shared by the forced prompt and the drawer's Change PIN item; changePin dismisses whichever
     * dialog was opened last through this field.
     */
    PinChangeDialog pinChangeDialog;

    /**
     * Row 0 is the only row: index 0 is the group title and indexes 1 to 6 are the drawer item
     * titles, which onNavigationItemSelected matches against.
     */
    private static String[][] menuItems = {
            {"Home", "Home", "Register Business", "Search", "My Account", "Change PIN", "Logout"},
    };
    /**
     * Item j of the title row uses icon j - 1, so "Home" gets ic_home and "Logout" gets the sixth
     * icon.
     */
    private static Integer[][] menuIcons = {
            {R.drawable.ic_home, R.drawable.ic_person_add, R.drawable.ic_action_search, R.drawable.ic_account_circle, R.drawable.ic_pin_change, R.drawable.ic_exit, R.drawable.ic_exit },
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Customer List");
        Utility.showEnvironmentMessageIFTrue(this, findViewById(R.id.testing_env));
        KeyboardManager.Init(this, findViewById(R.id.drawer_layout));
        setSupportActionBar(toolbar);

        // Without a session the login screen opens and this screen ends here, as the code below
        // reads Users.list.get(0).
        if(!Users.isLoggedIn(this)){
            Utility.startActivityWithCurrentSession(this, LoginMobileActivity.class);
            finish();
            return;
        }
        Utility.setStatusBarColor(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        final View headerView = navigationView.getHeaderView(0);
        TextView navigation_header_home_name = headerView.findViewById(R.id.navigation_header_home_name);
        TextView navigation_header_home_mobile = headerView.findViewById(R.id.navigation_header_home_mobile);
        TextView nav_footer_textview = findViewById(R.id.nav_footer_textview);

        navigation_header_home_name.setText(Users.list.get(0).getName());
        navigation_header_home_mobile.setText(Users.list.get(0).getMobile());

        final About about = new About(this);
        nav_footer_textview.setText("System: "+about.getAppName() + "\nVersion: " + about.getSoftwareVersion());
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setBackground(getResources().getDrawable(R.drawable.background));

        // Colour For text of Navigation
        int[][] state = new int[][] {
                new int[] {}
        };
        int[] color = new int[] {
                Color.parseColor("#ffffff")
        };
        navigationView.setItemTextColor(new ColorStateList(state, color));

        // With no stored fragment Home slides in as a RIGHT entry; a stored one comes back as a
        // LEFT entry, so back from it leads to Home.
        if(fragment == null){
            Log.e(GV.TAG, "null");
            replaceFragment(new HomeFragment(), Setting.SLIDE.RIGHT);
        }else{
            Log.e(GV.TAG, "not null");
            replaceFragment(fragment, Setting.SLIDE.LEFT);
        }

        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utility.startActivityWithCurrentSession(HomeActivity.this, CustomerNewActivity.class);
            }
        });

        // A pin status of "0" opens the PIN dialog straight after login, before the user can use
        // the screen.
        if(Users.list.get(0).getPinStatus().equalsIgnoreCase("0")){

            forceChangePin();
        }

    }
    @Override
    public void onStop(){
        super.onStop();
        KeyboardManager.Hide(this);
    }
    private void forceChangePin(){
        this.pinChangeDialog = new PinChangeDialog(this);
        pinChangeDialog.setPinChangeDialogListener(new PinChangeDialog.OnPinChangeDialogListener() {
            @Override
            public void onConfirm(String pin) {
                changePin(pin);
            }

            @Override
            public void onCancel() {
                new ErrorDialog(HomeActivity.this,
                        "Pin Recommended",
                        "It is recommended to change the pin for the security reasons ").show();

            }
        });
        pinChangeDialog.show();
        pinChangeDialog.requestFocus();
    }
    /**
     * Writes straight to the toolbar, so fragments can rename the screen after onCreate's
     * "Customer List".
     */
    public void setTitle(String title){
        toolbar.setTitle(title);
    }

    /**
     * LEFT slides the new fragment in from the right and RIGHT slides it in from the left; the pop
     * animations are the same for both. The entry's back-stack name is the slide name, which
     * onBackPressed reads, and the keyboard is hidden before each swap.
     */
    public void replaceFragment(Fragment current_fragment, Setting.SLIDE slide) {
        KeyboardManager.Hide(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(slide.toString().equalsIgnoreCase("left")){
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_right, R.anim.exit_to_left);
        }else{
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_left);
        }
        ft.addToBackStack(slide.name());
        ft.replace(R.id.dynamic_fragment_frame_layout, current_fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the drawer items each time the options menu is created, not in the layout, and
        // returns true so the menu shows.
        addDrawerMenuItems((NavigationView) findViewById(R.id.nav_view));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public static void addDrawerMenuItems(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menuItems.length; i++) {
            SubMenu subMenu = menu.addSubMenu("");

            // The first entry of each row is the group title, so items start at index 1
            for (int j = 1; j < menuItems[i].length; j++) {
                // Group is the row, the item id is its place in the row from 0, and every item has
                // order 1. For example "Search" at j = 3 gets id 2 and the third icon.
                subMenu.add(i, j - 1, 1, menuItems[i][j]).setIcon(menuIcons[i][j - 1]);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        String selectedMenu = item.getTitle().toString();
        Log.e( GV.TAG, "Selected Menu: " +selectedMenu);
        // Each drawer pick resets the customer status to NEW first, whichever item was picked.
        Customers.status = Customers.Status.NEW;
        if (selectedMenu.equalsIgnoreCase(menuItems[0][1])) {
            replaceFragment(new HomeFragment(), Setting.SLIDE.LEFT);
        } else if (!selectedMenu.equalsIgnoreCase(menuItems[0][1])) {
            // Register Business also sets the service type to MERCHANT before the customer form
            // opens; the FAB opens the same form without setting it.
            if (selectedMenu.equalsIgnoreCase(menuItems[0][2])) {
                Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.MERCHANT);
                Utility.startActivityWithCurrentSession(this, CustomerNewActivity.class);
            } else if (selectedMenu.equalsIgnoreCase(menuItems[0][3])) {
                Utility.startActivityWithCurrentSession(this, SearchActivity.class);

            } else if (selectedMenu.equalsIgnoreCase(menuItems[0][4])) {
                replaceFragment(new MyAccountViewFragment(), Setting.SLIDE.LEFT);
            } else if (selectedMenu.equalsIgnoreCase(menuItems[0][5])) {

                this.pinChangeDialog = new PinChangeDialog(this);
                pinChangeDialog.setPinChangeDialogListener(new PinChangeDialog.OnPinChangeDialogListener() {
                    @Override
                    public void onConfirm(String pin) {
                        changePin(pin);
                    }

                    @Override
                    public void onCancel() {
                        pinChangeDialog.dismiss();
                    }
                });
                pinChangeDialog.show();
                pinChangeDialog.requestFocus();
            } else if (selectedMenu.equalsIgnoreCase(menuItems[0][6])) {
                // Logout is handed to Users.logout; this screen only closes the drawer afterwards.
                Users.logout(this);
            }
        }

        // Runs after every branch, so the drawer closes even when a new activity was started.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public static void hideFloatButton(){
        fab.setVisibility(View.GONE);
    }

    public static void showFloatButton(){
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Never calls super, so back does not leave this screen here. If the newest entry was added
     * with LEFT, Home is shown as a RIGHT entry; otherwise nothing happens. For example, My
     * Account then back shows Home, and a second back does nothing.
     */
    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentManager.BackStackEntry newest = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1);
        String name = newest.getName();
        if (name.equalsIgnoreCase(Setting.SLIDE.LEFT.toString())) {
            replaceFragment(new HomeFragment(), Setting.SLIDE.RIGHT);
        }
    }

    /**
     * Returns the first non-null visible fragment in the manager's list order, or null when none
     * is visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = HomeActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible()){
                    return fragment;
                }
            }
        }
        return null;
    }

    private LoadingDialog loadingDialog;

    /**
     * A PIN equal to the saved one is rejected before any request, and an empty PIN does nothing,
     * which leaves the dialog open. Otherwise the dialog closes, a loading dialog appears, and the
     * old and new PIN are posted to the u_pin endpoint for the first user's id. For example, with
     * saved "1234" and new "5678" the body holds pold 1234 and pnew 5678.
     */
    public void changePin(final String newPIN) {
        if (newPIN.equals(GV.SAVED_PIN)) {
            new ErrorDialog(this, "Invalid Pin", "Your old pin match with new pin, please try another pin").show();
            return;
        }

        if (!newPIN.isEmpty()) {
            pinChangeDialog.dismiss();
            final OkDialog okDialog = new OkDialog(this);
            String URL = GV.API_URL + "u_pin/" + Users.list.get(0).getId();
            showProgressiveDialog();
            RequestManager post = new RequestManager(this, URL);
            // The listener is set before post is called, so it is in place for both callbacks;
            // each one closes the loading dialog first.
            post.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
                @Override
                public void onFailure(String error) {
                    loadingDialog.dismiss();
                    showFailureDialogNow(error);
                }

                @Override
                public void onResponse(String response) {

                    loadingDialog.dismiss();
                    if (JSONParser.isStatus200(response)) {
                        // Updating the saved PIN only on a 200 answer means the next same-PIN
                        // check compares against the PIN the server now holds.
                        GV.SAVED_PIN = newPIN;
                        okDialog.setSuccessDialogListener("Pin Change", "Pin changed successfully", new OnSuccessDialogListener() {
                            @Override
                            public void onDone() {
                                okDialog.dismiss();
                            }
                        });
                        okDialog.show();
                    } else if (JSONParser.codeStatus.equals("404")) {
                        new ErrorDialog(HomeActivity.this, "Wrong Pin", "The Pin you entered does not exist").show();
                    } else {
                        new ErrorDialog(HomeActivity.this, "Failed", JSONParser.getErrorFromJson(HomeActivity.this, response)).show();
                    }
                }
            });
            JSONObject pin = new JSONObject();
            try {
                // pold is read when the body is built, so it is the saved PIN from before this
                // change.
                pin.put("pold", GV.SAVED_PIN);
                pin.put("pnew", newPIN);
            } catch (Exception e) {
                Log.e(GV.TAG, "ERROR: " + e.getMessage());
            }
            post.post(pin);
        }
    }

    /**
     * Dismisses any earlier loading dialog so only one is held in the field, which the request
     * callbacks later dismiss; a failure to show is only printed. The title always reads "Changing
     * Pin".
     */
    public void showProgressiveDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(this, "Changing Pin", "Please waiting ...");
        if (loadingDialog != null) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ErrorDialog errorDialog;

    private void showFailureDialogNow(final String error) {
        // The dialog is built inside runOnUiThread, so it is created on the UI thread whatever
        // thread onFailure is called from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ErrorHandler(HomeActivity.this);
                HomeActivity.this.errorDialog = new ErrorDialog(HomeActivity.this,
                        "Failed",
                        ErrorHandler.getErrorByStatusCode(error));
                errorDialog.show();
            }
        });
    }
}
