/*
 * An image view that, when tapped, opens a content picker for images and launches it through a
 * headless fragment added to the host FragmentActivity. myStartActivityForResult adds a
 * FragmentForResult, commits it synchronously, then starts the intent from that fragment. The
 * result therefore comes back to the fragment, which passes it to the callback, if any, and
 * removes itself. The view must live in a FragmentActivity, since onClick casts its context.
 */
package com.ralbevex.onboard.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class IMGPicker extends AppCompatImageView implements View.OnClickListener{
    public static Fragment auxiliary;
    private Activity activity;

    public IMGPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent pictureActionIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        pictureActionIntent.setType("image/*");
        // Uses request code 0 with no callback, so the fragment receives the result and forwards
        // it nowhere.
        myStartActivityForResult((FragmentActivity) this.getContext(), pictureActionIntent, 0, null);
    }

    public static class FragmentForResult extends Fragment {
        private OnActivityResult cb;
        // Used when the framework restores the fragment; no callback then.
        public FragmentForResult() {
        }
        public FragmentForResult(OnActivityResult cb) {
            this.cb = cb;
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode,
                                     Intent data) {
            if (cb != null) {
                cb.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment is removed after each result, so each launch adds one fragment that is
            // gone once its result arrives.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public static void myStartActivityForResult(FragmentActivity activity, Intent intent, int requestCode, OnActivityResult cb) {
        Fragment frag = new FragmentForResult(cb);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(frag, "FRAGMENT_TAG").commit();
        fm.executePendingTransactions(); // do the job synchronously so the fragment is ready before startActivityForResult() call
        // Starting from the fragment routes the result to its onActivityResult rather than to the
        // activity's.
        frag.startActivityForResult(intent, requestCode);
    }


    public interface OnActivityResult {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
