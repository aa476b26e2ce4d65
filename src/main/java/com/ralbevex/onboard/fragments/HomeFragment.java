/*
 * Presents the home menu and routes each tile into a registration, search or agent-verification
 * flow, setting the shared service type and Customers.status before the next activity starts.
 * Building the view also clears the cached customer and startup-registration lists. The POS agent
 * tile takes a longer path: it asks for a vendor id in an input dialog and posts it to the
 * check_vendor endpoint. Only a SUCCESS result lets the OK button open CustomerNewActivity; an
 * EXIST or any other result just reports back and stays on the home screen.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.SearchActivity;
import com.ralbevex.onboard.activities.VerifyAgentActivity;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.dialogs.InputDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.AuditTrails;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout home_fragment_text_new;
    private RelativeLayout home_fragment_relative_exist_pos_agent;
    private RelativeLayout home_fragment_text_verify_agent;
    private RelativeLayout home_fragment_text_search;
    private InputDialog inputDialog;
    private DialogManager dialogManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HomeActivity.hideFloatButton();
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        home_fragment_text_new = view.findViewById(R.id.home_fragment_text_new);
        home_fragment_relative_exist_pos_agent = view.findViewById(R.id.home_fragment_relative_exist_pos_agent);
        home_fragment_text_verify_agent = view.findViewById(R.id.home_fragment_text_verify_agent);
        home_fragment_text_search = view.findViewById(R.id.home_fragment_text_search);
        home_fragment_text_new.setOnClickListener(this);
        home_fragment_relative_exist_pos_agent.setOnClickListener(this);
        home_fragment_text_verify_agent.setOnClickListener(this);
        home_fragment_text_search.setOnClickListener(this);
        dialogManager = new DialogManager(getActivity());
        KeyboardManager.Init(getActivity(), view);

        // Clearing both global lists each time the home view is built means screens opened from
        // here start without lists cached by an earlier session on this screen.
        Customers.setGlobalList(null);
        StartupRegistration.setGlobalList(null);

        return  view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.home_fragment_text_new:
                // The merchant tile sets the service type and a NEW status, then opens the
                // registration activity directly.
                Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.MERCHANT);
                Customers.status = Customers.Status.NEW;
                Utility.startActivityWithCurrentSession(getActivity(), CustomerNewActivity.class);
            break;

            case R.id.home_fragment_relative_exist_pos_agent:
                // The POS tile also fills CustomerNewFragmentNext1's service type text, but it
                // does not open CustomerNewActivity until the vendor check succeeds.
                Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.HUDUMA_POS);
                CustomerNewFragmentNext1.serviceTypeValue = "huduma pos";
                Customers.status = Customers.Status.NEW;
                // The POS flow skips CustomerNewFragment, which clears these for the other flows.
                Utility.TIN_NUMBER = "";
                Utility.TIN_REG_DATE = "";
                Utility.MACHINGA_ID = "";

                showInputDialog();
            break;

            case R.id.home_fragment_text_search:
                // Search and agent verification both set LIST instead of NEW before opening their
                // activities.
                Customers.status = Customers.Status.LIST;
                Utility.startActivityWithCurrentSession(getActivity(), SearchActivity.class);
            break;

            case R.id.home_fragment_text_verify_agent:
                Customers.status = Customers.Status.LIST;
                Utility.startActivityWithCurrentSession(getActivity(), VerifyAgentActivity.class);
            break;
        }
    }

    private void showInputDialog(){
        KeyboardManager.Hide(getActivity());
        // A new dialog is created on each tap and kept in the field so the done callback can
        // dismiss it.
        inputDialog = new InputDialog(getActivity(), InputDialog.InputType.TEXT);
        inputDialog.setSuccessDialogListener("Vendor Checkup", "Enter vendor id", new InputDialog.OnInputDialogListener() {
            @Override
            public void onDone(String inputText) {
                // Empty input is ignored and the dialog stays open; otherwise the id is stored in
                // GV.POS_ID before the request is made, so it is set whatever the server answers.
                if(inputText.length() > 0){
                    GV.POS_ID = inputText;
                    KeyboardManager.Hide(getActivity());
                    inputDialog.dismiss();

                    checkVendor(inputText);
                }
            }
        });
        inputDialog.show();
        KeyboardManager.Show();
    }

    /**
     * Posts {vendor, auditTrails} to GV.API_URL + "check_vendor" and branches on the response's
     * result field, compared without regard to case. SUCCESS and EXIST both store till_number in
     * GV.TILL_NUMBER and show the vendor details, but only SUCCESS continues to
     * CustomerNewActivity when OK is pressed; any other result shows the server's message as an
     * error. A request failure maps the status code to text through ErrorHandler.
     */
    private void checkVendor(String vendor){
        String url = GV.API_URL + "check_vendor";
        dialogManager.showLoadingMessageDialog("Vendor Checkup", "Please wait while checking for vendor");
        RequestManager requestManager = new RequestManager(getActivity(),url);
        // The listener is attached before post so it is in place for the callback; each path
        // dismisses the loading dialog before showing its own dialog.
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String statusCode){
                dialogManager.dismissLoadingMessageDialog();
                dialogManager.showErrorDialog("Failed", new ErrorHandler(getActivity()).getErrorByStatusCode(statusCode));
            }
            @Override
            public void onResponse(String response) {
                String result = JSONParser.getValueFromJson(getActivity(), response, "result");
                dialogManager.dismissLoadingMessageDialog();
                if (result.equalsIgnoreCase("SUCCESS")){
                    String tillNumber = JSONParser.getValueFromJson(getActivity(), response, "till_number");
                    String name = JSONParser.getValueFromJson(getActivity(), response, "name");
                    String vendor = JSONParser.getValueFromJson(getActivity(), response, "vendor");
                    GV.TILL_NUMBER = tillNumber;
                    // The OK handler set here opens registration, while the EXIST branch installs
                    // one that only closes the dialog.
                    dialogManager.showOkDialog(result, "Name: "+name+", Vendor: "+vendor+", Till: "+tillNumber);
                    dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                        @Override
                        public void onOk() {
                            dialogManager.dismissOkDialog();
                            Utility.startActivityWithCurrentSession(getActivity(), CustomerNewActivity.class);
                        }
                    });
                }
                else if (result.equalsIgnoreCase("EXIST")){
                    String tillNumber = JSONParser.getValueFromJson(getActivity(), response, "till_number");
                    String name = JSONParser.getValueFromJson(getActivity(), response, "name");
                    String vendor = JSONParser.getValueFromJson(getActivity(), response, "vendor");
                    String message = JSONParser.getValueFromJson(getActivity(), response, "message");
                    GV.TILL_NUMBER = tillNumber;
                    // The server message is appended directly after the till number in the dialog
                    // text.
                    dialogManager.showOkDialog(result, "Name: "+name+", Vendor: "+vendor+", Till: "+tillNumber+message);
                    dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {
                        @Override
                        public void onOk() {
                            dialogManager.dismissOkDialog();
                        }
                    });
                }
                else{
                    String message = JSONParser.getValueFromJson(getActivity(), response, "message");
                    dialogManager.showErrorDialog(result, message);
                }
            }
        });
        // If building the body throws, the error is only logged and the request is still posted
        // with whatever fields were added.
        JSONObject jSonObject = new JSONObject();
        try {
            jSonObject.put("vendor", vendor);
            jSonObject.put("auditTrails", AuditTrails.get(getActivity(), "Home Fragment", "Vendor Checkup"));
        } catch (Exception ex) {
            Log.e(GV.TAG,"ERROR: "+ex.getMessage());
        }
        requestManager.post(jSonObject);
    }
}
