/*
 * Collects the customer's mobile number for OTP verification; entering a full number or tapping
 * Next sends an OTP and moves on to the PIN fragment. next() stores the raw input in GV.otpMobile,
 * builds a digits-only number with a 255 prefix, and has an OtpManager generate and send the code.
 * It then publishes that manager globally so CustomerOTPPINFragment can check the entered PIN. The
 * fragment also has customer-list methods (loadData, deleteData, setData) that use a Volley queue,
 * a list view and a loading dialog.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.custom.interfaces.OnMobileInputListener;
import com.custom.widgets.MobileInput;
import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.adapters.CustomerSearchAdapter;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.OtpManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment handles its own button taps through onClick(): Cancel finishes the host activity
 * and Next calls next().
 */
public class CustomerOTPMobileFragment extends Fragment implements View.OnClickListener {

    Button customer_otp_mobile_fragment_button_cancel;
    Button customer_otp_mobile_fragment_button_next;
    MobileInput mobileInput;
    TextView textView;

    CustomerSearchAdapter adapter;
    ListView customer_list_fragment_listview_customers;

    private SwipeRefreshLayout swiperefreshlayout;
    private int preLast;
    public OtpManager otpManager;

    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;

    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.customer_otp_mobile_fragment, container, false);

        // Starting the login activity does not stop the rest of the view setup.
        if (!Users.isLoggedIn(getActivity())){
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
        }

        ((CustomerNewActivity)getActivity()).setTitle("OTP");

        customer_otp_mobile_fragment_button_cancel = rootView.findViewById(R.id.customer_otp_mobile_fragment_button_cancel);
        customer_otp_mobile_fragment_button_next = rootView.findViewById(R.id.customer_otp_mobile_fragment_button_next);
        mobileInput = rootView.findViewById(R.id.customer_otp_mobile_fragment_mobileinput);

        customer_otp_mobile_fragment_button_cancel.setOnClickListener(this);
        customer_otp_mobile_fragment_button_next.setOnClickListener(this);

        mobileInput.setCMobileListener(new OnMobileInputListener() {
            @Override
            public void onChange(String text) {

                // Proceed automatically once the full formatted number is entered
                if (text.length() == 13){
                    next();
                }

            }
        });

        // The OtpManager gets its own Volley request queue, separate from mRequestQueue.
        otpManager = new OtpManager(Volley.newRequestQueue(getContext()));

        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.customer_otp_mobile_fragment_button_cancel:

                // Finishing the host activity leaves the whole new-customer flow, not just this
                // step.
                getActivity().finish();

                break;
            case R.id.customer_otp_mobile_fragment_button_next:

                next();

                break;

        }

    }

    private void next(){
        GV.otpMobile = mobileInput.getText();

        // The prefix is added before cleaning, so a '+' in the input is removed as well. For
        // example, "(712) 345-678" becomes "255(712) 345-678" and then "255712345678" after the
        // replaces.
        String mobile = "255" + GV.otpMobile;
        mobile = mobile.replace("+", "");
        mobile = mobile.replace(" ", "");
        mobile = mobile.replace("(", "");
        mobile = mobile.replace(")", "");
        mobile = mobile.replace("-", "");

        otpManager.setMobileNumber(mobile);
        otpManager.generateOtp();
        otpManager.sendOtp();
        // The OtpManager is published after the OTP is generated and sent, so the next fragment
        // checks the entered PIN against this same instance and number.
        OtpManager.setGlobal(otpManager);

        // Logs the final cleaned number under GV.TAG.
        Log.e(GV.TAG, "MOB: " + mobile);

        ((CustomerNewActivity)getActivity()).replaceFragment(new CustomerOTPPINFragment(), Setting.SLIDE.LEFT, Setting.TAG_NAME.CUSTOMER_OTP_MOBILE_FRAGMENT);

    }

    /**
     * Fetches the logged-in user's customers with a GET request, fills Customers.list through
     * toArrayList(), and redraws the list with setData(false). Both callbacks dismiss
     * loadingDialog and stop the refresh spinner.
     */
    private void loadData(){

        Customers.setIsRefresh(false);

        String url = GV.API_URL + "customers/" + Users.list.get(0).getId();
        Log.d(GV.TAG, "URL: " + url);

        mStringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Customers customers = new Customers();
                        customers.toArrayList(response);
                        setData(false);
                        loadingDialog.dismiss();
                        swiperefreshlayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { // error handling
                        Log.i(GV.TAG, "Error :" + error.toString());
                        loadingDialog.dismiss();
                        swiperefreshlayout.setRefreshing(false);

                    }
                }) {
            // The form-encoded content type is sent as a header, although the request is a GET.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return headers;
            }
        };

        mRequestQueue.add(mStringRequest);

    }

    /**
     * Sends a GET to d_customers/<user id>/<uuid>; the response body is not read, so on success
     * the unchanged Customers.list is redrawn with the scroll position kept.
     */
    private void deleteData(String uuid){

        loadingDialog = new LoadingDialog(getActivity(), "Deleting", "Please waiting ...");
        loadingDialog.show();

        String url = GV.API_URL + "d_customers/" + Users.list.get(0).getId() + "/" + uuid;
        Log.d(GV.TAG, "URL: " + url);

        mStringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        setData(true);
                        loadingDialog.dismiss();
                        swiperefreshlayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { // error handling
                        Log.i(GV.TAG, "Error :" + error.toString());
                        loadingDialog.dismiss();
                        swiperefreshlayout.setRefreshing(false);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return headers;
            }
        };

        mRequestQueue.add(mStringRequest);

    }

    /**
     * When the flag is true, the list view's state is saved before the new adapter is set and
     * restored after it, keeping the scroll position; an empty list then leaves the old adapter
     * and visibility as they are. When false, a non-empty list is shown, and an empty one is set
     * to INVISIBLE, so it keeps its layout space.
     */
    private void setData(boolean restoreFirstVisiblePosition){

        if (restoreFirstVisiblePosition) {
            Parcelable state = customer_list_fragment_listview_customers.onSaveInstanceState();
            if (Customers.list.size() > 0) {
                adapter = new CustomerSearchAdapter(getActivity(), Customers.list);
                customer_list_fragment_listview_customers.setAdapter(adapter);
                customer_list_fragment_listview_customers.onRestoreInstanceState(state);
            }
        }
        else {
            if (Customers.list.size() > 0) {
                adapter = new CustomerSearchAdapter(getActivity(), Customers.list);
                customer_list_fragment_listview_customers.setAdapter(adapter);
                customer_list_fragment_listview_customers.setVisibility(View.VISIBLE);
            } else {
                customer_list_fragment_listview_customers.setVisibility(View.INVISIBLE);
            }
        }

    }
}
