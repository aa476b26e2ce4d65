/*
 * Shows the logged-in user's profile in editable fields and saves changes with a form-encoded
 * Volley POST to u_users. onCreateView copies the first entry of Users.list into the string fields
 * and the form. onClick sends cancel back to MyAccountViewFragment and save to updateData.
 * updateData builds a request whose getParams reads the form when Volley sends it. A successful
 * save replaces Users.list with the server's copy and restarts HomeActivity.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.aralite.R;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.CalenderDialog;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnCalenderListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CDate;

import java.util.HashMap;
import java.util.Map;

public class MyAccountEditFragment extends Fragment implements View.OnClickListener {
    private EditText my_account_fragment_edittext_name;
    private EditText my_account_fragment_edittext_vendor_id;
    private EditText my_account_fragment_edittext_email;
    private CDate my_account_fragment_edittext_dob;
    private EditText my_account_fragment_edittext_mobile_number;
    private EditText my_account_fragment_edittext_address;
    private Button my_account_fragment_mobile_next;
    private Button customer_edit_activity_button_cancel;
    /**
     * These values are copied from the first cached user when the view is built. Only id is sent
     * back; the rest just seed the form.
     */
    private String name;
    private String DOB;
    private String address;
    private String email;
    private String id;
    private String mobile;
    private String vendor_id;


    /**
     * Created in onCreateView only after the login check passes, so updateData, which adds its
     * request here, relies on onCreateView having run that far.
     */
    RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_account_edit_fragment, container, false);
        //check if user is logged in
        if(!Users.isLoggedIn(getActivity())){
            // The setup below reads Users.list, so it is skipped.
            Utility.startActivityWithCurrentSession(getActivity(), LoginMobileActivity.class);
            return root;
        }
        Utility.setStatusBarColor(getActivity());
        ((HomeActivity) getActivity()).setTitle("Edit My Account");
        // Hides HomeActivity's floating button while this form is shown.
        HomeActivity.hideFloatButton();
        my_account_fragment_edittext_name = root.findViewById(R.id.my_account_fragment_name);
        my_account_fragment_edittext_email = root.findViewById(R.id.my_account_fragment_email);
        my_account_fragment_edittext_dob = root.findViewById(R.id.my_account_fragment_edittext_dob);
        my_account_fragment_edittext_mobile_number = root.findViewById(R.id.my_account_fragment_mobile_number);
        my_account_fragment_edittext_address = root.findViewById(R.id.my_account_fragment_address);
        my_account_fragment_edittext_vendor_id = root.findViewById(R.id.my_account_fragment_edittext_vendor_id);
        my_account_fragment_mobile_next = root.findViewById(R.id.customer_edit_activity_button_next);
        customer_edit_activity_button_cancel = root.findViewById(R.id.customer_edit_activity_button_cancel);

        my_account_fragment_mobile_next.setOnClickListener(this);
        customer_edit_activity_button_cancel.setOnClickListener(this);

        queue = Volley.newRequestQueue(getActivity());

        // Every value comes from the first cached user, the same entry whose id updateData posts.
        id = Users.list.get(0).getId();
        name = Users.list.get(0).getName();
        email = Users.list.get(0).getEmail();
        DOB = Users.list.get(0).getDOB();
        mobile = Users.list.get(0).getMobile();
        address = Users.list.get(0).getAddress();
        vendor_id = Users.list.get(0).getVendor_id();

        my_account_fragment_edittext_name.setText(name);
        my_account_fragment_edittext_email.setText(email);
        my_account_fragment_edittext_dob.setText(DOB);
        my_account_fragment_edittext_mobile_number.setText(mobile);
        my_account_fragment_edittext_address.setText(address);
        my_account_fragment_edittext_vendor_id.setText(vendor_id);

        return root;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_edit_activity_button_cancel:
                ((HomeActivity)getActivity()).replaceFragment(new MyAccountViewFragment(), Setting.SLIDE.RIGHT);
                break;
            case R.id.customer_edit_activity_button_next:
                updateData();
                break;
            // A tap on this id opens a date picker, and the chosen date is written into the DOB
            // field, not the mobile field.
            case R.id.my_account_fragment_mobile_number:
                CalenderDialog calenderDialog = new CalenderDialog(getActivity(), "Select DOB");
                calenderDialog.setEventListener(new OnCalenderListener() {
                    @Override
                    public void onDone(String date) {
                        my_account_fragment_edittext_dob.setText(date);
                    }
                });
                calenderDialog.show();
                break;
        }
    }

    /**
     * Shows a loading dialog and then queues the POST; each callback dismisses that dialog.
     */
    public void updateData() {
        String url = GV.API_URL + "u_users";
        Log.e(GV.TAG, "url: " + url);

        //open loading dialog
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "Saving Changes", "Please waiting ...");
        loadingDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On status 200 the cached user list is replaced by the parsed response
                        // and HomeActivity is restarted. Any other status shows the server's
                        // message.
                        if (JSONParser.isStatus200(response)) {
                            Log.e(GV.TAG, "response: " + response);
                            JSONParser jsonParser = new JSONParser();
                            Users.list = jsonParser.toUserArrayList(response);
                            // The restart carries the current session, and the new HomeActivity
                            // shows the list that was just replaced.
                            Utility.startActivityWithCurrentSession(getActivity(), HomeActivity.class);
                        } else {
                            new ErrorDialog(getActivity(), "Saving Changes Failed", JSONParser.getErrorFromJson(getActivity(), response)).show();
                        }
                        loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, whether network or HTTP, shows a fixed retry message
                        // rather than text from the server.
                        Log.e(GV.TAG, "ERROR: " + error.getMessage());
                        loadingDialog.dismiss();

                        ErrorDialog errorDialog = new ErrorDialog(getActivity(), "Saving Changes Failed", "Any error occur failed to save changes. Click submit button to retry");
                        errorDialog.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("name", my_account_fragment_edittext_name.getText().toString());
                params.put("email", my_account_fragment_edittext_email.getText().toString());
                params.put("DOB", my_account_fragment_edittext_dob.getText().toString());
                params.put("mobile", my_account_fragment_edittext_mobile_number.getText().toString());
                params.put("address", my_account_fragment_edittext_address.getText().toString());
                params.put("vendor_id", my_account_fragment_edittext_vendor_id.getText().toString());
                Log.d(GV.TAG, "POST VALUE: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares a URL-encoded UTF-8 body to match the map that getParams returns.
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return headers;
            }
        };
        // Nothing is sent until the request is added to the queue created in onCreateView.
        queue.add(stringRequest);
    }
}
