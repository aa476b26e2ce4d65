/*
 * Fragment that inflates fragment_screen_slide_page3 without attaching it to the container; the
 * returned view is attached by the fragment framework.
 */
package com.custom.testing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.custom.widgets.R;

public class ScreenSlidePageFragment3 extends Fragment {
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_screen_slide_page3, viewGroup, false);
    }
}
