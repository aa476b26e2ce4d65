/*
 * Shows the OTP entry screen of the new-customer flow: it displays the target number, waits for a
 * six-digit code and checks it against the code held by the global OtpManager. Typing the sixth
 * digit, pressing the keyboard's done key or tapping Next each call confirmOtp, which on a match
 * moves the host CustomerNewActivity to CustomerNewFragmentNext1 and otherwise shows an error
 * dialog. Resend builds a fresh OtpManager, sends a new code and publishes it as the global
 * manager, so later checks compare against the newest code. Cancel returns to
 * CustomerOTPMobileFragment.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.Volley;
import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.OtpManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.COTPPIN;
import com.ralbevex.onboard.widgets.CPINListener;

public class CustomerOTPPINFragment extends Fragment implements View.OnClickListener{
    Button customer_otp_pin_fragment_button_cancel;
    Button customer_otp_pin_fragment_button_next;
    COTPPIN cusomer_otp_pin_cotppin;
    ListView customer_list_fragment_listview_customers;

    TextView cusomer_otp_pin_textview_fragment_mobile;
    TextView cusomer_otp_pin_fragment_textview_resend;
    TextView textView;
    private SwipeRefreshLayout swiperefreshlayout;
    private int preLast;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_otp_pin_fragment, container, false);


        if(!Users.isLoggedIn(getActivity())){ Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class); }
        ((CustomerNewActivity)getActivity()).setTitle("OTP");
        customer_otp_pin_fragment_button_cancel = view.findViewById(R.id.customer_otp_pin_fragment_button_cancel);
        customer_otp_pin_fragment_button_next = view.findViewById(R.id.customer_otp_pin_fragment_button_next);

        cusomer_otp_pin_textview_fragment_mobile =  view.findViewById(R.id.cusomer_otp_pin_textview_fragment_mobile);
        cusomer_otp_pin_fragment_textview_resend =  view.findViewById(R.id.cusomer_otp_pin_fragment_textview_resend);
        cusomer_otp_pin_cotppin =  view.findViewById(R.id.cusomer_otp_pin_cotppin);

        cusomer_otp_pin_fragment_textview_resend.setOnClickListener(this);
        customer_otp_pin_fragment_button_cancel.setOnClickListener(this);
        customer_otp_pin_fragment_button_next.setOnClickListener(this);
        // The listener checks on every change, so confirmOtp runs as soon as the text reaches
        // exactly six characters; shorter input is only submitted through the done key or Next.
        cusomer_otp_pin_cotppin.setCPINListener(new CPINListener() {
            @Override
            public void onChange(String text) {
                if (text.length() == 6){
                    confirmOtp();
                }
            }
            @Override
            public void onKeyDoneClicked() {
                confirmOtp();
            }
        });

        // GV.otpMobile holds the number without its country code; the label adds +255 for display,
        // and resend adds 255 for sending.
        cusomer_otp_pin_textview_fragment_mobile.setText("+255 " + GV.otpMobile);
        cusomer_otp_pin_cotppin.setFocus();
        KeyboardManager.Init(getActivity(), view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cusomer_otp_pin_fragment_textview_resend:
                resend();
            break;

            case R.id.customer_otp_pin_fragment_button_cancel:
                ((CustomerNewActivity)getActivity()).replaceFragment(new CustomerOTPMobileFragment(), Setting.SLIDE.RIGHT, Setting.TAG_NAME.CUSTOMER_OTP_PIN_FRAGMENT);
            break;

            case R.id.customer_otp_pin_fragment_button_next:
                confirmOtp();
            break;
        }
    }

    /**
     * Sends a new code to the same number while a loading dialog is up, and removes the dialog on
     * a timer rather than on any send result.
     */
    private void resend(){
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(),"Re-sending","Please waiting ...");
        loadingDialog.show();
        // strip formatting characters from the number
        String mob = "255"+GV.otpMobile;
        // Example: an otpMobile of "(712) 345-678" becomes "255(712) 345-678" and then
        // "255712345678" after these replacements.
        mob = mob.replace("+", "");
        mob = mob.replace(" ", "");
        mob = mob.replace("(", "");
        mob = mob.replace(")", "");
        mob = mob.replace("-", "");
        OtpManager otpManager = new OtpManager(Volley.newRequestQueue(getContext()));
        otpManager.setMobileNumber(mob);
        otpManager.generateOtp();  //generates OTP
        otpManager.sendOtp();      //sends OTP to specified mobile number
        // Publishing the new manager makes confirmOtp compare input with the freshly sent code
        // instead of any code held by the previous global manager.
        OtpManager.setGlobal(otpManager);

        // The no-argument Handler binds to the calling thread's looper, here the UI thread, so the
        // dismiss runs on the thread that created the dialog.
        Handler  handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                loadingDialog.dismiss();
            }
        };
        // close the loading dialog after two seconds
        handler.postDelayed(r, 2000);
        Log.e(GV.TAG,"Re-Send MOB: "+mob);
    }

    /**
     * Hides the keyboard first so it does not cover the error dialog or the next screen. The check
     * is exact string equality between the global manager's code and the widget text; a mismatch
     * leaves the user on this screen to try again.
     */
    private void confirmOtp(){
        KeyboardManager.Hide(getActivity());
        if (!OtpManager.getGlobal().getOtp().equals(cusomer_otp_pin_cotppin.getText())) {
            showDialog("OTP", "The OTP you entered is not correct");
            return;
        }
            ((CustomerNewActivity)getActivity()).replaceFragment(new CustomerNewFragmentNext1(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_OTP_MOBILE_FRAGMENT);
    }

    /**
     * Hides the soft keyboard before showing the error so it does not cover the dialog.
     */
    private void showDialog(String title, String message){
        KeyboardManager.Hide(getActivity());
        new ErrorDialog(getActivity(), title, message).show();
    }
}
