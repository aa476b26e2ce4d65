/*
 * Shows and dismisses the app's error, loading, loading-message and OK dialogs for one Activity,
 * keeping at most one of each kind at a time. The dialog references are static, so every
 * DialogManager shares them: showing a kind first dismisses the previous dialog of that kind, and
 * any instance can dismiss it. The error and loading methods do their work through runOnUiThread,
 * while the loading-message and OK methods touch the dialog on the calling thread. Button taps are
 * forwarded to the OK listeners, which each instance holds.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.util.Log;

import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.GV;

public class DialogManager {

    public static ErrorDialog errorDialog;
    private static LoadingDialog loadingDialog;
    private static LoadingMessageDialog loadingMessageDialog;
    private static OkDialog okDialog;
    /**
     * Held per instance and read when a dialog's button is tapped, so they may be set after the
     * matching show call.
     */
    private OnClickOkListener onClickOkListener;
    private OnClickOkErrorListener onClickOkErrorListener;

    private Activity activity;

    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    public void showErrorDialog(final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the error dialog from any earlier call, whichever manager made it, before
                // the shared reference is replaced.
                if (errorDialog != null)
                    errorDialog.dismiss();

                try {
                    errorDialog = new ErrorDialog(activity, title, message);
                    // show runs onCreate before the listener below is attached. That works because
                    // ErrorDialog reads its listener only on tap, and attaching it also makes the
                    // dialog non-cancelable.
                    errorDialog.show();

                    errorDialog.setOnFailureDialogListener(new ErrorDialog.OnFailureDialogListener() {
                        @Override
                        public void onDone() {
                            if (onClickOkErrorListener != null)
                                onClickOkErrorListener.onOk();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(GV.TAG, "ERROR-DialogManager: " + e.getMessage());
                }
            }
        });
    }

    public void dismissErrorDialog() {
        if (errorDialog != null)
            errorDialog.dismiss();
    }


    public void setOnClickOkErrorListener(OnClickOkErrorListener onClickOkErrorListener) {
        this.onClickOkErrorListener = onClickOkErrorListener;
    }

    public void showLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                try {
                    loadingDialog = new LoadingDialog(activity, "",
                            "");
                    loadingDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(GV.TAG, "ERROR-DialogManager: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the UI thread after any showLoadingDialog posted before it.
     */
    public void dismissLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the calling thread, which must be the UI thread. It returns true whether or not the
     * dialog appeared, since exceptions are caught and only logged.
     */
    public boolean showLoadingMessageDialog(String title, String message) {
        if (loadingMessageDialog != null)
            loadingMessageDialog.dismiss();

        try {
            loadingMessageDialog = new LoadingMessageDialog(activity, title, message);
            loadingMessageDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(GV.TAG, "ERROR-DialogManager: " + e.getMessage());
        }
        return true;
    }

    public void dismissLoadingMessageDialog() {
        if (loadingMessageDialog != null)
            loadingMessageDialog.dismiss();
    }

    public boolean showOkDialog(String title, String message) {
        if (okDialog != null)
            okDialog.dismiss();

        try {
            // OkDialog does not close itself on tap, so it stays up until dismissOkDialog or
            // another showOkDialog call.
            okDialog = new OkDialog(activity);
            okDialog.setSuccessDialogListener(title, message, new OnSuccessDialogListener() {
                @Override
                public void onDone() {
                    if (onClickOkListener != null) {
                        onClickOkListener.onOk();
                    }
                }
            });
            okDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(GV.TAG, "ERROR-DialogManager: " + e.getMessage());
        }
        return true;
    }

    public void dismissOkDialog() {
        if (okDialog != null)
            okDialog.dismiss();
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    public interface OnClickOkListener {
        void onOk();
    }

    public interface OnClickOkErrorListener {
        void onOk();
    }
}
