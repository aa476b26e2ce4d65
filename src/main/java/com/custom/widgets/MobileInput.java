/*
 * Builds a phone-number field from a code label and an EditText, and shapes digits into the
 * pattern "(777) 123-456" as they are typed. The constructor inflates the layout and attaches the
 * Formatting watcher, which also caps input at 13 characters. It then makes the label pass focus
 * to the field and applies the XML attributes. Callers fill the field through setText or
 * setTextWithFormat and read it back either as shown or unformatted, with separators removed and a
 * leading 0 added. Each change the watcher does not skip is passed to the OnMobileInputListener
 * when one is set.
 */
package com.custom.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.interfaces.OnMobileInputListener;
import com.custom.module.Units;

public class MobileInput extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private OnMobileInputListener cOnMobileInputListener;
    private TextView textView;
    private EditText editText;
    private static String TAG = "ACL";
    private Units units = new Units();
    private int[] styleableIds = {R.styleable.PINInput_customTextColor,
                                  R.styleable.PINInput_customBorderColor};


    public MobileInput(Context context,  AttributeSet attributeSet){
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.mobile, this);
        textView=findViewById(R.id.custom_mobile_textview);
        editText = findViewById(R.id.custom_mobile_edittext);
        // The watcher is created only after editText is found, because its constructor installs
        // the length filter on that field.
        editText.addTextChangedListener(new Formatting());
        // Tapping or focusing the code label forwards focus to the number field through onClick
        // and onFocusChange.
        findViewById(R.id.custom_mobile_textview).setOnClickListener(this);
        findViewById(R.id.custom_mobile_textview).setOnFocusChangeListener(this);
        setTypedArray(context, attributeSet);
    }

    @Override
    public void onClick(View v) {
        editText.requestFocus();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            editText.requestFocus();
        }
    }

    /**
     * The callback may stay null; the watcher calls it inside a catch-all block.
     */
    public void setCMobileListener( OnMobileInputListener callback){
        this.cOnMobileInputListener = callback;
    }

    //** Return this mobile number with area prefix in braces followed by hyphen */
    public String getText(){
        return editText.getText().toString();
    }

    //** Return this mobile number with format '0xxxxxxxxx' */
    public String getUnformattedText(){
        // Empty text returns "" at once, so a lone "0" is never produced.
        if(editText.getText().toString().isEmpty()) return "";
        String unformatted = editText.getText().toString();
        // Example: "(777) 123-456" loses its brackets, space and hyphen to give "777123456", and
        // the check below turns that into "0777123456"; a value already starting with 0 is kept as
        // is.
        unformatted = unformatted.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
        if(!unformatted.trim().startsWith("0")){
            unformatted = "0" + unformatted;
        }
        return unformatted;
    }

    public void setViewOnly(boolean edit){
        // A true argument enables both the field and the label, and false disables both.
        editText.setEnabled(edit);
        textView.setEnabled(edit);
    }

    public void setFocus(){
        editText.requestFocus();
    }


    //** Set mobile to edit text in any format | However, I recommend you to send 0777xxxxxxx */
    public void setText(String mobile){
        // Only one prefix is removed, tested in this order: "0777123456", "255777123456" and
        // "+255777123456" all become "777123456". Other input is set unchanged after trimming.
        mobile = mobile.trim();
        if (mobile.startsWith("0")) {
            mobile = mobile.substring(1);
        }else if (mobile.startsWith("255")) {
            mobile = mobile.substring(3);
        }else if (mobile.startsWith("+255")) {
            mobile = mobile.substring(4);
        }
        Log.e(TAG, "SET2: " + mobile);
        editText.setText(mobile);
    }
    public void setError(String error){
        // The error is shown on the EditText itself, not on the label.
        editText.setError(error);
    }

    //** Set mobile to edit text and edittext auto format the mobile | However, I recommend you to send 255xxxxxxx
    public void setTextWithFormat(String mobile){
        mobile = mobile.trim();
        String[] prefix = new String[]{"(", ")", "-", " ", "/", "\\", "+255"};
        // Input shorter than 9 characters after trimming is rejected before any cleanup, so the
        // field keeps its old value.
        if(mobile.isEmpty()) return;
        if(mobile.length()<9) return;
        // All seven entries are removed wherever they occur, "+255" included. After that a leading
        // 0 and then a leading 255 are dropped, so "0255777123456" loses both and leaves
        // "777123456".
        for(int i = 0; i < 7; i++){
            mobile = mobile.replace(""+prefix[i], "");
        }
        if (mobile.startsWith("0")){
            mobile = mobile.substring(1);
        }
        Log.e(TAG, "number =>0+: " +mobile);
        if(mobile.startsWith("255")){
            mobile = mobile.substring(3);
        }
        Log.e(TAG, "number =>1+: " +mobile);
        // Example: "+255 777 123 456" strips to "777123456", then becomes "(777123456", "(777)
        // 123456" and "(777) 123-456", which is 13 characters. The insert at index 9 needs at
        // least 6 digits, so fewer leave the field unchanged.
        if(mobile.length()<6) return;
        StringBuilder builder = new StringBuilder(mobile);
        mobile = builder.insert(0, "(").toString();
        builder = new StringBuilder(mobile);
        mobile = builder.insert(4, ") ").toString();
        builder = new StringBuilder(mobile);
        mobile = builder.insert(9, "-").toString();
        // The result also passes through the watcher, but at 13 characters it matches none of the
        // watcher's insert lengths, so it stays as built.
        editText.setText(mobile);
    }

    //** Unformat the edittext that was formated */
    public static String resetFormat(EditText editText){
        // Static, so it works on any EditText. Unlike getUnformattedText it adds no leading 0:
        // "(777) 123-456" becomes "777123456".
        if(editText.getText().toString().isEmpty()) return "";
        String number = editText.getText().toString();
        number = number.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
        return number;
    }


    /**
     * Inserts separators one length at a time while characters are typed, so the field grows into
     * "(777) 123-456".
     */
    public class Formatting implements  TextWatcher{

        /**
         * 13 is the length of the full pattern: nine digits plus the four characters "(", ")", " "
         * and "-".
         */
        private int maxLength=13;
        public Formatting() {
            // setFilters replaces the field's whole filter array, so this length filter is the
            // only one left.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            String mobile = editText.getText().toString();
            int length = editText.getText().length();
            // Text ending in a separator is left alone and not reported. A backspace that leaves
            // "(777) 123-" therefore does not put the hyphen back.
            if( mobile.endsWith("(") || mobile.endsWith(")") || mobile.endsWith(" ") || mobile.endsWith("-")) return;
            // Each branch puts a separator before the newest character: "7" becomes "(7" and
            // "(7777" becomes "(777)7". Because setText re-enters this method, "(777)7", now 6
            // long, gets its space at once and ends as "(777) 7". Likewise "(777) 1234" becomes
            // "(777) 123-4".
            if(length == 1){
                StringBuilder builder = new StringBuilder(mobile);
                mobile = builder.insert(mobile.length()-1, "(").toString();
                editText.setText(mobile);
                // The caret goes back to the end so typing continues after the new character.
                editText.setSelection(editText.getText().length());
            }else if(length == 5){
                StringBuilder builder = new StringBuilder(mobile);
                mobile = builder.insert(mobile.length()-1, ")").toString();
                editText.setText(mobile);
                editText.setSelection(editText.getText().length());
            }else if(length == 6){
                StringBuilder builder = new StringBuilder(mobile);
                mobile = builder.insert(mobile.length()-1, " ").toString();
                editText.setText(mobile);
                editText.setSelection(editText.getText().length());
            }else if(length == 10){
                StringBuilder builder = new StringBuilder(mobile);
                mobile = builder.insert(mobile.length()-1, "-").toString();
                editText.setText(mobile);
                editText.setSelection(editText.getText().length());
            }
            try{
                // Each pass that gets here reports the current text, including passes re-entered
                // through setText above. Any exception, including one from a missing listener, is
                // swallowed.
                cOnMobileInputListener.onChange(editText.getText().toString());
            }catch (Exception e){}

        }
    }
    //** Setup the attributes of MobileInput widget */
    private void setTypedArray(Context context, AttributeSet attributeSet) {
        Log.e("CW", styleableIds.toString() + ", ");
        // Reads the PINInput attribute set. The finally block recycles the typed array even if a
        // read or an assignment throws.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PINInput, 0, 0);
        try {
            //Setup Main attributes
            int textColor = typedArray.getColor(R.styleable.PINInput_customTextColor, Color.BLACK);
            int border = typedArray.getColor(R.styleable.PINInput_customBorderColor, Color.TRANSPARENT);
            int background = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, Color.TRANSPARENT);
            float cornerRadius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0);
            int strokeWidth = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            int strokeWidthLEFT = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int strokeWidthRIGHT = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int strokeWidthTOP = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int strokeWidthBOTTOM = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);
            float textSize = typedArray.getDimension(R.styleable.PINInput_customTextSize, 0);
            int space = typedArray.getInt(R.styleable.PINInput_customSpaceBetween, 5);
            String initialCode = typedArray.getString(R.styleable.PINInput_customInitialCode);
            String value = typedArray.getString(R.styleable.PINInput_customText);
            // Sides left at 0 take the overall border size when one is given.
            if(strokeWidth > 0){
                if (strokeWidthLEFT == 0) strokeWidthLEFT = strokeWidth;
                if (strokeWidthTOP == 0) strokeWidthTOP = strokeWidth;
                if (strokeWidthRIGHT == 0) strokeWidthRIGHT = strokeWidth;
                if (strokeWidthBOTTOM == 0) strokeWidthBOTTOM = strokeWidth;
            }
            //Assign main attributes
            textView.setTextColor(textColor);
            // The label shows customInitialCode, and customText becomes the field's starting
            // value, which also runs through the watcher.
            textView.setText(initialCode);
            editText.setTextColor(textColor);
            // Sizes are read as dimensions already in pixels, hence COMPLEX_UNIT_PX; a value of 0
            // keeps the layout's size.
            if(textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            editText.setText(value);
            // space, default 5, becomes the label's right margin, which is the gap before the
            // field.
            units.setMargins(textView, 0, 0, space, 0);
            //assign values to each views (background values)
            if(strokeWidth < 1){
                LayerDrawable backgroundDrawableOne = units.getBorders(background, border, strokeWidthLEFT, strokeWidthTOP, 0, strokeWidthBOTTOM);
                LayerDrawable backgroundDrawableSecond = units.getBorders(background, border, 0, strokeWidthTOP, strokeWidthRIGHT, strokeWidthBOTTOM);
                editText.setBackground(backgroundDrawableOne);
                textView.setBackground(backgroundDrawableSecond);
            }else {
                // With an overall size, each view gets its own drawable built from the corner
                // radius, the colors and that single width.
                textView.setBackgroundDrawable(units.getBorderColor(cornerRadius, background, border, strokeWidth));
                editText.setBackgroundDrawable(units.getBorderColor(cornerRadius, background, border, strokeWidth));
            }
        } finally {
            typedArray.recycle();
        }
    }

}
