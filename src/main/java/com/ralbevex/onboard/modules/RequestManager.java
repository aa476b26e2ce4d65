/*
 * Sends JSON POST or query-string GET requests through OkHttp, adds an auth key/value pair and the
 * first stored user's token to each, and hands the raw response body or a failure code to one
 * registered listener. Callers build it with an activity and URL, call setOnRequestManagerListener
 * before post() or get(), and may first open a loading dialog and call showFailureDialog() so the
 * callbacks can close the dialog and show an error. Responses reach the listener on the UI thread.
 * Failures reach it on the OkHttp callback thread through pushListener, which turns message text
 * into short codes kept in errorCode for the error dialog.
 */
package com.ralbevex.onboard.modules;

import android.app.Activity;
import android.util.Log;

import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.LoadingDialog;
import com.ralbevex.onboard.dialogs.LoadingMessageDialog;
import com.ralbevex.onboard.properties.Users;
import com.ralbevex.onboard.token.JavaCustomAuth;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RequestManager {


    private OnRequestManagerListener onRequestManagerListener;
    /**
     * Each constructor replaces this default client with one built with custom timeouts, so
     * requests always use the builder's settings.
     */
    private OkHttpClient client = new OkHttpClient();
    private JSONObject params;
    private Activity activity;

    private String url;
    /**
     * Defaults to true, and only the three-argument constructor can turn it off.
     */
    private boolean isAuthSent = true;

    /**
     * Holds the last code chosen by pushListener. It stays "000" until a failure message matches a
     * known pattern, and showFailureDialogNow looks this value up.
     */
    String errorCode = "000";

    private LoadingDialog loadingDialog;
    private LoadingMessageDialog loadingMessageDialog;
    private ErrorDialog errorDialog;
    /**
     * Set only by showFailureDialog() and never reset, so once armed, every later failure on this
     * instance opens an error dialog.
     */
    private boolean isFailureDialogShow = false;

    public RequestManager(Activity activity, String url) {
        Log.e(GV.TAG, "url: " + url);
        this.activity = activity;
        this.url = url;

        // Sets a 20 s connect, 40 s write and 150 s read timeout, with retry on connection
        // failure. A slow server can take up to 150 s of read time before onFailure fires with a
        // timeout message.
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(150, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();


    }


    /**
     * With isAuthSent false, post() bodies leave out the auth key and value. get() always appends them.
     */
    public RequestManager(Activity activity, String url, boolean isAuthSent) {
        Log.e(GV.TAG, "url: " + url);
        this.activity = activity;
        this.url = url;
        this.isAuthSent = isAuthSent;

        // Uses the same client settings as the two-argument constructor.
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(150, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }


    /**
     * The auth pair (when isAuthSent) and the first user's token are put into the caller's own
     * JSONObject, so the object passed in is modified.
     */
    public void post(JSONObject params) {
        this.params = params;

        try {
            // Any exception from put or from Users is swallowed, so the request still goes out
            // with whatever fields were added before it.
            if (isAuthSent) this.params.put(JavaCustomAuth.getJCA_HEADER_KEY(), JavaCustomAuth.getJCA_HEADER_VALUE());
            // Only the user at index 0 is used, and with an empty list no token field is sent.
            if (Users.list.size() > 0) this.params.put(GV.TOKEN_NAME, Users.list.get(0).getToken());
        } catch (Exception e) {
        }


        // The body is the caller's object after the additions above, serialized as JSON text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), this.params.toString());


        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Connection", "close")
                .build();

        // enqueue is asynchronous, so post() returns at once and both callbacks run on an OkHttp
        // background thread.
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                String error = e.getMessage();
                Log.e(GV.TAG, "onFailure: " + error);

                // pushListener calls the listener directly on this background thread, unlike
                // onResponse, which goes through runOnUiThread.
                pushListener(error);
                if (loadingDialog != null) loadingDialog.dismiss();
                if (loadingMessageDialog != null) loadingMessageDialog.dismiss();

                // The error dialog is posted to the UI thread and uses errorCode as pushListener
                // just set it. For example, a message containing "timeout" shows the text for
                // "524".
                if (isFailureDialogShow) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailureDialogNow(errorCode);
                        }
                    });
                }

            }

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, off the UI thread. The HTTP status is not
                // checked, so error responses also reach onResponse as text.
                final String data = response.body().string();

                // setOnRequestManagerListener must have been called before the response arrives,
                // since the listener is used without a null check.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRequestManagerListener.onResponse(data);

                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (loadingMessageDialog != null) loadingMessageDialog.dismiss();
                    }
                });
                // The body is already read into data, so cancelling the finished call does not
                // change what is delivered.
                call.cancel();
            }
        });
    }

    public void get() {


        String params = "";
        // The auth pair is always appended, and the separator depends on whether the URL already
        // has a query. "base/path" gets "?key=value", and "base/path?a=1" gets "&key=value".
        // Values are concatenated as they are, without URL encoding.
        params += (url.contains("?") ? "&" : "?") + JavaCustomAuth.getJCA_HEADER_KEY() + "=" + JavaCustomAuth.getJCA_HEADER_VALUE();
        // The token can always start with "&", because the line above has already added a query
        // part.
        if (Users.list.size() > 0) params += "&" + GV.TOKEN_NAME + "=" + Users.list.get(0).getToken();


        Request request = new Request.Builder()
                .url(url + params)
                .get()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Connection", "close")
                .build();

        // This callback has the same structure as in post(), except that onFailure does not log
        // the message itself; pushListener logs it.
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                String error = e.getMessage();

                pushListener(error);
                if (loadingDialog != null) loadingDialog.dismiss();
                if (loadingMessageDialog != null) loadingMessageDialog.dismiss();

                if (isFailureDialogShow) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailureDialogNow(errorCode);
                        }
                    });
                }


            }

            public void onResponse(Call call, Response response) throws IOException {
                final String data = response.body().string();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRequestManagerListener.onResponse(data);

                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (loadingMessageDialog != null) loadingMessageDialog.dismiss();
                    }
                });
                call.cancel();
            }
        });
    }

    /**
     * Compares the lowercased failure message against the substrings in the order listed, and the
     * first match wins. It stores the code in errorCode and passes the same code to the listener.
     * An unmatched message is passed on unchanged, and errorCode keeps its previous value.
     */
    private void pushListener(String error) {
        Log.e(GV.TAG, "pushListener - error: " + error);
        try {
            // A null message makes toLowerCase throw, and the catch below then passes null to the
            // listener.
            String lower = error.toLowerCase();
            if (lower.contains("timeout")) {
                errorCode = "524";
                onRequestManagerListener.onFailure("524");
            } else if (lower.contains("failed to connect to api.onboard.example")) {
                errorCode = "511";
                onRequestManagerListener.onFailure("511");
            } else if (lower.contains("unable to resolve host")) {
                Log.e(GV.TAG, "pushListener - error-unable: " + error);
                errorCode = "003";
                onRequestManagerListener.onFailure("003");
            } else if (lower.contains("nexpected end of stream on connection{gateway.onboard.example")) {
                errorCode = "005";
                onRequestManagerListener.onFailure("005");
            } else if (lower.contains("request gps_lat cannot be empty") || lower.contains("request gps_long cannot be empty")) {
                errorCode = "006";
                onRequestManagerListener.onFailure("006");
            } else if (lower.contains("field business_contact_phone is invalid")) {
                errorCode = "007";
                onRequestManagerListener.onFailure("007");
            } else onRequestManagerListener.onFailure(error);
        } catch (Exception ex) {
            // This catch also runs if the listener throws inside a branch, so onFailure may then
            // be called a second time with the raw message.
            onRequestManagerListener.onFailure(error);
        }
    }

    /**
     * Dismisses any previous loading dialog first, so only one is tracked. Exceptions from show()
     * are printed and ignored.
     */
    public void showProgressiveDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(activity, "Logging", "Please waiting ...");
        if (loadingDialog != null) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the reference without dismissing an earlier message dialog, and the callbacks
     * dismiss only the latest one.
     */
    public void showProgressiveDialogWithMessage(String title, String message) {

        loadingMessageDialog = new LoadingMessageDialog(activity, title, message);
        loadingMessageDialog.show();

    }

    /**
     * showProgressiveDialogWithMessage must have been called first, because the field is used
     * without a null check.
     */
    public void dismissProgressiveDialogWithMessage() {
        loadingMessageDialog.dismiss();
    }

    /**
     * Only arms a flag. The dialog itself appears later from onFailure, so call this before post()
     * or get() if a failure dialog is wanted.
     */
    public void showFailureDialog() {
        Log.e(GV.TAG, "showFailureDialog count: " + isFailureDialogShow);
        isFailureDialogShow = true;
    }

    /**
     * Runs on the UI thread. It closes both loading dialogs, maps the code to a message through
     * ErrorHandler and shows it in an ErrorDialog titled "Failed".
     */
    private void showFailureDialogNow(String statusCode){
        if (loadingMessageDialog != null) loadingMessageDialog.dismiss();
        if (loadingDialog != null) loadingDialog.dismiss();
        Log.e(GV.TAG, "showFailureDialog shown from requestManager: ");

        ErrorHandler errorHandler = new ErrorHandler(activity);
        String error_message = errorHandler.getErrorByStatusCode(statusCode);

        errorDialog = new ErrorDialog(activity, "Failed", error_message);
        errorDialog.show();
    }


    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setOnRequestManagerListener(OnRequestManagerListener onRequestManagerListener) {
        this.onRequestManagerListener = onRequestManagerListener;
    }

    /**
     * This interface is called communicate when api called is done
     */
    public interface OnRequestManagerListener {

        /**
         * Receives the raw body on the UI thread, whatever the HTTP status.
         */
        void onResponse(String result);

        /**
         * Receives a short code from pushListener or the raw exception message, called from the
         * OkHttp background thread.
         */
        void onFailure(String error);
    }
}
