/*
 * Hosts a multi-step customer edit flow. onCreate loads the first entry of Customers.list into the
 * shared customer state, clears the TIN values held in Utility, and shows
 * CustomerEditFragmentNext1 as the opening step. Each step fragment is swapped into one frame by
 * replaceFragment, which names its back stack entry after a Setting.TAG_NAME and shows or hides
 * the step progress bar. onBackPressed reads the newest entry's name to choose between finishing,
 * returning to step one, or opening SearchActivity. setStep, setStepVisibility and setTitle are
 * public hooks for changing the step bar and toolbar title.
 */
package com.ralbevex.onboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.aralite.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.fragments.CustomerEditFragmentNext1;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;

public class CustomerEditActivity extends AppCompatActivity {
    public static final String ITEM = "item";
    public static Fragment fragment;
    GridView dashboardGrid;
    TextView item;
    SharedPreferences sharedPreferences;
    static FloatingActionButton fab;
    private Toolbar toolbar;
    private LinearLayout app_bar_steps;
    private StateProgressBar stateProgressBar;
    private String[] descriptionData = {"Details", "Status", "Photo", "Confirm"};
    private TextView camera_warning;
    /**
     * Position in Customers.list of the customer to edit; it is private, starts at 0 and nothing
     * in this class changes it, so the first listed customer is always the one loaded.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Customer Edit");

        camera_warning = findViewById(R.id.camera_warning);
        Utility.showEnvironmentMessageIFTrue(this, findViewById(R.id.testing_env));
        KeyboardManager.Init(this, findViewById(R.id.drawer_layout));
        setSupportActionBar(toolbar);
        Utility.setStatusBarColor(this);

        app_bar_steps = findViewById(R.id.app_bar_steps);
        stateProgressBar = findViewById(R.id.app_bar_steps_progress);

        // The chosen customer goes to Customers.setGlobalList before any step fragment is created,
        // so it is in place when the first step loads.
        Customers customer = Customers.list.get(selectedIndex);
        Log.e(GV.TAG, "JSON: " + selectedIndex + " -> " + customer.getId());
        Customers.setGlobalList(customer);
        // A TIN verified for an earlier customer in this process must not be saved with this one.
        Utility.TIN_NUMBER = "";
        Utility.TIN_REG_DATE = "";

        // The first step is tagged OTP_ACTIVITY, the one tag for which replaceFragment hides the
        // progress bar; onBackPressed has no branch for that tag, so back on this first screen
        // falls to the default and finishes.
        replaceFragment(new CustomerEditFragmentNext1(), Setting.SLIDE.LEFT, Setting.TAG_NAME.OTP_ACTIVITY);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardManager.Hide(CustomerEditActivity.this);
    }

    /**
     * Shows the step bar every time a step is set, even if setStepVisibility(false) hid it
     * earlier.
     */
    public void setStep(StateProgressBar.StateNumber stateNumber) {
        app_bar_steps.setVisibility(View.VISIBLE);
        stateProgressBar.setCurrentStateNumber(stateNumber);
    }

    public void setStepVisibility(boolean visibility) {
        if (visibility) {
            app_bar_steps.setVisibility(View.VISIBLE);
        } else {
            app_bar_steps.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.toolbar.setTitle(title);
    }

    /**
     * Each call adds a back stack entry named after tagName, and onBackPressed looks only at the
     * newest entry's name, so the tag passed here, not the fragment class, decides where back
     * goes.
     */
    public void replaceFragment(Fragment fragment, Setting.SLIDE direction, Setting.TAG_NAME tagName) {
        KeyboardManager.Hide(CustomerEditActivity.this);
        if (tagName.name().equals(Setting.TAG_NAME.OTP_ACTIVITY.toString())) {
            stateProgressBar.setVisibility(View.GONE);
        } else {
            stateProgressBar.setVisibility(View.VISIBLE);
        }
        Log.e(GV.TAG, "TagName: " + tagName.name());
        KeyboardManager.Hide(CustomerEditActivity.this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // SLIDE.LEFT plays the forward move as enter-from-right/exit-to-left and any other
        // direction reverses it; the pop animations (last two arguments) are the same in both
        // branches.
        if (direction.toString().equalsIgnoreCase("left")) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }
        fragmentTransaction.addToBackStack(tagName.name());
        fragmentTransaction.replace(R.id.dynamic_fragment_frame_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The default back handling is never invoked, so entries are not popped here; going back
     * pushes a fresh entry instead, e.g. back from NEXT2 puts a NEXT1 entry on top of the stack.
     */
    @Override
    public void onBackPressed() {
        try {
            int stackCount = getSupportFragmentManager().getBackStackEntryCount();
            // With an empty back stack the index is -1 and getBackStackEntryAt throws; the catch
            // below turns that, or any other failure in this method, into finish().
            String backTag = getSupportFragmentManager().getBackStackEntryAt(stackCount - 1).getName();
            Log.e(GV.TAG, "BACK: " + backTag);
            if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT1.toString())) {
                finish();
            } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT2.toString())) {
                // Status is reset to EDIT_IN_TEMPORARY before step one is shown again.
                Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
                replaceFragment(new CustomerEditFragmentNext1(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT1);
            } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_EDIT_FRAGMENT_NEXT3.toString())) {
                // From NEXT3 the flow is left entirely: SearchActivity is opened through Utility's
                // new-session start instead of moving back a step.
                Utility.startActivityWithNewSession(CustomerEditActivity.this, SearchActivity.class);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Informational dialog whose only action dismisses it; no navigation or state changes.
     */
    public void showOkDialog() {
        OkDialog okDialog = new OkDialog(this);
        okDialog.setSuccessDialogListener("Information", "You can`t go back as previous images has been submitted", new OnSuccessDialogListener() {
            @Override
            public void onDone() {
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    public void Finish() {
        finish();
    }
}
