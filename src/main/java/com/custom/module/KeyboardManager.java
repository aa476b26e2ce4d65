/*
 * Tracks whether the soft keyboard is open, and shows or hides it. Init puts a global layout
 * listener on a view; on each layout pass it sets the shared static isShown flag by measuring how
 * much of the root view lies below the visible window frame. Show and Hide only act according to
 * that flag, so they depend on Init having been called on a view that gets laid out.
 */
package com.custom.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardManager extends Activity {
    private static Activity activity;
    public static boolean isShown;

    public static void Show(Activity activity) {
        if (!isShown) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles the keyboard rather than setting a state, so the isShown guard keeps it
            // from closing a keyboard that is already open.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            inputMethodManager.isAcceptingText();
        }
    }

    public static void Hide(Activity activity) {
        if (isShown) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            // When nothing has focus, a new View built on the activity supplies the window token
            // that is passed to hideSoftInputFromWindow.
            if (currentFocus == null) {
                currentFocus = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static void Init(Activity activity, final View view) {
        KeyboardManager.activity = activity;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int rootHeight = view.getRootView().getHeight();
                // height of the root view hidden below the visible frame (the keyboard, when shown)
                double hiddenHeight = rootHeight - rect.bottom;
                // The keyboard counts as shown when more than 15% of the root height is hidden.
                // For example, a root of 2000 px with a visible bottom of 1200 hides 800 px, which
                // is more than 300, so isShown becomes true.
                if (hiddenHeight > 0.15d * rootHeight) {
                    KeyboardManager.isShown = true;
                } else {
                    KeyboardManager.isShown = false;
                }
            }
        });
    }
}
