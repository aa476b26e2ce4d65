/*
 * Shows the logged-in user's account details read-only and lets the user go on to edit them or
 * back to home. onCreateView inflates the layout and checks the session, sending the user to the
 * login screen when no one is logged in. It then sets the status bar and title, hides the floating
 * button, binds the text views and both buttons, and fills the views from the first entry of
 * Users.list. The fragment is its own click listener, and onClick picks the next screen by view
 * id.
 */
package com.ralbevex.onboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aralite.R;
import com.ralbevex.onboard.activities.HomeActivity;
import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Users;

public class MyAccountViewFragment extends Fragment implements View.OnClickListener{

	private TextView my_account_fragment_edittext_name;
	private TextView my_account_fragment_edittext_email;
	private TextView my_account_fragment_edittext_dob;
	private TextView my_account_fragment_edittext_mobile_number;
	private TextView my_account_fragment_edittext_address;
	private TextView my_account_fragment_edittext_vendor_id;
	private ImageView my_account_fragment_imageview_dob;
	private Button my_account_fragment_mobile_next;
	private Button customer_edit_activity_button_cancel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.my_account_view_fragment, container, false);

		// When the session check fails, the login activity is started and the method carries on
		// building and returning this view.
		if(!Users.isLoggedIn(getActivity())){
			Utility.startActivityWithCurrentSession(getActivity(),LoginMobileActivity.class);
		}

		Utility.setStatusBarColor(getActivity());
		((HomeActivity)getActivity()).setTitle("My Account View");
		HomeActivity.hideFloatButton();

		//Init
		my_account_fragment_edittext_name=view.findViewById(R.id.my_account_fragment_name);
		my_account_fragment_edittext_email=view.findViewById(R.id.my_account_fragment_email);
		my_account_fragment_edittext_dob=view.findViewById(R.id.my_account_fragment_edittext_dob);
		my_account_fragment_edittext_mobile_number=view.findViewById(R.id.my_account_fragment_mobile_number);
		my_account_fragment_edittext_address=view.findViewById(R.id.my_account_fragment_address);
		my_account_fragment_edittext_vendor_id=view.findViewById(R.id.my_account_fragment_edittext_vendor_id);
		my_account_fragment_mobile_next=view.findViewById(R.id.customer_edit_activity_button_next);
		customer_edit_activity_button_cancel=view.findViewById(R.id.customer_edit_activity_button_cancel);

		// Both buttons share this fragment as listener, so onClick must tell them apart by id.
		my_account_fragment_mobile_next.setOnClickListener(this);
		customer_edit_activity_button_cancel.setOnClickListener(this);

		//settext
		my_account_fragment_edittext_name.setText(Users.list.get(0).getName());
		my_account_fragment_edittext_email.setText(Users.list.get(0).getEmail());
		my_account_fragment_edittext_dob.setText(Users.list.get(0).getDOB());
		my_account_fragment_edittext_mobile_number.setText(Users.list.get(0).getMobile());
		my_account_fragment_edittext_address.setText(Users.list.get(0).getAddress());
		my_account_fragment_edittext_vendor_id.setText(Users.list.get(0).getVendor_id());

		return view;

	}

	@Override
	public void onClick(View v) {

		// Cancel slides right back to HomeFragment and Next slides left to MyAccountEditFragment;
		// any other id is ignored.
		switch (v.getId()){
			case R.id.customer_edit_activity_button_cancel:
				((HomeActivity)getActivity()).replaceFragment(new HomeFragment(), Setting.SLIDE.RIGHT);
				break;
			case R.id.customer_edit_activity_button_next:
				((HomeActivity)getActivity()).replaceFragment(new MyAccountEditFragment(), Setting.SLIDE.LEFT);
				break;
		}
	}
}
