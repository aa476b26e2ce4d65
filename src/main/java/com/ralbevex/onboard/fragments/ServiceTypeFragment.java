/*
 * Runs the first screen of new-customer registration in CustomerNewActivity, where the chosen
 * service type decides which identity check runs before CustomerNewFragmentNext1. Merchant goes
 * straight to a TIN dialog. Agents opens a list: Huduma goes to the TIN dialog, and Huduma Lite
 * first asks for a verification type, either TIN or Machinga ID. Each path writes shared static
 * state, such as CustomerNewFragmentNext1.serviceTypeValue, the Setting service and verification
 * types, Customers.status and the Utility TIN or Machinga fields, before moving on. The TIN path
 * checks the number through TinNumber and moves forward only after a SUCCESS result and the user
 * tapping OK.
 */
package com.ralbevex.onboard.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.CustomerNewActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.dialogs.DialogManager;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.InputDialog;
import com.ralbevex.onboard.dialogs.TinDialog;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.JSONParser;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.StartupRegistration;
import com.ralbevex.onboard.properties.TinNumber;
import com.ralbevex.onboard.properties.Users;

public class ServiceTypeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Clickable tiles; this fragment handles clicks on both and tells them apart by id in onClick.
	 */
	private RelativeLayout service_type_fragment_merchants;
	private RelativeLayout service_type_fragment_agents;
	private View root;
	public static ServiceTypeFragment instance;
	/**
	 * These labels are both shown in the pick-list dialogs and compared with equals to choose a
	 * branch, so editing one string changes both together.
	 */
	String merchants = "Merchant";
	String hudumaLite = "Huduma Lite";
	String huduma = "Huduma";
	String tinNumber = "Tin Number";
	String machingaId = "Machinga Id";
	/**
	 * Created in onCreateView and used for the loading, OK and error dialogs during lookups and
	 * the TIN check.
	 */
	private DialogManager dialogManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.service_type_fragment, container,
				false);

		if (!Users.isLoggedIn(getActivity())) {
			Utility.startActivityWithCurrentSession(getActivity(),
					LoginMobileActivity.class);
		}

		// Init
		service_type_fragment_merchants = root
				.findViewById(R.id.service_type_fragment_merchants);
		service_type_fragment_agents = root
				.findViewById(R.id.service_type_fragment_agents);

		// listener
		service_type_fragment_merchants.setOnClickListener(this);
		service_type_fragment_agents.setOnClickListener(this);

		((CustomerNewActivity) getActivity()).setStepVisibility(false);

		dialogManager = new DialogManager(getActivity());

		// GV.isEnd is reset to false each time this view is created.
		GV.isEnd = false;
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_type_fragment_merchants :
				// Merchant goes straight to TIN verification. VERIFICATION_TYPE is not set on this path,
				// so it keeps whatever value it had before.
				CustomerNewFragmentNext1.serviceTypeValue = merchants;
				Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.MERCHANT);
				Customers.status = Customers.Status.NEW;
				showTinDialog();

				break;
			case R.id.service_type_fragment_agents :
				showOptions();
				break;
		}
	}

	/**
	 * The index `which` points into options, and the branch is chosen by comparing the picked
	 * label with the label fields.
	 */
	private void showOptions() {

		final CharSequence[] options = {hudumaLite, huduma};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Service Type");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (options[which].equals(hudumaLite)) {
					// Huduma Lite leaves VERIFICATION_TYPE to be set in the next dialog.
					CustomerNewFragmentNext1.serviceTypeValue = hudumaLite;
					Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.HUDUMA_LITE);
					Customers.status = Customers.Status.NEW;
					showVerificationTypeOptions();
				} else if (options[which].equals(huduma)) {
					// Huduma fixes the verification type to TIN before showing the TIN dialog.
					Setting.setVERIFICATION_TYPE(Setting.VERIFICATION_TYPE.TIN);
					CustomerNewFragmentNext1.serviceTypeValue = huduma;
					Setting.setSERVICE_TYPE(Setting.SERVICE_TYPE.HUDUMA);
					Customers.status = Customers.Status.NEW;
					showTinDialog();
				}
			}
		});

		builder.show();

	}

	/**
	 * Sets VERIFICATION_TYPE to match the choice, then opens the TIN dialog or the Machinga ID
	 * dialog.
	 */
	private void showVerificationTypeOptions() {

		final CharSequence[] options = {tinNumber, machingaId};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Verification Type");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (options[which].equals(tinNumber)) {
					Setting.setVERIFICATION_TYPE(Setting.VERIFICATION_TYPE.TIN);
					showTinDialog();
				} else if (options[which].equals(machingaId)) {
					Setting.setVERIFICATION_TYPE(Setting.VERIFICATION_TYPE.MACHINGA_ID);
					showIdDialog();
				}
			}
		});

			builder.show();

	}

	/**
	 * The keyboard is hidden before the dialog is built and shown again after it opens, so it
	 * serves the dialog's number input.
	 */
	private void showIdDialog() {
		KeyboardManager.Hide(getActivity());
		final InputDialog inputDialog = new InputDialog(getActivity(),
				InputDialog.InputType.NUMBER);
		inputDialog.setSuccessDialogListener("Machinga",
				"Enter Machinga Id", new InputDialog.OnInputDialogListener() {

					@Override
					public void onDone(String input) {
						// Empty input does nothing and leaves the dialog open; a non-empty ID is
						// stored in Utility.MACHINGA_ID and the flow moves to
						// CustomerNewFragmentNext1 with no server check.
						if (input.length() > 0) {
							Utility.MACHINGA_ID = input;
							Log.e(GV.TAG, "Utility.ID_NUMBER: "
									+ Utility.MACHINGA_ID);

							((CustomerNewActivity) getActivity())
									.replaceFragment(
											new CustomerNewFragmentNext1(),
											Setting.SLIDE.LEFT,
											Setting.TAG_NAME.SERVICE_TYPE_FRAGMENT);

							inputDialog.dismiss();
						}
					}
				});
		inputDialog.show();
		KeyboardManager.Show();
	}

	/**
	 * Sends a GET to "mid_lookup/" plus the phone number. Only a result other than SUCCESS (case
	 * ignored) shows an error dialog; a success response just closes the loading dialog.
	 */
	private void doMachingaIdLookup(final String phoneNumber) {

		dialogManager.showLoadingMessageDialog("Mobile Lookup",
				"Please waiting while we checking for mobile number");

		String url = GV.API_URL + "mid_lookup/" + phoneNumber;

		RequestManager requestManager = new RequestManager(getActivity(), url);

		requestManager
				.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {

					@Override
					public void onResponse(String response) {
						dialogManager.dismissLoadingMessageDialog();
						String status = JSONParser.getValueFromJson(
								getActivity(), response, "result");

						if (!status.equalsIgnoreCase("SUCCESS")) {
							String message = JSONParser.getValueFromJson(
									getActivity(), response, "message");

							dialogManager.showErrorDialog("Failed", message);
						}

					}

					@Override
					public void onFailure(String message) {
						dialogManager.dismissLoadingMessageDialog();

						dialogManager.showErrorDialog("Error", message);
					}
				});

		requestManager.get();
	}

	/**
	 * Both the TIN and the registration date must be non-empty. Otherwise an error dialog appears
	 * and the TIN dialog stays open for another try.
	 */
	private void showTinDialog() {
		KeyboardManager.Hide(getActivity());
		final TinDialog tinDialog = new TinDialog(
				getActivity(), TinDialog.InputType.TIN_NUMBER);
		tinDialog.setSuccessDialogListener("TIN VERIFICATION",
				"Enter Tin Number", new TinDialog.OnTinDialogListener() {

					@Override
					public void onDone(String input, String date) {

						if (input.length() > 0 && date.length() > 0) {
							tinDialog.dismiss();
							verifyTin(input, date);
						} else {
							showErrorDialog("Error", "Tin number and tin reg. date required");
						}
					}
				});
		tinDialog.show();
	}

	private void showErrorDialog(String title, String message) {
		new ErrorDialog(getActivity(), title, message).show();
	}

	/**
	 * The result is read from the static TinNumber.GlobalTinNumber, not from tinNumberLoader, so
	 * the static is replaced with a fresh object before each check. An empty TIN does nothing.
	 */
	private void verifyTin(final String tinNumber, final String tinRegDate) {
		if (!tinNumber.isEmpty()) {

			TinNumber.GlobalTinNumber = new TinNumber();
			TinNumber tinNumberLoader = new TinNumber();
			tinNumberLoader.checkUp(getActivity(), tinNumber, tinRegDate);

			tinNumberLoader.setOnListener(new StartupRegistration.OnListener() {

				@Override
				public void onFinish(String status, String response) {

					Log.e(GV.TAG, "TIN RESPONSE: " + response);

					// This match is case-sensitive, unlike the Machinga lookup, which ignores
					// case.
					if (TinNumber.GlobalTinNumber.getResult().equals("SUCCESS")) {

							// The TIN and date go into the Utility static fields only when the
							// check succeeds.
							Utility.TIN_NUMBER = tinNumber;
							Utility.TIN_REG_DATE = tinRegDate;

							dialogManager.showOkDialog("Tin verification successfully ",
									TinNumber.GlobalTinNumber.getMessage());
							// Navigation to CustomerNewFragmentNext1 waits for the OK tap and is
							// tagged SERVICE_TYPE_FRAGMENT.
							dialogManager.setOnClickOkListener(new DialogManager.OnClickOkListener() {

										@Override
										public void onOk() {
											dialogManager.dismissOkDialog();
											((CustomerNewActivity) getActivity())
													.replaceFragment(
															new CustomerNewFragmentNext1(),
															Setting.SLIDE.LEFT,
															Setting.TAG_NAME.SERVICE_TYPE_FRAGMENT);
										}
									});

					} else {
						// On failure, the error text shown is parsed from the raw response.
						String message = JSONParser.getErrorFromJson(
								getActivity(), response);

						dialogManager.showErrorDialog("TIN VERIFICATION", message);
					}
				}
			});
		}
	}
}
