package com.custom.module;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Units {
    public List<String> ALL_APP_PROPERTIES = new ArrayList(Arrays.asList(new String[]{"customDoneImageStyle", "customCancelImageStyle", "customInputStyle", "customButtonStyle", "customButtonIconStyle", "customInitialInputStyle", "customPinStyle", "customBorderColor", "customCursorPointerColor", "customBackgroundColor", "customRadiusColor", "customBorderRadius", "customBorderSize", "customBorderLeftSize", "customBorderTopSize", "customBorderBottomSize", "customTextColor", "customInitialCode", "customTextSize", "customText", "customSpaceBetween", "customTextAreaWidth", "customTextAreaHeight", "customTextFormat", "customStyle", "customButtonText", "customButtonStyle", "customButtonBackgroundColor", "customButtonIconColor", "customButtonAppearance"}));

    /**
     * Matches case-insensitively against names with "custom" removed, e.g. "TextColor" selects
     * customTextColor. Results follow ALL_APP_PROPERTIES order, empty segments match nothing, and
     * a name listed twice is returned twice.
     */
    public List<String> getAppProperties(String str) {
        String[] split = str.toLowerCase().split(",");
        ArrayList arrayList = new ArrayList();
        for (String str2 : this.ALL_APP_PROPERTIES) {
            String replace = str2.toLowerCase().replace("custom", "");
            if (Arrays.asList(split).contains(replace)) {
                arrayList.add(str2);
            }
        }
        return arrayList;
    }

    public void setMargins(View view, int i, int i2, int i3, int i4) {
        // Margins are set only when the view already has MarginLayoutParams; otherwise nothing
        // changes.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(i, i2, i3, i4);
            view.requestLayout();
        }
    }

    public GradientDrawable getRadiusColor(float f, int i, int i2, int i3) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        return gradientDrawable;
    }

    public GradientDrawable getBorderColor(float f, int i, int i2, int i3) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        // Stroke of width i3 in color i2 around a fill of i, with corners rounded by f.
        gradientDrawable.setStroke(i3, i2);
        return gradientDrawable;
    }

    /**
     * Layer 0 fills with border color i2. Layer 1, the background i, is inset by left, top, right
     * and bottom, so the inset bands show as borders. Insets 2,0,0,2 give a 2px left and bottom
     * border.
     */
    public LayerDrawable getBorders(int i, int i2, int i3, int i4, int i5, int i6) {
        ColorDrawable[] colorDrawableArr = new ColorDrawable[2];
        ColorDrawable colorDrawable = new ColorDrawable(i2);
        colorDrawableArr[0] = colorDrawable;
        colorDrawableArr[1] = new ColorDrawable(i);
        LayerDrawable layerDrawable = new LayerDrawable(colorDrawableArr);
        layerDrawable.setLayerInset(1, i3, i4, i5, i6);
        return layerDrawable;
    }

    public void setVectorIconColor(Context context, ImageView imageView, int i, int i2) {
        Drawable drawable = context.getResources().getDrawable(i);
        drawable.setColorFilter(new PorterDuffColorFilter(i2, PorterDuff.Mode.SRC_ATOP));
        imageView.setImageDrawable(drawable);
    }
}
