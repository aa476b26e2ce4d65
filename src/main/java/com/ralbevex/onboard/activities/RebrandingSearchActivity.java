/*
 * Runs the re-branding screen: a toolbar title, a customer result list with an empty-state panel,
 * and buttons that go back, close the screen or open CustomerNewActivity. Tapping a result stores
 * that row's toString value in GV.SELECTED_INDEX and opens CustomerViewActivity. searchItem
 * fetches customers for the logged-in user from search_customer and lets Customers fill its static
 * list. setData then either rebuilds the adapter while keeping the scroll position, or switches
 * between the list and the empty panel.
 */
package com.ralbevex.onboard.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.aralite.R;
import com.ralbevex.onboard.adapters.CustomerSearchAdapter;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;

public class RebrandingSearchActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView toolbar_title;
    private String searchValue = "";
    private ProgressBar search_toolbar_progressive;
    CustomerSearchAdapter adapter;
    private ListView search_activity_list;
    private LinearLayout ll_no_item;
    private ImageView toolbar_back;
    private Button customer_input_form_button_next;
    private Button customer_input_form_button_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rebranding_search_activity);

        Utility.setStatusBarColor(this);
        // Marks customer data as needing a refresh; searchItem clears the flag once it sends a
        // request.
        Customers.setIsRefresh(true);
        KeyboardManager.Init(this, findViewById(R.id.rootView));
        toolbar_title = findViewById(R.id.toolbar_title);
        search_activity_list = findViewById(R.id.search_activity_list);
        search_toolbar_progressive = findViewById(R.id.search_toolbar_progressive);
        ll_no_item = findViewById(R.id.ll_no_item);

        toolbar_back = findViewById(R.id.toolbar_back);
        customer_input_form_button_next = findViewById(R.id.customer_input_form_button_next);
        customer_input_form_button_cancel = findViewById(R.id.customer_input_form_button_cancel);

        toolbar_back.setOnClickListener(this);
        customer_input_form_button_next.setOnClickListener(this);
        customer_input_form_button_cancel.setOnClickListener(this);


        toolbar_title.setText("Re-branding Merchant/Agent");
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardManager.Hide(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden again on destroy as well as on stop.
        KeyboardManager.Hide(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;

            case R.id.customer_input_form_button_next:
                Utility.startActivityWithCurrentSession(this, CustomerNewActivity.class);
                break;

            case R.id.customer_input_form_button_cancel:
                finish();
                break;
        }
    }

    /**
     * Debounce settings for input_finish_checker: delay is in milliseconds, and last_text_edit
     * holds a System.currentTimeMillis timestamp.
     */
    long delay = 1500;
    long last_text_edit = 0;
    Handler handler = new Handler();

    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // Treats typing as finished once more than delay minus 500 ms has passed since the
            // last edit, e.g. an edit at 10000 counts from 11001; it only logs.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                Log.e(GV.TAG, "Searching ...");
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item's toString result is stored, so the adapter's item type decides which
        // identifier CustomerViewActivity receives.
        GV.SELECTED_INDEX = parent.getItemAtPosition(position).toString();
        Log.d(GV.TAG, "id: " + GV.SELECTED_INDEX);
        Utility.startActivityWithCurrentSession(this, CustomerViewActivity.class);
    }

    private void searchItem() {
        // An empty search term is replaced by a fixed placeholder, so the URL path never has an
        // empty segment.
        if (searchValue.length() == 0) {
            searchValue = "wsxcvbnkihgdsefyu87yhbvcf";
        }
        search_toolbar_progressive.setVisibility(View.VISIBLE);
        Customers.setIsRefresh(false);

        // The user id comes from the first entry of Users.list, so a login must already have
        // filled that list.
        String url = GV.API_URL + "search_customer/" + searchValue + "/" + Users.list.get(0).getId();

        RequestManager requestManager = new RequestManager(this, url);
        // The RequestManager's own progress and failure dialogs appear alongside the toolbar
        // spinner, which both callbacks hide.
        requestManager.showProgressiveDialog();
        requestManager.showFailureDialog();
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String code) {
                search_toolbar_progressive.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                // Customers parses the reply into its static list, which setData then reads.
                new Customers().toArrayList(response);
                setData(false);
                search_toolbar_progressive.setVisibility(View.GONE);
            }
        });

        requestManager.get();
    }

    /**
     * A reload saves and restores the list state around the new adapter to keep the scroll
     * position and leaves the panels as they are; a fresh load shows the list or the empty panel
     * according to the list size.
     */
    private void setData(boolean isReload) {
        if (isReload) {
            Parcelable state = search_activity_list.onSaveInstanceState();
            if (Customers.list.size() > 0) {
                adapter = new CustomerSearchAdapter(this, Customers.list);
                search_activity_list.setAdapter(adapter);
                search_activity_list.onRestoreInstanceState(state);
            }
        } else {
            if (Customers.list.size() > 0) {
                adapter = new CustomerSearchAdapter(this, Customers.list);
                search_activity_list.setAdapter(adapter);
                ll_no_item.setVisibility(View.INVISIBLE);
                search_activity_list.setVisibility(View.VISIBLE);
            } else {
                search_activity_list.setVisibility(View.INVISIBLE);
                ll_no_item.setVisibility(View.VISIBLE);
            }
        }


    }


}
