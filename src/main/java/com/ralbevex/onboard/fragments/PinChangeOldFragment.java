/*
 * Runs the second step of a PIN change: it collects the current PIN and sends the old and new PIN
 * to the server. newPin arrives through a static field set by PinChangeNewFragment before this
 * fragment is shown, and oldPin is read from the input when Next is tapped. PinChange shows a
 * loading dialog and POSTs the two PINs to the u_pin endpoint for the first user in Users.list.
 * Its listener closes the loading dialog and then shows a success dialog, a wrong-PIN error or a
 * parsed error. Cancel goes back to PinChangeNewFragment.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.ErrorHandler;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CPIN;
import com.ralbevex.onboard.widgets.CPINListener;

import org.json.JSONObject;

public class PinChangeOldFragment extends Fragment {

	/**
	 * Static so the click handler and PinChange share it; it keeps its value after this fragment
	 * is gone.
	 */
	public static String oldPin = "";
	/**
	 * Written by PinChangeNewFragment.Next just before this fragment is created; it stays "" if
	 * nothing set it.
	 */
	public static String newPin = "";

	public static final String ITEM = "item";

	private CPIN pin_change_old_fragment_cpin_pin;
	private Button pin_change_old_fragment_button_next;
	Button pin_change_new_fragment_button_cancel;
	private LoadingDialog loadingDialog;
	private ErrorDialog errorDialog;
	/**
	 * PinChange sends a request only while this is true.
	 */
	private boolean isOk = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HomeActivity) getActivity()).setTitle("Pin Change");
		HomeActivity.hideFloatButton();
		View view = inflater.inflate(R.layout.pin_change_old_fragment,
				container, false);

		if (!Users.isLoggedIn(getActivity())) {
			Utility.startActivityWithCurrentSession(getActivity(),
					LoginMobileActivity.class);
		}

		pin_change_new_fragment_button_cancel = view
				.findViewById(R.id.pin_change_new_fragment_button_cancel);
		pin_change_old_fragment_button_next = view
				.findViewById(R.id.pin_change_old_fragment_button_next);
		pin_change_old_fragment_cpin_pin = view
				.findViewById(R.id.pin_change_old_fragment_cpin_pin);

		pin_change_old_fragment_button_next
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						oldPin = pin_change_old_fragment_cpin_pin.getText();
						// Fewer than four characters shows an error on the field and sends no
						// request.
						if (oldPin.length() < 4) {
							pin_change_old_fragment_cpin_pin
									.setError("Old PIN  required");
							pin_change_old_fragment_cpin_pin.requestFocus();
						} else {
							// The keyboard is hidden before the loading and result dialogs appear.
							KeyboardManager.Hide(getActivity());
							PinChange();
						}
					}
				});
		pin_change_new_fragment_button_cancel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((HomeActivity) getActivity()).replaceFragment(
								new PinChangeNewFragment(),
								Setting.SLIDE.RIGHT);
					}
				});
		pin_change_old_fragment_cpin_pin.setCPINListener(new CPINListener() {

			@Override
			public void onKeyDoneClicked() {

			}

			@Override
			public void onChange(String pin) {

			}
		});
		// The keyboard manager is initialised with this view before the field takes focus and the
		// keyboard is shown.
		KeyboardManager.Init(getActivity(), view);

		pin_change_old_fragment_cpin_pin.setFocus();
		KeyboardManager.Show();

		return view;
	}

	/**
	 * The listener is registered before the body is built and posted, so both response paths are
	 * ready when post sends the request.
	 */
	public void PinChange() {
		if (isOk) {
			// Declared final so the anonymous listener can show it and dismiss it on success.
			final OkDialog okDialog = new OkDialog(getActivity());

			// The URL is the API base plus "u_pin/" plus the first user's id; for example, id 42
			// gives API_URL + "u_pin/42". An empty Users.list throws here.
			String url = GV.API_URL + "u_pin/" + Users.list.get(0).getId();
			showProgressiveDialog();

			RequestManager requestManager = new RequestManager(getActivity(),
					url);

			requestManager
					.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {

						@Override
						public void onResponse(String response) {
							// Each response path closes the loading dialog first, so it never
							// stays under a result dialog.
							loadingDialog.dismiss();
							// The 404 branch relies on JSONParser.codeStatus holding this
							// response's status at the moment it is read.
							if (JSONParser.isStatus200(response)) {
								okDialog.setSuccessDialogListener(
										"Pin Change",
										"Pin changed successfully",
										new OnSuccessDialogListener() {

											@Override
											public void onDone() {
												// Tapping done restarts HomeActivity with the
												// current session and then closes the success
												// dialog.
												Utility.startActivityWithCurrentSession(
														getActivity(),
														HomeActivity.class);
												okDialog.dismiss();
											}
										});
								okDialog.show();
							} else if (JSONParser.codeStatus.equals("404")) {
								new ErrorDialog(getActivity(), "Wrong Pin",
										"The Pin you entered does not exist")
										.show();
							} else {
								new ErrorDialog(getActivity(), "Failed",
										JSONParser.getErrorFromJson(getActivity(), response))
										.show();
							}

						}

						@Override
						public void onFailure(String message) {
							loadingDialog.dismiss();
							showFailureDialogNow(message);
						}
					});

			// The body carries "pold" from the input and "pnew" from the first step.
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("pold", oldPin);
				jsonObject.put("pnew", newPin);

			} catch (Exception e) {
				Log.e(GV.TAG, "ERROR: " + e.getMessage());

			}

			requestManager.post(jsonObject);
		}
	}

	/**
	 * Any earlier loading dialog is dismissed first so repeated calls don't stack dialogs; an
	 * exception from show is caught and printed.
	 */
	public void showProgressiveDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(getActivity(), "Changing Pin",
				"Please waiting ...");
		if (loadingDialog != null) {
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The error dialog is created on the UI thread whatever thread calls this. ErrorHandler turns
	 * the failure message into the text shown.
	 */
	private void showFailureDialogNow(final String message) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				errorDialog = new ErrorDialog(getActivity(), "Failed",
						new ErrorHandler(getActivity())
								.getErrorByStatusCode(message));
				errorDialog.show();

			}
		});
	}
}
