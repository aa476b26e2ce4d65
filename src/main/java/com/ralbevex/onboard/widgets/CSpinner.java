/*
 * A dropdown field. Tapping or focusing the EditText, its view or its image opens a DropdownDialog
 * listing the strings passed to setOptionData. Each opening clears the search box, shows the
 * dialog and rebuilds the list adapter from the option data, so the data set by then is what
 * appears. In the dialog, the search icon filters the adapter by the typed text. Tapping an item
 * writes it upper-cased into the field, records its index in the option data, calls the
 * OnCSpinnerListener if one is set, hides the keyboard and closes the dialog. Done and Enter close
 * it without a selection.
 */
package com.ralbevex.onboard.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.modules.GV;

import java.util.List;

public class CSpinner extends LinearLayout implements View.OnClickListener {
    //region Variables.
    private Context context;

    // Controls.
    private EditText cspinner_edittext;
    private View cspinner_view;
    private ImageView cspinner_imageview;
    /**
     * This field, imageViewDone, imageview_search and cspinner_list belong to the dialog. They
     * stay null until its onCreate runs on the first show.
     */
    private EditText cspinner_input_search_dialog;
    private ImageView imageViewDone;
    private ImageView imageview_search;

    // Dialog.
    private DropdownDialog dropdownDialog;

    // Spinner data.
    private List<String> spinnerOptionData;
    private ListView cspinner_list;
    private ArrayAdapter<String> spinnerArrayAdapter;
    private TextView textViewTitle;
    /**
     * Index of the last picked item in spinnerOptionData, or -1 if indexOf finds none. Only item
     * clicks set it, not setSelectedItem.
     */
    private int selectedIndex;
    private OnCSpinnerListener onCSpinnerListener_;
    //endregion.

