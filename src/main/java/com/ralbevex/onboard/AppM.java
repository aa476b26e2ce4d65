/*
 * Keeps the running Application in a static field; getInstance returns null until onCreate runs.
 */
package com.ralbevex.onboard;

import android.app.Application;

public class AppM extends Application {

	private static AppM mInstance;

	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static AppM getInstance() {
		return mInstance;
	}
}
