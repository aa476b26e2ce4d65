/*
 * Keeps one text file in the app's private storage and hands asset reads on to Utility. Read loads
 * the whole file as UTF-8 and Write overwrites it. Both catch every failure, so a caller sees ""
 * or nothing rather than an exception.
 */
package com.ralbevex.onboard.modules;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes the app's one private file, and reads bundled assets.
 */
public class FileManager {
    private static final String FILE_NAME = "onboard.txt";
    private Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * Gives "" before the first Write.
     */
    public String Read() {
        try {
            FileInputStream in = context.openFileInput(FILE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1; decoding only after the loop keeps
            // a multi-byte UTF-8 character that straddles two chunks intact.
            while ((length = in.read(buffer)) != -1)
                out.write(buffer, 0, length);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception ex) {
            // A missing file and any read or decode error all give "", the same as an empty file.
            return "";
        }
    }

    /**
     * Replaces the file's content.
     */
    public void Write(String data) {
        try {
            // MODE_PRIVATE opens the file for overwriting, not appending.
            FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            out.write(data.getBytes("UTF-8"));
            out.close();
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR Write: " + ex.getMessage());
        }
    }

    public String readFileFromAsset(String fileName) {
        return Utility.loadJSONFromAsset(context, fileName);
    }
}