    //region Constructor
    public CSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.cspinner_new, this);
        this.context = context;

        // Load resources.
        this.cspinner_edittext = findViewById(R.id.cspinner_edittext);
        this.cspinner_view = findViewById(R.id.cspinner_view);
        this.cspinner_imageview = findViewById(R.id.cspinner_imageview);

        //region Load SpinnerData
        this.dropdownDialog = new DropdownDialog(context);
        //endregion.

        this.cspinner_edittext.setOnClickListener(this);
        this.cspinner_view.setOnClickListener(this);
        this.cspinner_imageview.setOnClickListener(this);

        this.cspinner_edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    showDialog();
            }
        });
    }
    //endregion.

    //region Implemented methods
    @Override
    public void onClick(View v) {
        showDialog();
    }

    /**
     * Clears the previous search text, shows the dialog, then fills its list. Any exception is
     * logged, not thrown.
     */
    private void showDialog() {
        //region Reset data on dialog
        if (this.cspinner_input_search_dialog != null)
            this.cspinner_input_search_dialog.setText("");
        //endregion.

        //region Show dialog with data
        try {
            // On first use, show() runs the dialog's onCreate, which finds cspinner_list, so the
            // list can be filled only after this call.
            this.dropdownDialog.show();

            stOptionToLstView();
        } catch (Exception exception) {
            Log.e(GV.TAG, "CPINNER ERROR: " + exception.getMessage());
        }
        //endregion.
    }
    //endregion.

    //region SubClasses
    public class DropdownDialog extends Dialog {
        //region Variables.
        CharSequence typedText = "";
        long delay = 1000;
        long last_text_edit = 0;
        Handler handler = new Handler();
        //endregion.

        //region Constructor
        public DropdownDialog(Context context) {
            super(context);
        }
        //endregion.

        //region Implemented methods
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            //region Create dialog
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.cspinner_dialog);
            //endregion.

            //region Load resources.
            imageViewDone = findViewById(R.id.capture_signature_imageview_done);
            imageview_search = findViewById(R.id.imageview_search);
            cspinner_list = findViewById(R.id.cspinner_list);
            cspinner_input_search_dialog = findViewById(R.id.capture_signature_title);
            //endregion.

            //region Assign event onclick to Done icon
            imageViewDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before dismiss, because forceHide needs a view that
                    // still has focus in this dialog.
                    forceHide();
                    dismiss();
                }
            });
            //endregion.

            //region Listen DONE / ENTER button keys
            cspinner_input_search_dialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Enter or IME Done in the search box closes the dialog without choosing an
                    // item or filtering.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                        forceHide();
                        dismiss();
                        return true;
                    }
                    return false;

                }
            });
            //endregion.

            try {

                //region Assign item event
                cspinner_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the adapter's current, possibly filtered, list, so the
                        // item's index in the option data is looked up. The field shows the item
                        // upper-cased, but the listener gets it in its original case.
                        String selectedItem = cspinner_list.getItemAtPosition(position).toString();
                        cspinner_edittext.setText(selectedItem.toUpperCase());
                        cspinner_edittext.setError(null);
                        selectedIndex = spinnerOptionData.indexOf(selectedItem);
                        if (onCSpinnerListener_ != null)
                            onCSpinnerListener_.onItemSelectedChange(selectedItem, selectedIndex);
                        forceHide();
                        dismiss();
                    }
                });
                //endregion.

                //region Assign filter button event
                imageview_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Filters by the search box text only when the adapter has items. If
                            // no adapter was built, the exception is caught and logged.
                            if (spinnerArrayAdapter.getCount() > 0)
                                spinnerArrayAdapter.getFilter().filter(cspinner_input_search_dialog.getText().toString());
                        } catch (Exception exception) {
                            Log.e(GV.TAG, "ERROR-SPINNER: " + exception.getMessage());
                        }
                    }
                });
                //endregion.

                //region Set transparent dialog
                this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //endregion.
            } catch (Exception exception) {
                Log.e(GV.TAG, "CPINNER ERROR: " + exception.getMessage());
            }
        }
        //endregion.

        //region Textwatcher listener
        private Runnable input_finish_checker = new Runnable() {
            public void run() {
                // Runs the filter with typedText only if the current time is past last_text_edit +
                // delay - 500. With delay 1000, an edit at t filters when run at t + 600 but not
                // at t + 400.
                if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                    try {
                        if (spinnerArrayAdapter.getCount() > 0)
                            spinnerArrayAdapter.getFilter().filter(typedText);
                    } catch (Exception exception) {
                        Log.e(GV.TAG, "ERROR-SPINNER: " + exception.getMessage());
                    }
                }
            }
        };
        //endregion.

        //region Keyboard manager
        private void forceHide() {
            // Hide the keyboard if a view has focus.
            View view = this.getCurrentFocus();
            if (view != null) {
                Log.e(GV.TAG, "KEEEEE");
                // context here is the CSpinner's field, not the dialog's own getContext().
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        //endregion.
    }
    //endregion.

    //region Public methods
    public void setViewOnly(boolean value) {
        // Passing false disables the field, view and icon, so taps no longer open the dialog.
        this.cspinner_edittext.setEnabled(value);
        this.cspinner_view.setEnabled(value);
        this.cspinner_imageview.setEnabled(value);
    }

    public void setOptionData(List<String> data) {
        try {
            // Only the reference is stored; the visible list is built from it on the next opening.
            this.spinnerOptionData = data;
        } catch (Exception exception) {
            Log.e(GV.TAG, "CPINNER ERROR: " + exception.getMessage());
        }
    }

    public String getSelectedItem() {
        // Returns the field text, which is upper-cased after a pick, so its case may differ from
        // the option and from what the listener received.
        return this.cspinner_edittext.getText().toString();
    }

    public void setSelectedItem(String value) {
        // Sets the field text as given, without upper-casing it, changing selectedIndex or calling
        // the listener.
        this.cspinner_edittext.setText(value);
    }

    public void setError(String value) {
        // Shows the EditText's error indicator; picking an item clears it.
        this.cspinner_edittext.setError(value);
    }
    //endregion.

    //region OnCSpinnerListener
    public interface OnCSpinnerListener {
        /**
         * value is the item in its original case; index is its position in the option data, or -1
         * if not found.
         */
        void onItemSelectedChange(String value, int index);
    }

    public void setOnCSpinnerListener(OnCSpinnerListener listener) {
        this.onCSpinnerListener_ = listener;
    }
    //endregion.

    //region Add options to list
    public void stOptionToLstView() {
        try {
            // An empty list builds no adapter, so the list keeps whatever adapter it had. A null
            // list throws, and the exception is logged.
            if (this.spinnerOptionData.size() > 0) {
                // A new adapter on each opening drops any filter applied during the previous one.
                this.spinnerArrayAdapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1, this.spinnerOptionData) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = view.findViewById(android.R.id.text1);

                        // Set the minimum height of each item
                        tv.setMinHeight(100);
                        tv.setMinimumHeight(0);

                        // Return the view
                        return view;
                    }
                };
                this.cspinner_list.setAdapter(this.spinnerArrayAdapter);
                Log.e(GV.TAG, "stOptionToLstView added: " + this.spinnerOptionData.size());
            }
        } catch (Exception exception) {
            Log.e(GV.TAG, "CPINNER ERROR: " + exception.getMessage());
        }
    }
    //endregion.
}
