/*
 * Hosts the multi-step new customer registration flow in one fragment frame. onCreate picks the
 * first screen from the configured service type, and later screens arrive through replaceFragment,
 * which tags every back stack entry with a Setting.TAG_NAME and shows or hides the step progress
 * bar. onBackPressed turns the newest tag into the back action: a confirmation on step one,
 * calling setDataForPosting and moving one step back on steps two and three, a blocking dialog on
 * steps four and five, a return to HomeActivity from the service type screen, or finishing
 * otherwise. The current step is reached through the static instance fields of the fragment
 * classes.
 */
package com.ralbevex.onboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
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
import com.ralbevex.onboard.fragments.CustomerNewFragment;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext1;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext2;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext3;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;

public class CustomerNewActivity extends AppCompatActivity {
    public static final String ITEM = "item";
    public static Fragment fragment;
    GridView dashboardGrid;
    TextView item;
    SharedPreferences sharedPreferences;
    static FloatingActionButton fab;
    private Toolbar toolbar;
    private RelativeLayout app_bar_steps;
    private StateProgressBar stateProgressBar;
    private String[] descriptionData = {"Details", "Status", "Photo", "Confirm"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Customer Registration");
        Utility.showEnvironmentMessageIFTrue(this, findViewById(R.id.testing_env));

        KeyboardManager.Init(this, findViewById(R.id.drawer_layout));
        setSupportActionBar(toolbar);
        Utility.setStatusBarColor(this);

        app_bar_steps = findViewById(R.id.app_bar_steps);
        stateProgressBar = findViewById(R.id.app_bar_steps_progress);

        // Under the HUDUMA_POS service type the flow starts at CustomerNewFragmentNext1 and skips
        // CustomerNewFragment; both starts use tag OTP_ACTIVITY, so the progress bar is hidden and
        // back there reaches the final else branch and finishes. Any exception while choosing or
        // committing the first step is caught and ignored, and onCreate returns normally.
        try {
            if (Setting.SERVICE_TYPE.HUDUMA_POS.equals(Setting.getSERVICE_TYPE())) {
                replaceFragment(new CustomerNewFragmentNext1(), Setting.SLIDE.LEFT, Setting.TAG_NAME.OTP_ACTIVITY);
            } else {
                replaceFragment(new CustomerNewFragment(), Setting.SLIDE.LEFT, Setting.TAG_NAME.OTP_ACTIVITY);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardManager.Hide(CustomerNewActivity.this);
    }

    /**
     * Shows the step bar every time a step is set, even after setStepVisibility(false).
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
     * Same sequence as CustomerEditActivity.replaceFragment: hide the keyboard, hide the progress
     * bar only for OTP_ACTIVITY, pick slide animations, then add a back stack entry named after
     * tagName and replace the frame's fragment.
     */
    public void replaceFragment(Fragment fragment, Setting.SLIDE direction, Setting.TAG_NAME tagName) {
        KeyboardManager.Hide(CustomerNewActivity.this);
        if(tagName.name().equals(Setting.TAG_NAME.OTP_ACTIVITY.toString())){
            stateProgressBar.setVisibility(View.GONE);
        }else{
            stateProgressBar.setVisibility(View.VISIBLE);
        }
        Log.e(GV.TAG, "TagName: " + tagName.name());
        KeyboardManager.Hide(CustomerNewActivity.this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // LEFT means the new screen enters from the right; any other direction enters from the
        // left. Pop animations are identical in both branches.
        if (direction.toString().equalsIgnoreCase("left")) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }
        fragmentTransaction.addToBackStack(tagName.name());
        fragmentTransaction.replace(R.id.dynamic_fragment_frame_layout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.e(GV.TAG, "onBackPressed: " + Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT1.toString());
        // Status is set to EDIT_IN_TEMPORARY on every back press, before the tag is read,
        // including when the activity then finishes.
        Customers.status = Customers.Status.EDIT_IN_TEMPORARY;
        // Reads index stackCount - 1, so at least one entry must be on the stack; onCreate's first
        // replaceFragment adds one. Back never pops entries, it only pushes new ones.
        String backTag = getSupportFragmentManager().getBackStackEntryAt(stackCount - 1).getName();
        Log.e(GV.TAG, "BACK: " + backTag);
        if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT1.toString())) {
            // On the first numbered step back does not navigate; it relies on
            // CustomerNewFragmentNext1.instance referring to the shown fragment, whose yes/no
            // dialog decides what follows.
            CustomerNewFragmentNext1.instance.showYesNoDialog();
        } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT2.toString())) {
            // The current step's setDataForPosting runs on its static instance before the previous
            // step is pushed with a right slide; e.g. back from NEXT3 runs Next3's
            // setDataForPosting, then shows a new Next2 tagged NEXT2.
            CustomerNewFragmentNext2.instance.setDataForPosting();
            replaceFragment(new CustomerNewFragmentNext1(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT1);
        } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT3.toString())) {
            CustomerNewFragmentNext3.instance.setDataForPosting();
            replaceFragment(new CustomerNewFragmentNext2(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT2);
        } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT4.toString())) {
            // NEXT4 and NEXT5 do not allow going back: the dialog asks the user to complete the
            // submission and the current fragment stays.
            showOkDialog();
        } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.CUSTOMER_NEW_FRAGMENT_NEXT5.toString())) {
            showOkDialog();
        } else if (backTag.equalsIgnoreCase(Setting.TAG_NAME.SERVICE_TYPE_FRAGMENT.toString())) {
            // The service type screen leads back to HomeActivity within the current session rather
            // than finishing.
            Utility.startActivityWithCurrentSession(this, HomeActivity.class);
        } else {
            finish();
        }
    }

    /**
     * Dismiss-only dialog shown when back is refused on the later steps; it changes nothing else.
     */
    public void showOkDialog() {
        OkDialog okDialog = new OkDialog(this);
        okDialog.setSuccessDialogListener("Submission", "Please complete submission", new OnSuccessDialogListener() {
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
