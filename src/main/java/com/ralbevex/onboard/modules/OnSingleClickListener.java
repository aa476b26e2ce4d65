package com.ralbevex.onboard.modules;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming within MIN_CLICK_INTERVAL of the last one it
 * accepted, so a double tap runs onSingleClick once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;

    // Starts one interval back, so the first click always passes whatever the clock reads.
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < MIN_CLICK_INTERVAL)
            return;
        mLastClickTime = currentClickTime;
        onSingleClick(v);
    }
}
