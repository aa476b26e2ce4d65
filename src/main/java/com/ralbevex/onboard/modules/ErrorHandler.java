package com.ralbevex.onboard.modules;

import android.app.Activity;

/**
 * Turns the failure codes the app produces, and the server's own codes, into text to show.
 */
public class ErrorHandler {

    /**
     * The activity is not needed: the messages are plain text.
     */
    public ErrorHandler(Activity activity) {
    }

    /**
     * Text that matches no code, such as a raw transport message, is passed through unchanged.
     */
    public static String getErrorByStatusCode(String code) {
        if (code == null)
            return "Something went wrong. Please try again.";

        switch (code) {
            case "000":
                return "Something went wrong. Please try again.";
            case "003":
                return "No internet connection. Please check your network and try again.";
            case "005":
                return "The connection to the server was closed. Please try again.";
            case "006":
                return "The GPS location is missing. Please turn on GPS and try again.";
            case "007":
                return "The business contact phone is invalid.";
            case "410":
                return "Login failed. Please try again.";
            case "511":
                return "Failed to connect to the server. Please try again later.";
            case "524":
                return "The server took too long to answer. Please try again.";
            case "400":
                return "The request was not accepted.";
            case "401":
                return "Your session has expired. Please log in again.";
            case "404":
                return "The record was not found.";
            case "409":
                return "The record already exists.";
            case "500":
                return "The server failed. Please try again later.";
            default:
                return code;
        }
    }
}
