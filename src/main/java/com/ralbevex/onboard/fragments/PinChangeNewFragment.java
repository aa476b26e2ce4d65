/*
 * Runs the first step of a PIN change, where the user types a new PIN and then confirms it in a
 * second CPIN field. Typing four characters into the first field moves focus to the second. The
 * keyboard's done key on the second field and the Next button both hide the keyboard and call
 * Next. Next checks both entries and, when they pass, stores the PIN in
 * PinChangeOldFragment.newPin and swaps in that fragment to ask for the old PIN. Cancel returns to
 * HomeFragment.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.widgets.CPIN;
import com.ralbevex.onboard.widgets.CPINListener;

public class PinChangeNewFragment extends Fragment implements View.OnClickListener {

	private CPIN pin_change_new_fragment_cpin_pin1;
	private CPIN pin_change_new_fragment_cpin_pin2;
	Button pin_change_new_fragment_button_next;
	Button pin_change_new_fragment_button_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HomeActivity) getActivity()).setTitle("Pin Change");
		HomeActivity.hideFloatButton();
		View view = inflater.inflate(R.layout.pin_change_new_fragment,
				container, false);

		if (!Users.isLoggedIn(getActivity())) {
			Utility.startActivityWithCurrentSession(getActivity(),
					LoginMobileActivity.class);
		}

		pin_change_new_fragment_button_next = view
				.findViewById(R.id.pin_change_new_fragment_button_next);
		pin_change_new_fragment_button_next.setOnClickListener(this);
		pin_change_new_fragment_button_cancel = view
				.findViewById(R.id.pin_change_new_fragment_button_cancel);
		pin_change_new_fragment_button_cancel.setOnClickListener(this);

		pin_change_new_fragment_cpin_pin1 = view
				.findViewById(R.id.pin_change_new_fragment_cpin_pin1);
		pin_change_new_fragment_cpin_pin2 = view
				.findViewById(R.id.pin_change_new_fragment_cpin_pin2);

		// KeyboardManager is set up with this view before the listeners and the later setFocus and
		// Show calls use it.
		KeyboardManager.Init(getActivity(), view);
		pin_change_new_fragment_cpin_pin1.setCPINListener(new CPINListener() {

			@Override
			public void onChange(String pin) {
				// Focus moves only when the length is exactly 4. For example, typing "1234" moves
				// focus to the confirm field on the fourth character.
				if (pin.length() == 4) {
					pin_change_new_fragment_cpin_pin2.setFocus();
				}
			}

			@Override
			public void onKeyDoneClicked() {

			}
		});
		pin_change_new_fragment_cpin_pin2.setCPINListener(new CPINListener() {

			@Override
			public void onChange(String pin) {

			}

			@Override
			public void onKeyDoneClicked() {
				KeyboardManager.Hide(getActivity());
				Next();
			}
		});

		// The first field takes focus before the keyboard opens, so typing starts in the new-PIN
		// field.
		pin_change_new_fragment_cpin_pin1.setFocus();
		KeyboardManager.Show();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pin_change_new_fragment_button_next :
				KeyboardManager.Hide(getActivity());
				Next();
				break;
			case R.id.pin_change_new_fragment_button_cancel :
				((HomeActivity) getActivity()).replaceFragment(new HomeFragment(), Setting.SLIDE.RIGHT);
				break;
		}
	}

	/**
	 * The checks run in order, and only the first failing one shows an error. For example, pin1
	 * "1234" and pin2 "12" fail on the confirm length, while "1234" and "1243" pass both length
	 * checks and fail on the mismatch. Only lengths under 4 are rejected here.
	 */
	public void Next() {
		String pin1 = pin_change_new_fragment_cpin_pin1.getText();
		String pin2 = pin_change_new_fragment_cpin_pin2.getText();

		if (pin1.length() < 4) {
			pin_change_new_fragment_cpin_pin1
					.setError("New PIN required with 4 characters length");
			pin_change_new_fragment_cpin_pin1.requestFocus();
		} else if (pin2.length() < 4) {
			pin_change_new_fragment_cpin_pin2
					.setError("Conform PIN required with 4 characters length");
			pin_change_new_fragment_cpin_pin2.requestFocus();
		} else if (!pin2.equals(pin1)) {
			pin_change_new_fragment_cpin_pin2.setError("PIN does not match");
			pin_change_new_fragment_cpin_pin2.requestFocus();
		} else {
			// newPin is a static field, so it must be set before the next fragment is created;
			// PinChangeOldFragment later sends it as "pnew".
			PinChangeOldFragment.newPin = pin1;
			((HomeActivity) getActivity()).replaceFragment(new PinChangeOldFragment(), Setting.SLIDE.LEFT);
		}
	}
}
