/*
 * Receives the finished signature as a single bitmap.
 */
package com.ralbevex.onboard.interfac;

import android.graphics.Bitmap;

public interface OnCaptureSignatureListener {
    void onDone(Bitmap bitmap);
}
