/*
 * Shows the agent verification screen: it sets the layout and status bar color, hooks the keyboard
 * manager to the root view, and wires the toolbar back button, which finishes the activity. The
 * keyboard is hidden whenever the activity stops.
 */
package com.ralbevex.onboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.aralite.R;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.Utility;

public class VerifyAgentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView toolbar_back;
    private TextView toolbar_title;
    private ProgressBar search_toolbar_progressive;
    private String searchValue = "";
    private LinearLayout ll_no_item;
    private ListView search_activity_list;

    private Button customer_input_form_button_cancel, customer_input_form_button_next;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_agent_activity);

        Utility.setStatusBarColor(this);

        toolbar_back = findViewById(R.id.toolbar_back);
        toolbar_title = findViewById(R.id.toolbar_title);

        KeyboardManager.Init(this, findViewById(R.id.rootView));
        toolbar_back.setOnClickListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardManager.Hide(this);
    }

    @Override
    public void onClick(View v) {
        // finish() returns to whatever activity is below in the back stack instead of starting a
        // new one.
        if (v.getId() == R.id.toolbar_back) {
            finish();
        }
    }
}
