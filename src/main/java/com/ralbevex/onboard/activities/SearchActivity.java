/*
 * Lets a logged-in user search customers by text and open a tapped result. Pressing the keyboard's
 * search action copies the field text into searchValue and calls searchItem, which sends a GET
 * request built from the query and the first user's id. The response is parsed through Customers,
 * and setData then shows either the list or the empty-state view from the static Customers.list. A
 * text watcher also tracks typing pauses with a Handler, but its delayed check only logs. The back
 * button starts HomeActivity in a new session.
 */
package com.ralbevex.onboard.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.aralite.R;
import com.ralbevex.onboard.adapters.CustomerSearchAdapter;
import com.ralbevex.onboard.fragments.CustomerEditFragmentNext1;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;
import com.ralbevex.onboard.modules.RequestManager;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.Customers;
import com.ralbevex.onboard.properties.Users;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView toolbar_back;
    private ProgressBar search_toolbar_progressive;
    private String searchValue = "";
    private LinearLayout ll_no_item;
    private ListView search_activity_list;
    CustomerSearchAdapter adapter;

    private TextView toolbar_search_edit;

    /**
     * Each keystroke posts input_finish_checker this many milliseconds later, and the checker
     * compares against last_text_edit to tell the last stroke from earlier ones.
     */
    long delay = 1500; // milliseconds to wait after the last key stroke
    long last_text_edit = 0;
    /**
     * Created along with the activity on the main thread, so posted runnables run on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        Utility.setStatusBarColor(this);
        Utility.showEnvironmentMessageIFTrue(this, findViewById(R.id.testing_env));


        Customers.setIsRefresh(true);

        // When no user is logged in, the login screen is started, but onCreate still goes on
        // wiring the views below.
        if (!Users.isLoggedIn(this))
            Utility.startActivityWithCurrentSession(this, LoginMobileActivity.class);


        toolbar_search_edit = findViewById(R.id.toolbar_search_edit);
        search_activity_list = findViewById(R.id.search_activity_list);
        search_toolbar_progressive = findViewById(R.id.search_toolbar_progressive);
        ll_no_item = findViewById(R.id.ll_no_item);


        toolbar_back = findViewById(R.id.toolbar_back);

        toolbar_back.setOnClickListener(this);

        toolbar_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardManager.Hide(SearchActivity.this);
                    searchValue = toolbar_search_edit.getText().toString();
                    searchItem();
                    return true;
                }

                return false;
            }
        });


        // After each key stroke, schedule a check that detects when the user has stopped typing.
        toolbar_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // searchValue follows every edit, including clearing the field, but only non-empty
                // text schedules a pause check. Earlier posted checks are not removed, so several
                // may be pending at once.
                searchValue = s.toString();
                if(s.length()>0){
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                }

            }
        });


        CustomerEditFragmentNext1.isEdited = false;
        KeyboardManager.Init(this, findViewById(R.id.rootView));
        KeyboardManager.Show();
    }

    /**
     * Runs delay ms after a keystroke and treats typing as finished when more than delay minus
     * 500, i.e. 1000 ms, has passed since the latest edit. Example: strokes at 0 and 800 ms; the
     * check at 1500 sees 1500 > 800+1000 as false and stays quiet, while the one at 2300 passes
     * and logs.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                Log.e(GV.TAG,"Searching ...");
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        KeyboardManager.Hide(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardManager.Hide(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            Utility.startActivityWithNewSession(this, HomeActivity.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With CustomerSearchAdapter, getItem returns the position itself, so SELECTED_INDEX
        // becomes its string, e.g. "3" for the fourth row.
        GV.SELECTED_INDEX = parent.getItemAtPosition(position).toString();
        Log.d(GV.TAG, "id: " + GV.SELECTED_INDEX);
        Utility.startActivityWithCurrentSession(this, CustomerViewActivity.class);
    }

    private void searchItem() {

        // An empty query is replaced by a fixed non-empty token, so the URL segment between the
        // slashes is never empty.
        if ( searchValue.length() == 0 ) {
            searchValue = "wsxcvbnkihgdsefyu87yhbvcf";
        }

        search_toolbar_progressive.setVisibility(View.VISIBLE);
        Customers.setIsRefresh(true);
        // Uri.encode keeps spaces and slashes in the query from breaking the path. Users.list must
        // hold at least one user, or get(0) throws.
        String uri = GV.API_URL + "search_customer/" + Uri.encode(searchValue) + "/" + Users.list.get(0).getId();

        RequestManager requestManager = new RequestManager(this, uri);
        requestManager.showProgressiveDialog();
        requestManager.showFailureDialog();

        // The listener is set before get() so the callbacks are in place when the request
        // completes; both callbacks hide the toolbar spinner.
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String err) {
                Log.e(GV.TAG, "ERR:R: " + err);
                search_toolbar_progressive.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                // setData draws from the static Customers.list rather than from this new object.
                new Customers().toArrayList(response);

                setData(false);
                search_toolbar_progressive.setVisibility(View.GONE);
            }
        });

        requestManager.get();
    }

    private void setData(boolean restoreScroll) {
        // Saves the list's scroll state before swapping in a new adapter and restores it
        // afterwards, so the view stays at the same row; an empty list leaves everything unchanged
        // on this path.
        if (restoreScroll) {
            Parcelable state = search_activity_list.onSaveInstanceState();
            if (Customers.list.size() > 0) {
                adapter = new CustomerSearchAdapter(SearchActivity.this, Customers.list);
                search_activity_list.setAdapter(adapter);
                search_activity_list.onRestoreInstanceState(state);
            }

        } else {
            // A fresh search replaces the adapter and toggles between the list and the empty-state
            // layout; INVISIBLE keeps the hidden view's space in the layout.
            if (Customers.list.size() > 0) {
                adapter = new CustomerSearchAdapter(SearchActivity.this, Customers.list);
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
