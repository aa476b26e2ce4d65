/*
 * Starts the app against the local backend, prints the first screen's class, saves a PNG of its
 * window to target/start.png, then stops the server.
 */
package com.ralbevex.onboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app the way its host does: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        App.backend();
        Activity screen = App.start();
        System.out.println("Started: " + screen.getClass().getName());
        View view = screen.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, and NATIVE graphics mode lets draw()
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        App.server.stop();
    }
}
