package com.ralbevex.onboard.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.example.aralite.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes, encodes and shows images: local files, the image an ImageView shows, Base64 text and
 * server URLs. Images travel as Base64 (NO_WRAP) of JPEG bytes.
 */
public class ImageViewManager {
    private ImageView imageView;

    public ImageViewManager() {
    }

    public ImageViewManager(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Null for a "" path, a missing or empty file (a cancelled capture leaves one) and a file that
     * is not an image.
     */
    public static Bitmap getBitmapFromLocalStorage(Context context, String path) {
        return decodeFile(path);
    }

    /**
     * "" when the path holds no image.
     */
    public String getBase64StringFromLocalStorage(String path) {
        Bitmap bitmap = decodeFile(path);
        if (bitmap == null)
            return "";
        return toBase64(bitmap);
    }

    /**
     * "" when the view shows no bitmap.
     */
    public String getBase64StringImageView() {
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null)
            return "";
        return toBase64(bitmap);
    }

    /**
     * Shows Base64 image text. Anything else, such as a server file name, leaves the view as it is.
     */
    public void setImageFromString(String value) {
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        } catch (Exception ex) {
            // not Base64
        }
    }

    /**
     * True when the view shows something other than the select_file placeholder. Drawables loaded
     * from one resource share their constant state, which is how the placeholder is recognised.
     */
    public boolean hasImage() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            return false;
        Drawable placeholder = imageView.getResources().getDrawable(R.drawable.select_file);
        return drawable.getConstantState() != placeholder.getConstantState();
    }

    public void loadImageFromUrl(String url) {
        Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.select_file).into(imageView);
    }

    public static void deleteAllFileLocalStorageDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null)
            return;
        for (File file : files)
            file.delete();
    }

    /**
     * Turns the bitmap upright by the file's EXIF orientation; other orientations return it as
     * it is.
     */
    public static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri) throws IOException {
        ExifInterface exifInterface = new ExifInterface(uri.getPath());
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bitmap, 270);
            default:
                return bitmap;
        }
    }

    private static Bitmap rotateImage(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Read through a stream, as CameraActivity does.
     */
    private static Bitmap decodeFile(String path) {
        // length() is 0 for "", a missing file and an empty one.
        if (new File(path).length() == 0)
            return null;
        try {
            FileInputStream streamIn = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(streamIn);
            streamIn.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
