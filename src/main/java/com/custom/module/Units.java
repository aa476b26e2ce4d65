/*
 * Helpers shared by the custom widgets. They filter attribute names, set margins, build rounded or
 * per-side border backgrounds, and tint a drawable icon.
 */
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
    /**
     * Each entry is named custom plus a suffix, and getAppProperties matches on that suffix.
     * customButtonStyle appears twice, so a request that matches it returns it twice.
     */
    public List<String> ALL_APP_PROPERTIES = new ArrayList(Arrays.asList(new String[]{"customDoneImageStyle", "customCancelImageStyle", "customInputStyle", "customButtonStyle", "customButtonIconStyle", "customInitialInputStyle", "customPinStyle", "customBorderColor", "customCursorPointerColor", "customBackgroundColor", "customRadiusColor", "customBorderRadius", "customBorderSize", "customBorderLeftSize", "customBorderTopSize", "customBorderBottomSize", "customTextColor", "customInitialCode", "customTextSize", "customText", "customSpaceBetween", "customTextAreaWidth", "customTextAreaHeight", "customTextFormat", "customStyle", "customButtonText", "customButtonStyle", "customButtonBackgroundColor", "customButtonIconColor", "customButtonAppearance"}));

    /**
     * Lowercases and comma-splits the request, then keeps each list entry whose lowercased name,
     * once custom is removed, is in the request. Results keep list order, not request order, and
     * empty request entries match nothing. For example, "TextColor,BorderColor" gives
     * customBorderColor, then customTextColor.
     */
    public List<String> getAppProperties(String names) {
        String[] wantedNames = names.toLowerCase().split(",");
        ArrayList arrayList = new ArrayList();
        for (String property : this.ALL_APP_PROPERTIES) {
            String shortName = property.toLowerCase().replace("custom", "");
            if (Arrays.asList(wantedNames).contains(shortName)) {
                arrayList.add(property);
            }
        }
        return arrayList;
    }

    public void setMargins(View view, int left, int top, int right, int bottom) {
        // Does nothing when the view's layout params are not MarginLayoutParams, or when there are
        // none yet. Values are raw pixels.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Builds a rounded fill of color with no stroke.
     */
    public GradientDrawable getRadiusColor(float radius, int color, int borderColor, int borderSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public GradientDrawable getBorderColor(float radius, int backgroundColor, int borderColor, int borderSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(radius);
        // Stroke of width borderSize in color borderColor around a fill of backgroundColor, with
        // corners rounded by radius.
        gradientDrawable.setStroke(borderSize, borderColor);
        return gradientDrawable;
    }

    /**
     * Layer 0 fills with borderColor. Layer 1, the backgroundColor, is inset by left, top, right
     * and bottom, so the inset bands show as borders. Insets 2,0,0,2 give a 2px left and bottom
     * border.
     */
    public LayerDrawable getBorders(int backgroundColor, int borderColor, int left, int top, int right, int bottom) {
        ColorDrawable[] colorDrawableArr = new ColorDrawable[2];
        colorDrawableArr[0] = new ColorDrawable(borderColor);
        colorDrawableArr[1] = new ColorDrawable(backgroundColor);
        LayerDrawable layerDrawable = new LayerDrawable(colorDrawableArr);
        // Layer index 1 is the background layer; layer 0 stays full size.
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        return layerDrawable;
    }

    public void setVectorIconColor(Context context, ImageView imageView, int drawableId, int color) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // SRC_ATOP paints color over the drawable's opaque pixels and keeps its alpha, so the icon
        // shape stays as it is.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        imageView.setImageDrawable(drawable);
    }
}
